/*
 * Handles a tap on one download row through that row's map: a finished file is opened by its
 * "path", otherwise the tap toggles the download for the row's "url" between paused and restarted
 * and swaps the play icon to match.
 */
package com.drarano.android.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drarano.android.R;

import java.util.Map;

/**
 *  下载文件的点击事件
 * 
 */
public class MyDownloadFileClickListener implements View.OnClickListener {
	private Context context = null;
	private Map<String, Object> map = null;
	private ImageView playImg = null;

	public MyDownloadFileClickListener(Context context,
			Map<String, Object> map) {
		this.context = context;
		this.map = map;
	}

	public MyDownloadFileClickListener(Context context,
			Map<String, Object> map, ImageView playImg) {
		this.context = context;
		this.map = map;
		this.playImg = playImg;
	}

	@Override
	public void onClick(View view) {
		try {
			// Any exception here, including a failed cast or unboxing of a map value, is caught
			// and printed, so the tap simply does nothing more.
			if ((Boolean) map.get("isDown")) {
				IntentBuilder.viewFile(context, (String) map.get("path"));
			} else {
				if ((Boolean) map.get("isPaused")) {
					FileLoad.restartDownload((String)map.get("url"));
					// Writing the new state back into the row map makes the next tap take the
					// opposite branch.
					map.put("isPaused", false);
					playImg.setImageResource(R.drawable.f_icon_pause_style);
				} else {
					FileLoad.pauseDownload((String)map.get("url"));
					map.put("isPaused", true);
					playImg.setImageResource(R.drawable.f_icon_down_style);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
