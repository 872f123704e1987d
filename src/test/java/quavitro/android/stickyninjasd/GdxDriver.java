package quavitro.android.stickyninjasd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import quavitro.android.reuse.entity.TextActor;
import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.model.manager.SharedAssetManager;
import quavitro.android.reuse.view.screen.AbstractGameScreen;
import quavitro.android.reuse.view.screen.AbstractGameScreen.GameExecutionState;
import quavitro.android.reuse.view.screen.AbstractScreen;
import quavitro.android.stickyninjagdx.control.NinjaController;
import quavitro.android.stickyninjagdx.model.manager.InputProcessorManager;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.model.state.GameSettings;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjasd.renderer.FakeGl;
import quavitro.android.stickyninjasd.util.AdMobController;

/**
 * Plays Android's GL thread for StickyNinjaActivity under Robolectric, which runs none: the
 * surface callbacks, then a frame at a time (queued input, render()), idling the main looper after
 * each so posted work runs. Touches and keys go through the real view.
 */
public final class GdxDriver {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    public final ActivityController<StickyNinjaActivity> controller;
    public final StickyNinjaActivity activity;
    private final AndroidGraphics graphics;
    private final View view;
    private final GL10 gl = FakeGl.gl10();
    private boolean background;
    private boolean finished;

    private GdxDriver() {
        controller = Robolectric.buildActivity(StickyNinjaActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT); // create() and resize()
        idle();
    }

