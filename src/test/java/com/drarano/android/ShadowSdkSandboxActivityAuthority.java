/*
 * Robolectric shadow of the hidden SdkSandboxActivityAuthority class whose
 * isSdkSandboxActivityIntent answers false for every context and intent, so intents starting
 * LocalActivityManager's embedded activities are not taken as SDK sandbox intents.
 */
package com.drarano.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host fix: LocalActivityManager's embedded activities are no SDK sandbox activities. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
