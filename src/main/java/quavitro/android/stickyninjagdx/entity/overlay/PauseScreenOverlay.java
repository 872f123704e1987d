/*
 * Builds the pause screen: a large centred message at about two-thirds of the stage height, a
 * smaller message just below it, and a style-toggle button taken from the shared button sheet.
 * Sizes are fixed once, at class load, from the global resolution. createResources must run before
 * addToStage, since placement reads the loaded font and texture regions. setMessage needs
 * addToStage to have run first, or the text actors are still null.
 */
package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.reuse.entity.ControlSprite;
import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.entity.TextActor;
import quavitro.android.reuse.model.manager.FontManager;
import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.control.NinjaController;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * Game pause screen overlay.
 */
public class PauseScreenOverlay implements IGameEntity {

    //------------------- Sizing Constants ----------------- //

    /** Scaling factor for using specific drawable assets based on screen size. */
    private static float RESOLUTION_SCALAR;

    private static float fontScaleLarge;
    private static float fontScaleTiny;

    static {
        // This block sits above the PADDING declaration, so RESOLUTION_SCALAR is already set when
        // PADDING is computed: 18.75 in HD and 9.375 in SD. Any resolution other than HD gets the
        // SD values.
        switch (GameResolutionController.getInstance().getResolution()) {
            case HD:
                fontScaleLarge = 1f;
                fontScaleTiny = 0.5f;
                RESOLUTION_SCALAR = 1.25f;
                break;
            case SD:
            default:
                fontScaleLarge = 0.5f;
                fontScaleTiny = 0.25f;
                RESOLUTION_SCALAR = 0.625f;
                break;
        }
    }

    // -------------- Graphical Elements ----------------------- //

    /** Spacing between elements */
    private static final float PADDING = 15f * RESOLUTION_SCALAR;

    /** Text for the secondary pause message in small size */
    private TextActor mSmallStatusText;

    /** Text for the primary pause message in large size */
    private TextActor mLargeStatusText;

    /** Actor for lower left style button */
    private ControlSprite<NinjaController.Action> styleButton;

    /** Font for display messages */
    private BitmapFont fontInv;

    /** Graphical entity texture assets. */
    private TextureRegion[][] mTextureRegion;

    @Override
    public void createResources() {
        // use facade to load any texture resources
        fontInv = FontManager.getInstance().getFont("font/Game96inv.fnt");
        Texture tex = TextureManager.getInstance().getTexture("gfx/Buttons.png");
        // Splitting into half the width and a third of the height gives 3 rows and 2 columns,
        // indexed [row][column].
        mTextureRegion = TextureRegion.split(tex, tex.getWidth() / 2, tex.getHeight() / 3);
    }

    @Override
    public void addToStage(Stage stage) {
        mLargeStatusText = new TextActor("GAME PAUSED", fontInv);
        mLargeStatusText.setScale(fontScaleLarge);
        // The small text is placed from this actor's y and scaled height, so this must be
        // positioned first.
        mLargeStatusText.setPosition(stage.getWidth() / 2f,
                stage.getHeight() * 0.66f + mLargeStatusText.getScaledHeight() / 2f);
        mLargeStatusText.setAlignment(TextActor.Align.CENTER);
        stage.addActor(mLargeStatusText);

        mSmallStatusText = new TextActor("Touch To Continue", fontInv);
        mSmallStatusText.setScale(fontScaleTiny);
        mSmallStatusText.setPosition(stage.getWidth() / 2f,
                mLargeStatusText.getY() - mLargeStatusText.getScaledHeight());
        mSmallStatusText.setAlignment(TextActor.Align.CENTER);
        stage.addActor(mSmallStatusText);

        // determine scaling for button placement
        float buttonWidth = mTextureRegion[0][0].getRegionWidth() * RESOLUTION_SCALAR;
        float buttonHeight = mTextureRegion[0][0].getRegionHeight() * RESOLUTION_SCALAR;
        // On iOS the button moves right by a third of a button width plus PADDING. On other
        // platforms the offset is zero.
        float iosOffset = PlatformRevolver.getInstance().getPlatform() ==
                PlatformRevolver.PlatformType.IOS ? buttonWidth / 3f + PADDING : 0f;

        // Row 2, column 0 is the bottom-left cell of the sheet. Pressing it sends TOGGLE_STYLE to
        // the shared NinjaController.
        styleButton = new ControlSprite<>(
                mTextureRegion[2][0], NinjaController.getInstance(), NinjaController.Action.TOGGLE_STYLE);
        styleButton.setScale(RESOLUTION_SCALAR);
        // The y value is two button heights plus double padding. This keeps the button above two
        // stacked button rows at the bottom edge.
        styleButton.setPosition(PADDING + iosOffset, PADDING * 2f + buttonHeight * 2f);
        stage.addActor(styleButton);

        update();
    }

    /**
     * Set message for pause screen.
     * @param primaryMessage primary message.
     * @param secondaryMessage secondary message.
     */
    public void setMessage(String primaryMessage, String secondaryMessage) {
        // Only the text changes here. Positions from addToStage are kept, so a much longer message
        // stays centred on the same point.
        mLargeStatusText.setText(primaryMessage);
        mSmallStatusText.setText(secondaryMessage);
    }

    public void update() {
    }
}
