package com.drarano.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.drarano.android.R;
import com.drarano.android.contact.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的导航界面，最后一页进入登录界面
 */
public class Viewpager extends BaseActivity {

	private static final int[] PAGES = { R.layout.view1, R.layout.view2, R.layout.view3, R.layout.view4, R.layout.view5 };
	private static final int[] DOTS = { R.id.page0, R.id.page1, R.id.page2, R.id.page3 };
	private View pageNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		pageNow = findViewById(R.id.page_now);
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			views.add(inflater.inflate(PAGES[i], null));
		}
		views.get(PAGES.length - 1).findViewById(R.id.startText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Viewpager.this, LoginActivity.class));
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 圆点对应前四页，最后一页只显示开始按钮
				View dots = (View) pageNow.getParent();
				dots.setVisibility(position < DOTS.length ? View.VISIBLE : View.INVISIBLE);
				if (position < DOTS.length) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pageNow.getLayoutParams();
					lp.leftMargin = findViewById(DOTS[position]).getLeft();
					pageNow.setLayoutParams(lp);
				}
			}
		});
	}
}
