package quavitro.android.stickyninjagdx.entity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;

import quavitro.android.reuse.entity.AnimatedSprite;
import quavitro.android.reuse.entity.IAnimationListener;
import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.entity.SwitchableSprite;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.util.GameResolutionController;
import quavitro.android.stickyninjagdx.util.IStateStorable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for every fighter: owns the sprite, a state machine (currentState plays, nextState waits
 * its turn) and save/restore of both through Preferences.
 */
public abstract class Ninja implements IGameEntity, IStateStorable{
	
	public enum CombatResult
	{
		/**
		 * Oponent evades our attack
		 */
		WIN,  
		
		/**
		 * We evade oponent's attack
		 */
		LOSE,
		
		/**
		 * We clash with oponent's attack
		 */
		DRAW,  
		
		/**
		 * We collide without harming nor hitting the oponent
		 */
		AVOID 
	}
	
	public enum State
	{
		WALKING (0, STANDARD_DELAY, "gfx/Walking.png", new Color(0f, 0f, 0f, 0.25f)),
		PUNCHING(1, STANDARD_DELAY, "gfx/Punching.png", Color.RED),
		KICKING (2, STANDARD_DELAY,  "gfx/Kicking.png", new Color(0f, 0.9f, 0.1f, 1f)),
		JUMPING (3, STANDARD_DELAY,  "gfx/Jumping.png", Color.YELLOW),
		SLIDING (4, STANDARD_DELAY,  "gfx/Sliding.png", new Color (1f, 0f, 1f, 1f)),
		/**
		 * Dying uses a 66 ms step on every frame.
		 */
		DYING   (5, STANDARD_DELAY*2,    "gfx/Dying.png", new Color(1f, 1f, 1f, 1f));
		
		private final String filename;
		/**
		 * Frames 0..12, each shown once by default. The getters return these arrays themselves,
		 * shared by every ninja, so changes reach them all.
		 */
		private final int[] frames = new int[STANDARD_FINAL_FRAME + 1];
		private final long[] delays = new long[STANDARD_FINAL_FRAME + 1];
		private final Color color;
		
		State(int index, int defaultDelay, String filename, Color color)
		{
			this.filename = filename;
			this.color = color;
			
			for(int j = 0; j < STANDARD_FINAL_FRAME + 1; j++)
			{
				frames[j] = j;
				delays[j] = defaultDelay;
			}
			
			switch(index)
			{
				case 1: //punching
				case 2: //kicking
					// Punch and kick hold frames 5 to 10 at 55 ms instead of 33 ms.
					for(int j = 5; j <= 10; j++)
						delays[j] = HOLD_DELAY;
					break;
				case 3: //jumping
				case 4: //sliding
					// Jump and slide freeze frame 7 for 500 ms.
					delays[7] = FREEZE_DELAY;
					break;
				default:
			}
		}
		
		public String getFilename() {
			return filename;
		}
		public int[] getFrames() {
			return frames;
		}
		public long[] getDelays() {
			return delays;
		}
		public Color getColor() {
			return color;
		}
	}
	
	protected static final float COLLISION_THRESHOLD = 0.33f;
    
    protected static final int FREEZE_DELAY = 500;
    protected static final int HOLD_DELAY = 55;
    protected static final int STANDARD_DELAY = 33;
    protected static final int STANDARD_FINAL_FRAME = 12;
    
    /**
     * Represents default alpha value when the character is displayed
     */
    protected static final float DEFAULT_ALPHA = 0.85f;
    
    /**
     * Represents speed of the ground passing
     */
    protected final static int GROUND_SPEED;
    protected static float SCALE;
    
    static
    {
        switch(GameResolutionController.getInstance().getResolution())
        {
        	case HD: SCALE = 2.0f; break;
        	default: SCALE = 1.0f; break;
        }
        // Integer division, e.g. a width of 1280 gives 128. Read once when the class loads, so the
        // resolution must already be set by then.
        GROUND_SPEED = GameResolutionController.getInstance().getResolution().getWidth()/10;
    }
        
    protected float origPosX;
    protected float origPosY;
	
	protected AlphaAction decomposer;
	
