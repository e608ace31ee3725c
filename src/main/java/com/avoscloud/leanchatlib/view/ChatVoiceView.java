/*
 * Draws a voice-message bar and starts or stops its playback on click. A click calls
 * startMediaPlayer, which asks the shared AudioHelper to play url; once the player is prepared,
 * its duration goes into max and startPlay sets isPlay and posts a message to myHandler. The
 * handler samples the player's progress and invalidates, and onDraw posts the next message 100 ms
 * later while isPlay holds, so drawing and sampling alternate until progress reaches max or
 * stopPlay clears isPlay. Each draw clips to a rounded rectangle, then paints the background, the
 * progress overlay, the play/stop button, a divider line and a time pill.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.AudioHelper;
import com.avoscloud.leanchatlib.model.PlayVoiceBean;
import com.avoscloud.leanchatlib.utils.Utils;

/**
 * 录音回放view
 */
public class ChatVoiceView extends View {
	private int colorLine;
	private int colorText;
	private int defaultWidth;
	private int voiceBg, voicePro;
	private float radius2;
	private float textSize;
	private Paint mPaint;
	private float measuredWidth, measuredHeight;
	private float progress;
	private boolean isPlay;
	private String url;
	private Path clipPath;
	private float max;
	private float leftTop;
	private float rightTop;
	private float rightBottom;
	private float leftBottom;
	/**
	 * Holds x/y radius pairs for the four corners and is refilled on every draw from the four
	 * corner fields.
	 */
	private float[] roundArray = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
	/**
	 * Blink state for the time text while playing: currAlpha moves in steps of 10, rising while
	 * flag is true and falling while it is false.
	 */
	private int currAlpha = 255;
	private boolean flag;
	private OnPlayStateListener onPlayStateListener;

	/**
	 * Each message reads the current progress; below max it redraws, and that draw schedules the
	 * next message, otherwise stopPlay ends the loop.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			progress = AudioHelper.getInstance().getPlayProgress();
			if (progress < max) {
				invalidate();
			} else {
				stopPlay();
			}
		}
	};
	private boolean isLeft;
	/**
	 * True from the playAudio call until the prepared listener or the Runnable clears it, so
	 * repeated clicks during preparation start nothing.
	 */
	private boolean readying;

	public ChatVoiceView(Context context) {
		super(context);
		init(context, null);
	}

