/*
 * Fixes a screen's virtual size to the SD preset's width and height.
 */
package quavitro.android.reuse.view.screen;

import com.badlogic.gdx.ApplicationListener;

import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * Abstract instance for SD resolution screens to extend.
 */
public abstract class AbstractSDScreen<MyGame extends ApplicationListener> extends
        AbstractScreen<MyGame> {

    public AbstractSDScreen(MyGame parent) {
        super(parent, GameResolutionController.Resolution.SD.getWidth(),
                GameResolutionController.Resolution.SD.getHeight());
    }

}
