package quavitro.android.stickyninjagdx.entity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.util.RandomGenerator;

/**
 * Sprite for the enemy moving across the background
 */
public class Enemy extends Ninja {
	
	/** The attack animation(s) can be changed */
	protected State attackState = State.WALKING;
	
	/** Indicates if the attack type should be "unknown" */
	protected boolean unknownColor = false;
	
	/** Indicates if an enemy has made a move as part of its attack */
	protected boolean hasAttacked = false;
	
	/** Indicates if an enemy has been involved in a combative action */
	protected boolean hasCombated = false;
	
	/** If the level is at least this, you can encounter "mystery" types of enemy attacks for which you won't know the specific reaction */
	private static final int MIN_RANDOM_LEVEL = 16;
	
	@Override
	protected void initializeNinja(Stage stage) {
		// Starts at the right edge of the stage, 10 units below the origin scaled by the sprite's
		// Y scale. Z index 99 puts it above lower-indexed actors.
		this.origPosX = stage.getWidth();
		this.origPosY = -10.0f * sprite.getScaleY();
		sprite.setZIndex(99);
	}
	
	/**
	 * Resets the state of the enemy
	 */
	public void reset() {
		hasAttacked = false;
		hasCombated = false;
	}
	
	/**
	 * Affects the display of the enemy and how it will try to attack
	 * @param state The desired attack style of the enemy
	 */
	public void setAttackType(Ninja.State state) {
		attackState = state;
		if (sprite != null) {
			sprite.setColor(state.getColor());
			// Only PUNCHING, KICKING and SLIDING clear the unknown flag. WALKING and JUMPING keep
			// it, so only those can show as an unknown attack.
			if (state == State.PUNCHING || state == State.KICKING || state == State.SLIDING) {
				unknownColor = false;
			}
			if (unknownColor) {
				// Blue overrides the state colour, hiding which counter is needed.
				sprite.setColor(Color.BLUE);
			}
		}
	}
	
	/**
	 * Sets the type of attack randomly, the color indicates what needs to be countered
	 */
	public void setRandomAttackType() {
		// Check to see if they should be told what attack type it is, or let them guess
		unknownColor = Math.random() > GameProgress.getInstance().getRandomCrueltyThreshold();
		// Unknown needs both conditions. Example: a threshold of 0.8 gives about a 20% chance, and
		// only from level 16 up.
		unknownColor &= GameProgress.getInstance().getLevel() >= MIN_RANDOM_LEVEL;
		
		// Limited to the two states that setAttackType leaves marked unknown.
		if (unknownColor) {
			// Make unknown attacks at most be jump or walk
			setAttackType(RandomGenerator.nextInt(0, 2) == 0 ? State.JUMPING : State.WALKING);
		} else {
			// Make known attacks be an index 0-4 inclusive
			setAttackType(State.values()[RandomGenerator.nextInt(0, 5)]);
		}
	}
	
	/**
	 * @return Indicates if the attack type is unknown to you
	 */
	public boolean isUnknownAttackType() {
		return unknownColor;
	}
	
	/**
	 * @return The attack type currently set on the enemy
	 */
	public State getAttackType() {
		return attackState;
	}
	
	/**
	 * @return {@code true} if the enemy has attacked (for reset purposes), {@code false} otherwise
	 */
	public boolean hasAttacked() {
		return hasAttacked;
	}
	
	/**
	 * @return {@code true} if the enemy has been involved in a combative event
	 */
	public boolean hasCombated() {
		return hasCombated;
	}
	
	/**
	 * Sets the combative state of the enemy
	 * @param combated
	 */
	public void setCombated(boolean combated) {
		hasCombated = combated;
	}
	
	/**
	 * Compares position of this enemy with another
	 * @param other Ninja to compare self with for laterality
	 * @return {@code true} if other is behind this sprite, {@code false} if in front
	 */
	public boolean isAhead(Ninja other) {
		return sprite.getX() > other.sprite.getX();
	}
	
