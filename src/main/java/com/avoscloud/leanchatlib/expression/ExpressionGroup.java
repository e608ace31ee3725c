/*
 * Builds a fixed grid of expression cells from a list of ChatEmoji and turns touches on the grid
 * into clicks and hold-to-preview popups. addExpressions stores the list and rebuilds the grid for
 * the current mode, so setExpressionMode has to be called before it. Local, records and GIF modes
 * give a 2 by 4 grid of inflated items, and the two emoji modes give a 3 by 7 grid of bare
 * ImageViews. onTouchEvent finds the cell under the finger and queues a 300 ms message on
 * myHandler that opens the GIF preview popup. Lifting within the dp5 slop before that message
 * fires calls the listener instead, and while a preview plays, sliding moves it to the cell under
 * the finger at once.
 */
package com.avoscloud.leanchatlib.expression;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.utils.PopupExpressionWindow;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class ExpressionGroup extends LinearLayout {
    /**
     * Expressions shown, in cell order; getExpressionList returns this same reference.
     */
    private List<ChatEmoji> dataList;
    private OnExpressionClickListener onExpressionClickListener;
    private Activity activity;
    /**
     * Touch slop in pixels: an up or cancel counts as a tap only if the finger moved less than
     * this on both axes from the down point.
     */
    private int dp5;
    /**
     * Padding around each emoji ImageView in the emoji modes.
     */
    private int emojiMargin;
    /**
     * Padding around each inflated item in the local, records and GIF modes.
     */
    private int expressionMargin;
    /**
     * Position of the last ACTION_DOWN in this view's coordinates, compared with the up position
     * to detect a tap.
     */
    private float downX, downY;
    /**
     * Cell under the finger at the last down, or at the last move while a preview plays; set back
     * to null after a tap fires.
     */
    private View currentView;
    /**
     * Read only inside initExpression, so a new mode takes effect at the next addExpressions call.
     */
    private int expression_mode = EXPRESSION_MODE_LOCAL;

    /**
     * LOCAL and RECORDS share one layout, and the two EMOJI modes share another.
     */
    public final static int EXPRESSION_MODE_LOCAL = 100;

    public final static int EXPRESSION_MODE_RECORDS = 101;

    public final static int EXPRESSION_MODE_TATA_GIF = 102;

    public final static int EXPRESSION_MODE_TATA_EMOJI = 103;

    public final static int EXPRESSION_MODE_WEIXIN_EMOJI = 104;

    /**
     * Compared with ChatEmoji.getType(): LOCAL and TATA_GIF items open a preview on hold, and
     * START_ACTIVITY items in local mode also get a direct click listener.
     */
    public final static int EXPRESSION_TYPE_LOCAL = 201;

    public final static int EXPRESSION_TYPE_TATA_GIF = 202;

    public final static int EXPRESSION_TYPE_EMOJI = 203;

    public final static int EXPRESSION_TYPE_DELETE = 204;

    public final static int EXPRESSION_TYPE_START_ACTIVITY = 205;

    public ExpressionGroup(Activity activity) {
        super(activity);
        init(activity);
    }

    public interface OnExpressionClickListener {
        void OnExpressionClick(View v, ChatEmoji emoji);
    }

    private void init(Activity activity) {
        this.activity = activity;
        this.setOrientation(LinearLayout.VERTICAL);
        dp5 = (int) getResources().getDimension(R.dimen.dp5);
        emojiMargin = (int) getResources().getDimension(R.dimen.dp12);
        expressionMargin = (int) getResources().getDimension(R.dimen.basic_activity_margin2);
    }

    public void addExpressions(List<ChatEmoji> list){
        this.dataList=list;
        initExpression();
    }

    public List<ChatEmoji> getExpressionList(){
        return dataList;
    }

    public void setExpressionMode(int mode){
        this.expression_mode=mode;
    }

    public void setOnExpressionClickListener(OnExpressionClickListener expressionClickListener){
        this.onExpressionClickListener=expressionClickListener;
    }

    /**
     * Cells without a ChatEmoji tag pass null here, so blank cells in a partly filled grid produce
     * no callback.
     */
    private void exeClick(View v, ChatEmoji emoji){
        if (null != onExpressionClickListener && null != emoji)
           onExpressionClickListener.OnExpressionClick(v,emoji);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                View view = findTouchView(event, this);
                if (null != view) {
                    currentView = view;
                    // obtainMessage is given code 0, the only code used; if the finger stays down
                    // for 300 ms, handleMessage opens the preview.
                    Message message = myHandler.obtainMessage();
                    message.obj = view;
                    message.what = 0;
                    myHandler.sendMessageDelayed(message, 300);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding only retargets a preview that is already showing, and the message is
                // sent with no delay so the preview follows the finger.
                if (PopupExpressionWindow.isGifPlay()) {
                    view = findTouchView(event, this);
                    if (null != view && currentView != view) {
                        currentView = view;
                        Message message = myHandler.obtainMessage();
                        message.obj = view;
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A pending message means the gesture ended within 300 ms, so it is a tap and not
                // a hold; removing the message stops the preview from opening later. Example: down
                // at (40,40) and up at (43,41) with dp5 at 10 px passes both checks and fires the
                // listener.
                if (myHandler.hasMessages(0)) {
                    myHandler.removeMessages(0);
                    float x = event.getX();
                    float y = event.getY();
                    if (null != currentView && Math.abs(x - downX) < dp5 && Math.abs(y - downY) < dp5) {
                        exeClick(currentView,(ChatEmoji)currentView.getTag());
                        currentView=null;
                    }
                }
                // Closes any preview still playing once the gesture ends, whether or not a tap
                // fired.
                cancelGifView();
        }
        return true;
    }

    /**
     * Depth-first search that returns the first child whose screen bounds hold the raw touch
     * point, descending into ViewGroups. If a ViewGroup matches but none of its children do, the
     * result is null and not the group.
     */
    private View findTouchView(MotionEvent event, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (checkRang(view, event)) {
                if (view instanceof ViewGroup)
                    view = findTouchView(event, (ViewGroup) view);
                return view;
            }
        }
        return null;
    }

    private void cancelGifView() {
        if (PopupExpressionWindow.isGifPlay()) {
            PopupExpressionWindow.getInstance(activity).dismissGifWindow();
        }
    }

    /**
     * Uses raw screen coordinates against the view's on-screen position, so rows and the cells
     * nested in them are tested in one coordinate space; left and top edges are inclusive, right
     * and bottom edges exclusive.
     */
    private boolean checkRang(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] <= x && location[0] + view.getWidth() > x && location[1] <= y && location[1] + view.getHeight() > y;
    }

    private void initExpression() {
        // Clearing first makes a repeated addExpressions call replace the rows rather than add to
        // them; a mode with no case leaves the group empty.
        removeAllViews();
        switch (expression_mode) {
            case EXPRESSION_MODE_LOCAL:
            case EXPRESSION_MODE_RECORDS:
                initLocalExpression();
                break;
            case EXPRESSION_MODE_TATA_GIF:
                initTataGif();
                break;
            case EXPRESSION_MODE_TATA_EMOJI:
            case EXPRESSION_MODE_WEIXIN_EMOJI:
                initEmoji();
                break;
        }
    }

    // 加载表情动态图表情
    private void initLocalExpression() {
        ArrayList<View> viewList = new ArrayList<>();
        // The first pass builds 8 blank cells, starting a new row every 4 cells and placing cell i
        // in row i / columns. Example: cell 5 starts no row (5 % 4 = 1) and goes into row 1.
        int rows = 2, columns = 4;
        for (int i = 0; i < rows * columns; i++) {
            if (i % columns == 0) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Height 0 with weight 1 gives each row an equal share of this vertical layout;
                // the cells below use width 0 with weight 1 in the same way.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                linearLayout.setLayoutParams(params);
                this.addView(linearLayout);
            }
            View itemView = View.inflate(getContext(), R.layout.expression_item, null);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            itemView.setLayoutParams(params);
            itemView.setPadding(expressionMargin, expressionMargin, expressionMargin, expressionMargin);
            ((ViewGroup) this.getChildAt(i / columns)).addView(itemView);
            viewList.add(itemView);
        }

        // The second pass fills cells in list order, so the list must hold no more than the 8
        // cells built above; cells past its end stay blank and untagged.
        for (int i = 0; i < dataList.size(); i++) {
            final ChatEmoji emoji = dataList.get(i);
            View itemView = viewList.get(i);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_expression);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_tag);
            textView.setVisibility(GONE);
            iv.setTag(emoji);
            // A non-empty face URL loads remotely with a placeholder; otherwise the item's bundled
            // resource id is shown.
            if (!TextUtils.isEmpty(emoji.getFaceUrl()))
                ImageLoader.loadUrlWithPlaceholder(getContext(), emoji.getFaceUrl(), iv, MediaConstants.defaultRectWhiteRes);
            else iv.setImageResource(emoji.getResourceId());
            // Only START_ACTIVITY items get a click listener on the image itself; all other items
            // are handled through this group's onTouchEvent.
            if (emoji.getType() == EXPRESSION_TYPE_START_ACTIVITY)
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exeClick(v, emoji);
                    }
                });
        }
    }

    // 加载动态图表情
    private void initTataGif() {
        ArrayList<View> viewList = new ArrayList<>();
        int rows = 2, columns = 4;
        for (int i = 0; i < rows * columns; i++) {
            if (i % columns == 0) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                linearLayout.setLayoutParams(params);
                this.addView(linearLayout);
            }
            View itemView = View.inflate(getContext(), R.layout.expression_item, null);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            itemView.setLayoutParams(params);
            itemView.setPadding(expressionMargin, expressionMargin, expressionMargin, expressionMargin);
            ((ViewGroup) this.getChildAt(i / columns)).addView(itemView);
            viewList.add(itemView);
        }

        for (int i = 0; i < dataList.size(); i++) {
            ChatEmoji emoji = dataList.get(i);
            View itemView = viewList.get(i);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_expression);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_tag);
            // Unlike local mode, the caption stays visible and shows the item's tag text.
            textView.setText(emoji.getTag());
            iv.setTag(emoji);
            if (!TextUtils.isEmpty(emoji.getFaceUrl()))
                ImageLoader.loadUrlWithPlaceholder(getContext(), emoji.getFaceUrl(), iv, MediaConstants.defaultRectWhiteRes);
            else iv.setImageResource(emoji.getResourceId());
        }
    }

    // 加载Emoji表情
    private void initEmoji() {
        ArrayList<View> viewList = new ArrayList<>();
        // 3 rows of 7 cells hold at most 21 emoji, drawn in bare ImageViews instead of inflated
        // items.
        int rows = 3, columns = 7;
        for (int i = 0; i < rows * columns; i++) {
            if (i % columns == 0) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                linearLayout.setLayoutParams(params);
                this.addView(linearLayout);
            }
            ImageView iv = new ImageView(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            iv.setLayoutParams(params);
            ((ViewGroup) this.getChildAt(i / columns)).addView(iv);
            viewList.add(iv);
        }

        for (int i = 0; i < dataList.size(); i++) {
            ImageView iv = (ImageView) viewList.get(i);
            ChatEmoji emoji = dataList.get(i);
            // Loads from the resource id with disk caching off; the face URL is not read in this
            // mode.
            ImageLoader.loadResourceWithStrategy(activity, emoji.getResourceId(), iv, DiskCacheStrategy.NONE);
            iv.setPadding(emojiMargin, emojiMargin, emojiMargin, emojiMargin);
            iv.setTag(emoji);
        }
    }

    /**
     * Opens the preview only for a cell tagged with a LOCAL or TATA_GIF ChatEmoji. The background
     * argument is the tag text before the first comma, so a tag "a,b" passes "a".
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof View) {
                View iv = (View) msg.obj;
                if (iv.getTag() instanceof ChatEmoji) {
                    ChatEmoji emoji = (ChatEmoji) iv.getTag();
                    if (emoji.getType() == EXPRESSION_TYPE_LOCAL ||
                            emoji.getType() == EXPRESSION_TYPE_TATA_GIF) {
                        String url = emoji.getFaceUrl();
                        String bg = emoji.getTag().split(",")[0];
                        PopupExpressionWindow.getInstance(activity).showGifWindow(iv, url, bg);
                    }
                }
            }
        }
    };
}
