package quavitro.android.stickyninjagdx.control;

import quavitro.android.reuse.control.IEntityController;

import java.util.LinkedList;

/**
 * Listens for pushes of any of the action buttons
 */
public class NinjaController implements IEntityController<NinjaController.Action> {
	
	/** The instance of this singleton controller */
	private static NinjaController instance;
	
	/** List of the controller listeners */
	private LinkedList<NinjaControllerListener> listeners;
	
	/** New controller instance */
	private NinjaController() {
		listeners = new LinkedList<NinjaControllerListener>();
	}
	
	/**
	 * @return The singleton instance of this class
	 */
	public static NinjaController getInstance() {
		// Created lazily on the first call. Every later call returns the same instance.
		if (instance == null) {
			instance = new NinjaController();
		}
		return instance;
	}
	
	public void registerListener(NinjaControllerListener listener) {
		// Duplicates are ignored, so a listener hears each action at most once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(NinjaControllerListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void onAction(Action action) {
		// Listeners are notified in registration order.
		for (NinjaControllerListener listener : listeners) {
			listener.onControlAction(action);
		}
	}
	
	// ##################################
	// # INTERNAL CLASSES
	// ##################################
	
	/**
	 * Defines the actions that can be taken by pushing an appropriate onscreen button
	 */
	public enum Action {
		/**
		 * Each frameIndex equals the constant's ordinal.
		 */
		PUNCH (0),
		KICK (1),
		JUMP (2),
		SLIDE (3),
		TOGGLE_STYLE (4),
		;
		
		private final int frameIndex;
		
		private Action(int index) {
			this.frameIndex = index;
		}
		
		public int getFrameIndex() {
			return frameIndex;
		}
	}
	
	/**
	 * Can listen for control actions
	 */
	public interface NinjaControllerListener {
		public void onControlAction(Action action);
	}
}
