// Stand-in for the RongCloud IM kit's io.rong.imkit.fragment.ConversationFragment: the conversation
// view that the app's chat screen names in its layout. It reads the conversation from the screen's
// rong://<package>/conversation/<type>?targetId= Uri, lists the conversation's messages held by the
// in-process RongIMClient, sends what is typed in its input, and shows messages that arrive (the
// kit's OnReceiveMessageEvent on RongContext's event bus).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * Shows each stored message of the conversation as one plain text row, with a single text box and
 * send button beneath, re-reading the whole history after each send or matching arrival; there are
 * no avatars, pictures or "more" panel entries, unlike the kit's own conversation view.
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> messages;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        messages = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(messages);
        view.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        view.addView(bar);
        showMessages();
        RongContext.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    /** A message arrived: shown when it belongs to this conversation. */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event.getMessage().getConversationType() == type && event.getMessage().getTargetId().equals(targetId)) {
            showMessages();
        }
    }

    private void send() {
        String text = input.getText().toString();
        if (text.length() == 0 || type == null) {
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        UserInfo me = client.getCurrentUserId() == null ? null : RongIM.getInstance().getUserInfo(client.getCurrentUserId());
        if (client.sendMessage(type, targetId, me == null ? null : me.getName(), text) != null) {
            input.setText("");
            showMessages();
        }
    }

    private void showMessages() {
        messages.clear();
        if (type != null) {
            for (RongIMClient.StoredMessage message : RongIMClient.getInstance().getHistoryMessages(type, targetId)) {
                messages.add(message.content);
            }
        }
    }
}
