/*
 * Drives AnimatedSprite with fixed 10 ms steps and checks when frame changes, loop ends and
 * finishing are reported. A listener writes each callback into a string list, with frame changes
 * written as old>new positions in the frame array; a last test checks that movement clamps long
 * steps.
 */
package quavitro.android.reuse.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The events an animation sends as it runs: one an act, frame changes, loop end, finish. */
public class AnimatedSpriteTest {
    /**
     * A new list for each test, since JUnit makes a fresh instance per test method.
     */
    private final List<String> events = new ArrayList<>();
    private final IAnimationListener listener = new IAnimationListener() {
        @Override
        public void onAnimationFrameChanged(AnimatedSprite sprite, int oldFrameIndex, int newFrameIndex) {
            events.add(oldFrameIndex + ">" + newFrameIndex);
        }

        @Override
        public void onAnimationLoopFinished(AnimatedSprite sprite) {
            events.add("loop");
        }

        @Override
        public void onAnimationFinished(AnimatedSprite sprite) {
            events.add("finished");
        }
    };

    private void act(AnimatedSprite sprite, int times, float delta) {
        for (int i = 0; i < times; i++) {
            sprite.act(delta);
        }
    }

    @Test
    public void loopingAnimationChangesFramesByTheirDelaysAndRestarts() {
        AnimatedSprite sprite = new AnimatedSprite();
        // Frame 0 lasts 20 ms and frame 1 lasts 40 ms, so at 10 ms a step the change to frame 1
        // and then the loop end fall within the following acts.
        sprite.animate(new long[] {20, 40}, new int[] {0, 1}, true, listener);
        act(sprite, 1, 0.01f);
        assertEquals("the starting act reports frame 0 at once", List.of("0>0"), events);
        act(sprite, 2, 0.01f);
        assertEquals("0>1", events.get(1));
        act(sprite, 4, 0.01f);
        assertEquals(List.of("0>0", "0>1", "loop"), events);
        act(sprite, 1, 0.01f);
        assertEquals("frame 0 reported again", "0>0", events.get(3));
    }

    @Test
    public void oneShotAnimationFinishesOnItsLastFrameAndStops() {
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.animate(new long[] {10, 10}, new int[] {3, 7}, false, listener);
        act(sprite, 10, 0.01f);
        assertEquals(List.of("0>0", "0>1", "finished"), events);
        assertEquals(false, sprite.isAnimating());
        // The final frame is position 1 in the arrays, not the tile number 7 stored there.
        assertEquals(1, sprite.getFinalFrame());
    }

    @Test
    public void longStepsAreClampedForMovement() {
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.setVelocityX(100);
        sprite.setAccelerationY(10);
        sprite.act(0.05f);
        assertEquals(5f, sprite.getX(), 0.0001f);
        // Velocity is updated before position: vy = 10 × 0.05 = 0.5, then y = 0.5 × 0.05 = 0.025,
        // while x = 100 × 0.05 = 5.
        assertEquals(0.025f, sprite.getY(), 0.0001f);
        // Treated as 0.01 s, this step adds only 100 × 0.01 = 1 to x.
        sprite.act(2f);
        assertEquals("a step over 0.1 s moves as 0.01 s", 6f, sprite.getX(), 0.0001f);
    }
}
