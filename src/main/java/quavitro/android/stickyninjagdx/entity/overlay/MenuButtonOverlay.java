package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.reuse.entity.ExecutableSprite;
import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.model.manager.InputProcessorManager;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * Game entity (visual-only) for showing a menu button in the menu screen.
 *
 */
public class MenuButtonOverlay implements IGameEntity {

    //------------------- Sizing Constants ----------------- //

    /** Scaling factor for using specific drawable assets based on screen size. */
    private static float RESOLUTION_SCALAR;

    private static float PADDING;

    /**
     * Writes the static fields from an instance method, so the last addToStage call sets the scale
     * for every instance.
     */
    private void initializeResolutionScalar(GameResolutionController.Resolution r) {
        switch (r) {
            case HD:
                RESOLUTION_SCALAR = 1.25f;
                break;
            case SD:
            default:
                RESOLUTION_SCALAR = 0.625f;
                break;
        }

        PADDING = 15f * RESOLUTION_SCALAR;
    }

    // -------------- Graphical Elements ----------------------- //

    /** Actor for the menu button */
    private ExecutableSprite menuButton;

    /** Graphical entity texture assets. */
    private TextureRegion[][] mTextureRegion;

    @Override
    public void createResources() {
        // use facade to load any texture resources
        Texture tex = TextureManager.getInstance().getTexture("gfx/Buttons.png");
        // Splitting into halves across and thirds down gives 3 rows by 2 columns, indexed
        // [row][col].
        mTextureRegion = TextureRegion.split(tex, tex.getWidth() / 2, tex.getHeight() / 3);
    }

    @Override
    public void addToStage(Stage stage) {
        // determine scaling for button placement
        initializeResolutionScalar((stage.getWidth() == GameResolutionController.Resolution.HD.getWidth())
                ? GameResolutionController.Resolution.HD : GameResolutionController.Resolution.SD);
        // Must come after initializeResolutionScalar, because it reads RESOLUTION_SCALAR and
        // PADDING set there.
        float buttonHeight = mTextureRegion[0][0].getRegionHeight() * RESOLUTION_SCALAR;

        // [2][1] is the tile in the third row, second column.
        menuButton = new ExecutableSprite(mTextureRegion[2][1], new Runnable() {
            @Override public void run() {
                InputProcessorManager.getInstance().press(Keys.BACK);
            }
        });
        menuButton.setScale(RESOLUTION_SCALAR);
        // The negative x pulls the button one padding past the left edge. The y clears a
        // two-button-high stack based at PADDING by one more padding.
        menuButton.setPosition(-1f * PADDING, PADDING * 2f + buttonHeight * 2f);
        stage.addActor(menuButton);
    }
}
