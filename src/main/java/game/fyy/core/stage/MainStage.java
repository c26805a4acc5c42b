/*
 * Main menu stage with three sections, left (album), mid (song list) and right (settings), chosen
 * by sec. Each section has its own scroll pane under a shared top bar, plus a bottom bar.
 * showSection fades out the outgoing pane and, 0.1 s later, calls updateMode. updateMode toggles
 * visibility, refreshes that section's content, restores alpha and can snap the panes back under
 * the top bar. initAction may start a one-time auto scroll of the mid pane. act advances that
 * scroll each frame until addNewSongCover highlights the target row, and initAction may then
 * request a rating prompt.
 */
package game.fyy.core.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.TipFrame;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.SettingDialog;
import game.fyy.core.group.Album;
import game.fyy.core.group.ContainStage;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.group.MainStageTopBar;

public class MainStage extends BaseStage {

	private Album album;
	private MainGame game;
	/**
	 * showSection and updateMode treat any value other than left or right as mid.
	 */
	private int sec;
	public static final int left = 1, mid = 2, right = 3;
	/**
	 * Signed distance applied per second of act time during the auto scroll. Its sign tells act
	 * which arrival test to use.
	 */
	private float movelenght;
	/**
	 * Target scroll Y of the auto scroll, computed in scrollToNew.
	 */
	private float initHeight;
	/**
	 * Upper limit on the mid pane height used by updateMidScrollPaneGeight.
	 */
	private float minHeight;
	private boolean startscroll;
	private MainStageTopBar topBar;
	private MainStageBottomBar bottomBar;
	private ContainStage midGroup;
	private ScrollPane scrollPaneLeft, scrollPaneMid, scrollPaneRight;
	private SettingDialog settingDialog;
	/**
	 * Must be false for the rate prompt to be asked, and initAction clears it at the end.
	 */
	private boolean firstshow;
	
	public MainStage(MainGame g,Viewport vp, Batch batch) {
		super(g,vp, batch);
		game = g;
	}

