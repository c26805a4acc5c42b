/*
 * Holds the game's shared assets as static fields and loads them through one asset manager in
 * three steps that must run in order. init creates the manager and registers loaders; it swaps in
 * the Mini texture and atlas loaders when Configuration.device_state is poor or very_poor.
 * loadResource only queues paths by type, so no asset can be used until the manager has worked
 * through that queue. loadFinished then pulls atlases and fonts out by the same path strings and
 * wraps each font in a Label style. dispose releases what the manager holds and clears it, so a
 * new cycle has to start again at init.
 */
package game.fyy.core;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.MiniTextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.MiniTextureLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.audio.SoundAsset;
import game.fyy.core.audio.SoundAssetLoader;
import game.fyy.core.spine.SkeletonDataLoader;
import game.fyy.core.util.MAssetManager;

/**
 * Description:保存资源文件路径，便于统一管理
 */
public class Resource
{
    //纹理集
    public static TextureAtlas gameui;
    /**
     * The atlas fields stay null until loadFinished assigns them, so code that reads them before
     * loading completes gets null.
     */
    public static TextureAtlas songimg;
    public static TextureAtlas loadui;
    public static TextureAtlas themeui;

    //中英数字label
    public static Label.LabelStyle labelStyle_x;
    /**
     * Each style in this group is created fresh in loadFinished, and only its font is set there.
     */
    public static Label.LabelStyle labelStyle_x54;
    public static Label.LabelStyle labelStyle_semi66;
    public static Label.LabelStyle labelStyle_regular40;
    public static Label.LabelStyle labelStyle_medium40;
    public static Label.LabelStyle labelStyle_bold48;

    /**
     * These score styles are backed by the two Hind Bold fonts, one at 100 and one at 80.
     */
    public static Label.LabelStyle labelStyle_score;
    public static Label.LabelStyle labelStyle_score2;

    //日文label
    public static Label.LabelStyle labelStyle_regular40_jp;
    public static Label.LabelStyle labelStyle_bold40_jp;
    public static Label.LabelStyle labelStyle_medium40_jp;
    public static Label.LabelStyle labelStyle_medium28_jp;
    public static Label.LabelStyle labelStyle_tab32_jp;


    /**
     * This one manager handles every load and get in this class. It is null before init and after
     * dispose, so calling loadResource or loadFinished at either time throws a
     * NullPointerException.
     */
    public static MAssetManager assetManager;

