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
		// Each row is its own group holding the header image, a coloured caption and a score, so a
		// row slides as one unit.
		Group sgrouplate = new Group();
		Image header0 = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		sgrouplate.addActor(header0);
		sgrouplate.setSize(header0.getWidth(), header0.getHeight());
		Label label0 = new Label("LATE",Resource.labelStyle_medium40);
		label0.setAlignment(Align.center);
		label0.setFontScale(0.7f);
		// Caption and score are left-aligned on the header's vertical centre. The x offsets only
		// place the text within the header art.
		label0.setPosition(header0.getX()+4, header0.getY(Align.center), Align.left);
		sgrouplate.addActor(label0);
		label0.setColor(new Color(0.14509805f,0.72156864f,0.99215686f,1));
		
		Label scoreLabel1 = new Label(late+"", Resource.labelStyle_bold48);
		scoreLabel1.setAlignment(Align.center);
		scoreLabel1.setFontScale(0.75f);
		scoreLabel1.setPosition(header0.getX()+192, header0.getY(Align.center), Align.left);
		sgrouplate.addActor(scoreLabel1);
		
		// Every row moves by -370 and then +10, a net -360, so the late row ends at x 0, perfect
		// at 40 and early at 80.
		sgrouplate.setPosition(360, 0);
		sgrouplate.addAction(Actions.sequence(Actions.delay(1.4f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		Group sgrouperfect = new Group();
		Image header = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		sgrouperfect.addActor(header);
		sgrouperfect.setSize(header.getWidth(), header.getHeight());
		Label label = new Label("PERFECT",Resource.labelStyle_medium40);
		label.setAlignment(Align.center);
		label.setFontScale(0.7f);
		label.setPosition(header.getX()-10, header.getY(Align.center), Align.left);
		sgrouperfect.addActor(label);
		label.setColor(new Color(0.96862745f,0.8901961f,0.32156864f,1));
		
		Label scoreLabel = new Label(prefect+"", Resource.labelStyle_bold48);
		scoreLabel.setAlignment(Align.center);
		scoreLabel.setFontScale(0.75f);
		scoreLabel.setPosition(header.getX()+196, header.getY(Align.center), Align.left);
		sgrouperfect.addActor(scoreLabel);
		// Rows stack upward with a 16 gap: late at y 0, perfect at one header height plus 16,
		// early at two heights plus 32.
		sgrouperfect.setPosition(400, header.getHeight()+16);
		sgrouperfect.addAction(Actions.sequence(Actions.delay(1.35f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		Group sgroupEarly = new Group();
		Image header1 = new Image(Resource.gameui.findRegion("4_6_perfect_bg"));
		sgroupEarly.setSize(header1.getWidth(), header1.getHeight());
		sgroupEarly.addActor(header1);
		Label label1 = new Label("EARLY",Resource.labelStyle_medium40);
		label1.setAlignment(Align.center);
		label1.setFontScale(0.7f);
		label1.setPosition(header1.getX()+24, header1.getY(Align.center), Align.left);
		sgroupEarly.addActor(label1);
		label1.setColor(new Color(1,0.19215687f,0.3254902f,1));
		
		Label scoreLabel2 = new Label(early+"", Resource.labelStyle_bold48);
		scoreLabel2.setAlignment(Align.center);
		scoreLabel2.setFontScale(0.75f);
		scoreLabel2.setPosition(header1.getX()+196, header1.getY(Align.center), Align.left);
		sgroupEarly.addActor(scoreLabel2);
		sgroupEarly.setPosition(440, header1.getHeight()*2+32);
		// Delays of 1.3, 1.35 and 1.4 s bring the rows in from the top down, 0.05 s apart.
		sgroupEarly.addAction(Actions.sequence(Actions.delay(1.3f),Actions.moveBy(-370, 0, 0.2f,Interpolation.sineOut),Actions.moveBy(10, 0, 0.2f,Interpolation.sine)));
		
		addActor(sgrouplate);
		addActor(sgrouperfect);
		addActor(sgroupEarly);
		
	}
}
