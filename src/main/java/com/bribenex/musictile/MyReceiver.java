/*
 * Turns a received broadcast into a notification that opens AndroidLauncher when tapped. The title
 * is the app name, the text comes from the "text" extra, and the id comes from the "id" extra,
 * defaulting to 0. A later broadcast with the same id therefore replaces the earlier notification.
 * On API 26 and above, a channel is created and the platform builder is used. Below that,
 * NotificationCompat is used, with the PendingIntent flags and icons chosen by API level.
 * Exceptions and NoClassDefFoundError are caught, so a failure only skips the notification.
 */
package com.bribenex.musictile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {
    String ColorStr="#ffffff";
    /**
     * A fixed channel id; creating a channel again with the same id does not add a second channel.
     */
    String channelID = "my_channel_01";
    String channelName = "ChessChannelName";
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String app_name=context.getResources().getString(R.string.app_name);
            // Null when the extra is absent, and the notification then has no body text.
            String title = intent.getStringExtra("text");
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);  //26及以上版本需要通知通道
                notificationManager.createNotificationChannel(mChannel);
                Notification.Builder builder = new Notification.Builder(context,channelID);
                final Intent launchIntent=new Intent(context,AndroidLauncher.class);    // 当点击消息时就会向系统发送launchIntent这个意图
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent for the same launch intent; FLAG_IMMUTABLE is required by newer
                // Android versions.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

                int id = intent.getIntExtra("id", 0);
                // The app's launcher icon is rendered into a bitmap to serve as the large icon.
                Bitmap bLargeIcon=getBitmapFromDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager())); //这种方式也可以得到一个BitMap
                builder.setSmallIcon(R.mipmap.notifacation)
                        .setLargeIcon(bLargeIcon)
                        .setContentIntent(contentIntent)
                        .setContentTitle(app_name)
                        .setContentText(title)
                ;
                Notification notification=builder.build();
                // Notifying with an id already shown replaces that notification instead of adding
                // another.
                notificationManager.notify(id, notification);
            } else {
                // ----------------------------低于26的版本------------------------------------
                NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context);
                PendingIntent contentIntent;
                final Intent launchIntent=new Intent(context,AndroidLauncher.class);    // 当点击消息时就会向系统发送launchIntent这个意图
                // FLAG_IMMUTABLE exists only from API 23, so older versions use
                // FLAG_UPDATE_CURRENT alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contentIntent = PendingIntent.getActivity(context, 0, launchIntent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(context, 0, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                }
                int id = intent.getIntExtra("id", 0);
                // Below API 21, no large icon is set and the launcher icon is used as the small
                // icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap bLargeIcon=getBitmapFromDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager())); //这种方式也可以得到一个BitMap
                    notificationCompat.setSmallIcon(R.mipmap.notifacation)
                            .setLargeIcon(bLargeIcon)
                            .setContentIntent(contentIntent)
                            .setContentTitle(app_name)
                            .setContentText(title)
                    ;
                    Notification notification=notificationCompat.build();
                    notificationManager.notify(id, notification);     // 发送通知
                } else {
                    //Android 5.0以下的通知设置
                    notificationCompat.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(contentIntent)
                            .setContentTitle(app_name)
                            .setContentText(title)
                            ;
                    notificationManager.notify(id, notificationCompat.build());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (NoClassDefFoundError ignored){

        }
    }
    private Bitmap getBitmapFromDrawable(Drawable drawable) { //得到BitMap
        // The bitmap takes the drawable's own size; for example, a 192×192 icon gives a 192×192
        // ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas so the drawable fills the bitmap when drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