	/**
	 * Determines what the counter-attack move for an enemy state is
	 * @return The appropriate counter-attack, {@code null} if no appropriate counter-attack for the current state
	 */
	public State getCounterAttack() {
		State ns = null;
		// States without a case, such as DYING, yield null.
		switch (attackState) {
		case WALKING:
			ns = State.PUNCHING;
			break;
		case PUNCHING:
			ns = State.KICKING;
			break;
		case KICKING:
			ns = State.JUMPING;
			break;
		case JUMPING:
			ns = State.SLIDING;
			break;
		case SLIDING:
			ns = State.JUMPING;
			break;
		}
		return ns;
	}
	
	/**
	 * Uses a wider range than {@link #attack(Ninja)} to determine if this enemy
	 * could counter-attack other, which would require other to attack.
	 * 
	 * @param other Ninja this enemy would be counter-attacking
	 * @return {@code true} if this enemy can counter-attack other, {@code false} otherwise
	 */
	public boolean canCounterAttack(Ninja other) {
		// Normally the distance from the ninja edge to attack radius could be far away
		final float dist = getDistanceFrom(other);
		final boolean ahead = isAhead(other);
		// Example: width 100 at scale 1 gives 33. Walk, punch and kick give 33 × 1.25 × 1.75 ≈ 72.
		// Jump and slide give 33 × 2.5 × 1.25 ≈ 103. That is 1.75× and 1.25× the range used by
		// attack().
		float range = sprite.getWidth() * sprite.getScaleX() * 0.33F;
		switch (attackState) {
		case WALKING:
		case PUNCHING:
		case KICKING:
			range *= 1.25;
			range *= 1.75;
			break;
		case JUMPING:
		case SLIDING:
			range *= 2.5;
			range *= 1.25;
			break;
		}
		// Range will now be more or less a sprite ahead of this, and if not ahead a sprite behind
		return dist <= range || !ahead;
	}
	
