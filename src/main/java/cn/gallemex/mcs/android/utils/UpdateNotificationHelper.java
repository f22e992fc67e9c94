/*
 * Posts one shared app-update notification under the tag "update" and a fixed id, either plain or
 * with a progress bar, through a lazily created single helper that keeps the Context of its first
 * caller. Both send methods first call innitType, which rebuilds the Notification.Builder on first
 * use, when the notification kind changes, when setTipDefaults changed since the last build, or
 * when the builder is null. Setter values are read at the next send. On Android O and later the
 * builder is bound to one of two channels picked by the tip setting, and only channel 0 is muted.
 * The delete methods cancel that notification or remove channels.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.gallemex.mcs.android.R;

import java.util.List;

public class UpdateNotificationHelper {
    /**
     * Kinds passed to innitType. They must stay nonzero, because showNotifiType 0 means that
     * nothing has been built yet.
     */
    private static final int NOTIFI = 1;
    private static final int NOTIFI_PROGRESS = 2;
    private static final String CHANNEL_NAME = "GalleMex_Notifaciton";
    /**
     * Used for tip setting 0 and for any unknown value. creatChannel makes it silent.
     */
    private static final String CHANNEL_ID_0 = "cn.gallemex.mcs.android0";
    private static final String CHANNEL_ID_1 = "cn.gallemex.mcs.android1";
    private static UpdateNotificationHelper instance;
    private int smallIcon;
    private int largeIcon;
    private Context context;
    private int progressMax;
    private int importance;
    private Notification.Builder builder;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager = null;
    private boolean autoCancel;
    private boolean indeterminate;
    /**
     * 0 until the first send, then the kind of the last send, compared in innitType to decide on a
     * rebuild.
     */
    private int showNotifiType;
    /**
     * The tip setting the current builder was built with. A difference from tipDefaultsSet forces
     * a rebuild.
     */
    private int tipDefaultsCreat;
    private int tipDefaultsSet;

    private UpdateNotificationHelper() {
        autoCancel = true;
        progressMax = 100;
        indeterminate = false;
        showNotifiType = 0;
        tipDefaultsSet = 0;
    }

    private UpdateNotificationHelper(Context context) {
        autoCancel = true;
        progressMax = 100;
        indeterminate = false;
        showNotifiType = 0;
        tipDefaultsSet = 0;
        this.context = context;
        // Fetched once here. The instance is cached, so later callers share this manager and this
        // Context.
        this.notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        this.importance = NotificationManager.IMPORTANCE_DEFAULT;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel creatChannel(String channelID) {
        NotificationChannel channel = new NotificationChannel(channelID, CHANNEL_NAME, importance);
        // Only channel 0 gets no vibration, lights on and no sound. Channel 1 keeps the platform
        // defaults.
        if (channelID.equals(CHANNEL_ID_0)) {
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setSound(null, null);
        }
        return channel;
    }

    private void creatNewNotifaction() {
        // Records the setting used for this build, so innitType can detect a later setTipDefaults
        // call.
        tipDefaultsCreat = tipDefaultsSet;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = obtainChannelID(tipDefaultsCreat);
            // The channel must be registered before the builder, since an O+ builder takes a
            // channel ID.
            NotificationChannel channel = getChannel(channelID);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelID);
        } else {
            builder = new Notification.Builder(context);
            //设置静音
            if (tipDefaultsCreat == 0) {
                builder.setVibrate(null);
                builder.setSound(null);
                builder.setLights(0, 0, 0);
                builder.setDefaults(8);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        // A notification needs a small icon, so every fresh builder gets one.
        builder.setSmallIcon(R.drawable.ic_launcher);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getChannel(String channelID) {
        // A channel already registered on the device is returned as is, so creatChannel's settings
        // apply only when it is first made.
        if (notificationManager.getNotificationChannel(channelID) != null) {
            return notificationManager.getNotificationChannel(channelID);
        }
        return creatChannel(channelID);
    }

    private void innitType(int type) {
        // Example: sendNotify, then sendProgressNotify: showNotifiType 1 differs from 2, so the
        // builder is rebuilt. Then setTipDefaults(1) and another progress send: the kind matches,
        // but 1 differs from tipDefaultsCreat 0, so the builder is rebuilt on channel 1.
        if (showNotifiType == 0) {
            creatNewNotifaction();
            LogUtils.i("kds", "首次创建");
        } else if (showNotifiType != type) {
            creatNewNotifaction();
            LogUtils.i("kds", "变更通知显示类型");
        } else if (tipDefaultsSet != tipDefaultsCreat) {
            creatNewNotifaction();
            LogUtils.i("kds", "变更通知提醒类型");
        } else if (builder == null) {
            creatNewNotifaction();
            LogUtils.i("kds", "builder==null");
        }

        // Stored after the checks, so the next call compares against this kind.
        showNotifiType = type;
    }

    private String obtainChannelID(int tipType) {
        String channelID = "";
        // Example: 0 maps to channel 0, 1 to channel 1, and 5 or -1 fall back to the silent
        // channel 0.
        switch (tipType) {
            case 0:
                channelID = CHANNEL_ID_0;
                break;
            case 1:
                channelID = CHANNEL_ID_1;
                break;
            default:
                channelID = CHANNEL_ID_0;
                break;
        }
        return channelID;
    }

    public static UpdateNotificationHelper obtainNotificationHelper(Context context) {
        // There is no locking, and a Context passed after the first call is ignored.
        if (instance == null) {
            instance = new UpdateNotificationHelper(context);
        }
        return instance;
    }

    public void deleteAllChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this removes every channel the app has registered, not only the two
            // used here. Below O it does nothing.
            List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
            if (channelList != null && channelList.size() > 0) {
                for (NotificationChannel ncl : channelList) {
                    notificationManager.deleteNotificationChannel(ncl.getId());
                }
            }
        }
    }

    public void deleteAllNotification() {
        notificationManager.cancelAll();
    }

    public void deleteChannel(String channelID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(channelID) != null) {
                notificationManager.deleteNotificationChannel(channelID);
            }
        }
    }

    public void deleteNotification() {
        // Uses the same tag and id as both send methods, so it removes exactly the update
        // notification.
        notificationManager.cancel("update", R.id.notifaction_update);
    }

    /**
     * Synchronized so that a builder rebuild and the notify from the two send methods cannot
     * interleave.
     */
    public synchronized void sendNotify(String title, String content) {
        innitType(NOTIFI);
        // pendingIntent stays null until setContentIntent is called.
        builder.setContentTitle(title).setContentText(content).setAutoCancel(autoCancel).setContentIntent(pendingIntent);
        // The same tag and id on every send replace the previous notification instead of adding
        // another one.
        notificationManager.notify("update", R.id.notifaction_update, builder.getNotification());
    }

    public synchronized void sendProgressNotify(String title, String content, int progress) {
        innitType(NOTIFI_PROGRESS);
        builder.setContentTitle(title).setContentText(content).setAutoCancel(autoCancel)
                .setContentIntent(pendingIntent).setProgress(progressMax, progress, indeterminate);
        notificationManager.notify("update", R.id.notifaction_update, builder.getNotification());
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Read only by the next sendProgressNotify.
     */
    public void setProgressParams(int max, boolean indeterminate) {
        this.progressMax = max;
        this.indeterminate = indeterminate;
    }

    /**
     * Takes effect at the next send, when innitType sees the mismatch and rebuilds on the matching
     * channel or mute settings.
     */
    public void setTipDefaults(int tipDefaults) {
        this.tipDefaultsSet = tipDefaults;
    }
}
