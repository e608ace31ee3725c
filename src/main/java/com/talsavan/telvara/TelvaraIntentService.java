/*
 * Receives push SDK callbacks: pass-through messages are acknowledged, logged and, only while the
 * app's process is not in the foreground, turned into a system notification whose tap sends the
 * raw payload to GetuiNotiReceiver. Payload JSON supplies title and text, with defaults when
 * fields are missing. A static timestamp limits the notification sound to once per second across
 * messages in this process. Command results are routed by action code and logged, with tag-setting
 * codes mapped to readable text.
 */
package com.talsavan.telvara;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.talsavan.telvara.receiver.GetuiNotiReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvaraIntentService extends GTIntentService {

    /**
     * Time of the last notification that got a sound; 0 lets the first one ring.
     */
    private static long lastSoundTime = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("TelvaraGetuiSdk", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Acknowledges the message to the SDK before any filtering, so foreground deliveries are
        // acknowledged too.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context,
                taskid, messageid, 90001);
        Log.d("TelvaraGetuiSdk", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("TelvaraGetuiSdk", "onReceiveMessageData -> " + "appid = " + appid +
                "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        // In the foreground the message is only logged; no notification is built.
        if(Application.isAppInBackground()) {

            if (payload == null) {
                Log.e("TelvaraGetuiSdk", "receiver payload = null");
            } else {
                // Decoded with the platform default charset.
                String data = new String(payload);
                Log.d("TelvaraGetuiSdk", "receiver payload = " + data);

                String jumpInfo = "";
                String title = "telvaRa";
                String text = "";

                // Fields are read in order, so a missing key stops parsing there: without "title",
                // jumpInfo is kept while title stays telvaRa and text stays empty.
                try {
                    JSONObject json = new JSONObject(data);
                    jumpInfo = json.getString("jumpInfo");
                    title = json.getString("title");
                    text = json.getString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The whole raw payload travels as the getui_extra extra, not the parsed fields.
                Intent mIntent =new Intent(context, GetuiNotiReceiver.class);
                mIntent.putExtra("getui_extra", data);

                // Millis modulo one billion fits in an int; e.g. 1700000123456 gives 123456. The
                // same value is the PendingIntent request code and the notification id, so two
                // messages in one millisecond share both and the second replaces the first, with
                // FLAG_UPDATE_CURRENT updating the extras.
                int id = (int)(System.currentTimeMillis()%1000000000);
                PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), id, mIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + Application.appContext.getPackageName() + "/" + R.raw.notification_sound);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Priority 0 is the default level; the notification is cleared when tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(0)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher);

                // 一秒内只播放一次提示音
                final long now = System.currentTimeMillis();
                // With a sound at t=0, a message at 600 ms is silent and one at 1200 ms rings,
                // since the time advances only when a sound is set.
                if (now - lastSoundTime > 1000) {
                    builder.setSound(soundUri);
                    lastSoundTime = now;
                }

                mNotificationManager.notify(id ,builder.build());//id要保证唯一
            }
        }
        Log.d("TelvaraGetuiSdk", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e("TelvaraGetuiSdk", "onReceiveClientId -> " + "clientid = " + cid);
        handleClientId(cid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("TelvaraGetuiSdk", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("TelvaraGetuiSdk", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Action codes pick the handler, and each cast assumes the SDK sends the matching message
        // subclass for that code.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleClientId(String clientId, int action) {

    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf needs a numeric code; unknown codes such as 20007 keep the default
        // unknown-error text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The result is only logged; nothing is retried.
        Log.d("TelvaraGetuiSdk", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        String cid = feedbackCmdMsg.getClientId();
        long timestamp = feedbackCmdMsg.getTimeStamp();

        // Feedback results are logged only.
        Log.d("TelvaraGetuiSdk", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
