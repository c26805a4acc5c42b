/*
 * Builds a three-row score breakdown in which each row slides in from the right. Every row is its
 * own group: the same background region, a coloured caption on the left and the count on the
 * right, both vertically centred. Rows are stacked upward (late at the bottom, then perfect, then
 * early) and start further right the higher they are. After staggered delays they overshoot left
 * and then settle back. The early row moves first and the late row last.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;

public class PerformInfrom2 extends Group{
	public PerformInfrom2(int prefect,int early,int late){
		Group lateRow = new Group();
		Image lateHeader = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		lateRow.addActor(lateHeader);
		lateRow.setSize(lateHeader.getWidth(), lateHeader.getHeight());
		Label lateLabel = new Label("LATE",Resource.labelStyle_medium40);
		lateLabel.setAlignment(Align.center);
		lateLabel.setFontScale(0.7f);
		// The caption offsets (4, -10, 24) differ by row, which shifts each word horizontally
		// relative to its background.
		lateLabel.setPosition(lateHeader.getX()+4, lateHeader.getY(Align.center), Align.left);
		lateRow.addActor(lateLabel);
		lateLabel.setColor(new Color(0.14509805f,0.72156864f,0.99215686f,1));
		
		Label lateScore = new Label(late+"", Resource.labelStyle_bold48);
		lateScore.setAlignment(Align.center);
		lateScore.setFontScale(0.75f);
		lateScore.setPosition(lateHeader.getX()+192, lateHeader.getY(Align.center), Align.left);
		lateRow.addActor(lateScore);
		
		// Each row slides 370 left and then 10 right, a net move of 360. This row ends at x = 0,
		// the perfect row at 400 - 360 = 40 and the early row at 440 - 360 = 80, so the finished
		// rows are staggered.
		lateRow.setPosition(360, 0);
		lateRow.addAction(Actions.sequence(Actions.delay(1.4f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		Group perfectRow = new Group();
		Image perfectHeader = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		perfectRow.addActor(perfectHeader);
		perfectRow.setSize(perfectHeader.getWidth(), perfectHeader.getHeight());
		Label perfectLabel = new Label("PERFECT",Resource.labelStyle_medium40);
		perfectLabel.setAlignment(Align.center);
		perfectLabel.setFontScale(0.7f);
		perfectLabel.setPosition(perfectHeader.getX()-10, perfectHeader.getY(Align.center), Align.left);
		perfectRow.addActor(perfectLabel);
		perfectLabel.setColor(new Color(0.96862745f,0.8901961f,0.32156864f,1));
		
		Label perfectScore = new Label(prefect+"", Resource.labelStyle_bold48);
		perfectScore.setAlignment(Align.center);
		perfectScore.setFontScale(0.75f);
		perfectScore.setPosition(perfectHeader.getX()+196, perfectHeader.getY(Align.center), Align.left);
		perfectRow.addActor(perfectScore);
		// Rows are spaced by one background height plus 16, so the early row sits at twice the
		// height plus 32.
		perfectRow.setPosition(400, perfectHeader.getHeight()+16);
		perfectRow.addAction(Actions.sequence(Actions.delay(1.35f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		Group earlyRow = new Group();
		Image earlyHeader = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		earlyRow.setSize(earlyHeader.getWidth(), earlyHeader.getHeight());
		earlyRow.addActor(earlyHeader);
		Label earlyLabel = new Label("EARLY",Resource.labelStyle_medium40);
		earlyLabel.setAlignment(Align.center);
		earlyLabel.setFontScale(0.7f);
		earlyLabel.setPosition(earlyHeader.getX()+24, earlyHeader.getY(Align.center), Align.left);
		earlyRow.addActor(earlyLabel);
		earlyLabel.setColor(new Color(1,0.19215687f,0.3254902f,1));
		
		Label earlyScore = new Label(early+"", Resource.labelStyle_bold48);
		earlyScore.setAlignment(Align.center);
		earlyScore.setFontScale(0.75f);
		earlyScore.setPosition(earlyHeader.getX()+196, earlyHeader.getY(Align.center), Align.left);
		earlyRow.addActor(earlyScore);
		// Its delay of 1.3 s is the shortest, so this top row starts moving 0.05 s before the
		// perfect row and 0.1 s before the late row.
		earlyRow.setPosition(440, earlyHeader.getHeight()*2+32);
		earlyRow.addAction(Actions.sequence(Actions.delay(1.3f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		// Rows are added bottom to top, so the early row is drawn last and stays on top wherever
		// rows overlap.
		addActor(lateRow);
		addActor(perfectRow);
		addActor(earlyRow);
		
	}
}
