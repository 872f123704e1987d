package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.entity.TextActor;
import quavitro.android.reuse.model.manager.FontManager;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * Game overlay for the actual gameplay screens - shows score and level.
 */
public class StatusOverlay implements IGameEntity {

    //------------------- Sizing Constants ----------------- //

    private static float fontScaleSmall;

    private static float fontScaleLarge;

    private static float fontScaleTiny;

    private static float PADDING;

    static {
        // Unlike the other overlays, PADDING here is a fixed value per resolution and is not
        // derived from a scalar.
        switch (GameResolutionController.getInstance().getResolution()) {
            case HD:
                fontScaleLarge = 1f;
                fontScaleSmall = 2f / 3f;
                fontScaleTiny = 0.5f;
                PADDING = 25f;
                break;
            case SD:
            default:
                fontScaleLarge = 0.5f;
                fontScaleSmall = 1f / 3f;
                fontScaleTiny = 0.25f;
                PADDING = 10f;
                break;
        }
    }

    // -------------- Graphical Elements ----------------------- //

    /** Text actors for score and level display */
    private TextActor scoreText, highScoreText, levelText, highLevelText;

    /** Text actors for large and small status messages */
    private TextActor mLargeStatusText, mSmallStatusText;

    /** Font for display indicators and status */
    BitmapFont font, fontInv;

    @Override
    public void createResources() {
        // use facade to load any texture resources
        font = FontManager.getInstance().getFont("font/Game96.fnt");
        fontInv = FontManager.getInstance().getFont("font/Game96inv.fnt");
    }

    @Override
    public void addToStage(Stage stage) {
        scoreText = new TextActor("Score 0", font);
        scoreText.setColor(Color.YELLOW);
        scoreText.setScale(fontScaleLarge);
        scoreText.setPosition(PADDING, stage.getHeight() - PADDING);
        stage.addActor(scoreText);

        highScoreText = new TextActor("High 0", font);
        highScoreText.setColor(Color.WHITE);
        highScoreText.setScale(fontScaleSmall);
        // Placed one score-line height below the score, so scoreText must be positioned first.
        highScoreText.setPosition(PADDING, scoreText.getY() - scoreText.getScaledHeight());
        stage.addActor(highScoreText);

        levelText = new TextActor("Level 1", font);
        levelText.setColor(Color.YELLOW);
        levelText.setScale(fontScaleLarge);
        // RIGHT alignment keeps the level text flush with the right padding whatever its length.
        levelText.setPosition(stage.getWidth() - PADDING, stage.getHeight() - PADDING);
        levelText.setAlignment(TextActor.Align.RIGHT);
        stage.addActor(levelText);

        highLevelText = new TextActor("Best 1", font);
        highLevelText.setColor(Color.WHITE);
        highLevelText.setScale(fontScaleSmall);
        highLevelText.setPosition(stage.getWidth() - PADDING, levelText.getY() - levelText.getScaledHeight());
        highLevelText.setAlignment(TextActor.Align.RIGHT);
        stage.addActor(highLevelText);

        // Starts with empty text, so hasPrimaryMessage returns false until setMessage supplies a
        // non-empty one.
        mLargeStatusText = new TextActor("", fontInv);
        mLargeStatusText.setColor(1f, 1f, 1f, 0.5f);
        mLargeStatusText.setScale(fontScaleLarge);
        mLargeStatusText.setPosition(stage.getWidth() / 2f,
                stage.getHeight() * 0.66f + mLargeStatusText.getScaledHeight() / 2f);
        mLargeStatusText.setAlignment(TextActor.Align.CENTER);
        stage.addActor(mLargeStatusText);

        mSmallStatusText = new TextActor("", fontInv);
        mSmallStatusText.setColor(1f, 1f, 1f, 0.5f);
        mSmallStatusText.setScale(fontScaleTiny);
        mSmallStatusText.setPosition(stage.getWidth() / 2f,
                mLargeStatusText.getY() - mLargeStatusText.getScaledHeight());
        mSmallStatusText.setAlignment(TextActor.Align.CENTER);
        stage.addActor(mSmallStatusText);

        // Replaces the "Score 0" and "Level 1" placeholders with the current progress straight
        // away.
        update();
    }

    /**
     * Set up a large status item center screen as well as a smaller detail.
     * @param primaryMessage large status message
     * @param secondaryMessage smaller status message
     */
    public void setMessage(String primaryMessage, String secondaryMessage) {
        // Needs addToStage to have run first; update also writes to the other text actors.
        mLargeStatusText.setText(primaryMessage);
        mSmallStatusText.setText(secondaryMessage);

        update();
    }

    /**
     * Indicates if set game status shows a primary message.
     * @return true iff a primary message is set for the status.
     */
    public boolean hasPrimaryMessage() {
        // A null or empty primary text both count as no message.
        return (mLargeStatusText.getText() != null) &&
                !mLargeStatusText.getText().isEmpty();
    }

    /**
     * Update display with whatever score, high score, level, high level, and other status items
     * that should be up to date from the game progress manager.
     */
    public void update() {
        long score = GameProgress.getInstance().getScore();
        long highScore = GameProgress.getInstance().getHighScore();

        // formatting of display paying attention to 6-digit length

        String scoreString;
        // Integer.MAX_VALUE is shown as "MAX". It is tested before the ranges, otherwise
        // 2147483647 would be shown as "2.148B".
        if (score == GameProgress.MAX_SCORE) {
            scoreString = "MAX";
        } else if (score < 1e6) {
            // Below one million the score is shown in full, at most 6 digits. 123456789 becomes
            // "123.457M", and 1234567890123456 becomes "1234.56789T".
            scoreString = Long.toString(score);
        } else if (score < 1e9) {
            // display as 123.123M
            scoreString = String.format("%.3fM", score / 1e6);
        } else if (score < 1e12) {
            // display as 123.123B
            scoreString = String.format("%.3fB", score / 1e9);
        } else {
            // display as 123.12345T
            scoreString = String.format("%.5fT", score / 1e12);
        }

        scoreText.setText("Score " + scoreString);
        // The high score gets only the "MAX" check and is never shortened with M, B or T.
        highScoreText.setText("High " + (highScore == GameProgress.MAX_SCORE ? "MAX" : Long.toString(highScore)));

        levelText.setText("Level " + GameProgress.getInstance().getLevel());
        highLevelText.setText("Best " + GameProgress.getInstance().getHighLevel());
    }
}
