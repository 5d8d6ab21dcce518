/*
 * Fills one page of the emoji panel grid. The constructor copies the app's face map values into an
 * array, getItem maps a grid cell to that array through the page number, and getView draws a face,
 * the delete key in the last cell, or nothing. The page number picks which slice of the array this
 * adapter shows.
 */
package com.drarano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;

import java.util.Map;

/**
 * 表情面板的一页：FACE_NUM个表情格（第page页的表情，超出表情数的格为空）加最后一格删除键。
 */
public class FaceAdapter extends BaseAdapter {

	private Context mContext;
	private int page;
	private Object[] faces;

	public FaceAdapter(Context context, int page) {
		this.mContext = context;
		this.page = page;
		Map<String, Integer> faceMap = EduSunApp.getInstance().getFaceMap();
		// A missing face map leaves the array empty, so every cell except the delete key is blank.
		// Faces follow the map's value iteration order.
		faces = faceMap == null ? new Object[0] : faceMap.values().toArray();
	}

	@Override
	public int getCount() {
		return EduSunApp.FACE_NUM + 1;
	}

	/**
	 * 表情图片id；删除键和空格为null
	 */
	@Override
	public Object getItem(int position) {
		// Cells are counted from the page's start. With FACE_NUM 20, page 2 cell 5 reads
		// faces[45]. The delete cell (position FACE_NUM) and indexes past the array give null.
		int index = page * EduSunApp.FACE_NUM + position;
		return position < EduSunApp.FACE_NUM && index < faces.length ? faces[index] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.face_view, parent, false);
		}
		if (position == EduSunApp.FACE_NUM) {
			img.setImageResource(R.drawable.emotion_del_normal);
		} else if (getItem(position) != null) {
			img.setImageResource((Integer) getItem(position));
		} else {
			// Clears a recycled view that may still show an earlier face.
			img.setImageDrawable(null);
		}
		return img;
	}
}
