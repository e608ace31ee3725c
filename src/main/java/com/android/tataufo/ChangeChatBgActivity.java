/*
 * Lets the user pick one of four chat backgrounds for the conversation named by the targetId extra
 * and save it, with a check box for applying it to all chats. The current choice is not kept in a
 * field: it is whichever tile's check mark is visible, set only by selectItem and read by
 * getSelectedIndex. ChatTheme converts between theme ids and tile positions, selectedSchemePos
 * holds the starting position, and updateConfirmEnabled enables the title bar's confirm text when
 * the choice differs from it or the box is ticked. Leaving by back with pending changes first asks
 * whether to save.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import io.rong.imkit.util.ChatTheme;

import java.util.ArrayList;

public class ChangeChatBgActivity extends BaseActivity {

    /**
     * Tile view ids by position; themeIcons is indexed with the same position, so both arrays need
     * the same length and order, and itemCount is taken from this one.
     */
    public static final int[] itemViewIds = new int[]{R.id.chat_bg_item_00,
            R.id.chat_bg_item_01, R.id.chat_bg_item_02, R.id.chat_bg_item_10};

    private static class ThemeItemHolder {
        ThemeItemHolder(Context context, View view) {
            image = (ImageView) view.findViewById(R.id.change_chat_bg_item_image);
            checkMark = (ImageView) view.findViewById(R.id.change_chat_bg_item_check);
            defaultLabel = (TextView) view.findViewById(R.id.change_chat_bg_default_label);
        }

        ImageView image;
        ImageView checkMark;
        TextView defaultLabel;
    }

    public static final int[] themeIcons = new int[]{R.drawable.chat_theme_icon_201507001,
            R.drawable.chat_theme_icon_201507002, R.drawable.chat_theme_icon_201507003,
            R.drawable.chat_theme_icon_201507004};

    private MyCustomButtonTitleWidget titleBar;
    private CheckBox applyAllCheckBox;
    private ArrayList<ThemeItemHolder> itemHolders;
    /**
     * Tile position of the theme the screen opened with; updateConfirmEnabled compares every new
     * pick against it.
     */
    private int selectedSchemePos;
    private int itemCount;
    /**
     * Mirrors the confirm text's clickable state so setConfirmEnabled only calls the widget on a
     * change; it starts false, so confirm is disabled at first.
     */
    private boolean rightClickable = false;
    private String targetId;
    int themeId;
    PopupWindow dialog;
    Context context = this;
    long ownerId ;

    @Override
    public void loadContentView() {
        setContentView(R.layout.activity_change_chat_bg);
    }

    @Override
    public void initComponents() {
        targetId = getIntent().getStringExtra("targetId");
        // Falls back to ChatTheme's default background id when the caller passes no theme_id.
        themeId = getIntent().getIntExtra("theme_id", ChatTheme.getDefaultChatBgId());
        ownerId = UserSession.getUserId(context);
        itemHolders = new ArrayList<ThemeItemHolder>();
        itemCount = itemViewIds.length;

        for (int i = 0; i < itemCount; i++) {
            itemHolders.add(new ThemeItemHolder(context, findViewById(itemViewIds[i])));
        }

        // Only the first tile carries the default label.
        itemHolders.get(0).defaultLabel.setVisibility(View.VISIBLE);
        for (int i = 0; i < itemCount; i++) {
            itemHolders.get(i).image.setImageResource(themeIcons[i]);
            itemHolders.get(i).image.setOnClickListener(new ThemeItemClickListener(this, i));
        }

        titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.change_chat_bg_title);
        titleBar.setTitle(R.string.change_bg);
        titleBar.setLeftIcon(R.drawable.head_back1, new ChatBgBackListener(this));
        titleBar.setRightTextRes(R.string.confirm, new ChatBgConfirmListener(this));
        titleBar.setRightTextClickable(rightClickable);

        applyAllCheckBox = (CheckBox) findViewById(R.id.change_chat_bg_apply_all);
        applyAllCheckBox.setOnClickListener(new ApplyAllClickListener(this));
        applyAllCheckBox.setOnCheckedChangeListener(new ApplyAllCheckListener(this));

        ChatTheme.init(context);
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void doProgress() {
        // Selecting the starting position runs updateConfirmEnabled with a position equal to
        // selectedSchemePos, so confirm stays disabled unless apply-all is already ticked.
        selectedSchemePos = ChatTheme.getChatBgSchemePos(themeId);
        selectItem(selectedSchemePos);
    }

    public int getSelectedIndex() {
        // Returns the first tile whose check mark is visible. If none is, it selects tile 0 as a
        // side effect and returns 0.
        for (int i = 0; i < itemCount; i++) {
            if (itemHolders.get(i).checkMark.getVisibility() == View.VISIBLE) {
                return i;
            }
        }

        selectItem(0);
        return 0;
    }

    public void selectItem(int position) {
        // Hides the first visible check mark before showing the new one, keeping at most one
        // visible; picking the tile already selected hides and then shows the same mark.
        for (int i = 0; i < itemCount; i++) {
            if (itemHolders.get(i).checkMark.getVisibility() == View.VISIBLE) {
                itemHolders.get(i).checkMark.setVisibility(View.INVISIBLE);
                break;
            }
        }

        itemHolders.get(position).checkMark.setVisibility(View.VISIBLE);
        updateConfirmEnabled(position);
        return;
    }

    public void setConfirmEnabled(boolean enabled) {
        if (rightClickable != enabled) {
            rightClickable = enabled;
            titleBar.setRightTextClickable(rightClickable);
        }
    }

    @Override
    public void onBackPressed() {
        // Compares the theme id of the current tile with the one the screen opened with. A change
        // or a ticked apply-all box shows the save prompt; otherwise the screen closes with
        // RESULT_CANCELED.
        int selectedChatTheme = ChatTheme.getChatBgThemeId(
                getSelectedIndex());
        if (applyAllCheckBox.isChecked()
                || selectedChatTheme != themeId) {

            String message = getString(R.string.save_when_exit);

            ExitCancelListener negativeListener = new ExitCancelListener(
                    ChangeChatBgActivity.this);
            ChangeChatBgExitConfirmListener positiveListener = new ChangeChatBgExitConfirmListener(
                    ChangeChatBgActivity.this);
            dialog = DialogUtils.showConfirmPopup(context, dialog,
                    message, titleBar, false, positiveListener,
                    negativeListener);
        } else {
            Intent result = new Intent();
            ((Activity) context).setResult(Activity.RESULT_CANCELED,
                    result);
            super.onBackPressed();
        }
    }

    /**
     * With apply-all ticked the save waits for a confirmation popup; otherwise the theme is saved
     * at once.
     */
    public void confirmApply() {
        if (applyAllCheckBox.isChecked()) {
            String message = "确定应用到全部聊天？";
            ApplyCancelListener negativeListener = new ApplyCancelListener(ChangeChatBgActivity.this);
            ApplyConfirmListener positiveListener = new ApplyConfirmListener(ChangeChatBgActivity.this);
            dialog = DialogUtils.showConfirmPopup(context, dialog, message,titleBar, false, positiveListener, negativeListener);
        } else {
            applyThemeAndFinish();
        }
    }

    public void updateConfirmEnabled(int selectedPosition) {
        // Example: opened on tile 1 with the box unticked, picking tile 2 enables confirm and
        // picking tile 1 again disables it; with the box ticked, confirm stays enabled whatever
        // tile is picked.
        if (applyAllCheckBox.isChecked()) {
            setConfirmEnabled(true);
        } else if (selectedPosition != selectedSchemePos) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }
    }

    public void applyThemeAndFinish() {
        // Saves the selected tile's theme id for this user and targetId, then returns RESULT_OK to
        // the caller.
        themeId = ChatTheme.getChatBgThemeId(getSelectedIndex());
        CommonUtils.saveChatTheme(ownerId, targetId, themeId);
        Toast.makeText(context, "已应用到该聊天", Toast.LENGTH_SHORT).show();
        Intent result = new Intent();
        ((Activity) context).setResult(Activity.RESULT_OK, result);
        // Calls super.onBackPressed, not this class's override, so finishing here skips the save
        // prompt.
        super.onBackPressed();
    }
}
