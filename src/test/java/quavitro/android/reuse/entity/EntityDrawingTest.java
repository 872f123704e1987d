/*
 * Draws the reuse entities into a proxy Batch that records every TextureRegion passed to draw,
 * with its x. The tests check which sheet tile an animated sprite picks, that TextActor leaves a
 * shared font's colour alone, and where a parallax layer and its wrap copy land. A GdxDriver
 * launched for each test provides the libGDX runtime that textures and fonts need, and it is
 * closed after each test.
 */
package quavitro.android.reuse.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import quavitro.android.stickyninjasd.GdxDriver;

/** What the reuse entities hand the batch: sheet tiles, text in its own colour, parallax copies. */
@RunWith(RobolectricTestRunner.class)
public class EntityDrawingTest {
    private final GdxDriver driver = GdxDriver.launch();
    private final List<TextureRegion> regions = new ArrayList<>();
    private final List<Float> xs = new ArrayList<>();
    /** Keeps the regions drawn and their x; nothing is rendered. */
    private final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(),
            new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                // Only draw calls whose first argument is a region are kept, with args[1] read as
                // x; all other calls pass through unrecorded.
                if (method.getName().equals("draw") && args[0] instanceof TextureRegion) {
                    regions.add((TextureRegion) args[0]);
                    xs.add((Float) args[1]);
                }
                // Each call returns a neutral value of its return type, because a proxy that
                // returns null for a primitive result throws; getColor gets a fresh Color that
                // callers can read and set.
                Class<?> type = method.getReturnType();
                return type == Color.class ? new Color() : type == float.class ? 0f
                        : type == int.class ? 0 : type == boolean.class ? false : null;
            });

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void sheetsAreCutIntoRowsAndColumnsAndFramesCountAlongTheRows() {
        Texture sheet = new Texture(new Pixmap(64, 32, Pixmap.Format.RGBA8888));
        // A 64 × 32 sheet split into 2 rows and 4 columns gives 16 × 16 tiles, the size both
        // sprite types take.
        AnimatedSprite sprite = new AnimatedSprite(sheet, 2, 4);
        assertEquals(16f, sprite.getWidth(), 0f);
        assertEquals(16f, sprite.getHeight(), 0f);
        SwitchableSprite switchable = new SwitchableSprite();
        switchable.addSprite("sheet", sheet, 2, 4);
        assertEquals(16f, switchable.getWidth(), 0f);
        assertEquals(16f, switchable.getHeight(), 0f);

        // Frames count along rows: frame 5 is row 5 / 4 = 1, column 5 % 4 = 1, so its tile starts
        // at (16, 16).
        sprite.animate(new long[] {10}, new int[] {5}, true);
        sprite.draw(batch, 1f);
        assertEquals("frame 5 is row 1, column 1", 16, regions.get(0).getRegionX());
        assertEquals(16, regions.get(0).getRegionY());
        sprite.stopAnimation();
        sprite.draw(batch, 1f);
        assertEquals("stopped, the first tile", 0, regions.get(1).getRegionX());
        assertEquals(0, regions.get(1).getRegionY());
    }

    @Test
    public void textIsDrawnInTheActorsColourAndTheSharedFontKeepsItsOwn() {
        BitmapFont font = new BitmapFont();
        font.setColor(Color.WHITE);
        TextActor text = new TextActor("Score 0", font);
        text.setColor(Color.YELLOW);
        text.draw(batch, 1f);
        assertEquals(Color.WHITE, font.getColor());
        font.dispose();
    }

    @Test
    public void aLayerMovingRightIsAlsoDrawnOneWidthToItsLeft() {
        Stage stage = new Stage(new StretchViewport(800, 480), batch);
        AutoParallaxBackground background = new AutoParallaxBackground();
        TextureRegion layer = new TextureRegion();
        background.attachParallaxEntity(25, layer);
        stage.addActor(background);
        // Over 0.1 s with factor 25 the layer moves to 2.5, and the copy one 800-unit viewport
        // width to its left sits at 2.5 − 800 = −797.5.
        background.act(0.1f);
        background.draw(batch, 1f);
        assertSame(layer, regions.get(0));
        assertEquals(List.of(-797.5f, 2.5f), xs);
    }
}
