/*
 * Reads friend rows from the local database and turns each into a FriendModel with a display name,
 * a pinyin key and an index letter, returning them sorted by pinyin. Ending a friendship either
 * changes the user's relation and saves the row, or deletes friend rows by user id. Each method
 * returns an empty list or does nothing while DbManager has no database.
 */
package com.talsavan.telvara.utility;

import android.text.TextUtils;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.FriendModel;
import com.telvara.tatalib.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 好友缓存：the friends (relation 4) kept in the local BasicUser table, as FriendModels named by
 * alias or nickname and sorted by pinyin.
 */
public class FriendCache {

    public static final int RELATION_FRIEND = 4;

    public static ArrayList<FriendModel> getAll() {
        ArrayList<FriendModel> friends = new ArrayList<FriendModel>();
        if (DbManager.getDb() == null) {
            return friends;
        }
        ArrayList<BasicUser> users = DbManager.getDb().query(
                new QueryBuilder<BasicUser>(BasicUser.class).where("relation=?", RELATION_FRIEND));
        PinyinConverter converter = new PinyinConverter();
        for (BasicUser user : users) {
            // Alias wins when set, otherwise nickname; a null result becomes empty so later calls
            // on name cannot fail.
            String name = TextUtils.isEmpty(user.getAlias()) ? user.getNickname() : user.getAlias();
            if (name == null) {
                name = "";
            }
            FriendModel model = new FriendModel();
            model.setUser(user);
            model.setName(name);
            String pinyin = converter.toPinyin(name.toUpperCase());
            model.setPinyin(pinyin == null ? "" : pinyin);
            // First pinyin character upper-cased if it is A–Z, else "#"; pinyin "ZHANG" gives "Z",
            // "3D" gives "#".
            String first = TextUtils.isEmpty(model.getPinyin()) ? "#" : model.getPinyin().substring(0, 1).toUpperCase();
            model.setSortLetters(first.matches("[A-Z]") ? first : "#");
            friends.add(model);
        }
        // Plain String order on pinyin, so digits and symbols sort before letters.
        Collections.sort(friends, new Comparator<FriendModel>() {
            @Override
            public int compare(FriendModel f1, FriendModel f2) {
                return f1.getPinyin().compareTo(f2.getPinyin());
            }
        });
        return friends;
    }

    /**
     * The user is no longer a friend: the stored row keeps the user with no relation.
     */
    public static void remove(BasicUser user) {
        if (user == null || DbManager.getDb() == null) {
            return;
        }
        user.setRelation(1);
        DbManager.getDb().save(user);
    }

    public static void deleteById(String userId) {
        if (TextUtils.isEmpty(userId) || DbManager.getDb() == null) {
            return;
        }
        // Matches both id and friend relation, so a row for this user with another relation stays.
        DbManager.getDb().delete(new WhereBuilder(BasicUser.class).where("userid=? and relation=?", userId, RELATION_FRIEND));
    }
}
