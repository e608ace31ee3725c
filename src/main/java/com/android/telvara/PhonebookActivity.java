/*
 * Lists the device's phone contacts with their app account status, with search by name and an
 * invite or add button on each row. loadContentView builds the title bar and search views, then
 * reads a cached list stored in ACache under "phonebook" and parsed with ContactListParser. It
 * sorts that list with ContactNameComparator and binds it to FriendAdapter. doProgress calls
 * syncContacts, which shows the title progress and hands a ContactsSyncCallback to TaskExecutor,
 * and loadPhoneContacts reads device numbers grouped by display name. filterContacts narrows what
 * the adapter shows without changing contacts. Results from the verification screen return through
 * onActivityResult and go to ContactsHandler as message 9 carrying the row position.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.FriendVarifyActivity;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.data.proto.contact.model.ContactItem;
import com.data.proto.contact.model.ContactListParser;
import com.data.proto.contact.model.ContactPhones;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.afinal.simplecache.ACache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonebookActivity extends BaseActivity {

    MyCustomTitleViewWidget titleView;
    ImageView clearButton;
    EditText searchInput;
    LinearLayout searchLayout;
    private MyListView listView;
    ArrayList<ContactItem> contacts;
    /**
     * volatile, so a list written on one thread is visible to reads on another without locking.
     */
    volatile ArrayList<ContactItem> synced;

    ContactNameComparator contactComparator;
    FriendAdapter adapter;
    ACache cache;

    /**
     * The previous popup is passed back into DialogUtils.showPopup and replaced by the window it
     * returns.
     */
    PopupWindow bindPopup;

    Context context = this;

    Handler handler = new ContactsHandler(this);

    Runnable refreshTask = new ContactsRefreshTask(this);

    /**
     * Package-private so the callback and handler classes can call it.
     */
    final void showBindDialog() {
        String title = getString(R.string.bind_pb_warning_title);
        String content = getString(R.string.bind_pb_warning_content);
        BindOkCallback okCallback = new BindOkCallback(this);
        BindCancelCallback cancelCallback = new BindCancelCallback(this);

        // A null window token means the title bar is not attached to a window, so a popup cannot
        // be anchored to it; a toast is shown instead and the method returns.
        if (titleView.getWindowToken() == null) {
            ToastUtils.show(context, "通讯录已禁用，快去“应用管理”设置吧~", 0);
            return;
        }

        // Title and content are joined by a newline into one message and anchored to titleView,
        // with two button labels and the two callbacks.
        PopupWindow pw = DialogUtils.showPopup(context, bindPopup, title + "\n"
                + content, "知道了", "小嗒嗒教你怎么做", 1, titleView, false,
                okCallback, cancelCallback);
        bindPopup = pw;
    }

    /**
     * Returns null when the query yields no cursor or an empty one. Otherwise it returns one
     * ContactPhones per distinct display name, with numbers in cursor order; the array order
     * follows HashMap iteration, not cursor order. Example: rows (A,111), (B,222), (A,333) give
     * two entries: A with [111, 333] and B with [222].
     */
    final ContactPhones[] loadPhoneContacts() {
        ContactPhones[] array = null;

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();

        // No selection and no sort order, so every phone row on the device is read.
        Cursor cursor = context.getContentResolver().query(uri, projection, null,
                null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    // HashMap accepts a null key, so all rows without a display name merge into
                    // one entry.
                    ArrayList<String> numberList = result.get(name);
                    if (numberList == null) {
                        ArrayList<String> phones = new ArrayList<String>();
                        phones.add(number);
                        result.put(name, phones);
                        continue;
                    }

                    numberList.add(number);
                }
                // The cursor is closed once iteration ends, before the map is turned into the
                // array.
                if (cursor != null) {
                    cursor.close();
                }

                // The array is sized exactly to the number of distinct names, and i fills it in
                // iteration order.
                array = new ContactPhones[result.size()];
                int i = 0;
                for (Map.Entry<String, ArrayList<String>> contact : result.entrySet()) {
                    ContactPhones cp = new ContactPhones();
                    cp.displayName = contact.getKey();
                    int size = contact.getValue().size();
                    cp.phoneNumbers = contact.getValue().toArray(new String[size]);
                    array[i] = cp;
                    i++;
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return array;
    }

    /**
     * Progress is shown on the UI thread before the sync work is handed to the shared
     * TaskExecutor.
     */
    private void syncContacts() {
        titleView.showProgress();
        TaskExecutor.getInstance().execute(new ContactsSyncCallback(this));
    }

    /**
     * Matching is a case-sensitive substring test on the display name, and items with no phones or
     * no name never match. An empty string matches every named item. Example: "Li" matches "Li
     * Wei" and "Ali" but not "li". The adapter gets a new list while contacts keeps the full set,
     * so every search starts from all items; nothing happens when there is no adapter or contacts
     * is empty.
     */
    protected void filterContacts(String content) {
        if (adapter != null && contacts != null && contacts.size() > 0) {
            ArrayList<ContactItem> filtered = new ArrayList<ContactItem>();
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).phones != null
                        && contacts.get(i).phones.displayName != null
                        && contacts.get(i).phones.displayName.contains(content)) {
                    filtered.add(contacts.get(i));
                }
            }
            adapter.updateItems(filtered);
        }
    }

    @Override
    public void addListeners() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    @Override
    public void doProgress() {
        // Every doProgress call starts a fresh sync.
        syncContacts();
    }

    @Override
    public void initComponents() {
    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.phonebook_activity);
        // The comparator must exist before the cached list is sorted below.
        contactComparator = new ContactNameComparator();

        titleView = (MyCustomTitleViewWidget) findViewById(R.id.phonebook_title);
        titleView.setTitle(R.string.pb_friend);
        titleView.addButton(R.drawable.head_back1, new PhonebookBackClickListener(
                this));

        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchInput = (EditText) findViewById(R.id.search_content);
        clearButton = (ImageView) findViewById(R.id.clear_content);

        // The cache is opened under a per-user key from UserSession, so each account has its own
        // cached phonebook.
        cache = ACache.get(context, UserSession.getCacheKey(context));
        listView = (MyListView) findViewById(R.id.phonebook_list);
        // contacts starts as an empty list, so the adapter always gets a non-null list even with
        // no cache data or a failed parse.
        contacts = new ArrayList<ContactItem>();

        byte[] data = cache.getAsBinary("phonebook");
        if (data != null) {
            try {
                // The search bar is shown as soon as cached bytes exist, before parsing, so it
                // stays visible even if parsing then fails.
                searchLayout.setVisibility(View.VISIBLE);
                ContactItem[] cis = ContactListParser.PARSER.parse(data).items;
                contacts = new ArrayList<ContactItem>(Arrays.asList(cis));
                Collections.sort(contacts, contactComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter = new FriendAdapter(contacts, context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 201, the one openVerify uses, with result code 11 is handled; data
        // must be non-null here, and a missing position extra becomes -1, boxed into obj as an
        // Integer.
        if (requestCode == 201 && resultCode == 11) {
            Message msg = Message.obtain();
            msg.what = 9;
            msg.obj = data.getIntExtra("position", -1);
            handler.sendMessage(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the list reference it is given and doesn't copy it; updateItems swaps in a new
     * reference and redraws.
     */
    class FriendAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(PhonebookActivity.this.context);
        private List<ContactItem> items;
        private DisplayImageOptions displayOptions;
        private ImageLoader imageLoader;

        public FriendAdapter(List<ContactItem> list, Context context) {
            this.items = list;
            this.imageLoader = ImageLoader.getInstance();
            // Images are cached in memory and on disk, decoded as RGB_565 (half the bytes per
            // pixel of ARGB_8888), and the default avatar is shown while loading and on failure.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.yuanfen_photo_small)
                    .showImageOnFail(R.drawable.yuanfen_photo_small).build();
        }

        final void refreshItem(int position) {
            // The refresh for this position is handed to TaskExecutor as an ItemRefreshTask.
            TaskExecutor.getInstance().execute(new ItemRefreshTask(this, position));
        }

        /**
         * Opens verification only when the row has friendState, a user and phones, and sends the
         * first phone number, so phoneNumbers must hold at least one entry; request code 201 is
         * what onActivityResult checks.
         */
        protected void openVerify(int position) {
            ContactItem item = (ContactItem) this.getItem(position);
            if (item != null && item.friendState != null
                    && item.friendState.user != null && item.phones != null) {
                Intent i = new Intent(context, FriendVarifyActivity.class);
                i.putExtra("his_id", item.friendState.user.userId);
                i.putExtra("source", 22);
                i.putExtra("position", position);
                i.putExtra("ex_tel", item.phones.phoneNumbers[0]);
                startActivityForResult(i, 201);
            }
        }

        public void updateItems(List<ContactItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ContactViewHolder viewHolder;
            // Holder pattern: a recycled row keeps its old holder, including state and avatar tag,
            // so the code below must reset every field it relies on.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pb_list_item, parent, false);
                viewHolder = new ContactViewHolder(context, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }

            ContactItem item = items.get(position);
            if (item != null) {
                // With no friendState, all three stay 0, which leads to the invite label with
                // state 100 further down.
                int type = 0;
                int inviteStatus = 0;
                int addStatus = 0;

                if (item.friendState != null) {
                    type = item.friendState.type;
                    inviteStatus = item.friendState.inviteStatus;
                    addStatus = item.friendState.addStatus;
                }

                if (item.phones != null) {
                    viewHolder.nameView.setText(item.phones.displayName);
                } else {
                    viewHolder.nameView.setText("未知");
                }

                // The account branch runs only when type is 1 and a user is attached; every other
                // row gets the default avatar and hides status and sex.
                if (item.friendState != null
                        && 1 == item.friendState.type
                        && item.friendState.user != null) {
                    String nickname = item.friendState.user.nickname;
                    long userId = item.friendState.user.userId;
                    int sex = item.friendState.user.sex;
                    String area = item.friendState.user.area;
                    String college = item.friendState.user.college;
                    String path = item.friendState.user.avatar;

                    if (CommonUtils.isNotEmpty((CharSequence) area)) {
                        if (CommonUtils.isNotEmpty((CharSequence) college)) {
                            viewHolder.statusView.setText(area
                                    + " · " + college);
                        } else {
                            viewHolder.statusView.setText(area);
                        }
                    } else {
                        if (CommonUtils.isNotEmpty((CharSequence) college)) {
                            viewHolder.statusView.setText(college);
                        } else {
                            viewHolder.statusView.setText("");
                        }
                    }

                    viewHolder.sexView.setVisibility(View.VISIBLE);
                    CommonUtils.setSexIcon(viewHolder.sexView, sex);

                    // The avatar tag remembers the last path loaded into this view, so rebinding
                    // the same path skips a reload. The fixed marker set in the other branch makes
                    // the next account row load its image again.
                    if (viewHolder.avatarView.getTag() == null
                            || !viewHolder.avatarView.getTag().equals(path)) {
                        this.imageLoader.displayImage(
                                AppConfig.imageBaseUrl
                                        + "/" + path,
                                viewHolder.avatarView, displayOptions);
                        viewHolder.avatarView.setTag(path);
                    }

                    // A new listener is created on each bind, so it captures this row's userId,
                    // path and sex.
                    viewHolder.avatarView.setOnClickListener(new PhonebookAvatarClickListener(userId,
                            path, sex));
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setText(
                            "ExampleApp昵称 " + nickname);
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.yuanfen_photo_small);
                    viewHolder.avatarView.setTag("tata_avatar");
                    viewHolder.statusView.setVisibility(View.GONE);
                    viewHolder.sexView.setVisibility(View.GONE);
                }

                String status = "";
                int bgres = 0;
                int color = getResources().getColor(R.color.white);
                // State codes: for type 1, addStatus 2 gives 104, 1 gives 103 and 0 gives 102 on a
                // pink background. Any other addStatus leaves an empty label and keeps the
                // holder's previous state (-1 for a new holder). Other types give 101 when
                // inviteStatus is 1, otherwise 100 on a blue background.
                if (type == 1) {
                    if (addStatus == 2) {
                        status = "已发送";
                        color = getResources().getColor(R.color.fate_big_size);
                        viewHolder.state = 104;
                    } else if (addStatus == 1) {
                        status = "已添加";
                        color = getResources().getColor(R.color.fate_big_size);
                        viewHolder.state = 103;
                    } else if (addStatus == 0) {
                        bgres = R.drawable.round_rect_pink;
                        status = "添加";
                        color = getResources().getColor(R.color.white);
                        viewHolder.state = 102;
                    }
                } else {
                    if (inviteStatus == 1) {
                        status = "已邀请";
                        color = getResources().getColor(R.color.fate_big_size);
                        viewHolder.state = 101;
                    } else {
                        bgres = R.drawable.round_rect_blue;
                        status = "邀请";
                        color = getResources().getColor(R.color.white);
                        viewHolder.state = 100;
                    }
                }

                // bgres stays 0 for the sent, added and invited labels, which clears any
                // background left from a recycled row.
                viewHolder.inviteView.setBackgroundResource(bgres);
                viewHolder.inviteView.setText(status);
                viewHolder.inviteView.setTextColor(color);

                // The state is copied into the listener when the row is bound, so a later rebind
                // of the holder doesn't change what an earlier listener sees.
                int st = viewHolder.state;
                viewHolder.inviteView.setOnClickListener(new InviteClickListener(this, st, position));

                if (listView != null) {
                    if (position == getCount()
                            - listView.getHeaderViewsCount()) {
                        viewHolder.separatorView.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.separatorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

        private class ContactViewHolder {

            CircleImageView avatarView;
            TextView nameView;
            ImageView sexView;
            TextView statusView;
            TextView inviteView;
            View separatorView;
            /**
             * Starts at -1 and is set only when getView reaches one of the status branches.
             */
            int state;

            ContactViewHolder(Context context, View view) {
                avatarView = (CircleImageView) view.findViewById(R.id.chat_img);
                nameView = (TextView) view.findViewById(R.id.fm_name);
                TextViewUtils.applyStyle(nameView);
                sexView = (ImageView) view.findViewById(R.id.fm_sex_symbol);
                statusView = (TextView) view.findViewById(R.id.status);
                inviteView = (TextView) view.findViewById(R.id.invite_status);
                separatorView = view.findViewById(R.id.base_contact_item_sep_line);
                state = -1;
            }
        }
    }
}
