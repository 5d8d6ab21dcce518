/*
 * Sends one request XML string as the single "ESAI" parameter of a SOAP 1.1 call through ksoap2
 * and returns the response as a string. Any failure is printed and returns null.
 */
package com.drarano.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebS {
	public static String ws(String xmlString){
		  // 进入Webservice
		Object rep = null;
		String it = null; 
		String xmlResult = "";
		try
		{
			// 指定webService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject("http://ws.example/services/ESAI",
					"ESAI");            //这里的调用的是webservice发布的方法名

			// 设置需调用WebService接口需要传入的参数
			rpc.addProperty("ESAI", xmlString);

			// 生成调用Webservice方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// With dotNet set, ksoap2 encodes the body in the form .NET-style services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
		
			HttpTransportSE ht = new HttpTransportSE("http://ws.example/services/ESAI");
			ht.debug = true;

			// The call is sent with no SOAPAction value.
			ht.call(null, envelope);                 //发送调用请求并获得响应内容
			
					rep = envelope.getResponse();        //获取响应内容	
			// A null response leaves xmlResult as "", so a call that succeeds with no content
			// returns "" rather than null.
			if(rep != null)
			{
				xmlResult = rep.toString();
			}
			System.out.println(xmlResult);
			// Assigned only after a successful call, so any exception leaves the result null.
			it = xmlResult;
		
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Webservice " + e.getMessage() + "---" + e.getCause()
					+ "---" + e.getLocalizedMessage());
		}
			// 调用出错时返回null
			return it;
	}
}
