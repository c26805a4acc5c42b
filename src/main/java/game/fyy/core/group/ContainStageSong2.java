/*
 * Builds one song card (240 by 300) with a spine cover, title and singer labels, a hot or new
 * badge, an ad icon, a favorite star toggle and a preview (audition) play control. The constructor
 * creates and lays out the actors, addActors stacks them in draw order, and initListener wires the
 * preview and favorite taps. Every frame, act checks the shared audition object to choose between
 * the play icon, a loading percentage or the playing animation, and it fades the listening frame.
 * Favorites live in favoriteList and are saved as JSON through UserData. draw reuses the stage
 * position that act computed, so act must run before draw each frame.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;

import game.fyy.core.Configuration;
import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.component.RollingLabel;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.spine.SongSpineActor;
import game.fyy.core.stage.BaseStage;

public class ContainStageSong2 extends BaseContainSong{
	private RollingLabel rollingLabelName;
	private RollingLabel rollingLabelSinger;
	private MySpineActor songImg;
	private Image adVideo;
	private Image starbg;
	private Image star;
	private Image unstar;
	
	private Image playTool;
	private Image playToolBg;
	private Label loadpecent;
	private Image lisFrame;
	private Image line;
	
	private MySpineActor shiting;
	private Image songStateImg;
	private Label singerLabel;
	private Label songNameLabel;
	private MainMidGroup mainMidGroup;

	/**
	 * Delegates to the main constructor and only then stores mainMidGroup. It is therefore null
	 * during construction and is read only when the star is clicked.
	 */
	public ContainStageSong2(MainGame mainGame, int index, SongData songData, int position, MainMidGroup mainMidGroup) {
		this(mainGame,index,songData,position);
		this.mainMidGroup=mainMidGroup;
	}
	public ContainStageSong2(MainGame mainGame, int index, SongData songData, int position) {

		super(mainGame, index, songData,position);

		// The size is set first because every later position is derived from getWidth and
		// getHeight.
		setSize(240,300);
		setOrigin(Align.center);

		TextureAtlas.AtlasRegion ar = Resource.songimg.findRegion(songData.getImgName());

		if(ar!=null){
			songImg = new SongSpineActor(MainGame.getRenderer(),
					new MySpineStatus(Resource.assetManager.get("animations/clip1.json")),ar, "bbb", "bbb1");

		}else{
			songImg =  new SongSpineActor(MainGame.getRenderer(),
					new MySpineStatus(Resource.assetManager.get("animations/clip1.json")),ar, "bbb", "bbb1");
		}



		adVideo = new Image(Resource.gameui.findRegion("2_1_ad"));

		starbg = new Image(Resource.gameui.findRegion("tool_favorite_bg"));
		star=new ImageExpand(Resource.gameui.findRegion("tool_favorite"),22);
		unstar=new ImageExpand(Resource.gameui.findRegion("tool_favorite_no"),22);

		unstar.setColor(136/255f,150/255f,222/255f,1);

		playTool = new ImageExpand(Resource.gameui.findRegion("song_play"),10);
		playToolBg=new Image(Resource.gameui.findRegion("2_lisenbg"));
		loadpecent=new Label("0%",Resource.labelStyle_medium40);
		NinePatch np=new NinePatch(Resource.gameui.findRegion("2_lisen_frame"),40,40,40,40);
		lisFrame=new Image(np);
		line=new Image(Resource.gameui.findRegion("ninepatchall"));


		shiting=new MySpineActor(MainGame.getRenderer(),
				new MySpineStatus(Resource.assetManager.get("animations_new/shiting1.json")));
		// Loops animation "1" on track 0 so it is already running whenever the actor becomes
		// visible.
		shiting.getAnimationState().setAnimation(0, "1", true);

		// Songs that are neither hot nor new get an empty Image, so the positioning and addActor
		// calls below need no null check.
		if (songData.getDataState() == SongData.SongDataState.hotMusic) {
			songStateImg = new Image(Resource.gameui.findRegion("2_label_hot"));
		} else if (songData.getDataState() == SongData.SongDataState.newMusic) {
			songStateImg = new Image(Resource.gameui.findRegion("2_label_new"));
		} else {
			songStateImg = new Image();
		}




		songImg.setSize(240,240);
		songImg.setOrigin(Align.center);
		// With a width of 240, the cover's top centre lands at (110, 310), so it rises 10 above
		// the card.
		songImg.setPosition(getWidth()/2f-10,getHeight()+10,Align.top);


		// Anchors the button's bottom-right corner at (252, -15), slightly outside the card.
		button.setPosition(getWidth()+12,-15,Align.bottomRight);

		playToolBg.setPosition(142,79.5f);
		if(Configuration.device_state == Configuration.DeviceState.poor){
			playToolBg.setPosition(144,79.5f);
		}
		playTool.setSize(30.68f,29.24f);
		// The play icon, the shiting animation and the percentage label are all offset from
		// playToolBg's centre, so moving playToolBg moves all three together.
		playTool.setPosition(playToolBg.getX(Align.center)+16,playToolBg.getY(Align.center)-14,Align.center);
		shiting.setSize(50,50);
		shiting.setPosition(playToolBg.getX(Align.center)+18,playToolBg.getY(Align.center)-14,Align.center);
		loadpecent.setAlignment(Align.center);
		loadpecent.setFontScale(0.6f);
		loadpecent.setPosition(playToolBg.getX(Align.center)+16,playToolBg.getY(Align.center)-16,Align.center );
		lisFrame.setSize(265, 265);
		// The 265 frame is centred on the 240 cover so it surrounds it. With touch disabled, taps
		// pass through to the card.
		lisFrame.setPosition(songImg.getX(Align.center),songImg.getY(Align.center),Align.center);
		lisFrame.setTouchable(Touchable.disabled);



		line.setSize(505, 1);
		line.setColor(116/255f, 157/255f, 1, 0.2f);
		line.setPosition(getWidth(),0,Align.right);
		starbg.setPosition(getWidth(),getHeight()-2,Align.topRight);

		unstar.setPosition(getWidth()-20,getHeight()-8,Align.topRight);
		star.setPosition(unstar.getX(),unstar.getY());
		unstar.setOrigin(Align.center);
		star.setOrigin(Align.center);
		unstar.setColor(Color.WHITE);


		songStateImg.setPosition(songImg.getX()+10, songImg.getTop() - 10, Align.topLeft);

		adVideo.setPosition(songImg.getX() + 11, 37);

		if(Configuration.countryJp){
			singerLabel=new Label(songData.getSingerName(),Resource.labelStyle_regular40_jp);
			songNameLabel=new Label(songData.getSongNmae(),Resource.labelStyle_bold40_jp);
			songNameLabel.setFontScale(0.55f);
			singerLabel.setFontScale(0.55f);

		}else {
			singerLabel=new Label(songData.getSingerName(),Resource.labelStyle_regular40);
			songNameLabel=new Label(songData.getSongNmae(),Resource.labelStyle_semi66);
			songNameLabel.setFontScale(0.36363637f);
			singerLabel.setFontScale(0.6f);

		}
		// A Label keeps its unscaled size after setFontScale, so multiplying by the scale gives
		// the drawn size. The 180 and 215 width checks in addActors depend on this.
		songNameLabel.setSize(songNameLabel.getWidth()*songNameLabel.getFontScaleX(),
				songNameLabel.getHeight()*songNameLabel.getFontScaleY());
		singerLabel.getColor().a=0.5f;
		singerLabel.setSize(singerLabel.getWidth()*singerLabel.getFontScaleX()
				,singerLabel.getHeight()*singerLabel.getFontScaleY());




		addActors();
		initListener();

		// Casts the button's first listener to SoundButtonListener and also attaches it to the
		// card. A tap anywhere on the card then behaves like a press on the button, shrinking to
		// 0.95.
		SoundButtonListener listener=(SoundButtonListener) button.getListeners().get(0);
		listener.setTargetScale(0.95f);
		addListener(listener);

	}

	@Override
	public void updateInformation() {
		// The ad icon is removed when the song needs no unlock, has been played, or was unlocked
		// by ad. Nothing adds it back.
		if(songData.getUnLockNum()==0|| UserData.getSongPlayed(songData.getMusicId())||UserData.getSongADunLock(songData.getMusicId())){
			adVideo.remove();
		}
		if(favoriteList.contains(songData.getMusicId())){
			star.setVisible(true);
		}else{
			star.setVisible(false);
		}
		button.setTouchable(Touchable.enabled);
		// Re-enables the button and refreshes its look from the current unlock state.
		button.setType(songData.getUnLockNum(), UserData.getSongPlayed(songData.getMusicId()),UserData.getSongADunLock(songData.getMusicId()));

	}

	/**
	 * The order of addActor calls sets the draw order. The star is added after unstar so it covers
	 * unstar whenever it is visible.
	 */
	private void addActors() {
		addActor(songImg);
		addActor(adVideo);
		addActor(playToolBg);
		addActor(playTool);

		addActor(lisFrame);
		addActor(loadpecent);
		loadpecent.setVisible(false);
		addActor(shiting);
		shiting.setVisible(false);

		lisFrame.setVisible(false);

		// The ad flag shifts the title right by 35 so the title clears the ad icon. When the flag
		// is false, the title starts at x 0.
		boolean advideo=true;
		if(songData.getUnLockNum()==0|| UserData.getSongPlayed(songData.getMusicId())||UserData.getSongADunLock(songData.getMusicId())){
			advideo=false;
			adVideo.remove();
		}

		// A title drawn wider than 180 goes inside a RollingLabel of width 180. For example, a
		// 200-wide title scrolls and a 150-wide one is placed directly. With position -1 the title
		// is bottom-centred at x 110.
		if (songNameLabel.getWidth() > 180) {
			rollingLabelName = new RollingLabel(songNameLabel, 180);
			if (position == -1) {
				rollingLabelName.setPosition(getWidth()/2f-10,35,Align.bottom);
			} else
			rollingLabelName.setPosition(advideo? 35:0, 35);
			addActor(rollingLabelName);
		} else {
			if (position == -1) {
				songNameLabel.setPosition(getWidth()/2f-10,35,Align.bottom);
			} else
			songNameLabel.setPosition(advideo? 35:0, 35);
			addActor(songNameLabel);
		}

		// The singer line uses the same rule with a 215 limit and sits at y 5, below the title at
		// y 35.
		if (singerLabel.getWidth() > 215) {
			rollingLabelSinger = new RollingLabel(singerLabel, 215);
			if (position == -1) {
				rollingLabelSinger.setPosition(getWidth()/2f-10,5,Align.bottom);
			} else
			rollingLabelSinger.setPosition(0, 5);
			addActor(rollingLabelSinger);
		} else {
			if (position == -1) {
				singerLabel.setPosition(getWidth()/2f-10,5,Align.bottom);
			} else
			singerLabel.setPosition(0, 5);
			addActor(singerLabel);
		}


		addActor(songStateImg);
		addActor(starbg);
		addActor(unstar);
		addActor(star);

		if(!favoriteList.contains(songData.getMusicId())){
			star.setVisible(false);
		}

	}

	private void initListener() {
		playTool.setOrigin(Align.center);
		// touchDown stops the event and returns true. This keeps the card's listener from reacting
		// and makes sure this listener still receives touchUp.
		playTool.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// The local file dancingtile/music/<id>/<id>_2.ogg decides the path. If it exists,
				// playback starts at once; otherwise the preview is downloaded first.
				FileHandle soundFile=Gdx.files.local("dancingtile/music/" + songData.getMusicId() + "/" + songData.getMusicId() + "_2.ogg");
				SoundPlayer.instance.playsound("audio/DianJi.ogg");
				if(UserData.getHapticTurnOn()){
					Gdx.input.vibrate(5);
				}
				// The goal id is set on every tap, so when several downloads finish, only the song
				// tapped last starts playing.
				audition.setGoalMusicId(songData.getMusicId());
				// Download the preview first if it is not cached locally
				if(!soundFile.exists()){
					audition.setLoadingMusicId(songData.getMusicId());
					audition.setLoadingPecrnt(0);
					// While downloading, the loading id and fraction feed the percentage text that
					// act shows.
					mainGame.downAudition(songData.getMusicId(), new DownMusicListener() {
						@Override
						public void started() {
						}

						@Override
						public void completed() {
							// Only start playback if this song is still the latest request; an
							// older download finishing must not take over, but it stops loading.
							if(audition.getLoadingMusicId() == songData.getMusicId())
							{
								audition.setLoadingMusicId(0);
							}
							if(audition.getGoalMusicId() == songData.getMusicId())
							{
								audition.setLoadingMusicId(0);
								audition.setLoadingPecrnt(1);
								audition.stopAudition();
								playToolStart();
							}
						}

						@Override
						public void progress(int loadvalue, int entirevalue) {
							// Progress is ignored once another song has taken over the loading
							// slot.
							if(audition.getLoadingMusicId() == songData.getMusicId())
							{
								audition.setLoadingPecrnt(1f*loadvalue/entirevalue);
						}
						}

						@Override
						public void error() {
							// Clearing the loading id makes act show the play icon again on the
							// next frame.
							audition.setLoadingMusicId(0);
							playToolBg.setVisible(true);
							playTool.setVisible(true);
						}
					});
				}else{
					audition.stopAudition();
					playToolStart();
				}
			}

		});
		shiting.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event,float x,float y,int pointer,int button){
				event.stop();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Only stops playback if the preview playing now belongs to this card. It then
				// restores the background music after a delay.
				if(audition.isAuditionPlaying()&&audition.getMusicId()==songData.getMusicId()){
					SoundPlayer.instance.playsound("audio/DianJi.ogg");
					audition.stopAudition();
					if(UserData.getHapticTurnOn()){
						Gdx.input.vibrate(5);
					}

					audition.resumeBgmDelay();
				}
			}

		});
		// One Json instance is shared by both star listeners to serialize favoriteList for
		// UserData.setFavorite.
		Json json=new Json();
		star.addListener(new SoundButtonListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping the event keeps the card's listener from also starting the song.
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clickEffect() {

				super.clickEffect();
				star.setVisible(false);
				if(UserData.getHapticTurnOn()){
					Gdx.input.vibrate(5);
				}
				// Unfavoriting hides the star, updates and saves the list, and refreshes
				// mainMidGroup when it was supplied.
				favoriteList.remove(Integer.valueOf(songData.getMusicId()));
				UserData.setFavorite(json.toJson(favoriteList));
				if(mainMidGroup!=null){
					mainMidGroup.updateFavoritelist();
				}
			}
		});
		unstar.addListener(new ButtonListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clickEffect() {
				super.clickEffect();
				star.setVisible(true);
				star.setScale(.5f);
				// The star pops from half size to full size over 0.5 seconds with a swingOut
				// overshoot.
				star.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
				if(UserData.getHapticTurnOn()){
					Gdx.input.vibrate(5);
				}
				// The analytics event, sound and first-time hint fire only when the id is new. The
				// list is saved in either case.
				if (!favoriteList.contains(songData.getMusicId())) {
					favoriteList.add(songData.getMusicId());
					MainGame.firebaseAnalyticsHelper.favorites("album",songData.getSongNmae(),songData.getMusicId()+"");
					SoundPlayer.instance.playsound("audio/ShouCang.ogg");
					// Show the favorite hint only the first time
					if (!UserData.getAddFavorite()) {
						BaseStage stage = (BaseStage) getStage();

						// The hint flag is set only if the hint was actually shown on a stage. A
						// card not yet on a stage will try again on a later add.
						if (stage != null) {
							stage.addFavoriteLabel(null);
							UserData.setAddFavorite(true);

						}
					}
				}
				UserData.setFavorite(json.toJson(favoriteList));
			}
		});

	}



	@Override
	public void act(float delta) {
		super.act(delta);
		// vector0 is reset to the card's local origin before conversion, because
		// localToStageCoordinates overwrites it in place.
		vector0.x=0;
		vector0.y=0;
		localToStageCoordinates(vector0);

		// Skip updates while scrolled out of view
		if(vector0.y<-200 ||vector0.y> GameData.gameHeight+100){
			return ;
		}

		// While this song's preview plays, the frame's alpha rises by 0.03 per frame and is capped
		// at 1. From zero it reaches full after about 34 frames.
		if(audition.isAuditionPlaying()&&audition.getMusicId()==songData.getMusicId()){
			lisFrame.setVisible(true);
			Color color=lisFrame.getColor();
			if(color.a<1){
				color.a=color.a+0.03f;
				color.a=color.a>1? 1:color.a;
			}
			playTool.setVisible(false);
			loadpecent.setVisible(false);
			shiting.setVisible(true);
		}else{
			if(audition.getLoadingMusicId() == songData.getMusicId()){
				playTool.setVisible(false);
				loadpecent.setVisible(true);
				// The fraction is truncated, not rounded. For example, 0.456 displays as "45%".
				loadpecent.setText(((int)(100*(audition.getLoadingPecrnt())))+"%");
			}else{
				playTool.setVisible(true);
				loadpecent.setVisible(false);
			}
			Color color=lisFrame.getColor();
			// The frame fades out twice as fast as it fades in, 0.06 per frame, and the clamp
			// keeps alpha at or above 0.
			color.a=color.a-0.06f;
			color.a = MathUtils.clamp(color.a, 0, 1);
			shiting.setVisible(false);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha){
		// Uses the vector0 that act computed earlier in the frame, so the same cards are culled in
		// both methods.
		if(vector0.y<-200 ||vector0.y> GameData.gameHeight+100){
			return ;
		}

		super.draw(batch,parentAlpha);
	}

}
