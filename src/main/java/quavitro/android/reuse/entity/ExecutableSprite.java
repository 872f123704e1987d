/*
 * Draws a texture region as a button. Touch down darkens it and claims the event, and touch up
 * restores white and runs the Runnable.
 */
package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * A button. Nice and clean.
 */
public class ExecutableSprite extends Actor {

	private Runnable runnable;
	private TextureRegion region;

	public ExecutableSprite(TextureRegion r, Runnable run) {
		region = r;
		runnable = run;
		
		// Size follows the region, so a null region throws here.
		setWidth(r.getRegionWidth());
		setHeight(r.getRegionHeight());

		addListener(new ButtonSpriteInputListener());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(region == null)
			return;

		// Saving and restoring the batch color keeps this tint off later draws.
		Color oColor = batch.getColor();

		batch.setColor(getColor());
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(oColor);
	}

	private class ButtonSpriteInputListener extends InputListener {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if(event.getTarget() == ExecutableSprite.this && !event.isHandled()) {
                setColor(0.5f, 0.5f, 0.5f, getColor().a);
                event.handle();
                // Returning true routes the matching touchUp here, and without it run would never
                // fire.
                return true;
            }
            return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            ExecutableSprite.this.setColor(1, 1, 1, getColor().a);
            // run fires on every release this listener receives, with no check that the touch
            // ended inside the actor.
            runnable.run();
        }
    }
}
