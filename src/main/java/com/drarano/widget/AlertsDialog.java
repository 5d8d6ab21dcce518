/*
 * Shows a centered one-button alert whose title, message, button label and click callback are
 * stored by chainable setters and read only in onCreate. Dialog runs onCreate once, on first show,
 * so the setters must be called before show; later changes do not reach the views. Pressing the
 * button runs AlertListener.onClick, if one is set, and then dismisses.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.WindowInfo;

public class AlertsDialog extends Dialog {
	private Context mContext;
	private String title;
	private String content;
	private AlertListener alertListener;
	private String alert;
	public AlertsDialog(Context context) {
		super(context, R.style.dialog_style);
		mContext = context;
	}
	
	public String getTitle() {
		return title;
	}
	public AlertsDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	public String getContent() {
		return content;
	}
	public AlertListener getAlertOkListener() {
		return alertListener;
	}
	public AlertsDialog setAlertOkListener(AlertListener alertListener) {
		this.alertListener = alertListener;
		return this;
	}
	public AlertsDialog setContent(String content) {
		this.content = content;
		return this;
	}
	public String getAlert() {
		return alert;
	}
	public AlertsDialog setAlert(String alert) {
		this.alert = alert;
		return this;
	}
	
	/**
	 * Wraps Dialog.setCancelable, which returns void, so the call can be chained with the other
	 * setters.
	 */
	public AlertsDialog setCancelables(boolean flag) {
		setCancelable(flag);
		return this;
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void show() {
		super.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Width and height are 60 and 40 less than the values WindowInfo returns for this context.
		lp.width = WindowInfo.getWidthDensity(mContext) - 60;
		lp.height = WindowInfo.getDensity(mContext) - 40;
		window.setAttributes(lp);
		
		TextView tvTitle = (TextView) findViewById(R.id.alert_title);
		TextView tvContent = (TextView) findViewById(R.id.alert_content);
		Button btnConfirmOK = (Button) findViewById(R.id.alert_ok);
		tvTitle.setText(title);
		tvContent.setText(content);
		btnConfirmOK.setText(alert);
		btnConfirmOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the button only closes the dialog; with one, the callback
				// runs before dismiss, so it still sees the dialog showing.
				if (alertListener==null) {
					dismiss();
				}else {
					alertListener.onClick();
					dismiss();
				}
			}
		});
	}
	
	public interface AlertListener {
		void onClick();
	}
}
