/*
 * Draws and scores a hold note whose path can bend one or two 180-pixel columns left or right at
 * each segment. The constructor turns each Seg into a path point in pointX/pointY, then adds a
 * slanted body image and a hidden "click" cover per segment, kept in matching order in noteImg,
 * coverNoteImg and noteStyles. A touch in the bottom zone goes to touchAuto, which rates the hit
 * against the beat line and starts the hold. Each frame, draw calls process, which grows curH as
 * the note scrolls down and pays score ticks. It also reveals each segment's cover up to curH, and
 * the drag/release listeners end the hold early.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.Node;
import game.fyy.core.data.Seg;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

import java.util.ArrayList;
import java.util.List;

public class NodeFoldLong extends NodeBase {

    private MySpineActor skeleton_head;

    private MySpineActor skeleton_fang;

    /**
     * Held distance in pixels per bonus tick: process pays addScore each time the fill grows
     * another 300 past origincurH.
     */
    private final int addScoreHeight = 300;

    /**
     * Score per tick, set in touchAuto as nodeScore*3 split over the whole 300-pixel ticks left.
     * For example, height 1000 and origincurH 220 give (780)/300 = 2 ticks, so each pays
     * nodeScore*3/2.
     */
    private int addScore;

    private int point;// 这个变量代表你能够控制手指的触摸ID

    // 以下两个变量控制长条形状
    private float[] pointX;// 称为路径点/切割点。将片段的起点、重点视为切割点
    private float[] pointY;// 因为单位为像素，所以用float足矣

    /**
     * True only while a correct touch is being held; cleared by release, by dragging more than 360
     * pixels off the path, or when the fill reaches full height.
     */
    private boolean touchDown = false;

    private float originHeight;

    /**
     * Stage y where the hold began, raised to at least the top of the bottom touch zone. It stays
     * fixed while the note scrolls, so originClickY - getY() grows as the note falls.
     */
    private float originClickY;

    /**
     * Stage y of the touch; draw subtracts getY() so click_light stays at the finger's screen
     * height while the note moves.
     */
    private float clickY;

    /**
     * Fill height at the moment of the touch; both the tick count and the per-tick score are
     * measured from it.
     */
    private float origincurH;

    /**
     * Hit rating of this note: 6 for a perfect hit, 5 for early, 4 for late.
     */
    private byte clickPerform;

    private Image clickShadow;

    private MySpineActor speedUpLight;

    private Image finishShadow;

    private Label extra;

    /**
     * Scroll-speed multiplier used when converting beats to note length.
     */
    private float pspeed;

    /**
     * One body image per segment, index-matched with coverNoteImg; setStatusNode walks both lists
     * with the same index.
     */
    private List<ParallelogramActor> noteImg;

    private List<ClipActor> coverNoteImg;

    private List<NoteStyle> noteStyles;

    /**
     * Head block drawn on the first segment; getNoteWidth and getNoteHeight report its centre.
     */
    private Image whiteLine;

    /**
     * Head block centre, measured up from the top of the bottom touch zone.
     */
    private final float STARTPOINT = GameData.noteHeight / 2f;

    // 以下变量为每个长条片段的样式，为左右还是中间
    public class NoteStyle {
        private int direct;// 1为竖直，2为偏移一列，3为偏移两列

        private boolean left;// 偏移时标识左右

        public int getDirect() {
            return direct;
        }

        public void setDirect(int direct) {
            this.direct = direct;
        }

        public boolean isLeft() {
            return left;
        }

        public void setLeft(boolean left) {
            this.left = left;
        }
    }

    // 以下变量为点中后的标识
    private boolean shadowFinish = false;// 点中过程是否已经结束

    /**
     * Measured from the note's bottom edge, so it includes downTouchArea; process caps it at
     * getHeight().
     */
    private float curH = 0;// 点中后恒定步长，当前处于多长

    /**
     * Number of score ticks already paid during this hold, reset on each touch.
     */
    private int addTimes;
    boolean showhead;
    /**
     * Spine status used in normal state; mySpineStatusOrange is swapped in for fever state by
     * setStatusNode.
     */
    private MySpineStatus mySpineStatusBlue;
    private MySpineStatus mySpineStatusOrange;

    public NodeFoldLong(int id, Node node, GameStage gameStage, boolean atmosphere, float pspeed, GameStage.Theme theme) {
        super(id, node, gameStage, atmosphere,theme);
        this.pspeed = pspeed;

        // Plain actor filling the bottom touch zone, one column wide, so touches below the first
        // image still reach this group's listener.
        Actor unvisible = new Actor();
        unvisible.setSize(180f, downTouchArea);

        noteImg = new ArrayList<ParallelogramActor>();
        coverNoteImg = new ArrayList<ClipActor>();
        noteStyles = new ArrayList<NoteStyle>();

        // Every Seg is converted before its images are added, because addSeg reads the end point
        // pointX[i+1]/pointY[i+1] that PointConvert writes.
        Seg[] segs = node.getSegs();// 有多少个新的增量，segs的长度就为多少，新的路径点个数也为这个长度+1
        pointX = new float[segs.length + 1];
        pointY = new float[pointX.length];
        pointX[0] = 90f;
        pointY[0] = 0;

        // 逐个片段转换坐标并往layout添加图片
        for (int i = 0; i < segs.length; i++) {
            PointConvert(segs, i);
            addSeg(segs, i);
        }
        addActor(unvisible);
        showhead = false;
        if (theme == GameStage.Theme.christmas) {
            mySpineStatusBlue =
                    new MySpineStatus(Resource.assetManager.get("animations_new/longa_yinfu.json"));
            mySpineStatusOrange =
                    new MySpineStatus(Resource.assetManager.get("animations_new/longa_yinfu.json"));
        } else if(theme==GameStage.Theme.original){
            mySpineStatusBlue =
                    new MySpineStatus(Resource.assetManager.get("animations_new/long_purple.json"));
            mySpineStatusOrange =
                    new MySpineStatus(Resource.assetManager.get("animations/long_yellow.json"));
        } else{

            mySpineStatusBlue =
                    new MySpineStatus(Resource.assetManager.get("animations_new/long_ty.json"));
            mySpineStatusOrange =
                    new MySpineStatus(Resource.assetManager.get("animations_new/long_ty.json"));

        }
        // Draws with alpha 1 whatever the parent alpha is, so the light stays fully visible after
        // the note fades to 0.05.
        click_light = new MySpineActor(MainGame.getRenderer(),mySpineStatusBlue) {

            @Override
            public void draw(Batch batch, float parentAlpha) {

                super.draw(batch, 1);
            }
        };
        addActor(click_light);
        if (!atmosphere)
            click_light.setVisible(false);
        // Scaling x by the inverse of GameData.scaleRadio cancels the stage's horizontal stretch
        // on the animation.
        click_light.setX(getWidth() / 2);
        click_light.setScaleX(1f / GameData.scaleRadio);
        // 初始化图片
        initImage();

        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // 截取touch事件，防止触发到其他的note
                event.stop();

                // 出于触摸预判需要，这个补充这个长条被点到后，手指抬起，不允许再次触摸。
                if (isClick)
                    return false;

                // y坐标此刻是以自己尾端为坐标原点，在控制长条过程中起到至关重要的作用。
                // 一来触摸区域是curH所在位置才行，二来横坐标x需要y坐标用斜率来确定
                if (y < downTouchArea+pointY[1]+downTouchArea) {// 判断触摸区域时，需要把片段的高度也考虑进去
                    // Accepted touches must lie below the first path point plus two bottom zones;
                    // touchAuto is called with isCorrect true, so a touch from this listener
                    // always counts as a correct hit.
                    return touchAuto(pointer, x, y, true);
                }

                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (!touchDown) {
                    return;
                }
                // Path x at the fill's head: curH minus the 128 fill lead and the bottom zone
                // gives the height along the path.
                float curX = getXByY(curH - 128 - downTouchArea);

                // 手指偏离长条过远时视为松手
                if (Math.abs(curX - x) > 360f) {
                    touchDown = false;
                    showhead=false;

                    // A hold that already reached the end only fades; one broken early shows full
                    // colour again and plays the release animation.
                    if (curH >= getHeight()) {
                        getColor().a = 0.05f;
                    } else{
                        getColor().a = 1;
                        click_light.getAnimationState().setAnimation(0,"animation2",false);
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);

                // Ignores releases when no hold is active, such as after a miss or after the hold
                // completed in process.
                if (!touchDown) {
                    return;
                }

                touchDown = false;
                showhead=false;

                if (curH >= getHeight()) {
                    getColor().a = 0.05f;
                } else{
                    getColor().a = 1;
                    click_light.getAnimationState().setAnimation(0,"animation2",false);
                }
            }
        });

        resetTouchDownArea();
    }

    /**
     * Requires at least one segment, since it reads noteImg.get(0) and pointX/pointY[1]. The first
     * image stops taking touches and an invisible actor spans the first segment instead, rotated
     * to its slant.
     */
    public void resetTouchDownArea() {
        // 这里是为了补偿图片的瑕疵，在图片上切一刀的缘故

        ParallelogramActor firstImg = noteImg.get(0);
        firstImg.setTouchable(Touchable.disabled);

        // Gives 90 degrees for a vertical segment, because the x difference of zero makes the
        // ratio infinite.
        double angle = Math.atan((pointY[1] - pointY[0]) / Math.abs(pointX[1] - pointX[0]));
        double touchHeight = Math.sin(angle) * 180.0;
        // For a one-column bend 360 high, angle = atan(2), about 63.4 degrees; the width is
        // sin*180, about 161, and the height is 180/0.447 + 0.447*180, about 483.
        double touchWidth = Math.abs(pointX[1] - pointX[0]) / Math.cos(angle) + Math.cos(angle) * 180.0;
        // 补上缺失的三角部分
        Actor actor = new Actor();
        actor.setSize((float) touchHeight, (float) touchWidth);

        boolean left = noteStyles.get(0).isLeft();
        float degree = (float) Math.toDegrees(angle);
        actor.setOrigin(Align.center);
        actor.setPosition(firstImg.getX(Align.center), firstImg.getY(Align.center), Align.center);
        if (noteStyles.get(0).getDirect() == 1) {// 竖直
            // A vertical first segment gives width 180 from sin(90°) and almost zero from the
            // formula for height, so the height is set to the segment's rise.
            actor.setHeight(pointY[1] - pointY[0]);
            actor.setPosition(firstImg.getX(Align.center), firstImg.getY(Align.center), Align.center);

        } else if (left) {// 弯曲且左
            // Turns the tall actor by the complement of the slope angle, about 26.6 degrees for
            // the one-column example above; a right bend uses the negative.
            actor.setRotation(90 - degree);

        } else {// 弯曲右
            actor.setRotation(-(90 - degree));

        }

        addActor(actor);
    }

    // 将参数y出发，得到参数x。（为将要触摸的区域数学化）
    public float getXByY(float y) {
        float x = 90f;

        if (y < 0) {
            return x;
        }

        for (int i = 1; i < pointY.length; i++) {

            if (y <= pointY[i]) {
                x = pointX[i - 1] + (y - pointY[i - 1]) * (pointX[i] - pointX[i - 1])
                        / (pointY[i] - pointY[i - 1]);
                break;
            }
        }

        return x;
    }
    // 将参数y出发，得到参数x，片段高度扣除切掉的一半
    public float getXByCutY(float y) {
        float x = 90f;

        if (y < 0) {
            return x;
        }

        for (int i = 1; i < pointY.length; i++) {

            if (y <= pointY[i]) {
                x = pointX[i - 1] + (y - pointY[i - 1]) * (pointX[i] - pointX[i - 1])
                        / (pointY[i] - pointY[i - 1]-cutHeight/2f);
                break;
            }
        }

        return x;
    }

    // 判断触摸物体，这个方法可以确定id想指定的身上的变量
    @Override
    public boolean touchAuto(int pointer, float x, float y, boolean isCorrect) {

        // The stage decides whether this note may be hit now; a refused touch leaves every field
        // unchanged.
        if (!gameStage.clickTiming(id))
            return false;

        if (ishaptic) {
            // Any exception from vibration is swallowed, so devices without it still register the
            // hit.
            try {
                Gdx.input.vibrate(30);
            } catch (Exception e) {

            }
        }

        // isClick makes later touches on this note return false in the listener, and it turns on
        // the cover reveal in process.
        this.isClick = true;
        clickOY = getY() + y;
        setTouchable(Touchable.disabled);

        showhead=true;

        // 触摸点选中音效
        if (tapSound) {
            SoundPlayer.instance.playsound("audio/click2.ogg");
        }

        // id控制自己
        this.point = pointer;

        // A touch inside the bottom zone starts the hold at the zone's top, so the fill never
        // starts below the body.
        if (y < downTouchArea) {// 手指触摸到的位置是被覆盖的区域
            originClickY = getY() + downTouchArea;
        } else {
            originClickY = getY() + y;

        }
        clickY = getY(Align.bottom) + y;

        // 各个变量控制点中交互
        touchDown = true;

        if (isKeyNode) {
            gameStage.setProgressCupVis(id, cupId, true);
        }

        // 控制点中形状
        origincurH = originClickY - getY() + 120;

        addTimes = 0;
        addScore = (int) ((getHeight() - origincurH) / addScoreHeight);

        // The guard avoids dividing by zero when less than one tick of length remains; addScore
        // then stays 0 and process pays the whole nodeScore*3 on completion.
        if (addScore > 0) {
            addScore = nodeScore * 3 / addScore;
        }

        if (atmosphere && isCorrect)
            click_light.getAnimationState().setAnimation(0,"animation",true);

        // A miss shows a short fixed fill but leaves touchDown false, so process never grows it;
        // the perfect streak is reset.
        if (!isCorrect) {
            curH = downTouchArea+128;
            touchDown = false;
            gameStage.setPerfectContinueNum(0);

        } else {
            // 将得分等一次性事件放在此处
            float lineY = gameStage.getBeatLine().getY(Align.center);
            // Signed distance from the head's centre to the beat line; a positive value means the
            // head is still above the line, which counts as early.
            float dlt = getY() + downTouchArea+GameData.noteHeight/2f - lineY;
            // The perfect window is 27/200 of the padded note height. For example, noteHeight 200
            // and extraTouchArea 50 give 300*27/200 = 40.5 pixels either side.
            if (Math.abs(dlt) < (GameData.noteHeight + GameData.extraTouchArea * 2f) * 27 / 200) {
                // 完美点中
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore);
                gameStage.setClickPerform((byte) 6, isCorrect);
                clickPerform = 6;
            } else if (dlt > 0) {
                // 提前点中
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);
                gameStage.setClickPerform((byte) 5, isCorrect);
                clickPerform = 5;
            } else {
                // 推迟点中
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);
                gameStage.setClickPerform((byte) 4, isCorrect);
                clickPerform = 4;
            }

            gameStage.updateBeatLinePos(getY() + y, id);
            if (atmosphere)
                gameStage.beatLineFlashing();
        }

        return true;
    }

    // 初始化act，以做下一次调用
    @Override
    public void initAct() {

        super.initAct();

        shadowFinish = false;// 点中过程是否已经结束

        showhead=false;

        curH = 0;// 点中后恒定步长，当前处于多长

        setTouchable(Touchable.enabled);

        initImage();

    }

    // 高度
    public void setHeightMove(float offsetY) {
        super.setHeight(getHeight() - offsetY);

    }

    // 初始化长度
    private float initNoteHeight(Node node) {

        float height = beatIdxToLength(node.getBeatIndex(), node.getBlockIndex(), node.getBlockNum());
        // 结束块索引的补偿量
        int endBlockIdx = 1;

        if (node.getEndBeatBlockNum() == 288) {
            endBlockIdx = 9;
        }

        if (gameStage.isNewMc()) {
            // 新的mc不需要补偿
            endBlockIdx = 0;
        }

        float endHeight = beatIdxToLength(node.getEndBeatIndex(), node.getEndBeatBlockIndex() + endBlockIdx,
                node.getEndBeatBlockNum());

        return (endHeight - height) * gameStage.getOriginRadio() * pspeed;
    }

    // 这里的节曲长度计算时，需要改变长度
    private float beatIdxToLength(int beatIndex, int blockIndex, int blockSum) {

        return (beatIndex * (GameData.beatHeight)
                + (blockIndex * GameData.beatHeight / blockSum)) * gameStage.getOriginRadio();
    }

    // 计算第i个片段终点的路径点坐标
    private void PointConvert(Seg[] segs, int i) {
        Seg seg = segs[i];
        // 坐标轴的单位为像素px。增量和位置都为180的整数倍
        // 向左为负，向右为正
        int segX = seg.getX();
        // An x value of -100 is treated as no column change.
        if (segX == -100) {
            segX = 0;
        }
        int[] beat = seg.getBeat();
        float segY = beatIdxToLength(beat[0], beat[1], beat[2]);

        // Turns a column offset into a column centre: 0 gives 90, 1 gives 270, -1 gives -90.
        pointX[i + 1] = segX * 180 + 90;
        pointY[i + 1] = segY;

        if (i == segs.length - 1) {
            // The last point sets the actor height to the path's end plus the bottom touch zone,
            // which process and the listener treat as full height.
            setHeight(segY + downTouchArea);
        }

    }

    // 向G面板添加片段图片
    private void addSeg(Seg[] segs, int i) {

        // Columns moved by this segment; images and covers are added only for offsets from -2 to
        // 2.
        int offsetX = (int) (pointX[i + 1] - pointX[i]) / 180;
        float parallelHeight = pointY[i + 1] - pointY[i];

        NoteStyle noteStyle = new NoteStyle();
        noteStyles.add(noteStyle);

        if (offsetX == 1 || offsetX == 2) {// 向右弯曲
            float topOffset;
            if (offsetX == 1) {
                noteStyle.setDirect(2);
                // The top edge is shifted right by one column width per column moved.
                topOffset = 180f;
            } else {
                noteStyle.setDirect(3);
                topOffset = 360f;
            }
            noteStyle.setLeft(false);

            // 角度类型：正、倒
            boolean isPositiveOrLaid = false;
            // Segments alternate slant type by index parity: odd segments are true, even segments
            // are false.
            if (i % 2 == 1) {
                isPositiveOrLaid = true;
            } else {
                isPositiveOrLaid = false;
            }

            ParallelogramActor img_noteLong = new ParallelogramActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1"),
                    topOffset, isPositiveOrLaid);
            img_noteLong.setHeight(parallelHeight);
            // The left edge lies 90 left of the column centre and 35.5 further for the image's
            // margin; a first column centred at 90 gives -35.5.
            img_noteLong.setPosition(pointX[i] - 90f - 35.5f, pointY[i] + downTouchArea);
            addActor(img_noteLong);
            noteImg.add(img_noteLong);

            img_noteLong.setOrigin(Align.center);

            // The last segment loses half of cutHeight at the top. If it is also the first
            // segment, the block below takes another half, so a single-segment note is cutHeight
            // shorter.
            if (i == segs.length - 1) {// 当是最后一个实实在在的长条时，需要去掉一小段作为索取
                img_noteLong.setHeight(parallelHeight - cutHeight/2f);
                img_noteLong.setPosition(pointX[i] - 90f - 35.5f,
                        pointY[i] + downTouchArea);
                parallelHeight -= cutHeight/2f;
            }

            if (i == 0) {
                img_noteLong.setHeight(parallelHeight - cutHeight/2f);
                img_noteLong.setPosition(pointX[i] - 90f - 35.5f,
                        pointY[i] + downTouchArea+cutHeight/2f);
                parallelHeight -= cutHeight/2f;
                // The head block fills the half cut from the first segment's bottom.
                whiteLine = new Image(Resource.themeui.findRegion(theme.getThemeName()+"_long1_kuai"));
                // 控制位置，（依附点，距离依附点）
                whiteLine.setPosition(getXByCutY(STARTPOINT), STARTPOINT+downTouchArea, Align.center);
                addActor(whiteLine);
                whiteLine.setTouchable(Touchable.disabled);
            }

            // The cover is built with the shortened height so it matches the visible image, and it
            // stays hidden until process reveals it.
            ClipActor clip_noteLong = new ClipActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1_click"),
                    topOffset, parallelHeight);
            clip_noteLong.setPosition(img_noteLong.getX(), img_noteLong.getY());
            addActor(clip_noteLong);
            clip_noteLong.setVisible(false);
            coverNoteImg.add(clip_noteLong);
        }

        if (offsetX == -1 || offsetX == -2) {// 向左弯曲

            float topOffset;
            if (offsetX == -1) {
                noteStyle.setDirect(2);
                topOffset = -180f;
            } else {
                noteStyle.setDirect(3);
                topOffset = -360f;
            }
            noteStyle.setLeft(true);

            // 参考右边
            // 角度类型：正、倒
            boolean isPositiveOrLaid = false;
            if (i % 2 == 1) {
                isPositiveOrLaid = true;
            } else {
                isPositiveOrLaid = false;
            }

            ParallelogramActor paralleLogram = new ParallelogramActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1"),
                    topOffset, isPositiveOrLaid);
            paralleLogram.setHeight(parallelHeight);
            // Left bends are anchored at their bottom-right corner, 90 + 35.5 right of the start
            // column's centre, mirroring the right-bend placement.
            paralleLogram.setPosition(pointX[i] + 90f + 35.5f, pointY[i] + downTouchArea, Align.bottomRight);
            addActor(paralleLogram);
            noteImg.add(paralleLogram);

            if (i == segs.length - 1) {// 当是最后一个实实在在的长条时，需要去掉一小段作为索取
                paralleLogram.setHeight(parallelHeight - cutHeight/2f);
                paralleLogram.setPosition(pointX[i] + 90f + 35.5f,
                        pointY[i] + downTouchArea, Align.bottomRight);
                parallelHeight -= cutHeight/2f;
            }

            if (i == 0) {
                paralleLogram.setHeight(parallelHeight - cutHeight/2f);
                paralleLogram.setPosition(pointX[i] + 90f + 35.5f,
                        pointY[i] + downTouchArea+cutHeight/2f, Align.bottomRight);
                parallelHeight -= cutHeight/2f;
                whiteLine = new Image(Resource.themeui.findRegion(theme.getThemeName()+"_long1_kuai"));
                // 控制位置，（依附点，距离依附点）
                whiteLine.setPosition(getXByCutY(STARTPOINT), STARTPOINT + downTouchArea, Align.center);
                addActor(whiteLine);
                whiteLine.setTouchable(Touchable.disabled);
            }

            ClipActor paralleLogramBorder = new ClipActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1_click"),
                    topOffset, parallelHeight);
            paralleLogramBorder.setPosition(paralleLogram.getX(), paralleLogram.getY());
            addActor(paralleLogramBorder);
            paralleLogramBorder.setVisible(false);
            coverNoteImg.add(paralleLogramBorder);

        }

        if (offsetX == 0) {

            noteStyle.setDirect(1);

            // 角度类型：正、倒
            boolean isPositiveOrLaid = false;
            if (i % 2 == 1) {
                isPositiveOrLaid = true;
            } else {
                isPositiveOrLaid = false;
            }

            ParallelogramActor paralleLogram = new ParallelogramActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1"),
                    0f, isPositiveOrLaid);
            paralleLogram.setHeight(parallelHeight);
            paralleLogram.setPosition(pointX[i] - 90f - 35.5f, pointY[i] + downTouchArea);
            addActor(paralleLogram);
            noteImg.add(paralleLogram);

            if (i == segs.length - 1) {// 当是最后一个实实在在的长条时，需要去掉一小段作为索取
                paralleLogram.setHeight(parallelHeight - cutHeight/2f);
                paralleLogram.setPosition(pointX[i] - 90f - 35.5f,
                        pointY[i] + downTouchArea);
                parallelHeight -= cutHeight/2f;
            }

            if (i == 0) {
                paralleLogram.setHeight(parallelHeight - cutHeight/2f);
                paralleLogram.setPosition(pointX[i] - 90f - 35.5f,
                        pointY[i] + downTouchArea+cutHeight/2f);
                parallelHeight -= cutHeight/2f;
                whiteLine = new Image(Resource.themeui.findRegion(theme.getThemeName()+"_long1_kuai"));
                // 控制位置，（依附点，距离依附点）
                whiteLine.setPosition(paralleLogram.getX(Align.center), STARTPOINT+downTouchArea, Align.center);
                addActor(whiteLine);
                whiteLine.setTouchable(Touchable.disabled);
            }

            ClipActor paralleLogramBorder = new ClipActor(
                    Resource.themeui.findRegion(theme.getThemeName()+"_long1_click"),
                    0f, parallelHeight);
            paralleLogramBorder.setPosition(paralleLogram.getX(), paralleLogram.getY());
            addActor(paralleLogramBorder);
            paralleLogramBorder.setVisible(false);
            coverNoteImg.add(paralleLogramBorder);

        }
    }

    // 处理更新内容
    private void process() {

        if (touchDown) {
            float slideDistance = originClickY - getY();

            // 控制点中形状
            if (!shadowFinish) {
                curH = slideDistance + 128;
                if (curH >= getHeight()) {
                    curH = getHeight();
                }

                // At most one tick is paid per frame. For example, with origincurH 220, the first
                // tick comes once curH passes 520 and the second past 820.
                if (curH - origincurH > (addTimes + 1) * addScoreHeight) {
                    gameStage.setNowScore(gameStage.getNowScore() + addScore);
                    gameStage.updateScore();
                    addTimes++;
                }

                if (curH >= getHeight()) {
                    curH = getHeight();
                    shadowFinish = true;
                    touchDown = false;
                    getColor().a = 0.05f;
                    setTouchable(Touchable.disabled);

                    showhead=false;

                    click_light.getAnimationState().setAnimation(0,"animation2",false);

                    // Pays whatever the ticks left out, so a finished hold totals nodeScore*3
                    // beyond the hit score. For example, nodeScore 100 with 7 ticks gives addScore
                    // 42; 7*42 = 294, so 6 is paid here.
                    if (nodeScore * 3 - addTimes * addScore > 0) {
                        gameStage.setNowScore(gameStage.getNowScore() + nodeScore * 3 - addTimes * addScore);
                        gameStage.updateScore();
                    }
                }

            }

        }

        // Stays on after release, so the covers keep the last fill height. Each segment's cover
        // shows the part of curH above the segment's start.
        if (isClick) {

            // 控制片段图片形状
            for (int i = 1; i < pointY.length; i++) {

                ClipActor c = coverNoteImg.get(i - 1);
                if (curH - downTouchArea - pointY[i - 1] > 0) {
                    c.setVisible(true);
                    c.setClipHeight(curH - downTouchArea - pointY[i - 1]);
                } else {
                    c.setVisible(false);
                }

            }

        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skips drawing and updating while the note's body is more than 200 pixels above the top
        // of the game area.
        if (getY() + downTouchArea >= GameData.gameHeight + 200) {
            return;
        }

        process();

        // The light follows the path's x at the fill head; its y is the touch's screen height in
        // local coordinates.
        click_light.setX(getXByY(curH - 128 - downTouchArea));
        click_light.setY(clickY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setExtraFade() {
        super.setExtraFade();
        click_light.setVisible(false);
    }


    @Override
    public float getNoteWidth() {
        return whiteLine.getX(Align.center);
    }

    @Override
    public float getNoteHeight() {
        return whiteLine.getY(Align.center);
    }

    @Override
    public void setStatusNode(int statusNode) {
        // 8为fever状态，其余一律视为普通状态0
        if(statusNode!=8)
            statusNode =0;
        if(this.statusNode==statusNode)
            return;
        super.setStatusNode(statusNode);
        if(statusNode==8){
            click_light.setStatus(mySpineStatusOrange);
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName()+"_fever_long1_kuai")));
            // Body and cover lists are index-matched, so each segment swaps both images together.
            for (int i = 0; i <noteImg.size() ; i++) {
                ParallelogramActor paralleLogram = noteImg.get(i);
                ClipActor paralleLogramBorder = coverNoteImg.get(i);
                paralleLogram.setRegion(Resource.themeui.findRegion(theme.getThemeName()+"_fever_long1"));
                paralleLogramBorder.setRegion(Resource.themeui.findRegion(theme.getThemeName()+"_fever_long1_click"));
            }
        }else {
            click_light.setStatus(mySpineStatusBlue);
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName()+"_long1_kuai")));
            for (int i = 0; i <noteImg.size() ; i++) {
                ParallelogramActor paralleLogram = noteImg.get(i);
                ClipActor paralleLogramBorder = coverNoteImg.get(i);
                paralleLogram.setRegion(Resource.themeui.findRegion(theme.getThemeName()+"_long1"));
                paralleLogramBorder.setRegion(Resource.themeui.findRegion(theme.getThemeName()+"_long1_click"));
            }
        }
    }

    public void initImage(){

    }
}
