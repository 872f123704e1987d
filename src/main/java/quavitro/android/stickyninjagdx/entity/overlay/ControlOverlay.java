package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.reuse.entity.ControlSprite;
import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.control.NinjaController;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

import java.util.LinkedList;

/**
 * Primary game overlay for the actual gameplay screens - control scheme.
 */
public class ControlOverlay implements IGameEntity {

    //------------------- Sizing Constants ----------------- //

    /** Scaling factor for using specific drawable assets based on screen size. */
    static float RESOLUTION_SCALAR;

    static {
        // Runs once at class load. PADDING is declared below, so it uses the scalar chosen here:
        // 15 * 1.25 = 18.75 on HD, 9.375 on SD.
        switch (GameResolutionController.getInstance().getResolution()) {
            case HD:
                RESOLUTION_SCALAR = 1.25f;
                break;
            case SD:
            default:
                RESOLUTION_SCALAR = 0.625f;
                break;
        }
    }

    // -------------- Graphical Elements ----------------------- //

    /** Spacing between elements */
    private static final float PADDING = 15f * RESOLUTION_SCALAR;

    /** Actor for punch button */
    private ControlSprite<NinjaController.Action> punchButton;

    /** Actor for kick button */
    private ControlSprite<NinjaController.Action> kickButton;

    /** Actor for jump button */
    private ControlSprite<NinjaController.Action> jumpButton;

    /** Actor for slide button */
    private ControlSprite<NinjaController.Action> slideButton;

    /** All control button actors. */
    private LinkedList<ControlSprite<NinjaController.Action>> buttons = new LinkedList<>();

    /** Graphical entity texture assets. */
    private TextureRegion[][] mTextureRegion;

    @Override
    public void createResources() {
        // use facade to load any texture resources
        mTextureRegion = TextureManager.getInstance().loadTiledTexture("gfx/Buttons.png", 3, 2);
    }

    @Override
    public void addToStage(Stage stage) {
        // determine scaling for button placement
        float buttonHeight = mTextureRegion[0][0].getRegionHeight() * RESOLUTION_SCALAR;
        // Every button is laid out using the size of tile [0][0], so all tiles are treated as the
        // same size.
        float buttonWidth = mTextureRegion[0][0].getRegionWidth() * RESOLUTION_SCALAR;

        punchButton = new ControlSprite<>(
                mTextureRegion[0][0], NinjaController.getInstance(), NinjaController.Action.PUNCH);
        punchButton.setScale(RESOLUTION_SCALAR);
        // 0.85 is only the starting alpha. setAlpha and setAlphaConditional overwrite it for every
        // button.
        punchButton.setColor(1f, 1f, 1f, 0.85f);
        // Left cluster: punch sits one button height up, and kick sits below it, shifted half a
        // button right.
        punchButton.setPosition(PADDING, PADDING + buttonHeight);
        stage.addActor(punchButton);

        kickButton = new ControlSprite<>(
                mTextureRegion[0][1], NinjaController.getInstance(), NinjaController.Action.KICK);
        kickButton.setScale(RESOLUTION_SCALAR);
        kickButton.setColor(1f, 1f, 1f, 0.85f);
        kickButton.setPosition(PADDING + buttonWidth * 0.5f, PADDING);
        stage.addActor(kickButton);

        jumpButton = new ControlSprite<>(
                mTextureRegion[1][0], NinjaController.getInstance(), NinjaController.Action.JUMP);
        jumpButton.setScale(RESOLUTION_SCALAR);
        jumpButton.setColor(1f, 1f, 1f, 0.85f);
        // Right cluster mirrors the left one: jump is flush with the right padding, and slide sits
        // below it, shifted half a button further left.
        jumpButton.setPosition(stage.getWidth() - buttonWidth - PADDING, PADDING + buttonHeight);
        stage.addActor(jumpButton);

        slideButton = new ControlSprite<>(
                mTextureRegion[1][1], NinjaController.getInstance(), NinjaController.Action.SLIDE);
        slideButton.setScale(RESOLUTION_SCALAR);
        slideButton.setColor(1f, 1f, 1f, 0.85f);
        slideButton.setPosition(
                stage.getWidth() - buttonWidth * 1.5f - PADDING, PADDING);
        stage.addActor(slideButton);

        // The list is filled only here, so setVisible and the alpha setters do nothing until
        // addToStage has run.
        buttons.add(punchButton);
        buttons.add(kickButton);
        buttons.add(jumpButton);
        buttons.add(slideButton);
    }

    /**
     * Visually toggles all of the buttons.
     * @param show if the display is to be shown (true) or hidden (false)
     */
    public void setVisible(boolean show) {
        for (ControlSprite<?> cs : buttons) {
            cs.setVisible(show);
        }
    }

    /**
     * Changes alpha transparency of all of the buttons.
     * @param a alpha value [0,1].
     */
    public void setAlpha(float a) {
        for (ControlSprite<?> cs : buttons) {
            cs.setAlpha(a);
        }
    }

    /**
     * Changes alpha transparency of the buttons, conditional upon the supplied {@link quavitro.android.stickyninjagdx.control.NinjaController.Action}.
     * @param trueAlpha alpha for true condition
     * @param falseAlpha alpha for false condition
     * @param actions {@link quavitro.android.stickyninjagdx.control.NinjaController.Action} to compare against.
     */
    public void setAlphaConditional(float trueAlpha, float falseAlpha, NinjaController.Action... actions) {
        for (ControlSprite<NinjaController.Action> cs : buttons) {
            boolean vis = false;
            // With no actions given, vis stays false and every button gets falseAlpha. Duplicate
            // actions change nothing.
            for (NinjaController.Action a : actions) {
                vis |= a == cs.getAction();
            }
            cs.setAlpha(vis ? trueAlpha : falseAlpha);
        }
    }
}
