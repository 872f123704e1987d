/*
 * Runs one round of play: a player ninja faces a fixed ring of enemies, and each enemy is reused
 * once it is defeated or gone, with scoring, achievements, a counter-attack hint on early levels,
 * and pause, resume and save handling. An Actor on the stage drives each frame. It enforces the
 * demo limit, reuses enemies, lets each enemy attack, and turns collisions into points, level
 * progress, kills and achievements. Progress and style live in the GameProgress and GameSettings
 * singletons and are saved in a Preferences file chosen by expert mode. gameExecutionState moves
 * between CREATED, RUNNING, PAUSED and OVER, and touch, controller and system pause events branch
 * on it.
 */
package quavitro.android.stickyninjagdx.view.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.util.shaders.AlphaReplacementShaderProgram;
import quavitro.android.reuse.util.shaders.ColorReplacementShaderProgram;
import quavitro.android.reuse.util.shaders.DefaultSpriteBatchShaderProgram;
import quavitro.android.reuse.view.screen.AbstractGameScreen;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjagdx.control.NinjaController;
import quavitro.android.stickyninjagdx.entity.Enemy;
import quavitro.android.stickyninjagdx.entity.GameBackground;
import quavitro.android.stickyninjagdx.entity.Ninja;
import quavitro.android.stickyninjagdx.entity.Player;
import quavitro.android.stickyninjagdx.entity.overlay.AchievementOverlay;
import quavitro.android.stickyninjagdx.entity.overlay.ControlOverlay;
import quavitro.android.stickyninjagdx.entity.overlay.MenuButtonOverlay;
import quavitro.android.stickyninjagdx.entity.overlay.PauseScreenOverlay;
import quavitro.android.stickyninjagdx.entity.overlay.ScoreEventOverlay;
import quavitro.android.stickyninjagdx.entity.overlay.StatusOverlay;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.model.state.GameSettings;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

public class GameScreen extends AbstractGameScreen<StickyNinjaGame> implements NinjaController.NinjaControllerListener {

	/**
	 * Preference keys for the saved mid-game snapshot. Enemy and player keys get their index or
	 * role appended.
	 */
	private static final class StateConstants {
		private static final String GAME_IN_PROGRESS = "gameInProgress";
		private static final String CURRENT_LEVEL = "currentLevel";
		private static final String PARTIAL_LEVEL = "partialLevel";
		private static final String CURRENT_SCORE = "currentScore";
		private static final String PLAYER_TAG = "player";
		private static final String CURRENT_ACHIEVEMENTS = "currentAchievements";
		private static final String ENEMY_TAG = "enemy";
		private static final String EXPERT_MODE = "expertMode";
	}

	/**
	 * Alpha values for the teaching hint. DIM_BUTTON is the target alpha when an enemy first
	 * becomes the hinted one, raised to 1 once it can be counter-attacked, and VERY_DIM_BUTTON is
	 * the fade alpha passed in both cases.
	 */
	private static final float DIM_BUTTON = 0.65f;
	private static final float VERY_DIM_BUTTON = 0.05f;
	/**
	 * Preference file names. pref picks EXPERT_PREF in expert mode, so normal and expert games
	 * keep separate saves and settings.
	 */
	private static final String NORMAL_PREF = "DATA";
	private static final String EXPERT_PREF = "EXPDATA";
	/**
	 * Demo play ends as soon as the level reaches 64.
	 */
	private static final int MAX_DEMO_LEVEL = 64;
	/**
	 * Levels 1 to 4 are teaching levels with a hinted next enemy, and level 5 shows the
	 * teaching-disabled message.
	 */
	public static final int MAX_HELP_LEVEL = 4;
	private static int ENEMIES = 0;
	private static final float ENEMY_GAP;
	static{
		switch(GameResolutionController.getInstance().getResolution()){
		case HD:
			ENEMIES = 5;
			break;
		default:
			ENEMIES = 4;
			break;
		}
		ENEMY_GAP = GameResolutionController.getInstance().getResolution().getWidth() * 0.4f;
	}
	
