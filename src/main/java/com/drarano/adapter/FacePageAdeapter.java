/*
 * Feeds a ViewPager from a list of prebuilt page views. Each view is both what gets added to the
 * pager and the key returned for it, so isViewFromObject compares by identity.
 */
package com.drarano.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情（及加号菜单）的分页：每页一个给定的View。
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> mPages;

	public FacePageAdeapter(List<View> pages) {
		this.mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// Adds the view as it is. It must not still have a parent, or addView throws.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