	public void showSection(final int sec, final boolean showaction)
	{
		// The previous section is captured before it is overwritten. The fade-out then targets the
		// outgoing pane, and the delayed runnable knows which side mid was entered from.
		final int breforesec = this.sec;
		this.sec = sec;
		
		if (showaction)
		{
				// The outgoing pane drops to 30 below the top bar's bottom edge while fading over
				// 0.1 s. updateMode later restores its alpha, and also its position when reset is
				// true.
				if (breforesec == left)
				scrollPaneLeft.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2, topBar.getY(Align.bottom) - 30, Align.top, 0.1f), Actions.fadeOut(0.1f)));
				else if (breforesec == right)
				scrollPaneRight.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2, topBar.getY(Align.bottom) - 30, Align.top, 0.1f), Actions.fadeOut(0.1f)));
				else
				scrollPaneMid.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2, topBar.getY(Align.bottom) - 30, Align.top, 0.1f), Actions.fadeOut(0.1f)));
			
		}
		if (sec == left)
		{
			// The 0.1 s delay matches the fade, so the switch happens after the outgoing pane has
			// disappeared.
			if (showaction)
			addAction(Actions.delay(0.1f, Actions.run(new Runnable()
							{
								@Override
								public void run()
								{
									updateMode(sec, showaction);
									album.addLineMove(true);
								}
							}
			)));
			else
			updateMode(this.sec, showaction);
		}
		else if (sec == right)
		{
			if (showaction)
			addAction(Actions.delay(0.1f, Actions.run(new Runnable()
							{
								@Override
								public void run()
								{
									updateMode(sec, showaction);
									settingDialog.addLineMove(false);
								}
							}
			)));
			else
			updateMode(this.sec, showaction);
		}
		else
		{
			if (showaction)
			addAction(Actions.delay(0.1f, Actions.run(new Runnable()
							{
								@Override
								public void run()
								{
									updateMode(sec, showaction);
									// Entering mid from left animates the rows with false and from
									// right with true. Re-entering mid from mid adds no row
									// animation.
									if (breforesec == left)
									midGroup.moveLineByLine(false);
									if (breforesec == right)
									midGroup.moveLineByLine(true);
								}
							}
			)));
			else
			updateMode(this.sec, showaction);
		}
		// The bottom bar selection updates at once, not after the delay.
		bottomBar.clearAllSelect(this.sec);
	}

	public void updateMode(int sec, boolean reset)
	{
		if (sec == left)
		{
			scrollPaneMid.setVisible(false);
			scrollPaneRight.setVisible(false);
			scrollPaneLeft.setVisible(true);
			topBar.setVisible(true);
			album.update();
		}
		else if (sec == right)
		{
			scrollPaneMid.setVisible(false);
			scrollPaneRight.setVisible(true);
			scrollPaneLeft.setVisible(false);
			topBar.setVisible(false);
			settingDialog.updateData();
		}
		else
		{
			scrollPaneMid.setVisible(true);
			scrollPaneRight.setVisible(false);
			scrollPaneLeft.setVisible(false);
			topBar.setVisible(false);
			midGroup.updateSongInformation();
		}
		// All three alphas are reset because the fade in showSection leaves the outgoing pane at
		// 0.
		scrollPaneMid.getColor().a = 1;
		scrollPaneRight.getColor().a = 1;
		scrollPaneLeft.getColor().a = 1;
		// Without reset, panes keep any offset they already have, such as the 30 drop from the
		// fade or the 40 shift from visInMain.
		if(reset){
			scrollPaneMid.setPosition(getWidth() / 2, topBar.getY(Align.bottom), Align.top);
			scrollPaneRight.setPosition(getWidth() / 2, topBar.getY(Align.bottom), Align.top);
			scrollPaneLeft.setPosition(getWidth() / 2, topBar.getY(Align.bottom), Align.top);
		}
	}

	public void showSearchResult(ScrollPane sp)
	{
		// The pane is inserted just before topBar in draw order, so the bar draws over the search
		// result pane.
		getRoot().addActorBefore(topBar, sp);
		sp.setPosition(getWidth() / 2, getHeight() - topBar.getHeight(), Align.top);
	}

	public void visInMain(final boolean vis)
	{
		// All panes are made visible first, then showSection with no animation hides every pane
		// except the current one. Each pane then slides up 40 over 0.2 s, undoing the 40 drop made
		// when hiding.
		if (vis) {
			scrollPaneMid.setVisible(vis);
			scrollPaneRight.setVisible(vis);
			scrollPaneLeft.setVisible(vis);
			bottomBar.setVisible(vis);
			showSection(sec, false);
			scrollPaneMid.addAction(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut));
			scrollPaneRight.addAction(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut));
			scrollPaneLeft.addAction(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut));
		} else {
			scrollPaneMid.addAction(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn));
			scrollPaneRight.addAction(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn));
			scrollPaneLeft.addAction(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn));
			// Visibility is cleared only after the 0.2 s slide down, so the slide is seen.
			addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
				@Override
				public void run() {
					scrollPaneMid.setVisible(vis);
					scrollPaneRight.setVisible(vis);
					scrollPaneLeft.setVisible(vis);
					bottomBar.setVisible(vis); 
				}
			})));
		}
	}
	
	@Override
	public boolean keyDown(int keyCode)
	{
		// The back key is swallowed while searching or while a load dialog is open
		if(keyCode==Keys.BACK){
			// The back key closes the search and becomes UNKNOWN, so super.keyDown does not act on
			// it as a back press.
			if(topBar.isSearching())
			{
				topBar.recoverMainPage();
				keyCode=Keys.UNKNOWN;
			}
			if(getRoot().findActor("loaddialog")!=null)keyCode=Keys.UNKNOWN;
		}
		return super.keyDown(keyCode);
	}

	public MainStageTopBar getTopBar()
	{
		return topBar;
	}

	public MainStageBottomBar getBottomBar()
	{
		return bottomBar;
	}
	
	public void updateScrollPane(){
		 scrollPaneMid.layout();
	}
	
	public void updateMidScrollPaneGeight(float h){
		// Heights above minHeight are clamped. The pane is then re-anchored by its top, because
		// setHeight keeps the bottom-left corner, which would move the top edge away from the bar.
		if(h>minHeight)
	  scrollPaneMid.setHeight(minHeight);
		else
		scrollPaneMid	.setHeight(h);
		scrollPaneMid.setPosition(getWidth()/2, topBar.getY(Align.bottom), Align.top);
	}
	
	public Album getAlbum() {
		return album;
	}

	public void removeBootomBarCircle() {
		bottomBar.removeBarCircle();
	}

	@Override
	public void draw() 
	{
		super.draw();
	}

	@Override
	public void closeAction()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void showAction()
	{
	}

	@Override
	public void initAction()
	{
		
		// Records whether an auto scroll started, which decides whether the rate prompt is
		// delayed.
		boolean scrolled=false;
		if(UserData.isLogin()){
			MainGame.doodleHelper.showBanner(true);
			// Each flag is set right after its scroll, so each tutorial runs once. US and non-US
			// players get different target rows, for example scrollToNew(1, 19) against
			// scrollToNew(2, 23).
			if(!UserData.getScrollTutorial()&&Configuration.countryUs){
				if(!UserData.hasNewScrollTutorial())
				scrollToNew(1, 19);
			  else
				scrollToNew(1, 9);
				UserData.setBoolean("ScrollTutorial", true);
				scrolled=true;
			}
			if(!UserData.getScrollTutorialNoUs()&&!Configuration.countryUs){
				if(!UserData.hasNewScrollTutorial())
				scrollToNew(2, 23);
			  else
				scrollToNew(1, 4);
				UserData.setBoolean("ScrollTutorialNoUs", true);
				scrolled=true;
			}
		}else {
			// When not logged in, this call only marks the login, and no tutorial scroll or banner
			// happens.
			UserData.setBoolean("Login", true);
		}
		
		MainMusicInstance music=game.getMusic();
		music.setCanPlayBgm(true);
		// Background music resumes only when no audition is playing.
		if(!music.isAuditionPlaying())music.resumeBgm();
		else{
			soundState=audition.getSoundState();
			volume=audition.getAuditionVolume();
		}
	
		// In this branch, any sec other than left or mid refreshes the settings.
		if(sec==left){
			album.update();
		}else if(sec==mid){
			midGroup.updateSongInformation();
		}else{
			settingDialog.updateData();
		}
		topBar.updateSearchResult();	
		// Both flags are written as soon as the rating is requested, so the prompt is asked at
		// most once.
		if(!firstshow&&UserData.showRate()&&!UserData.isShowRateOver()){
			// Wait for the scroll tutorial to finish before asking for a rating
			if(scrolled){
				// 5.2 s covers the roughly one-second scroll plus the 3.8 s cover sequence that
				// follows it.
				addAction(Actions.delay(5.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						MainGame.doodleHelper.rateInGooglePlay(new Runnable() {
							@Override
							public void run() {
								showRate();
							}
						});
						UserData.setBoolean("ShowRate", false);
						UserData.setBoolean("ShowRateOver", true);
					}
				})));
			}else {
				MainGame.doodleHelper.rateInGooglePlay(new Runnable() {
					@Override
					public void run() {
						showRate();
					}
				});
				UserData.setBoolean("ShowRate", false);
				UserData.setBoolean("ShowRateOver", true);
			}
		}
		
		firstshow=false;
	}

	public void addNewSongCover() {
		final Image sliding=new Image(Resource.gameui.findRegion("2_1_sliding"));
		// Local y moves linearly from the pane top at scroll percent 0 to 62 at percent 1. For a
		// height of 1000 at 50 percent it gives 531, which is then converted to stage coordinates.
		final Vector2 coverPosition=scrollPaneMid.localToStageCoordinates(new Vector2(0,scrollPaneMid.getHeight()*(1-scrollPaneMid.getScrollPercentY())+62*scrollPaneMid.getScrollPercentY()));
		sliding.setHeight(62);
		sliding.setPosition(getWidth(), coverPosition.y,Align.topRight);
		Image topCover=new Image(Resource.gameui.findRegion("bg_black"));
		Image bottomCover=new Image(Resource.gameui.findRegion("bg_black"));
		// The top cover spans from 65 above the row to the screen top. The bottom cover spans from
		// 0 to 120 below the row, which leaves an uncovered band around the row.
		topCover.setSize(GameData.gameWidth, GameData.gameHeight-coverPosition.y-65);
		bottomCover.setSize(GameData.gameWidth, coverPosition.y-120);
		topCover.getColor().a=0.75f;
		bottomCover.getColor().a=0.75f;
		// Both covers start off-screen, the top one above and the bottom one below, and each
		// slides in by its own height.
		topCover.setPosition(0, GameData.gameHeight);
		bottomCover.setPosition(0, 0,Align.topLeft);
		
		RunnableAction show=Actions.run(new Runnable() {
			
			@Override
			public void run() {
				TipFrame t=new TipFrame(TipFrame.ArrowsTurn.right, false);
				t.setPosition(GameData.gameWidth/2+70, coverPosition.y-31, Align.center);
				addActor(t);
				addActor(sliding);
				sliding.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f),Actions.removeActor()));
				t.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f),Actions.removeActor()));
			}
		});
		
		// The top cover slides in over 0.3 s, waits 0.2 s, shows the tip and sliding image, waits
		// 3 s and slides out. The bottom cover waits 3.2 s, so both leave together. The tip and
		// sliding image fade after 2 s and remove themselves.
		topCover.addAction(Actions.sequence(Actions.moveBy(0, -topCover.getHeight(), 0.3f),
				Actions.delay(0.2f),show,Actions.delay(3),
				Actions.moveBy(0, topCover.getHeight(), 0.3f),Actions.removeActor()));
		bottomCover.addAction(Actions.sequence(Actions.moveBy(0, bottomCover.getHeight(), 0.3f),
				Actions.delay(3.2f),Actions.moveBy(0, -bottomCover.getHeight(), 0.3f),Actions.removeActor()));
		addActor(topCover);
		addActor(bottomCover);
	}

	public void scrollToNew(int mindex,int sindex) {
		// Target row offset: scrollToNew(1, 19) gives 220+3420+0-175 = 3465, and scrollToNew(2,
		// 23) gives 440+4140+102-175 = 4507.
		initHeight=220*mindex+180*sindex+102*(mindex-1)-175;
		// Layout is validated so that getScrollY reflects current content before the distance is
		// taken.
		scrollPaneMid.validate();
		movelenght=initHeight-40-scrollPaneMid.getScrollY();
		scrollPaneMid.updateVisualScroll();
		startscroll=true;
		// Input is blocked for 3.5 s so touches cannot disturb the scroll or the start of the
		// cover overlay.
		getRoot().setTouchable(Touchable.disabled);
		addAction(Actions.delay(3.5f, Actions.touchable(Touchable.enabled)));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(startscroll){
			// Each frame adds movelenght times delta, so the target is reached after roughly one
			// second. On arrival, from either direction, the scroll snaps exactly to initHeight,
			// stops and shows the cover once.
			scrollPaneMid.setScrollY(scrollPaneMid.getScrollY()+movelenght*delta);
			if(movelenght>0){
				if(scrollPaneMid.getScrollY()>=initHeight){
					scrollPaneMid.setScrollY(initHeight);
					startscroll=false;
					addNewSongCover();
				}
			}else {
				if(scrollPaneMid.getScrollY()<=initHeight){
					scrollPaneMid.setScrollY(initHeight);
					startscroll=false;
					addNewSongCover();
				}
			}
		}
	}

	public int getSec() {
		return sec;
	}

}
