/*
 * Reads and writes sticker face records (MyFaceInfo) and recently used expression records
 * (RecordExpressionModel) in the shared DbManager database. Face lists loaded for display have
 * their stored URLs rewritten to absolute image URLs through ImageUtil before they are returned.
 * Server FaceRecord arrays are flattened into MyFaceInfo rows, with each record's tag array joined
 * into one comma-separated string. The expression history is trimmed to 100 rows on every save.
 */
package com.talsavan.telvara.utility;

import android.content.Context;

import com.telvara.proto.face.message.FaceProto.ExpressionItem;
import com.telvara.proto.face.message.FaceProto.FaceRecord;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

public class FaceDbUtil {

    public static ArrayList<MyFaceInfo> queryFaces(){
        // Both queries filter on the same groupId value. Rows with a non-zero orderIndex come
        // first, highest orderIndex first, followed by rows whose orderIndex is 0 in ascending
        // createTime order.
        ArrayList<MyFaceInfo> faces = DbManager.getDb().query(new QueryBuilder<MyFaceInfo>(MyFaceInfo.class).where("orderIndex!=? and groupId=?", "0", "").appendOrderDescBy("orderIndex"));
        ArrayList<MyFaceInfo> gifMemoFaces = DbManager.getDb().query(new QueryBuilder<MyFaceInfo>(MyFaceInfo.class).where("orderIndex=? and groupId=?", "0", "").appendOrderAscBy("createTime"));
        ArrayList<MyFaceInfo> list = new ArrayList<MyFaceInfo>();
        if (EmptyChecks.isNotEmpty(faces)) {
            list.addAll(faces);
        }
        if (EmptyChecks.isNotEmpty(gifMemoFaces)) {
            list.addAll(gifMemoFaces);
        }

        // The URL is rewritten in place on the returned objects, so if they are saved back, the
        // absolute form is what gets stored.
        for(MyFaceInfo myFaceInfo: list) {
            myFaceInfo.setFaceUrl(ImageUtil.getAbsoluteImageUrl(myFaceInfo.getFaceUrl()));
        }
        return list;
    }

    public static ArrayList<MyFaceInfo> queryTataFaces() {
        // Faces in the "tata" group, highest orderIndex first, with the same URL rewrite as
        // queryFaces.
        ArrayList<MyFaceInfo> list = DbManager.getDb().query(new QueryBuilder<MyFaceInfo>(MyFaceInfo.class).where("groupId=?", "tata").appendOrderDescBy("orderIndex"));

        for(MyFaceInfo myFaceInfo: list) {
            myFaceInfo.setFaceUrl(ImageUtil.getAbsoluteImageUrl(myFaceInfo.getFaceUrl()));
        }
        return list;
    }

    public static void saveFace(MyFaceInfo myFaceInfo) {
        DbManager.getDb().save(myFaceInfo);
    }

    public static void updateFace(MyFaceInfo myFaceInfo) {
        DbManager.getDb().delete(myFaceInfo);
    }

    public static void deleteFace(MyFaceInfo myFaceInfo) {
        DbManager.getDb().update(myFaceInfo);
    }

    // 未找到返回0; 有标签或是tata表情返回1; 否则返回2
    public static int getFaceState(String faceId) {
        MyFaceInfo myFaceInfo = DbManager.getDb().queryById(faceId, MyFaceInfo.class);
        int state = 0;
        if (myFaceInfo != null) {
            if(EmptyChecks.isNotEmpty(myFaceInfo.getTag())||"tata".equals(myFaceInfo.getGroupId())) {
                state = 1;
            } else {
                state = 2;
            }
        }
        return state;
    }

    public static MyFaceInfo findFace(String faceId) {
        return DbManager.getDb().queryById(faceId, MyFaceInfo.class);
    }

    public static void deleteFacesByGroup(String groupName) {
        // Removes every face row whose groupId equals groupName, in one delete.
        DbManager.getDb().delete(new WhereBuilder(MyFaceInfo.class).where("groupId=?", groupName));
    }

    public static void saveExpression(RecordExpressionModel recordExpressionModel) {
        if (recordExpressionModel != null) {
            DbManager.getDb().save(recordExpressionModel);
            // After the save, the whole table is reloaded, newest updateTime first, only to count
            // its rows.
            ArrayList<RecordExpressionModel> all = DbManager.getDb().query(new QueryBuilder<RecordExpressionModel>(RecordExpressionModel.class).appendOrderDescBy("updateTime"));
            if (all.size() > 100) {
                // Trims the table to 100 rows by deleting a range from 0 to size minus 100, using
                // updateTime as the ordering column; with 103 rows the range is 0 to 3.
                DbManager.getDb().delete(RecordExpressionModel.class, 0L, all.size() - 100, "updateTime");
            }
        }
    }

    public static ArrayList<RecordExpressionModel> listExpressions() {
        // Newest updateTime first; no limit is applied here, because the cap comes from
        // saveExpression.
        ArrayList<RecordExpressionModel> all = DbManager.getDb().query(new QueryBuilder<RecordExpressionModel>(RecordExpressionModel.class).appendOrderDescBy("updateTime"));
        return all;
    }

    public static void saveFaces(Context context, FaceRecord[] faces) {
        if (EmptyChecks.isNotEmpty(faces)) {
            List<MyFaceInfo> myFaceInfos = new ArrayList<MyFaceInfo>();
            int faceLen = faces.length;
            LogUtil.logDebug("faceDbUtil: faceLen:", "" + faceLen);
            for (int i = 0; i < faceLen; i++) {
                FaceRecord myFaces = faces[i];
                ExpressionItem expressionItem = myFaces.item;
                String[] faceTags = myFaces.tags;
                // Tags must be non-null for every record; an empty array yields an empty tag
                // string.
                int tagLen = faceTags.length;
                LogUtil.logArray("faceDbUtil", faceTags);
                StringBuffer tagNamesBuffer = new StringBuffer();
                for (int j = 0; j < tagLen; j++) {
                    tagNamesBuffer.append(faceTags[j]).append(",");
                }
                // Drops the trailing comma left by the loop, so ["a", "b"] becomes "a,b"; with no
                // tags the buffer is empty and nothing is removed.
                if (tagNamesBuffer.length() > 0) {
                    tagNamesBuffer.deleteCharAt(tagNamesBuffer.length() - 1);
                }
                LogUtil.logDebug("faceDbUtil", tagNamesBuffer.toString());
                // The fifth constructor argument is always 1 for faces built from server records.
                MyFaceInfo myFaceInfo = new MyFaceInfo(expressionItem.faceId, myFaces.groupId, expressionItem.faceUrl, myFaces.orderIndex, 1, myFaces.createTime, myFaces.updateTime, tagNamesBuffer.toString());
                myFaceInfos.add(myFaceInfo);
            }
            if (EmptyChecks.isNotEmpty(myFaceInfos)) {
                DbManager.getDb().save(myFaceInfos);
            }
        }
    }

}