    /** A launch as in a new process: the game's singletons start fresh. */
    public static GdxDriver launch() {
        try {
            for (Class<?> singleton : new Class<?>[] {GameProgress.class, GameSettings.class,
                    NinjaController.class, InputProcessorManager.class, PlatformRevolver.class,
                    SharedAssetManager.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field lastAdTime = AdMobController.class.getDeclaredField("lastAdTime");
            lastAdTime.setAccessible(true);
            lastAdTime.setLong(AdMobController.getInstance(), 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new GdxDriver();
    }

    /** Launches, waits out the splash screen and answers the first sign-in prompt. */
    public static GdxDriver launchToMenu(String promptButton) {
        GdxDriver driver = launch();
        driver.playPastSplash();
        driver.click(promptButton);
        return driver;
    }

    /** Plays until the splash screen (3.25 s of game time) has given way, for at most 10 s. */
    public void playPastSplash() {
        for (int frame = 0; frame < 600 && screen().equals("SplashScreen"); frame++) {
            play(1 / 60.0);
        }
    }

    /** How many lines the stand-ins logged that start with this text. */
    public static int logCount(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
            count += item.msg.startsWith(text) ? 1 : 0;
        }
        return count;
    }

    public static boolean logged(String text) {
        return logCount(text) > 0;
    }

    /** The class name of the screen shown. */
    public String screen() {
        return game().getScreen().getClass().getSimpleName();
    }

    /** Finishes the activity, as BACK on the main menu does, unless it has finished. */
    public void close() {
        if (!finished) {
            activity.finish();
            idle();
        }
    }

    public StickyNinjaGame game() {
        return (StickyNinjaGame) activity.getApplicationListener();
    }

    public boolean isFinished() {
        return finished;
    }

    /** One frame, unless the app is in the background or finished, then the main looper. */
    public void frame() {
        if (!background && !finished) {
            graphics.onDrawFrame(gl);
        }
        idle();
    }

    /** Frames in real time, about 60 a second, so the game's clock runs. */
    public void play(double seconds) {
        long next = System.nanoTime();
        long end = next + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
            next += FRAME_NANOS;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    /** Plays until the screen shows this text, for at most so many seconds; whether it does. */
    public boolean playUntil(String text, double seconds) {
        for (int frame = 0; frame < seconds * 60 && !texts().contains(text); frame++) {
            play(1 / 60.0);
        }
        return texts().contains(text);
    }

    /** A touch at view pixels (origin top-left): down, a frame, up, a frame. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        play(0.05);
        touch(MotionEvent.ACTION_UP, x, y);
        play(0.05);
    }

    /** Taps the centre of the visible actor showing this text; fails when there is none. */
    public void tap(String text) {
        Actor actor = find(text);
        if (actor == null) {
            throw new AssertionError("no visible actor shows \"" + text + "\"");
        }
        Vector2 centre = viewCentre(actor);
        tap(centre.x, centre.y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Key down and up, to the game's view. */
    public void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        play(0.1);
    }

    /** Clicks the view with this id name in the dialog that is showing. */
    public void click(String idName) {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog is showing");
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        View target = id == 0 ? null : dialog.findViewById(id);
        if (target == null) {
            throw new AssertionError("the dialog has no view " + idName);
        }
        target.performClick();
        play(0.1);
    }

    /** The activity paused and stopped; the GL thread pauses with it. */
    public void background() {
        withGlThread(controller::pause);
        controller.stop();
        background = true;
        idle();
    }

    /** The activity restarted, started and resumed; the GL thread draws again. */
    public void foreground() {
        controller.restart().resume();
        background = false;
        play(0.1);
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The stages in Gdx.input's multiplexer, in input order. */
    public List<Stage> inputStages() {
        List<Stage> stages = new ArrayList<>();
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) {
                if (p instanceof Stage) {
                    stages.add((Stage) p);
                }
            }
        }
        return stages;
    }

    /**
     * The stages the current screen draws: its stage; a game screen's HUD too, and its pause
     * screen while paused or over.
     */
    public List<Stage> shownStages() {
        AbstractScreen<?> screen = game().getScreen();
        List<Stage> stages = new ArrayList<>();
        stages.add(field(AbstractScreen.class, screen, "stage"));
        if (screen instanceof AbstractGameScreen) {
            stages.add(field(AbstractGameScreen.class, screen, "hud"));
            Object state = field(AbstractGameScreen.class, screen, "gameExecutionState");
            if (state == GameExecutionState.PAUSED || state == GameExecutionState.OVER) {
                stages.add(field(AbstractGameScreen.class, screen, "pauseScreen"));
            }
        }
        return stages;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Class<?> owner, Object object, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible actors of a stage, depth first. */
    public static List<Actor> visibleActors(Stage stage) {
        List<Actor> actors = new ArrayList<>();
        addVisible(stage.getRoot(), actors);
        return actors;
    }

    private static void addVisible(Group group, List<Actor> actors) {
        for (Actor actor : group.getChildren()) {
            if (actor.isVisible()) {
                actors.add(actor);
                if (actor instanceof Group) {
                    addVisible((Group) actor, actors);
                }
            }
        }
    }

    /** The text a Label or TextActor shows, else null. */
    public static String text(Actor actor) {
        if (actor instanceof Label) {
            return ((Label) actor).getText().toString();
        }
        if (actor instanceof TextActor) {
            return ((TextActor) actor).getText();
        }
        return null;
    }

    /** The first visible actor of the input stages showing this text, or null. */
    public Actor find(String text) {
        for (Stage stage : inputStages()) {
            for (Actor actor : visibleActors(stage)) {
                if (text.equals(text(actor))) {
                    return actor;
                }
            }
        }
        return null;
    }

    /** The colour an actor shows: a Label's colour tints its style's font colour. */
    public static Color colour(Actor actor) {
        Color colour = actor.getColor().cpy();
        if (actor instanceof Label && ((Label) actor).getStyle().fontColor != null) {
            colour.mul(((Label) actor).getStyle().fontColor);
        }
        return colour;
    }

    /** All texts the screen shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Stage stage : shownStages()) {
            for (Actor actor : visibleActors(stage)) {
                if (text(actor) != null) {
                    texts.add(text(actor));
                }
            }
        }
        return texts;
    }

    /** Where the actor's centre is, in view pixels. */
    public static Vector2 viewCentre(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing() && !finished) {
            finished = true;
            withGlThread(controller::pause); // the GL thread disposes the game
            controller.stop().destroy();
        }
    }

    /**
     * Runs a lifecycle step on the main thread while a helper thread plays the GL thread:
     * AndroidGraphics.pause() and destroy() wait for a frame that sees their flag. The helper
     * draws only while such a flag is pending, so render() never runs concurrently.
     */
    private void withGlThread(Runnable lifecycleStep) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread glThread = new Thread(() -> {
            try {
                while (!done.get()) {
                    if (flag("pause") || flag("destroy")) {
                        graphics.onDrawFrame(gl);
                    } else {
                        Thread.onSpinWait();
                    }
                }
            } catch (Throwable e) {
                failure.set(e);
            }
        }, "GLThread");
        glThread.start();
        try {
            lifecycleStep.run();
        } finally {
            done.set(true);
            try {
                glThread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (failure.get() != null) {
            throw new AssertionError("on the GL thread", failure.get());
        }
    }

    private boolean flag(String name) {
        return GdxDriver.<Boolean>field(AndroidGraphics.class, graphics, name);
    }
}
