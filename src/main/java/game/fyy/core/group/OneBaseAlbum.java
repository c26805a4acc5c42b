/*
 * Builds a fixed-size album panel: a translucent blue-tinted nine-patch background, whose 312 by
 * 308 size also becomes the group's size, with a disc card image drawn on top of it.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;

public class OneBaseAlbum extends Group {

	protected Image albumCard;
	
	public OneBaseAlbum(){
		Image bg=new Image(new NinePatch(Resource.gameui.findRegion("album_card_bg"), 20, 20, 20, 20));
		bg.setSize(312, 308);
		bg.setColor(82/255f, 112/255f, 184/255f,0.24f);
		setSize(bg.getWidth(), bg.getHeight());
		// A centred origin makes any scale or rotation action pivot around the middle of the
		// panel.
		setOrigin(Align.center);
		addActor(bg);
		
		albumCard=new Image(Resource.gameui.findRegion("album_card_cd"));
		// The card's top-right corner sits 20 in from the right edge and 70 above the top, so the
		// card overhangs the panel, while the group's bounds stay at the background size.
		albumCard.setPosition(getWidth()-20, getHeight()+70,Align.topRight);
		addActor(albumCard);
	}
	
}
