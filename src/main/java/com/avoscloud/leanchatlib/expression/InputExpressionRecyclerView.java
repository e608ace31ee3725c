/*
 * A RecyclerView grid of ChatEmoji that handles every touch itself to tell taps from holds and
 * show a GIF preview. On down it finds the visible cell under the finger and queues a 200 ms
 * message, which opens the preview with that item's face URL. Moving past dp5 drops the pending
 * hold, and while a preview plays, sliding onto another cell switches it at once. Lifting before
 * the hold fires performs a click on the cell. setLayoutManager must receive a GridLayoutManager,
 * and setActivity and setDataList must be called before any touch arrives.
 */
package com.avoscloud.leanchatlib.expression;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.utils.PopupGifWindow;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.List;

public class InputExpressionRecyclerView extends RecyclerView {
    private List<ChatEmoji> dataList;
    private GridLayoutManager layoutManager;
    /**
     * dp5 is the touch slop in pixels, which separates a tap or hold from a scroll.
     */
    private float downX, downY, dp5;
    private View currentView;
    private Activity activity;
    /**
     * Adapter position of currentView; handleMessage uses it to index dataList for the face URL.
     */
    private int currentPosition;

    public InputExpressionRecyclerView(Context context) {
        super(context);
        init();
    }

    public InputExpressionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputExpressionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dp5 = getResources().getDimension(R.dimen.dp5);
    }

    /**
     * Child getX/getY are relative to this RecyclerView, as the event coordinates are; a null view
     * from findViewByPosition counts as a miss.
     */
    private boolean checkRang(View view, MotionEvent event) {
        if(null==view || null==event)return false;
        float x = event.getX();
        float y = event.getY();
        return (view.getX() <= x && view.getX() + view.getWidth() > x && view.getY() <= y && view.getY() + view.getHeight() > y);
    }

    public void setActivity(Activity activity){
        this.activity=activity;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any layout manager other than a GridLayoutManager throws here.
        layoutManager=(GridLayoutManager)layout;
    }

    private Handler myHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            PopupGifWindow.getInstance(activity).showGifWindow((View)msg.obj
                    ,dataList.get(currentPosition).getFaceUrl());
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX=event.getX();
                    downY=event.getY();
                    // Scans only visible positions; l is one past the last visible one, so the
                    // last item is included. When several cells match, each queues its own message
                    // and the last match sets currentView.
                    int p=layoutManager.findFirstVisibleItemPosition();
                    int l=layoutManager.findLastVisibleItemPosition()+1;
                    for(int i=p;i<l;i++){
                        View view = layoutManager.findViewByPosition(i);
                        if(checkRang(view,event)){
                            currentView=view;
                            Message message=myHandler.obtainMessage();
                            currentPosition=i;
                            message.obj=view;
                            // obtainMessage leaves the code at 0, which is the code checked by
                            // hasMessages and removeMessages below.
                            myHandler.sendMessageDelayed(message,200);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if(PopupGifWindow.getInstance(activity).isGifPlay()){
                        int firstPosition=layoutManager.findFirstVisibleItemPosition();
                        int endPosition=layoutManager.findLastVisibleItemPosition()+1;
                        for(int i=firstPosition;i<endPosition;i++){
                            View view = layoutManager.findViewByPosition(i);
                            if(checkRang(view,event)){
                                if(currentView!= view) {
                                    currentView = view;
                                    currentPosition=i;
                                    PopupGifWindow.getInstance(activity).showGifWindow(view, dataList.get(currentPosition).getFaceUrl());
                                }
                            }
                        }
                    }
                    // Moving more than dp5 on either axis turns the gesture into a scroll, so the
                    // pending hold is dropped.
                    if(Math.abs(event.getX()-downX)>dp5||Math.abs(event.getY()-downY)>dp5)
                        myHandler.removeMessages(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (myHandler.hasMessages(0)) {
                        myHandler.removeMessages(0);
                        float x = event.getX();
                        float y = event.getY();
                        // Only a real UP performs the click; a CANCEL only drops the pending hold.
                        if (event.getAction() == MotionEvent.ACTION_UP && null != currentView && Math.abs(x - downX) < dp5 && Math.abs(y - downY) < dp5) {
                            currentView.performClick();
                            currentView=null;
                        }
                    }
                    if(PopupGifWindow.getInstance(activity).isGifPlay())
                        PopupGifWindow.getInstance(activity).dismissGifWindow();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // While a preview plays the event is consumed here so the list does not scroll; otherwise
        // normal RecyclerView scrolling runs.
        return PopupGifWindow.getInstance(activity).isGifPlay()?true:super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends all touches, including those on cells, to onTouchEvent
        // above, so cells are reached only through performClick.
        return true;
    }

    public void setDataList(List<ChatEmoji> list){
        this.dataList=list;
    }
}
