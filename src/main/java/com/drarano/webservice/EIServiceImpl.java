/*
 * Builds the outgoing EIRQ request XML from an MSGHeader and turns the service's reply back into
 * header fields and bean lists. EIRequest passes the Cnxt content through Base64DES.getEncryption
 * and wraps it with the header fields in a fixed tag order. EIResponse reads header fields with
 * XMLUtility.getXMLNodeValue, passes Cnxt through Base64DES.getDeclassification, strips BODY tags,
 * and rebuilds the Cnxt object with XMLUtility.getXML. It then picks one response list by BCode.
 * EICnxtRsp returns either RtMsg or the decoded Cnxt text, depending on RtMsg.
 */
package com.drarano.webservice;

import com.drarano.util.Base64DES;
import com.drarano.util.XMLUtility;
import com.drarano.xml.bean.Cnxt;
import com.drarano.xml.bean.MSGHeader;

import java.util.List;

/**
 * 接口报文封装处理实现类
 * 
 */
public class EIServiceImpl implements EIService
{

	/**
	 * 接口请求处理，报文封装
	 * 
	 * @param msgHeader
	 * @return
	 */
	@Override
	public String EIRequest(MSGHeader msgHeader)
	{
		// Returned as "" if any step below throws.
		String msCode = "";
		try
		{
			String msgContent = msgHeader.getCnxt();
			System.out.println("请求报文封装后Cnxt：" + msgContent);
			// 加密Cnxt内容
			msgContent = Base64DES.getEncryption(msgContent);
			// Header values are appended without escaping; a null String getter appends the text
			// "null".
			StringBuffer xmlBuffer = new StringBuffer("");
			xmlBuffer.append("<EIRQ>");
			xmlBuffer.append("<BCode>").append(msgHeader.getBCode())
					.append("</BCode>");
			xmlBuffer.append("<ApId>").append(msgHeader.getApId())
					.append("</ApId>");
			xmlBuffer.append("<UId>").append(msgHeader.getUId()).append("</UId>");
			xmlBuffer.append("<Ack>").append(msgHeader.getAck()).append("</Ack>");
			xmlBuffer.append("<SqId>").append(msgHeader.getSqId())
					.append("</SqId>");
			xmlBuffer.append("<Cnxt>").append(msgContent).append("</Cnxt>");
			xmlBuffer.append("</EIRQ>");
			System.out.println("请求报文封装后XML：" + xmlBuffer.toString());
			msCode = xmlBuffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return msCode;
	}

	/**
	 * 接口应答处理，报文解析
	 * 
	 * @param xml
	 * @return
	 */
	@Override
	public MSGHeader EIResponse(String xml)
	{
		try
		{
			// getXMLNodeValue returns "" when the reply has no Cnxt child.
			String cnxtBody = XMLUtility.getXMLNodeValue(xml, "Cnxt");
			String deCnxtBody = Base64DES.getDeclassification(cnxtBody)
					.replaceAll("<BODY>", "").replaceAll("</BODY>", "");
			System.out.println("应答报文XML解析后Cnxt："+deCnxtBody);
			// Wrapping the decoded body in <Cnxt> makes the root name Cnxt, so getXML instantiates
			// the Cnxt bean and fills it from the decoded child tags.
			String cnxtBodyHead = "<Cnxt>" + deCnxtBody + "</Cnxt>";
			List list = XMLUtility.getXML(cnxtBodyHead);
			List responList = null;
			MSGHeader msgHeader = new MSGHeader();
			// Each call reparses the whole reply and reads a direct child of its root, giving ""
			// for a missing tag.
			msgHeader.setBCode(XMLUtility.getXMLNodeValue(xml, "BCode"));
			msgHeader.setApId(XMLUtility.getXMLNodeValue(xml, "ApId"));
			msgHeader.setUId(XMLUtility.getXMLNodeValue(xml, "UId"));
			msgHeader.setAck(XMLUtility.getXMLNodeValue(xml, "Ack"));
			msgHeader.setSqId(XMLUtility.getXMLNodeValue(xml, "SqId"));
			msgHeader.setRtCode(XMLUtility.getXMLNodeValue(xml, "RtCode"));
			msgHeader.setRtMsg(XMLUtility.getXMLNodeValue(xml, "RtMsg"));
			msgHeader.setCnxt(deCnxtBody);//解密并去除<BODY>后的内容
			// A list is chosen only when getXML returned exactly one object; a null result from
			// getXML makes this throw, and the catch then returns null.
			if (list.size() == 1)
			{
				Cnxt cnxt = (Cnxt) list.get(0);// 获取解析的xml中的信息数据单元
				String bcode = msgHeader.getBCode();// 根据BCode选取应答集合
				// Each listed BCode selects one getter; EI1004 and EI2004 both read QTGResp, and
				// any unlisted code such as EI1011 leaves responList null.
				if (bcode.equals("EI1001"))
				{
					responList = cnxt.getLGResp();
				}
				else if (bcode.equals("EI1002"))
				{
					responList = cnxt.getAuthResp();
				}
				else if (bcode.equals("EI1003"))
				{
					responList = cnxt.getHTResp();
				}
				else if (bcode.equals("EI1004"))
				{
					responList = cnxt.getQTGResp();
				}
				else if (bcode.equals("EI1005"))
				{
					responList = cnxt.getROUResp();
				}
				else if (bcode.equals("EI1006"))
				{
					responList = cnxt.getCHPSResp();
				}
				else if (bcode.equals("EI1007"))
				{
					responList = cnxt.getUIResp();
				}

				else if (bcode.equals("EI1008"))
				{
					responList = cnxt.getEMLResp();
				}
				else if (bcode.equals("EI1009"))
				{
					responList = cnxt.getSRUResp();
				}
				else if (bcode.equals("EI1010"))
				{
					responList = cnxt.getSSTResp();
				}
				else if (bcode.equals("EI1012"))
				{
					responList = cnxt.getONLResp();
				}
				else if (bcode.equals("EI1013"))
				{
					responList = cnxt.getGASResp();
				}
				else if (bcode.equals("EI1014"))
				{
					responList = cnxt.getTBResp();
				}
				else if (bcode.equals("EI2001"))
				{
					responList = cnxt.getUGPResp();
				}
				else if (bcode.equals("EI2002"))
				{
					responList = cnxt.getROUGResp();
				}
				else if (bcode.equals("EI2003"))
				{
					responList = cnxt.getGLTResp();
				}
				else if (bcode.equals("EI2004"))
				{

					responList = cnxt.getQTGResp();
				}
				else if (bcode.equals("EI3001"))
				{
					responList = cnxt.getSMGResp();
				}
				else if (bcode.equals("EI3002"))
				{
					responList = cnxt.getRMGResp();
				}
				else if (bcode.equals("EI3003"))
				{
					responList = cnxt.getMSQResp();
				}
				else if (bcode.equals("EI3004"))
				{
					responList = cnxt.getGUSResp();
				}
				else if (bcode.equals("EI4001"))
				{
					responList = cnxt.getGPMResp();
				}
				else if (bcode.equals("EI6001"))
				{
					responList = cnxt.getDTLTResp();
				}
				else if (bcode.equals("EI6002"))
				{
					responList = cnxt.getFBDTResp();
				}
				else if (bcode.equals("EI6003"))
				{
					responList = cnxt.getCOMMResp();
				}
				else if (bcode.equals("EI6004"))
				{
					responList = cnxt.getDTSYNTOLResp();
				}
				else if (bcode.equals("EI6005"))
				{
					responList = cnxt.getDTSYNResp();
				}
				else if(bcode.equals("EI6006")){
					responList = cnxt.getZANResp();
				}
			}
			// Set even when null, so callers must check getResponList.
			msgHeader.setResponList(responList);
			return msgHeader;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 接口应答信息处理，报文解析
	 * 
	 * @param xml
	 * @return 应答信息
	 */
	@Override
	public String EICnxtRsp(String xml)
	{
		// Nothing here is caught, so failures from decoding propagate to the caller.
		String cnxtBody = XMLUtility.getXMLNodeValue(xml, "Cnxt");
		// 将状态码处理信息进行返回
		String rtMsg = XMLUtility.getXMLNodeValue(xml, "RtMsg");
		// 当RtMsg为成功，解密Cnxt内容并返回
		if ("成功".equals(rtMsg.trim()))
		{
			// Only when RtMsg equals the success text is Cnxt decoded and returned in its place.
			String deCnxtBody = Base64DES.getDeclassification(cnxtBody)
					.replaceAll("<BODY>", "").replaceAll("</BODY>", "");
			System.out.println("应答报文XML解析后Cnxt："+deCnxtBody);
			rtMsg = deCnxtBody;
		}
		// Otherwise RtMsg goes back unchanged, "" when the reply lacks it.
		return rtMsg;
	}
}
