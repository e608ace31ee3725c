/*
 * Shows a zoomable preview of an image passed as encoded bytes in the "bitmap" intent extra, with
 * a save button. initComponents decodes the bytes. Only when that yields a bitmap does it wire the
 * save views into a SaveButtonController driven by SaveImageClickListener. A missing extra, or an
 * exception during setup, shows an error toast instead.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telvara.tatalib.util.ToastUtils;
import uk.co.senab.photoview.PhotoView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.SaveButtonController;

public class ImagePreviewActivity extends BaseActivity {

	Context context = this;
	private PhotoView photoView;
	private MyCustomButtonTitleWidget titleBar;
	/**
	 * The decoded preview image; it stays null when the extra is absent or can't be decoded.
	 */
	Bitmap bitmap;
	
	private View saveButton;
	private View saveButtonProgress;
	private TextView saveButtonText;
	
	SaveButtonController saveButtonController;
	
	Handler handler = new Handler();
	
	/**
	 * Built at field initialisation, before initComponents runs, and handed to the controller once
	 * the save views exist.
	 */
	private View.OnClickListener saveClickListener = new SaveImageClickListener(this);
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_image_preview);
	}

	@Override
	public void initComponents() {
		photoView = (PhotoView) findViewById(R.id.image);
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.title_bar);
		
		byte[] data = getIntent().getByteArrayExtra("bitmap");
		if (null != data) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			try {
				// decodeByteArray returns null for bytes it can't decode; in that case no toast
				// shows and the save button is never set up.
				if (null != bitmap) {
					photoView.setImageBitmap(bitmap);
					saveButton = findViewById(R.id.save_btn);
					saveButtonProgress = findViewById(R.id.save_btn_pb);
					saveButtonText = (TextView) findViewById(R.id.save_btn_txt);
					saveButtonController = new SaveButtonController(saveButton, saveButtonProgress, saveButtonText, saveClickListener);
					saveButtonController.showNormal();
				}
			} catch (Exception e) {
				ToastUtils.show(context, "图片预览出错", 0);
			}
		}
		else {
			ToastUtils.show(context, "图片预览出错", 0);
		}
	}

	@Override
	public void addListeners() {
		titleBar.setLeftButton(R.drawable.head_back1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void doProgress() {
	}
}
