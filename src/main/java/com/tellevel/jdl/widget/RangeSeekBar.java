/*
 * Draws a two-thumb range selector with three bands: a value bubble at the top, a tick ruler, and
 * a grey track with a blue segment between the thumbs, which sit below it. Two ThumbView children
 * take the drags, and each one's listener turns its center x into a value through
 * geneareThumbValue and reports both cached values to OnRangeChangeListener. onMeasure sets the
 * track limits from the thumb width. onLayout derives mPartWidth and places the thumbs, and onDraw
 * paints the bands and passes each thumb the other's center as a bound.
 */
package com.tellevel.jdl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tellevel.jdl.R;

public class RangeSeekBar extends ViewGroup {

	public static final int RULE_HEIGHT_DP = 20;
	/**
	 * Static and written by every constructor, so all instances share the last converted value.
	 */
	public static int RULE_HEIGHT_PX;

	public static final int LONGLINE_HEIGHT = 10;
	public static final int SHORTLINE_HEIGHT = 6;

	/**
	 * The ruler and the value mapping both start at this position; positions at or below it report
	 * their own value unchanged.
	 */
	private static final int PART_ITEM = 5;

	private int mMaxValue = 100;

	/**
	 * Labels for the long ticks. The tick at position i uses index (i - 5) / 10, so position 5
	 * shows 5 and position 95 shows 100.
	 */
	private int[] degs = { 5, 10, 15, 20, 25, 30, 35, 50, 70, 100 };

	private ThumbView mThumbLeft;
	private ThumbView mThumbRight;
	private int mLeftValue;
	private int mRightValue = mMaxValue;

	private int mRightLimit;
	private int mLeftLimit;
	private int proPaddingLeftAndRight;

	private int mProgressBarHeight;
	private int mDefaultWidth;
	private int mProBaseline;

	private Drawable mThumbDrawable;
	private Drawable mThumbPlaceDrawable;
	private int mThumbPlaceHeight;