    /**
     * 初始化资源加载器
     */
    public static void init()
    {
        // A new manager replaces any previous one without disposing it, so call dispose first if
        // init runs a second time.
        assetManager = new MAssetManager();
        // Spine skeletons and the SoundAsset type get these loaders, which share the manager's
        // file resolver so their paths resolve the same way as every other asset. Registering them
        // here, before loadResource, means those types have a loader when they are queued.
        assetManager.setLoader(SkeletonData.class,new SkeletonDataLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(SoundAsset.class,new SoundAssetLoader(assetManager.getFileHandleResolver()));
        // Both checks test the same single value, so at most one branch runs. Any other device
        // state keeps the manager's default Texture and TextureAtlas loaders.
        if(Configuration.device_state == Configuration.DeviceState.poor){

            // In the poor state, both Mini loaders are built with only the resolver.
            assetManager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(assetManager.getFileHandleResolver()));
            assetManager.setLoader(Texture.class, new MiniTextureLoader(assetManager.getFileHandleResolver()));
        }
        if(Configuration.device_state == Configuration.DeviceState.very_poor){

            // In the very_poor state, both Mini loaders receive 0.6f as an extra argument. The
            // same value goes to the atlas loader and the plain texture loader, so atlases and
            // standalone textures are handled alike.
            assetManager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(assetManager.getFileHandleResolver(),0.6f));
            assetManager.setLoader(Texture.class, new MiniTextureLoader(assetManager.getFileHandleResolver(),0.6f));
        }
    }
    /**
     * 存储需要加载的资源文件路径，可用文件夹进行简单分类
     */
    public static void loadResource()
    {

        //load多张texture atlas
        assetManager.load("atlas/game2.atlas", TextureAtlas.class);
        // particle.atlas and particle_bg.atlas are also the atlasFile values named in the particle
        // parameters below, so the particle effects draw from these same atlas paths.
        assetManager.load("atlas/songimg.atlas", TextureAtlas.class);
        assetManager.load("atlas/particle.atlas", TextureAtlas.class);
        assetManager.load("atlas/particle_bg.atlas", TextureAtlas.class);
        assetManager.load("atlas/theme.atlas", TextureAtlas.class);



        // All thirteen font loads below share this one parameter object. Every font texture
        // therefore gets Linear filtering for both magnification and minification, which smooths
        // glyphs drawn at other than their native size, and a change here affects every font.
        BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        //load 所有字体
        assetManager.load("font/Hind-Bold_100_1.fnt", BitmapFont.class,parameter);
        assetManager.load("font/Hind-SemiBold_34_1.fnt", BitmapFont.class,parameter);
        assetManager.load("font/jp_regular24.fnt", BitmapFont.class,parameter);
        assetManager.load("font/jp_medium40.fnt", BitmapFont.class,parameter);
        assetManager.load("font/jp_medium28.fnt", BitmapFont.class,parameter);
        assetManager.load("font/jp_bold40.fnt",BitmapFont.class,parameter);
        assetManager.load("font/NotoSansJP-Bold_32_1.fnt",BitmapFont.class,parameter);
        assetManager.load("font/semi66new.fnt", BitmapFont.class,parameter);
        assetManager.load("font/regular36.fnt",BitmapFont.class,parameter);
        assetManager.load("font/bold48.fnt",BitmapFont.class,parameter);
        assetManager.load("font/medium40.fnt", BitmapFont.class,parameter);
        assetManager.load("font/Hind-SemiBold_54_1.fnt", BitmapFont.class,parameter);
        assetManager.load("font/Hind-Bold_80_1.fnt", BitmapFont.class,parameter);


        //load所有的spine骨骼动画资源
        assetManager.load("animations/gulici.json",SkeletonData.class);
        // Each skeleton is queued by its .json path and read through the SkeletonDataLoader
        // registered in init. The list mixes the animations and animations_new folders, so each
        // path must name the folder that actually holds its file.
        assetManager.load("animations/jdt_g.json",SkeletonData.class);
        assetManager.load("animations/byx.json",SkeletonData.class);
        assetManager.load("animations/fang.json",SkeletonData.class);
        assetManager.load("animations/theme0_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme1_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme2_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme3_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme4_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme5_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme6_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme7_flashing.json",SkeletonData.class);
        assetManager.load("animations/theme8_flashing.json",SkeletonData.class);
        assetManager.load("animations/cunchu.json",SkeletonData.class);
        assetManager.load("animations/dibuanniu.json",SkeletonData.class);
        assetManager.load("animations/xuanzhong.json",SkeletonData.class);
        assetManager.load("animations/tuijian_play.json",SkeletonData.class);
        assetManager.load("animations/play_daojishi.json",SkeletonData.class);
        assetManager.load("animations/clip.json",SkeletonData.class);
        assetManager.load("animations/clip1.json",SkeletonData.class);
        assetManager.load("animations/clip2.json",SkeletonData.class);
        assetManager.load("animations/banner.json",SkeletonData.class);
        assetManager.load("animations/banner_japan.json",SkeletonData.class);
        assetManager.load("animations/loading_yf.json",SkeletonData.class);
        assetManager.load("animations/finish_anniu.json",SkeletonData.class);
        assetManager.load("animations/meteor.json",SkeletonData.class);
        assetManager.load("animations/fever.json",SkeletonData.class);

        assetManager.load("animations_new/longa_yinfu.json",SkeletonData.class);
        assetManager.load("animations_new/short_yinfu.json",SkeletonData.class);
        assetManager.load("animations/beijingx.json",SkeletonData.class);
        assetManager.load("animations/short_yellow.json",SkeletonData.class);
        assetManager.load("animations/long_yellow.json",SkeletonData.class);
        assetManager.load("animations/short_1.json",SkeletonData.class);
        assetManager.load("animations/jiantou_an.json",SkeletonData.class);
        assetManager.load("animations_new/diglow.json",SkeletonData.class);

        assetManager.load("animations_new/short_ty.json",SkeletonData.class);
        assetManager.load("animations_new/long_ty.json",SkeletonData.class);

        assetManager.load("animations_new/short_blue.json",SkeletonData.class);
        assetManager.load("animations_new/long_purple.json",SkeletonData.class);

        assetManager.load("animations_new/cup_jin.json",SkeletonData.class);
        assetManager.load("animations_new/cup_yin.json",SkeletonData.class);
        assetManager.load("animations_new/cup_zi.json",SkeletonData.class);
        assetManager.load("animations_new/kk.json",SkeletonData.class);
        assetManager.load("animations_new/fuhuo_quan.json",SkeletonData.class);
        assetManager.load("animations_new/shiting.json",SkeletonData.class);
        assetManager.load("animations_new/xuanyeqian.json",SkeletonData.class);
        assetManager.load("animations_new/shiting1.json",SkeletonData.class);
        assetManager.load("animations_new/shiting2.json",SkeletonData.class);
        assetManager.load("animations_new/zhezhao.json",SkeletonData.class);
        assetManager.load("animations_new/light_finish.json",SkeletonData.class);
        assetManager.load("animations_new/collect_star.json",SkeletonData.class);

        assetManager.load("animations_new/finish_xx1.json",SkeletonData.class);
        assetManager.load("animations_new/cup_fly.json",SkeletonData.class);
        assetManager.load("animations_new/heart.json",SkeletonData.class);

        assetManager.load("animations_new/shipin_anniu.json",SkeletonData.class);
        assetManager.load("animations_new/medal3_sg.json",SkeletonData.class);
        assetManager.load("animations_new/zhuanchang1.json",SkeletonData.class);
        assetManager.load("animations_new/hellicon_s.json",SkeletonData.class);
        assetManager.load("animations_new/zhuanchang2.json",SkeletonData.class);

        assetManager.load("animations_new/dengji_ui.json",SkeletonData.class);
        assetManager.load("animations_new/start_dengji.json",SkeletonData.class);

        assetManager.load("animations_new/tutorial1.json",SkeletonData.class);
        assetManager.load("animations_new/tutorial2.json",SkeletonData.class);
        assetManager.load("animations_new/tutorial3.json",SkeletonData.class);
        assetManager.load("animations_new/tutorial4.json",SkeletonData.class);
        assetManager.load("animations_new/tutorial5.json",SkeletonData.class);
        assetManager.load("animations_new/tutorial6.json",SkeletonData.class);
        assetManager.load("animations_new/theme3_2.json",SkeletonData.class);
        assetManager.load("animations_new/theme3_3.json",SkeletonData.class);
        assetManager.load("animations_new/theme3_4.json",SkeletonData.class);
        assetManager.load("animations_new/theme4_4.json",SkeletonData.class);
        assetManager.load("animations_new/theme5_4.json",SkeletonData.class);
        assetManager.load("animations_new/theme7_4.json",SkeletonData.class);
        assetManager.load("animations_new/finish_dengji.json",SkeletonData.class);

        //load所有音效文件
        assetManager.load("audio/JinGuanQia.ogg",SoundAsset.class);
        // Sounds are queued as SoundAsset and go through the SoundAssetLoader from init, so they
        // must later be fetched as that type with the same path string.
        assetManager.load("audio/huitan.ogg",SoundAsset.class);
        assetManager.load("audio/daojishi.ogg", SoundAsset.class);
        assetManager.load("audio/GuZhang.ogg", SoundAsset.class);
        assetManager.load("audio/YeQian.ogg", SoundAsset.class);
        assetManager.load("audio/jiaoxue.ogg", SoundAsset.class);
        assetManager.load("audio/jiaoxue1.ogg", SoundAsset.class);
        assetManager.load("audio/jiaoxue2.ogg", SoundAsset.class);
        assetManager.load("audio/DianJi.ogg", SoundAsset.class);
        assetManager.load("audio/FenShu.ogg", SoundAsset.class);
        assetManager.load("audio/JieSuan.ogg", SoundAsset.class);
        assetManager.load("audio/QiPao.ogg", SoundAsset.class);
        assetManager.load("audio/ShouCang.ogg", SoundAsset.class);
        assetManager.load("audio/TanChuang1.ogg", SoundAsset.class);
        assetManager.load("audio/TanChuang2.ogg", SoundAsset.class);
        assetManager.load("audio/click2.ogg", SoundAsset.class);
        assetManager.load("audio/xingxingtie.ogg", SoundAsset.class);
        assetManager.load("audio/jiangpaitie.ogg", SoundAsset.class);
        assetManager.load("audio/nogood.ogg", SoundAsset.class);
        assetManager.load("audio/zhuanshifei.ogg", SoundAsset.class);
        assetManager.load("audio/diamondcollect.ogg", SoundAsset.class);

        //load所有的粒子资源
        ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
        // The ten effects below take their images from atlas/particle.atlas through this shared
        // parameter. Their paths carry no extension, so each string must match the effect file
        // name exactly.
        param.atlasFile="atlas/particle.atlas";
        assetManager.load("particle/dianji", ParticleEffect.class,param);
        assetManager.load("particle/jd0", ParticleEffect.class,param);
        assetManager.load("particle/cd2", ParticleEffect.class,param);
        assetManager.load("particle/yanhua", ParticleEffect.class,param);
        assetManager.load("particle/bao_sd", ParticleEffect.class,param);
        assetManager.load("particle/tuowei_sd", ParticleEffect.class,param);
        assetManager.load("particle/baox_lizi", ParticleEffect.class,param);
        assetManager.load("particle/bao", ParticleEffect.class,param);
        assetManager.load("particle/luo_caidai", ParticleEffect.class,param);
        assetManager.load("particle/zhubeijing", ParticleEffect.class,param);

        //背景粒子
        ParticleEffectLoader.ParticleEffectParameter bgParam = new ParticleEffectLoader.ParticleEffectParameter();
        // The background effects use a separate parameter object pointing at
        // atlas/particle_bg.atlas, so each group keeps its own atlasFile.
        bgParam.atlasFile="atlas/particle_bg.atlas";
        // The background effects cover themes 0 to 8, each with variants _2, _3 and _4, for
        // twenty-seven loads in all.
        assetManager.load("particle_bg/theme0_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme0_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme0_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme1_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme1_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme1_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme2_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme2_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme2_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme3_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme3_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme3_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme4_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme4_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme4_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme5_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme5_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme5_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme6_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme6_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme6_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme7_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme7_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme7_4", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme8_2", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme8_3", ParticleEffect.class,bgParam);
        assetManager.load("particle_bg/theme8_4", ParticleEffect.class,bgParam);

        // The background music is the only Music asset queued, and loadFinished assigns it to no
        // field, so callers fetch it from the manager by this path.
        assetManager.load("gameMusic/dancingbgm.ogg", Music.class);
    }

    /**
     * 用于在所有资源都load完成后，将资源指定为相应的变量
     */
    public static void loadFinished()
    {
        // Each get looks up an asset by the exact path string it was queued under, which is why
        // this method has to run only after the queue has finished.
        gameui = assetManager.get("atlas/game2.atlas");
        songimg = assetManager.get("atlas/songimg.atlas");
        loadui = assetManager.get("atlas/load.atlas");
        themeui = assetManager.get("atlas/theme.atlas");


        // The styles hold the font object the manager returns, so a change made to a font through
        // one style is seen by every other style or caller using the same path.
        labelStyle_x = new Label.LabelStyle();
        labelStyle_x.font = assetManager.get("font/Hind-SemiBold_34_1.fnt");

        labelStyle_x54 = new Label.LabelStyle();
        labelStyle_x54.font = assetManager.get("font/Hind-SemiBold_54_1.fnt");

        labelStyle_semi66 = new Label.LabelStyle();
        labelStyle_semi66.font = assetManager.get("font/semi66new.fnt");
        // Turning off integer positions lets this font draw at fractional coordinates instead of
        // snapping to whole pixels, which avoids jitter when labels move or scale. Only semi66new,
        // regular36 and medium40 get this setting; every other font keeps its default.
        labelStyle_semi66.font.setUseIntegerPositions(false);

        labelStyle_regular40 = new Label.LabelStyle();
        // labelStyle_regular40 is built from the regular36 font file. The font is read into a
        // local first so the integer-position setting is applied before it goes into the style.
        BitmapFont regular40Font = assetManager.get("font/regular36.fnt");
        regular40Font.setUseIntegerPositions(false);
        labelStyle_regular40.font = regular40Font;

        labelStyle_medium40 = new Label.LabelStyle();
        BitmapFont medium40Font = assetManager.get("font/medium40.fnt");
        medium40Font.setUseIntegerPositions(false);
        labelStyle_medium40.font = medium40Font;


        labelStyle_bold48 = new Label.LabelStyle();
        labelStyle_bold48.font = assetManager.get("font/bold48.fnt");

        labelStyle_score = new Label.LabelStyle();
        labelStyle_score.font = assetManager.get("font/Hind-Bold_100_1.fnt");

        labelStyle_score2 = new Label.LabelStyle();
        labelStyle_score2.font = assetManager.get("font/Hind-Bold_80_1.fnt");


        // The Japanese styles follow the same pattern with no extra font settings, and
        // labelStyle_regular40_jp takes the jp_regular24 file.
        labelStyle_regular40_jp = new Label.LabelStyle();
        labelStyle_regular40_jp.font = assetManager.get("font/jp_regular24.fnt");

        labelStyle_bold40_jp = new Label.LabelStyle();
        labelStyle_bold40_jp.font = assetManager.get("font/jp_bold40.fnt");

        labelStyle_medium40_jp = new Label.LabelStyle();
        labelStyle_medium40_jp.font = assetManager.get("font/jp_medium40.fnt");

        labelStyle_medium28_jp = new Label.LabelStyle();
        labelStyle_medium28_jp.font = assetManager.get("font/jp_medium28.fnt");

        labelStyle_tab32_jp = new Label.LabelStyle();
        labelStyle_tab32_jp.font = assetManager.get("font/NotoSansJP-Bold_32_1.fnt");
    }

    /**
     * 用于资源的释放
     */
    public static void dispose()
    {
        // The null check lets dispose run before init, or twice in a row, without failing.
        if(assetManager!=null)
        {
            // The manager releases the atlases, fonts, skeletons, sounds, particles and music it
            // loaded. The static atlas and style fields still point at those objects, so they must
            // not be used again until init, loadResource and loadFinished have run.
            assetManager.dispose();
            // Clearing the field makes a later loadResource or loadFinished fail at once instead
            // of using a released manager, and lets init start a fresh one.
            assetManager=null;
        }
    }
}
