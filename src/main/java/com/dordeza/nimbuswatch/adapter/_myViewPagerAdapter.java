/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem attaches the view for a
 * position and returns the view itself as the page key, isViewFromObject matches by identity, and
 * destroyItem detaches it again.
 */
package com.dordeza.nimbuswatch.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed list of already inflated pages (the welcome screens).
 */
public class _myViewPagerAdapter extends PagerAdapter {
	private final ArrayList<View> mViewList;

	public _myViewPagerAdapter(ArrayList<View> viewList) {
		// The list is kept by reference; its size is the page count.
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
