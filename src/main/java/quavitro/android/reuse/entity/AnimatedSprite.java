package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import quavitro.android.reuse.util.shaders.DefaultSpriteBatchShaderProgram;

/**
 * 
 * AnimatedSprite brings some pretty useful functions that normal Actors don't have
 * <ul>
 * <li>Built in Animation: can manage the annoying animation logic for you with only a function call.</li>
 * <li>Built in Physics: you can set a velocity and an acceleration to the Actor and let him deal with it.</li>
 * <li>Flipping options: you can flip the spite manually without having to recreate every texture region.</li>
 * <li>Custom shader support: pass a shader to the Actor and let him deal with it.</li>
 * </ul>
 */
public class AnimatedSprite extends Actor {
	
	/**
	 * An animation is STARTING only for the one act call after animate or a loop restart; that
	 * call reports frame 0 as changed without spending time.
	 */
	private AnimationState animationState = AnimationState.STOPPED;
    private long[] delays;
    private TextureRegion[][] regions = null;
    private int frameCounter;
    private int[] frames;
    private IAnimationListener animationListener = null;
    private long timeRemaining;
    private boolean loop = false;
    private boolean flippedHorizontal = false;
	private ShaderProgram shader = null;
    private Vector2 velocity, acceleration;
    
    private enum AnimationState {
    	STARTING,
    	ANIMATING,
    	STOPPED;
    	
    	public boolean isAnimating() {
    		return this == STARTING || this == ANIMATING;
    	}
    }
	
	/**
	 * Default constructor.
	 */
    public AnimatedSprite() {
    	velocity = new Vector2();
    	acceleration = new Vector2();
    }
    
    /**
     * Creates a new AnimatedSprite and automatically sets the texture.
     * @see AnimatedSprite#setTexture(Texture,int,int)
     * @param tex
     * @param rows
     * @param cols
     */
    public AnimatedSprite(Texture tex, int rows, int cols) {
    	this();
    	setTexture(tex, rows, cols);
    }
    
    /**
     * Splits the texture in regions according to the number of columns and rows specified.
     * @param tex
     * @param rows
     * @param cols
     */
    public final void setTexture(Texture tex, int rows, int cols) {
        int tileWidth = tex.getWidth() / cols;
        int tileHeight = tex.getHeight() / rows;
        
        setTextureRegions(TextureRegion.split(tex, tileWidth, tileHeight));
    }
    
    /**
     * Automatically called by {@link #setTexture(Texture, int, int)}, can be overridden to customize the way the texture is split.
     * @param regions the splitted texture
     */
    protected void setTextureRegions(TextureRegion[][] regions) {
    	// A new texture always halts the running animation and drops its listener.
    	stopAnimation();
	    // A null or empty grid leaves the sprite with no regions and zero size; otherwise the size
	    // comes from the first tile.
	    if(regions != null && regions.length != 0 && regions[0].length != 0) {
	    	
	    	this.regions = regions;

	        setWidth(regions[0][0].getRegionWidth());
	        setHeight(regions[0][0].getRegionHeight());
	        
	    } else {
	    	this.regions = null;
	    	setWidth(0);
	    	setHeight(0);
	    }
    }

	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		//some default configurations
		boolean frameChanged = false;
		boolean loopFinished = false;
		boolean animationFinished = false;
		
		// Captured before advancing so the frame-changed event can report both the old and the new
		// index.
		int oldFrameIndex = frameCounter;
		
		//clamp large time steps
		if(delta > 0.1)
			delta = 0.01f;
		
		//update physics
		velocity.add(acceleration.x*delta, acceleration.y*delta);
		// Velocity is updated before position, so acceleration already counts this step: with
		// acceleration 10 and delta 0.01, velocity gains 0.1 before the move. Any delta above 0.1
		// s has been cut to 0.01 s.
		setPosition(getX() + velocity.x * delta, getY() + velocity.y * delta);
		
		//animation logic
		if(animationState.isAnimating()) {
			
			// On the starting tick no time is subtracted, so the first frame gets its full delay
			// counted from the next act.
			if(animationState == AnimationState.STARTING) {
				//starting
				frameChanged = true;
				animationState = AnimationState.ANIMATING;
			} else {
				//animating
				timeRemaining -= delta*1000;
			}
			
			// Delays are in milliseconds and the long counter truncates, e.g. 100 - 16.6 leaves
			// 83. A delay of zero or less advances on the same tick, but never more than one frame
			// per act.
			if(timeRemaining <= 0) {
				//next frame
				frameCounter++;
				
				if(frameCounter >= frames.length) {
					//animation end
					
					if(loop) {
						//loop
						frameCounter = 0;
						timeRemaining = delays[frameCounter];
						loopFinished = true;
						// Back to STARTING, so the next act reports frame 0 as changed again
						// before timing it.
						animationState = AnimationState.STARTING;
					} else {
						//last frame continues
						frameCounter = frames.length-1;
						timeRemaining = delays[frameCounter];
						// A one-shot animation rests on its last frame with that frame's delay
						// reloaded.
						animationState = AnimationState.STOPPED;
						animationFinished = true;
					}
				} else {
					//not animation end
					timeRemaining = delays[frameCounter];
					frameChanged = true;
				}
			}
		}
		