	/**
	 * Added to the stage so its act runs on every stage update. The whole per-frame game logic
	 * happens there.
	 */
	private class StickyNinjaGameUpdateHandler extends Actor{
		
		/**
		 * Makes the level 5 message and enemy re-spread happen once, and lets it be cleared once
		 * play moves past that point.
		 */
		boolean showingNoHelpMessage = false;

		@Override
		public void act(float delta) {
			if(GameProgress.getInstance().isDemoMode() && GameProgress.getInstance().getLevel() >= MAX_DEMO_LEVEL){
				endGame("End of Demo", false, false);
			}else{
				// Every entity is locked before handleUpdate and unlocked after, so all of this
				// frame's changes happen between the two.
				for(int i = 0; i < enemy.length; i++){
					enemy[i].lockState();
				}
				player.lockState();
				handleUpdate();
				for(int i = 0; i < enemy.length; i++){
					enemy[i].unlockState();
				}
				player.unlockState();
			}
		}

		private void handleUpdate() {
			if(!GameProgress.getInstance().isDemoMode()){
				// On reaching level 5 with no partial progress, every enemy is respawned and
				// pushed ahead by spacing*(i+1), so even the first one starts a full spacing
				// further out.
				if(!showingNoHelpMessage && (GameProgress.getInstance().getLevel() == MAX_HELP_LEVEL + 1) && GameProgress.getInstance().getPartialLevel() == 0f){
					showingNoHelpMessage = true;
					statusOverlay.setMessage("Level " + GameProgress.getInstance().getLevel(), "Teaching Mode Disabled");
					float spacing = calculateEnemySpacing();
					for(int i = 0; i < enemy.length; i++){
						regenerateEnemy(i, false);
						enemy[i].setX(enemy[i].getX() + spacing * (i + 1));
					}
				}
				// Clears the message once any partial progress is made on level 5 or a later level
				// is reached.
				if(showingNoHelpMessage && ((GameProgress.getInstance().getLevel() > MAX_HELP_LEVEL + 1) || GameProgress.getInstance().getPartialLevel() > 0)){
					showingNoHelpMessage = false;
					statusOverlay.setMessage("", "");
				}
			}
			// Enemies are recycled only while the player is not dying or about to die, so no new
			// enemies are placed during a death.
			if(!player.isDying() && !player.willBeDying()){
				for(int i = 0; i < enemy.length; i++){
					if(enemy[i].isGone() || enemy[i].isDead()){
						regenerateEnemy(i, true);
					}
				}
			}
			if(player.isDead()){
				endGame("Game Over", true, true);
			}else{
				// A negative nextEnemy means no enemy is hinted. On teaching levels this picks the
				// closest one, and past them it just keeps -1.
				if(nextEnemy < 0){
					setNextEnemy();
				}
				for(int i = 0; i < enemy.length; i++){
					enemy[i].attack(player);
					// The hinted enemy's counter controls rise to full alpha as soon as a
					// counter-attack is possible.
					if(GameProgress.getInstance().getLevel() <= MAX_HELP_LEVEL && i == nextEnemy){
						if(enemy[i].canCounterAttack(player)){
							setCounterAttackControlAlpha(enemy[i], 1f, VERY_DIM_BUTTON);
						}
					}
				}
				for(int i = 0; i < enemy.length; i++){
					// hasCombated stops an enemy that still overlaps the player from being scored
					// or killed again on later frames.
					if(!enemy[i].hasCombated() && player.detectCollision(enemy[i], true)){
						Ninja.CombatResult result = player.calculateCombat(enemy[i]);
						switch(result){
						case AVOID:
							handleAvoid(i);
							handleDefeatEnemyAchievement(i);
							break;
						// A draw still awards win points before both ninjas are killed.
						case DRAW:
							handleWin(i);
							player.kill();
							enemy[i].kill();
							break;
						case LOSE:
							player.kill();
							break;
						case WIN:
							handleWin(i);
							enemy[i].kill();
							handleDefeatEnemyAchievement(i);
							break;
						}
						enemy[i].setCombated(true);
						// The hint moves to the next index around the ring. For example, with 4
						// enemies, enemy 3 is followed by enemy 0.
						setNextEnemy((i + 1) % enemy.length);
					}
				}
			}
		}

	}

