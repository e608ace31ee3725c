/*
 * Lets the user choose which profile facts appear on their match card and which card template
 * frames it, with a live preview above two tabs. onCreate reads the cached profile into infoItems
 * and the per-key models, builds the two templates and asks for the saved style; the handler's
 * reply fills selectedKeys and templateId, and then restoreCheckedState, applyTemplate and
 * updateDisplayInfo bring the checkboxes, grid and preview in line. Taps on list rows and grid
 * cells change selectedKeys and templateId, set modified and reveal the save button, which sends
 * both values; a save reply closes the screen. When DIYEditInfoActivity returns RESULT_OK, the
 * profile is reloaded and the same sync steps run again.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.InfoAdapter;
import com.talsavan.telvara.adapter.TemplateAdapter;
import com.talsavan.telvara.model.DIYKeyValueModel;
import com.talsavan.telvara.model.DIYTemplateModel;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiyMatchActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titlebar;

    @BindView(R.id.diy_display_avatar_iv)
    ImageView ivDisplayAvatar;

    @BindView(R.id.diy_display_template_iv)
    ImageView ivDisplayTemplate;

    @BindView(R.id.diy_display_info_tv)
    TextView tvDisplayInfo;

    @BindView(R.id.diy_display_chat_iv)
    ImageView ivDisplayChat;

    @BindView(R.id.diy_display_username_tv)
    TextView tvUsername;

    @BindView(R.id.diy_display_sex_iv)
    ImageView ivSex;

    @BindView(R.id.diy_match_info_tv)
    TextView tvDiyMatchInfo;

    @BindView(R.id.diy_match_template_tv)
    TextView tvDiyMatchTemplate;

    @BindView(R.id.diy_info_fragment_edit_tv)
    TextView changInfo;

    @BindView(R.id.diy_match_listview)
    ListView listView;

    @BindView(R.id.diy_template_gridview)
    GridView gridView;

    /**
     * Template last matched by applyTemplate; null until its first run.
     */
    private DIYTemplateModel selectedTemplate;
    /**
     * Both grid choices; templateAdapter is given this same list, so flag changes made here appear
     * on its next refresh.
     */
    private List<DIYTemplateModel> templates = new ArrayList<>();
    /**
     * Keys of the facts chosen for the card, in the order they were picked or loaded; saved as
     * they are and read by updateDisplayInfo and restoreCheckedState.
     */
    private List<String> selectedKeys = new ArrayList<>();

    /**
     * Starts at 1 so that the first template counts as chosen until a saved style arrives.
     */
    private int templateId = 1;
    /**
     * Set by any row or template change and never cleared; onBackPressed reads it to decide
     * whether to ask before leaving.
     */
    private boolean modified = false;

    /**
     * RemoteRequests replies arrive on this handler. Codes 557 and 559 have their own branches. Any
     * other code hides the loading state and shows msg.obj when it is a String.
     */
    private MatchHandler handler = new MatchHandler(this);
    private InfoAdapter infoAdapter;
    private TemplateAdapter templateAdapter;
    /**
     * Rows shown by infoAdapter, rebuilt by loadProfileInfo.
     */
    private ArrayList<DIYKeyValueModel> infoItems = new ArrayList<>();

    /**
     * Kept apart from infoItems so restoreCheckedState can set a row's flag by key; each stays
     * null until loadProfileInfo builds it, and universityModel is built only when the profile has
     * a school.
     */
    private DIYKeyValueModel universityModel, majorModel, hometownModel, heightModel;
    private DIYKeyValueModel ageModel, constellationModel, monologModel;

    /**
     * Profile values copied by loadProfileInfo, from which updateDisplayInfo picks by key; empty
     * strings and an age of 0 mean nothing has been loaded.
     */
    private String avatarUrl = "", city = "";
    private String district = "";
    private String hometown = "", university = "", major = "", constellation = "";
    private String height = "", monolog = "";
    private int age;

    private enum ViewType {
        TYPE_INFO,
        TYPE_TEMPLATE,
        TYPE_NONE
    }

    /**
     * TYPE_NONE until setTvDisplayInfo runs at the end of onCreate; while it holds,
     * refreshAdapters notifies neither adapter.
     */
    private ViewType displayType = ViewType.TYPE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_match);
        ButterKnife.bind(this);

        // initTemplates must run before any applyTemplate call, since applyTemplate falls back to
        // templates.get(0).
        initTitleBar();
        initTemplates();

        tvUsername.setText(OwnerChecker.getUserName(activity));
        // avatarUrl has to be set before applyTemplate runs, because applyTemplate loads the
        // avatar from it.
        avatarUrl = ImageUtil.getAvatarUrl(OwnerChecker.getAvatar(activity));

        // Until this reply is handled, applyTemplate has not run, so the avatar and the template
        // look are not drawn yet.
        RemoteRequests.getCardStyle(activity, handler);

        // Order matters: updateEditButtonText scans infoItems and the list adapter is built over
        // infoItems, so the profile is read first.
        loadProfileInfo();
        updateEditButtonText();
        initListViews();

        setTvDisplayInfo();
    }

    private void initTitleBar() {
        titlebar.setLeftButton(R.mipmap.back_blue,
                new MyCustomTitleWidget.LeftClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // The save button stays hidden until resetTitleBar reveals it after the first change.
        titlebar.setRightPartVisble(false);
        titlebar.setRightButton(R.string.save,
                new MyCustomTitleWidget.RightClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed by the 559 branch and by the default branch of
                        // the handler.
                        showOperatingDialog(false);
                        RemoteRequests.saveCardStyle(activity, selectedKeys, templateId, handler);
                    }
                });
    }

    /**
     * Only reveals the save button; it is called after each row or template change.
     */
    private void resetTitleBar() {
        titlebar.setRightPartVisble(true);
    }

    private void initListViews() {
        infoAdapter = new InfoAdapter(activity, infoItems);
        listView.setAdapter(infoAdapter);
        // The row's checkbox, its model's isChecked flag and its key in selectedKeys are flipped
        // together so the three stay in step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.diy_info_item_check_box);
                // A disabled box changes nothing and only shows a short toast.
                if (cb.isEnabled()) {
                    boolean isChecked = cb.isChecked();
                    if (isChecked) {
                        cb.setChecked(false);
                        infoItems.get(position).isChecked = false;
                        // List.remove drops only the first equal key.
                        selectedKeys.remove(infoItems.get(position).intentKey);
                    } else {
                        cb.setChecked(true);
                        infoItems.get(position).isChecked = true;
                        selectedKeys.add(infoItems.get(position).intentKey);
                    }
                    // After either toggle, the preview text is rebuilt and the save button is
                    // shown.
                    modified = true;
                    refreshAdapters();
                    updateDisplayInfo();
                    resetTitleBar();
                } else {
                    ToastUtil.showShort("资料为空,请补全资料~");
                }
            }
        });

        templateAdapter = new TemplateAdapter(activity, templates);
        gridView.setAdapter(templateAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int newId = templates.get(position).templateId;
                // Tapping the template already chosen does nothing and does not count as a change.
                // Example: with templateId 1, tapping the cell with id 2 sets modified, checks id
                // 2, unchecks id 1 and redraws the preview with the overlay.
                if (newId != templateId) {
                    modified = true;
                    templateId = newId;
                    for (DIYTemplateModel model : templates) {
                        if (model.templateId == templateId) {
                            model.isChecked = true;
                        } else {
                            model.isChecked = false;
                        }
                    }
                    applyTemplate();

                    refreshAdapters();
                    resetTitleBar();
                }
            }
        });
    }

    /**
     * Only the adapter of the tab on screen is notified; in TYPE_NONE neither is.
     */
    private void refreshAdapters() {
        if (displayType == ViewType.TYPE_INFO) {
            infoAdapter.notifyDataSetChanged();
        } else if (displayType == ViewType.TYPE_TEMPLATE) {
            templateAdapter.notifyDataSetChanged();
        }
    }

    private void initTemplates() {
        // Checked at the start to agree with templateId's starting value of 1, so the grid shows
        // exactly one ticked cell before the saved style loads.
        DIYTemplateModel noTemplate = new DIYTemplateModel(1, -1, R.mipmap.go_chat_blue, R.mipmap.diy_template_default);
        noTemplate.isChecked = true;
        templates.add(noTemplate);

        DIYTemplateModel catTemplate = new DIYTemplateModel(2, R.mipmap.diy_template_cat_avatar, R.mipmap.go_chat_pink, R.mipmap.diy_template_cat);
        templates.add(catTemplate);
    }

    @OnClick(R.id.diy_info_fragment_edit_tv)
    void setChangInfo() {
        // Request code 0; onActivityResult does not check the code and reacts only to RESULT_OK.
        Intent intent = new Intent(activity, DIYEditInfoActivity.class);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.diy_match_info_tv)
    void setTvDisplayInfo() {
        // Does nothing while the info tab is already showing; otherwise it colours the tab labels,
        // shows the list and the edit button, and hides the grid.
        if (displayType != ViewType.TYPE_INFO) {
            tvDiyMatchInfo.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
            tvDiyMatchTemplate.setTextColor(ContextCompat.getColor(activity, R.color.black));
            changInfo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            displayType = ViewType.TYPE_INFO;
        }
    }

    @OnClick(R.id.diy_match_template_tv)
    void setTvDiyMatchTemplate() {
        // Mirror of setTvDisplayInfo: the edit button is hidden together with the list, because
        // editing applies only to the info tab.
        if (displayType != ViewType.TYPE_TEMPLATE) {
            tvDiyMatchTemplate.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
            tvDiyMatchInfo.setTextColor(ContextCompat.getColor(activity, R.color.black));
            changInfo.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            displayType = ViewType.TYPE_TEMPLATE;
        }
    }

    /**
     * Holds the activity weakly; only the 557 branch reads that reference, and it skips all work
     * once the activity is gone or finishing.
     */
    private class MatchHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MatchHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // saved match settings loaded
                case 557: {
                    DiyMatchActivity activity = (DiyMatchActivity) activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        // With no payload, the current selectedKeys and templateId stay as they
                        // are and are simply applied again.
                        if (msg.obj != null) {
                            CardStyleResponse data = (CardStyleResponse) msg.obj;
                            // The server's list replaces the local selection rather than merging
                            // with it; each entry's name becomes a key.
                            selectedKeys.clear();
                            if (data.infoItems != null) {
                                for (int i = 0; i < data.infoItems.length; i++) {
                                    selectedKeys.add(data.infoItems[i].name);
                                }
                            }

                            templateId = data.templateId;
                        }

                        // Flags are set first, then the preview look, the preview text and the
                        // lists, so the adapters redraw with the final state.
                        restoreCheckedState();
                        applyTemplate();
                        updateDisplayInfo();
                        refreshAdapters();
                    }
                    break;
                }
                // match settings saved
                case 559:
                    dismissDialog();
                    finish();
                    break;
                default:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Label chosen by hasIncompleteInfo; with no rows at all, the edit label is shown.
     */
    private void updateEditButtonText() {
        if (hasIncompleteInfo()) {
            changInfo.setText("补全资料");
        } else {
            changInfo.setText("编辑资料");
        }
    }

    /**
     * Returns true as soon as one row has an empty value, and false for an empty list. An age of 0
     * counts as empty, because loadProfileInfo stores it as an empty string.
     */
    private boolean hasIncompleteInfo() {
        boolean incompleteInfo = false;
        for (DIYKeyValueModel model : infoItems) {
            if (TextUtils.isEmpty(model.intentValue)) {
                incompleteInfo = true;
                break;
            }
        }

        return incompleteInfo;
    }

    /**
     * If no template matches templateId, selectedTemplate keeps its earlier value, or the first
     * template when it has none. Id 2 loads the
     * avatar with template options and shows the overlay; every other id uses the default look.
     */
    private void applyTemplate() {
        for (DIYTemplateModel model : templates) {
            if (model.templateId == templateId) {
                selectedTemplate = model;
                break;
            }
        }
        if (selectedTemplate == null) {
            selectedTemplate = templates.get(0);
        }

        // The chat icon comes from selectedTemplate, while the switch below looks at templateId
        // itself.
        ivDisplayChat.setImageResource(selectedTemplate.chatResId);
        switch (templateId) {
            case 2:
                ivDisplayTemplate.setVisibility(View.VISIBLE);
                ImageLoader.loadTemplateAvatar(activity, avatarUrl, ivDisplayAvatar, AppConfig.templateAvatarOptions);
                ivDisplayTemplate.setImageResource(selectedTemplate.templateAvatarId);
                tvUsername.setTextColor(ContextCompat.getColor(activity, R.color.match_mood_name));
                tvDisplayInfo.setTextColor(ContextCompat.getColor(activity, R.color.match_mood_info));
                break;
            default:
                ivDisplayTemplate.setVisibility(View.GONE);
                ImageLoader.loadAvatar(activity, avatarUrl, ivDisplayAvatar, AppConfig.defaultAvatarOptions);
                tvUsername.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
                tvDisplayInfo.setTextColor(ContextCompat.getColor(activity, R.color.remark_color));
                break;
        }
    }

    /**
     * Starts every field empty or 0 and fills only the fields whose keys are in selectedKeys;
     * unknown keys are ignored, and a duplicate key just rewrites the same field. Example: keys
     * ["age", "major"] with age 22 pass 22 and the major, leave everything else empty, and add the
     * user id.
     */
    private void updateDisplayInfo() {
        String cityDistrict = "", universityText = "";
        String majorText = "";
        String constellationText = "";
        String heightText = "";
        String signText = "";
        int ageNumber = 0;
        for (String key : selectedKeys) {
            switch (key) {
                case "hometown":
                    // Province and city are joined with no separator.
                    cityDistrict = city;
                    cityDistrict = cityDistrict + district;
                    break;
                case "university":
                    universityText = university;
                    break;
                case "major":
                    majorText = major;
                    break;
                case "age":
                    ageNumber = age;
                    break;
                case "constellation":
                    constellationText = constellation;
                    break;
                case "height":
                    heightText = height;
                    break;
                case "monolog":
                    signText = monolog;
                    break;
            }
        }
        // 地址、学校、专业、年龄、身高、星座、uid、签名
        String displayText = AppHelper.buildMatchInfo(cityDistrict, universityText, majorText, ageNumber, heightText, constellationText, OwnerChecker.getUserId(activity), signText);
        tvDisplayInfo.setText(displayText);
    }

    private void loadProfileInfo() {
        // When the cached bytes are missing or fail to parse, infoItems and every field keep their
        // previous values.
        byte[] data = AppHelper.getUserCache().getBytes("profile_info");
        ProfileInfo.Data profileInfo = null;
        if (data != null) {
            try {
                profileInfo = ProfileInfo.Data.parseFrom(data);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
            if (profileInfo != null) {
                // Cleared only after a good parse and then refilled in a fixed order: school if
                // present, major, hometown, height, age, constellation, monolog.
                infoItems.clear();
                if (profileInfo.school != null) {
                    university = profileInfo.school.name;
                    universityModel = new DIYKeyValueModel("university", university, "学校");
                    infoItems.add(universityModel);
                }
                // the hometown as it is stored: its province and, under it, its city
                city = profileInfo.province;
                district = profileInfo.city;
                major = profileInfo.major;
                age = profileInfo.age;
                height = profileInfo.height;
                monolog = profileInfo.monolog;
                constellation = profileInfo.constellation;
                majorModel = new DIYKeyValueModel("major", major, "专业");
                infoItems.add(majorModel);
                String cityDistrict = "";
                // hometown is set only when the city part is not empty; otherwise it keeps its
                // earlier value, which is empty at first. Example: province "A" and city "B" give
                // "A B".
                if (!TextUtils.isEmpty(district)) {
                    cityDistrict = city + " " + district;
                    hometown = cityDistrict;
                }
                hometownModel = new DIYKeyValueModel("hometown", hometown, "家乡");
                infoItems.add(hometownModel);
                heightModel = new DIYKeyValueModel("height", height, "身高");
                infoItems.add(heightModel);
                // Ages of 0 or below become an empty value, which marks the row as incomplete in
                // hasIncompleteInfo.
                ageModel = new DIYKeyValueModel("age", age > 0 ? String.valueOf(age) : "", "年龄");
                infoItems.add(ageModel);
                constellationModel = new DIYKeyValueModel("constellation", constellation, "星座");
                infoItems.add(constellationModel);
                monologModel = new DIYKeyValueModel("monolog", monolog, "匹配宣言");
                infoItems.add(monologModel);
            }
        }
    }

    /**
     * Only sets flags to true. Items whose keys are not in selectedKeys keep their flags. Each
     * selected key whose model loadProfileInfo did not build is skipped.
     */
    private void restoreCheckedState() {
        if (selectedKeys != null) {
            for (String key : selectedKeys) {
                switch (key) {
                    case "hometown":
                        if (hometownModel != null) hometownModel.isChecked = true;
                        break;
                    case "university":
                        if (universityModel != null) universityModel.isChecked = true;
                        break;
                    case "major":
                        if (majorModel != null) majorModel.isChecked = true;
                        break;
                    case "age":
                        if (ageModel != null) ageModel.isChecked = true;
                        break;
                    case "constellation":
                        if (constellationModel != null) constellationModel.isChecked = true;
                        break;
                    case "height":
                        if (heightModel != null) heightModel.isChecked = true;
                        break;
                    case "monolog":
                        if (monologModel != null) monologModel.isChecked = true;
                        break;
                }
            }
        }

        // Every template flag is rewritten, so only the cell whose id equals templateId stays
        // checked, and none is checked when no template has that id.
        for (DIYTemplateModel model : templates) {
            if (model.templateId == templateId) {
                model.isChecked = true;
            } else {
                model.isChecked = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the screen unchanged. loadProfileInfo builds fresh models, so
        // restoreCheckedState must carry the current selection over before the lists and the
        // preview are redrawn; modified is left untouched.
        if (Activity.RESULT_OK == resultCode) {
            loadProfileInfo();
            updateEditButtonText();
            restoreCheckedState();
            refreshAdapters();
            updateDisplayInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Any unsaved change goes through the exit confirmation instead of closing at once.
        if (modified) {
            AppHelper.showExitConfirm(activity, titlebar);
        } else {
            finish();
        }
    }
}
