/*
 * Shows a badge explanation popup made of a background sized to its image, a title and an OK
 * button. show() starts the popup at 0.6 scale and fully transparent, plays the open sound, then
 * grows it to full size while fading it in over 0.4 seconds. Clicking OK pops the dialog off its
 * BaseStage's dialog stack and calls close(). close() blocks touches, shrinks and fades the popup
 * out, then runs the base close and removes the actor.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

public class CupExplainDialog extends BaseDialog {

	public CupExplainDialog(MainGame game, BaseDialogListener baseDialogListener) {
		super(baseDialogListener);
		Image bg = new Image(Resource.gameui.findRegion("1_7_popups_bg"));
		// The dialog takes the background's size, so every later centering based on getWidth
		// depends on this line coming first.
		setSize(bg.getWidth(), bg.getHeight());
		addActor(bg);

		Label title = new Label("Badges Introduction", Resource.labelStyle_bold48);
		title.setAlignment(Align.center);
		title.setFontScale(0.83333333f);
		title.setPosition(getWidth() / 2, getTop() + 10, Align.top);
		addActor(title);

		Image okBn = new Image(Resource.gameui.findRegion("popups_button_01"));
		Label okBnLabel = new Label("OK", Resource.labelStyle_semi66);
		okBnLabel.setAlignment(Align.center);
		okBnLabel.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1f);
		okBnLabel.setFontScale(0.54545456f);
		LabelButton bn = new LabelButton(okBnLabel, okBn, 0, 10);
		bn.setPosition(getWidth() / 2, 25, Align.bottom);
		// The OK button pulses once to 1.1 scale after a 1.1 second delay, by which time the 0.4
		// second opening animation has finished.
		bn.addAction(Actions.delay(1.1f, Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.4f), Actions.scaleTo(1f, 1f, 0.5f))));
		addActor(bn);

		bn.addListener(new SoundButtonListener() {

			@Override
			public void clickEffect() {
				super.clickEffect();
				((BaseStage) getStage()).getDialogStack().pop();
				close();
			}
		});
		// 设置旋转缩放中心点
		setOrigin(Align.center);
		setPosition(GameData.gameWidth / 2, GameData.gameHeight / 2 + 50, Align.center);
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
						CupExplainDialog.super.close();
						remove();
					}
				});
		// Blocking touches during the 0.4 second exit keeps OK from being clicked again, which
		// would pop the dialog stack a second time.
		setTouchable(Touchable.disabled);
		addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.4f, Interpolation.swingIn),
				Actions.fadeOut(0.4f)), ra));
	}

}
