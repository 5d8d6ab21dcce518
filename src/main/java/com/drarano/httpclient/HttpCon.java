/*
 * Sends a form-encoded POST to the school API, naming the action in the m query parameter, and
 * returns the response body as a string. It sends identity headers with each request. When the
 * call fails it returns a one-character code instead: "0" means there is no network or the
 * transport failed, "1" means a non-200 status, and "2" means the retCode header was not "0".
 * ResponseBean turns these codes into error messages. Each call builds its own client and shuts it
 * down afterwards.
 */
package com.drarano.httpclient;

import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.util.NetworkCheck;
import com.drarano.util.SystemInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpCon {

	/**
	 * For example, paramMap {a=1} with EDU "x" sends the body "a=1" to ...?m=x. An encoding or
	 * parse exception leaves msg null, so null is returned.
	 */
	public static String GetJson(Map<String, String> paramMap,String EDU) {

		// When there is no network, this returns "0" at once and sends no request.
		if (NetworkCheck.checkNetwork(EduSunApp.context)) {
			String msg = null;
			String PATH = "http://school-api.example/edu/?m=" + EDU;
			HttpPost httpRequest = new HttpPost(PATH);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 将map中的参数封装在NameValuePair
			for (Map.Entry<String, String> param : paramMap.entrySet()) {
				params.add(new BasicNameValuePair(param.getKey(), param
						.getValue()));
			}

			HttpClient client = null;
			try {
				// 设置字符集和数据请求格式为HTTP POST请求
				HttpEntity httpEntity = new UrlEncodedFormEntity(params,
						HTTP.UTF_8);
				httpRequest.setEntity(httpEntity);
				// These identity values are read from StaticData on every request, so they reflect
				// whoever is logged in at the time of the call.
				httpRequest.setHeader("HSCID", StaticData.getInstance().getScID());
				httpRequest.setHeader("HUID", StaticData.getInstance().getUserID());
				httpRequest.setHeader("HUTP", StaticData.getInstance().getUserType());
				httpRequest.setHeader("HURG", StaticData.getInstance().getRole());
			    httpRequest.setHeader("VERSION", SystemInfo.getInstance(EduSunApp.context).getEduSunSystemVer());

				client = new DefaultHttpClient(); // 默认实例化一个URI定向策略
					
					HttpParams httpParams = client.getParams();
					// The client waits 5 seconds for data and 12 seconds to connect; a connect
					// timeout is caught below and turns into "0".
					httpParams.setIntParameter(
							CoreConnectionPNames.SO_TIMEOUT,5 * 1000);// 5 seconds
					httpParams.setIntParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,12 * 1000);
					
					
					HttpResponse response = client.execute(httpRequest);
					// Receive response
					// 判断请求是否成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// 获得响应的消息retCode=0
						Header[] header = response.getHeaders("retCode");
						// If several retCode headers come back, the last one wins; if none comes
						// back, a stays "", which is not "0", so the call returns "2".
						String a = "";
						for (Header h : header) {

							a = h.getValue();

						}
						if (!(a.equals("0"))) {
							// Returning from inside the try block still runs the finally block, so
							// the client is shut down on this path too.
							return "2";
						}
						// 显得响应数据
						msg = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
					
					} else {
						msg = "1";

					}
				

			} catch (UnsupportedEncodingException e) {
				// msg is not set here, so the method returns null.
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				msg = "0";
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				msg = "0";
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				msg = "0";
				e.printStackTrace();
			} finally {
				if (client != null) {
					// Shutting down the connection manager frees this call's connections; clients
					// are never reused.
					client.getConnectionManager().shutdown();
				}
			}

			return msg;
		} else {
			return "0";
		}
	}

}
