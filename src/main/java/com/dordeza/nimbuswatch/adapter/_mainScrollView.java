/*
 * Adds pull-to-refresh to a ScrollView. On layout it inserts a header view as the first child of
 * its single content ViewGroup. Finger moves at the top grow the header's visible height, damped
 * by OFFSET_RADIO. Release either starts a refresh, calling the listener and settling the header
 * at its content height, or animates the header back to zero. The Scroller animation is applied
 * frame by frame in computeScroll, and mPullRefreshing stays set until a caller invokes
 * stopRefresh, which collapses the header.
 */
package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;

import java.util.Calendar;

public class _mainScrollView extends ScrollView {
	private Scroller mScroller;
	private _listview_HeaderAdapter mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	private _listview_FooterAdapter mFooterView;
	private int mHeaderViewHeight; // height of the header content
	private int mTotalItemCount;
	/**
	 * Raw screen Y of the previous touch event, or -1 between gestures; each ACTION_MOVE measures
	 * its delta from here.
	 */
	private float mLastMotionY = -1;
	/**
	 * Chooses what computeScroll animates: SCROLLBACK_HEADER drives the header's visible height,
	 * and any other value drives the footer's bottom margin.
	 */
	private int mScrollBack;
	private boolean mPullLoading;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static int PULL_LOAD_MORE_DELTA = 40;
	private final static float OFFSET_RADIO = 1.8f; // damping of the pull distance
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad;
	private boolean mIsFooterReady = false;
	private IXScrollViewListener mScrollViewListener;
	private Adapter myAdapter;
	private LinearLayout lnl_rootView;
	public interface IXScrollViewListener {
		public void onRefreshEvent();
	}

	public _mainScrollView(Context context) {
		super(context);
		initWithContext(context);

	}

	public _mainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public _mainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		lnl_rootView = new LinearLayout(context);
		lnl_rootView.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mHeaderView = new _listview_HeaderAdapter(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.rl_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);

		mFooterView = new _listview_FooterAdapter(context);

		// init header height
		mHeaderView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Threshold for starting a refresh. Until this listener runs the field is
						// 0, so any visible header height counts as past it.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						_mainScrollView.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		ViewGroup mainView = (ViewGroup) getChildAt(0);

		if (getChildAt(0) != null) {
			// onLayout runs on every layout pass, so this check keeps the header from being
			// inserted more than once.
			if (mainView.getChildAt(0) != mHeaderView) {
				mainView.addView(mHeaderView, 0);// insert the header above the content
			}
		}

	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		// Only the header content's visibility changes here; pulls still grow the header's height,
		// but release never starts a refresh and the header animates back to zero.
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderViewContent.setVisibility(View.INVISIBLE);

		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the flag before resetHeaderHeight makes the reset animate the header all the way to
	 * 0 instead of holding it at its content height.
	 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}

	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/**
	 * Adds the damped delta to the current visible height, then shows state 1 past the content
	 * height and state 0 below it. For example, 50 visible plus 18 with a content height of 60
	 * gives 68, so state 1. The state is left alone while refreshing.
	 */
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());

		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头

			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				// Past the content height, releasing starts a refresh.
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}

	}

	/**
	 * Animates the header from its current height to 0, or to mHeaderViewHeight while refreshing.
	 * For example, refreshing at 90 with content height 60 scrolls by -30 over 400 ms, while a
	 * refreshing header already at or below 60 is left as is.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN is forwarded so mLastMotionY is recorded even when a child consumes the down event
		// and this view's onTouchEvent never sees it.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchEvent(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates keep the delta independent of the view's own scroll offset.
			final float deltaY = ev.getRawY() - mLastMotionY;
			mLastMotionY = ev.getRawY();
			if (getScrollY() == 0 // at the top, header's
									// showing or pull down.
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0))
			{
				Log.d("motion", mHeaderView.getVisiableHeight() + "," + deltaY);

				// Damping: a 90 px finger move grows the header by 90 / 1.8 = 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getScrollY() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0))
			{
				// pulling up at the bottom is not handled
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL end the gesture.
			mLastMotionY = -1; // reset

			// Runs only at the top or while the header is still showing, so a release in the
			// middle of the content leaves the header alone.
			if (getScrollY() == 0 || mHeaderView.getVisiableHeight() > 0) {

				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView
							.setState(2);
					if (mScrollViewListener != null) {
						// The refresh time text is updated only when a listener is registered.
						setRefreshTime(Calendar.getInstance().getTime() + "");
						mScrollViewListener.onRefreshEvent();
					}
				}
				// Called after mPullRefreshing is set, so a refresh settles the header at its
				// content height instead of collapsing it.
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);

	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs; postInvalidate schedules the
		// next frame, which calls back here.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	public void setXScrollViewListener(IXScrollViewListener l) {
		mScrollViewListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}
}
