/*
 * Base libGDX Screen that owns one Stage with a fixed-size StretchViewport, plus a SpriteBatch,
 * Skin and root Table built lazily on first request. Nothing acts or draws until screenCreated
 * sets isReady. pause and resume toggle isPaused and remove or register the stage with
 * InputProcessorManager. hide disposes, so a hidden screen loses its batch, skin, table and actors
 * and needs rebuilt content and another screenCreated before it draws again.
 */
package quavitro.android.reuse.view.screen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.stickyninjagdx.entity.overlay.MenuButtonOverlay;
import quavitro.android.stickyninjagdx.model.manager.InputProcessorManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An abstract screen to extend for our projects. It holds the stage that everything on the
 * screen is rendered through.
 */
public abstract class AbstractScreen<MyGame extends ApplicationListener> implements Screen {

    private SpriteBatch batch;
    private Skin skin;
    private Table table;
    protected boolean isReady = false;
    /**
     * Atomic so the paused flag can be read from a thread other than the one that sets it.
     */
    protected AtomicBoolean isPaused = new AtomicBoolean(false);
    /**
     * Only AbstractGameScreen reads this, to decide whether the game and HUD still draw behind the
     * pause overlay.
     */
    protected boolean renderBackgroundWhenPaused = true;

    protected final MyGame parent;
    protected final Stage stage;

    public AbstractScreen(final MyGame parent, final int width, final int height) {
        this.parent = parent;
        stage = new Stage(new StretchViewport(width, height));
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    protected SpriteBatch getSpriteBatch() {
        if (batch == null) {
            batch = new SpriteBatch();
        }
        return batch;
    }

    /**
     * Loads skin/uiskin.json on first call; getTable builds on the same skin.
     */
    protected Skin getSkin() {
        if (skin == null) {
            FileHandle skinFile = Gdx.files.internal("skin/uiskin.json");
            skin = new Skin(skinFile);
        }
        return skin;
    }

    /**
     * The root table fills the stage and is added to it only once, when it is first created.
     */
    protected Table getTable() {
        if (table == null) {
            table = new Table(getSkin());
            table.setFillParent(true);
            stage.addActor(table);
        }
        return table;
    }

    @Override
    public void render(float delta) {
        if (delta > 0.2) {
            // Frames longer than 200 ms, for example a 1.0 s stall, advance by 20 ms instead.
            delta = 0.02f;
        }
        // While paused the stage skips act but is still drawn, so the last frame stays visible.
        if (isReady && !isPaused.get()) {
            stage.act(delta);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isReady) {
            stage.draw();
        }
    }

    /**
     * Left empty, so the viewport is never updated here and keeps its construction-time virtual
     * size.
     */
    @Override
    public void resize(int width, int height) {

    }

    public boolean isPaused() {
        return isPaused.get();
    }

    public void screenCreated() {
        isReady = true;
    }

    @Override
    public void pause() {
        isPaused.set(true);
        InputProcessorManager.getInstance().removeProcessor(stage);
    }

    @Override
    public void resume() {
        isPaused.set(false);
        InputProcessorManager.getInstance().registerProcessor(stage);
    }

    @Override
    public void show() {
        // Showing goes through resume, so a shown screen is unpaused and its stage registered for
        // input.
        resume();
    }

    @Override
    public void hide() {
        //dispose once the screen is hidden
        dispose();
    }

    @Override
    public void dispose() {
        // Cleared first so render only clears to black until screenCreated runs again. The lazy
        // getters rebuild batch, skin and table on their next use, and the stage object stays
        // usable but loses all its actors.
        isReady = false;
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (skin != null) {
            skin.dispose();
            skin = null;
        }
        if (table != null) {
            table.clear();
            table = null;
        }
        stage.clear();
    }

    public void addMainMenuButton() {
        // Only IOS gets the overlay; the fallback platform reports WINDOWS, so no button is added
        // unless setPlatform installed an IOS platform.
        if (PlatformRevolver.getInstance()
                .getPlatform() == PlatformRevolver.PlatformType.IOS) {
            MenuButtonOverlay menuOverlay = new MenuButtonOverlay();

            menuOverlay.createResources();
            menuOverlay.addToStage(stage);
        }
    }

}
