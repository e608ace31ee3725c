/*
 * Collects the fields of a chat-room create request and turns a create result into navigation into
 * the new room. The name and summary fields, the ten-item category grid and a capacity picker
 * opened from this screen all write into one shared request object, flashroomInfo. After each
 * change of name or capacity, refreshConfirmState checks that object to enable or disable the
 * confirm button. A Handler takes result codes: 1215 shows a success tip and re-posts the same
 * payload as code 0 one second later, which opens the chat and closes the screen, while 1216 shows
 * an error text. setupViews must run after ButterKnife.bind because it uses the bound views and
 * creates flashroomInfo, which the text callbacks write to.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ChatTypeAdapter;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.TataGridView;
import com.telvara.protocol.room.flash.FlashRoomProto.CreateRoomResponse.CreateRoomResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CreateFlashroomActivity extends BaseActivity {

    @BindView(R.id.ll_create_flashroom)
    LinearLayout createLayout;

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.tv_flashroom_name)
    ClearEditText flashroomName;
    @BindView(R.id.tv_flashroom_summary)
    ClearEditText flashroomSummary;
    @BindView(R.id.gv_flashroom_type)
    TataGridView flashroomType;
    @BindView(R.id.rl_flashroom_capacity)
    RelativeLayout flashroomCapacityLayout;
    @BindView(R.id.tv_flashroom_capacity)
    TextView flashroomCapacity;
    @BindView(R.id.ll_create_suc_tip)
    LinearLayout createSucTip;

    /**
     * Parallel to categoryIconPaths and categoryNames: the same index gives one category's icon,
     * path and label, and setupViews reads indexes 0 to 9, so each array needs at least ten
     * entries.
     */
    private static final int[] categoryIconIds = {R.mipmap.qinggan, R.mipmap.fashion, R.mipmap.bagua,
            R.mipmap.meishi, R.mipmap.dianying, R.mipmap.yishu, R.mipmap.acg, R.mipmap.yundong, R.mipmap.gaoxiao, R.mipmap.zatan};

    static final String[] categoryIconPaths = {"/sys/flashroom/icon_qinggan.png", "/sys/flashroom/icon_fashion.png",
            "/sys/flashroom/icon_bagua.png", "/sys/flashroom/icon_meishi.png", "/sys/flashroom/icon_dianying.png",
            "/sys/flashroom/icon_yishu.png", "/sys/flashroom/icon_ACG.png", "/sys/flashroom/icon_yundong.png",
            "/sys/flashroom/icon_gaoxiao.png", "/sys/flashroom/icon_zatan.png"};

    static final String[] categoryNames = {"情感", "时尚", "八卦", "美食", "电影",
            "艺术", "ACG", "运动", "搞笑", "杂谈"};

    private ArrayList<ChatTypeAdapter.ChatTypeItem> categoryItems;

    com.telvara.proto.data.api.Messages.FlashroomCreate.Request flashroomInfo;

    ChatTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flashroom);
        ButterKnife.bind(this);
        setupViews();
        AppHelper.setupHideKeyboardOnTouch(this, createLayout);
    }

    /**
     * Built during field initialization with Handler's default constructor, so messages are
     * handled on the thread that created the activity.
     */
    FlashroomHandler handler = new FlashroomHandler(this);

    // Handles the create result and the delayed jump into the new chat
    class FlashroomHandler extends Handler {

        WeakReference activityRef;

        public FlashroomHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Success: the dialog is dismissed, the form is swapped for the tip, and the same
                // result object is re-posted as code 0 after 1000 ms so the tip stays on screen
                // for a second before navigating.
                case 1215:
                    CreateFlashroomActivity.this.dismissDialog();
                    createLayout.setVisibility(View.GONE);
                    createSucTip.setVisibility(View.VISIBLE);
                    Message msg_suc = Message.obtain();
                    msg_suc.what = 0;
                    msg_suc.obj = msg.obj;
                    CreateFlashroomActivity.this.handler.sendMessageDelayed(msg_suc, 1000);
                    break;
                // Failure: the toast is shown only when the payload is a String, otherwise the
                // dialog just closes.
                case 1216:
                    CreateFlashroomActivity.this.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastHelper.show(msg.obj.toString());
                    }
                    break;

                // Opens the room's chat using the server's room id and conversation id, titled with
                // the requested name, then closes this screen. Any other obj type is ignored.
                case 0:
                    if (msg.obj instanceof CreateRoomResult) {
                        CreateRoomResult flashroomCreateResp = (CreateRoomResult) msg.obj;
                        int flashroomId = flashroomCreateResp.roomId;
                        String groupNum = flashroomCreateResp.roomName;
                        ActivityLauncher.openChatByType(CreateFlashroomActivity.this, groupNum, flashroomInfo.name, 1, flashroomId, null, 1);
                        CreateFlashroomActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the success tip is visible, the back key returns false without reaching the
        // inherited handling, so the screen is not left during the one-second wait.
        if (keyCode == KeyEvent.KEYCODE_BACK && createSucTip.getVisibility() == View.VISIBLE) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setupViews() {

        // A capacity of 0 fails the 1 to 40 check, so confirm stays disabled until a capacity
        // comes back in onActivityResult.
        flashroomInfo = new com.telvara.proto.data.api.Messages.FlashroomCreate.Request();
        flashroomInfo.capacity = 0;
        flashroomInfo.autoJoin = 1;

        titleBar.setTitle(R.string.group_chat_create);
        titleBar.setRightTextClickable(false);
        titleBar.setLeftButton(R.mipmap.back_blue, new BackClickListener(this));

        titleBar.setRightButton(R.string.create_confirm, new ConfirmClickListener(this));

        // The list is filled after the adapter is created and handed over again through setItems,
        // so the grid shows all ten categories.
        categoryItems = new ArrayList<ChatTypeAdapter.ChatTypeItem>();

        adapter = new ChatTypeAdapter(this, categoryItems);
        flashroomType.setAdapter(adapter);

        for (int i = 0; i < 10; i++) {
            ChatTypeAdapter.ChatTypeItem gridChatItem = adapter.new ChatTypeItem(categoryIconPaths[i], categoryIconIds[i], categoryNames[i]);
            categoryItems.add(gridChatItem);
        }
        adapter.setItems(categoryItems);

        flashroomType.setOnItemClickListener(new TypeItemClickListener(this));

        // The name is capped at 30 characters and the summary at 200, each reported through its
        // own listener.
        flashroomName.setMaxLengthListener(30, new NameMaxLengthListener(this));

        flashroomSummary.setMaxLengthListener(200, new SummaryMaxLengthListener(this));

        flashroomCapacityLayout.setOnClickListener(new CapacityClickListener(this));

        flashroomSummary.setOnClickListener(new SummaryClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the capacity picker; its value comes back as a string under
        // "key_str_result_1", so "20" sets capacity 20, which passes the range check.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String capacity = data.getStringExtra("key_str_result_1");
            flashroomCapacity.setText(capacity);
            flashroomInfo.capacity = Integer.parseInt(capacity.toString());
            refreshConfirmState();
        }

    }

    @OnTextChanged(value = R.id.tv_flashroom_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onNameChanged(CharSequence text, int start, int before, int count) {
        // Stored trimmed, so a name of only spaces becomes an empty string and keeps confirm
        // disabled.
        flashroomInfo.name = text.toString().trim();
        refreshConfirmState();
    }

    @OnTextChanged(value = R.id.tv_flashroom_summary, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onSummaryChanged(CharSequence text, int start, int before, int count) {
        // The summary is not part of the confirm check, so it does not call refreshConfirmState.
        flashroomInfo.summary = text.toString().trim();
    }

    @OnEditorAction(value = {R.id.tv_flashroom_summary})
    boolean onSummaryDone() {
        AppHelper.hideSoftInputFromActivity(this);
        return true;
    }

    @OnClick(value = {R.id.tv_flashroom_name})
    void onFlashroomName() {
        // Logs an analytics event each time the name field is tapped.
        EventLogger.getInstance(activity).onEvent("发现-闪聊-创建闪聊-输入闪聊名称");
    }

    // The confirm button is enabled only with a name, an icon and a capacity of 1 to 40
    final void refreshConfirmState() {
        // For example, with a name and an icon set, capacity 41 disables the button and capacity
        // 40 enables it; an empty name or icon disables it whatever the capacity.
        if (!StringUtil.isNotEmpty(flashroomInfo.name) || !StringUtil.isNotEmpty(flashroomInfo.icon) ||
                flashroomInfo.capacity < 1 || flashroomInfo.capacity > 40) {
            titleBar.setRightTextClickable(false);
        } else
            titleBar.setRightTextClickable(true);
    }
}
