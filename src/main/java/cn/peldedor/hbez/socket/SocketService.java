/*
 * Runs as a foreground service that holds a WebSocket connection for the signed-in user and
 * rebroadcasts each JSON text message to one app package as a SocketMessage. onStartCommand starts
 * initSocket on a worker thread. initSocket builds the URL from the user id and token, replaces
 * any previous client and blocks while connecting. A heartbeat runnable on the main-thread handler
 * fires every five seconds: it sends an empty frame while the client is open, hands a closed
 * client to reconnectWS and rebuilds a missing one with initSocket. onDestroy stops the heartbeat
 * and closes the client.
 */
package cn.peldedor.hbez.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.user.UserInfoManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class SocketService extends Service {

    public SocketService() {
    }

    private static final String TAG = "SocketService";
    private WebSocketClient mClient;
    //用于预约定时任务
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run reschedules itself except in the two reconnect branches, where reconnectWS
            // or initSocket posts the next check. A client that is still connecting is neither
            // closed nor open, so it is only rescheduled.
            if (mClient != null) {
                if (mClient.isClosed()) {
                    // reconnecting blocks until the connect ends: off the main thread
                    new Thread(SocketService.this::reconnectWS).start();
                    Log.e(TAG, "reconnect isClosed");
                    return;
                }else if(mClient.isOpen()){
                    // The empty text goes through the overridden send below, which may first try
                    // to connect.
                    mClient.send("");
                    Log.e(TAG, "reconnect send");
                }

                mHeartHandler.postDelayed(this, HEART_BEAT_RATE);

            } else {
                //如果client已为空，重新初始化连接
                new Thread(SocketService.this::initSocket).start();
                Log.e(TAG, "reconnect null");
            }
        }
    };
    /**
     * 每隔5秒进行一次对长连接的心跳检测
     */
    private static final long HEART_BEAT_RATE = 5 * 1000L;
    //在Handler中创建一个内部类，并且继承Handler
    private static class HeartHandler extends Handler {

        private final WeakReference<SocketService> weakService;

        public HeartHandler(SocketService service){
            weakService = new WeakReference<SocketService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The handler is built while the service is constructed, so it is tied to the main looper, and
     * heartBeatRunnable runs there.
     */
    private final HeartHandler mHeartHandler = new HeartHandler(this);

    private String createNotificationChannel(String channelId, String channelName){
        // IMPORTANCE_NONE keeps this channel's notifications from being shown, while still giving
        // startForeground a channel to post on.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    private void startForeground() {
        //只有Android8以上版本才能有这个方法
        String channelId="";
        // Below Android 8 the id stays empty, which is accepted because older versions have no
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId=createNotificationChannel("peldedor", "ForegroundService");
        }
        // Called from both onCreate and onStartCommand. Reusing id 1 updates the same notification
        // rather than adding a second one.
        startForeground(1, new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("i朔州")
                .setContentText("服务正在运行中...")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        // initSocket blocks in connectBlocking, so it runs on its own thread. Each start command
        // closes the old mClient, replaces it and keeps one check queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initSocket();
            }
        }).start();


        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and opens a fresh connection.
        return START_STICKY;
    }

    /**
     * 初始化连接
     */
    private void initSocket() {
        try {
            //读取TOKEN
            String token = UserInfoManager.getUserInfo().getToken();
            // If the user id lookup throws, userId stays empty and the URL has no user id segment.
            String userId="";
            try {
                userId = UserInfoManager.getUserInfo().getUser().getId();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The system property "hbez.socket.url" overrides the default prefix. For example,
            // prefix ".../ws/", user id "42" and token "abc" give ".../ws/42?token=abc".
            String prefix = System.getProperty("hbez.socket.url", "wss://socket.example/ws/");
            String url = prefix+userId+"?token="+token;
            Log.e(TAG, "initSocket===url===" + prefix+userId+"?token=***");
            URI uri = URI.create(url);
            Log.e(TAG, uri.getHost() + uri.getPath());
            // Closing first keeps a replaced client from staying connected alongside the new one.
            if (mClient != null) {
                mClient.close();
            }

            mClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.e(TAG, "onOpen() called with: handshakedata = [" + handshakedata + "]");
                }

                @Override
                public void onMessage(String message) {
                    Log.e(TAG, "onMessage1() called with: message = [" + message + "]");
                    try {

                        Log.e(TAG, "onMessage2() called with: message = [" + message + "]");
                        // Empty or null messages are ignored.
                        if(TextUtils.isEmpty(message)){
                            return;
                        }
                        // Escaped messages arrive as a quoted JSON string. Every backslash is
                        // removed, then one leading quote and one trailing quote. For example,
                        // "{\"a\":1}" becomes {"a":1}.
                        if(message.contains("\\")){
                            message=message.replace("\\","");
                            if(message.startsWith("\"")){
                                message=message.replaceFirst("\"","");
                            }
                            if(message.endsWith("\"")){
                                if(message.length()>1){
                                    message=message.substring(0,message.length()-1);
                                }
                            }
                            // Both branches broadcast the same way. The parsed SocketMessage goes
                            // under extra "data" with action "cn.peldedor.zhcs.socket", limited to
                            // package "cn.shuozhou.isz".
                            Gson gson = new Gson();
                            SocketMessage socketMessage = gson.fromJson(message, SocketMessage.class);
                            Intent intent = new Intent();
                            intent.setAction("cn.peldedor.zhcs.socket");
                            intent.setPackage("cn.shuozhou.isz");
                            intent.putExtra("data",socketMessage);
                            Log.e(TAG,"sendBroadcast==="+message);
                            sendBroadcast(intent);
                        }else{
                            Gson gson = new Gson();
                            SocketMessage socketMessage = gson.fromJson(message, SocketMessage.class);
                            Intent intent = new Intent();
                            intent.setAction("cn.peldedor.zhcs.socket");
                            intent.setPackage("cn.shuozhou.isz");
                            intent.putExtra("data",socketMessage);
                            Log.e(TAG,"sendBroadcast==="+message);
                            sendBroadcast(intent);
                        }
                    }catch (Exception e){
                        Log.e(TAG, "onMessage() called with: Exception = [" + e.getMessage() + "]");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e(TAG, "onClose() called with: code = [" + code + "], reason = [" + reason + "], remote = [" + remote + "]");
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(TAG, "onError() called with: ex = [" + ex + "]");
                }



                @Override
                public void send(String text){
                    // Text is sent only when isConnectOpen returns true, which follows any connect
                    // or reconnect attempt it makes for a client that is not open.
                    if(isConnectOpen()){
                        super.send(text);
                    }
                }
            };

            // Posted before connectBlocking, so checks start even if this first connect fails or
            // hangs. A check still queued from an earlier start is cleared first.
            mHeartHandler.removeCallbacks(heartBeatRunnable);
            mHeartHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//初始化成功后，就准备发送心跳包
            mClient.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查连接是否可用，未连接时尝试连接或重连
     */
    private boolean isConnectOpen() {
        // For a null client, initSocket runs on the calling thread and blocks while connecting,
        // and false is reported.
        if(mClient==null){
            //如果client已为空，重新初始化连接
            initSocket();
            return false;
        }
        // Any failure while connecting is only logged, and true is still returned.
        try {
            if (!mClient.isOpen()) {
                if (mClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                    //还没开始尝试去连接
                    mClient.connectBlocking();
                } else if (mClient.getReadyState().equals(ReadyState.CLOSING) ||
                        mClient.getReadyState().equals(ReadyState.CLOSED)){
                    //当前断开或正在断开
                    mClient.reconnectBlocking();


                }
            }
        }catch (Exception e){
            Log.e(TAG, "reconnect error" + e);
        }
        return true;
    }


    /**
     * 开启重连
     */
    private void reconnectWS() {
        // Any queued check is removed and one is posted before the blocking reconnect, so a single
        // heartbeat stays scheduled while it waits.
        mHeartHandler.removeCallbacks(heartBeatRunnable);
        try {
            mHeartHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
            mClient.reconnectBlocking();
        } catch (Exception e) {
            // If reconnecting throws, the client is closed, dropped and rebuilt through
            // initSocket, which posts its own heartbeat.
            e.printStackTrace();
            if (mClient.isOpen()) {
                mClient.close();
            }
            if (mClient != null) {
                mClient = null;
            }
            initSocket();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //断开socket
        if(mHeartHandler!=null){
            // Passing null removes every pending callback. This stops the heartbeat loop so it
            // cannot reconnect after the service ends.
            mHeartHandler.removeCallbacksAndMessages(null);
        }
        if (mClient != null) {
            mClient.close();
        }
        if (mClient != null) {
            mClient = null;
        }
    }
}