	private String pref = NORMAL_PREF;
	private GameBackground background;
	protected Player player;
	protected Enemy[] enemy;
	/**
	 * -1 when no enemy is hinted.
	 */
	protected int nextEnemy = -1;
	private ControlOverlay controlOverlay;
	private AchievementOverlay achievementOverlay;
	private StatusOverlay statusOverlay;
	private ScoreEventOverlay scoreOverlay;
	private PauseScreenOverlay pauseOverlay;
	private MenuButtonOverlay menuButtonOverlay;
	private InputListener listener;

	/**
	 * Creates the entities and overlays only. Their resources and stage placement happen in show.
	 * The menu button overlay exists only on iOS.
	 */
	public GameScreen(StickyNinjaGame game) {
		super(game);
		GameProgress.getInstance().reset();
		background = new GameBackground();
		player = new Player();
		enemy = new Enemy[ENEMIES];
		for(int i = 0; i < enemy.length; i++){
			enemy[i] = new Enemy();
			enemy[i].setRandomAttackType();
		}
		controlOverlay = new ControlOverlay();
		achievementOverlay = new AchievementOverlay();
		statusOverlay = new StatusOverlay();
		scoreOverlay = new ScoreEventOverlay();
		pauseOverlay = new PauseScreenOverlay();
		if(PlatformRevolver.getInstance().getPlatform() == PlatformRevolver.PlatformType.IOS){
			menuButtonOverlay = new MenuButtonOverlay();
		}
		// A touch that no other actor has handled counts as a user pause toggle. Returning true
		// claims the touch.
		listener = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(event.isHandled() == false){
					handlePauseEvent(false);
				}
				return true;
			}
		};
	}

	/**
	 * The state is set to CREATED before handleResumeEvent so the saved-game branch can run. pref
	 * is chosen before progress is reset and reloaded from that file.
	 */
	@Override
	public void show() {
		super.show();
		gameExecutionState = GameExecutionState.CREATED;
		pref =  GameProgress.getInstance().isExpertMode() ? EXPERT_PREF : NORMAL_PREF;
		GameProgress.getInstance().reset();
		GameProgress.getInstance().loadState(Gdx.app.getPreferences(pref), "");
		buildHUD();
		buildPauseScreen();
		buildGame();
		wireEvents();
		handleResumeEvent();
		screenCreated();
	}

	/**
	 * Each enemy is reset and then shifted by spacing*i, so they start in a row ahead of the
	 * player. nextEnemy is cleared so a hint is picked on the first update.
	 */
	public void buildGame() {
		background.createResources();
		background.addToStage(stage);
		stage.addActor(new StickyNinjaGameUpdateHandler());
		float spacing = calculateEnemySpacing();
		for(int i = 0; i < enemy.length; i++){
			enemy[i].createResources();
			enemy[i].addToStage(stage);
			enemy[i].setRandomAttackType();
			enemy[i].reset();
			enemy[i].setX(enemy[i].getX() + spacing * i);
		}
		nextEnemy = -1;
		player.createResources();
		player.addToStage(stage);
	}

	/**
	 * Outside demo mode the controls stay hidden until resumeGame shows them. The menu button is
	 * added to both the HUD and the pause screen.
	 */
	private void buildHUD() {
		scoreOverlay.createResources();
		scoreOverlay.addToStage(hud);
		if(menuButtonOverlay != null){
			menuButtonOverlay.createResources();
			menuButtonOverlay.addToStage(hud);
			menuButtonOverlay.addToStage(pauseScreen);
		}
		controlOverlay.createResources();
		controlOverlay.addToStage(hud);
		if(!GameProgress.getInstance().isDemoMode()){
			controlOverlay.setVisible(false);
		}
		achievementOverlay.setVisible(false);
		achievementOverlay.createResources();
		achievementOverlay.addToStage(hud);
		NinjaController.getInstance().registerListener(this);
		statusOverlay.createResources();
		statusOverlay.addToStage(hud);
	}
	
	private void buildPauseScreen(){
		pauseOverlay.createResources();
		pauseOverlay.addToStage(pauseScreen);
	}
	
	/**
	 * The same listener sits on the game stage and the pause screen, so a touch toggles pause from
	 * either.
	 */
	private void wireEvents() {
		stage.addListener(listener);
		pauseScreen.addListener(listener);
	}
	
	/**
	 * Pays level*250 points, for example 750 at level 3. An enemy of unknown attack type instead
	 * pays max(3000, score/3), for example 4000 at a score of 12000. It adds 0.1 level.
	 */
	private void handleAvoid(int targetEnemy){
		long points = GameProgress.getInstance().getLevel() * 250;
		if(enemy[targetEnemy].isUnknownAttackType()){
			points = Math.max(3000, GameProgress.getInstance().getScore()/3); 
		}
		GameProgress.getInstance().addPoints(points);
		scoreOverlay.setMessage("Avoid\n+" + points);
		GameProgress.getInstance().incrementLevel(0.1f);
		statusOverlay.update();
	}
	
	/**
	 * Pays level times a move multiplier: 1000 for a punch, 100 for a kick and 75 for a jump or
	 * slide. For example, a punch at level 4 pays 4000. A walking player gets nothing and no level
	 * progress. Against an unknown type, a punch pays max(10000, score), at least doubling the
	 * score, and other moves pay max(3000, score/3). Each win adds 0.34 level.
	 */
	private void handleWin(int targetEnemy){
		long points = GameProgress.getInstance().getLevel();
		String attack = "";
		if(player.isPunching()){
			points *= 1000;
			attack = "Punch";
		}else if(player.isKicking()){
			points *= 100;
			attack = "Kick";
		}else if(player.isJumping()){
			points *= 75;
			attack = "Jump";
		}else if(player.isSliding()){
			points *= 75;
			attack = "Slide";
		}else if(player.isWalking()){
			return;
		}
		if(enemy[targetEnemy].isUnknownAttackType()){
			if(player.isPunching()){
				points = Math.max(10000, GameProgress.getInstance().getScore()); 
			}else{
				points = Math.max(3000, GameProgress.getInstance().getScore()/3); 
			}
		}
		GameProgress.getInstance().addPoints(points);
		scoreOverlay.setMessage(attack + "\n+" + points);
		GameProgress.getInstance().incrementLevel(0.34f);
		statusOverlay.update();
	}
	
	/**
	 * Only the first matching enemy state earns an achievement.
	 */
	private void handleDefeatEnemyAchievement(int targetEnemy){
		Enemy defeated = enemy[targetEnemy];
		if(defeated.isUnknownAttackType()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_RANDOM_NINJA);
		}else if(defeated.isPunching()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_PUNCHING_NINJA);
		}else if(defeated.isKicking()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_KICKING_NINJA);
		}else if(defeated.isJumping()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_JUMPING_NINJA);
		}else if(defeated.isSliding()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_SLIDING_NINJA);
		}else if(defeated.isWalking()){
			GameProgress.getInstance().registerAchievement(Achievement.DEFEAT_STEALTH_NINJA);
		}
	}
	
	/**
	 * Runs on both pause and game end, so reaching a score or level earns it without finishing the
	 * game. Level 16 counts only outside expert mode.
	 */
	private void handleGameAchievements(){
		GameProgress progress = GameProgress.getInstance();
		progress.registerAchievement(Achievement.PLAY_GAME);
		if(progress.getScore() > 0){
			progress.registerAchievement(Achievement.SCORE_POINTS);
		}
		if(progress.getScore() >= 1000000){
			progress.registerAchievement(Achievement.SCORE_MILLION);
		}
		if(progress.getScore() == GameProgress.MAX_SCORE){
			progress.registerAchievement(Achievement.GET_MAX_SCORE);
		}
		if(progress.getLevel() >= 16 && !progress.isExpertMode()){
			progress.registerAchievement(Achievement.REACH_LEVEL_16);
		}
		if(progress.getLevel() >= 20){
			progress.registerAchievement(Achievement.REACH_LEVEL_20);
		}
		if(progress.getLevel() >= 25){
			progress.registerAchievement(Achievement.REACH_LEVEL_25);
		}
		if(progress.getLevel() >= 30){
			progress.registerAchievement(Achievement.REACH_LEVEL_30);
		}
		if(progress.getLevel() >= 35){
			progress.registerAchievement(Achievement.REACH_LEVEL_35);
		}
		if(progress.getLevel() >= 40){
			progress.registerAchievement(Achievement.REACH_LEVEL_40);
		}
	}
	
	/**
	 * The spacing is the gap times (1 + speedScalar/2). For example, a gap of 320 and a scalar of
	 * 1 give 480.
	 */
	private float calculateEnemySpacing(){
		return ENEMY_GAP + (ENEMY_GAP/2) * GameProgress.getInstance().getSpeedScalar();
	}
	
	/**
	 * With enforceGap, the enemy is placed at the largest x + spacing among enemies that are
	 * neither dead nor dying, including itself if it qualifies, or at 0 if none qualify.
	 */
	private void regenerateEnemy(int targetEnemy, boolean enforceGap){
		enemy[targetEnemy].setRandomAttackType();
		enemy[targetEnemy].reset();
		enemy[targetEnemy].start();
		if(enforceGap){
			float maxX = 0f;
			float spacing = calculateEnemySpacing();
			for (int i = 0; i < enemy.length; i++) {
				float calcX = enemy[i].getX() + spacing;
				if(!enemy[i].isDead() && !enemy[i].isDying()){
					if(calcX > maxX){
						maxX = calcX;
					}
				}
			}
			enemy[targetEnemy].setX(maxX);
		}
	}
	
	/**
	 * resumeGame runs first, which outside demo mode removes the saved snapshot. Progress is then
	 * reset and a fresh row of enemies is laid out.
	 */
	private void restartGame(){
		resumeGame();
		GameProgress.getInstance().reset();
		statusOverlay.update();
		player.start();
		float spacing = calculateEnemySpacing();
		for(int i = 0; i < enemy.length; i++){
			regenerateEnemy(i, false);
			enemy[i].setX(enemy[i].getX() + spacing * i);
		}
		setNextEnemy();
	}
	
	/**
	 * The OVER state is set first, so a later touch restarts the game. Achievements are registered
	 * before any store so the stored data includes them.
	 */
	private void endGame(String endGameString, boolean recordScore, boolean showAd){
		gameExecutionState = GameExecutionState.OVER;
		handleGameAchievements();
		// Score progress is written only for endings that record the score.
		if(recordScore){
			GameProgress.getInstance().storeState(Gdx.app.getPreferences(pref), "");
		}
		statusOverlay.setMessage("", "");
		statusOverlay.update();
		achievementOverlay.setShownAchievements(GameProgress.getInstance().getAchievements());
		controlOverlay.setVisible(false);
		pauseOverlay.setMessage(endGameString, "Touch to Start New Game");
		doPause();
		if(showAd){
			PlatformRevolver.getInstance().registerAdEvent();
		}
	}
	
	private void pauseGame(String message){
		gameExecutionState = GameExecutionState.PAUSED;
		statusOverlay.setMessage("", "");
		pauseOverlay.setMessage(message, "Touch to Continue");
		controlOverlay.setVisible(false);
		handleGameAchievements();
		achievementOverlay.setShownAchievements(GameProgress.getInstance().getAchievements());
		doPause();
	}
	
	/**
	 * Outside demo mode the saved snapshot is cleared, so gameInProgress reads false until the
	 * next system pause stores it again.
	 */
	private void resumeGame(){
		gameExecutionState = GameExecutionState.RUNNING;
		if(GameProgress.getInstance().isDemoMode()){
			statusOverlay.setMessage("Demo Mode", "Touch to Pause");
		}else{
			clearState();
		}
		controlOverlay.setVisible(!GameProgress.getInstance().isDemoMode());
		achievementOverlay.setVisible(false);
		doResume();
	}
	
	/**
	 * Cycles BLOB to GLOW to STROKE and back to BLOB, saves the choice to the current pref file,
	 * and applies it at once.
	 */
	public void toggleGameStyle(){
		switch(GameSettings.getInstance().getGameStyle()){
		case BLOB:
			GameSettings.getInstance().setGameStyle(GameSettings.GameStyle.GLOW);
			break;
		case GLOW:
			GameSettings.getInstance().setGameStyle(GameSettings.GameStyle.STROKE);
			break;
		case STROKE:
			GameSettings.getInstance().setGameStyle(GameSettings.GameStyle.BLOB);
			break;
		}
		GameSettings.getInstance().storeState(Gdx.app.getPreferences(pref), "");
		applyGameStyle();
	}
	
	/**
	 * Maps each style to a shader and gives the same shader to the player and every enemy.
	 */
	private void applyGameStyle(){
		ShaderProgram shader = null;
		switch(GameSettings.getInstance().getGameStyle()){
		case BLOB:
			shader = ColorReplacementShaderProgram.getInstance();
			break;
		case GLOW:
			shader = AlphaReplacementShaderProgram.getInstance();
			break;
		case STROKE:
			shader = DefaultSpriteBatchShaderProgram.getInstance();
			break;
		}
		player.setShaderProgram(shader);
		for(Enemy current: enemy){
			current.setShaderProgram(shader);
		}
	}
	
	/**
	 * The listener is re-registered here because a system pause removes it. For a saved game,
	 * endGame runs first without storing, then the snapshot is loaded, and pauseGame leaves the
	 * state PAUSED with a reload message.
	 */
	@Override
	public void handleResumeEvent() {
		GameSettings.getInstance().loadState(Gdx.app.getPreferences(pref), "");
		applyGameStyle();
		NinjaController.getInstance().registerListener(this);
		if(GameProgress.getInstance().isDemoMode()){
			resumeGame();
		}else if(gameExecutionState == GameExecutionState.CREATED && gameInProgress()){
			endGame("", false, false);
			loadState();
			statusOverlay.update();
			pauseGame("Game Reloaded");
		}else if(gameExecutionState == GameExecutionState.CREATED){
			resumeGame();
		}else if(gameExecutionState == GameExecutionState.PAUSED){
			pauseGame("Game Paused");
		}else if(gameExecutionState == GameExecutionState.OVER){
			endGame("Game Over", false, false);
		}
	}
	
	@Override
	public boolean isPaused() {
		return gameExecutionState == GameExecutionState.PAUSED;
	}

	/**
	 * On a system pause the controller listener is dropped, and a snapshot is stored only for a
	 * live non-demo game. On a user toggle, CREATED or OVER restarts, RUNNING pauses or ends a
	 * dying game, and PAUSED resumes.
	 */
	@Override
	public void handlePauseEvent(boolean fromSystem) {
		if(fromSystem){
			NinjaController.getInstance().removeListener(this);
			if(GameProgress.getInstance().isDemoMode()){
				pauseGame("Game Paused");
			}else if(player.isDead() || player.isDying() || gameExecutionState == GameExecutionState.OVER){
				endGame("Game Over", true, false);
			}else{
				pauseGame("Game Paused");
				storeState();
			}
		}else{
			switch(gameExecutionState){
			default:
				restartGame();
				break;
			case RUNNING:
				if(player.isDying() || player.isDead()){
					endGame("Game Over", true, true);
				}else{
					pauseGame("Game Paused");
				}
				break;
			case PAUSED:
				resumeGame();
				break;
			}
		}
	}

	/**
	 * The style toggle always works. In demo mode, or while paused or over, any other action acts
	 * like a touch. Otherwise it queues the player's next move, but only while the player is alive
	 * and not about to die.
	 */
	@Override
	public void onControlAction(NinjaController.Action action) {
		if(action == NinjaController.Action.TOGGLE_STYLE){
			toggleGameStyle();
		}else{
			if(GameProgress.getInstance().isDemoMode() || gameExecutionState == GameExecutionState.PAUSED || gameExecutionState == GameExecutionState.OVER){
				handlePauseEvent(false);
			}else if(!player.isDead() && !player.isDying() && !player.willBeDying()){
				switch(action){
					case JUMP:
						player.setNextState(Ninja.State.JUMPING);
						break;
					case KICK:
						player.setNextState(Ninja.State.KICKING);
						break;
					case PUNCH:
						player.setNextState(Ninja.State.PUNCHING);
						break;
					case SLIDE:
						player.setNextState(Ninja.State.SLIDING);
						break;
					default:
						break;
					}
			}
		}
	}
	
	/**
	 * Hints the closest enemy that is ahead and not yet fought. If none qualifies, nextEnemy stays
	 * as it was.
	 */
	public void setNextEnemy(){
		if(GameProgress.getInstance().getLevel() <= MAX_HELP_LEVEL){
			int enemyIndex = -1;
			float minDistance = Float.MAX_VALUE;
			for(int i = 0; i < enemy.length; i++){
				if(!enemy[i].hasCombated() && enemy[i].isAhead(player)){
					float distance = enemy[i].getDistanceFrom(player);
					if(distance < minDistance){
						enemyIndex = i;
						minDistance = distance;
					}
				}
			}
			if(enemyIndex >= 0){
				setNextEnemy(enemyIndex);
			}
		}else{
			nextEnemy = -1;
			controlOverlay.setAlpha(1f);
		}
	}
	
	/**
	 * Past the teaching levels, this resets the hint and full alpha only once, while nextEnemy is
	 * still set.
	 */
	public void setNextEnemy(int i){
		if(GameProgress.getInstance().getLevel() <= MAX_HELP_LEVEL){
			nextEnemy = i;
			setCounterAttackControlAlpha(enemy[i], DIM_BUTTON, VERY_DIM_BUTTON);
		}else if(nextEnemy >= 0){
			nextEnemy = -1;
			controlOverlay.setAlpha(1f);
		}
	}
	
	/**
	 * Counters are slide for a jumping enemy, jump for a kicking or sliding one, kick for a
	 * punching one, and punch, kick or jump for a walking one. Any other attack type leaves the
	 * alphas unchanged.
	 */
	public void setCounterAttackControlAlpha(Enemy e, float targetAlpha, float fadeAlpha){
		switch(e.getAttackType()){
		case JUMPING:
			controlOverlay.setAlphaConditional(targetAlpha, fadeAlpha, NinjaController.Action.SLIDE);
			break;
		case KICKING:
			controlOverlay.setAlphaConditional(targetAlpha, fadeAlpha, NinjaController.Action.JUMP);
			break;
		case PUNCHING:
			controlOverlay.setAlphaConditional(targetAlpha, fadeAlpha, NinjaController.Action.KICK);
			break;
		case SLIDING:
			controlOverlay.setAlphaConditional(targetAlpha, fadeAlpha, NinjaController.Action.JUMP);
			break;
		case WALKING:
			controlOverlay.setAlphaConditional(targetAlpha, fadeAlpha, NinjaController.Action.PUNCH, NinjaController.Action.KICK, NinjaController.Action.JUMP);
			break;
		}
	}

	/**
	 * True only while a snapshot flag written by storeState remains in the current pref file.
	 */
	public boolean gameInProgress(){
		return Gdx.app.getPreferences(pref).getBoolean(StateConstants.GAME_IN_PROGRESS, false);
	}
	
	private void storeState(){
		storeState(Gdx.app.getPreferences(pref), "");
	}

	/**
	 * Writes nothing in demo mode or for a dead or dying player. Achievements are joined with a
	 * trailing comma, for example "PLAY_GAME,SCORE_POINTS,". The keys are fixed whatever tag is
	 * passed.
	 */
	public void storeState(Preferences data, String tag) {
		if(!GameProgress.getInstance().isDemoMode() && !player.isDead() && !player.isDying()){
			data.putBoolean(StateConstants.GAME_IN_PROGRESS, true);
			data.putInteger(StateConstants.CURRENT_LEVEL, GameProgress.getInstance().getLevel());
			data.putFloat(StateConstants.PARTIAL_LEVEL, GameProgress.getInstance().getPartialLevel());
			data.putLong(StateConstants.CURRENT_SCORE, GameProgress.getInstance().getScore());
			String achievements = "";
			for(Achievement achievement: GameProgress.getInstance().getAchievements()){
				achievements += achievement.name() + ",";
			}
			data.putString(StateConstants.CURRENT_ACHIEVEMENTS, achievements);
			data.putBoolean(StateConstants.EXPERT_MODE, GameProgress.getInstance().isExpertMode());
			data.flush();
			for(int i = 0; i < enemy.length; i++){
				enemy[i].storeState(data, StateConstants.ENEMY_TAG + i);
			}
			player.storeState(data, StateConstants.PLAYER_TAG);
		}
	}
	
	private void loadState(){
		loadState(Gdx.app.getPreferences(pref), "");
	}

	/**
	 * After a reset, the level is raised one step at a time from its reset value to the saved
	 * level, and then the saved partial level is added. For example, a reset level of 1 and a
	 * saved level of 7 take 6 steps.
	 */
	public void loadState(Preferences data, String tag) {
		GameProgress.getInstance().reset();
		int currentLevel = data.getInteger(StateConstants.CURRENT_LEVEL, 1);
		for(int i = GameProgress.getInstance().getLevel(); i < currentLevel; i++){
			GameProgress.getInstance().incrementLevel();
		}
		GameProgress.getInstance().incrementLevel(data.getFloat(StateConstants.PARTIAL_LEVEL, 0f));
		long currentScore = data.getLong(StateConstants.CURRENT_SCORE, 0);
		GameProgress.getInstance().addPoints(currentScore);
		// Splitting the trailing-comma string leaves an empty last part, which the length check
		// skips.
		String[] parts = data.getString(StateConstants.CURRENT_ACHIEVEMENTS, "").split(",");
		for(String part: parts){
			if(part.length() > 0){
				Achievement achievement = Achievement.valueOf(part);
				GameProgress.getInstance().registerAchievement(achievement);
			}
		}
		// The expert flag falls back to false when it is absent.
		GameProgress.getInstance().setExpertMode(data.getBoolean(StateConstants.EXPERT_MODE));
		player.start();
		// Each enemy is respawned first and then overwritten with its saved state.
		for(int i = 0; i < enemy.length; i++){
			regenerateEnemy(i, false);
			enemy[i].loadState(data, StateConstants.ENEMY_TAG + i);
		}
		setNextEnemy();
		player.loadState(data, StateConstants.PLAYER_TAG);
	}
	
	private void clearState(){
		clearState(Gdx.app.getPreferences(pref), "");
	}

	/**
	 * Removes every key that storeState writes, then asks each entity to clear its own keys.
	 */
	public void clearState(Preferences data, String tag) {
		data.remove(StateConstants.GAME_IN_PROGRESS);
		data.remove(StateConstants.CURRENT_LEVEL);
		data.remove(StateConstants.PARTIAL_LEVEL);
		data.remove(StateConstants.CURRENT_SCORE);
		data.remove(StateConstants.CURRENT_ACHIEVEMENTS);
		data.remove(StateConstants.EXPERT_MODE);
		data.flush();
		for(int i = 0; i < enemy.length; i++){
			enemy[i].clearState(data, StateConstants.ENEMY_TAG + i);
		}
		player.clearState(data, StateConstants.PLAYER_TAG);
	}

}
