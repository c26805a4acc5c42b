/*
 * A hold (long) note actor for the game stage. The constructor sizes it from its start and end
 * beat positions and builds theme-specific nine-patch images and spine animations. A touch in its
 * bottom strip calls touchAuto, which grades the hit against the beat line and records where the
 * hold started. Each frame, draw calls process, which grows curH as the note scrolls down past
 * that fixed start point, adds score in 300-unit steps, and finishes once curH reaches the top.
 * initAct resets the shared state (curH, touchDown, shadowFinish, height) so the actor can be
 * reused, and setStatusNode swaps in fever textures.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.Node;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

/**
 * Description 长条
 */
public class NodeLong extends NodeBase {

    /**
     * Local-coordinate height the hold has reached; process caps it at getHeight() - cutHeight /
     * 2, and that cap is also the completion test.
     */
    private float curH;//已滑动的高度
    /**
     * Stored in stage coordinates, so subtracting the current getY() gives how far the note has
     * scrolled since the touch.
     */
    private float originClickY;//点击音符时首次触摸的y坐标
    private float clickY;//点击发光的y坐标
    /**
     * Baseline for the score steps: originClickY - getY() + 120, taken at touch time.
     */
    private float origincurH;
    /**
     * Grade code set by touchAuto: 6 inside the timing window, 5 when the note centre is above the
     * beat line, 4 when it is below.
     */
    private byte clickPerform;
    private int addTimes;//增加分数的次数
    /**
     * Holds the number of possible steps first, and touchAuto then overwrites it with the points
     * per step.
     */
    private int addScore;//增加的分数
    private int point;
    /**
     * Multiplies the note length in initNoteHeight, so the constructor assigns it before the first
     * initNoteHeight call.
     */
    private float pspeed;
    /**
     * Full height, which initAct restores because setHeightMove shrinks the actor.
     */
    private float originHeight;
    /**
     * Top and bottom stretch insets for the normal noteImg nine-patch; the fever pair below is
     * used by setStatusNode when the status is 8.
     */
    private int nineTop;
    private int nineBottom;
    private int nineFeverTop;
    private int nineFeverBottom;
    /**
     * The two statuses that setStatusNode swaps into click_light.
     */
    private MySpineStatus mySpineStatusBlue;
    private MySpineStatus mySpineStatusOrange;

    //音符相关
    private Image clickShadow, finishShadow;//触摸时高度变化的阴影
    /**
     * whiteLine is a stretchable nine-patch used for long notes; whiteLine2 is a fixed block used
     * when the body is shorter than the limit in the constructor.
     */
    private Image whiteLine, whiteLine2;
    private MySpineActor speedUpLight;//speed模式上出现的光
    private MySpineActor skeleton_head, skeleton_fang;//头部动画 \崩的动画
    boolean showhead;
    /**
     * For example, a body with 780 units above origincurH gives 780 / 300 = 2 scoring steps.
     */
    private final int addScoreHeight = 300;//连击算分的长度

    private boolean touchDown = false;//是否触摸状态
    private boolean shadowFinish = false;//因为滑动到最上方而完成