	protected SwitchableSprite sprite;
	protected NinjaAnimationListener animationListener;
	
	protected Lock currentStateLock = new ReentrantLock();
	public State currentState = State.WALKING;
	protected State nextState = State.WALKING;
	
    private int lastFrame; //used to save current frame of animation
    
    @Override
    public void createResources()
    {
        sprite = new SwitchableSprite();
        sprite.setScale(SCALE);
        
        // Each sheet is a 4x4 grid, so 16 cells, of which frames 0..12 are used.
        for(State s : State.values())
        	sprite.addSprite(
        			s, 
        			TextureManager.getInstance().getTexture(s.getFilename()),
                	4,
                	4);
    }
	@Override
	public void addToStage(Stage stage)
	{
        // Listener, original position and fade action must all exist before start(), which uses
        // each of them.
        animationListener = new NinjaAnimationListener();
        
        stage.addActor(sprite);
        sprite.setSprite(State.WALKING);
        initializeNinja(stage);
        // Fades alpha to 0 over 2 seconds. It is only attached when the ninja dies, and leaves
        // the action pool, so removing it never frees it for another actor.
        decomposer = Actions.alpha(0, 2);
        decomposer.setPool(null);
        start();
	}
	
	public void lockState()
	{
		currentStateLock.lock();
	}
	public void unlockState()
	{
		currentStateLock.unlock();
	}
	protected void setCurrentState(Ninja.State newState)
	{
		try{
		currentStateLock.lock();
		this.currentState = newState;
    	sprite.setSprite(currentState);
		}finally
		{
			currentStateLock.unlock();
		}
	}
	/**
	 * A request is dropped silently unless it is DYING or WALKING, we are walking, or the current
	 * animation has reached frame 7. So an attack cannot cancel another attack before its frame 7.
	 */
	public void setNextState(Ninja.State newState)
	{
		//dying has the highest priority
		//idling and walking have lower priority than punching, jumping etc
		//only if neither of those procedes...
    	if(newState == State.DYING || newState == State.WALKING || this.currentState == State.WALKING 
    		|| lastFrame >= 7) //...you can switch if animation is at least at 7th frame
    			this.nextState = newState;
	}

	//called externally
	///////////////////////////////////////////////
	
	public void start()
	{
		sprite.resetPhysics();
		// Stops a fade still running from a previous death.
		sprite.removeAction(decomposer);
		
		setCurrentState(State.WALKING);
		setNextState(Ninja.State.WALKING);
		sprite.setAlpha(DEFAULT_ALPHA);
		sprite.setPosition(origPosX, origPosY);
		
		onStart();
    	sprite.animate(
    			currentState.getDelays(), 
    			currentState.getFrames(),
    			true,
    			animationListener);
    }
	protected abstract void onStart();
	
	public void kill()
	{
		setNextState(Ninja.State.DYING);
		onKill();
	}
	protected abstract void onKill();
	
	public boolean isWalking() { return this.currentState == State.WALKING; }
	public boolean isPunching() { return this.currentState == State.PUNCHING; }
	public boolean isKicking() { return this.currentState == State.KICKING; }
	public boolean isJumping() { return this.currentState == State.JUMPING; }
	public boolean isSliding() { return this.currentState == State.SLIDING; }
	public boolean isDying() { return this.currentState == State.DYING; }
	
	public boolean willBeDying() { return this.nextState == State.DYING; }

	public boolean isDead() 
	{ 
		// True only once the 2-second fade has brought alpha exactly to 0.
		return this.currentState == Ninja.State.DYING && sprite.getAlpha() == 0; 
	}
	/**
	 * True once the right edge of the scaled sprite has passed x = 0.
	 */
	public boolean isGone() { return (sprite.getX() + sprite.getWidth() * sprite.getScaleX()) < 0; }
    
