/*
 * Shows the about screen. The return button finishes the activity, and the version label is filled
 * from the installed package's versionName with a "V" in front, so versionName 2.1 reads "V2.1".
 */
package com.drarano.android.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;

/**
 * 设置-关于：应用名称与当前版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.setting_about_btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup fails, the label keeps whatever text the layout gives it.
		try {
			PackageInfo pginfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			((TextView) findViewById(R.id.setting_about_tv_number)).setText("V" + pginfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
