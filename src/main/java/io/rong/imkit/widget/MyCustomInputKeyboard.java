/*
 * Builds a chat input bar with a text field, a send button, an emoji toggle, a picture panel and
 * three swipeable emoji sets. After XML inflation, onFinishInflate reads the three emoji page
 * lists from the FaceConversionUtil singleton and calls onCreate. onCreate binds the child views,
 * then for each set builds the pages, then the dot indicators, then wires the pager. Each pager
 * has a blank page at both ends, so the page position minus one is the index into that set's
 * adapter list. A grid tap reads the adapter of the current page and inserts the emoji at the
 * cursor or deletes text before it. The emoji button and the picture button swap their panels
 * against the soft keyboard.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import io.rong.imkit.R;
import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;
import io.rong.imkit.util.FaceConversionUtil;
import com.telvara.tatalib.util.KeyboardUtils;
import com.android.telvara.emoji.ViewPagerAdapter;
import com.android.telvara.emoji.YanFaceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields are bound by findViewById only in onFinishInflate, so every public method that
 * touches them needs the view to have been inflated from a layout first; before that they are
 * null.
 */
public class MyCustomInputKeyboard extends RelativeLayout implements View.OnClickListener {

    private ImageView addPicture;
    Context context;
    ViewPager vp_face;
    ViewPager yanvp_face;
    EditText et_sendmessage;
    private ImageButton btnEmoji;
    private View emoji_choose;
    ViewPager tatavp_face;

    private LinearLayout layout_point;
    private LinearLayout tatalayout_point;
    private LinearLayout yanlayout_point;

    /**
     * Each page list holds a blank View at index 0 and at the end, with one GridView per emoji
     * page in between; N emoji pages give N+2 entries.
     */
    private ArrayList<View> pageViews;
    private ArrayList<View> tatapageViews;
    private ArrayList<View> yanpageViews;
    /**
     * Each inner list holds the emojis of one grid page, as supplied by FaceConversionUtil.
     */
    private List<List<ChatEmoji>> emojis;
    private List<List<ChatEmoji>> tataemojis;
    private List<List<ChatEmoji>> yanemojis;
    /**
     * Dot lists run parallel to the page lists, one dot per page, including the hidden dots for
     * the two blank pages.
     */
    ArrayList<ImageView> pointViews;
    ArrayList<ImageView> tatapointViews;
    ArrayList<ImageView> yanpointViews;
    /**
     * Adapter lists hold only the real grid pages, so adapter k belongs to page k+1.
     */
    List<FaceAdapter> faceAdapters;
    List<FaceAdapter> tatafaceAdapters;
    List<YanFaceAdapter> yanfaceAdapters;
    Button send_button;
    LinearLayout bbs_facechoose_1;
    LinearLayout bbs_facechoose_2;
    LinearLayout bbs_facechoose_3;

    private InputMethodManager imm;

    private LinearLayout picture_choose;

    /**
     * Page position minus one; the click listeners use it to pick the adapter of the visible grid.
     */
    int current = 0;
    int tatacurrent = 0;
    int yancurrent = 0;
    /**
     * May stay null; the click listeners check it before notifying.
     */
    OnCorpusSelectedListener mListener;