    protected void die()
    {
    	State lastState = currentState;
    	setCurrentState(State.DYING);
    	
    	// After a slide only frame 12 of the dying sheet is shown, for one 33 ms step, without
    	// looping.
    	if(lastState != State.SLIDING)
        	sprite.animate(
        			currentState.getDelays(), 
        			currentState.getFrames(),
        			false,
        			animationListener);
    	else
    	{
    		//after sliding, show only the last dying frame
    		sprite.animate(
    			new long[]{STANDARD_DELAY},
    			new int[]{State.DYING.getFrames()[State.DYING.getFrames().length-1]},
    			false,
    			animationListener);
    	}
    	
    	sprite.resetPhysics();
    	// Slides back at twice ground speed, e.g. -256 when GROUND_SPEED is 128.
    	sprite.setVelocityX(-2*GROUND_SPEED);
    	
    	onDie();
    	
    	// Alpha goes back to 0.85 before the fade. restart() lets the same action run again after
    	// it has already finished once.
    	sprite.setAlpha(DEFAULT_ALPHA);
    	sprite.removeAction(decomposer);
		decomposer.restart();
		sprite.addAction(decomposer);
    }
    protected abstract void onDie();
    /**
     * Called when the dying animation ends; slows the body to ground speed.
     */
    protected void decompose()
    {
    	sprite.setVelocityX(-GROUND_SPEED);
    }

    public float getDistanceFrom(Ninja that)
    {
    	return Math.abs(that.sprite.getX() - this.sprite.getX()); 
    }
    public boolean detectCollision(Ninja that, boolean front) //front == is the other ninja expected ahead of us?
    {
    	float dist = getDistanceFrom(that);
    	boolean rightFront = that.sprite.getX() > this.sprite.getX();
    	// e.g. width 64 at scale 2 gives 128 * 0.33 = 42.24. Equal x counts as "behind", so front
    	// must be false to match.
    	float threshold = sprite.getWidth() * sprite.getScaleX() * COLLISION_THRESHOLD;
    	
    	return (dist < threshold) && (rightFront == front); 
    }
    
    /**
     * One character decides that param limbs hit them
     * Therefore param is seen from our point of view
     * 
     * returns the result of the combat for us
     */  
    public CombatResult calculateCombat(Ninja that)
    {
    	CombatResult result;
    	
    	//those dying are already choreographed to avoid contact//
    	if(that.isDying() || this.isDying())
    	{
    		result = CombatResult.AVOID;
    	}
    	
    	//if we are still WALKING but our nextState is something else
    	//then our next state is what counts in this combat
    	else
    	{
    		// A queued attack already counts while the walk animation is still playing.
    		State actualState = this.currentState;
    		if(this.currentState == State.WALKING && this.nextState != State.WALKING)
    			actualState = this.nextState;
   	
	    	switch (actualState)
	    	{
	    		case WALKING: 
	    			
	    			if(that.isWalking() || that.isSliding())
	    				result = CombatResult.DRAW; //Just bumping into each other
	    			else
	    				result = CombatResult.LOSE; //They can be either kicking/punching or jumping, but in each case they'll kill us
	    			break;
	    			
	    		case PUNCHING:
	    			
	    			if(that.isWalking())
	    				result = CombatResult.WIN; //They step away
	    			else if (that.isPunching() || that.isJumping() || that.isSliding()) //mutual knockout
	    				result = CombatResult.DRAW;
	    			else //they are kicking, which beats our punch
	    				result = CombatResult.LOSE;
	    			break;
	    			
	    		case KICKING:
	    			
	    			if(that.isWalking() || that.isPunching()) //we hit them, they cannot kick us
	    				result = CombatResult.WIN;
	    			else if(that.isSliding() || that.isKicking())
	    				result = CombatResult.DRAW; //mutual knockout
	    			else result = CombatResult.LOSE; //they were jumping, but still they connected on the way
	    			break;
	    			
	    		case JUMPING:
	    			
	    			if(that.isWalking() || that.isKicking()) //we don't care
	    				result = CombatResult.WIN;
	    			else if(that.isPunching()|| that.isJumping())
	    				result = CombatResult.DRAW; //mutual knock out
	    			else if(that.isSliding())
	    				result = CombatResult.AVOID; //We can't usually collide and the result is unpredictable
	    			else
	    			{
	    				assert(false); //forgot to add case!
	    				result = CombatResult.LOSE;
	    			}
	    			break;
	    			
	    		case SLIDING:
	    			
	    			if(that.isWalking() || that.isPunching() || that.isKicking() || that.isSliding())
	    				result = CombatResult.DRAW; //mutual knockout
	    			else if(that.isJumping())
	    				result = CombatResult.AVOID; //they can't really HURT us now
	    			else
	    			{
	    				assert(false); //forgot to add case!
	    				result = CombatResult.LOSE;
	    			}
	    			break;
	    		// Only reachable for DYING, which the branch above already turns into AVOID.
	    		default:
	    			result = CombatResult.DRAW;
	    			break;
	    	}
    	}
    	
    	return result;
    }
    public void resetToOriginalPosition()
    {
    	sprite.setPosition(origPosX, origPosY);
    }
    public float getX(){ return sprite.getX();}
    public float getY(){ return sprite.getY();}
    public void setX(float x){ sprite.setX(x); }
    public void setY(float y){ sprite.setY(y);}
    public void setShaderProgram (ShaderProgram sp)
    {
    	sprite.setShaderProgram(sp);
    }
////////////////////////////////////////////////////////////////////
    