	/**
	 * Determines if an attack can be made, and if so causes it
	 * @param other The ninja to use as an anchor for beginning the attack
	 */
	public void attack(Ninja other) {
		// An enemy attacks at most once until reset() clears the flag.
		if (!hasAttacked) {
			// Normally the distance from the ninja edge to attack radius could be far away
			float dist = getDistanceFrom(other);
			// Can't attack unless the target is in the foreground
			final boolean ahead = isAhead(other);
			float range = sprite.getWidth() * sprite.getScaleX() * 0.33F;
			switch (attackState) {
			case WALKING:
			case PUNCHING:
			case KICKING:
				range *= 1.25;
				break;
			case JUMPING:
			case SLIDING:
				range *= 2.5;
				break;
			}
			// Range will now be more or less a sprite ahead of this, and if not ahead a sprite behind
			if (dist <= range || !ahead) {
				// Now initiate the attack
				sprite.setVelocityX(GROUND_SPEED * -2);
				// Snaps to exactly range ahead of the target, so the attack starts at the same
				// spacing however far it moved past that point in the frame.
				sprite.setX(other.sprite.getX() + range);
				setNextState(attackState);
				hasAttacked = true;
				// If in demo mode, also immediately set the counter-move attack
				if (GameProgress.getInstance().isDemoMode()) {
					State ns = getCounterAttack();
					if (ns != null) {
						other.setNextState(ns);
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// Approach speed scales with progress. The sprite is flipped because it moves toward
		// negative x.
		sprite.setVelocityX(GROUND_SPEED * -2 * GameProgress.getInstance().getSpeedScalar());
		sprite.setFlippedHorizontal(true);
		// Also reset back to the default attack type
		setAttackType(attackState);
	}

	@Override
	protected void onKill() {
		// This is invoked on multiple occasions, use the current state as indicator for death motion
		switch (currentState) {
		case WALKING:
		case PUNCHING:
		case KICKING:
		case JUMPING:
			sprite.setVelocityX(GROUND_SPEED * 3);
			break;
		}
	}

	@Override
	protected void setWalkSpeedNormal() {
		// Fire off in the direction of player if making an attack
		if (hasAttacked) {
			sprite.setVelocityX(GROUND_SPEED * -2);
		} else {
			// Regulate speed based on how far the player has progressed
			sprite.setVelocityX(GROUND_SPEED * -2 * GameProgress.getInstance().getSpeedScalar());
		}
	}

	@Override
	protected void setLongAttackSpeedFast() {
		sprite.setVelocityX(GROUND_SPEED * -8);		
	}

	@Override
	protected void setLongAttackSpeedNormal() {
		sprite.setVelocityX(GROUND_SPEED * -2);
	}
	
	@Override
	protected void onDie() {
		sprite.setVelocityX(GROUND_SPEED * 4);
	}
	
	// ##################################
	// # LOAD AND SAVE STATE
	// ##################################
	
	/**
	 * Load state from preferences
	 * @param data The preferences object to use
	 * @param varPrefix A prefix when looking up data values, useful when there's more than one of a given object in a scene
	 */
	@Override
	public void loadState(Preferences data, String varPrefix) {
		super.loadState(data, varPrefix);
		// valueOf throws IllegalArgumentException if the stored name is not a State constant. A
		// missing key keeps the current attack.
		attackState = Ninja.State.valueOf(data.getString(varPrefix + StateConstants.ATTACK_TYPE, attackState.name()));
		// Must be loaded before setAttackType below, so the blue override is restored.
		// setAttackType still clears it for punch, kick and slide.
		unknownColor = data.getBoolean(varPrefix + StateConstants.RANDOM_ATTACK, unknownColor);
		setAttackType(attackState);
		sprite.setAlpha(data.getFloat(varPrefix + StateConstants.ALPHA, sprite.getAlpha()));
		
		// Restart the decomposition effect so that it continues from the loaded state
		if (currentState == State.DYING) {
			decomposer.reset();
			sprite.addAction(decomposer);
		}
		hasAttacked = data.getBoolean(varPrefix + StateConstants.HAS_ATTACKED, hasAttacked);
		hasCombated = data.getBoolean(varPrefix + StateConstants.HAS_COMBATED, hasCombated);
	}
	
	/**
	 * Store state in the preferences
	 * @param data The preferences object to use
	 * @param varPrefix A prefix used for storing data values, useful when there's more than one of a given object in a scene
	 */
	@Override
	public void storeState(Preferences data, String varPrefix) {
		super.storeState(data, varPrefix);
		data.putString(varPrefix + StateConstants.ATTACK_TYPE, attackState.name());
		data.putBoolean(varPrefix + StateConstants.RANDOM_ATTACK, unknownColor);
		data.putBoolean(varPrefix + StateConstants.HAS_ATTACKED, hasAttacked);
		data.putBoolean(varPrefix + StateConstants.HAS_COMBATED, hasCombated);
		data.putFloat(varPrefix + StateConstants.ALPHA, sprite.getAlpha());
		// Writes to storage on every store, once per stored enemy.
		data.flush();
	}
	
	/**
	 * Clears data in the state, resetting it to defaults
	 * @param data The preferences object to use
	 * @param varPrefix A prefix used for storing data values, useful when there's more than one of a given object in a scene
	 */
	@Override
	public void clearState(Preferences data, String varPrefix) {
		super.clearState(data, varPrefix);
		// Must remove every key storeState writes, or stale values survive the clear.
		data.remove(varPrefix + StateConstants.ALPHA);
		data.remove(varPrefix + StateConstants.ATTACK_TYPE);
		data.remove(varPrefix + StateConstants.RANDOM_ATTACK);
		data.remove(varPrefix + StateConstants.HAS_ATTACKED);
		data.remove(varPrefix + StateConstants.HAS_COMBATED);
	}
	
	// ##################################
	// # INTERNAL CLASSES
	// ##################################
	
	private static final class StateConstants {
		/**
		 * Appended to varPrefix. For example, prefix "enemy1" gives "enemy1.AttackType".
		 */
		private static final String ATTACK_TYPE = ".AttackType";
		private static final String RANDOM_ATTACK = ".RandomAttack";
		private static final String HAS_ATTACKED = ".HasAttacked";
		private static final String HAS_COMBATED = ".HasCombated";
		private static final String ALPHA = ".alpha";
	}
}
