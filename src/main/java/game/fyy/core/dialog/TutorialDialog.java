/*
 * Builds a full-screen first-run screen that shows the guide song's cover, its name and a Play
 * button, with most parts fading or scaling in over 0.4 s. Pressing Play scans the CSV song list
 * for the entry whose music id equals GameData.GUIDEMUSIC, stores it in the shared SongStatus
 * singleton in guide mode, adds a new GameScreen, logs the tutorial start and stops audition and
 * background music. The dialog removes itself 0.4 s later through a libGDX Timer task, so it stays
 * on screen while the game screen is added. A loading-end analytics event is logged once the
 * constructor has laid everything out.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import game.fyy.core.Configuration;
import game.fyy.core.FlurryManager;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.Csv;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;

import java.util.Iterator;

public class TutorialDialog extends Group {
  
  public TutorialDialog(final MainGame mainGame) {
    Image bg = new Image(Resource.gameui.findRegion("ninepatchall"));
    bg.setSize(GameData.gameWidth, GameData.gameHeight);
    // The group takes the full game size here so every later getWidth()/getHeight() call used for
    // centring returns it; placing this after the positioning code would lay actors out against a
    // zero size.
    this.setSize(GameData.gameWidth, GameData.gameHeight);
    bg.setColor(26 / 255.0f, 31 / 255.0f, 71 / 255.0f, 1);
    addActor(bg);
    
    Image circleTop = new Image(Resource.gameui.findRegion("loading_bg_circle"));
    circleTop.setPosition(getWidth() / 2, getHeight(), Align.top);
    circleTop.setOrigin(Align.center);
    addActor(circleTop);
    
    Image circleBottom = new Image(Resource.gameui.findRegion("loading_bg_circle"));
    circleBottom.setPosition(getWidth() / 2, 0, Align.bottom);
    circleBottom.setOrigin(Align.center);
    circleBottom.setRotation(180);
    addActor(circleBottom);
    
    // Vertical correction against a 1280-tall layout: a 1040-tall screen gives (1280 - 1040) / 3 =
    // 80, which lifts the cover and the text below it, while a taller screen gives a negative
    // value and lowers them.
    float offsetY = (1280 - GameData.gameHeight)/3f;

    Image cover = new Image(Resource.songimg.findRegion("400_"+ GameData.GUIDEMUSIC));
    cover.setOrigin(Align.center);
    cover.setPosition(getWidth() / 2, getHeight() - 160 + offsetY, Align.top);
    addActor(cover);
    // The origin is centred first, so the swing-out scale from 0.9 to 1 grows the cover about its
    // middle rather than its corner.
    cover.setScale(0.9f);
    cover.addAction(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut));

    MySpineActor spBorder = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations/fangkuang.json")));
    spBorder.getAnimationState().setAnimation(0, "animation", true);
    spBorder.setPosition(cover.getX()+cover.getWidth()/2,cover.getY()+cover.getHeight()/2 + 40);
    addActor(spBorder);
    
    Label labelTip = new Label("Start your music journey:", Resource.labelStyle_RegularShadow36);
    labelTip.setAlignment(Align.center);
    labelTip.setFontScale(30/36f);
    labelTip.setPosition(getWidth() / 2, cover.getY() + 40 + offsetY/2, Align.top);
    addActor(labelTip);
    // Alpha is zeroed and then animated only to 0.4, so the tip stays semi-transparent, unlike the
    // song name and icon that fade to full opacity.
    labelTip.getColor().a = 0;
    labelTip.addAction(Actions.alpha(0.4f, 0.4f));
    
    // Only the displayed text depends on the region flag; the song actually played is chosen by
    // the GUIDEMUSIC id in the click handler.
    String songName = Configuration.countryUs ? "Dance Monkey" : "Shadows in My Face";
    
    Label labelSongName = new Label(songName, Resource.labelStyle_BoldShadow56);
    labelSongName.setAlignment(Align.center);
    labelSongName.setPosition(getWidth() / 2, labelTip.getY() + 62, Align.top);
    addActor(labelSongName);
    labelSongName.getColor().a = 0;
    labelSongName.addAction(Actions.fadeIn(0.4f));
    
    Label labelPlay = new Label("Play", Resource.labelStyle_bold48);
    labelPlay.setAlignment(Align.center);
    labelPlay.setColor(11/255f, 48/ 255f, 133/255f, 1);
    Image btPlayBg = new Image(Resource.gameui.findRegion("loading_button_bg"));
    final LabelButton btPlay = new LabelButton(labelPlay, btPlayBg, 0, 17);
    btPlay.setPosition(getWidth() / 2, labelSongName.getY() - 35 + offsetY/2, Align.top);
    addActor(btPlay);

    btPlay.setScale(0.6f);
    btPlay.addAction(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut));
    
    MySpineActor spGo = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations/go_k.json")));
    // The spine actor is a child of the button, so these coordinates are relative to the button
    // and it scales along with the button's pop-in.
    spGo.setPosition(btPlay.getWidth()/2, btPlay.getHeight()/2 + 17);
    spGo.getAnimationState().setAnimation(0, "animation3", true);
    btPlay.addActor(spGo);

    
    Label footer = new Label("Headphones recommended", Resource.labelStyle_regular40);
    footer.setAlignment(Align.center);
    footer.setFontScale(0.7f);
    footer.setColor(63/255f, 97/255f, 180/255f, 0.8f);
    addActor(footer);
    
    // The bottom edge sits at one 25th of the screen height, e.g. 1280 / 25 = 51.2 px above the
    // bottom.
    footer.setPosition(getWidth() / 2, GameData.gameHeight/25f, Align.bottom);
    footer.getColor().a = 0;
    footer.addAction(Actions.alpha(0.8f, 0.4f));


    Image ic_headphones = new Image(Resource.gameui.findRegion("loading_headphones"));
    // Placed on the footer's top edge, so the footer must be positioned before this line.
    ic_headphones.setPosition(getWidth() / 2, footer.getTop(), Align.bottom);
    addActor(ic_headphones);
    
    ic_headphones.getColor().a = 0;
    ic_headphones.addAction(Actions.fadeIn(0.4f));


    final Csv csv = mainGame.getCsv();

    btPlay.addListener(new ButtonListener() {
      @Override
      public void clickEffect() {
        super.clickEffect();
        
        // Linear scan over all songs; if no song carries the guide id, the click only plays its
        // effect and the dialog stays open.
        Iterator<SongData> iterator = csv.getAllSongData().iterator();
        while (iterator.hasNext()) {
          SongData next = iterator.next();
          if (next.getMusicId() == GameData.GUIDEMUSIC) {
            SongStatus.getInstance().setSongData(next);
            SongStatus.getInstance().setGameStaus(SongStatus.GameStaus.guide);
            
            MainGame.doodleHelper.showBanner(false);
            
            GameScreen screen = new GameScreen(mainGame);
            mainGame.addScreen(screen);
            
            FlurryManager.flurryLog_tutorial_start(1);

            // Removal is delayed 0.4 s so the dialog is still shown while the newly added screen
            // takes over.
            Timer.schedule(new Timer.Task() {
              @Override
              public void run() {
                TutorialDialog.this.remove();
              }
            }, 0.4f);
            
            mainGame.getMusic().stopAudition();
            mainGame.getMusic().stopBgm();
            
            // Stops at the first match, so a duplicated guide id cannot add a second game screen.
            break;
          }
        }
      }
    });

    FlurryManager.flurryLog_newplayer_loadingEnd();    
  }
  
}
