/*
 * Builds a credits screen that scrolls vertically. show puts a dimmed, stretched background on the
 * stage, then fills a two-column subtable through helpers that add headers, images and name-value
 * rows. It wraps that subtable in a scroll pane inside the screen table and adds the menu button
 * before calling screenCreated.
 */
package quavitro.android.stickyninjagdx.view.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.reuse.view.screen.AbstractSDScreen;
import quavitro.android.stickyninjagdx.StickyNinjaGame;

public class CreditsScreen extends AbstractSDScreen<StickyNinjaGame> {

	
	/**
	 * Null until show creates it; every add helper writes into it, so they may only run after
	 * that.
	 */
	private Table subtable;
	
	public CreditsScreen(StickyNinjaGame parent) {
		super(parent);
	}

	
	private void addHeader(String label){
		Label headerLabel = new Label(label, getSkin());
		headerLabel.setFontScale(0.35f);
		headerLabel.setColor(Color.LIGHT_GRAY);
		// Headers span both columns so they centre over the name and value columns.
		subtable.add(headerLabel).colspan(2).align(Align.center);
		subtable.row();
	}
	
	private void addRow(String labelA, String labelB){
		Label nameLabel = new Label(labelA, getSkin());
		Label valueLabel = new Label(labelB, getSkin());
		nameLabel.setFontScale(0.25f);
		valueLabel.setFontScale(0.25f);
		valueLabel.setColor(Color.RED);
		
		subtable.add(nameLabel);
		subtable.add(valueLabel);
		
		subtable.row();
	}
	
	/**
	 * With exactly one value, Java picks the two-String overload above, so this one handles two or
	 * more values.
	 */
	private void addRow(String labelA, String...  labelB){
		Label nameLabel = new Label(labelA, getSkin());
		
		//make a large label
		StringBuilder sb = new StringBuilder();
		// Each value gets two newlines after it and the last pair is then cut, so values A and B
		// become A, a blank line, then B; the cut needs at least one value.
		for(String s : labelB){
			sb.append(s);
			sb.append("\n\n");
		}
		
		//get rid of the last two newlines
		sb.delete(sb.length() - 2, sb.length());
		
		Label valueLabel = new Label(sb.toString(), getSkin());
		nameLabel.setFontScale(0.25f);
		valueLabel.setFontScale(0.25f);
		valueLabel.setColor(Color.RED);
		
		subtable.add(nameLabel);
		subtable.add(valueLabel);
		
		subtable.row();
	}

	private void addImage(String path){
		//get the texture and image
		Texture tex = TextureManager.getInstance().getTexture(path);
		Image img = new Image(tex);
		img.setScaling(Scaling.stretch);

		
		subtable.add(img).colspan(2).align(Align.center);
		subtable.row();
		
	}
	
	@Override
	public void show() {	
		super.show();
		
		//get the texture and image
		Texture tex = TextureManager.getInstance().getTexture("gfx/dojo.png");
		Image backgroundImage = new Image(tex);
		backgroundImage.setScaling(Scaling.stretch);
		backgroundImage.setFillParent(true);
		backgroundImage.setColor(0.35f, 0.35f, 0.35f, 1f);
		stage.addActor(backgroundImage);

						
		
		//create a sub table
		subtable = new Table();
		// Defaults apply to cells added later, so they must be set before any helper runs.
		subtable.defaults().space(25f).spaceTop(15f).spaceBottom(15f).align(Align.top | Align.left);

		
		// An empty header gives a blank spanning row above the title.
		addHeader("");
		addHeader("Sticky Ninja");
		
		addImage("gfx/quavitro.png");
		addImage("gfx/power.png");
		
		addHeader("Artwork");
		addRow("Dojo Background", "Dana Whitcombe", "Riley Ashford");
		addRow("Game Backgrounds", "Riley Ashford");
		addRow("Animations", "Riley Ashford");
		
		addHeader("Development");
		addRow("Developer", "Riley Ashford");
		addRow("Designers", "Riley Ashford", "Morgan Castell");
		addRow("Testers", "Riley Ashford", "Morgan Castell", "Jamie Brookes", "Taylor Renwick", "Casey Linford", "Jordan Pellow", "Avery Stanton");
		
		addHeader("Special Thanks");
		addRow("Patient Wife", "Quinn Ashford");
		
		addHeader("Powered By");
		addRow("Engine", "libGDX", "http://libgdx.badlogicgames.com");
		addRow("Animations", "Stykz", "http://www.stykz.net");
		
		
		//put the table in a scrollpane
		ScrollPane sp = new ScrollPane(subtable);
		// Horizontal scrolling is off and vertical is on, so the long list only moves up and down.
		sp.setScrollingDisabled(true, false);
		getTable().add(sp).expand().fill();
		
		//add menu button
		addMainMenuButton();
		
		screenCreated();
		
		
	}
	

}
