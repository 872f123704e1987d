package quavitro.android.reuse.view.screen;

import com.badlogic.gdx.ApplicationListener;

import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * An instance of {@link quavitro.android.reuse.view.screen.AbstractScreen} that also provides
 * resolution information based on our game's presets.
 */
public abstract class AbstractVariableResolutionScreen<MyGame extends ApplicationListener>
        extends AbstractScreen<MyGame> {

    protected static final int WIDTH;
    protected static final int HEIGHT;

    static {
        // Read once, when this class is initialized. The controller must hold its resolution
        // before any subclass first loads, and later changes are never seen.
        GameResolutionController.Resolution res = GameResolutionController.getInstance().getResolution();

        WIDTH = res.getWidth();
        HEIGHT = res.getHeight();
    }

    /**
     * All subclasses of this Screen do not have the ability to change size.  In fact, screen size is set
     * on first instantiation.  Therefore, we're statically holding that information for ever when an instance
     * of an AbstractScreen is created.
     *
     * @param parent Our game parent.
     */
    public AbstractVariableResolutionScreen(final MyGame parent) {
        super(parent, WIDTH, HEIGHT);
    }

}
