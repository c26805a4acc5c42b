/*
 * Shows a song's rating as five stars: the count comes from the saved best score, or is zero if
 * the song was never played, and update2 lights that many stars and dims the rest, then passes the
 * count to setObtainNum.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.util.MethodUtil;

public class FiveStarCup extends BaseCupGroup{

	private Image[] star=new Image[5];
	private int cupPoint;
	public FiveStarCup(int songId){
		super();
		
		int bestScore=UserData.getSongBestScore(songId);
		cupPoint = MethodUtil.getCupPoint2(bestScore);
		if (bestScore == 0) {
			boolean isPlayed = UserData.getSongPlayed(songId);
			if (!isPlayed) {
				cupPoint = 0;
			}
		}	
		for (int i = 0; i < star.length; i++) {
			star[i] = new Image(Resource.gameui.findRegion("4_6_score2"));
			star[i].setSize(50.4f, 57.6f);
			// Stars step 43.4 units apart (50.4 width less a 7 overlap), starting at x -74.
			star[i].setPosition((star[i].getWidth() - 7) * i - 74, 0);
			addActor(star[i]);
		}
		update2(songId);	
		setObtainNum(cupPoint, songId);	
	}

	@Override
	public void update(SongData songData) {
		update2(songData.getMusicId());
	}

	public void update2(int songId) {
		int bestScore=UserData.getSongBestScore(songId);
		cupPoint = MethodUtil.getCupPoint2(bestScore);
		// A zero best score clears the count only when the song also has no play record.
		if (bestScore == 0) {
			boolean isPlayed = UserData.getSongPlayed(songId);
			if (!isPlayed) {
				cupPoint = 0;
			}
		}
		
		for (int i = 0; i < star.length; i++) {
			// For example, cupPoint 3 lights stars 0 to 2 and dims stars 3 and 4 to 40% opacity.
			if (i < cupPoint) {
				star[i].getColor().a=1;
				star[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score1")));
			}else {
				star[i].getColor().a=0.4f;
				star[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("4_6_score2")));
			}
		}
		setObtainNum(cupPoint, songId);
	}

	@Override
	public void setVisbyUnlockId(int unlockuid) {
		super.setVisbyUnlockId(unlockuid);
		// An unlock id of 0 forces the group visible after the base handling.
		if (unlockuid == 0)
			setVisible(true);
	}
	
}
