/*
 * Builds the judgment line setup dialog and keeps the field lineY in step with the visible line.
 * Touching or dragging inside the band touchArea moves the line and updates lineY. On touch-up,
 * lineY is converted to game units, sent to the optional ChangeLineListener and saved with
 * UserData.setLastBeatLineY; the reset button does the same with GameData.DefaultLineY. The switch
 * reads and writes UserData's fixed-line flag and asks for confirmation through
 * showConfirmFixedLineDialog only when turning the flag on. The close button pops the dialog from
 * its BaseStage's dialog stack and calls close().
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.label.Label4;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

/**
 * Lets the player pick the judgment line position on a miniature of the game screen (screenBg). It
 * also offers a reset to the default and a switch that fixes the line.
 */
public class JudgmentLineDialog extends BaseDialog {

	private MainGame game;
	/**
	 * Line height in screenBg units, measured from its bottom. It converts to game units as
	 * gameHeight * lineY / screenBg height; for example, 60 on a 300-high miniature with gameHeight
	 * 1200 gives 240.
	 */
	private float lineY;

	public JudgmentLineDialog(MainGame game, BaseDialogListener baseDialogListener,
			final ChangeLineListener changeLineListener) {
		super(baseDialogListener);
		this.game = game;

		Image bg = new Image(new NinePatch(Resource.gameui.findRegion("6_bg"), 35, 35, 35, 35));
		bg.setSize(560, 900);
		bg.setColor(Color.BLACK);
		setSize(bg.getWidth(), bg.getHeight());
		addActor(bg);

		// Each construction sets the auto-show flag and logs a tutorial start event; the close
		// button logs the matching end event.
		UserData.setAutoShowLineDialog(true);
		MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "start");

		Image screenBg = new Image(Resource.gameui.findRegion("4_1_judgement_bg"));
		screenBg.setPosition(getWidth() / 2, getHeight() - 100, Align.top);
		addActor(screenBg);

		Image touchArea = new Image(new NinePatch(Resource.gameui.findRegion("4_1_judgement_area"), 1, 1, 20, 20));
		// The band covers miniature heights from 290/gameHeight up to two thirds of screenBg. With
		// screenBg 300 high and gameHeight 1200, the bottom offset is 72.5 and the height is 300 *
		// (0.6667 - 0.2417) = 127.5, so the band runs from 72.5 to 200.
		touchArea.setSize(440, screenBg.getHeight() * (0.6666666f - 290f / GameData.gameHeight));
		touchArea.setPosition(getWidth() / 2, screenBg.getY() + screenBg.getHeight() * (290f / GameData.gameHeight), Align.bottom);
		addActor(touchArea);

		// Restores the saved line from game units into screenBg units, the inverse of the
		// conversion used on touch-up.
		lineY = screenBg.getHeight() * (UserData.getLastBeatLineY() / GameData.gameHeight);

		// 判定线
		final Image line = new Image(Resource.gameui.findRegion("4_1_judgement"));
		line.setPosition(getWidth() / 2, screenBg.getY() + lineY, Align.center);
		addActor(line);
		// The line is drawn above touchArea, so it must ignore touches; otherwise taps on it would
		// never reach the band's listener.
		line.setTouchable(Touchable.disabled);

		Label title;
		Label4 text;
		if (Configuration.countryJp) {
			title = new Label("判定ライン調整", Resource.labelStyle_regular40_jp);
			title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
			text = new Label4("このエリアをタップして、判定\nラインの初期位置を調整しましょう。",
					Resource.labelStyle_regular40_jp);
			text.setFontScale(0.55f);
			text.setModLineHeight(-8f);
		} else {
			title = new Label("Judgment Line Setting", Resource.labelStyle_regular40);
			title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
			text = new Label4("Click on the area to select the initial\nposition of the judgment line",
					Resource.labelStyle_regular40);
			text.setFontScale(0.55f);
			text.setModLineHeight(-12f);
		}
		text.setPosition(getWidth() / 2, touchArea.getTop() - 10, Align.bottom);
		text.setColor(128f / 255f, 182f / 255f, 255f / 255f, 0.6f);

		title.setAlignment(Align.center);
		addActor(title);
		text.setAlignment(Align.center);
		text.getColor().a = 0.6f;
		addActor(text);

