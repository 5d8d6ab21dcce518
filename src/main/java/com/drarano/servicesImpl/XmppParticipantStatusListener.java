/*
 * Implements Smack's multi-user-chat participant status callbacks with empty bodies. Registering
 * it on a room acknowledges every role, affiliation, nickname, join, leave, kick and ban event and
 * does nothing with it. Anyone who needs to react to one of these events must fill in the matching
 * method.
 */
package com.drarano.servicesImpl;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

public class XmppParticipantStatusListener implements ParticipantStatusListener {

	@Override
	public void voiceRevoked(String participant) {

	}

	@Override
	public void voiceGranted(String participant) {

	}

	@Override
	public void ownershipRevoked(String participant) {

	}

	@Override
	public void ownershipGranted(String participant) {

	}

	@Override
	public void nicknameChanged(String participant, String newNickname) {

	}

	@Override
	public void moderatorRevoked(String participant) {

	}

	@Override
	public void moderatorGranted(String participant) {

	}

	@Override
	public void membershipRevoked(String participant) {

	}

	@Override
	public void membershipGranted(String participant) {

	}

	@Override
	public void left(String participant) {

	}

	@Override
	public void kicked(String participant, String actor, String reason) {

	}

	@Override
	public void joined(String participant) {

	}

	@Override
	public void banned(String participant, String actor, String reason) {

	}

	@Override
	public void adminRevoked(String participant) {

	}

	@Override
	public void adminGranted(String participant) {

	}

}
