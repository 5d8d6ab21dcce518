package com.drarano.servicesImpl;

import com.drarano.android.login.EduSunApp;

import org.jivesoftware.smackx.muc.UserStatusListener;

/**
 * 自己在群组中的状态变化。被踢出群组（状态码307）时弹出提示；群的移除由XmppMsgDeal处理。
 */
public class XmppUserStatusListener implements UserStatusListener {

	@Override
	public void kicked(String actor, String reason) {
		EduSunApp.sendHandler(EduSunApp.context, 1);
	}

	@Override
	public void voiceGranted() {

	}

	@Override
	public void voiceRevoked() {

	}

	@Override
	public void banned(String actor, String reason) {

	}

	@Override
	public void membershipGranted() {

	}

	@Override
	public void membershipRevoked() {

	}

	@Override
	public void moderatorGranted() {

	}

	@Override
	public void moderatorRevoked() {

	}

	@Override
	public void ownershipGranted() {

	}

	@Override
	public void ownershipRevoked() {

	}

	@Override
	public void adminGranted() {

	}

	@Override
	public void adminRevoked() {

	}
}
