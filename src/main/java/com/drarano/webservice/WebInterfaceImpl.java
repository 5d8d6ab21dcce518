/*
 * Runs one full request round trip. EIServiceImpl builds the request XML, NetworkCheck is
 * consulted with the EduSunApp instance, and WebS.ws sends the request. The reply is then parsed
 * into an MSGHeader or reduced to a string by EIServiceImpl. The request is built before the
 * network check, so it is built even when offline.
 */
package com.drarano.webservice;

import com.drarano.android.login.EduSunApp;
import com.drarano.util.NetworkCheck;
import com.drarano.xml.bean.MSGHeader;

public class WebInterfaceImpl implements WebInterface
{
	@Override
	public MSGHeader getWebService(MSGHeader msgHeader)
	{
		MSGHeader mh = null;
		EIService ei = new EIServiceImpl();
		String xmlString;
		try
		{
			xmlString = ei.EIRequest(msgHeader);
			// When offline, null is returned without calling WebS.
			if (!NetworkCheck.checkNetwork(EduSunApp.getInstance()))
			{
				return null;
			}
			String it = WebS.ws(xmlString);
			// WebS.ws returns null when the SOAP call throws.
			if (it == null)
			{
				return null;
			}
			System.out.println("应答报文: " + it);
			mh = ei.EIResponse(it);
			return mh;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return mh;
		}
	}

	// 返回String
	@Override
	public String getCnxtRsp(MSGHeader msgHeader)
	{
		EIService ei = new EIServiceImpl();
		String xmlString;
		String its = "";
		String nw;
		try
		{
			xmlString = ei.EIRequest(msgHeader);
			if (!NetworkCheck.checkNetwork(EduSunApp.getInstance()))
			{
				return "";
			}
			nw = WebS.ws(xmlString);
			// A timeout message or a reply containing IR:212 is returned raw, skipping EICnxtRsp.
			if (nw.equals("The operation timed out")||nw.contains("IR:212"))
			{
				return nw;
			}
			System.out.println("应答报文cnxt内容: " + nw);
			its = ei.EICnxtRsp(nw);
			return its;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// "" on any exception, including a null reply from WebS.ws.
			return its;
		}
	}
}
