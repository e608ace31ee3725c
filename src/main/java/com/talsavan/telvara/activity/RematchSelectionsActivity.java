/*
 * Lists the values for one rematch category and sends a rematch request for the row the user taps,
 * once they confirm. The category index comes from "key_int_type_rematch" and is clamped to the
 * options array; it picks the title and the array that fills the list. Confirming sets
 * request.type to the category label and request.value to the tapped value, and requestRematch
 * replies to ResultHandler. A success with a user is cached and opens ProfileActivity; a failure
 * shows the returned text.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.MessageNano;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.proto.match.request.RematchRequest;
import com.telvara.proto.user.api.messages.RematchMessages;
import com.telvara.tatalib.cache.DiskCache;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

public class RematchSelectionsActivity extends BaseActivity {


    @BindView(R.id.rematch_selections_title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.rematch_selections_lv)
    ListView lvOptions;

    private Context context = this;
    private int rematchType;
    /**
     * The user cache from AppHelper, where a successful rematch response is stored.
     */
    DiskCache cache;
    String[] options;
    private String[] values;
    private ResultHandler resultHandler;
    private RematchRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rematch_selections);
        ButterKnife.bind(this);

        // Falls back to 0 when the extra is absent.
        rematchType = getIntent().getIntExtra("key_int_type_rematch",0);

        options = getResources().getStringArray(R.array.rematch_options);

        resultHandler = new ResultHandler();
        request = new RematchRequest();
        cache = AppHelper.getUserCache();

        // Clamps into the options range: with 4 options, 7 becomes 3 and -2 becomes 0.
        if(rematchType<0){
            rematchType = 0;
        }
        if(rematchType>options.length-1){
            rematchType = options.length -1;
        }

        titleBar.titleText.setText(options[rematchType]);
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only indices 0 to 3 assign values, and OptionsAdapter reads values.length, so values has
        // to be set before the list asks for its count.
        switch (rematchType){
            case 0:
                values = getResources().getStringArray(R.array.ages_value);
                break;
            case 1:
                values = getResources().getStringArray(R.array.body_length_arrays);
                break;
            case 2:
                values = getResources().getStringArray(R.array.stars_value);
                break;
            case 3:
                values = getResources().getStringArray(R.array.hometowns_value);
                break;
        }


        lvOptions.setAdapter(new OptionsAdapter());
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Returns without a dialog when options is null.
                if (options == null) {
                    return;
                }
                new AlertDialog.Builder(context).setMessage("确定进行重新匹配？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        VdsAgent.onClick(this, dialog, whichButton);
                        // The request carries the category's label text, not its index, and the
                        // value string shown in the tapped row.
                        request.type= options[rematchType];
                        request.value = values[position];
                        RemoteRequests.requestRematch(context,request,resultHandler);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });

    }


    /**
     * Shows one row per entry in values. getItem returns null and getItemId returns 0, so nothing
     * may rely on them. getView inflates a new row on every call and ignores convertView.
     */
    class OptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.rematch_selections_item,null);
            TextView tvOption = (TextView) view.findViewById(R.id.rematch_selections_item_tv);
            tvOption.setText(values[position]);

            return view;
        }
    }

    /**
     * Receives the rematch reply on the thread that created it in onCreate; codes other than 541
     * and 542 are ignored.
     */
    class ResultHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 541:
                    if(msg.obj!=null){
                        // A 541 reply with a non-null payload is cast to RematchResponse; without
                        // a user it does nothing visible.
                        RematchMessages.RematchResponse response = (RematchMessages.RematchResponse) msg.obj;
                       if(response.user!=null){

                           // keep the result for one day
                           cache.putBytes("rematch_users", MessageNano.toByteArray(response),86400);

                           Intent profileIntent = new Intent(context, ProfileActivity.class);
                           // FLAG_ACTIVITY_CLEAR_TOP reuses a ProfileActivity already in the task
                           // and closes the activities above it.
                           profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           profileIntent.putExtra("his_id",response.user.userId);
                           profileIntent.putExtra("ikey_source_type",2);
                           profileIntent.putExtra("display_back", true);
                           profileIntent.putExtra("ikey_source_id", 0);
                           startActivity(profileIntent);
                       }
                    }
                    break;
                case 542:
                    if(msg.obj!=null){
                        // A 542 reply carries the message text itself, which is shown as it is.
                        String error = (String)msg.obj;
                        Toast toast = Toast.makeText(context, error, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                    break;

            }
        }
    }
}
