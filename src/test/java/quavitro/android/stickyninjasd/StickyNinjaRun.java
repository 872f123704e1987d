package quavitro.android.stickyninjasd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import quavitro.android.reuse.entity.AnimatedSprite;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs StickyNinjaActivity in its host, Robolectric, playing the GL thread in real
 * time, and takes steps, one a line, from the file -Dsteps names (a named pipe works too):
 * wait SECONDS, tap X Y, key BACK|ESCAPE|MENU, click IDNAME, background, foreground,
 * result CODE, show. After each step it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyNinjaRun {
    private static final String END = "\u0000end";

    private GdxDriver driver;
    private int logsShown;
    private int toastsShown;
    private ShadowActivity.IntentSenderRequest senderShown;
    private int lastRequestCode = -1;

    @Test
    public void run() throws Exception {
        BlockingQueue<String> steps = readSteps(System.getProperty("steps"));
        driver = GdxDriver.launch();
        report("launch");
        while (!driver.isFinished()) {
            String step = steps.poll(16, TimeUnit.MILLISECONDS);
            if (step == null) {
                driver.frame();
            } else if (step.equals(END)) {
                break;
            } else if (!step.trim().isEmpty() && !step.startsWith("#")) {
                try {
                    perform(step.trim().split("\\s+"));
                } catch (IllegalArgumentException | IndexOutOfBoundsException | AssertionError e) {
                    System.out.println("cannot do \"" + step + "\": " + e.getMessage());
                    continue;
                }
                report(step);
            }
        }
    }

    /** Lines as they come, from a thread of their own, so the game plays on while none does. */
    private static BlockingQueue<String> readSteps(String file) {
        if (file == null) {
            throw new IllegalArgumentException("name a steps file: -Dsteps=FILE");
        }
        BlockingQueue<String> steps = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    steps.add(line);
                }
            } catch (IOException e) {
                System.out.println("cannot read " + file + ": " + e);
            }
            steps.add(END);
        }, "steps");
        reader.setDaemon(true);
        reader.start();
        return steps;
    }

    private void perform(String[] step) {
        switch (step[0]) {
            case "wait":
                driver.play(Double.parseDouble(step[1]));
                break;
            case "tap":
                driver.tap(Float.parseFloat(step[1]), Float.parseFloat(step[2]));
                break;
            case "key":
                driver.key(keyCode(step[1]));
                break;
            case "click":
                driver.click(step[1]);
                break;
            case "background":
                driver.background();
                break;
            case "foreground":
                driver.foreground();
                break;
            case "result":
                if (lastRequestCode < 0) {
                    throw new IllegalArgumentException("no activity was started for a result");
                }
                shadowOf(driver.activity).callOnActivityResult(lastRequestCode,
                        Integer.parseInt(step[1]), null);
                driver.play(0.1);
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
    }

    private static int keyCode(String name) {
        switch (name) {
            case "BACK":
                return KeyEvent.KEYCODE_BACK;
            case "ESCAPE":
                return KeyEvent.KEYCODE_ESCAPE;
            case "MENU":
                return KeyEvent.KEYCODE_MENU;
            default:
                throw new IllegalArgumentException("unknown key " + name);
        }
    }

    private void report(String step) {
        System.out.println("== " + step);
        if (driver.isFinished()) {
            System.out.println("finished");
            return;
        }
        System.out.println("screen: " + driver.screen());
        List<Stage> input = driver.inputStages();
        for (Stage stage : driver.shownStages()) {
            System.out.println("stage" + (input.contains(stage) ? " (takes input)" : "") + ":");
            for (Actor actor : GdxDriver.visibleActors(stage)) {
                Vector2 at = actor.localToStageCoordinates(new Vector2());
                Vector2 centre = GdxDriver.viewCentre(actor);
                String text = GdxDriver.text(actor);
                Object shader = actor instanceof AnimatedSprite
                        ? GdxDriver.field(AnimatedSprite.class, actor, "shader") : null;
                System.out.printf("  %s x=%.0f y=%.0f colour=%s tap=%.0f,%.0f%s%s%n",
                        actor.getClass().getSimpleName(), at.x, at.y, GdxDriver.colour(actor),
                        centre.x, centre.y, text == null ? "" : " \"" + text.replace("\n", "\\n") + "\"",
                        shader == null ? "" : " shader=" + shader.getClass().getSimpleName());
            }
        }
        Dialog dialog = driver.dialog();
        if (dialog != null) {
            System.out.println("dialog:");
            printViews(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity activity = shadowOf(driver.activity);
        for (ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
                started != null; started = activity.getNextStartedActivityForResult()) {
            lastRequestCode = started.requestCode;
            System.out.println("started for result " + started.requestCode + ": " + describe(started.intent));
        }
        if (activity.getLastIntentSenderRequest() != senderShown) {
            senderShown = activity.getLastIntentSenderRequest();
            lastRequestCode = senderShown.requestCode;
            System.out.println("started resolution for result " + senderShown.requestCode);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StandIn");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("log: " + logs.get(logsShown).msg);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Object[]
                        ? String.join(",", (String[]) value) : String.valueOf(value));
            }
        }
        return text.toString();
    }

    private void printViews(View view) {
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
            System.out.println("  " + id + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