    private class NinjaAnimationListener implements IAnimationListener
    {
    	private void resetVertical()
    	{
    		sprite.setVelocityY(0);
    		sprite.setAccelerationY(0);
    		sprite.setPosition(sprite.getX(), origPosY);
    	}
    	
		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
		{
			//switch right away when leaving walking, or when dying while sliding
			if(	(currentState == State.WALKING && nextState != State.WALKING) ||
				(currentState == State.SLIDING && nextState == State.DYING))
			{
				handleFinalFrame();
			}
			//otherwise update last frame so you get the proper frame of the animation
	    	else
	    	{		
	    		lastFrame = pNewFrameIndex;
    			
    			//if ninja is jumping, then detach from the ground
    			if(isJumping() && pNewFrameIndex == sprite.getFinalFrame() - 12)
    			{
    				sprite.setVelocityY(3.5f * GROUND_SPEED);
            		sprite.setAccelerationY(-4 * GROUND_SPEED);
    			}
    			
    			//if ninja is jumping or sliding, adjust the attack speed
    			if(isJumping() || isSliding()) 
    			{
    				// With a final frame of 12 this window is frames 6 to 10.
    				if(pNewFrameIndex >= sprite.getFinalFrame() - 6 && pNewFrameIndex < sprite.getFinalFrame() - 1)  //crouching or in the air
						setLongAttackSpeedFast();
					else
						setLongAttackSpeedNormal();	
    			}
    			//if you're walking, give the animation normal speed
    			else if(isWalking())
    			{
    				setWalkSpeedNormal();
    			}
			}
		}
		

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite) {
			handleFinalFrame();
		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			handleFinalFrame();	
		}
		
