/*
 * Shows one download notification and updates it in place through a shared builder: progress while
 * downloading, tap-to-install on completion (the installer also opens at once), or tap-to-retry on
 * failure. The retry PendingIntent broadcasts MyService.DOWNLOAD_RECEIVED_ACTION with the original
 * parameters under PARAMS. Builder state carries over between calls, so each state sets progress,
 * content intent, auto-cancel and ongoing explicitly.
 */
package com.teltetix.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.centaline.lib.R;

import java.io.File;

public class UpdateNotificationHelper {

    /**
     * Reused across calls; a setting made for one state stays until another call overwrites it.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyMgr;
    private Context context;

    /**
     * Extra key also read by MyService.DownLoadReceiver to get the retry parameters.
     */
    public static final String PARAMS = "params";

    /**
     * One id for every state, so each notify replaces the previous notification.
     */
    private static final int NOTIFICATIONID = 1;
    /**
     * 表述
     */
    private static final String LOADING = "正在下载";
    private static final String COMMPLTE = "下载完成";
    /**
     * 用户提示
     */
    private static final String ClICK = "下载完成，点击安装！";
    private static final String FAILED = "下载失败";
    private static final String ClICKFAILED = "下载失败，请重试！";

    /**
     * Starts ongoing and not auto-cancelling so the progress notification stays until a final
     * state changes these.
     */
    public UpdateNotificationHelper(Context context) {
        this.context = context;
        mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建一个Notification builder
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(com.teltetix.carwashing.R.drawable.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * 显示下载进度
     *
     * @param progress
     */
    public void notifyDownLoading(int progress) {
        //添加通知
        mBuilder.setContentText(LOADING)
                .setProgress(100, progress, false)//设置进度
                //弹出一个空intent
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
                //显示百分比
                .setContentInfo(new StringBuffer(String.valueOf(progress)).append("%").toString());
        //添加pending通知
        mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());
    }

    /**
     * 下载完成提示点击安装
     *
     * @param apkpath
     */
    public void notifyCommplete(String apkpath) {
        //添加通知
        mBuilder.setContentText(ClICK).
                setProgress(0, 0, false)//去掉进度
                .setContentInfo(COMMPLTE)//去掉百分比
                //为了点击后可以自动安装
                .setContentIntent(openApk(apkpath))
                .setAutoCancel(true)//下拉点击后自动消失
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(false);//非静止状态
        // The installer is opened directly as well; FLAG_ACTIVITY_NEW_TASK, set in getIntent,
        // allows starting it from a non-activity context.
        mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());

        //直接打开安装界面
        context.startActivity(getIntent(apkpath));
    }

    /**
     * 下载失败的提示
     *
     * @param params
     */
    public void notifyFailed(String... params) {
        // params pass through unchanged and are expected as URL then directory, as DownLoadTask
        // sends them.
        mBuilder.setContentText(ClICKFAILED)                  //添加
                .setProgress(0, 0, false)           //去掉进度
                .setContentIntent(downloadFailed(params))    //为此设置可以重新走DownLoadReceiver
                .setContentInfo(FAILED)     //去掉百分比
                .setAutoCancel(true)                        //下拉点击后自动消失
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(false);                         //非静止状态
        mNotifyMgr.notify(NOTIFICATIONID, mBuilder.build());
    }

    private PendingIntent openApk(String apkpath) {
        PendingIntent pendingIntent = null;
        try {
            // Stays null if creation throws, and the notification then gets no content intent.
            pendingIntent = PendingIntent.getActivity(context, 0, getIntent(apkpath), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    private Intent getIntent(String apkpath) {
        Intent intent = null;
        try {
            File apkfile = new File(apkpath);
            intent = new Intent();
            // Starting an activity from the application context used by MyService requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // A file Uri with the APK MIME type lets the system package installer handle the
            // intent.
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * @param params
     * @return 重新下载时发出的广播, 携带重新下载需要传入的参数
     */
    private PendingIntent downloadFailed(String... params) {
        PendingIntent pendingIntent = null;
        try {
            Intent resultIntent = new Intent(MyService.DOWNLOAD_RECEIVED_ACTION);
            resultIntent.putExtra(PARAMS, params);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later failure replace the extras of
            // any earlier pending retry broadcast.
            pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }
}
