/*
 * Checks DatabaseService's copy of chat history from the XMPP messages table, reached through
 * DatabaseManager, into the message table of telvara.db. The first test seeds three messages: a
 * one-to-one chat, a blank one-to-one chat and a group row. It runs onHandleIntent directly, then
 * reads telvara.db read-only and expects one row of type 0 and one of type 1. The second test runs
 * the copy on an empty store, then sends a chat and expects the XMPP table to still hold it.
 */
package com.android.telvara.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.tataufo.database.dao.MessageDataManager;
import com.android.telvara.database.dao.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Chat history migration: the XMPP store's messages become the app's message rows, one-to-one
 * and group; a row with blank text is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class DatabaseServiceTest {

    @Test
    public void theChatHistoryIsCopiedIntoTheAppDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // a chat sent through the XMPP client layer (the stand-in keeps it in dorrotro.db), and a group
        // message of the client's own history
        com.dorrotro.android.data.message.MessageManager.getInstance().sendMessage(
                "1001@vps.orbit.example", "2001@vps.orbit.example", "周末去看电影吗");
        // Text of only spaces is the blank message, which must be dropped: just one type 0 row is
        // expected.
        com.dorrotro.android.data.message.MessageManager.getInstance().sendMessage(
                "1001@vps.orbit.example", "2001@vps.orbit.example", "  ");
        SQLiteDatabase xmpp = new DatabaseManager(app).getWritableDatabase();
        xmpp.execSQL("insert into messages values ('501@conference.chat.example', '1001@vps.orbit.example', '2002', 1, 1700000001000, 0, '七点集合')");
        // MessageDataManager is constructed before the service runs; the instance itself is not
        // kept.
        new MessageDataManager(app);

        DatabaseService service = Robolectric.buildIntentService(DatabaseService.class).create().get();
        // Called directly on the test thread, so the copy has finished when this returns.
        service.onHandleIntent(null);

        SQLiteDatabase appDb = SQLiteDatabase.openDatabase(app.getDatabasePath("telvara.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor one = appDb.rawQuery("select from_user_id, to_user_id, content from message where type = 0", null);
        assertEquals(1, one.getCount());
        one.moveToFirst();
        assertEquals(1001, one.getLong(0));
        assertEquals(2001, one.getLong(1));
        assertEquals("周末去看电影吗", one.getString(2));
        Cursor group = appDb.rawQuery("select from_user_id, group_id, content from message where type = 1", null);
        assertEquals(1, group.getCount());
        group.moveToFirst();
        assertEquals(2002, group.getLong(0));
        assertEquals(501, group.getLong(1));
    }

    @Test
    public void aChatSentAfterTheCopyIsStillKept() {
        Context app = RuntimeEnvironment.getApplication();
        new MessageDataManager(app);
        // The copy runs before any message exists in the XMPP store.
        Robolectric.buildIntentService(DatabaseService.class).create().get().onHandleIntent(null);

        com.dorrotro.android.data.message.MessageManager.getInstance().sendMessage(
                "1001@vps.orbit.example", "2001@vps.orbit.example", "到了吗");
        Cursor kept = new DatabaseManager(app).getReadableDatabase().rawQuery("select text from messages", null);
        // Exactly one row: the chat sent after the copy is stored, and nothing else is in the
        // table.
        assertEquals(1, kept.getCount());
    }
}
