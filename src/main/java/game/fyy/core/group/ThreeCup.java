/*
 * Shows a song's cup count as three cup icons layered over three empty placeholders, using a
 * second pair of regions once the count reaches 4. The constructor and update both choose the
 * region pair from UserData.getSongCupNum and then call setObtainNum. setObtainNum decides how
 * many filled cups are visible and whether the whole group is shown.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.fyy.core.Resource;
import game.fyy.core.data.UserData;

public class ThreeCup extends BaseCupGroup
{

	private Image[] cups =new Image[3];
	private Image[] cupsEmpty = new Image[3];
	
	public ThreeCup(int index)
	{
		// Counts below 4 use the 01/02 regions and counts of 4 or more use the 03/04 regions.
		int num = UserData.getSongCupNum(index);
		for (int i = 0; i < 3; i++)
		{
			if (num < 4)
			{
				cups[i] = new Image(Resource.gameui.findRegion("play_score_01"));
				cupsEmpty[i] = new Image(Resource.gameui.findRegion("play_score_02"));
			}
			else
			{
				cups[i] = new Image(Resource.gameui.findRegion("play_score_03"));
				cupsEmpty[i] = new Image(Resource.gameui.findRegion("play_score_04"));
			}
			// Each placeholder is added before its cup, so the filled cup draws on top.
			addActor(cupsEmpty[i]);
			addActor(cups[i]);
		}
		// With cup width w, the middle cup starts at -w/2, the left at -3w/2+30 and the right at
		// w/2-30. Neighbours overlap by 30 and the row stays centred on x 0.
		cups[1].setPosition(-cups[0].getWidth() / 2, 0);
		cups[0].setPosition(-cups[0].getWidth() * 3 / 2 + 30, 0);
		cups[2].setPosition(cups[0].getWidth() / 2 - 30, 0);
		// Placeholders get the same offsets, so every filled cup covers its own slot exactly.
		cupsEmpty[1].setPosition(-cups[0].getWidth() / 2, 0);
		cupsEmpty[0].setPosition(-cups[0].getWidth() * 3 / 2 + 30, 0);
		cupsEmpty[2].setPosition(cups[0].getWidth() / 2 - 30, 0);
		setObtainNum(num, index);
	}

	@Override
	public void update(int songId)  
	{
		int num = UserData.getSongCupNum(songId);
		for (int i = 0; i < 3; i++)
		{
			if (num < 4)
			{
				cups[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_01")));
				cupsEmpty[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_02")));
			}
			else
			{
				cups[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_03")));
				cupsEmpty[i].setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("play_score_04")));
			}
		}
		setObtainNum(num , songId);
	}
	
	@Override
	public void setObtainNum(int num , int id)
	{
		// Within the first tier, a count of 2 shows cups 0 and 1. From 4 upward the shown count is
		// num-3: 4 shows one cup and 6 shows all three.
		if ( num < 4)
		{
			for (int i = 0; i < 3; i++)
			{
				if (i + 1 > num)
				cups[i].setVisible(false);
				else
				cups[i].setVisible(true);
			}
		}
		else
		{
			for(int i =0;i<3;i++){
				if (i + 1 > num - 3)
				cups[i].setVisible(false);
				else
				cups[i].setVisible(true);
			}
		}
		// The group is hidden only when the song was never played and its count is below 1.
		if(!UserData.getSongPlayed(id) && num<1){
			setVisible(false);
		}else{
			setVisible(true);
		}
	}

}
