/*
 * Builds a score breakdown panel with three columns (late, perfect, early), each an image header
 * and a count label. The background starts collapsed horizontally and, after a 0.2 s delay, swings
 * out to full width over 0.25 s. Every header and label starts fully transparent and fades in
 * during that same window, so the panel appears as one piece. The panel's size comes from the
 * background image, and every column is placed relative to it.
 */
package game.fyy.core.component;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;

public class PerformInfrom extends Group{
	public PerformInfrom(int prefect,int early,int late){
		Image bg = new Image(Resource.gameui.findRegion("4_6_prefectbg"));
		bg.setSize(bg.getWidth(), bg.getHeight());
		bg.setOrigin(Align.center);
		bg.setScaleX(0);
		// The panel must take the background's size before any child is placed, because each
		// position below reads getWidth() and getHeight(); with a zero size every column would
		// gather around x = 0.
		setSize(bg.getWidth(), bg.getHeight());
		addActor(bg);
		bg.addAction(Actions.delay(0.2f, Actions.scaleTo(1, 1, 0.25f,Interpolation.swingOut)));
		
		Image lateHeader = new Image(Resource.gameui.findRegion("4_6_perfect3"));
		// Columns sit 150 units either side of the centre, with late on the right. Headers are
		// top-aligned 10 units above the panel's top edge, so they stick out above the background.
		lateHeader.setPosition(getWidth()/2+150, getHeight()+10,Align.top);
		addActor(lateHeader);
		lateHeader.getColor().a = 0;
		lateHeader.addAction(Actions.delay(0.2f, Actions.alpha(1, 0.25f)));
		
		// The count is turned into text once here, so the label shows the value passed in at
		// construction.
		Label scoreLateLabel = new Label(late+"", Resource.labelStyle_bold48);
		scoreLateLabel.setAlignment(Align.center);
		scoreLateLabel.setFontScale(0.75f);
		// Count labels are bottom-aligned 1 unit above the panel's bottom edge, under their header
		// in the same column.
		scoreLateLabel.setPosition(getWidth()/2+150, 1, Align.bottom);
		addActor(scoreLateLabel);
		scoreLateLabel.getColor().a = 0;
		scoreLateLabel.addAction(Actions.delay(0.2f, Actions.fadeIn(0.25f)));
		
		Image perfectHeader = new Image(Resource.gameui.findRegion("4_6_perfect2"));
		perfectHeader.setPosition(getWidth()/2, getHeight()+10,Align.top);
		addActor(perfectHeader);
		perfectHeader.getColor().a = 0;
		perfectHeader.addAction(Actions.delay(0.2f, Actions.alpha(1, 0.25f)));
		
		Label scorePerfectLabel = new Label(prefect+"", Resource.labelStyle_bold48);
		scorePerfectLabel.setAlignment(Align.center);
		scorePerfectLabel.setFontScale(0.75f);
		scorePerfectLabel.setPosition(getWidth()/2, 1, Align.bottom);
		addActor(scorePerfectLabel);
		scorePerfectLabel.getColor().a = 0;
		scorePerfectLabel.addAction(Actions.delay(0.2f, Actions.fadeIn(0.25f)));
		
		
		Image earlyHeader = new Image(Resource.gameui.findRegion("4_6_perfect1"));
		earlyHeader.setPosition(getWidth()/2-150, getHeight()+10,Align.top);
		addActor(earlyHeader);
		earlyHeader.getColor().a = 0;
		earlyHeader.addAction(Actions.delay(0.2f, Actions.alpha(1, 0.25f)));
		
		Label scoreEearlyLabel = new Label(early+"", Resource.labelStyle_bold48);
		scoreEearlyLabel.setAlignment(Align.center);
		scoreEearlyLabel.setFontScale(0.75f);
		scoreEearlyLabel.setPosition(getWidth()/2-150, 1, Align.bottom);
		addActor(scoreEearlyLabel);
		scoreEearlyLabel.getColor().a = 0;
		scoreEearlyLabel.addAction(Actions.delay(0.2f, Actions.fadeIn(0.25f)));
	}
}
