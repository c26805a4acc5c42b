/*
 * Schedules six local reminder alarms on spaced evenings, each with a random English or Japanese
 * message, and can cancel them again. todayZero returns local midnight and, as a side effect, sets
 * before20; add reads that flag to shift the whole schedule by one day when called at or after
 * 20:00. Each alarm is a broadcast to MyReceiver under request code 0 to 5, the same slots that
 * cancelAll clears.
 */
package com.bribenex.musictile;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import game.fyy.core.Configuration;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NotificationUtil {
	/**
	 * Written only by todayZero; true when the current hour is below 20.
	 */
	private static boolean before20;
	public static String[] text = {"Click here to enjoy your music time!","New songs release!","Did you hit the rhythm today?",
			"Super dynamic music, Looking forward to your wonderful performance!",//3
			"Hey, there's a lot of dynamic music waiting for you to play!","Start Dancing Tiles and have a wonderful time!","Time to relax!",//6
			"Ready for another song?","It's been a long time! Come back and enjoy Wonderful music!","New songs are already available!",//9
			"Come to the music world and enjoy more joy~",
	};

	public static String[] textJp = {
			"ここをタップして曲を楽しもう！",
			"新曲リリース！",
			"今日は曲をプレイしましたか？",
			"超ダイナミックな曲で素敵なパフォーマンスを見せつけよう！",
			"ダイナミックな曲の数々があなたを待っています！",
			"『Dancing Tiles』をプレイして楽しい時間を過ごそう！",
			"リラックスタイムを楽しもう！",
			"新たな曲に挑む準備はOK？",
			"おかえりなさい！一緒に素敵な音楽を楽しもう！",
			"新曲をプレイできます！",
			"音楽の世界で楽しもう！"
	};
	/**
	 * Day offsets for the six alarms, indexed by request code.
	 */
	static int[] days={0,1,2,3,6,13};

	static long todayZero() {
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		if(c.get(Calendar.HOUR_OF_DAY)>=20)
			before20 = false;
		else
			before20 = true;
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		d = c.getTime();
		return d.getTime();
	}

	public static void add(Context context) {

		try {

			Random random = new Random();
			long todayStartTime = todayZero();
			int addDay=0;
			if(!before20)
				addDay = 1;
			String textStr;
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for ( int i=0; i < 6; i++ ) {
				// Hours from midnight are 19 + 24 × (offset + shift), plus 0 to 59 two-minute
				// steps, so each alarm falls between 19:00 and 20:58; e.g. i = 4 after 20:00 gives
				// 19 + 24 × 7 = 187 hours, the 19:00 seven days on.
				long triggerTime = todayStartTime+(19+(days[i]+addDay)*24)*60*60*1000+2*60*1000*random.nextInt(60);// 每天推送时间
				Intent intent = new Intent(context, MyReceiver.class).setAction(AndroidLauncher.class.getName());
				// Because request code i is reused with FLAG_UPDATE_CURRENT, a repeated add
				// replaces each pending alarm instead of adding another.
				intent.putExtra("id", i);
				// The first four alarms draw from messages 0 to 7, the last two from messages 8 to
				// 10.
				if(i<4)
				{
					if(Configuration.countryJp)
						textStr = textJp[random.nextInt(8)];
					else
						textStr = text[random.nextInt(8)];
				}
				else
				{
					if(Configuration.countryJp)
						textStr = textJp[8+random.nextInt(3)];
					else
						textStr = text[8+random.nextInt(3)];
				}
				intent.putExtra("text", textStr);

				if(Build.VERSION.SDK_INT>=23)
					manager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				else
					manager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				Log.i("Notification", "add" + "Notification" + i);
			}
		}
		catch (Exception e){
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Rules are 1-based message numbers chosen per day; e.g. day 5 picks from 5, 6 and 7, meaning
	 * text[4] to text[6].
	 */
	private static String appendTextRule(Random random, int day) {
		int[] rules ;
		int rule;
		if(day==0) {
			if(before20)
				rules = new int[]{1,3,4};
			else
				rules = new int[]{1,2,3,4};
		}
		else if(day==1){
			rules = new int[]{1,2,3,4};
		}
		else if(day==2 || day==3){
			rules = new int[]{1,2,3,4,5};
		}
		else {
			rules = new int[]{5,6,7};
		}
		rule = rules[random.nextInt(rules.length)]-1;
		String des;
		if(rule<text.length)
			des = text[rule];
		else
			des = "Tap here to play Neon Hockey and have fun!";
		return des;
	}

	/**
	 * The break after i == 5 cancels the same six slots that add uses.
	 */
	public static void cancelAll(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0;; i++) {
			if(Build.VERSION.SDK_INT>=23)
				manager.cancel(makePendingIntent(context, i, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT));
			else
				manager.cancel(makePendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT));
			if ( i == 5) {
				break;
			}
		}

	}

	public static PendingIntent makePendingIntent(Context context, int i, int flags) {
		return PendingIntent.getBroadcast(context, i, new Intent(context, MyReceiver.class).setAction(AndroidLauncher.class.getName()).putExtra("id", i), flags);
	}

}
