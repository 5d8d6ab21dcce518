package com.drarano.android.login;

import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Takes the app's HTTP requests in place of its HttpFactory and keeps their interface codes, sending none. */
public class SentRequests extends HttpFactory {
	public final List<String> codes = new ArrayList<String>();

	public static SentRequests install() {
		SentRequests sent = new SentRequests();
		EduSunApp.getInstance().mHttpFactory = sent;
		return sent;
	}

	@Override
	public void helper(Map<String, String> param, RequestListener<ResponseBean> listener, String ImplCode) {
		codes.add(ImplCode);
	}
}
