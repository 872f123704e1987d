/*
 * Shows the main menu: a tinted background, a welcome line and a column of tappable labels.
 * addButton turns each label into a button that turns red on press, goes back to its colour on
 * release and then runs its ButtonHandler. The game buttons set the demo and expert flags on
 * GameProgress before switching to the game screen, while the others open platform views or other
 * screens.
 */
package quavitro.android.stickyninjagdx.view.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import quavitro.android.reuse.model.manager.FontManager;
import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.reuse.view.screen.AbstractSDScreen;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.util.InputListenerAdapter;

public class MainMenuScreen extends AbstractSDScreen<StickyNinjaGame> {
	
	
	private interface ButtonHandler {
		public void onButtonPress();
	}
	
	public MainMenuScreen(StickyNinjaGame parent){
		super(parent);
	}
	
	private void addButton(final String text, final Color color, final ButtonHandler listener){
		Table table = super.getTable();
		
		//instantiate the button
		final Label button = new Label(text, new Label.LabelStyle(FontManager.getInstance().getFont("font/Game96.fnt"), color));
		
		//set bindings
		button.addListener(new InputListenerAdapter(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonPressed){
				
				//set the button color to red
				button.setColor(Color.RED);
				// The adapter's true return claims the touch; without it scene2d would not send
				// touchUp and the handler would never run.
				return super.touchDown(event, x, y, pointer, buttonPressed);
			}
			
			// Scene2d delivers touchUp to the listener that claimed the touch wherever the pointer
			// ends, so release restores the colour and runs the handler even off the label.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int buttonPressed){
				
				//set the button color back
				button.setColor(color);
				
				//run the listener code
				listener.onButtonPress();
			}
		});
		
		//style the button
		button.setFontScale(0.375f);
		button.setAlignment(Align.center);

		//add the button		
		table.add(button).size(300f, 40f);
		// Each button takes a fixed 300 by 40 cell on its own row, below the welcome label.
		table.row();
	}
	
	
	@Override
	public void show() {
		super.show();
		
		//get the texture and image
		Texture tex = TextureManager.getInstance().getTexture("gfx/dojo.png");
		Image backgroundImage = new Image(tex);
		backgroundImage.setScaling(Scaling.stretch);
		backgroundImage.setFillParent(true);
		backgroundImage.setColor(0.65f, 0.65f, 0.65f, 1f);
		stage.addActor(backgroundImage);

		
		//get the table
		Table table = super.getTable();
		
		//create welcome label
		Label welcome = new Label("Welcome to Sticky Ninja!", getSkin());
		welcome.setFontScale(0.375f);
		table.add(welcome).spaceBottom(10f);
		table.row();
		
		//add the buttons
		addButton("Play Game", Color.YELLOW, new ButtonHandler(){
			// Both flags are set each time because GameProgress is a singleton that keeps them
			// between games; its reset reads the expert flag and copies the demo flag into the
			// score's demo mark.
			public void onButtonPress(){
				GameProgress.getInstance().setDemoMode(false);
				GameProgress.getInstance().setExpertMode(false);
				parent.setScreen(StickyNinjaGame.ScreenType.GAME_SCREEN);
			}
		});
		
		// With expert mode on, GameProgress.reset advances the level until it reaches 16.
		addButton("Expert Mode", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
				GameProgress.getInstance().setDemoMode(false);
				GameProgress.getInstance().setExpertMode(true);
				parent.setScreen(StickyNinjaGame.ScreenType.GAME_SCREEN);
			}
		});
		
		// Turning demo mode on also marks the score as earned in demo, so storeState keeps no high
		// marks and submits nothing.
		addButton("Demo Mode", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
				GameProgress.getInstance().setDemoMode(true);
				GameProgress.getInstance().setExpertMode(false);
				parent.setScreen(StickyNinjaGame.ScreenType.GAME_SCREEN);
			}
		});
		
		addButton("Achievements", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
                //show the achievements screen
                PlatformRevolver.getInstance().showAchievements();
			}
		});
		
		
		addButton("Leaderboards", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
                //show the leaderboards
                PlatformRevolver.getInstance().showLeaderboard();
			}
		});
		
		
		addButton("Tutorial", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
				parent.setScreen(StickyNinjaGame.ScreenType.TUTORIAL_SCREEN);
			}
		});
		
		
		addButton("Credits", Color.YELLOW, new ButtonHandler(){
			public void onButtonPress(){
				parent.setScreen(StickyNinjaGame.ScreenType.CREDITS_SCREEN);
			}
		});
		
		screenCreated();
		
	}

	

}
