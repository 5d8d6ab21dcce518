package com.drarano.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator also receives the pager's page-change events itself.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void notifyDataSetChanged();
    /** Set a page change listener which will receive forwarded events. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
