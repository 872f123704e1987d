package quavitro.android.stickyninjagdx.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Player extends Ninja
{	
	@Override
	protected void initializeNinja(Stage stage) 
    {
		// Centres the sprite on one third of the stage, e.g. 800 / 3 - 128 / 2 = 202.67.
		origPosX = (stage.getWidth() / 3.0f) - (sprite.getScaledWidth() / 2.0f);
    	// e.g. -20 at scale 2.
    	origPosY = -10.0f*sprite.getScaleY();
    	sprite.setColor(Color.BLUE);
    }
	
	@Override
	protected void setLongAttackSpeedFast() {
		//no speed change for the player
	}
	@Override
	protected void setLongAttackSpeedNormal() {
		//no speed change for the player
	}
	@Override
	protected void setWalkSpeedNormal()
	{
		//no speed change for the player
	}
	
	@Override
	protected void onDie()
	{
		//do nothing
	}
	
	@Override
	protected void onKill()
	{
		switch (currentState)
    	{
    		case WALKING:
    		case PUNCHING:
    		case KICKING:
    		case JUMPING:
    			sprite.setVelocityX(-2*GROUND_SPEED);
    			break;
    		// A sliding player stops dead, then falls through to the empty default. DYING keeps
    		// its speed.
    		case SLIDING:
    			sprite.setVelocityX(0);
    		default:
    			break;
    	}
	}
	
	@Override
	protected void onStart()
	{
		//do nothing
	}
	
}
