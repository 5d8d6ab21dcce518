/*
 * Builds a dialog with the popdialog style from the popup_dialog layout, showing a title, content
 * text and two buttons. The views are kept in public fields so callers can set text or hide
 * buttons after showDialog. Each showDialog call creates a new Dialog and replaces those fields,
 * so every other method acts on the most recent dialog. Before the first showDialog call, those
 * methods do nothing.
 */
package com.drarano.android.file;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;

/**
 * 提示框
 */
public class PopupDialog{
	public Dialog popdiaolg;//提示框
	public Context context;//上下文对象
	/**
	 * These stay null until showDialog runs.
	 */
	public TextView content, title, btn_yes, btn_no;//内容、标题和两个按钮
	
	public PopupDialog(Context context){
		this.context = context;
	}
	
	//取消dialog的取消效果
	public void ceancelDis(){
		// Has an effect only after showDialog, because popdiaolg is null before that.
		if (popdiaolg!=null) {
			popdiaolg.setCancelable(false);
		}
	}
	// 显示框
	public void showDialog(View.OnClickListener yesOnClickListener, View.OnClickListener noOnClickListener) {
		popdiaolg = new Dialog(context, R.style.popdialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.popup_dialog, null);
		title = (TextView) root.findViewById(R.id.pop_title);
		content = (TextView) root.findViewById(R.id.pop_content);
		btn_yes = (TextView) root.findViewById(R.id.pop_yes);
		btn_no = (TextView) root.findViewById(R.id.pop_no);
		// A null listener leaves that button without a click handler of its own.
		if (yesOnClickListener != null) {
			btn_yes.setOnClickListener(yesOnClickListener);
		}
		if (noOnClickListener != null) {
			btn_no.setOnClickListener(noOnClickListener);
		}
		popdiaolg.setContentView(root);
		popdiaolg.show();
	}

	// 显示框
	public void showDialog(View.OnClickListener yesOnClickListener, View.OnClickListener noOnClickListener,String btnLeftText) {
		popdiaolg = new Dialog(context, R.style.popdialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.popup_dialog, null);
		title = (TextView) root.findViewById(R.id.pop_title);
		
		content = (TextView) root.findViewById(R.id.pop_content);
		btn_yes = (TextView) root.findViewById(R.id.pop_yes);
		btn_no = (TextView) root.findViewById(R.id.pop_no);
		if (yesOnClickListener != null) {
			btn_yes.setOnClickListener(yesOnClickListener);
		}
		if (noOnClickListener != null) {
			btn_no.setOnClickListener(noOnClickListener);
		}
		// A null or empty btnLeftText keeps the yes button's text from the layout.
		if (btnLeftText != null && !"".equals(btnLeftText)) {
			btn_yes.setText(btnLeftText);
		}

		popdiaolg.setContentView(root);
		popdiaolg.show();
	}
	
	
	// 删除消失框
	public void dismissDialog() {
		// The isShowing check makes repeated calls, or calls before showDialog, harmless.
		if (popdiaolg != null && popdiaolg.isShowing()) {
			popdiaolg.dismiss();
		}

	}
	
	//隐藏确认按钮
	public void remmoveBtn_yes() {
		if (btn_yes != null) {
			btn_yes.setVisibility(View.GONE);
		}

	}
	//隐藏取消按钮
	public void remmoveBtn_No() {
		if (btn_no != null) {
			btn_no.setVisibility(View.GONE);
		}

	}


	
}
