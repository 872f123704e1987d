package quavitro.android.stickyninjagdx.util;

/**
 * Singleton holding the resolution preset the game runs at. The launcher sets it before any
 * screen or entity class loads, since those read it once in their static initializers.
 */
public class GameResolutionController {

	public enum Resolution {
		SD(800, 480),
		HD(1280, 768);

		private final int width;
		private final int height;

		private Resolution(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	private static GameResolutionController instance = null;

	private Resolution resolution = Resolution.SD;

	private GameResolutionController() {
	}

	public static GameResolutionController getInstance() {
		if (instance == null) {
			instance = new GameResolutionController();
		}
		return instance;
	}

	public void setResolution(Resolution resolution) {
		this.resolution = resolution;
	}

	public Resolution getResolution() {
		return resolution;
	}
}
