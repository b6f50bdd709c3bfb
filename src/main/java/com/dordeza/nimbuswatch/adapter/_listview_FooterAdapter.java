package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;

/**
 * Load-more footer of _mainListView. Pulling up at the end raises its bottom margin; the state is
 * 0 = normal, 1 = ready to load on release, 2 = loading. It can also show the no-data text.
 */
public class _listview_FooterAdapter extends LinearLayout {
	private final View mContent;
	private final View mArrow;
	private final View mProgress;
	private final TextView mHint;

	public _listview_FooterAdapter(Context context) {
		super(context);
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = findViewById(R.id.listview_footer_content);
		mArrow = findViewById(R.id.listview_footer_arrow);
		mProgress = findViewById(R.id.listview_footer_progress);
		mHint = (TextView) findViewById(R.id.listview_footer_hint);
		mHint.setText(R.string.alert_getnodataerror);
	}

	public void setState(int state) {
		mArrow.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		mArrow.setRotation(state == 1 ? 180 : 0);
	}

	public void setBottomMargin(int height) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = Math.max(height, 0);
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	/** Shows or hides the load-more row (arrow or progress). */
	public void show(boolean show) {
		mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(View.GONE);
	}

	/** Shows or hides the no-data text. */
	public void setNoData(boolean noData) {
		mHint.setVisibility(noData ? View.VISIBLE : View.GONE);
	}
}
