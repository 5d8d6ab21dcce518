package com.drarano.android.login;

import android.support.v4.app.FragmentActivity;

import com.drarano.widget.ConfirmDialog;

/**
 * Base of the app's screens: a support FragmentActivity (the action sheets need its fragment
 * manager) that keeps one confirmation dialog per screen.
 */
public class BaseActivity extends FragmentActivity {
	private ConfirmDialog confirmDialog;

	/** The screen's one confirmation dialog, so that dismiss reaches the dialog that was shown. */
	public ConfirmDialog ConfirmDialogBuild() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		return confirmDialog;
	}
}
