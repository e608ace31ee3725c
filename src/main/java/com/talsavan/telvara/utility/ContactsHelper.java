package com.talsavan.telvara.utility;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talsavan.telvara.model.ContactUser;
import com.telvara.proto.client.user.UserProto.SendMarkArrayRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通讯录：reads the phone's contacts, uploads the ones not uploaded yet (cmd 10042, replies
 * 1095/1096 to the caller's handler) and remembers uploaded numbers in the ContactUser table.
 */
public class ContactsHelper {

    /**
     * Full uploads still asked for: while above 0 the next upload sends every contact, not only
     * the new ones (set when the user has just granted the permission).
     */
    public static int uploadCount = 0;

    /**
     * The phone's contacts, one per number, or null when they cannot be read (no permission).
     */
    public static ArrayList<ContactUser> readPhoneContacts(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            Map<String, ContactUser> byPhone = new LinkedHashMap<String, ContactUser>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = normalizePhone(cursor.getString(1));
                if (!TextUtils.isEmpty(phone) && !byPhone.containsKey(phone)) {
                    byPhone.put(phone, new ContactUser(phone, name == null ? "" : name));
                }
            }
            return new ArrayList<ContactUser>(byPhone.values());
        } catch (SecurityException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uploads the contacts. With nothing new to send the handler gets 1095 at once; unreadable
     * contacts give 1096.
     */
    public static void uploadContacts(Context context, Handler handler) {
        ArrayList<ContactUser> contacts = readPhoneContacts(context);
        if (contacts == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1096);
            }
            return;
        }
        boolean fullUpload = uploadCount > 0;
        if (fullUpload) {
            uploadCount--;
        }
        ArrayList<SendMarkArrayRequest.Params.PhoneContact> toSend = new ArrayList<SendMarkArrayRequest.Params.PhoneContact>();
        for (ContactUser contact : contacts) {
            if (!fullUpload && isUploaded(contact.getPhone())) {
                continue;
            }
            SendMarkArrayRequest.Params.PhoneContact phoneContact = new SendMarkArrayRequest.Params.PhoneContact();
            phoneContact.name = contact.getName();
            phoneContact.phone = contact.getPhone();
            toSend.add(phoneContact);
        }
        if (toSend.isEmpty()) {
            if (handler != null) {
                handler.sendEmptyMessage(1095);
            }
            return;
        }
        RemoteRequests.sendMarkArray(context, toSend.toArray(new SendMarkArrayRequest.Params.PhoneContact[toSend.size()]), handler);
    }

    /**
     * Remembers the numbers the server accepted, so they are not sent again.
     */
    public static void saveContacts(SendMarkArrayRequest.Params.PhoneContact[] contacts) {
        if (contacts == null || DbManager.getDb() == null) {
            return;
        }
        ArrayList<ContactUser> users = new ArrayList<ContactUser>();
        for (SendMarkArrayRequest.Params.PhoneContact contact : contacts) {
            if (contact != null && !TextUtils.isEmpty(contact.phone)) {
                users.add(new ContactUser(contact.phone, contact.name));
            }
        }
        DbManager.getDb().saveAll(users);
    }

    private static boolean isUploaded(String phone) {
        return DbManager.getDb() != null && DbManager.getDb().findById(phone, ContactUser.class) != null;
    }

    /**
     * Keeps digits only and drops the +86 / 0086 country prefix.
     */
    static String normalizePhone(String raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String phone = digits.toString();
        if (raw.trim().startsWith("+86") && phone.startsWith("86")) {
            phone = phone.substring(2);
        } else if (phone.startsWith("0086")) {
            phone = phone.substring(4);
        }
        return phone;
    }
}
