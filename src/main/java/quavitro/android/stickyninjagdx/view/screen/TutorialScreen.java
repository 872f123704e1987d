/*
 * Builds a scrollable tutorial page over a dimmed dojo background. When shown, it reads its texts
 * from a properties bundle and fills a three-column table in a fixed order, each section a header
 * row followed by either a text block or an animated ninja beside its caption. Sprites made along
 * the way are kept so resume can give each its shader again.
 */
package quavitro.android.stickyninjagdx.view.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.StreamUtils;

import quavitro.android.reuse.entity.SwitchableSprite;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.reuse.util.shaders.AlphaReplacementShaderProgram;
import quavitro.android.reuse.view.screen.AbstractSDScreen;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjagdx.entity.Ninja;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class TutorialScreen extends AbstractSDScreen<StickyNinjaGame> {
    /**
     * Content table inside the scroll pane; it is created in show, so the add helpers below work
     * only after show has started.
     */
    private Table subtable;

    /**
     * Every sprite created by addNinja, kept so resume can reach each one.
     */
    private LinkedList<SwitchableSprite> sprites = new LinkedList<SwitchableSprite>();

    public TutorialScreen(StickyNinjaGame parent) {
        super(parent);
    }

    private void addHeader(String label) {
        Label headerLabel = new Label(label, getSkin());
        headerLabel.setFontScale(0.35f);
        headerLabel.setColor(Color.YELLOW);
        // Spans all three columns so the header sits alone on its row; row() then makes the next
        // cell start a new row.
        subtable.add(headerLabel).colspan(3).align(Align.center);
        subtable.row();
    }

    private void addBlock(String label) {
        Label blockLabel = new Label(label, getSkin());
        blockLabel.setFontScale(0.25f);
        blockLabel.setColor(Color.LIGHT_GRAY);
        subtable.add(blockLabel).colspan(3);
        subtable.row();
    }

    /**
     * Tints the sprite with the colour the state itself supplies.
     */
    public void addNinja(Ninja.State state, String label) {
        addNinja(state, state.getColor(), label);
    }

    public void addNinja(Ninja.State state, Color color, String label) {
        SwitchableSprite sprite = new SwitchableSprite();
        sprites.add(sprite);
        // Every state's texture is registered, not just the shown one, each with the same 4, 4
        // arguments; the requested state is then selected and animated with its own delays and
        // frames.
        for (Ninja.State s : Ninja.State.values()) {
            sprite.addSprite(s, TextureManager.getInstance().getTexture(s.getFilename()),
                    4, 4);
        }
        sprite.setSprite(state);
        sprite.animate(state.getDelays(), state.getFrames(), true, null);
        sprite.setShaderProgram(AlphaReplacementShaderProgram.getInstance());
        sprite.setFlippedHorizontal(true);
        sprite.setColor(color);
        // Sprite and caption fill the first two cells, leaving the third column of these rows
        // empty.
        subtable.add(sprite).align(Align.left);

        Label textLabel = new Label(label, getSkin());
        textLabel.setFontScale(0.25f);
        textLabel.setColor(Color.LIGHT_GRAY);
        subtable.add(textLabel);
        subtable.row();
    }

    @Override
    public void show() {
        super.show();
        Texture tex = TextureManager.getInstance().getTexture("gfx/dojo.png");
        Image backgroundImage = new Image(tex);
        // Stretched over the whole stage and tinted to 0.35 on each colour channel, so the
        // background shows darker behind the text.
        backgroundImage.setScaling(Scaling.stretch);
        backgroundImage.setFillParent(true);
        backgroundImage.setColor(0.35f, 0.35f, 0.35f, 1.0f);
        stage.addActor(backgroundImage);

        subtable = new Table();
        // Each cell gets 5 units of spacing and padding and top-left alignment unless a call
        // overrides it, as addHeader does with centre.
        subtable.defaults().space(5).pad(5).align(Align.topLeft);

        FileHandle rootFileHandle = Gdx.files.internal("bundle/tutorial.properties");
        ResourceBundle labels = null;
        InputStream input = rootFileHandle.read();
        try {
            labels = new PropertyResourceBundle(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(input);
        }

        // Rows appear in the order of these calls; each key must exist in the bundle, or getString
        // throws MissingResourceException.
        addHeader(labels.getString("intro.header"));
        addBlock(labels.getString("intro.body"));
        addHeader(labels.getString("expert.header"));
        addBlock(labels.getString("expert.body"));
        addHeader(labels.getString("stealth.header"));
        addNinja(Ninja.State.WALKING, labels.getString("stealth.body"));
        addHeader(labels.getString("punch.header"));
        addNinja(Ninja.State.PUNCHING, labels.getString("punch.body"));
        addHeader(labels.getString("kick.header"));
        addNinja(Ninja.State.KICKING, labels.getString("kick.body"));
        addHeader(labels.getString("jump.header"));
        addNinja(Ninja.State.JUMPING, labels.getString("jump.body"));
        addHeader(labels.getString("slide.header"));
        addNinja(Ninja.State.SLIDING, labels.getString("slide.body"));
        addHeader(labels.getString("random.header"));
        addNinja(Ninja.State.WALKING, Color.BLUE, labels.getString("random.body"));

        ScrollPane sp = new ScrollPane(subtable);
        // Horizontal scrolling is off and vertical left on, so the long table scrolls only up and
        // down.
        sp.setScrollingDisabled(true, false);
        getTable().add(sp).expand().fill();
        addMainMenuButton();
        getTable().padLeft(50f);
        screenCreated();
    }

    @Override
    public void resume() {
        super.resume();
        // Shader programs are lost with the GL context, so reassign them
        for (SwitchableSprite sp : sprites) {
            sp.setShaderProgram(AlphaReplacementShaderProgram.getInstance());
        }
    }
}
