package quavitro.android.stickyninjagdx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.model.manager.SharedAssetManager;
import quavitro.android.reuse.util.shaders.AlphaReplacementShaderProgram;
import quavitro.android.reuse.util.shaders.ColorReplacementShaderProgram;
import quavitro.android.reuse.util.shaders.DefaultSpriteBatchShaderProgram;
import quavitro.android.reuse.view.screen.AbstractScreen;
import quavitro.android.stickyninjagdx.model.manager.InputProcessorManager;
import quavitro.android.stickyninjagdx.view.screen.CreditsScreen;
import quavitro.android.stickyninjagdx.view.screen.GameScreen;
import quavitro.android.stickyninjagdx.view.screen.MainMenuScreen;
import quavitro.android.stickyninjagdx.view.screen.SplashScreen;
import quavitro.android.stickyninjagdx.view.screen.TutorialScreen;

import java.util.HashMap;

/**
 * Primary game entry point
 */
public class StickyNinjaGame implements ApplicationListener {
	/** The currently running screen */
	private ScreenType screen;
	
	/** The various screens */
	private HashMap<ScreenType, AbstractScreen<?>> screens;
	
	/** The initial screen shown (game is platform dependent) */
	private static final ScreenType INITIAL_SCREEN = PlatformRevolver.getInstance().getPlatform() == PlatformRevolver.PlatformType.IOS ?
			ScreenType.MAIN_MENU : ScreenType.SPLASH_SCREEN;
	
	/**
	 * @return The current screen, constructing it as needed
	 */
	public AbstractScreen<?> getScreen() {
		// Screens are built on first access and then cached, so each ScreenType has at most one
		// instance. The map is null until create() runs.
		if (!screens.containsKey(screen)) {
			screens.put(screen, screen.constructScreen(this));
		}
		return screens.get(screen);
	}
	
	@Override
	public void create() {
		// Capacity is the number of screen types, since at most one screen is cached per type.
		screens = new HashMap<ScreenType, AbstractScreen<?>>(ScreenType.values().length);
		// First start goes through resume() so asset reload and listener registration happen in
		// one place. The screen is still null here, so the initial screen gets shown.
		resume();
	}
	
	@Override
	public void resume(){
		// Reload Shared Assets
		SharedAssetManager.getInstance().update();
		
		// Register a new (shared) listener that handles the devices on-screen navigation buttons
		InputProcessorManager.getInstance().registerProcessor(new AndroidNavButtonsProcessor());
		
		// Show the initial screen on first start, otherwise resume the current one
		if (screen == null) {
			// Chosen once at class load: MAIN_MENU on iOS, SPLASH_SCREEN on other platforms.
			screen = INITIAL_SCREEN;
			setScreen(screen);
		} else {
			// Only a returning session reaches this branch. On first start the leaderboard is not
			// initialised here.
			getScreen().resume();
			PlatformRevolver.getInstance().initLeaderboard();
		}
	}

	@Override
	public void pause() {
		// A pause can arrive before any screen has been set.
		if (screen != null) {
			getScreen().pause();
		}
		
		// Dereference assets
		SharedAssetManager.getInstance().clearStaticReference();
		
		// Dereference listeners
		InputProcessorManager.getInstance().dispose();
		
		// Dereference the static instance of shaders
		AlphaReplacementShaderProgram.disposeShader();
		ColorReplacementShaderProgram.disposeShader();
		DefaultSpriteBatchShaderProgram.disposeShader();
	}
	
	@Override
	public void dispose() {
		// Do nothing
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null) {
			getScreen().resize(width, height);
		}
	}
	
	@Override
	public void render() {
		if (screen != null) {
			getScreen().render(Gdx.graphics.getDeltaTime());
		}
	}
	
	// ##################################
	// # OTHER METHODS
	// ##################################
	
	/**
	 * Sets the current screen, hiding the old one and showing and resizing the new one
	 * @param newScreen New screen to show
	 */
	public void setScreen(ScreenType newScreen) {
		if (screen != null) {
			// The old screen is hidden before the field changes, because getScreen() resolves
			// through the current field.
			getScreen().hide();
		}
		screen = newScreen;
		if (screen != null) {
			getScreen().show();
			// Resize right after show so the new screen lays out for the current display before
			// its first render.
			getScreen().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}
	
	// ##################################
	// # INTERNAL CLASSES AND INTERFACES
	// ##################################
	
	private class AndroidNavButtonsProcessor extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			boolean handled = false;
			switch (keycode) {
			case Keys.BACK:
			case Keys.ESCAPE:
				// Every type except MAIN_MENU goes back to MAIN_MENU. MAIN_MENU returns null, so
				// back on the main menu exits the app.
				ScreenType previousScreen = screen.previousScreen();
				if (previousScreen == null) {
					PlatformRevolver.getInstance().userInitiatedShutdown();
					Gdx.app.exit();
				} else {
					setScreen(previousScreen);
				}				
				handled = true;
				break;
			case Keys.MENU:
				// MENU is consumed on every screen, but only acts while the game screen is
				// current.
				if (screen == ScreenType.GAME_SCREEN) {
					// TODO Replace with showing a dialog and then, if resume
					// is clicked, calling handlePauseEvent(false) instead
					((GameScreen)getScreen()).handlePauseEvent(false);
				}
				handled = true;
				break;
			}
			// BACK, ESCAPE and MENU report true. Any other key returns false and is left
			// unhandled.
			return handled;
		}
	}
	
	// ##################################
	// # ENUMS
	// ##################################
	
	/**
	 * Types of screens that can be shown
	 */
	public enum ScreenType {
		
		/**
		 * previousScreen() defines back navigation. Returning null means "exit the app" to the
		 * nav-button processor.
		 */
		SPLASH_SCREEN {
			@Override
			public ScreenType previousScreen() {
				return MAIN_MENU;
			}
			@Override
			public AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game) {
				return new SplashScreen(game);
			}
			
		},
		MAIN_MENU {
			@Override
			public ScreenType previousScreen() {
				return null;
			}
			@Override
			public AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game) {
				return new MainMenuScreen(game);
			}
			
		},
		GAME_SCREEN {
			@Override
			public ScreenType previousScreen() {
				return MAIN_MENU;
			}
			@Override
			public AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game) {
				return new GameScreen(game);
			}
			
		},
		CREDITS_SCREEN {
			@Override
			public ScreenType previousScreen() {
				return MAIN_MENU;
			}
			@Override
			public AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game) {
				return new CreditsScreen(game);
			}
			
		},
		TUTORIAL_SCREEN {
			@Override
			public ScreenType previousScreen() {
				return MAIN_MENU;
			}
			@Override
			public AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game) {
				return new TutorialScreen(game);
			}
			
		};
		
		/** @return The screen shown before this one */
		public abstract ScreenType previousScreen();
		
		/** @return A new screen instance */
		public abstract AbstractScreen<StickyNinjaGame> constructScreen(StickyNinjaGame game);
	}
}
