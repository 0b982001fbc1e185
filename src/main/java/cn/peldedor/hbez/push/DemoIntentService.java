/*
 * Receives callbacks from the push SDK's intent service and turns each pass-through message into a
 * local notification. onReceiveMessageData decodes the payload bytes as a JSON PushModel with
 * Gson. It then builds an Intent to MainActivity carrying a url and a title, wraps it in a
 * PendingIntent and posts a high-priority notification on the "ishuozhou" channel.
 * onReceiveClientId stores the client id in shared preferences, and the other callbacks only log.
 */
package cn.peldedor.hbez.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class DemoIntentService extends GTIntentService {

    private static int cnt = 0;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "onReceiveMessageData() called with: context = [" + context + "], msg = [" + msg + "]");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();


        String payloadId = msg.getPayloadId();

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
            + "\npkg = " + pkg + "\ncid = " + cid + "\npayloadid = " + payloadId);

        // A null payload skips parsing and posting, so only the log lines run.
        if (payload != null) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String ps = new String(payload);
            Log.d(TAG, "receiver payload = " + ps);
            // Any exception from parsing or from building the notification is logged here, and no
            // notification is shown. This includes a JSON syntax error or a null title.
            try {
                Gson gson = new Gson();
                PushModel pushModel = gson.fromJson(ps, PushModel.class);
                // Gson returns null for empty input, so nothing is posted in that case.
                if (pushModel != null) {
                    Log.d(TAG, pushModel.toString());

                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    // The url is passed only when empower is 0. Any other value sends an empty
                    // string under "url".
                    String url = pushModel.getEmpower() == 0 ? pushModel.getUrl() : "";
                    notificationIntent.putExtra("url", url);
                    notificationIntent.putExtra("title", pushModel.getDestTitle());
                    // Casting the millisecond clock to int keeps its low 32 bits, so the value may
                    // be negative. It is both the notification id and the PendingIntent request
                    // code. Messages that arrive in different milliseconds therefore get separate
                    // notifications and separate PendingIntents instead of replacing one another.
                    int notificationId = (int) System.currentTimeMillis();
                    // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request
                    // code so the extras are fresh. A mutability flag such as FLAG_IMMUTABLE is
                    // required on Android 12 and later.
                    int flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, flag);

                    String subTitle="";
                    String title = pushModel.getTitle();
                    // Titles over 20 chars are cut to 17 chars plus an ellipsis. A 25-char title
                    // becomes 18 chars, while a 20-char title is shown whole.
                    if(title.length()>20){
                        subTitle = title.substring(0,17)+"…";
                    }else{
                        subTitle =title;
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ishuozhou")
                            .setSmallIcon(R.mipmap.icon_launcher)
                            .setContentTitle(subTitle)
                            .setContentText(pushModel.getContent())
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_CALL)
                            .setAutoCancel(true)
                            // 设置通知的点击事件
                            .setContentIntent(notifyPendingIntent);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    // Channels exist only from Android 8. The channel is created on every message,
                    // and creating one that already exists leaves its importance unchanged.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("ishuozhou", "ishuozhou",
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }

                    notificationManager.notify(notificationId, builder.build());
                }
            }catch (Exception e){
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored under "GT_clientid" through the application context, overwriting any earlier id.
        SharedPreferencesUtil.putString(FrameApplication.appContext, "GT_clientid",clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState() called with: context = [" + context + "], online = [" + online + "]");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMsg) {
        Log.d(TAG, "onReceiveCommandResult() called with: context = [" + context + "], cmdMessage = [" + cmdMsg + "]");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived() called with: context = [" + context + "], msg = [" + msg + "]");
        Log.d(TAG, "onNotificationMessageArrived() called with: msg = [" + msg + "]---"+msg.getTitle()+"---"+msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked() called with: context = [" + context + "], msg = [" + msg + "]");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
}
