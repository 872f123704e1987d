/*
 * Shows a full-screen splash picture chosen by resolution, fades it in, holds it and fades it out,
 * then moves to the main menu and starts the leaderboard setup. That last step runs from a custom
 * action placed at the end of the image's action sequence.
 */
package quavitro.android.stickyninjagdx.view.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.reuse.view.screen.AbstractVariableResolutionScreen;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

public class SplashScreen extends AbstractVariableResolutionScreen<StickyNinjaGame> {

	
	private Image splashImage;
	
	public SplashScreen(StickyNinjaGame parent){
		super(parent);
	}

	@Override
	public void show() {
		super.show();
		
		//get the resolution
		GameResolutionController.Resolution res = GameResolutionController.getInstance().getResolution();

        //determine the path
        String path;
        // Only HD uses the hd folder; every other resolution falls through to the sd one.
        switch(GameResolutionController.getInstance().getResolution()){
			case HD:
				path = "bgs/hd/";
				break;
			default:
				path = "bgs/sd/";
				break;
        }
		
		//load the splash texture 
		TextureRegion splashRegion = TextureManager.getInstance().loadTextureRegion(path + "splash.png", res.getWidth(), res.getHeight());
		splashImage = new Image(splashRegion);
		splashImage.setScaling(Scaling.stretch);
		splashImage.setFillParent(true);
		// Alpha starts at zero so the fade in begins from invisible.
		splashImage.setColor(1f, 1f, 1f, 0f);

		//set the action on the image
		splashImage.addAction(Actions.sequence(
				Actions.fadeIn(0.75f),
				Actions.delay(1.75f),
				Actions.fadeOut(0.75f),
				new Action(){
					// Runs after 0.75 plus 1.75 plus 0.75, which is 3.25 seconds in all; returning
					// true marks the action finished.
					@Override
					public boolean act(float delta) {
						//we are finished with the splash screen,transition to the main menu
						parent.setScreen(StickyNinjaGame.ScreenType.MAIN_MENU);

                        //initialize the leaderboards
                        PlatformRevolver.getInstance().initLeaderboard();
                        
						return true;
					}
				}
		));
		
		//add the actor
		stage.addActor(splashImage);
		
		screenCreated();
		
	}
	

	
	

}
