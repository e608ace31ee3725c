/*
 * Shows the user's profile fields as key/value items and marks which of them are chosen for the
 * match card. On each resume it parses cached profile bytes into the items list. It then flags the
 * items whose keys appear in the static DIYMatchCardStyleActivity.infoFields. Once the activity is
 * created, a remote card-style request runs. DataHandler refills infoFields from the reply,
 * applies the flags again and redraws. Lifecycle order matters: onAttach sets context, onCreate
 * builds the adapter, onCreateView attaches it, onActivityCreated sends the request and onResume
 * loads the data.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.DIYMatchCardStyleActivity;
import com.talsavan.telvara.adapter.DIYInfoAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.model.DIYKeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class DIYInfoFragment extends BaseFragment {

    private Context context;
    /**
     * The adapter is built over this same list, so loadProfile clears and refills it in place
     * rather than replacing it.
     */
    ArrayList<DIYKeyValueModel> items = new ArrayList<>();
    /**
     * Kept as fields so applyCheckedItems can flag each model by its key.
     */
    private DIYKeyValueModel universityModel, hometownModel, majorModel, ageModel, heightModel, monologModel, constellationModel;

    private String province = "";
    private String city = "";
    private int age = 0;
    private String major = "";
    private String university = "";
    private String hometown = "";
    private String constellation = "";
    private String height = "";
    private String monolog = "";

    private TextView editButton;
    private ListView listView;
    DIYInfoAdapter adapter;
    private DataHandler handler = new DataHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_info, container, false);
        editButton = (TextView) view.findViewById(R.id.diy_info_fragment_edit_tv);
        listView = (ListView) view.findViewById(R.id.diy_info_fragment_listview);
        editButton.setOnClickListener(new EditClickListener(this));
        // adapter already exists here because onCreate runs before onCreateView.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new InfoItemClickListener(this));
        return view;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        this.context = c;
        // listener is set only when the host implements SelectionListener; otherwise it stays
        // null.
        if (c instanceof SelectionListener) {
            listener = (SelectionListener) c;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so context is set; the reply arrives later in handler.
        RemoteRequests.getCardStyle(context, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DIYInfoAdapter(getActivity(), items);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
        // items was changed in place by loadProfile, so the list must be told to redraw.
        adapter.notifyDataSetChanged();
        if (hasIncompleteItem()) {
            editButton.setText("补全资料");
        } else {
            editButton.setText("编辑资料");
        }
    }

    private void loadProfile() {
        // With no cached bytes, items and the fields keep whatever they held before.
        byte[] data = AppHelper.getUserCache().getBytes("profile_info");
        ProfileInfo.Data result = null;
        if (data != null) {
            try {
                // A parse failure is only logged and leaves result null, so the list is left
                // unchanged.
                result = ProfileInfo.Data.parseFrom(data);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
            if (result != null) {
                // The list is cleared only after a successful parse.
                items.clear();
                // The school item is added only when a school is present, so the list holds six or
                // seven items.
                if (result.school != null) {
                    university = result.school.name;
                    universityModel = new DIYKeyValueModel("university", university, "学校");
                    items.add(universityModel);
                }
                province = result.province;
                city = result.city;
                major = result.major;
                age = result.age;
                height = result.height;
                monolog = result.monolog;
                constellation = result.constellation;

                majorModel = new DIYKeyValueModel("major", major, "专业");
                items.add(majorModel);

                // Province and city are joined with a space; for province "A" and city "B" the
                // hometown is "A B". With an empty city, hometown keeps its earlier value, which
                // is empty at first.
                if (!TextUtils.isEmpty(city)) {
                    hometown = province + " " + city;
                }
                hometownModel = new DIYKeyValueModel("hometown", hometown, "家乡");
                items.add(hometownModel);

                heightModel = new DIYKeyValueModel("height", height, "身高");
                items.add(heightModel);

                // An age of zero or less is shown as empty, so it counts as incomplete; 23 becomes
                // "23".
                ageModel = new DIYKeyValueModel("age", age > 0 ? String.valueOf(age) : "", "年龄");
                items.add(ageModel);

                constellationModel = new DIYKeyValueModel("constellation", constellation, "星座");
                items.add(constellationModel);

                monologModel = new DIYKeyValueModel("monolog", monolog, "匹配宣言");
                items.add(monologModel);

                // The models were just rebuilt, so the selection flags are applied to them again.
                applyCheckedItems();
            }
        }
    }

    /**
     * Sets isChecked to true for each model whose key is in infoFields. Unknown keys are ignored,
     * and a null infoFields skips the loop.
     */
    private void applyCheckedItems() {
        if (DIYMatchCardStyleActivity.infoFields != null) {
            for (String value : DIYMatchCardStyleActivity.infoFields) {
                switch (value) {
                    case "university":
                        if (universityModel != null) universityModel.isChecked = true;
                        break;
                    case "major":
                        if (majorModel != null) majorModel.isChecked = true;
                        break;
                    case "hometown":
                        if (hometownModel != null) hometownModel.isChecked = true;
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
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null or empty value makes this true. An empty
     * list gives false.
     */
    private boolean hasIncompleteItem() {
        for (DIYKeyValueModel item : items) {
            if (TextUtils.isEmpty(item.intentValue)) {
                return true;
            }
        }
        return false;
    }

    SelectionListener listener;

    public interface SelectionListener {
        public void onItemsSelected(List<String> selectedItems);
    }

    /**
     * Receives the results of RemoteRequests.getCardStyle.
     */
    class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 558:
                    // For 558, msg.obj is cast to a String and shown as a short toast.
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 557:
                    if (msg.obj != null) {
                        CardStyleResponse response = (CardStyleResponse) msg.obj;
                        // infoFields is emptied before infoItems is checked; a null infoItems
                        // returns here with the list empty and no redraw.
                        DIYMatchCardStyleActivity.infoFields.clear();
                        if (response.infoItems != null) {
                            for (int i = 0; i < response.infoItems.length; i++) {
                                DIYMatchCardStyleActivity.infoFields.add(response.infoItems[i].name);
                            }
                        } else {
                            return;
                        }

                        // Flags are only ever set to true, so marks applied earlier stay set.
                        applyCheckedItems();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }
}
