/*
 * Shows a full-screen, swipeable preview of images and returns whether the raw-image option is
 * checked and whether the user pressed finish. onCreate reads the launch extras, installs an empty
 * PreviewAdapter, and then builds a PhotoPreviewPresenter around that adapter. The presenter
 * drives the screen through the PhotoPreviewView callbacks, and showPage is what wires up the
 * pager listener and all the buttons. The selected flag is local state flipped by the raw row and
 * written into the result by finishWithResult. Both back and the finish button go through the
 * presenter's confirmSelection, with false and true respectively.
 */
package com.jalviza.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.jalviza.R;
import com.jalviza.adapter.PreviewAdapter;
import com.jalviza.databinding.ActivityPhotoPreviewBinding;
import com.jalviza.presenter.PhotoPreviewPresenter;
import com.jalviza.util.IntentKeys;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.util.ToastUtils;

public class PhotoPreviewActivity extends Activity implements PhotoPreviewView{

    private PhotoPreviewPresenter presenter;

    private ActivityPhotoPreviewBinding binding;

    private PreviewAdapter adapter;

    private boolean selected;

    private int startPosition;

    private int maxPhotos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initData runs, because initData sets icons on bound views
        // and attaches the adapter.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_preview);
        initData();
        // Created after initData so the adapter passed in is already set and attached to the
        // pager.
        presenter = new PhotoPreviewPresenter(this, this,adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the black translucent status bar is reapplied each time the
        // screen becomes visible again.
        StatusBarUtils.setTranslucentStatusBar(this, Color.BLACK, false);
    }

    private void initData(){
        Intent i = getIntent();
        selected = i.getBooleanExtra(IntentKeys.rawImageKey,false);
        startPosition = i.getIntExtra(IntentKeys.indexKey,0);
        maxPhotos = i.getIntExtra("intent_max_photo",0);
        if(selected){
            binding.ivRawCheck.setImageResource(R.mipmap.select_check);
        }else{
            binding.ivRawCheck.setImageResource(R.mipmap.select_not);
        }
        // The adapter starts with no data; filling it is left to the presenter that receives it.
        adapter = new PreviewAdapter(this,null);
        binding.vpPreview.setAdapter(adapter);
    }

    /**
     * The counter text comes from pageIndex, while the pager position comes from the startPosition
     * extra read in initData.
     */
    private void initPager(int pageIndex){
        binding.tvCheckNum.setText(""+pageIndex);
        binding.vpPreview.setCurrentItem(startPosition);
        binding.vpPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Each swipe is handed to the presenter, which answers through showHeader or
                // showSelection.
                presenter.updatePageIndicator(position);
            }
        });

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(true);
            }
        });

        binding.llRaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the local flag and icon; the presenter is not told, and the value
                // leaves this screen only through finishWithResult.
                if(selected){
                    selected = false;
                    binding.ivRawCheck.setImageResource(R.mipmap.select_not);
                }else{
                    selected = true;
                    binding.ivRawCheck.setImageResource(R.mipmap.select_check);
                }
            }
        });

        binding.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggles the photo currently on screen; the presenter reports the outcome through
               // showSelection.
               int index = binding.vpPreview.getCurrentItem();
                presenter.toggleSelection(index);
            }
        });
    }

    public void confirm(boolean isFinish){
        presenter.confirmSelection(isFinish);
    }


    @Override
    public void onBackPressed() {
        // Back does not simply close: it asks the presenter to confirm with isFinish false instead
        // of the default finish.
        confirm(false);
    }

    @Override
    public void showPage(int pageIndex) {
        initPager(pageIndex);
    }

    @Override
    public void showLoadError() {
        ToastUtils.showToast(this, R.string.PhotoPreviewActivity_error);
        // Closes without calling setResult, so the caller receives no result data from this path.
        finish();
    }

    @Override
    public void finishWithResult(boolean isFinish) {
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.rawImageKey, selected);
        intent.putExtra(IntentKeys.finishKey,isFinish);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showSelection(boolean maxReached, boolean selected, int position) {
        // When the limit is reached, only a toast is shown and the check icon and counter keep
        // their previous state.
        if(maxReached){
            ToastUtils.showToast(this, R.string.PhotoSelectAdapter_max_num);
        }else{
            if(selected){
                binding.ivCheck.setImageResource(R.mipmap.select_check);
            }else{
                binding.ivCheck.setImageResource(R.mipmap.select_not);
            }
            binding.tvCheckNum.setText(""+position);
        }
    }

    @Override
    public void showHeader(boolean hasSelectPhoto, String progress) {
        binding.tvIndex.setText(progress);
        if(hasSelectPhoto){
            binding.ivCheck.setImageResource(R.mipmap.select_check);
        }else{
            binding.ivCheck.setImageResource(R.mipmap.select_not);
        }
    }

    @Override
    public void showMessage(String noticeText, int noticeRes) {
        // Text takes priority over the resource id; with empty text and id 0, nothing is shown.
        if(!TextUtils.isEmpty(noticeText)){
            ToastUtils.showToast(this, noticeText);
        }else if(noticeRes!=0){
            ToastUtils.showToast(this, noticeRes);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }
}
