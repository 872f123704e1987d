package quavitro.android.reuse.entity;

/**
 * Used for animation events.
 */
public interface IAnimationListener {
    /**
     * Called when a frame changes.
     *
     * @param sprite
     * @param oldFrameIndex
     * @param newFrameIndex
     */
    void onAnimationFrameChanged(AnimatedSprite sprite, int oldFrameIndex, int newFrameIndex);

    /**
     * Called when the animation reaches the end, only if looping is activated.
     *
     * @param sprite
     */
    void onAnimationLoopFinished(AnimatedSprite sprite);

    /**
     * Called when an animation has finished.
     *
     * @param sprite
     */
    void onAnimationFinished(AnimatedSprite sprite);
}
