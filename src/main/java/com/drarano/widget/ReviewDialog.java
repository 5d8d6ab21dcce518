/*
 * Shows a caller-supplied layout in a dialog with no title that is as wide as the screen and sits
 * at the bottom edge, and lets callers read or write the text of any child view by its id. The
 * constructor finishes all setup, so the dialog is ready to show once it is built. The text
 * accessors find the child under the inflated root view and then call its public
 * setText(CharSequence) or getText() through reflection, so any view class that has those methods
 * works. A missing view or a failed call is reported as false or null, never as an exception.
 */
package com.drarano.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 评价由界面的对话框
 */
public class ReviewDialog extends Dialog
{
	private int m_nLayoutID = 0; // 布局ID
	private View m_View = null; // 主视图

	private Activity m_owner = null;

	public ReviewDialog(Activity context, int theme, int nLayoutID)
	{
		super(context, theme);
		// The layout id has to be stored before OnInitDialog runs, because that method inflates
		// it.
		this.m_nLayoutID = nLayoutID;
		this.m_owner = context;
		OnInitDialog();
	}

	private void OnInitDialog()
	{
		setOwnerActivity(m_owner);
		// This must come before setContentView below, because Android rejects a window feature
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题

		m_View = m_owner.getLayoutInflater().inflate(this.m_nLayoutID, null);
		setContentView(m_View);
		setCanceledOnTouchOutside(true);

		Window window = this.getWindow();

		Display display = m_owner.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// Uses the owner activity's default display width in pixels, so the dialog spans the whole
		// screen width.
		params.width = display.getWidth(); // 对话框的宽(屏幕的宽)
		window.setAttributes(params);

		window.setGravity(Gravity.BOTTOM);
	}

	public void show()
	{
		super.show();
	}

	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// The dismiss call closes the dialog on back even when it was made non-cancelable, a case
		// where the super call alone does nothing.
		dismiss();
	}

	/**
	 * 功能说明：返回对话框的控件
	 * 
	 * @param nID
	 * @return
	 */
	public View getCtrl(int nID)
	{
		return m_View.findViewById(nID);
	}

	/**
	 * 功能说明： 取子控件的文本
	 * 
	 * @param nID
	 * @return
	 */
	public String getCtrlText(int nID)
	{
		View v = getCtrl(nID);
		return getViewText(v);
	}

	public boolean setCtrlText(int nID, Object title)
	{
		View v = getCtrl(nID);
		return setViewText(v, title);
	}

	private boolean setViewText(View v, Object title)
	{
		boolean result = false;
		// A null title reaches setText as an empty string (see the null check inside the try
		// block), so it clears the text rather than failing.
		String strTitle = title != null ? title.toString() : null;
		if (v != null)
		{
			try
			{
				strTitle = strTitle != null ? strTitle : "";
				Class ownerClass = v.getClass();
				Class[] argsClass = new Class[1];
				argsClass[0] = CharSequence.class;
				// getMethod finds only public methods; a view without setText(CharSequence) throws
				// here, the catch swallows it, and the method returns false.
				Method method = ownerClass.getMethod("setText", argsClass);
				Object[] args = new Object[1];
				args[0] = strTitle;
				method.invoke(v, args);
				result = true;
			}
			catch (Exception ex)
			{
			}
		}
		return result;
	}

	private String getViewText(View v)
	{
		String text = null;
		if (v != null)
		{
			try
			{
				Class ownerClass = v.getClass();
				Class[] argsClass = new Class[0];
				Method method = ownerClass.getMethod("getText", argsClass);
				Object[] args = new Object[0];
				Object result = method.invoke(v, args);
				// If getText returns null, toString throws, the catch swallows it, and the method
				// returns null.
				text = result.toString();
			}
			catch (Exception ex)
			{
			}
		}
		return text;
	}
}
