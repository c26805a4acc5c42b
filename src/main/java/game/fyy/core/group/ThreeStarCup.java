/*
 * Shows a song's cup count as three cup images, each a full image laid over a 40%-opacity empty
 * one. Counts below 4 use the score regions at a fixed size. Counts of 4 or more switch to the
 * play_score art and map onto the same three slots by subtracting 3. update re-reads the count and
 * swaps drawables without resizing, and setObtainNum toggles only the full images.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;

public class ThreeStarCup extends BaseCupGroup{

	private Image[] cups=new Image[3];
	private Image[] cupsEmpty=new Image[3];
	
	public ThreeStarCup(int songId){
		super();
		
		int oldNum =UserData.getSongCupNum(songId);
		for (int i = 0; i < 3; i++) {
			if (oldNum < 4) {
				cups[i] = new Image(Resource.gameui.findRegion("4_6_score1"));
				cups[i].setSize(50.4f, 57.6f);
				cupsEmpty[i] = new Image(Resource.gameui.findRegion("4_6_score2"));
				cupsEmpty[i].setSize(50.4f, 57.6f);
			}else {
				cups[i] = new Image(Resource.gameui.findRegion("play_score_03"));
				cupsEmpty[i] = new Image(Resource.gameui.findRegion("play_score_04"));
			}
			cups[i].setPosition((cups[i].getWidth() - 7) * i - 74, 0);
			// The empty image takes the full image's width so that each pair stacks exactly, and
			// adding it first keeps it underneath.
			cupsEmpty[i].setPosition((cups[i].getWidth() - 7) * i - 74, 0);
			addActor(cupsEmpty[i]);
			cupsEmpty[i].getColor().a=0.4f;
			addActor(cups[i]);
		}
		setObtainNum(oldNum,songId);
	}

	@Override
	public void update(SongData songData) {
		int oldNum=UserData.getSongCupNum(songData.getMusicId());
		for (int i = 0; i < 3; i++) {
			if (oldNum < 4) {
				cups[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score1")));
				cupsEmpty[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score2")));
			}else {
				cups[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_03")));
				cupsEmpty[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_04")));
			}
		}
		setObtainNum(oldNum,songData.getMusicId());
	}

	@Override
	public void setObtainNum(int num, int songId) {
		if (num < 4) {
			for (int i = 0; i < 3; i++) {
				if (i+1>num) {
					cups[i].setVisible(false);
				}else {
					cups[i].setVisible(true);
				}
			}
		}else {
			// For example, num 5 shows the first two cups in the second art set, and num 2 shows
			// two cups in the first set.
			for (int i = 0; i < 3; i++) {
				if (i+1>num-3) {
					cups[i].setVisible(false);
				}else {
					cups[i].setVisible(true);
				}
			}
		}
	}
	
	
}