	public ChatVoiceView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChatVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMediaPlayer();
			}
		});
		isLeft = getLeftFromAttrs(context, attrs);

		// The left attribute picks one of two colour schemes; voicePro is the same in both.
		if (isLeft) {
			voiceBg = getResources().getColor(R.color.tataplus_background_color);
			voicePro = getResources().getColor(R.color.tata_black_45_trans90);
			colorText = getResources().getColor(R.color.white);
			colorLine = getResources().getColor(R.color.tataplus_black);
		} else {
			voiceBg = getResources().getColor(R.color.tataplus_blue);
			voicePro = getResources().getColor(R.color.tata_black_45_trans90);
			colorText = getResources().getColor(R.color.tataplus_black);
			colorLine = getResources().getColor(R.color.white);
		}

		defaultWidth = (int) getResources().getDimension(R.dimen.dp130);
		radius2 = getResources().getDimension(R.dimen.dp10);
		textSize = getResources().getDimension(R.dimen.title_size4);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * 设置播放url
	 * @param url 播放url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 开启/停止 录音
	 */
	public void startMediaPlayer() {
		// 检查url
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// While playing, a click stops only if AudioHelper is still playing this same url;
		// otherwise the click does nothing.
		if (isPlay) {
			if (AudioHelper.getInstance().isMediaPlaying()) {
				if (AudioHelper.getInstance().getAudioPath() != null && AudioHelper.getInstance().getAudioPath().equals(url)) {
					AudioHelper.getInstance().stopPlayer();
					stopPlay();
				}
			}

		} else {

			if (readying) {
				return;
			}
			// Set before playAudio so a click arriving before either callback returns early.
			readying = true;
			AudioHelper.getInstance().playAudio(url, new Runnable() {
				@Override
				public void run() {
					// Runnable passed to playAudio: resets the bar, clears the guard and reports
					// onFinish.
					stopPlay();
					readying = false;
					if (onPlayStateListener != null) {
						onPlayStateListener.onFinish();
					}
				}
			}, new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					readying = false;
					// MediaPlayer gives the duration in milliseconds, which is the unit that
					// initWidthByMax and the time text expect.
					max = mp.getDuration();
					progress = 0;
					startPlay();
					if (onPlayStateListener != null) {
						onPlayStateListener.onPlay();
					}
				}
			});

		}
	}

	/**
	 * Restores a playing state from a bean: sets max and url, resizes, and starts the polling loop
	 * without calling AudioHelper, so progress comes from whatever it is already playing.
	 */
	public void syncPlayState(PlayVoiceBean bean) {
		this.max = bean.getMaxTime();
		setUrl(bean.getPlayUrl());
		initWidthByMax();
		startPlay();
	}

	public void setBgColor(int bg) {
		this.voiceBg = bg;
	}

	public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
		this.onPlayStateListener = onPlayStateListener;
	}

	/**
	 * Reads ChatPlayBtn_left and returns false when the attribute is absent.
	 */
	public boolean getLeftFromAttrs(Context context, AttributeSet attrs) {
		boolean isLeft = false;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatPlayBtn);
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.ChatPlayBtn_left) {
				isLeft = a.getBoolean(attr, true);
			}
		}
		a.recycle();
		return isLeft;
	}

	public void startPlay() {
		isPlay = true;
		myHandler.sendEmptyMessage(0);
	}

	public void stopPlay() {
		progress = 0;
		isPlay = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Cached here because every draw helper sizes itself from these two values.
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

	}

	/**
	 * Needs layout params to be present already. Up to 5000 ms keeps defaultWidth; beyond that,
	 * each full extra second adds 5%, capped at 2x. For example, max 15000 gives mod 10 and width
	 * 1.5x, and max 30000 gives 2.25x, which is clamped to 2x.
	 */
	private void initWidthByMax() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = defaultWidth;
		if (max > 5000) {
			// 5s为一个长度
			int mod = (int) ((max - 5000) / 1000);
			if (mod > 0) {
				layoutParams.width = (int) (defaultWidth * (1.0f + mod / 20f));
			}
			if (layoutParams.width > defaultWidth * 2) {
				layoutParams.width = defaultWidth * 2;
			}
		}
		setLayoutParams(layoutParams);
	}

	public void setMax(int max) {
		this.max = max;
		initWidthByMax();
		invalidate();
	}

	public float getMax() {
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip must come first so that every later paint is confined to the rounded shape, and
		// the background must precede the overlay that covers it.
		drawClip(canvas);
		drawBg(canvas);
		drawPro(canvas);
		drawPlatButton(canvas);
		drawLine(canvas);
		drawTimeRect(canvas);
		if (isPlay) {
			// Re-posts the poll only while playing, which keeps the handler and the draws
			// alternating about every 100 ms.
			myHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void drawTimeRect(Canvas canvas) {
		// The pill is measuredHeight wide and 2*radius2 tall, inset from the right by the same
		// amount that the button circle is inset from the left.
		float paddingRight = measuredHeight / 2 - radius2;
		float top = (measuredHeight - radius2 * 2) / 2;
		float bottom = top + radius2 * 2;
		float left = measuredWidth - paddingRight - measuredHeight;
		float right = measuredWidth - paddingRight;
		mPaint.setColor(colorLine);
		mPaint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rectF, measuredHeight / 2, measuredHeight / 2, mPaint);

		mPaint.setTextSize(textSize);
		mPaint.setColor(colorText);
		mPaint.setStyle(Paint.Style.FILL);

		String text = null;
		if (isPlay) {
			// 播放中文字透明度闪烁
			text = Utils.fromMMss((int) progress);
			changeTextAlpha(mPaint);
		} else {
			mPaint.setAlpha(255);
			// Idle shows the duration rounded up to whole seconds: max 3200 gives ceil(3.2)=4, so
			// 4000 goes to fromMMss.
			text = Utils.fromMMss((int) (Math.ceil(max * 1.0f / 1000) * 1000));
		}
		Rect bounds = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		float textWidth = bounds.width(), textHeight = bounds.height();
		float rHeight = bottom - top;
		// Places the baseline so the text bounds are centred vertically in the pill.
		float y = bottom - ((rHeight - textHeight) / 2);
		canvas.drawText(text, left + (measuredHeight - textWidth) / 2, y, mPaint);

	}

	private void drawLine(Canvas canvas) {
		float paddingLeft = measuredHeight / 2 - radius2;
		float paddingRight = measuredHeight / 2 - radius2;

		float strokeWidth = getResources().getDimension(R.dimen.dp1);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(colorLine);
		// Starts at the circle's right edge (centre measuredHeight/2 plus radius2) and stops at
		// the pill's left edge.
		float startX = paddingLeft + radius2 * 2;
		float startY = measuredHeight / 2;
		float stopX = measuredWidth - paddingRight - measuredHeight;
		float stopY = measuredHeight / 2;
		canvas.drawLine(startX, startY, stopX, stopY, mPaint);
	}

	private void drawPlatButton(Canvas canvas) {
		float left = measuredHeight / 2;
		float top = measuredHeight / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(colorLine);

		canvas.drawCircle(left, top, radius2, mPaint);

		mPaint.setColor(colorText);
		mPaint.setStyle(Paint.Style.FILL);
		// The icon fills a square with side radius2, centred on the circle, from centre-ro to
		// centre+ro.
		float ro = radius2 / 2;
		if (isPlay) {
			// 停止
			float iLeft = left - radius2;
			float iTop = top - radius2;

			RectF rectF = new RectF(iLeft + ro, iTop + ro, iLeft + ro * 3, iTop + ro * 3);
			canvas.drawRect(rectF, mPaint);
		} else {
			// start 三角
			float iLeft = left - radius2;
			float iTop = top - radius2;
			Path path = new Path();
			// The triangle points right, with its tip at the circle's vertical centre.
			path.moveTo(iLeft + ro, iTop + ro);
			path.lineTo(iLeft + ro * 3, iTop + ro * 2);
			path.lineTo(iLeft + ro, iTop + ro * 3);
			path.close();
			canvas.drawPath(path, mPaint);
		}
	}

	private void drawPro(Canvas canvas) {
		mPaint.setColor(voicePro);
		mPaint.setStyle(Paint.Style.FILL);
		// setAlpha after setColor overrides the colour's alpha, making the overlay about 10%
		// opaque; the alpha is reset after drawing because mPaint is shared.
		mPaint.setAlpha(25);
		// The fraction of the width covered: progress 2500 with max 10000 covers the left quarter.
		float p = progress / max;
		float l = measuredWidth * (p);
		float t = 0;
		float r;
		float b;
		r = l;
		b = measuredHeight;
		RectF rectF = new RectF(t, 0, r, b);
		canvas.drawRect(rectF, mPaint);
		mPaint.setAlpha(255);
	}

	private void drawBg(Canvas canvas) {
		float l = 0;
		float t = 0;
		float r;
		float b;
		r = measuredWidth;
		b = measuredHeight;
		RectF rectF = new RectF(l, t, r, b);
		mPaint.setColor(voiceBg);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rectF, mPaint);
	}

	public int getBgColor() {
		return voiceBg;
	}

	/**
	 * A value of -1 means half the view height; drawClip stores that replacement back in the
	 * field, so it uses the height at the first draw.
	 */
	public void setRounds(float leftTop, float rightTop, float rightBottom, float leftBottom) {
		this.leftTop = leftTop;
		this.rightTop = rightTop;
		this.rightBottom = rightBottom;
		this.leftBottom = leftBottom;
	}

	public float getLeftTop() {
		return leftTop;
	}

	public float getRightTop() {
		return rightTop;
	}

	public float getRightBottom() {
		return rightBottom;
	}

	public float getLeftBottom() {
		return leftBottom;
	}

	private void drawClip(Canvas canvas) {
		if (leftTop == -1f) {
			leftTop = getHeight() / 2;
		}
		if (rightTop == -1f) {
			rightTop = getHeight() / 2;
		}
		if (rightBottom == -1f) {
			rightBottom = getHeight() / 2;
		}
		if (leftBottom == -1f) {
			leftBottom = getHeight() / 2;
		}

		// Path.addRoundRect takes x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left.
		roundArray[0] = leftTop;
		roundArray[1] = leftTop;
		roundArray[2] = rightTop;
		roundArray[3] = rightTop;
		roundArray[4] = rightBottom;
		roundArray[5] = rightBottom;
		roundArray[6] = leftBottom;
		roundArray[7] = leftBottom;

		RectF r = new RectF(0, 0, getWidth(), getHeight());
		clipPath = new Path();
		clipPath.addRoundRect(r, roundArray, Path.Direction.CCW);
		canvas.clipPath(clipPath);
	}

	/**
	 * Called once per draw while playing; going from 255 down to 0 takes 26 steps, about 2.6 s at
	 * the 100 ms poll.
	 */
	private void changeTextAlpha(Paint paint) {
		if (flag) {
			currAlpha += 10;
			if (currAlpha >= 255) {
				currAlpha = 255;
				flag = false;

			}
		} else {
			currAlpha -= 10;
			if (currAlpha <= 0) {
				currAlpha = 0;
				flag = true;

			}
		}
		paint.setAlpha(currAlpha);
	}

	/**
	 * onPlay fires after preparation and onFinish from the playAudio Runnable.
	 */
	public interface OnPlayStateListener {
		void onPlay();

		void onFinish();
	}
}