		//event dispatcher
		if(animationListener != null) {
			// Only one event is sent per act: finished wins over loop finished, which wins over
			// frame changed.
			if(animationFinished) {
				animationListener.onAnimationFinished(this);
			} else if(loopFinished) {
				animationListener.onAnimationLoopFinished(this);
			} else if(frameChanged) {
				animationListener.onAnimationFrameChanged(this, oldFrameIndex, frameCounter);
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// With no animation, only the top-left tile is drawn, at its own size and the actor
		// position, ignoring scale, rotation and colour.
		if(frames == null || regions == null || frameCounter < 0 || frameCounter >= frames.length) {
			if(regions != null)
				batch.draw(regions[0][0], getX(), getY());
			return;
		}
		
		int frame = frames[frameCounter];
		
        int tileRow = frame / regions[0].length;
        int tileCol = frame % regions[0].length;
        
        Color oColor = batch.getColor();
        
		// Flipping changes the region object itself, so its flip state is matched to this sprite's
		// flag on every draw.
		if(isFlippedHorizontal() != regions[tileRow][tileCol].isFlipX()) {
			regions[tileRow][tileCol].flip(true, false);
		}
		
        if(shader != null)
        	batch.setShader(shader);
        batch.setColor(getColor());
		batch.draw(regions[tileRow][tileCol], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		// The batch colour is put back, but the shader is set to the default instance rather than
		// whatever the batch held before.
		batch.setColor(oColor);
		if(shader != null)
			batch.setShader(DefaultSpriteBatchShaderProgram.getInstance());
	}

	/**
	 * Sets the current frame index.
	 * @param index
	 */
	public void setFrameIndex(int index) {
		frameCounter = index;
		// index must be valid for the delays array; the animation state is not changed.
		timeRemaining = delays[index];
	}

	/**
	 * @return <code>true</code> if there's an animation currently running, <code>false</code> otherwise
	 */
	public boolean isAnimating() {
		return animationState.isAnimating();
	}

    /**
     * Animates the sprite, restarting from the first frame.
     * @param delays the delay for each frame expressed in milliseconds
     * @param frames the indexes of the frames
     * @param loop if true, the animation resets when its loop ends otherwise it stops
     */
	public void animate(long[] delays, int[] frames, boolean loop) {
		animate(delays, frames, loop, null);
	}

	/**
     * Animates the sprite, restarting from the first frame.
	 * @param delays the delay for each frame expressed in milliseconds
	 * @param frames the indexes of the frames
	 * @param loop if true, the animation resets when its loop ends otherwise it stops
	 * @param animationListener the listener to call on certain events
	 */
	public void animate(long[] delays, int[] frames, boolean loop, IAnimationListener animationListener) {
		// Clears the previous listener and state before the new ones are stored.
		stopAnimation();

		this.delays = delays;
		this.frames = frames;
		this.loop = loop;
	    this.animationListener = animationListener;

		frameCounter = 0;
		// delays is indexed by position in frames, so it needs at least as many entries as frames;
		// an empty array throws here.
		timeRemaining = delays[frameCounter];
		
		animationState = AnimationState.STARTING;
	}
	
	/**
	 * Stops the animation.
	 */
	public void stopAnimation() {
		animationState = AnimationState.STOPPED;
	    // A stopped sprite sends no further events until animate is called again.
	    animationListener = null;

	    frameCounter = Integer.MIN_VALUE;
	    timeRemaining = Integer.MIN_VALUE;
	}

	/**
	 * Sets horizontal flipping.
	 * @param flipped
	 */
	public void setFlippedHorizontal(boolean flipped) {
		this.flippedHorizontal = flipped;
	}

	/**
	 * @return true if flipping horizontally is set, false otherwise.
	 */
	public boolean isFlippedHorizontal() {
		return flippedHorizontal;
	}
	
	/**
	 * Shortcut to set opacity.
	 */
	public void setAlpha(float a) {
		Color color = this.getColor();
		this.setColor(color.r, color.g, color.b, a);
	}
	
	/**
	 * Shortcut to get opacity.
	 */
	public float getAlpha() {
		return this.getColor().a;
	}

	/**
	 * Set all physics variables to zero.
	 */
	public void resetPhysics() {
		velocity.set(0, 0);
		acceleration.set(0, 0);
	}

	public void setVelocityX(float velocityX) {
		velocity.x = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		velocity.y = velocityY;
	}
	
	public void setAccelerationX(float accelerationX) {
		acceleration.x = accelerationX;
	}
	
	public void setAccelerationY(float accelerationY) {
		acceleration.y = accelerationY;
	}

	public float getVelocityX() {
		return velocity.x;
	}

	public float getVelocityY() {
		return velocity.y;
	}

	public float getAccelerationX() {
		return acceleration.x;
	}

	public float getAccelerationY() {
		return acceleration.y;
	}
	
	/**
	 * 
	 * @return the index of the final frame
	 */
	public int getFinalFrame() {
		// An index into the frames array, not a tile index; needs a prior animate call.
		return frames.length-1;
	}
	
	/**
	 * Sets a new custom shader or <code>null</code> to use the default one.
	 */
	public void setShaderProgram(ShaderProgram shaderProgram) {
		shader = shaderProgram;
	}
	
	public float getScaledWidth() {
		return getWidth()*getScaleX();
	}
	
	public float getScaledHeight() {
		return getHeight()*getScaleY();
	}
}
