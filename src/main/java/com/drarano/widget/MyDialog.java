/*
 * A title-less dialog built from a layout inflated through the owning Activity, which records
 * whether it closed through onOk or onCancel. The constructor inflates and installs the content.
 * doModal shows the dialog as non-cancelable, and onOk, onCancel and the back key set the flag and
 * dismiss it. The text helpers find views by ID and call their setText or getText by reflection.
 */
package com.drarano.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public class MyDialog extends Dialog {
	// variables
	private boolean m_Exit_By_Ok = false;
	private int m_nLayoutID = 0;
	private View m_View = null;
	private Activity m_owner = null;

	public MyDialog(Activity context, int nLayoutID) {
		super(context);
		m_nLayoutID = nLayoutID;
		m_owner = context;
		OnInitDialog();
	}

	// must call OnInitDialog in construct function
	// init dialog
	private void OnInitDialog() {
		m_Exit_By_Ok = false;
		setOwnerActivity(m_owner);
		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_View = m_owner.getLayoutInflater().inflate(m_nLayoutID, null);
		setContentView(m_View);
	}

	// show non-cancelable dialog, returns the current exit state
	public boolean doModal() {
		setCancelable(false);
		super.show();
		// show returns without waiting for the user, so this is the flag as it stood before
		// showing, not the outcome of this display.
		return m_Exit_By_Ok;
	}

	// press ok
	// user must call this in OnOK button.
	public void onOk() {
		m_Exit_By_Ok = true;
		dismiss();
	}

	// press cancel
	public void onCancel() {
		m_Exit_By_Ok = false;
		dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After doModal the dialog is non-cancelable, so the base call does not close it; onCancel
		// clears the flag and dismisses.
		onCancel();
	}

	// get control by ID
	public View getTitleCtrl(int nID) {
		// Searches the whole dialog window, whereas getCtrl searches only the inflated layout.
		return findViewById(nID);
	}

	public String getTitleCtrlText(int nID) {
		View v = getTitleCtrl(nID);
		return getViewText(v);
	}

	public boolean setTitleCtrlText(int nID, Object title) {
		View v = getTitleCtrl(nID);
		return setViewText(v, title);
	}

	public View getCtrl(int nID) {
		return m_View.findViewById(nID);
	}

	public String getCtrlText(int nID) {
		View v = getCtrl(nID);
		return getViewText(v);
	}

	public boolean setCtrlText(int nID, Object title) {
		View v = getCtrl(nID);
		return setViewText(v, title);
	}

	/**
	 * Returns false when the view is null or has no public setText(CharSequence); a null title is
	 * written as an empty string.
	 */
	private boolean setViewText(View v, Object title) {
		boolean bRet = false;
		String strTitle = title == null ? null : title.toString();

		if (v != null) {
			if (strTitle == null) {
				strTitle = "";
			}

			try {
				Class ownerClass = v.getClass();
				Class[] argsClass = new Class[1];
				argsClass[0] = java.lang.CharSequence.class;
				// getMethod sees only public methods, so this works for TextView and its
				// subclasses such as Button.
				Method method = ownerClass.getMethod("setText", argsClass);
				Object[] args = new Object[1];
				args[0] = strTitle;
				method.invoke(v, args);
				bRet = true;
			} catch (Exception e) {
				bRet = false;
			}
		}
		return bRet;
	}

	private String getViewText(View v) {
		String strRet = null;
		if (v != null) {
			try {
				Class ownerClass = v.getClass();
				Class[] argsClass = new Class[0];
				Method method = ownerClass.getMethod("getText", argsClass);
				Object[] args = new Object[0];
				// If getText returns null, toString throws; the catch then turns the result into
				// null.
				strRet = method.invoke(v, args).toString();
			} catch (Exception e) {
				strRet = null;
			}
		}
		return strRet;
	}

}
