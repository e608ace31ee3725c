/*
 * Keeps one lazily created shared instance that holds the app's emoji data and turns bracketed
 * tags in text into image spans. loadEmojis reads the asset tables into tag-to-resource maps and
 * fills the keyboard's emoji list; setMyFaces, setTataFaces and setFaceInfos fill the user face
 * lists. Each of these ends in buildPages, which cuts the lists into keyboard pages. toSpannable
 * and the static setEmoji helpers scan text for [..] tags, look each one up in the zh table and
 * then the en table, and lay an EmojiSpan over every hit. Tags are only found after loadEmojis has
 * run.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.telvara.tatalib.R;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.EmojiTextBean;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.model.RecordExpressionModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

    private static EmojiManager instance;

    /**
     * Longest tag that findEmojisByTag will search for; longer or empty text returns no matches at
     * once.
     */
    public static int maxTagLength = 12;

    /**
     * Tag to resource id for each language's table, filled by loadEmojis. The text lookups try the
     * zh map first, so a tag present in both resolves to the zh entry.
     */
    private HashMap<String, Integer> zhEmojiIds = new HashMap<String, Integer>();
    private HashMap<String, Integer> enEmojiIds = new HashMap<String, Integer>();
    /**
     * Same shape for the plus tables, read only by getPlusResourceId.
     */
    private HashMap<String, Integer> zhPlusIds = new HashMap<String, Integer>();
    private HashMap<String, Integer> enPlusIds = new HashMap<String, Integer>();
    /**
     * Holds the extension of each table resource; applySpans animates only tags whose type is gif.
     */
    private HashMap<String, String> emojiNameTypes = new HashMap<String, String>(); //表情tag 和文件类型 key:tag value:类型 如 gif png
    /**
     * Face id to face, filled by buildFaceList for each converted face.
     */
    private HashMap<String, ChatEmoji> faceIdToEmoji = new HashMap<String, ChatEmoji>();

    /**
     * Cached pixel sizes; -1 means not yet computed, and the first Context passed to
     * getDefaultSize or getLargeSize fixes them.
     */
    private static int defaultSize = -1;
    private static int largeSize = -1;
    /**
     * Keyboard emoji table, taken from the one language table loaded as default, in table order.
     */
    private List<ChatEmoji> emojiList = new ArrayList<>();
    /**
     * All user faces, led by an add entry of type 205.
     */
    private List<ChatEmoji> faceList = new ArrayList<>();

    private List<ChatEmoji> myFaceList = new ArrayList<>();  //tata 分组的表情
    private List<RecordExpressionModel> expressionModels = new ArrayList<>();

    /**
     * Resource type that getIdentifier searches for the names in the asset tables.
     */
    private String resourceType="mipmap";

    /**
     * The input keyboard's pages: the emoji table (21 a page), the tata faces and the downloaded
     * faces (8 a page). Rebuilt whenever the lists they come from change.
     */
    public List<List<ChatEmoji>> vpEmojis = new ArrayList<>();
    public List<List<ChatEmoji>> tataEmojis = new ArrayList<>();
    public List<List<ChatEmoji>> yanEmojis = new ArrayList<>();

    public List<ChatEmoji> getFaceList() {
        return faceList;
    }

    public List<ChatEmoji> getEmojiList() {
        return emojiList;
    }

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls can't create
     * two.
     */
    public synchronized static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private EmojiManager() {
    }

    /**
     * Wraps each recorded expression as a type-201 ChatEmoji with its id and url. A null model
     * list yields an empty list, and a new list is built on every call.
     */
    public List<ChatEmoji> getExpressionEmojis() {
        List<ChatEmoji> chatEmojis = new ArrayList<>();
        if (expressionModels != null) {
            for (RecordExpressionModel model : expressionModels) {
                ChatEmoji emoji = new ChatEmoji(model.getExpressionId(), "", "", model.getExpressionUrl());
                emoji.setType(201);
                chatEmojis.add(emoji);
            }
        }
        return chatEmojis;
    }

    public void setExpressionModels(List<RecordExpressionModel> models) {
        expressionModels = models;
    }

    /**
     * 把需要被转换的文本转换为SpannableString，若不需要被转换则返回原字符串的SpannableString
     *
     * @param context
     * @param text    将要被转化的字符串
     * @return
     */
    public SpannableString toSpannable(Context context, TextView textView, String text) {
        // Uses the large size, which is computed once as 22sp.
        return toSpannable(context, textView, text, getLargeSize(context));
    }

    public SpannableString toSpannable(Context context, TextView textView, String text, int size) {
        // Null or empty text gives an empty SpannableString rather than null.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);

        // 正则表达匹配[]中的内容
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

        // Failures, including running out of memory while building spans, are printed and
        // swallowed, so the text comes back with whatever spans were set before the failure.
        try {
            applySpans(context, textView, spannableString, p, size);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return spannableString;
    }


    /**
     * @param context
     * @param textView
     * @param spannableString 将要被转化为表情的字符串
     * @param size            图片大小
     * @return
     */
    public SpannableString toSpannable(Context context, TextView textView, SpannableString spannableString, int size) {

        // Spans are set on the passed object itself, which is also returned; an empty or null one
        // is returned untouched.
        if (!TextUtils.isEmpty(spannableString)) {
            // 正则表达匹配[]中的内容
            Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

            try {
                applySpans(context, textView, spannableString, p, size);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return spannableString;
    }

    /**
     * icon的span
     *
     * @param context
     * @param text
     * @return
     */
    public SpannableString toIconSpannable(Context context, int resourceId, String text) {
        // Null or empty text returns null, unlike toSpannable.
        SpannableString spannableString = null;
        if (!TextUtils.isEmpty(text)) {
            spannableString = new SpannableString(text);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            if (bitmap != null) {
                // Scaled to 25dp square; if the resource can't be decoded, the text comes back
                // without a span.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,
                        DimenUtil.dpToPx(context, 25), DimenUtil.dpToPx(context, 25), true); //大小 25 设计
                ImageSpan span = new ImageSpan(context, scaleBitmap);
                // One span covers the whole text, so the image replaces all of it.
                spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Works in two passes. The first collects every known tag with its offsets and counts the gif
     * tags; the second sets the spans. The animation choice therefore depends on the count for the
     * whole text.
     */
    private void applySpans(Context context, TextView textView, SpannableString spannableString, Pattern p,
                            int size) throws Exception {
        Matcher m = p.matcher(spannableString);

        ArrayList<EmojiTextBean> list = new ArrayList<>();
        int emojiCount = 0; //本次匹配到的gif表情数量
        while (m.find()) {
            String tag = m.group();
            if (m.start() < m.end()) {
                Object obj = null;
                int resId = 0;
                String nameType = "";
                // A tag in neither map leaves resId at 0 and is skipped below.
                obj = zhEmojiIds.get(tag);
                if (obj == null) {
                    obj = enEmojiIds.get(tag);
                }
                if (obj instanceof Integer) {
                    resId = ((Integer) obj).intValue();
                    nameType = emojiNameTypes.get(tag);
                }
                // The count covers every gif tag in the text, repeats included: "[a][a]" with a
                // gif counts 2.
                if ("gif".equals(nameType)) {
                    emojiCount = emojiCount + 1;
                }

                if (resId > 0) {
                    int start = m.start();
                    // Equals m.end(), since the tag is the whole match.
                    int end = start + tag.length();
                    EmojiTextBean emojiTextBean = new EmojiTextBean(m.start(), end, resId, nameType);
                    list.add(emojiTextBean);
                }
            }
        }
        for (EmojiTextBean emojiTextBean : list) {
            System.currentTimeMillis();
            EmojiSpan emojiSpan = null;
            // Gifs animate only when the text holds at most five gif tags; with six, all of them
            // are drawn still, like the png ones.
            if (emojiCount <= 5 && "gif".equals(emojiTextBean.getNameType())) {
                emojiSpan = new EmojiSpan(context, textView, emojiTextBean.getResourceId(), size, true);
            } else {
                emojiSpan = new EmojiSpan(context, textView, emojiTextBean.getResourceId(), size, false);
            }
            WeakReference<EmojiSpan> spanRef = new WeakReference<EmojiSpan>(emojiSpan);
            spannableString.setSpan(spanRef.get(), emojiTextBean.getStart(), emojiTextBean.getEnd(),
                    1);
        }
    }

    /**
     * 加载表情配置
     *
     * @param context
     */
    public void loadEmojis(Context context) {
        // Clears the maps and emojiList first, so calling again reloads rather than appends.
        zhEmojiIds.clear();
        enEmojiIds.clear();
        emojiNameTypes.clear();
        emojiList.clear();

        // The flag decides which language's table fills emojiList: language type 0 takes the zh
        // table and any other takes the en one. Both maps are still filled for lookup.
        if (LanguageHelper.getLanguageType(context) == 0) {
            loadEmojiTable(context, FileUtils.readAssetLines(context, "emoji_zh"), zhEmojiIds, true);
            loadEmojiTable(context, FileUtils.readAssetLines(context, "emoji_en"), enEmojiIds, false);
        } else {
            loadEmojiTable(context, FileUtils.readAssetLines(context, "emoji_zh"), zhEmojiIds, false);
            loadEmojiTable(context, FileUtils.readAssetLines(context, "emoji_en"), enEmojiIds, true);
        }

        zhPlusIds.clear();
        enPlusIds.clear();
        loadPlusTable(context, FileUtils.readAssetLines(context, "emoji_plus_zh"), zhPlusIds);
        loadPlusTable(context, FileUtils.readAssetLines(context, "emoji_plus_en"), enPlusIds);
        // Rebuilds the keyboard pages from the new emojiList.
        buildPages();
    }


    /**
     * 设置表情列表
     *
     * @param faceInfos 表情信息列表
     */
    public void setFaceInfos(List<MyFaceInfo> faceInfos) {
        //设置faceList
        buildFaceList(faceInfos);
        buildPages();
    }

    /**
     * 设置 tata 分组的表情列表
     *
     * @param faceInfos 表情信息列表
     */
    public void setTataFaces(List<MyFaceInfo> faceInfos) {
        // Cleared first, so repeated calls replace the list; only faces whose group id is exactly
        // "tata" are kept. A null list would throw in the loop, so setMyFaces passes an empty one
        // instead.
        myFaceList.clear();
        for (MyFaceInfo faceInfo : faceInfos) {
            if ("tata".equals(faceInfo.getGroupId())) {
                ChatEmoji chatEmoji = toChatEmoji(faceInfo);
                if (chatEmoji != null) {
                    myFaceList.add(chatEmoji);
                }
            }
        }
        buildPages();
    }

    /**
     * 获取 tata 分组的表情列表
     **/
    public List<ChatEmoji> getMyFaceList() {
        return myFaceList;
    }

    /**
     * 构建FaceList
     *
     * @param faceInfos 表情信息
     */
    private void buildFaceList(List<MyFaceInfo> faceInfos) {
        faceList.clear();

        // The add entry always heads the list, so faceList is never empty after this and the first
        // page of yanEmojis starts with it.
        ChatEmoji chatEmoji = new ChatEmoji();
        chatEmoji.setType(205);
        chatEmoji.setResourceId(R.drawable.expression_add_selected);
        faceList.add(chatEmoji);

        // Null or empty input leaves only the add entry.
        int size = EmptyChecks.isEmpty(faceInfos) ? 0 : faceInfos.size();

        for (int i = 0; i < size; i++) {
            chatEmoji = toChatEmoji(faceInfos.get(i));
            if (chatEmoji != null) {
                faceList.add(chatEmoji);
                faceIdToEmoji.put(chatEmoji.getFaceId(), chatEmoji);
            }
        }

        ArrayList<ChatEmoji> bandedFaceList = new ArrayList<>();
        for (ChatEmoji emoji : faceList) {
            if (!emoji.isBaned()) {
                bandedFaceList.add(emoji);
            }
        }
    }

    /**
     * 设置文本中的表情
     *
     * @param text    文本
     * @param textView 文本控件
     */
    public static void setEmojiText(Context context, TextView textView, String text, int size) {
        // A size other than the default is converted to sp, raised by 4 and converted back, so
        // callers passing their own size get a somewhat larger image. The default size is used as
        // is.
        if (size != getDefaultSize(context)) {
            size = DimenUtil.spToPx(context, DimenUtil.pxToSp(context, size) + 4);
        }
        textView.setText(getInstance().toSpannable(context, textView, text, size),
                TextView.BufferType.SPANNABLE);
    }

    /**
     * 获取默认表情图片大小
     *
     * @return
     */
    public static int getDefaultSize(Context context) {
        // Computed once; later calls return the cached value whatever context they pass.
        if (defaultSize == -1) {
            int size = DimenUtil.spToPx(context, 22);
            defaultSize = size;
        }
        return defaultSize;
    }

    /**
     * 获取大图表情大小
     *
     * @return
     */
    public static int getLargeSize(Context context) {
        if (largeSize == -1) {
            // The same 22sp as the default size, cached separately.
            int size = DimenUtil.spToPx(context, 22);
            largeSize = size;
        }
        return largeSize;
    }


    /**
     * 设置文本中的表情 将[]替换成表情图片
     *
     * @param text    文本
     * @param textView 文本控件
     */
    public static void setEmojiText(Context context, TextView textView, String text) {
        setEmojiText(context, textView, text, getDefaultSize(context));
    }

    public static void setEmojiSequence(Context context, TextView textView, CharSequence text, int size) {
        String szStr = "";
        if (text == null) {
            szStr = "";
        } else {
            szStr = text.toString();
        }
        // A size equal to the default is used as given; any other size is replaced by the large
        // size through the three-argument toSpannable. Null text becomes an empty string, which
        // yields an empty span string.
        if (size == getDefaultSize(context)) { //大小是22dp,调用大小是size
            textView.setText(
                    getInstance().toSpannable(context, textView, szStr, size),
                    TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(getInstance().toSpannable(context, textView, szStr),
                    TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 设置文本中的表情，并处理其中的链接
     *
     * @param textView 设置文本中的表情控件
     * @param text     需要设置表情的字符
     */
    public static void setEmojiSequence(Context context, TextView textView, CharSequence text) {
        // Spans the emojis first, then passes the resulting text to UrlClickSpan to handle the
        // links in it.
        setEmojiSequence(context, textView, text, getLargeSize(context));
        UrlClickSpan.replaceUrlSpans(context, textView, textView.getText());
    }

    /**
     * 得到+号文本对应得图片资源ID
     *
     * @param tag
     * @return
     */
    public int getPlusResourceId(String tag) {
        Object obj = null;
        // Checks the zh table first; returns 0 when the tag is in neither plus table.
        obj = zhPlusIds.get(tag);
        if (obj == null) {
            obj = enPlusIds.get(tag);
        }
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        } else {
            return 0;
        }
    }

    /**
     * 根据tag 查找本地对应的表情
     * 一个tag 可对应多个resId
     *
     * @return
     */
    public static ArrayList<ChatEmoji> findEmojisByTag(CharSequence tagCS) {
        ArrayList<ChatEmoji> emojis = new ArrayList<>();
        if (tagCS == null) {
            return emojis;
        }
        String tag = tagCS.toString();
        // Only tags of 1 to maxTagLength characters are looked up. Every face in faceList whose
        // tag equals the text is returned, so one tag can give several faces.
        if ((tag.length() > maxTagLength) || tag.length() <= 0) {
            return emojis;
        }
        for (ChatEmoji faceInfo : getInstance().faceList) {
            if (tag.equals(faceInfo.getTag())) {
                emojis.add(faceInfo);
            }
        }
        return emojis;
    }

    public static ChatEmoji toChatEmoji(MyFaceInfo faceInfo) {
        ChatEmoji chatEmoji = null;
        if (faceInfo != null) {
            chatEmoji = new ChatEmoji(faceInfo.getFaceId(), faceInfo.getTag(), null, faceInfo.getFaceUrl());
            // Only status 1 counts as allowed; every other status marks the face banned. A null
            // faceInfo gives null.
            boolean isBaned = faceInfo.getStatus() != 1;
            chatEmoji.setBaned(isBaned);
        }
        return chatEmoji;
    }

    public static ArrayList<PreviewImage> toPreviewImages(ArrayList<ChatEmoji> chatEmojis) {
        ArrayList<PreviewImage> images = new ArrayList<>();
        if (EmptyChecks.isNotEmpty(chatEmojis)) {
            for (ChatEmoji chatEmoji : chatEmojis) {
                PreviewImage image = new PreviewImage();
                image.setCategortyId(0);
                image.setImageName(chatEmoji.getFaceId());
                image.setText(chatEmoji.getTag());
                image.setImageUrl(chatEmoji.getFaceUrl());
                images.add(image);
            }
        }
        return images;
    }

    private void loadEmojiTable(Context context, List<String> list, HashMap<String, Integer> toAdd,
                                boolean userDefault) {
        if (list != null) {
            try {
            for (int i = 0; i < list.size(); i++) {
                // Each line is "resourceName,tag". A line without a comma throws on text[1], and
                // the catch then ends the whole table.
                String[] text = list.get(i).split(",");
                int resourceId = context.getResources().getIdentifier(text[0], resourceType,
                        context.getPackageName());
                // getIdentifier gives 0 for an unknown name; the tag is still mapped, but 0 fails
                // the resId > 0 check in applySpans.
                toAdd.put(text[1], resourceId);

                // getString on a file resource gives its file path, and the part after the last
                // dot becomes the type, e.g. gif or png. An id of 0 throws here, which stops the
                // rest of the table.
                String resourceName = context.getResources().getString(resourceId);
                String nameType = resourceName.substring(resourceName.lastIndexOf(".") + 1, resourceName.length());
                emojiNameTypes.put(text[1], nameType);

                // Only the default table, and only entries with a resolved id, feed emojiList, so
                // the keyboard keeps table order.
                if (userDefault && resourceId != 0) {
                    ChatEmoji chatEmoji = new ChatEmoji();
                    chatEmoji.setResourceId(resourceId);
                    chatEmoji.setTag(text[1]);
                    chatEmoji.setFaceName(text[0]);
                    emojiList.add(chatEmoji);
                }
            }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void loadPlusTable(Context context, List<String> list, HashMap<String, Integer> toAdd) {
        if (list != null) {
            try {
            for (int i = 0; i < list.size(); i++) {
                String[] text = list.get(i).split(",");
                int resourceId = context.getResources().getIdentifier(text[0], resourceType,
                        context.getPackageName());
                toAdd.put(text[1], resourceId);
            }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Cuts the list into copies of pageSize items, the last one shorter: 45 items at 21 give pages
     * of 21, 21 and 3. An empty list gives no pages.
     */
    private static List<List<ChatEmoji>> toPages(List<ChatEmoji> emojis, int pageSize) {
        List<List<ChatEmoji>> pages = new ArrayList<>();
        for (int start = 0; start < emojis.size(); start += pageSize) {
            pages.add(new ArrayList<>(emojis.subList(start, Math.min(emojis.size(), start + pageSize))));
        }
        return pages;
    }

    /**
     * Replaces the three page lists with new objects, so anyone holding an old list won't see the
     * changes.
     */
    private void buildPages() {
        vpEmojis = toPages(emojiList, 21);
        tataEmojis = toPages(myFaceList, 8);
        yanEmojis = toPages(faceList, 8);
    }

    /** The user's faces: all of them go to the face list, the "tata" group also to its own list. */
    public void setMyFaces(List<MyFaceInfo> faceInfos) {
        // The tata list is built before the face list; each step rebuilds the pages, so the final
        // pages reflect both.
        if (faceInfos == null) {
            faceInfos = new ArrayList<>();
        }
        setTataFaces(faceInfos);
        setFaceInfos(faceInfos);
    }

    public void setExpressions(List<RecordExpressionModel> models) {
        setExpressionModels(models);
    }

    /** text (an emoji's tag) shown as the image resourceId at the default emoji size. */
    public SpannableString buildEmojiSpan(Context context, int resourceId, String text) {
        // No TextView is passed to the span, and the size is always the default one.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);
        // A resourceId of 0 or less returns the text without an image.
        if (resourceId > 0) {
            spannableString.setSpan(new EmojiSpan(context, null, resourceId, getDefaultSize(context), false),
                    0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public SpannableString getEmojiSpan(Context context, int resourceId, String text) {
        return buildEmojiSpan(context, resourceId, text);
    }

    /** Puts emoji images over the tags of spannableString itself. */
    public SpannableString parseEmoji(Context context, TextView textView, SpannableString spannableString, int size) {
        return toSpannable(context, textView, spannableString, size);
    }

    // The groups of the topic expression panel.

    /** The local emoji table, in table order. */
    public List<ChatEmoji> getOrderLocalEmojis() {
        // Returns a copy, so callers can change it without touching the manager's list.
        return new ArrayList<>(emojiList);
    }

    /** The user's faces, led by the "add" entry. */
    public List<ChatEmoji> getNormalEmojis() {
        return new ArrayList<>(faceList);
    }

    /** The expressions recorded online. */
    public List<ChatEmoji> getOrderOnlineEmojis() {
        return getExpressionEmojis();
    }

    /** The faces of the "tata" group. */
    public List<ChatEmoji> getCustomCollectionEmojis() {
        return new ArrayList<>(myFaceList);
    }

    /** The user's faces that have a local picture. */
    public List<ChatEmoji> getCustomOrderEmojis() {
        List<ChatEmoji> list = new ArrayList<>();
        for (ChatEmoji emoji : faceList) {
            // Skips the add entry and any face whose resource id isn't positive.
            if (emoji.getType() != 205 && emoji.getResourceId() > 0) {
                list.add(emoji);
            }
        }
        return list;
    }

    /** The user's downloaded faces (without the "add" entry). */
    public List<ChatEmoji> getCustomNormalEmojis() {
        List<ChatEmoji> list = new ArrayList<>();
        for (ChatEmoji emoji : faceList) {
            // Drops only the type-205 add entry.
            if (emoji.getType() != 205) {
                list.add(emoji);
            }
        }
        return list;
    }
}