	protected void drawRule(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(getResources().getColor(R.color.seek_bar_grey));
		paint.setTextSize(20);
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);
		// i runs over odd positions. The check below drops 97 and 99, leaving ticks 5, 7, ..., 95,
		// and 5, 15, ..., 95 are the long, labelled ones.
		for (int i = PART_ITEM; i <= mMaxValue; i+=2) {
			if (i < PART_ITEM || i > mMaxValue - PART_ITEM) {
				continue;
			}
			float degX = mLeftLimit + i * mPartWidth;
			int degStartY;
			int degEndY;
			if ((i - PART_ITEM) % 10 == 0) {
				// Each tick spans the track vertically. The label is drawn at the upper end,
				// degEndY.
				degStartY = mProBaseline
						 + DensityUtil.dip2px(getContext(), LONGLINE_HEIGHT) ;
				degEndY = mProBaseline
						 - DensityUtil.dip2px(getContext(), LONGLINE_HEIGHT)
						+ mProgressBarHeight;
				canvas.drawText(degs[(i - PART_ITEM) / 10]
						+ "", degX, degEndY, paint);
			} else {
				degStartY = mProBaseline
						 + DensityUtil.dip2px(getContext(), SHORTLINE_HEIGHT) ;
				degEndY = mProBaseline
						 - DensityUtil.dip2px(getContext(), SHORTLINE_HEIGHT)
						+ mProgressBarHeight;
			}
			
			canvas.drawLine(degX, degStartY, degX, degEndY, paint);
		}
	}

	protected void drawProgressBar(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(getResources().getColor(R.color.seek_bar_grey));
		// The grey rect spans the whole track between the limits; the blue rect spans only the
		// stretch between the two thumb centers.
		Rect rect = new Rect(mLeftLimit, mProBaseline, mRightLimit,
				mProBaseline + mProgressBarHeight);
		canvas.drawRect(rect, paint);

		paint.setColor(getResources().getColor(R.color.seek_bar_blue));
		Rect rect1 = new Rect(mThumbLeft.getCenterX(), mProBaseline,
				mThumbRight.getCenterX(), mProBaseline + mProgressBarHeight);
		canvas.drawRect(rect1, paint);
	}

	protected void drawRodPlaceValue(Canvas canvas, ThumbView thumbView) {
		int centerX = thumbView.getCenterX();
		int height = 0;
		Paint paint = new Paint();
		// The cast needs rod_place_icon to resolve to a BitmapDrawable; the bubble is drawn at the
		// top, centered on the thumb.
		BitmapDrawable bd = (BitmapDrawable) mThumbPlaceDrawable;

		canvas.drawBitmap(bd.getBitmap(), centerX - mThumbPlaceDrawable.getIntrinsicWidth()/2, height, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(30);
		int thumbValue = geneareThumbValue(thumbView);
		String thumbValueString = String.valueOf(thumbValue);
		// 101 is the value that geneareThumbValue returns past position 95, so it shows here as
		// "100+".
		if(thumbValue > 100){
			thumbValueString = "100+";
		}
		canvas.drawText(thumbValueString, centerX, mThumbDrawable
				.getIntrinsicHeight()/2, paint);
	}

	/**
	 * Maps the thumb's position on the track (0 to 100) to a value that matches the ruler labels.
	 * Multiplying before dividing keeps integer precision. For example, position 80 falls in the
	 * 75 to 85 band: (80 - 75) / 2 * 4 + 50 = 58.
	 */
	private int geneareThumbValue(ThumbView view) {
		int proValue = mMaxValue 
				* (view.getCenterX() - mLeftLimit)
				/ (mRightLimit - mLeftLimit);
		if(proValue > PART_ITEM){
			if(proValue <= 65) {
				proValue = (proValue - PART_ITEM)/2 + PART_ITEM;
			}else if (proValue <= 75){
				proValue = (proValue - 65)/2 * 3 + 35;
			}else if (proValue <= 85){
				proValue = (proValue - 75)/2 * 4 + 50;
			}else if (proValue <= 95){
				proValue = (proValue - 85)/2 * 6 + 70;
			}else{
				proValue = 101;
			}
		}
		return proValue;
	}

	private float mPartWidth;
	

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A ViewGroup with no background skips onDraw; giving it an empty background makes onDraw
		// run so the ruler and track are painted.
		setBackgroundDrawable(new BitmapDrawable());

		RULE_HEIGHT_PX = DensityUtil.dip2px(context, RULE_HEIGHT_DP);

		mProgressBarHeight = DensityUtil.dip2px(context, 4);
		mDefaultWidth = DensityUtil.getScreenWidth(context)
				- DensityUtil.dip2px(context, 24);

		mThumbDrawable = getResources().getDrawable(
				R.drawable.rod_handshank_buttens);

		mThumbPlaceDrawable = getResources().getDrawable(
				R.drawable.rod_place_icon);

		mThumbPlaceHeight = mThumbPlaceDrawable.getIntrinsicHeight();

		// Top of the track, below the bubble band and the ruler band.
		mProBaseline = RULE_HEIGHT_PX + mThumbPlaceHeight;

		mThumbLeft = new ThumbView(getContext());
		mThumbLeft.setRangeSeekBar(this);
		mThumbLeft.setImageDrawable(mThumbDrawable);

		mThumbRight = new ThumbView(getContext());
		mThumbRight.setRangeSeekBar(this);
		mThumbRight.setImageDrawable(mThumbDrawable);

		addView(mThumbLeft);
		addView(mThumbRight);

		// The position argument is ignored; each listener recomputes only its own thumb's value
		// and reports it with the other thumb's cached value. Until the right thumb first moves,
		// mRightValue stays at its initial 100.
		mThumbLeft.setOnThumbListener(new ThumbView.OnThumbListener() {

			@Override
			public void onThumbChange(int position) {
				mLeftValue = geneareThumbValue(mThumbLeft);
				if (mOnRangeChangeListener != null) {
					mOnRangeChangeListener.onRangeChange(mLeftValue,
							mRightValue);
				}
			}
		});
		mThumbRight.setOnThumbListener(new ThumbView.OnThumbListener() {

			@Override
			public void onThumbChange(int position) {
				mRightValue = geneareThumbValue(mThumbRight);
				if (mOnRangeChangeListener != null) {
					mOnRangeChangeListener.onRangeChange(mLeftValue,
							mRightValue);
				}
			}
		});

	}

	private OnRangeChangeListener mOnRangeChangeListener;

	public void setOnRangeChangeListener(OnRangeChangeListener listener) {
		this.mOnRangeChangeListener = listener;
	}

	public interface OnRangeChangeListener {
		void onRangeChange(int leftValue, int rightValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops scrolling parents from taking the drag gesture; returning true consumes every
		// touch that reaches this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Children are measured first so the thumb width is known. The limits are inset by half
		// that width so a thumb centered on a limit still fits inside the view.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = MeasureSpec.getSize(widthMeasureSpec);
		proPaddingLeftAndRight = mThumbLeft.getMeasuredWidth() / 2;
		mLeftLimit = proPaddingLeftAndRight;
		mRightLimit = mWidth - proPaddingLeftAndRight;
		setMeasuredDimension(mWidth, mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight + mThumbLeft.getMeasuredHeight());
	}
	
	

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRule(canvas);
		drawProgressBar(canvas);
		// Bounds are refreshed on each draw, so each thumb is limited by where the other one was
		// at the last draw.
		mThumbLeft.setLimit(mLeftLimit, mThumbRight.getCenterX());
		mThumbRight.setLimit(mThumbLeft.getCenterX(), mRightLimit);

		// Only one bubble is shown, and the left thumb wins if both report moving.
		if (mThumbLeft.isMoving()) {
			drawRodPlaceValue(canvas, mThumbLeft);
		} else if (mThumbRight.isMoving()) {
			drawRodPlaceValue(canvas, mThumbRight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// heightSum ends as the top of the thumb band: bubble band, ruler band, then track.
		int heightSum = 0;
		heightSum = heightSum + mThumbPlaceHeight;
		heightSum = heightSum + RULE_HEIGHT_PX;
		heightSum = heightSum + mProgressBarHeight;
		// Pixels per value unit. For example, a 500 px view with 40 px thumbs gives limits 20 and
		// 480 and 460 / 100 = 4.6, so the tick at position 15 sits at x 89.
		mPartWidth = (mRightLimit - mLeftLimit) / (float) mMaxValue;
		int leftCenterX = mThumbLeft.getCenterX();
		int rightCenterX = mThumbRight.getCenterX();
		// Both thumbs are laid out over the left edge, with their bottom 10 px above this view's
		// bottom; setCenterX then sets their horizontal place.
		mThumbLeft.layout(0, heightSum, mThumbLeft.getMeasuredWidth(), b - t - 10);
		mThumbRight.layout(0, heightSum, mThumbLeft.getMeasuredWidth(), b - t - 10);
		// The first layout pass places both thumbs at the track ends; later passes keep the
		// thumbs where they were.
		if (mLaidOut) {
			mThumbLeft.setCenterX(leftCenterX);
			mThumbRight.setCenterX(rightCenterX);
		} else {
			onLayoutPrepared();
			mLaidOut = true;
		}
	}

	/**
	 * Stays false until the first onLayout.
	 */
	private boolean mLaidOut;

	/**
	 * Puts the thumbs at the two track limits, which geneareThumbValue maps to 0 and 101.
	 */
	private void onLayoutPrepared() {
		mThumbLeft.setCenterX(mLeftLimit);
		mThumbRight.setCenterX(mRightLimit);
	}

}
