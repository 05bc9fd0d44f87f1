/*
 * Runs a UDP keep-alive for an activity and reports the user as active. When AppUtils supplies a
 * UDP address, startUdpIfNeed registers a local receiver for "udpRcvMsg", starts a UdpClient on an
 * executor and starts a thread that sends the user token every 20 seconds. Received text goes to a
 * Handler, which posts a logout event when the JSON code is 1444. stop unregisters the receiver
 * and clears the shared client, which ends the sender loop. preSend separately calls the
 * active-user API after a delay.
 */
package com.talrira.im.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talrira.im.api.APIUtils;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.udp.UdpClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActiveUtil {

    private final Activity mActivity;

    /**
     * volatile so the sender thread sees stop() clearing it.
     */
    private volatile UdpClient client = null;
    public UserActiveUtil(Activity activity) {
        LogUtils.e("DDD UserActiveUtil");
        mActivity = activity;
    }

    public void startUdpIfNeed() {
        String udpip = AppUtils.useUdpIp();
        LogUtils.d("DDD startUdpIfNeed udpip:" + udpip);
        // A null address means no receiver, client or sender is started.
        if (udpip != null) {
            //绑定收到广播时要做的事件类型
            IntentFilter udpRcvIntentFilter = new IntentFilter("udpRcvMsg");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(broadcastReceiver, udpRcvIntentFilter);
            // Each call creates a new thread pool.
            ExecutorService exec = Executors.newCachedThreadPool();
            client = new UdpClient();
            exec.execute(client);
            // Must follow the client assignment, since the sender loop ends as soon as client is
            // null.
            sendUdp();
        }
    }

    public void stop(){
        // Any exception from unregistering is swallowed, so stop can be called without a prior
        // start.
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        // A sender thread in its 20-second sleep notices the cleared client only after waking.
        if (client != null) {
            client.stop();
            client = null;
        }
    }


    //延迟 postTime 毫秒后上报活跃用户
    public void preSend(long postTime){
        // new Handler() binds to the calling thread's Looper, so preSend must be called on a
        // thread that has one.
        Handler myhandler = new Handler();
        myhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the report if the activity is finishing when the delay ends.
                if (!mActivity.isFinishing()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("DDD preSend run");
                            try {
                                // Runs on its own thread, and an IOException is only printed.
                                APIUtils.getInstance().sendActiveUser();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }, postTime);
    }

    /**
     * Bound to the Looper of the thread that builds this object. what 0 carries a send result
     * shown as a toast; what 1 carries received text.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtils.e("DDD handleMessage msg:" + msg);
            LogUtils.e("DDD handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case 0://udp发送消息回调
                    String sendResult = (String) msg.obj;
                    ToastUtils.show(sendResult);
                    LogUtils.i("udp", sendResult);
                    break;
                case 1://收到消息回调
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or non-integer "code" throws JSONException, which is caught,
                        // so the message is still logged below.
                        int code = jsonObject.getInt("code");
                        // Only code 1444 posts OnRNLogout(false); other codes are just logged.
                        if (code == 1444) {//被踢
                            LogUtils.e("DDD logout MainActivity udp 1444");
                            EventBus.getDefault().post(new EventManager.OnRNLogout(false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.i("udp", result);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with the udpRcvMsg extra are forwarded, as what 1.
            if (intent.hasExtra("udpRcvMsg")) {
                LogUtils.d("DDD onReceive intent.hasExtra udpRcvMsg");
                Message message = new Message();
                message.obj = intent.getStringExtra("udpRcvMsg");
                message.what = 1;
                Log.i("主界面Broadcast", "收到" + message.obj.toString());
                //把广播给接收的消息结果发送到 handle 中．
                myhandler.sendMessage(message);
            }
        }
    };


    //发送udp消息
    private void sendUdp() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends once stop() has dropped the client; waits a little while the socket opens.
                while (client != null) {
                    // The token is read on each pass, so a changed token is used on the next send.
                    String token = AppUtils.getTokenInfo().getUserToken();
                    // client is checked again because stop() can clear it after the loop
                    // condition.
                    if (client != null && client.isUdpLife() && token!=null) {
                        // The token is inserted without escaping. Example: token abc gives
                        // {"usertoken":"abc"} followed by CRLF.
                        String udpmessage = "{\"usertoken\":\"" + token + "\"}";
                        try {
                            LogUtils.d("DDD sendUdp before client.send");
                            client.send(udpmessage + "\r\n");
                            Thread.sleep(20000);
                        } catch (Exception ex) {
                            LogUtils.e("DDD sendUdp failed: " + ex);
                            // SystemClock.sleep ignores interrupts, so a failed send still waits
                            // the full 20 seconds before retrying.
                            SystemClock.sleep(20000);
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt during the short wait ends the thread.
                            return;
                        }
                    }
                }
            }
        });
        thread.start();
    }

}
