/*
 * Input listener whose touchDown returns true for every touch, so scene2d later sends that touch's
 * touchUp here.
 */
package quavitro.android.stickyninjagdx.util;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class InputListenerAdapter extends InputListener {
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
		
		return true;
	}


}
