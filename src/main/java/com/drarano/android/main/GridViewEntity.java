package com.drarano.android.main;

/**
 * 主界面功能格子: 图标与标题
 */
public class GridViewEntity {
	private int imgId;
	private String title;

	public GridViewEntity(int imgId, String title) {
		this.imgId = imgId;
		this.title = title;
	}

	public int getImgId() {
		return imgId;
	}

	public String getTitle() {
		return title;
	}
}
