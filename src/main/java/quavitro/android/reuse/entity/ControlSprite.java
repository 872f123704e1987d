/*
 * Draws a texture region as a control that hands a fixed action value to a controller when
 * touched. Its listener fires on touch down only when this actor is the target and no earlier
 * listener has handled the event. It then tints the sprite half gray, and touch up returns it to
 * white.
 */
package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import quavitro.android.reuse.control.IEntityController;

/**
 * Used usually to make controls.
 */
public class ControlSprite<Action> extends Actor {

    private TextureRegion region;
    private IEntityController<Action> controller;
    private Action action;

	/**
	 *
	 * @param r
	 * @param controller
	 * @param action
	 */
	public ControlSprite(TextureRegion r, IEntityController<Action> controller, Action action) {
        this.region = r;
        this.controller = controller;
        this.action = action;

        // Size comes from the region, so a null region fails here rather than in draw.
        setWidth(r.getRegionWidth());
        setHeight(r.getRegionHeight());

        addListener(new ControlSpriteInputListener());
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(region == null)
            return;
        
        // The batch color is saved and restored so that this tint doesn't carry over to later
        // draws.
        Color oColor = batch.getColor();
        
        batch.setColor(getColor());
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(oColor);
    }
    
    /**
     * Set the opacity.
     */
    public void setAlpha(float a) {
        Color color = this.getColor();
        // The color is replaced only when the alpha actually differs.
        if(color.a != a)
            super.setColor(color.r, color.g, color.b, a);
    }

    public Action getAction() {
        return action;
    }
    
    private class ControlSpriteInputListener extends InputListener {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if(event.getTarget() == ControlSprite.this && !event.isHandled()) {
                controller.onAction(action);
                // The pressed look overwrites red, green and blue, so any custom tint is lost and
                // only alpha survives.
                ControlSprite.this.setColor(0.5f, 0.5f, 0.5f, getColor().a);
                event.handle();
                // Returning true lets this listener receive the touchUp that restores the color.
                return true;
            }
            return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            ControlSprite.this.setColor(1, 1, 1, getColor().a);
        }
    }
}
