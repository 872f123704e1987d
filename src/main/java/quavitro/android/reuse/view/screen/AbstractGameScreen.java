/*
 * Adds two stages to the variable-resolution screen, a HUD and a pause or game-over overlay, plus
 * a game state that decides which stages act, draw and take input. Lifecycle pause, hide and
 * resume calls go to subclass handlers, while doPause, doResume and show rearrange the three
 * stages in InputProcessorManager. Nothing acts or draws until the subclass calls screenCreated.
 * dispose runs the base cleanup, then unregisters all three stages and empties the two added ones.
 */
package quavitro.android.reuse.view.screen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import quavitro.android.stickyninjagdx.model.manager.InputProcessorManager;

/**
 * Abstract instance for game screens to extend.
 */
public abstract class AbstractGameScreen<MyGame extends ApplicationListener> extends
        AbstractVariableResolutionScreen<MyGame> {

    /**
     * CREATED draws like RUNNING but leaves the main stage idle, because the main stage acts only
     * when RUNNING.
     */
    public static enum GameExecutionState {
        CREATED,
        PAUSED,
        RUNNING,
        OVER
    }

    protected GameExecutionState gameExecutionState = GameExecutionState.CREATED;

    /**
     * These initializers run after the super constructor has built stage, so the HUD and overlay
     * share its virtual width and height.
     */
    protected final Stage hud = new Stage(new StretchViewport(stage.getWidth(), stage.getHeight()));

    protected final Stage pauseScreen = new Stage(new StretchViewport(stage
            .getWidth(), stage.getHeight()));

    public AbstractGameScreen(MyGame parent) {
        super(parent);
    }

    @Override
    public void render(float delta) {
        // Replace overly long frame times with a single regular frame step
        if (delta > 0.1) {
            // A hitch such as a 0.5 s frame is replaced by a single 16 ms step, so game logic
            // never jumps far.
            delta = 0.016f;
        }
        // The HUD always acts. The main stage acts only while RUNNING, and in every other state,
        // CREATED included, the overlay acts instead.
        if (isReady) {
            hud.act(delta);
            if (gameExecutionState == GameExecutionState.RUNNING) {
                stage.act(delta);
            } else {
                pauseScreen.act(delta);
            }
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isReady) {
            // Draw order puts the game first, the HUD over it, and the overlay on top.
            switch (gameExecutionState) {
                case CREATED:
                case RUNNING:
                    stage.draw();
                    hud.draw();
                    break;
                case PAUSED:
                    // With the flag off, a paused screen shows only the overlay on the cleared
                    // black background.
                    if (renderBackgroundWhenPaused) {
                        stage.draw();
                        hud.draw();
                    }
                    pauseScreen.draw();
                    break;
                case OVER:
                    stage.draw();
                    hud.draw();
                    pauseScreen.draw();
                    break;
            }
        }
    }

    @Override
    public void pause() {
        handlePauseEvent(true);
    }

    /**
     * Passes pauseScreen first and hud and stage second to cycleProcessors; doResume and show pass
     * the same stages in reverse.
     */
    protected void doPause() {
        InputProcessorManager.getInstance().cycleProcessors(
                new InputProcessor[]{pauseScreen}, new InputProcessor[]{hud, stage});
    }

    @Override
    public void resume() {
        handleResumeEvent();
    }

    public void doResume() {
        InputProcessorManager.getInstance().cycleProcessors(
                new InputProcessor[]{hud, stage}, new InputProcessor[]{pauseScreen});
    }

    @Override
    public void show() {
        // Does not call the base show, so isPaused is not reset here and input registration goes
        // only through cycleProcessors.
        InputProcessorManager.getInstance().cycleProcessors(
                new InputProcessor[]{hud, stage}, new InputProcessor[]{pauseScreen});
    }

    @Override
    public void hide() {
        // allow for dispose to occur
        handlePauseEvent(true);
        super.hide();
    }

    @Override
    public void dispose() {
        // The base dispose clears the main stage and its batch, skin and table first; the HUD and
        // overlay are then unregistered and emptied but kept as objects.
        super.dispose();
        InputProcessorManager.getInstance().removeProcessor(hud);
        InputProcessorManager.getInstance().removeProcessor(stage);
        InputProcessorManager.getInstance().removeProcessor(pauseScreen);

        hud.clear();
        pauseScreen.clear();
    }

    /**
     * Game specific pause handling, called from {@link #pause()} and {@link #hide()}.
     */
    public abstract void handlePauseEvent(boolean fromSystem);

    /**
     * Game specific resume handling, called from {@link #resume()}.
     */
    public abstract void handleResumeEvent();


}
