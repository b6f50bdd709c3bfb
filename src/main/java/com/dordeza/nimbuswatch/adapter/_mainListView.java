/*
 * Gives ListView an elastic header and footer driven by raw touch moves. At the top of the list,
 * ACTION_MOVE grows the header; at the end it grows the footer's bottom margin; both move by the
 * finger distance divided by OFFSET_RADIO. On release, a header pulled past its content height
 * starts a refresh and a footer pulled past PULL_LOAD_MORE_DELTA starts a load, each reported
 * through IXListViewListener. Both then animate back through mScroller, and computeScroll applies
 * each frame. mPullRefreshing and mPullLoading stay set until the owner calls stopRefresh or
 * stopLoadMore, and block a second event of the same kind meanwhile.
 */
package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;

/**
 * ListView with pull-down refresh and pull-up (or footer tap) load-more. The header sits at
 * position 0, so list positions run one ahead of the adapter's items.
 */
public class _mainListView extends ListView {
	private Scroller mScroller;
	private _listview_HeaderAdapter mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	private _listview_FooterAdapter mFooterView;
	/**
	 * -1 means no gesture is in progress; a gesture whose DOWN never reached this view still gets
	 * its start point from its first event.
	 */
	private float mLastY = -1;
	/**
	 * Tells computeScroll which view the running scroller animation resizes.
	 */
	private int mScrollBack;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	/**
	 * Load-more is off until setPullLoadEnable(true), while pull refresh is on by default.
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private IXListViewListener mListViewListener;
	private _fieldValueAdapter myAdapter;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin in pixels beyond which releasing starts a load.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this, damping the pull: a 90 px drag grows the header by 50
	 * px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		public void onRefreshEvent();

		public void onLoadMoreEvent();
	}

	public _mainListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public _mainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public _mainListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new _listview_HeaderAdapter(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.rl_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, so it occupies position 0 ahead of every adapter item.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new _listview_FooterAdapter(context);
		// Tapping the footer starts a load just like pulling it; startLoadMore ignores the tap
		// while a load runs or load-more is off.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Kept unwrapped: getAdapter() returns the header/footer wrapper.
		myAdapter = (adapter instanceof _fieldValueAdapter) ? (_fieldValueAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	public _fieldValueAdapter getMyAdapter() {
		return myAdapter;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden. The header can still be pulled open, but with refresh off it
		// never changes state or fires an event.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling also forgets a running load, so a later stopLoadMore does nothing. show(false)
		// hides both arrow and progress.
		if (!enable) {
			mPullLoading = false;
		}
		mFooterView.show(enable);
	}

	public void setNoDataState(boolean noData) {
		mFooterView.setNoData(noData);
	}

	public void stopRefresh() {
		// Guarded, so a call while no refresh runs does nothing. mPullRefreshing is cleared before
		// resetHeaderHeight, which therefore collapses the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(0);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// One load at a time: a second pull or tap while loading is ignored until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(2);
		if (mListViewListener != null) {
			mListViewListener.onLoadMoreEvent();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The step is added to the current height; setVisiableHeight clamps at 0, so pushing back
		// up closes the header without going negative.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The threshold is the content's measured height; pulled beyond it, state 1 flips the
			// arrow to "release to refresh".
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewContent.getHeight() ? 1 : 0);
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when pulling up because onTouchEvent negates deltaY. For example, a
		// margin of 40 plus an 18 px step gives 58, which is above PULL_LOAD_MORE_DELTA, so the
		// state becomes 1.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Nothing to animate when the header is already closed, or when a refresh runs and the
		// header is no taller than its content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewContent.getHeight())) {
			return;
		}
		// While refreshing the header stays open at its content height, otherwise it collapses.
		int finalHeight = mPullRefreshing ? mHeaderViewContent.getHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height by finalHeight - height, e.g. from 180 to 0 when idle,
		// or from 180 to a 120 px content height while refreshing.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the start point when the gesture's DOWN did not reach this view.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority. At the top, a pull down, or any move while the header is
			// open, resizes the header, so pushing back up shrinks it. Otherwise, at the last row,
			// the footer takes upward pulls and any move while its margin is open.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL end the gesture.
			mLastY = -1;
			// On release, a header pulled beyond its content height fires onRefreshEvent once.
			// Either way the header then animates back: to content height while refreshing,
			// otherwise closed.
			if (getFirstVisiblePosition() == 0 && mHeaderView.getVisiableHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewContent.getHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefreshEvent();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				// Releasing with more than PULL_LOAD_MORE_DELTA of margin loads, and the margin
				// always springs back to 0.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the
		// postInvalidate loop.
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
}
