// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity: the activity WeChat
// opens with its requests. No WeChat client exists here; as the real class does, it reads the
// request that WeChat puts in the starting intent (command type "_wxapi_command_type": 3 asks the
// app for a message, 4 shows a message from WeChat; the media object's app-extend info is
// "_wxappextendobject_extInfo"), hands it to the subclass's hook and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final String KEY_EXT_INFO = "_wxappextendobject_extInfo";
    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(KEY_EXT_INFO)) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra(KEY_EXT_INFO);
            msg.mediaObject = object;
        }
        switch (intent.getIntExtra(KEY_COMMAND_TYPE, 0)) {
            case COMMAND_GETMESSAGE_FROM_WX:
                onGetMessageFromWXReq(msg);
                break;
            case COMMAND_SHOWMESSAGE_FROM_WX:
                onShowMessageFromWXReq(msg);
                break;
            default:
                break;
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
