package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;

import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.entity.TextActor;
import quavitro.android.reuse.model.manager.FontManager;
import quavitro.android.stickyninjagdx.util.GameResolutionController;
import quavitro.android.stickyninjagdx.util.RandomGenerator;

/**
 * Small overlay to display a small - temporary occurance such as a point of special event
 */
public class ScoreEventOverlay implements IGameEntity {
    private static float fontScale;

    private static int RANDOM_AREA;

    static {
        // Runs once at class load. RANDOM_AREA is in stage units and halves along with the font on
        // SD.
        switch (GameResolutionController.getInstance().getResolution()) {
            case HD:
                fontScale = 2f / 3f;
                RANDOM_AREA = 150;
                break;
            case SD:
            default:
                fontScale = 1f / 3f;
                RANDOM_AREA = 75;
                break;
        }
    }

    // -------------- Graphical Elements ----------------------- //

    /** Font for display indicators */
    private BitmapFont mEventFont;

    private float levelAnchorX, levelAnchorY;

    /** Text actor for the event message */
    private TextActor eventText;

    private AlphaAction fader;

    @Override
    public void createResources() {
        mEventFont = FontManager.getInstance().getFont("font/Game96.fnt");
        // A single fade is created here and reused for every message: alpha goes to 0 over 2
        // seconds. It leaves the action pool, so removing it never frees it for another actor.
        fader = Actions.alpha(0f, 2f);
        fader.setPool(null);
    }

    @Override
    public void addToStage(Stage stage) {
        eventText = new TextActor("---", mEventFont);
        // The text starts fully transparent, so the "---" placeholder stays invisible until the
        // first message.
        eventText.setColor(1f, 0f, 0f, 0f);
        eventText.setScale(fontScale);
        eventText.setPosition(stage.getWidth() / 2f,
                stage.getHeight() * 0.66f + eventText.getScaledHeight() / 2f);
        eventText.setAlignment(TextActor.Align.CENTER);
        stage.addActor(eventText);

        // The anchor sits at one third of the width and two thirds of the height.
        levelAnchorX = stage.getWidth() * 0.33f;
        levelAnchorY = stage.getHeight() * 0.66f;

        update();
    }

    /**
     * Show a specific message at a random offset around the anchor point, then fade it out.
     * @param message message to show.
     */
    public void setMessage(String message) {
        eventText.setText(message);
        // Each message jumps by an offset bounded by ±RANDOM_AREA, e.g. ±150 on HD, so repeated
        // events do not stack exactly.
        eventText.setX(levelAnchorX +
                RandomGenerator.nextFloat(-RANDOM_AREA, RANDOM_AREA));
        eventText.setY(levelAnchorY - eventText.getScaledHeight() +
                RandomGenerator.nextFloat(-RANDOM_AREA, RANDOM_AREA));

        resetFader();
    }

    public void update() {
    }

    private void resetFader() {
        // Set the alpha before restarting: after restart the action takes the actor's current
        // alpha, 0.75, as its starting value.
        eventText.setColor(1f, 0f, 0f, 0.75f);
        // Removed before it is re-added, so the shared action is attached to the actor at most
        // once.
        eventText.removeAction(fader);
        fader.restart();
        eventText.addAction(fader);
    }
}
