/*
 * Scatters avatar cards for a list of nearby users at random spots across square zones centred on
 * the view, and animates them in and out. setUserList captures the measured size, the avatar size
 * and a fresh Random, then layoutAvatars rebuilds the children. Each user gets an inflated card, a
 * zone chosen by list position, and a position from placeAvatar, which rerolls until the card
 * clears the zone's centre hole and the occupiedRange check. Cards pop in with delayed scale
 * animations and dismissAvatars plays the reverse; both animation paths and placeAvatar draw from
 * the Random that setUserList creates.
 */
package com.talsavan.telvara.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.proto.api.message.ApiMessages.NearbyScan.NearbyResult.NearbyUser;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.OutRange;
import com.talsavan.telvara.model.Range;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarView extends RelativeLayout{

	/**
	 * Cards built by the latest layoutAvatars call; null until the first call, which
	 * dismissAvatars treats as nothing to hide.
	 */
	private List<View> avatarViews;
	private Random random;

	public Context context;

	/**
	 * Whole-view box that receives each accepted position through addChildRange and is queried
	 * through isRangeCover during placement; recreated on every layout.
	 */
	private OutRange occupiedRange;
	/**
	 * Placement zones, all centred on the view: innerRing spans half the width, middleRing eight
	 * tenths with a three-tenths hole, and outerRing the whole view with a half-width hole.
	 */
	private OutRange innerRing;
	private OutRange middleRing;
	private OutRange outerRing;

	private int viewWidth;
	private int viewHeight;
	private int avatarWidth;
	private int avatarHeight;

	private UserInitFinishListener initFinishListener;

	public RadarView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	public RadarView(Context context)
	{
		super(context);
		this.context = context;
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}


	/**
	 * Clears the old children and rebuilds the zones from the measured size before placing cards,
	 * so a second call replaces the previous set instead of adding to it.
	 */
	private void layoutAvatars(final List<NearbyUser> users){
		removeAllViews();
		avatarViews = new ArrayList<>();

		occupiedRange = new OutRange();
		occupiedRange.setWidth(viewWidth);
		occupiedRange.setHeight(viewHeight);
		occupiedRange.setX(0);
		occupiedRange.setY(0);
		// d is a tenth of the width and every zone size derives from it. With viewWidth 1000, d is
		// 100, so innerRing is a 500 square at x 250, middleRing is 800 with a 300 hole, and
		// outerRing is the full view with a 500 hole. Sizes use the width only, so the inner zones
		// stay square even when the view is not.
		int d = viewWidth/10;
		innerRing = new OutRange();
		innerRing.setWidth(5*d);
		innerRing.setHeight(5*d);
		innerRing.setX(viewWidth/2-(innerRing.getWidth()/2));
		innerRing.setY(viewHeight/2-(innerRing.getHeight()/2));
		middleRing = new OutRange();
		middleRing.setWidth(8*d);
		middleRing.setHeight(8*d);
		middleRing.setX(viewWidth/2-(middleRing.getWidth()/2));
		middleRing.setY(viewHeight/2-(middleRing.getHeight()/2));
		middleRing.setInnerRangeWidth(3*d);
		middleRing.setInnerRangeHeight(3*d);
		outerRing =  new OutRange();
		outerRing.setWidth(viewWidth);
		outerRing.setHeight(viewHeight);
		outerRing.setX(0);
		outerRing.setY(0);
		outerRing.setInnerRangeWidth(5*d);
		outerRing.setInnerRangeHeight(5*d);

		for(int i = 0; i < users.size(); ++i)
		{
			final NearbyUser user = users.get(i);
			// A null user or one without userInfo ends the loop, so the users after it get no
			// card.
			if (user==null || user.userInfo==null) break;
			final View v = inflate(context, R.layout.radar_user_avatar, null);
			TextView name = (TextView) v.findViewById(R.id.tv_name);
			ImageView avatar = (ImageView)v.findViewById(R.id.iv_avatar);
			ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getThumbImageUrl(user.userInfo.avatar),avatar,MediaConstants.defaultAvatarRes);

			name.setText(user.userInfo.nickName);
			v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.openProfileIfValid(context, user.userInfo.userId, 19, 0);
                }
            });

			final OutRange r;
			// Every card from index 4 on goes to outerRing, which covers the whole view apart from
			// its centre hole.
			if(i<2)
				r = innerRing; // first 2 avatars are rendered in innerRing
			else if(i>=2&&i<4)
				r = middleRing; // next 2 avatars are rendered in middleRing
			else
				r = outerRing;
			// The upper bounds subtract the card size so the whole card fits inside the zone box.
			// For example, innerRing at x 250 with width 500 and a 100-wide card gives x in
			// 250..649.
			Range randomRange = placeAvatar(r.getX(), r.getX()+r.getWidth()-avatarWidth,
					r.getY(), r.getY()+r.getHeight()-avatarHeight, r);
			v.setX(randomRange.getX());
			v.setY(randomRange.getY());
			avatarViews.add(v);
		}

		for(final View avatarView : avatarViews){
			// Pop-in: the scale goes from 0 to 1.2 over 300 ms after a random 500–999 ms delay,
			// then settles back to 1 over 80 ms, so the cards appear staggered.
			ValueAnimator v = ValueAnimator.ofFloat(0, 1.2f).setDuration(300);
			v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float scaleValue = (float) valueAnimator.getAnimatedValue();
					avatarView.setScaleX(scaleValue);
					avatarView.setScaleY(scaleValue);
				}
			});
			v.addListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					ValueAnimator v1 = ValueAnimator.ofFloat(1.2f, 1f).setDuration(80);
					v1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
							float scaleValue = (float) valueAnimator.getAnimatedValue();
							avatarView.setScaleX(scaleValue);
							avatarView.setScaleY(scaleValue);
						}
					});
					v1.start();
				}
			});
			v.setStartDelay(500+random.nextInt(500));
			v.start();
			// scaleX 0 hides the card during the start delay; the animator sets both axes once it
			// runs.
			avatarView.setScaleX(0);
			addView(avatarView);
		}

		// Called right after the cards are added, while their pop-in animations are still waiting
		// out their start delays.
		if(initFinishListener != null){
			initFinishListener.onInitFinish();
		}
	}

	/**
	 * Reverses the pop-in: each card grows to 1.2 over 80 ms after a 100–599 ms delay, then
	 * shrinks to 0 over 300 ms. Cards stay attached as children and are only scaled to zero.
	 */
	public void dismissAvatars(){
		if(avatarViews == null) return;
		for(final View avatarView : avatarViews){
			ValueAnimator v = ValueAnimator.ofFloat(1f, 1.2f).setDuration(80);
			v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float scaleValue = (float) valueAnimator.getAnimatedValue();
					avatarView.setScaleX(scaleValue);
					avatarView.setScaleY(scaleValue);
				}
			});
			v.addListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					ValueAnimator v1 = ValueAnimator.ofFloat(1.2f, 0f).setDuration(300);
					v1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
							float scaleValue = (float) valueAnimator.getAnimatedValue();
							avatarView.setScaleX(scaleValue);
							avatarView.setScaleY(scaleValue);
						}
					});
					v1.start();
				}
			});
			v.setStartDelay(100+random.nextInt(500));
			v.start();
		}
	}

	public void setOnUserInitFinishListener(UserInitFinishListener listener){
		this.initFinishListener = listener;
	}

	/**
	 * Needs a measured view, because the width and height come from getMeasuredWidth and
	 * getMeasuredHeight. With a zero size, the ranges placeAvatar passes to nextInt are not
	 * positive and it throws.
	 */
	public void setUserList(List<NearbyUser> users){
		this.viewWidth = this.getMeasuredWidth();
		this.viewHeight = this.getMeasuredHeight();
		this.random = new Random();
		this.avatarWidth = (int) getResources().getDimension(R.dimen.radar_user_width);
		this.avatarHeight = (int) getResources().getDimension(R.dimen.radar_user_height);
		layoutAvatars(users);
	}


	public interface UserInitFinishListener{
		void onInitFinish();
	}

	/**
	 * Calculate a random position for avatar within the given boundary
	 * @return position as a Range object
	 */
	public Range placeAvatar(int startX, int endX, int startY, int endY, OutRange outRange)
	{
		// nextInt(bound) returns 0..bound-1, so x lands in startX..endX-1, and endX must exceed
		// startX; the same holds for y.
		Range ap = new Range();
		int randomX = random.nextInt(endX-startX)+startX;
		int randomY = random.nextInt(endY-startY)+startY;
		ap.setX(randomX);
		ap.setY(randomY);
		ap.setWidth(avatarWidth);
		ap.setHeight(avatarHeight);

		// Rerolls up to 10000 times while the card overlaps the zone's hole or
		// occupiedRange.isRangeCover reports true. After the cap, the last roll is kept even if it
		// still conflicts.
		int times = 0;
		while (overlapsInnerRange(ap, outRange) || occupiedRange.isRangeCover(ap)) {
			ap.setX(random.nextInt(endX-startX)+startX);
			ap.setY(random.nextInt(endY-startY)+startY);

			++times;
			if(times>10000){
				break;
			}
		}
		// The accepted box is handed to occupiedRange, the same object whose isRangeCover check
		// gates later placements.
		occupiedRange.addChildRange(ap);
		return ap;
	}

	/**
	 * Check if a avatar is located in the inner rings without visible avatars. So that we can
	 * avoid that area randomly by checking position of each avatar.
	 */
	public boolean overlapsInnerRange(Range ap, OutRange outRange)
	{
		// The hole is centred on the view using the zone's inner size, and the test is an
		// open-interval box intersection. With viewWidth 1000 and an inner width of 300,
		// areaStartX is 350, so a 100-wide card conflicts on x when 250 < x < 650; cards that only
		// touch an edge pass.
		int areaStartX = (viewWidth-outRange.getInnerRangeWidth())/2;
		int areaStartY = (viewHeight-outRange.getInnerRangeHeight())/2;
		return ap.getX() > areaStartX-ap.getWidth()
				&& ap.getX() < areaStartX+outRange.getInnerRangeWidth()
				&& ap.getY() > areaStartY-ap.getHeight()
				&& ap.getY() < areaStartY+outRange.getInnerRangeHeight();
	}

}
