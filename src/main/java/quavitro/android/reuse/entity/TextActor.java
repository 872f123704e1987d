package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 *         
 * Advanced text. 
 */
public class TextActor extends Actor {
	
	public enum Align {LEFT, CENTER, RIGHT}

    private String text;
    private Align align = Align.LEFT;
    private GlyphLayout gLayout = new GlyphLayout();
    /**
     * Its scale and colour are changed only temporarily and put back, so the font can be shared.
     */
    private BitmapFont font;
	
	/**
	 * @param text
	 * @param font
	 */
	public TextActor(String text, BitmapFont font) {
		this.font = font;
		setText(text);
	}
	
	/**
	 * Uses default font.
	 * @param text
	 */
	public TextActor(String text) {
		// Each actor built this way gets its own new default font.
		this(text, new BitmapFont());
	}

    /**
     * Only this one-argument overload measures the text again.
     */
    @Override
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        calculateSize();
    }
	
	/**
	 * Set the text to display.
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
        calculateSize();
	}
	
	/**
	 * @return the text displayed
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Width and height are measured at the font's current scale, not the actor scale;
	 * getScaledWidth and getScaledHeight apply that.
	 */
	private void calculateSize() {
        //set the boundaries
        gLayout.setText(font, text);
        
        setWidth(gLayout.width);
        setHeight(gLayout.height);
	}

    /**
     * Sets the horizontal alignment. This alignment will affect the position that is set with
     * {@link #setPosition(float, float)}.
     * @param align
     */
    public void setAlignment(Align align) {
        this.align = align;
    }
    
	/**
	 * y is shifted by the font ascent measured at the actor's scale; alignment is applied later,
	 * in draw.
	 */
	@Override
	public void setPosition(float x, float y) {
		float scaleOrigX = font.getScaleX();
		float scaleOrigY = font.getScaleY();
		
		font.getData().setScale(getScaleX(), getScaleY());
		
		super.setPosition(x, y - font.getAscent());
		
		font.getData().setScale(scaleOrigX, scaleOrigY);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		//font attributes
		Color c = font.getColor().cpy();
		float scaleOrigX = font.getScaleX();
		float scaleOrigY = font.getScaleY();
		
		//set new attributes
		font.setColor(this.getColor());
        // Applies the actor scale only for this draw.
        font.getData().setScale(getScaleX(), getScaleY());
        
        float x;
        float y;
		
		switch(align) {
        case LEFT:
            x = getX() - getOriginX();
            y = getY() - getOriginY();
            break;

        case CENTER:
            // Shifts left by half the scaled width: width 100 at scale 2 moves the text 100 left,
            // so x marks the centre.
            x = getX() - getOriginX() - getScaledWidth() / 2f;
            y = getY() - getOriginY();
            break;

        case RIGHT:
            // The full scaled width is subtracted, so x marks the right edge.
            x = getX() - getOriginX() - getScaledWidth();
            y = getY() - getOriginY();
            break;

        default:
            return;
        }
        
        font.draw(batch, text, x, y);
		
		//restore attributes
		font.getData().setScale(scaleOrigX, scaleOrigY);
		font.setColor(c);
	}
    
    /**
     * 
     * @return the scaled height
     */
    public float getScaledHeight() {
        return getHeight() * getScaleY();
    }
    
    /**
     * 
     * @return the scaled width
     */
    public float getScaledWidth() {
        return getWidth() * getScaleX();
    }
}
