/*
 * A single-choice sheet pinned to the bottom of the screen, with a title, one selectable content
 * line and a cancel line. The chained setters only store text and callbacks, and onCreate copies
 * the text into the views the first time the dialog is shown. Because of that, text set after the
 * first show does not change what is displayed, while the callbacks are read at click time and can
 * still be changed. Tapping the content line or the cancel line runs the matching callback, if one
 * is set, and then closes the sheet.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.WindowInfo;

/**
 * ios风格的ActionSheet
 */

public class SingleActionSheet extends Dialog
{
	/**
	 * These hold the text to display until onCreate applies it to the views.
	 */
	private String title, content, cancel;
	private ActionSheetCancel actionSheetCancel;
	private ActionSheetSelected actionSheetSelected;
	
	private TextView tvTitle, tvContent, tvCancel;
	
	/**
	 * This context is kept so that onCreate can inflate the layout and read the display metrics.
	 */
	private Context mContext;
	
	public SingleActionSheet(Context context) {
		super(context, R.style.SingleActionSheet);
		mContext = context;
	}

	public void dismis() {
		super.dismiss();
	}

	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.single_action_sheet, null);
		// The minimum width is the display width in pixels, so the sheet fills the screen width
		// even if its content is narrow.
		view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The window's width and height come from WindowInfo, and the same params object is then
		// set on the root view.
		params.width = WindowInfo.getWidthDensity(mContext);
		params.height = WindowInfo.getHeightDensity(mContext);
		view.setLayoutParams(params);
		setContentView(view);
		
		//allocation
		tvTitle = (TextView) view.findViewById(R.id.action_sheet_title);
		tvContent = (TextView) view.findViewById(R.id.action_sheet_content);
		tvCancel = (TextView) view.findViewById(R.id.action_sheet_cancel);
		
		//initView
		tvTitle.setText(title);
		tvContent.setText(content);
		tvCancel.setText(cancel);
		
		//setOnClick
		tvContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When a callback is set it runs first and the sheet is dismissed afterwards, so
				// the callback runs while the sheet is still showing.
				if (actionSheetSelected == null) {
					dismis();
				}else {
					actionSheetSelected.onSelectedClick();
					dismis();
				}
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no cancel callback, tapping cancel only closes the sheet.
				if (actionSheetCancel == null) {
					dismis();
				}else {
					actionSheetCancel.onCancelClick();
					dismis();
				}
			}
		});
	}

	/**
	 * 
	 * Function:设置类成员： actionSheetSelected   
	 * <p>@param actionSheetSelected
	 * <p>@return 
	 * 返回类型： SingleActionSheet 
	 */
	public SingleActionSheet setActionSheetSelected(
			ActionSheetSelected actionSheetSelected) {
		// The setters return this, so a sheet can be set up in a single chained expression before
		// show.
		this.actionSheetSelected = actionSheetSelected;
		return this;
	}

	/**
	 * 
	 * Function:设置类成员： actionSheetCancel   
	 * <p>@param actionSheetCancel
	 * <p>@return 
	 * 返回类型： SingleActionSheet 
	 */
	public SingleActionSheet setActionSheetCancel(ActionSheetCancel actionSheetCancel) {
		this.actionSheetCancel = actionSheetCancel;
		return this;
	}
	
	/**
	 * 
	 * Function:获取类成员 title的值    
	 * <p>@return 
	 * 返回类型： String 
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * Function:设置类成员： title   
	 * <p>@param title
	 * <p>@return 
	 * 返回类型： SingleActionSheet 
	 */
	public SingleActionSheet setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 
	 * Function:获取类成员 content的值    
	 * <p>@return 
	 * 返回类型： String 
	 */
	public String getContent() {
		return content;
	}


	/**
	 * 
	 * Function:设置类成员： content   
	 * <p>@param content
	 * <p>@return 
	 * 返回类型： SingleActionSheet 
	 */
	public SingleActionSheet setContent(String content) {
		this.content = content;
		return this;
	}



	/**
	 * 
	 * Function:获取类成员 cancel的值    
	 * <p>@return 
	 * 返回类型： String 
	 */
	public String getCancel() {
		return cancel;
	}

	/**
	 * 
	 * Function:设置类成员： cancel   
	 * <p>@param cancel
	 * <p>@return 
	 * 返回类型： SingleActionSheet 
	 */
	public SingleActionSheet setCancel(String cancel) {
		this.cancel = cancel;
		return this;
	}





	/**
	 * Implemented by callers to react to a tap on the content line.
	 */
	public interface ActionSheetSelected{
		void onSelectedClick();
	}
	
	/**
	 * Implemented by callers to react to a tap on the cancel line.
	 */
	public interface ActionSheetCancel{
		void onCancelClick();
	}
}
