/*
 * A bottom popup whose content is chosen after construction. The constructor only keeps the click
 * listener and an inflater. setFlag then inflates one of three layouts, either six size buttons,
 * six colour buttons or two photo buttons, and wires every button to that one shared listener.
 * After that it applies the popup's size, focus, animation and background settings and a touch
 * handler to the new view. setFlag has to be called before the popup is shown, because there is no
 * content until then.
 */
package com.drarano.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarano.android.R;

public class WhiteBoardPopupWindow extends PopupWindow {


	private Button btn_take_photo,btn_pick_photo;//图片

    private ImageView btn_6,btn_5,btn_4,btn_3,btn_2,btn_1;// 6个粗细,圆点大小
    private ImageView btn_red,btn_green,btn_bule,btn_yello,btn_gray,btn_black;//6种颜色
    private View mMenuView;
    private LayoutInflater inflater;
    /**
     * All buttons in every layout share this one listener, so it has to tell them apart by view
     * id.
     */
    private View.OnClickListener mListen;
	
	@SuppressWarnings("deprecation")
	public WhiteBoardPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mListen = itemsOnClick;
		inflater  = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Flag 1 picks the size layout, 2 the colour layout and 3 the photo layout; any other value
	 * inflates nothing and keeps whatever mMenuView already holds.
	 */
	public void setFlag(int flag){
		if (flag == 1) {
			mMenuView = inflater.inflate(R.layout.whiteboardselecttext, null);	
			btn_6 = (ImageView) mMenuView.findViewById(R.id.btn_text_6);
			btn_5 = (ImageView) mMenuView.findViewById(R.id.btn_text_5);
			btn_4 = (ImageView) mMenuView.findViewById(R.id.btn_text_4);
			btn_3 = (ImageView) mMenuView.findViewById(R.id.btn_text_3);
			btn_2 = (ImageView) mMenuView.findViewById(R.id.btn_text_2);
			btn_1 = (ImageView) mMenuView.findViewById(R.id.btn_text_1);
			btn_6.setOnClickListener(mListen); 
			btn_5.setOnClickListener(mListen); 
			btn_4.setOnClickListener(mListen); 
			btn_3.setOnClickListener(mListen); 
			btn_2.setOnClickListener(mListen); 
			btn_1.setOnClickListener(mListen); 
		}else if(flag == 2){
			mMenuView = inflater.inflate(R.layout.whiteboardselectcolor, null);
			btn_red = (ImageView) mMenuView.findViewById(R.id.btn_color_red);
			btn_green = (ImageView) mMenuView.findViewById(R.id.btn_color_green);
			btn_bule = (ImageView) mMenuView.findViewById(R.id.btn_color_blue);
			btn_yello = (ImageView) mMenuView.findViewById(R.id.btn_color_yello);
			btn_gray = (ImageView) mMenuView.findViewById(R.id.btn_color_gray);
			btn_black = (ImageView) mMenuView.findViewById(R.id.btn_color_black);
			btn_red.setOnClickListener(mListen); 
			btn_green.setOnClickListener(mListen); 
			btn_bule.setOnClickListener(mListen); 
			btn_yello.setOnClickListener(mListen); 
			btn_gray.setOnClickListener(mListen); 
			btn_black.setOnClickListener(mListen); 
		}else if(flag == 3){
			mMenuView = inflater.inflate(R.layout.whiteboardselectpic, null); 
			btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
			btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
			btn_pick_photo.setOnClickListener(mListen); 
			btn_take_photo.setOnClickListener(mListen);
		}
		MenuViewListen();
	}
	
	public View getView(){
		// This is null until setFlag has inflated a layout, and afterwards it is the most recently
		// inflated view.
		return mMenuView;
	}
	
	// 设置弹出窗体的View  
	private void MenuViewListen() {
		// Each call replaces the content and applies the popup settings again, so setFlag can
		// switch a popup between layouts.
		this.setContentView(mMenuView);
		// 设置弹出窗体的大小  
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击 
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景  
		this.setBackgroundDrawable(new BitmapDrawable());
		// 点击弹出布局上方区域时关闭窗体
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The threshold is the top of pop_layout, measured in the root view's coordinates,
				// and the touch y is relative to that same root. For example, with a top of 300, a
				// release at y=120 closes the popup, while a release at y=450 leaves it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, including the
				// down and move events.
				return true;
			}
		});
		}
	}
