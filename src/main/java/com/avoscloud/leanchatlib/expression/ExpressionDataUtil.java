/*
 * Builds emoji groups from the EmojiManager singleton, setting a type code on each returned
 * ChatEmoji before grouping.
 */
package com.avoscloud.leanchatlib.expression;

import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDataUtil {


    /**
     * Returns three groups in order (expression, face and my-face emojis), typed 201, 201 except
     * the first face, and 202.
     */
    public static List<List<ChatEmoji>> getLocalExpression() {

        List<ChatEmoji> expressionList;
        List<List<ChatEmoji>> data = new ArrayList<>();
        //        对话动态图
        expressionList = EmojiManager.getInstance().getExpressionEmojis();
        for (int i = 0; i < expressionList.size(); i++) {
            ChatEmoji chatEmoji = expressionList.get(i);
            chatEmoji.setType(201);
        }
        data.add(expressionList);

//        对话静态表情
        List<ChatEmoji> faceEmojis = EmojiManager.getInstance().getFaceList();
        // 第一个表情保留原类型
        for (int i = 0; i < faceEmojis.size(); i++) {
            if (i != 0) {
                ChatEmoji chatEmoji = faceEmojis.get(i);
                chatEmoji.setType(201);
            }
        }
        data.add(faceEmojis);

        //        对话me表情
        List<ChatEmoji> myFaceEmojis = EmojiManager.getInstance().getMyFaceList();
        //类型设为自建表情
        for (ChatEmoji chatEmoji : myFaceEmojis) {
            chatEmoji.setType(202);
        }
        data.add(myFaceEmojis);
        return data;
    }


    /**
     * Returns one group holding the emoji list, with every entry set to type 203.
     */
    public static List<List<ChatEmoji>> getCharExpression() {
        List<ChatEmoji> textEmojis = EmojiManager.getInstance().getEmojiList();
        List<List<ChatEmoji>> data = new ArrayList<>();
        data.add(textEmojis);
        //类型设为表情
        for (ChatEmoji chatEmoji : textEmojis) {
            chatEmoji.setType(203);
        }
        return data;
    }
}
