/*
 * Hosts a two-page file picker: a ViewPager with an SD card browser fragment and a download folder
 * fragment, plus two tab headers whose underline and text color follow the selected page. onCreate
 * must run initView before initData, because initView creates the empty fragment list and the
 * adapter that initData then fills and notifies. initData also sets static FileView state: the
 * current page, and the path type taken from the "type" intent extra. Back actions are first
 * offered to the page-0 fragment through FileViewBackListener, and the screen closes only when
 * that fragment reports it did not handle them.
 */
package com.drarano.android.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;

import java.util.ArrayList;
import java.util.List;

public class FileExplorerTabActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager = null;
    private TabsAdapter tabsAdapter = null;
    /**
     * This is the same list object the adapter reads, so fragments added later become pages after
     * notifyDataSetChanged; index 0 is the SD card fragment and index 1 the download fragment.
     */
    private List<Fragment> tabsList = null;
    
    private Button backBtn = null;
    private TextView titleTv = null;
    private RelativeLayout tab1 = null;
    private RelativeLayout tab2 = null;
    private TextView tv1 = null;
    private TextView tv2 = null;
    private View line1 = null;
    private View line2 = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer_tab);
        
        initView ();
        initData ();
    }
    
    public void initView () {
        viewPager = (ViewPager)findViewById(R.id.file_pager);
        tabsList = new ArrayList<Fragment>();
        
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), tabsList);
        viewPager.setAdapter(tabsAdapter);
        
        backBtn = (Button)findViewById(R.id.file_back_btn);
        titleTv = (TextView)findViewById(R.id.file_title);
        tab1 = (RelativeLayout)findViewById(R.id.file_tab1);
        tab2 = (RelativeLayout)findViewById(R.id.file_tab2);
        tv1 = (TextView) findViewById(R.id.file_tab1_tv);
        tv2 = (TextView) findViewById (R.id.file_tab2_tv);
        line1 = findViewById(R.id.file_line1);
        line2 = findViewById(R.id.file_line2);
        titleTv.setText(getString(R.string.select_file));
        tv1.setText(getString(R.string.sdcard));
        tv2.setText(getString(R.string.my_download));
        // Marks tab 1 as selected at start, since onPageSelected is not called for the initial
        // page.
        line1.setBackgroundResource(R.color.green);
        
        backBtn.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        
        viewPager.setOnPageChangeListener(this);
    }
    
    public void initData () {
        Fragment sdFragment = SDFileViewFragment.newInstance();
        Fragment myFragment = MyDownloadFragment.newInstance();
        tabsList.add(sdFragment);
        tabsList.add(myFragment);
        // Needed because the fragments are added after setAdapter; without it the pager keeps its
        // empty count.
        tabsAdapter.notifyDataSetChanged();
        
        FileView.setCurrentPage(0);
        // The extra is null when the launching intent did not set "type".
        FileView.setPathType(getIntent().getStringExtra("type"));
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// Only page 0 gets a chance to handle back, and its fragment must implement
    	// FileViewBackListener or the cast throws. On page 1 the default back behaviour runs
    	// directly.
    	if (viewPager.getCurrentItem() == 0) {
    		FileViewBackListener listener = (FileViewBackListener)tabsAdapter.getItem(viewPager.getCurrentItem());
    		
    		// onBack returning false means the fragment did not use the event, so the activity
    		// falls back to closing.
    		if (!listener.onBack()) {
    			super.onBackPressed();
    		}
    	} else {
    		super.onBackPressed();
    	}
    }

	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_back_btn:
            	// Follows the same rule as onBackPressed, but closes with finish() instead of the
            	// default back handling.
            	if (viewPager.getCurrentItem() == 0) {
            		FileViewBackListener listener = (FileViewBackListener)tabsAdapter.getItem(viewPager.getCurrentItem());
            		
            		if (!listener.onBack()) {
            			finish();
            		}
            	} else {
            		finish();
            	}
                break;
            case R.id.file_tab1:
                // Changing the page triggers onPageSelected, which updates the tab highlight.
                viewPager.setCurrentItem(0);
                break;
            case R.id.file_tab2:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
    
    /**
     * Serves pages straight from a caller-owned list. The one-argument constructor leaves that
     * list null, and only the two-argument form is used in this activity.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;
        
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /* (non-Javadoc)
         * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
         */
        @Override
        public Fragment getItem(int position) {
            // The base class calls this only when it holds no fragment for the position, while
            // onBackPressed calls it directly; either way the same instance from the list comes
            // back.
            return fragments.get(position);
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return fragments.size();
        }
        
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the green underline and text, and the other tab gets the gray
        // underline and dark text; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                line1.setBackgroundResource(R.color.green);
                line2.setBackgroundResource(R.color.gray_e1);

                tv1.setTextColor(getResources().getColor(R.color.green));
                tv2.setTextColor(getResources().getColor(R.color.sco_inf_212324));
                break;
            case 1:
                line2.setBackgroundResource(R.color.green);
                line1.setBackgroundResource(R.color.gray_e1);
                
                tv1.setTextColor(getResources().getColor(R.color.sco_inf_212324));
                tv2.setTextColor(getResources().getColor(R.color.green));
                break;
            default:
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
