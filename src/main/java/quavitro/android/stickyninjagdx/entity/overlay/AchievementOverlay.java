package quavitro.android.stickyninjagdx.entity.overlay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

import java.util.Set;

/**
 * Game entity (visual-only) for showing achievements at the menu screen.
 *
 */
public class AchievementOverlay implements IGameEntity {

    //------------------- Sizing Constants ----------------- //
    /** Scaling factor for using specific drawable assets based on screen size. 0 < factor <= 1.0 */
    static float RESOLUTION_SCALAR;

    static {
        // Runs once when the class loads, so the resolution in effect then fixes the scale for the
        // whole run. PADDING is declared below this block, so it sees the value set here.
        switch (GameResolutionController.getInstance().getResolution()) {
            case HD:
                RESOLUTION_SCALAR = 1.0f;
                break;
            case SD:
            default:
                RESOLUTION_SCALAR = 0.5f;
                break;
        }
    }

    // -------------- Graphical Elements ----------------------- //
    /** Spacing between elements */
    private static final float PADDING = 15f * RESOLUTION_SCALAR;
    /** Actors for the achievement images, indexed by achievement ordinal. */
    Image[] images;
    /** Graphical entity texture assets. */
    private TextureRegion[] textures;

    @Override
    public void createResources() {
        // use facade to load any texture resources
        textures = new TextureRegion[Achievement.values().length];
        // values() is in declaration order, so textures[k] belongs to the achievement with ordinal
        // k. setShownAchievements relies on this.
        int i = 0;
        for (Achievement a : Achievement.values()) {
            textures[i++] = TextureManager
                    .getInstance()
                    .loadTextureRegion("gfx/achievements/" + a.name() + ".png", 128, 128);
        }
    }

    @Override
    public void addToStage(Stage stage) {
        // determine scaling for button placement
        float buttonHeight = textures[0].getRegionHeight() * RESOLUTION_SCALAR;
        float buttonWidth = textures[0].getRegionWidth() * RESOLUTION_SCALAR;

        int rows = 2;
        // Integer division: with 7 achievements, cols is 3, only 6 images are made and images[6]
        // stays null.
        int cols = textures.length / rows;

        // cols / 2 is integer division: with cols 4 the row starts two button widths left of
        // centre, with cols 3 only one.
        float x = stage.getWidth() / 2f - cols / 2 * buttonWidth;
        float y = PADDING;

        images = new Image[textures.length];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Stage y grows upward, so row i = 0 is the bottom row and takes the later
                // indexes. With rows 2 and cols 4, the top row shows 0..3 and the bottom row shows
                // 4..7.
                int index = j + (rows - i - 1) * cols;
                Image img = new Image(textures[index]);
                img.setScale(RESOLUTION_SCALAR);
                img.setPosition(j * buttonWidth + x, i * buttonHeight + y);
                stage.addActor(img);
                images[index] = img;
            }
        }
    }

    /**
     * Updates the visibile achievement images.
     * @param achievements set of {@link Achievement}s that should be shown, others hidden (if
     *                     already set up).
     */
    public void setShownAchievements(Set<Achievement> achievements) {
        // Before addToStage, images is null and the call has no effect.
        if (images != null) {
            for (Achievement a : Achievement.values()) {
                // may be more images than displayed
                if (images[a.ordinal()] != null) {
                    images[a.ordinal()].setVisible(achievements.contains(a));
                }
            }
        }
    }

    public void setVisible(boolean show) {
        if (images != null) {
            for (Image img : images) {
                img.setVisible(show);
            }
        }
    }
}