		/**
		 * Runs at loop or animation end, or early when leaving walking. DYING is checked first so
		 * a dying ninja never re-enters the state switch.
		 */
		private void handleFinalFrame()
		{
	    	if(Ninja.this.currentState == State.DYING)
	    	{
	    		Ninja.this.decompose();
	    	}
	    	else if(Ninja.this.nextState == State.DYING)
    		{
	    		resetVertical();
	    		Ninja.this.die();
    		}
    		else
    		{
    			//if next activity is DIFFERENT OR
    			//if the sprite does not end at the standard final frame -> animate
    			if(Ninja.this.currentState != Ninja.this.nextState || 
    			   Ninja.this.sprite.getFinalFrame() != STANDARD_FINAL_FRAME)
    			{	
		    		Ninja.this.setCurrentState(Ninja.this.nextState);
		        	Ninja.this.sprite.animate(
		        			Ninja.this.currentState.getDelays(), 
		        			Ninja.this.currentState.getFrames(),
		        			true,
		        			Ninja.this.animationListener);
    			}
    			// Reset before setNextState so the frame-7 rule starts over. Requesting WALKING is
    			// always accepted, so any stale request is cleared.
    			lastFrame = 0;
    			resetVertical();
	    		Ninja.this.setNextState(State.WALKING);
    		}
		}
		
    }
    
    /**
     *  Hooks for adjusting the animation speed during long attacks and walking.
     */
    protected abstract void setLongAttackSpeedFast();
    protected abstract void setLongAttackSpeedNormal();
    protected abstract void setWalkSpeedNormal();
    
    protected abstract void initializeNinja(Stage stage);
    
    /**
     * Key suffixes; the caller's tag comes first, so several ninjas can share one Preferences.
     */
    private static final class StateConstants
    {
    	private static final String POS_X = ".PosX"; 
        private static final String POS_Y = ".PosY";
        private static final String ACC_X = ".AccX";
        private static final String ACC_Y = ".AccY";
        private static final String VEL_X = ".VelX";
        private static final String VEL_Y = ".VelY";
        
        private static final String CURRENT_STATE = ".currentState";
        private static final String NEXT_STATE = ".nextState";
        private static final String CURRENT_FRAME = ".currentFrame";
    }
    
    @Override
    public void loadState(Preferences data, String tag)
    {
    	sprite.setX(data.getFloat(tag+StateConstants.POS_X, sprite.getX()));
        sprite.setY(data.getFloat(tag+StateConstants.POS_Y, sprite.getY()));
        
        // Saved acceleration and velocity are applied after the reset, so they win over it. Any
        // missing key keeps the current value.
        sprite.resetPhysics();
        
        sprite.setAccelerationX(data.getFloat(tag+StateConstants.ACC_X, sprite.getAccelerationX()));
        sprite.setAccelerationY(data.getFloat(tag+StateConstants.ACC_Y, sprite.getAccelerationY()));
        
        sprite.setVelocityX(data.getFloat(tag+StateConstants.VEL_X, sprite.getVelocityX()));
        sprite.setVelocityY(data.getFloat(tag+StateConstants.VEL_Y, sprite.getVelocityY()));
        
        // valueOf throws IllegalArgumentException for an unknown stored name.
        setCurrentState(State.valueOf(data.getString(tag+StateConstants.CURRENT_STATE, currentState.name())));
        lastFrame = data.getInteger(tag+StateConstants.CURRENT_FRAME, lastFrame);
        // Still subject to the priority rule, which at this point sees the loaded lastFrame.
        setNextState(State.valueOf(data.getString(tag+StateConstants.NEXT_STATE, nextState.name())));
        
        //this is pretty much animate(), but without tampering with sprite state
        sprite.animate(
    			currentState.getDelays(), 
    			currentState.getFrames(),
    			true,
    			animationListener);
        
        //restore proper frame
        sprite.setFrameIndex(lastFrame);
    }
	@Override
	public void storeState(Preferences data, String tag)
	{		
		data.putFloat(tag + StateConstants.POS_X, sprite.getX());
        data.putFloat(tag + StateConstants.POS_Y, sprite.getY());
        
        data.putFloat(tag + StateConstants.VEL_X, sprite.getVelocityX());
        data.putFloat(tag + StateConstants.VEL_Y, sprite.getVelocityY());
        
        data.putFloat(tag + StateConstants.ACC_X, sprite.getAccelerationX());
        data.putFloat(tag + StateConstants.ACC_Y, sprite.getAccelerationY());
        
        data.putInteger(tag + StateConstants.CURRENT_FRAME, lastFrame);
        data.putString(tag + StateConstants.CURRENT_STATE, currentState.name());
        data.putString(tag + StateConstants.NEXT_STATE, nextState.name());
        
        // Written to storage immediately, not held until a later flush.
        data.flush();
	}
	
	@Override
	public void clearState(Preferences data, String tag)
	{
		data.remove(tag + StateConstants.POS_X);
        data.remove(tag + StateConstants.POS_Y);
        data.remove(tag + StateConstants.ACC_X);
        data.remove(tag + StateConstants.ACC_Y);
        data.remove(tag + StateConstants.VEL_X);
        data.remove(tag + StateConstants.VEL_Y);
        data.remove(tag + StateConstants.CURRENT_STATE);
        data.remove(tag + StateConstants.NEXT_STATE);
        data.remove(tag + StateConstants.CURRENT_FRAME);
        data.flush();
	}
	///////////////////////////////////////////////////
}
