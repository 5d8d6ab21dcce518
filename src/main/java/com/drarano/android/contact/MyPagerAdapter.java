/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as the page key.
 */
package com.drarano.android.contact;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a ViewPager, one view each.
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> listViews;

	public MyPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// A View can have only one parent and addView throws if it still has one, so a page left
		// attached elsewhere is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
