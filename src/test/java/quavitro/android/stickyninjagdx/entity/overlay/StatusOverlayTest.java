/*
 * Runs the HUD overlays against a real Stage inside a GdxDriver session. The score text is checked
 * across the number-format thresholds after each update. A score event's finished fade is checked
 * so that it does not affect an action later taken by another actor.
 */
package quavitro.android.stickyninjagdx.entity.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavitro.android.reuse.entity.TextActor;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjasd.GdxDriver;

/**
 * The score as the HUD writes it: in full below a million, then M and B, MAX at the cap; a score
 * event's fade stays its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusOverlayTest {
    private final GdxDriver driver = GdxDriver.launch();

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void scoreFormatting() {
        StatusOverlay overlay = new StatusOverlay();
        overlay.createResources();
        Stage hud = new Stage(new StretchViewport(800, 480));
        overlay.addToStage(hud);
        // addToStage adds the score text first and the high-score text second.
        TextActor score = (TextActor) hud.getActors().get(0);
        TextActor high = (TextActor) hud.getActors().get(1);

        // The thresholds shown: 999,999 stays in full, 123,456,789 rounds to three decimals of
        // millions, 999,999,999 still reads in millions as 1000.000M, and Integer.MAX_VALUE, the
        // score cap, reads MAX.
        long[] scores = {0, 999_999, 1_000_000, 123_456_789, 999_999_999, 1_500_000_000, Integer.MAX_VALUE};
        String[] shown = {"0", "999999", "1.000M", "123.457M", "1000.000M", "1.500B", "MAX"};
        for (int i = 0; i < scores.length; i++) {
            // Points accumulate, so each value is added to a score that has just been reset.
            GameProgress.getInstance().reset();
            GameProgress.getInstance().addPoints(scores[i]);
            overlay.update();
            assertEquals("Score " + shown[i], score.getText());
        }
        assertEquals("High 0", high.getText());
    }

    @Test
    public void aFinishedScoreEventFadeIsNotHandedToAnotherActor() {
        ScoreEventOverlay overlay = new ScoreEventOverlay();
        overlay.createResources();
        Stage hud = new Stage(new StretchViewport(800, 480));
        overlay.addToStage(hud);
        overlay.setMessage("Punch\n+1000");
        hud.act(2.5f);
        assertEquals(0f, hud.getActors().get(0).getColor().a, 0f);

        Actor other = new Actor();
        // Actions.alpha takes from libGDX's action pool, so it can be the very object the finished
        // fade was returned to; the assertion below shows the next message does not take it back.
        AlphaAction otherFade = Actions.alpha(1f, 1f);
        other.addAction(otherFade);
        overlay.setMessage("Kick\n+100");
        assertSame(other, otherFade.getActor());
        hud.act(1f);
        assertEquals(0.375f, hud.getActors().get(0).getColor().a, 0.001f);
    }
}