		touchArea.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true from touchDown is what makes scene2d deliver the following
				// touchDragged and touchUp events to this listener. y needs no clamp here because
				// a touch only lands on touchArea inside its bounds.
				line.setY(touchArea.getY() + y, Align.center);
				// Adding the band's bottom offset turns a y local to touchArea back into a height
				// within screenBg.
				lineY = screenBg.getHeight() * (290f / GameData.gameHeight) + y;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging past the band keeps the line at its edge. With the example above, y =
				// -20 becomes 0 and lineY becomes 72.5, while y = 300 becomes 127.5 and lineY
				// becomes 200.
				y = MathUtils.clamp(y, 0, touchArea.getHeight());
				line.setY(touchArea.getY() + y, Align.center);
				lineY = screenBg.getHeight() * (290f / GameData.gameHeight) + y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Converts back to game units: lineY 72.5 on a 300-high miniature with gameHeight
				// 1200 gives 290, the band's bottom in game space. Only touch-up reports, so a
				// whole drag notifies once.
				if (changeLineListener != null)
					changeLineListener.change(GameData.gameHeight * lineY / screenBg.getHeight());
				UserData.setLastBeatLineY(GameData.gameHeight * lineY / screenBg.getHeight());
			}
		});

		Image resetBg = new Image(Resource.gameui.findRegion("popups_button_01"));
		Label resetLabel = null;
		Label tips = null;
		if (Configuration.countryJp) {
			resetLabel = new Label("リセット", Resource.labelStyle_bold40_jp);
			resetLabel.setFontScale(0.9f);
			tips = new Label("判定ラインを固定する", Resource.labelStyle_regular40_jp);
			tips.setFontScale(0.75f);
		} else {
			resetLabel = new Label("Reset", Resource.labelStyle_semi66);
			resetLabel.setFontScale(0.54545456f);
			tips = new Label("Fixed judgment line", Resource.labelStyle_regular40);
			tips.setFontScale(0.75f);
		}
		resetLabel.setAlignment(Align.center);
		resetLabel.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
		LabelButton resetButton = new LabelButton(resetLabel, resetBg, 0, 10);
		resetButton.setPosition(getWidth() / 2, 80, Align.bottom);
		addActor(resetButton);
		// 分隔线
		Image divider = new Image(Resource.gameui.findRegion("ninepatchall"));
		divider.setSize(442, 2);
		divider.getColor().a = 0.2f;
		addActor(divider);
		divider.setPosition(getWidth() / 2, 100, Align.bottom);
		resetButton.addListener(new SoundButtonListener() {
			// 声音
			@Override
			public void clickEffect() {
				super.clickEffect();
				// Reset places the line at GameData.DefaultLineY scaled into the miniature and
				// sets lineY the same way. It then reports and saves the value exactly as a
				// touch-up would.
				line.setY(screenBg.getY() + screenBg.getHeight() * GameData.DefaultLineY / GameData.gameHeight,
						Align.center);
				lineY = screenBg.getHeight() * (GameData.DefaultLineY / GameData.gameHeight);
				if (changeLineListener != null)
					changeLineListener.change(GameData.gameHeight * lineY / screenBg.getHeight());
				UserData.setLastBeatLineY(GameData.gameHeight * lineY / screenBg.getHeight());
			}
		});

		tips.setPosition(58, 27);
		addActor(tips);
		// switchOpen is the faint track and the only touch target. switchClose is a coloured copy
		// at the same spot, shown while the line is fixed, and in that state the knob rests 34
		// units further right.
		final ImageExpand switchOpen = new ImageExpand(Resource.gameui.findRegion("setting_switch_bg"), 40, 20);
		final ImageExpand switchClose = new ImageExpand(Resource.gameui.findRegion("setting_switch_bg"), 40, 20);
		final Image switchCircle = new Image(Resource.gameui.findRegion("setting_switch_circle"));
		switchOpen.setColor(1, 1, 1, 0.2f);
		switchClose.setColor(47f / 255f, 207f / 255f, 236f / 255f, 1f);
		addActor(switchOpen);
		addActor(switchClose);
		addActor(switchCircle);
		switchOpen.setPosition(getWidth() - 55, 30, Align.bottomRight);
		switchClose.setPosition(switchOpen.getX(), switchOpen.getY());
		if (UserData.getFixedLine()) {
			switchCircle.setPosition(switchOpen.getX() + 34, switchOpen.getY() - 2);
		} else {
			switchClose.setVisible(false);
			switchCircle.setPosition(switchOpen.getX(), switchOpen.getY() - 2);
		}
		switchClose.setTouchable(Touchable.disabled);
		switchCircle.setTouchable(Touchable.disabled);
		switchOpen.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// 弹窗
				final boolean res = UserData.getFixedLine();
				// Turning the fixed line on waits for the confirmation dialog, and nothing changes
				// unless confirm receives true. Inside that callback res is false, so the flag
				// becomes true, the device vibrates, and the knob slides 34 right as the coloured
				// track appears.
				if (!res) { // 将要打开
					showConfirmFixedLineDialog(new ConfirmFiexdLineDialog.ConfirmListener() {
						
						@Override
						public void confirm(boolean res2) {
							if (res2) {
								UserData.setFixedLine(!res);
								if (UserData.getFixedLine())
									Gdx.input.vibrate(10);
								if (res) {
									switchCircle.addAction(Actions.moveBy(-34f, 0, 0.15f));
									switchClose.setVisible(false);
								} else {
									switchClose.setVisible(true);
									switchCircle.addAction(Actions.moveBy(34, 0, 0.15f));
								}
								SoundPlayer.instance.playsound("audio/DianJi.ogg");
							}
						}
					});;
				}else {
					// Turning the fixed line off applies at once: the flag becomes false, the
					// coloured track hides and the knob slides 34 left, with no vibration.
					UserData.setFixedLine(!res);
					if (UserData.getFixedLine())
						Gdx.input.vibrate(10);
					if (res) {
						switchCircle.addAction(Actions.moveBy(-34f, 0, 0.15f));
						switchClose.setVisible(false);
					} else {
						switchClose.setVisible(true);
						switchCircle.addAction(Actions.moveBy(34, 0, 0.15f));
					}
					SoundPlayer.instance.playsound("audio/DianJi.ogg");
				}

				// InputListener.touchDown returns false by default, so this listener receives no
				// drag or touch-up events for the touch.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Image closeButton = new Image(Resource.gameui.findRegion("3_popups_close"));
		closeButton.setPosition(getWidth() - 5, getHeight() - 5, Align.topRight);
		closeButton.setOrigin(Align.center);
		addActor(closeButton);

		closeButton.addListener(new SoundButtonListener() {// 添加音效按钮
			@Override
			public void clickEffect() {
				super.clickEffect();
				MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "end");
				((BaseStage) getStage()).getDialogStack().pop();
				close();
				
			}
		});

		// 设置旋转缩放中心点
		setOrigin(Align.center);
		setPosition(GameData.gameWidth / 2, GameData.gameHeight / 2, Align.center);
	}

	public void show() {
		super.show();
		setScale(0.6f);
		getColor().a = 0;
		// 音乐
		SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
		addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));
	}

	public void close() {
		RunnableAction ra = Actions.run(new Runnable() {// 销毁弹窗
					@Override
					public void run() {
						JudgmentLineDialog.super.close();
						remove();
					}
				});
		// Touches stay blocked for the 0.25 second exit so no button runs twice. The base close
		// and the removal happen only after the animation finishes.
		setTouchable(Touchable.disabled);
		addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.25f, Interpolation.swingIn),
				Actions.fadeOut(0.25f)), ra));
	}

	/**
	 * Receives the new line height in game units, measured from the bottom of the game screen.
	 */
	public interface ChangeLineListener {
		public void change(float y);
	}
	
	/**
	 * Shows a confirm dialog over a full-screen tinted overlay on the same stage. The overlay is
	 * added before the dialog so it sits underneath, and the dialog's closed callback removes it.
	 * The dialog is also pushed onto the stage's dialog stack.
	 */
	public void showConfirmFixedLineDialog(ConfirmFiexdLineDialog.ConfirmListener confirmListener){
		final BaseStage stage = (BaseStage) getStage();
		final Image black = new Image(Resource.gameui.findRegion("ninepatchall"));
		black.setSize(GameData.gameWidth, GameData.gameHeight);
		black.setColor(80f/255f, 91f/255f, 110f/255f, 0.7f);

		ConfirmFiexdLineDialog dialog = new ConfirmFiexdLineDialog(new BaseDialogListener() {
			@Override
			public void closed(BaseDialog dialog) {
				black.remove();
			}
		},confirmListener);

		getStage().addActor(black);
		stage.getDialogStack().push(dialog);
		getStage().addActor(dialog);
	}
}
