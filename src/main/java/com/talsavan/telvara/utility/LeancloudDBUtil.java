/*
 * Adds one outgoing text message directly to a per-user SQLite messages table. The payload is the
 * JSON form of MsgAttr, and the message id is the hex form of the timestamp's decimal string.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.privaNia.common.util.HexUtil;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

public class LeancloudDBUtil {
    /**
     * Serialized by fastjson as the nested attribute object of the payload.
     */
    private static class Extra {
        public String actionType;
    }

    private static class MsgAttr {
        /**
         * Every payload built here has type -1 and a fixed actionType string.
         */
        public MsgAttr(String text) {
            _lctext = text;
            _lctype = -1;
            _lcattrs = new Extra();
            _lcattrs.actionType = "invate";
        }
        public String _lctext;
        public int _lctype;
        public Extra _lcattrs;
    }

    /*写一条消息到leancloud数据库
    * @param context
    * @param peerId
    * @param text
    * @param timeStamp
    * */
    public static void writeMessage(Context context, String peerId, String text,long timeStamp){
        // An empty peer id or empty text writes nothing.
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(text)) return;
        // The database file name is a fixed prefix followed by the current user's id string, so
        // each user has a separate file.
        String dbName = "com.avos.avoscloud.im.v2."+UserPrefs.getUserIdString(context);
        String msgId = HexUtil.toHex(String.valueOf(timeStamp));

        MsgAttr msgAttr = new MsgAttr(text);
        byte[] s = JSON.toJSONString(msgAttr).getBytes();
        try {
            // Flag 0 is OPEN_READWRITE without create, so a missing database file throws and ends
            // in the catch below.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getAbsolutePath(), null, 0);
            if (database != null) {
                try {
                    // All nine values are bound as strings, with the peer id used as
                    // conversation_id.
                    database.execSQL("insert into " + "messages" + " (conversation_id, message_id, timestamp, from_peer_id, receipt_timestamp, readAt, payload, status, breakpoint) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new String[]{peerId,
                                    msgId, String.valueOf(timeStamp), "16538", "-1", "0", new String(s), "2", "0"});
                } finally {
                    // The database is closed even when the insert throws.
                    database.close();
                }
            }
        }catch (Exception e){
            // Any failure, whether in opening or inserting, is only logged, and the method returns
            // normally.
            LogUtil.logError("leancloudDButil", "open leanclouddb error");
        }
    }
}