    /**
     * Every constructor only stores the context and the input method service; the rest of setup
     * waits for onFinishInflate.
     */
    public MyCustomInputKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public MyCustomInputKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public MyCustomInputKeyboard(Context context) {
        super(context);
        this.context = context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Needs pageViews and pointViews built first, since the page listener reads pointViews.
     * Opening at page 1 skips the blank lead page.
     */
    private void Init_Data() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;

        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: page 2 of the pager shows the second grid, so current becomes 1 and
                // selects faceAdapters.get(1).
                current = position - 1;
                draw_Point(position);
                // Landing on a blank end page pushes the pager back one step toward the grids and
                // lights the dot of that neighbour page. With 3 grids (5 pages), selecting page 4
                // moves to page 3, and selecting page 0 moves to page 1.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(
                                R.drawable.d2);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One 8 by 8 pixel dot with 10 pixel side margins is made per page, in page order, and added
     * to layout_point.
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            // Dots for the two blank end pages are hidden, so only real grid pages show a dot.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Dot 1 starts lit to match the pager opening at page 1.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * Looks up all child views and attaches the click, text and tab listeners; the later Init
     * steps rely on the views found here.
     */
    private void Init_View() {
        vp_face = (ViewPager) findViewById(R.id.vp_contains_discussion);
        tatavp_face = (ViewPager) findViewById(R.id.tata_contains_discussion);
        yanvp_face = (ViewPager) findViewById(R.id.yan_contains_discussion);
        et_sendmessage = (EditText) findViewById(R.id.chat_input_discussion);
        layout_point = (LinearLayout) findViewById(R.id.iv_image_discussion);
        tatalayout_point = (LinearLayout) findViewById(R.id.tata_image_discussion);
        yanlayout_point = (LinearLayout) findViewById(R.id.yan_image_discussion);

        send_button = (Button) findViewById(R.id.chat_send_discussion);
        // A tap on the text field closes the emoji and picture panels in onClick.
        et_sendmessage.setOnClickListener(this);
        et_sendmessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is clickable and blue only while the field holds at least one
                // character, and greys out when it is emptied.
                if (editable.length() > 0) {
                    send_button.setClickable(true);
                    send_button.setTextColor(context.getResources().getColor(R.color.badge_text_blue));
                } else {
                    send_button.setTextColor(context.getResources().getColor(R.color.register_toggle_text));
                    send_button.setClickable(false);
                }

            }
        });
        emoji_choose = findViewById(R.id.ll_facechoose_discussion);

        btnEmoji = (ImageButton) findViewById(R.id.btn_face_discussion);
        btnEmoji.setOnClickListener(this);

        picture_choose = (LinearLayout) findViewById(R.id.picture_choose);
        // The picture panel starts hidden whatever the layout says.
        picture_choose.setVisibility(View.GONE);
        addPicture = (ImageView) findViewById(R.id.addPicture);
        addPicture.setOnClickListener(this);

        // 表情的设置
        bbs_facechoose_1 = (LinearLayout) findViewById(R.id.bbs_facechoose_1);
        bbs_facechoose_2 = (LinearLayout) findViewById(R.id.bbs_facechoose_2);
        bbs_facechoose_3 = (LinearLayout) findViewById(R.id.bbs_facechoose_3);

        RadioGroup rg = (RadioGroup) findViewById(R.id.bbs_choose_radio);

        // check runs before the listener is attached, so it does not switch any tab; the initial
        // visibility of the three tab containers comes from the layout.
        rg.check(R.id.bbs_radio_1);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one of the three tab containers is visible, the one matching the checked
                // radio button; any other id leaves them unchanged.
                if (checkedId == R.id.bbs_radio_1) {
                    bbs_facechoose_1.setVisibility(View.VISIBLE);
                    bbs_facechoose_2.setVisibility(View.GONE);
                    bbs_facechoose_3.setVisibility(View.GONE);
                } else if (checkedId == R.id.bbs_radio_2) {
                    bbs_facechoose_1.setVisibility(View.GONE);
                    bbs_facechoose_2.setVisibility(View.VISIBLE);
                    bbs_facechoose_3.setVisibility(View.GONE);
                } else if (checkedId == R.id.bbs_radio_3) {
                    bbs_facechoose_1.setVisibility(View.GONE);
                    bbs_facechoose_2.setVisibility(View.GONE);
                    bbs_facechoose_3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same pager wiring as Init_Data, using the tata pages, dots and tatacurrent.
     */
    private void Init_tataData() {
        tatavp_face.setAdapter(new ViewPagerAdapter(tatapageViews));
        tatavp_face.setCurrentItem(1);
        tatacurrent = 0;

        tatavp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tatacurrent = position - 1;
                // 描绘分页点
                draw_tataPoint(position);
                if (position == tatapointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        tatavp_face.setCurrentItem(position + 1);
                        tatapointViews.get(1).setBackgroundResource(
                                R.drawable.d2);
                    } else {
                        tatavp_face.setCurrentItem(position - 1);
                        tatapointViews.get(position - 1).setBackgroundResource(
                                R.drawable.d2);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same dot building as Init_Point for the tata set.
     */
    private void Init_tataPoint() {
        tatapointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < tatapageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            tatalayout_point.addView(imageView, layoutParams);
            if (i == 0 || i == tatapageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            tatapointViews.add(imageView);

        }
    }

    /**
     * Same page building as Init_viewPager for the tata set; its grids use tataItemClickListener.
     */
    private void Init_tataviewPager() {

        tatapageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        tatapageViews.add(nullView1);
        // 中间添加表情页

        tatafaceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < tataemojis.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, tataemojis.get(i));
            view.setAdapter(adapter);
            tatafaceAdapters.add(adapter);
            view.setOnItemClickListener(tataItemClickListener);
            // 每页以7列显示
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            tatapageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        tatapageViews.add(nullView2);
    }

    /**
     * The grids for the first set share vpItemClickListener, which finds the page's adapter
     * through current rather than through the clicked grid.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        // 中间添加表情页

        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(vpItemClickListener);
            // 每页以7列显示
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * Same pager wiring as Init_Data, using the yan pages, dots and yancurrent.
     */
    private void Init_yanData() {
        yanvp_face.setAdapter(new ViewPagerAdapter(yanpageViews));
        yanvp_face.setCurrentItem(1);
        yancurrent = 0;

        yanvp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                yancurrent = position - 1;
                // 描绘分页点
                draw_yanPoint(position);
                if (position == yanpointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        yanvp_face.setCurrentItem(position + 1);
                        yanpointViews.get(1)
                                .setBackgroundResource(R.drawable.d2);
                    } else {
                        yanvp_face.setCurrentItem(position - 1);
                        yanpointViews.get(position - 1).setBackgroundResource(
                                R.drawable.d2);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Same dot building as Init_Point for the yan set.
     */
    private void Init_yanPoint() {
        yanpointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < yanpageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            yanlayout_point.addView(imageView, layoutParams);
            if (i == 0 || i == yanpageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            yanpointViews.add(imageView);

        }
    }

    /**
     * Yan pages use YanFaceAdapter and a tighter grid with no spacing or padding.
     */
    private void Init_yanviewPager() {
        yanpageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        yanpageViews.add(nullView1);
        // 中间添加表情页
        yanfaceAdapters = new ArrayList<YanFaceAdapter>();
        for (int i = 0; i < yanemojis.size(); i++) {
            GridView view = new GridView(context);
            YanFaceAdapter adapter = new YanFaceAdapter(context, yanemojis.get(i));
            view.setAdapter(adapter);
            yanfaceAdapters.add(adapter);
            view.setOnItemClickListener(yanItemClickListener);
            // 每页以4列显示
            view.setNumColumns(4);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            yanpageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        yanpageViews.add(nullView2);
    }

    /**
     * Order matters: views first, then pages, then dots (sized from the pages), then the pager
     * (which reads both), repeated for each of the three sets.
     */
    private void onCreate() {
        Init_View();
        // 普通表情
        Init_viewPager();
        Init_Point();
        Init_Data();
        Init_tataviewPager();
        Init_tataPoint();
        Init_tataData();
        // 颜表情
        Init_yanviewPager();
        Init_yanPoint();
        Init_yanData();
    }

    /**
     * Lights only the dot at index and dims all others from index 1 up; dot 0 is never touched,
     * since it belongs to the hidden lead page.
     */
    public void draw_Point(int index) {

        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }

    }

    public void draw_tataPoint(int index) {

        for (int i = 1; i < tatapointViews.size(); i++) {
            if (index == i) {
                tatapointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                tatapointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }

    }

    public void draw_yanPoint(int index) {

        for (int i = 1; i < yanpointViews.size(); i++) {
            if (index == i) {
                yanpointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                yanpointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }

    }

    /**
     * Does nothing if the emoji panel is already hidden; otherwise hides it and switches the
     * button icon to its off state.
     */
    public void hideEmoji() {
        if (this.emoji_choose.getVisibility() == View.VISIBLE) {
            this.emoji_choose.setVisibility(View.GONE);
            this.btnEmoji.setImageResource(R.drawable.emoji_off);
        }
    }

    /**
     * Same effect as hideEmoji, whose own check already covers the visibility test.
     */
    public void hideFaceKeyboard() {
        if (this.emoji_choose.getVisibility() == View.VISIBLE)
            hideEmoji();
    }

    /**
     * Returns true only when it actually closed the emoji panel, letting the caller tell whether
     * anything was dismissed.
     */
    public boolean hideFaceView() {
        if (this.emoji_choose.getVisibility() == View.VISIBLE) {
            hideEmoji();
            return true;
        }
        return false;
    }

    /**
     * Hides the picture panel if it is showing; the keyboard is left alone.
     */
    public void hidePicChoose() {
        if (this.picture_choose.getVisibility() == View.VISIBLE) {
            this.picture_choose.setVisibility(View.GONE);
        }
    }

    public boolean isEmojiShowed() {
        return this.emoji_choose.getVisibility() == View.VISIBLE;
    }

    public boolean isPicChooseShowed() {
        return this.picture_choose.getVisibility() == View.VISIBLE;
    }

    /**
     * Each panel is paired with the soft keyboard: opening the emoji or picture panel hides the
     * keyboard and the other panel, and closing one forces the keyboard back up.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_face_discussion) {
            // Emoji panel open: close it and bring the keyboard back for typing.
            if (this.emoji_choose.getVisibility() == View.VISIBLE) {
                hideEmoji();
                this.imm.showSoftInput(this.et_sendmessage, InputMethodManager.SHOW_FORCED);
            } else {
                // Emoji panel closed: the picture panel is hidden and the keyboard is dropped
                // before the emoji panel is shown.
                this.picture_choose.setVisibility(View.GONE);
                this.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showEmoji();
            }
        } else if (id == R.id.chat_input_discussion) {
            hideEmoji();
            this.picture_choose.setVisibility(View.GONE);
        } else if (id == R.id.addPicture) {
            // The picture button toggles on GONE only, so a panel that is INVISIBLE would be
            // treated as shown and closed.
            if (this.picture_choose.getVisibility() == View.GONE) {
                hideEmoji();
                this.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                this.picture_choose.setVisibility(View.VISIBLE);
            } else {
                this.picture_choose.setVisibility(View.GONE);
                this.imm.showSoftInput(this.et_sendmessage, InputMethodManager.SHOW_FORCED);
            }
        }
        // Requests a redraw after any of the visibility changes above.
        postInvalidate();
    }

    /**
     * A tap in a first-set grid looks up the emoji in the adapter of the current page, so position
     * is relative to that page's list.
     */
    private AdapterView.OnItemClickListener vpItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
            // The delete key is recognised by its drawable id. It removes text before the cursor
            // and inserts nothing when it removes a whole code.
            if (emoji.getId() == R.drawable.del) {
                int selectionStart = et_sendmessage.getSelectionStart();
                String text = et_sendmessage.getText().toString();
                // With the cursor at the start there is nothing to delete and this step is
                // skipped.
                if (selectionStart > 0)
                    // a trailing "]" closes an emoji code, which is removed as a whole
                    if ("]".equals(text.substring(selectionStart - 1, selectionStart)) && text.lastIndexOf("[", selectionStart - 1) >= 0) {
                        // Example: "hi[smile]" with the cursor at 9 has "]" at 8; the last "["
                        // before it is at 2, so delete(2, 9) leaves "hi" and the method returns.
                        int bracketIndex = text.lastIndexOf("[", selectionStart - 1);
                        et_sendmessage.getText().delete(bracketIndex, selectionStart);
                        return;
                    } else {
                        // No "]" before the cursor, or no "[" anywhere before it, removes just one
                        // character; "ab" with the cursor at 2 becomes "a".
                        et_sendmessage.getText().delete(selectionStart - 1, selectionStart);
                    }

            }
            // Only emojis with a non-empty code text are inserted; the listener hears of the
            // choice before the text changes.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (MyCustomInputKeyboard.this.mListener != null)
                    mListener.onCorpusSelected(emoji);
                // The code text is wrapped in a SpannableString built from the emoji's drawable
                // id, so it shows as an image in the field.
                SpannableString spannable = FaceConversionUtil
                        .getInstace().addFace(MyCustomInputKeyboard.this.getContext(),
                                emoji.getId(), emoji.getCharacter());
                // Inserts at the cursor rather than appending, so an emoji can be placed mid-text.
                int selectionStart = et_sendmessage.getSelectionStart();
                et_sendmessage.getText().insert(selectionStart, spannable);
            }
        }
    };

    /**
     * Identical to vpItemClickListener but reads tatafaceAdapters through tatacurrent.
     */
    private AdapterView.OnItemClickListener tataItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            ChatEmoji emoji = (ChatEmoji) tatafaceAdapters.get(tatacurrent).getItem(position);
            if (emoji.getId() == R.drawable.del) {
                int selectionStart = et_sendmessage.getSelectionStart();
                String text = et_sendmessage.getText().toString();
                if (selectionStart > 0)
                    // a trailing "]" closes an emoji code, which is removed as a whole
                    if ("]".equals(text.substring(selectionStart - 1, selectionStart)) && text.lastIndexOf("[", selectionStart - 1) >= 0) {
                        int bracketIndex = text.lastIndexOf("[", selectionStart - 1);
                        et_sendmessage.getText().delete(bracketIndex, selectionStart);
                        return;
                    } else {
                        et_sendmessage.getText().delete(selectionStart - 1, selectionStart);
                    }

            }
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (MyCustomInputKeyboard.this.mListener != null)
                    mListener.onCorpusSelected(emoji);
                SpannableString spannable = FaceConversionUtil
                        .getInstace().addFace(MyCustomInputKeyboard.this.getContext(),
                                emoji.getId(), emoji.getCharacter());
                int selectionStart = et_sendmessage.getSelectionStart();
                et_sendmessage.getText().insert(selectionStart, spannable);
            }
        }
    };

    /**
     * Same delete handling as the other sets, through yanfaceAdapters and yancurrent.
     */
    private AdapterView.OnItemClickListener yanItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            ChatEmoji emoji = (ChatEmoji) yanfaceAdapters.get(yancurrent).getItem(position);
            if (emoji.getId() == R.drawable.del) {
                int selectionStart = et_sendmessage.getSelectionStart();
                String text = et_sendmessage.getText().toString();
                if (selectionStart > 0)
                    // a trailing "]" closes an emoji code, which is removed as a whole
                    if ("]".equals(text.substring(selectionStart - 1, selectionStart)) && text.lastIndexOf("[", selectionStart - 1) >= 0) {
                        int bracketIndex = text.lastIndexOf("[", selectionStart - 1);
                        et_sendmessage.getText().delete(bracketIndex, selectionStart);
                        return;
                    } else {
                        et_sendmessage.getText().delete(selectionStart - 1, selectionStart);
                    }

            }
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (MyCustomInputKeyboard.this.mListener != null)
                    mListener.onCorpusSelected(emoji);
                // Yan entries are inserted as their plain character text with no image span,
                // unlike the other two sets.
                int selectionStart = et_sendmessage.getSelectionStart();
                et_sendmessage.getText().insert(selectionStart,
                        emoji.getCharacter());
            }
        }
    };

    /**
     * Runs once the XML children exist; emoji lists must be loaded before onCreate, because the
     * page builders size themselves from them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three lists are taken from the FaceConversionUtil singleton, so FaceConversionUtil
        // must have filled them before this view is inflated.
        this.emojis = FaceConversionUtil.getInstace().emojiLists;
        this.tataemojis = FaceConversionUtil.getInstace().tataEmojiLists;
        this.yanemojis = FaceConversionUtil.getInstace().yanEmojiLists;
        onCreate();
    }

    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (height < this.context.getApplicationContext().getResources()
                .getDisplayMetrics().heightPixels) {
        }
    }

    /**
     * Puts focus in the text field and shows the keyboard through KeyboardUtils.
     */
    public void requestInput() {
        KeyboardUtils.showKeyboardWithFocus(this.context, this.et_sendmessage);
    }

    /**
     * Shows or hides only the picture button; takes a View visibility constant.
     */
    public void setAddPictureVisibility(int visibility) {
        this.addPicture.setVisibility(visibility);
    }

    /**
     * Sets the emoji panel height in pixels; the cast requires the panel's layout params to be
     * RelativeLayout.LayoutParams, or it throws ClassCastException.
     */
    public void setHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.emoji_choose.getLayoutParams();
        layoutParams.height = height;
        this.emoji_choose.setLayoutParams(layoutParams);
    }

    /**
     * Sets the placeholder shown while the text field is empty.
     */
    public void setInputHint(String hint) {
        this.et_sendmessage.setHint(hint);
    }

    /**
     * Closes both panels without touching the soft keyboard.
     */
    public void setNokeyboardInvisible() {
        hideEmoji();
        hidePicChoose();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnCorpusSelectedListener(
            OnCorpusSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Same result as setNokeyboardInvisible: both panels end up hidden if they were visible.
     */
    public void setViewUnVisible() {
        if (this.emoji_choose.getVisibility() == View.VISIBLE) {
            hideEmoji();
        }
        if (this.picture_choose.getVisibility() == View.VISIBLE) {
            this.picture_choose.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the emoji panel and sets the on icon, without changing the keyboard or the picture
     * panel.
     */
    public void showEmoji() {
        this.emoji_choose.setVisibility(View.VISIBLE);
        this.btnEmoji.setImageResource(R.drawable.emoji_on);
    }

    /**
     * Callback for emoji choices made in this view.
     */
    public static abstract interface OnCorpusSelectedListener {
        public abstract void onCorpusDeleted();

        /**
         * Called with the chosen emoji before its text is inserted, for any of the three sets,
         * whenever the emoji carries non-empty code text.
         */
        public abstract void onCorpusSelected(ChatEmoji emoji);
    }
}
