package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeza.nimbuswatch.R;

/**
 * Pull-to-refresh header of _mainListView and _mainScrollView. Its visible height follows the
 * finger; the state is 0 = normal, 1 = ready to refresh on release, 2 = refreshing.
 */
public class _listview_HeaderAdapter extends LinearLayout {
	private final LinearLayout mContainer;
	private final View mArrow;
	private final View mProgress;
	private int mState = 0;

	public _listview_HeaderAdapter(Context context) {
		super(context);
		// Starts collapsed: the container's height is the visible height.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mArrow = findViewById(R.id.listview_header_arrow);
		mProgress = findViewById(R.id.listview_header_progress);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mArrow.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		// The arrow points down while pulling and up once releasing would refresh.
		mArrow.setRotation(state == 1 ? 180 : 0);
		mState = state;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
}