    /**
     * pspeed must be assigned before initNoteHeight runs, since the length scales with it.
     */
    public NodeLong(int id, Node node, GameStage stage, boolean atmosphere, float moveSpeed, GameStage.Theme theme) {
        super(id, node, stage, atmosphere, theme);
        curH = 0;//初始化
        pspeed = moveSpeed;
        // The height is the note's beat length plus the touch strip below it.
        setSize(180, initNoteHeight(node) + downTouchArea);
        originHeight = initNoteHeight(node) + downTouchArea;

        //nine-patch 装饰音符底部长度
        if (theme == GameStage.Theme.christmas) {
            nineTop = 50;
            nineBottom = 140;

            nineFeverTop = 50;
            nineFeverBottom = 140;
        } else if (theme == GameStage.Theme.theme1) {
            nineTop = 17;
            nineBottom = 17;

            nineFeverTop = 20;
            nineFeverBottom = 20;
        } else if (theme == GameStage.Theme.theme2) {
            nineTop = 18;
            nineBottom = 18;

            nineFeverTop = 21;
            nineFeverBottom = 21;
        } else if (theme == GameStage.Theme.theme3) {
            nineTop = 60;
            nineBottom = 60;

            nineFeverTop = 150;
            nineFeverBottom = 150;
        } else if (theme == GameStage.Theme.theme4) {
            nineTop = 17;
            nineBottom = 17;

            nineFeverTop = 20;
            nineFeverBottom = 20;
        } else if (theme == GameStage.Theme.theme5) {
            nineTop = 72;
            nineBottom = 72;

            nineFeverTop = 52;
            nineFeverBottom = 52;
        } else if (theme == GameStage.Theme.theme6) {
            nineTop = 17;
            nineBottom = 17;

            nineFeverTop = 40;
            nineFeverBottom = 40;
        } else if (theme == GameStage.Theme.theme7) {
            nineTop = 130;
            nineBottom = 130;

            nineFeverTop = 60;
            nineFeverBottom = 60;
        } else {
            nineTop = 17;
            nineBottom = 17;

            nineFeverTop = 25;
            nineFeverBottom = 25;
        }


        // The NinePatch arguments are left, right, top and bottom insets; only top and bottom vary
        // by theme.
        noteImg = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long"), 10, 10, nineTop, nineBottom));
        clickShadow = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_click2"), 60, 60, 140, 60));
        finishShadow = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_click1"), 60, 60, 60, 60));
        float limit;
        if (theme == GameStage.Theme.theme5) {
            whiteLine = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_line"), 10, 10, 140, 185));
            limit = 325;
        } else {
            whiteLine = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_line"), 10, 10, 140, 160));
            limit = 300;
        }

        whiteLine2 = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai"));

        whiteLine.setWidth(179);
        clickShadow.setWidth(251);
        finishShadow.setWidth(251);
        clickShadow.setX(getWidth() / 2, Align.center);
        finishShadow.setX(getWidth() / 2, Align.center);

        noteImg.setWidth(209);

        addActor(noteImg);
        //根据长度切换音符
        if (getHeight() - downTouchArea - cutHeight - 15 < limit) {
            addActor(whiteLine2);
        } else {
            addActor(whiteLine);
        }
        whiteLine.setOrigin(Align.center);

        skeleton_head = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/byx.json")));
        skeleton_head.setX(getWidth() / 2, Align.center);
        addActor(skeleton_head);
        skeleton_fang = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/fang.json")));
        skeleton_fang.getAnimationState().setTimeScale(0.7f);
        skeleton_fang.setX(getWidth() / 2, Align.center);
        addActor(skeleton_fang);
        showhead = false;
        // Passing 1 ignores the parent alpha, so the touch light stays fully visible after the
        // node fades to 0.05.
        skeleton_touchlight = new MySpineActor(MainGame.getRenderer(), touchLight_status) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, 1);
            }
        };
        skeleton_touchlight.setX(getWidth() / 2, Align.center);
        addActor(skeleton_touchlight);
        addActor(clickShadow);
        addActor(finishShadow);

        clickShadow.setVisible(false);
        finishShadow.setVisible(false);

        // Christmas and the default branch load the same file into two separate statuses, so blue
        // and fever animations keep independent state.
        if (theme == GameStage.Theme.christmas) {
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/longa_yinfu.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations_new/longa_yinfu.json"));
        } else if (theme == GameStage.Theme.original) {
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/long_purple.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations/long_yellow.json"));
        } else {
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/long_ty.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations_new/long_ty.json"));
        }

        click_light = new MySpineActor(MainGame.getRenderer(), mySpineStatusBlue) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, 1);
            }
        };
        addActor(click_light);
        if (!atmosphere) {
            click_light.setVisible(false);
        }
        click_light.setX(getWidth() / 2);
        // Undoes the global horizontal scale so the light and line keep their intended width.
        click_light.setScaleX(1 / GameData.scaleRadio);
        whiteLine.setScaleX(1 / GameData.scaleRadio);
        // Must run after the images exist and the height is set, because every size is derived
        // from getHeight().
        initImage();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                // isClick is set by touchAuto, so a note already taken ignores further touches.
                if (isClick) {
                    return false;
                }
                // Only the bottom strip counts: downTouchArea plus two note heights, but never
                // above the actor itself.
                if (y >= 0 && y <= Math.min(downTouchArea + GameData.noteHeight * 2, getHeight())) {
                    return touchAuto(pointer, x, y, true);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                touchDown = false;
                showhead = false;
                // A release near the top keeps the completed fade; an earlier release restores
                // opacity and plays the end animation. Because touchDown is now false, process
                // stops growing curH.
                if (curH >= getHeight() - cutHeight / 2f) {
                    getColor().a = 0.05f;
                } else {
                    getColor().a = 1.0f;
                    click_light.getAnimationState().setAnimation(0, "animation2", false);
                }
            }
        });
    }

    @Override
    public boolean touchAuto(int pointer, float x, float y, boolean isTouch) {
        // The stage decides whether this id may be hit now; otherwise nothing changes.
        if (!gameStage.clickTiming(id)) {
            return false;
        }
        if (ishaptic) {
            try {
                Gdx.input.vibrate(30);
            } catch (Exception ignored) {
            }
        }
        finishShadow.setVisible(false);
        clickShadow.setVisible(true);
        isClick = true;
        // clickOYCenter is the note head centre in stage coordinates; draw later positions the
        // touch light from it.
        clickOY = getY() + y;
        clickOYCenter = getY() + downTouchArea + GameData.noteHeight / 2f;
        setTouchable(Touchable.disabled);
        //fangs
        showhead = true;
        skeleton_head.getAnimationState().setAnimation(0, "animation", true);
        skeleton_fang.getAnimationState().setAnimation(0, "animation", true);

        if (tapSound) {
            SoundPlayer.instance.playsound("audio/click2.ogg");//点击音
        }
        this.point = pointer;
        // Touches inside the bottom strip start the hold at the judgement point instead of the
        // finger position.
        if (y < downTouchArea + cutHeight / 2f) {//最底部点状判定线时 初始点击时间线在判定线位置
            originClickY = getY() + downTouchArea + cutHeight / 2f;
        } else {
            originClickY = getY() + y;
        }
        clickY = getY(Align.bottom) + y;
        getX(Align.left);
        touchDown = true;
        if (isKeyNode) {
            gameStage.setProgressCupVis(id, cupId, true);
        }
        // Equals process's curH formula at zero slide, minus its extra 8.
        origincurH = originClickY - getY() + 120;//原始高点结束位置
        addTimes = 0;
        // Example: noteImg top 1000 and origincurH 220 give (780 / 300) = 2 steps; with nodeScore
        // 100, each step is 200 / 2 = 100. If there are no steps, addScore stays 0 and the full
        // amount is paid at completion.
        addScore = (int) ((noteImg.getTop() - (origincurH)) / addScoreHeight);//算出总共可以进行几次加分。
        if (addScore > 0) {
            addScore = nodeScore * 2 / addScore;//每次增加的分数
        }
        if (atmosphere && isTouch) {
            skeleton_touchlight.getSkeleton().setSkin("1");
            skeleton_touchlight.getAnimationState().setAnimation(0, "animation", false);
            click_light.getAnimationState().setAnimation(0, "animation", true);//闪光
        }

        if (!isTouch) { // 开启自动时,每个音符的自动完成
            //自动完成时的位置
            curH = y + 128;
            touchDown = false;
            gameStage.setPerfectContinueNum(0);
        } else {
            float lineY = gameStage.getBeatLine().getY(Align.center);
            float nodeY = getY() + downTouchArea + GameData.noteHeight / 2f;
            float dis = nodeY - lineY;//踩线点与线的距离
            //根据Y坐标判断评价以及得分
            if (Math.abs(dis) < (GameData.noteHeight + GameData.extraTouchArea * 2f) * 27f / 200f) {
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore);//分数增加
                gameStage.setClickPerform((byte) 6, true);
                clickPerform = 6;
            } else {
                // A positive dis means the note centre is still above the line.
                if (dis > 0) {
                    gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);//分数增加
                    gameStage.setClickPerform((byte) 5, true);
                    clickPerform = 5;
                } else {
                    gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);//分数增加
                    gameStage.setClickPerform((byte) 4, true);
                    clickPerform = 4;
                }
            }
            // The beat line is moved to the touch point for this note id.
            gameStage.updateBeatLinePos(getY() + y, id);

            if (atmosphere) {
                gameStage.beatLineFlashing();
            }
        }
        return true;
    }


    public void initImage() {
        // The body starts 15 below the judgement point and extends 30 past the space above it, so
        // the nine-patch caps overlap the strip edges.
        noteImg.setSize(noteImg.getWidth(), getHeight() - downTouchArea + 30 - cutHeight);
        whiteLine.setSize(whiteLine.getWidth(), getHeight() - downTouchArea - cutHeight - 15);
        noteImg.setPosition(getWidth() / 2, downTouchArea + cutHeight / 2f - 15, Align.bottom);
        whiteLine.setPosition(getWidth() / 2, downTouchArea + cutHeight / 2f + 35, Align.bottom);
        whiteLine2.setPosition(getWidth() / 2, noteImg.getY(Align.center), Align.center);

        whiteLine.setTouchable(Touchable.disabled);
        whiteLine2.setTouchable(Touchable.disabled);

        // This is only an initial value; draw repositions the touch light every frame.
        skeleton_touchlight.setY(noteImg.getTop() - 17);
        // The finish shadow is 72 taller than the body area and starts 21 below noteImg;
        // clickShadow shares its bottom so it can grow upward from there.
        finishShadow.setHeight(getHeight() - downTouchArea + 72 - cutHeight);
        finishShadow.setY(noteImg.getY() + 15 - 36);
        clickShadow.setY(finishShadow.getY());
    }

    @Override
    public void initAct() {
        super.initAct();
        shadowFinish = false;
        showhead = false;
        curH = 0;
        setTouchable(Touchable.enabled);
        whiteLine.setVisible(true);
        whiteLine2.setVisible(true);
        noteImg.setVisible(true);
        // The original height is restored before initImage because initImage derives every child
        // size from it.
        setHeight(originHeight);
        finishShadow.setVisible(false);
        clickShadow.setVisible(false);
        initImage();
    }

    /**
     * The parameter shadows the field, and the same amount is removed from the actor, the body and
     * the line.
     */
    public void setHeightMove(float curH) {
        super.setHeight(getHeight() - curH);
        noteImg.setHeight(noteImg.getHeight() - curH);
        whiteLine.setHeight(whiteLine.getHeight() - curH);
    }

    /**
     * The length is the distance between the start and end beat positions. For example, beat 2
     * block 0 of 4 gives 2 beatHeight, and end beat 4 block 1 (+1) of 4 gives 4.5, so the length
     * is 2.5 beatHeight * originRadio * pspeed.
     */
    private float initNoteHeight(Node noteDto) {
        //头
        float beforeDis = beatIdxToLength(noteDto.getBeatIndex(), noteDto.getBlockIndex(), noteDto.getBlockNum());
        // The end block index is extended by 9 when the end has 288 blocks, by 1 otherwise, and by
        // 0 on the new-mc stage.
        int blockNum = noteDto.getEndBeatBlockNum() == 288 ? 9 : 1;
        if (gameStage.isNewMc()) {
            blockNum = 0;
        }
        //尾
        float afterDis = beatIdxToLength(noteDto.getEndBeatIndex(), noteDto.getEndBeatBlockIndex() + blockNum, noteDto.getEndBeatBlockNum());
        return (afterDis - beforeDis) * gameStage.getOriginRadio() * pspeed;
    }

    /**
     * 根据拍号转化长度
     *
     * @param beatNum     拍号
     * @param blockNum    整数拍内
     * @param endBlockNum 虚拍个数
     * @return 长度
     */
    private float beatIdxToLength(int beatNum, int blockNum, int endBlockNum) {
        // Whole beats plus the fraction blockNum / endBlockNum of one beat.
        return beatNum * GameData.beatHeight +
                blockNum * GameData.beatHeight / endBlockNum;
    }


    /**
     * Called from draw each frame while the note is on screen, so scoring advances with rendering.
     */
    private void process() {
        if (touchDown && !shadowFinish) {
            curH = originClickY - getY() + 120 + 8;
        }
        //滑动处理
        if (touchDown) {
            float slideDistance = originClickY - getY();//滑动距离 curH
            if (!shadowFinish) {//滑动未完成
                // Dividing by scaleY converts the scrolled distance into local units before it is
                // capped at the top.
                if ((curH = (slideDistance + 8 + 120) / getScaleY()) >= getHeight() - cutHeight / 2f) {
                    curH = getHeight() - cutHeight / 2f;
                }
                // At most one step is paid per frame, even if the slide passed several thresholds
                // at once.
                if (curH - origincurH > (addTimes + 1) * addScoreHeight) {//判断当前滑动位置如果到达分数增加点，则加分。
                    gameStage.setNowScore(gameStage.getNowScore() + addScore);
                    gameStage.updateScore();
                    addTimes++;
                }
                //滑动完成
                if (curH >= getHeight() - cutHeight / 2f) {
                    curH = getHeight() - cutHeight / 2f;
                    shadowFinish = true;

                    whiteLine.setVisible(false);
                    finishShadow.setVisible(true);
                    clickShadow.setVisible(false);
                    touchDown = false;
                    getColor().a = 0.05f;
                    setTouchable(Touchable.disabled);
                    showhead = false;
                    click_light.getAnimationState().setAnimation(0, "animation2", false);
                    // Pays whatever remains of 2 * nodeScore. With the example above, 200 - 2 *
                    // 100 leaves 0; a remainder from integer division is paid here.
                    if (nodeScore * 2 - addTimes * addScore > 0) {
                        gameStage.setNowScore(gameStage.getNowScore() + nodeScore * 2 - addTimes * addScore);
                        gameStage.updateScore();
                    }
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A note whose strip is over 200 above the screen top is neither processed nor drawn.
        if ((getY() + downTouchArea) >= GameData.gameHeight + 200) {
            return;
        }
        process();

        skeleton_fang.setVisible(false);
        if (touchDown) {
            skeleton_fang.setVisible(true);
            // The fang animation rides the top of the hold only while touched.
            skeleton_fang.setY(curH - 2);
        }
        skeleton_touchlight.setY(clickOYCenter - getY());
        //动画控制
        if (!(curH >= getHeight() - cutHeight / 2f)) {
            float yuan = curH - downTouchArea - cutHeight / 2f + 72;
            if (yuan < 0) {
                yuan = 0;
            }
            clickShadow.setHeight(yuan);
        }
        skeleton_head.setVisible(false);
        if (showhead) {
            skeleton_head.setVisible(true);
            skeleton_head.setY(curH - 46);
        }
        click_light.setY(clickY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setExtraFade() {
        super.setExtraFade();
        // The click light is hidden as well, because its own draw ignores parent alpha.
        click_light.setVisible(false);
    }

    @Override
    public void setStatusNode(int status) {
        // Statuses above 8 are folded to 0, and a repeat of the current status returns early
        // without rebuilding drawables.
        if (status > 8) {
            status = 0;
        }
        if (statusNode == status) {
            return;
        }
        super.setStatusNode(status);
        // Status 8 is fever and switches every image to its fever region plus the orange spine
        // status.
        if (status == 8) {//fever
            click_light.setStatus(mySpineStatusOrange);

            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long"), 10, 10, nineFeverTop, nineFeverBottom)));
            clickShadow.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long_click2"), 60, 60, 140, 60)));
            finishShadow.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long_click1"), 60, 60, 60, 60)));
            whiteLine.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long_line"), 10, 10, 140, theme == GameStage.Theme.theme5 ? 185 : 160)));

            whiteLine2.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long1_kuai")));
        } else {
            click_light.setStatus(mySpineStatusBlue);
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long"), 10, 10, nineTop, nineBottom)));
            clickShadow.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_click2"), 60, 60, 140, 60)));
            finishShadow.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_click1"), 60, 60, 60, 60)));
            whiteLine.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_long_line"), 10, 10, 140, theme == GameStage.Theme.theme5 ? 185 : 160)));
            whiteLine2.setDrawable(new TextureRegionDrawable((Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai"))));
        }
    }

    @Override
    public float getNoteWidth() {
        // Returns whiteLine's centre x in local coordinates; initImage centres it on the actor.
        return whiteLine.getX(Align.center);
    }

    @Override
    public float getNoteHeight() {
        // whiteLine2 has a parent only for short notes; otherwise the point is 120 above the long
        // line's bottom.
        return whiteLine2.hasParent() ? whiteLine2.getY(Align.center) : whiteLine.getY() + 120;
    }

}
