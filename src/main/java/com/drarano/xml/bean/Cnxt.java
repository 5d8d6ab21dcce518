/*
 * Gathers many kinds of result lists into one object. Each is a raw, untyped List that stays null
 * until its setter runs, next to a single UserId string that starts empty. Callers read only the
 * lists they need and must treat null as absent, since nothing here creates empty lists. Because
 * the List type is raw, element types are not checked here, and each reader casts elements to the
 * class it expects.
 */
package com.drarano.xml.bean;

import java.util.List;

/**
 * 实体类
 * 
 *
 */
public class Cnxt
{
	/**
	 * 登录
	 */
	private List LGResp = null;
	/**
	 * 认证消息
	 */
	private List AuthResp = null;
	
	/**
	 * 单聊，群聊消息
	 */
	private List HTResp = null;
	
	/**
	 * 好友消息
	 */
	private List QTResp = null;

	/**
	 * 群消息
	 */
	private List ROUResp = null;
	
	/**
	 * 人员列表
	 */
	private List UIResp = null;
	
	/**
	 * 校验返回本地序号
	 */
	private List EMLResp = null;
	
	/**
	 * 接收机构未读(SRU)
	 */
	private List SRUResp = null;
	
	/**
	 * 机构员工关系列表(UGP)
	 */
	private List UGPResp = null;
	
	/**
	 * 群用户变更提供-系统通知(ROUG)
	 */
	private List ROUGResp = null;
	
	/**
	 * 群约信息组列表 (GLT)
	 */
	private List GLTResp = null;
	
	/**
	 * 创建消息组(SMG)
	 */
	private List SMGResp = null;
	
	/**
	 * 消息组变更通知-系统通知(RMG)
	 */
	private List RMGResp = null;
	
	/**
	 * 强制检查最新信息(MSQ)
	 */
	private List MSQResp = null;
	
	/**
	 * 群列表(GPM)
	 */
	private List GPMResp = null;
	
	/**
	 * 成员
	 */
	private String UserId = "";
	
	/**
	 * 场景详情(SST)
	 */
	private List SSTResp = null;
	
	/**
	 * 聊天记录(CHPS)
	 */
	private List CHPSResp = null;
	
	/**
	 * 上下线监控(ONL)
	 */
	private List ONLResp = null;
	
	/**
	 * 群信息(GAS)
	 */
	private List GASResp = null;
	/**
	 * 广播组列表(TB)
	 */
	private List TBResp = null;
	
	/**
	 * 好友列表(QTG)
	 */
	private List QTGResp = null;
	
	/**
	 * 群成员列表(GUS)
	 */
	private List GUSResp = null;
	
	/**
	 * 任务列表(DTLT)
	 */
	private List DTLTResp = null;
	
	/**
	 * 用户反馈详情(FBDT)
	 */
	private List FBDTResp = null;
	/**
	 * 评论内容(COMM)
	 */
	private List COMMResp = null;
	/**
	 * 任务同步列表(DTSYNTOL)
	 */
	private List DTSYNTOLResp = null;
	/**
	 * 任务同步反馈详情(DTSYN)
	 */
	private List DTSYNResp = null;
	
	/**
	 *赞回复结果(ZAN)
	 */
	private List ZANResp = null;
	
	
	/**
	 * Returns the stored list itself, or null if it was never set; changes a caller makes to it
	 * show through this object.
	 */
	public List getZANResp() {
		return ZANResp;
	}

	/**
	 * Keeps the caller's reference rather than a copy, so the setter and every later reader share
	 * one list; passing null clears it.
	 */
	public void setZANResp(List zANResp) {
		ZANResp = zANResp;
	}

	public List getDTSYNResp() {
		return DTSYNResp;
	}

	public void setDTSYNResp(List dTSYNResp) {
		DTSYNResp = dTSYNResp;
	}

	public List getDTSYNTOLResp() {
		return DTSYNTOLResp;
	}

	public void setDTSYNTOLResp(List dTSYNTOLResp) {
		DTSYNTOLResp = dTSYNTOLResp;
	}

	public List getCOMMResp() {
		return COMMResp;
	}

	/**
	 * Any element type is accepted, because the raw List is not checked against a bean class.
	 */
	public void setCOMMResp(List cOMMResp) {
		COMMResp = cOMMResp;
	}

	public List getFBDTResp() {
		return FBDTResp;
	}

	public void setFBDTResp(List fBDTResp) {
		FBDTResp = fBDTResp;
	}

	public List getDTLTResp() {
		return DTLTResp;
	}

	public void setDTLTResp(List dTLTResp) {
		DTLTResp = dTLTResp;
	}

	/**
	 * Each getter here returns its field directly; none builds or converts a list on request.
	 */
	public List getGUSResp() {
		return GUSResp;
	}

	public void setGUSResp(List gUSResp) {
		GUSResp = gUSResp;
	}

	public List getQTGResp() {
		return QTGResp;
	}

	public void setQTGResp(List qTGResp) {
		QTGResp = qTGResp;
	}

	public List getTBResp()
	{
		return TBResp;
	}

	public void setTBResp(List tBResp)
	{
		TBResp = tBResp;
	}

	public List getGASResp()
	{
		return GASResp;
	}

	public void setGASResp(List gASResp)
	{
		GASResp = gASResp;
	}

	public List getONLResp()
	{
		return ONLResp;
	}

	public void setONLResp(List oNLResp)
	{
		ONLResp = oNLResp;
	}

	public List getCHPSResp()
	{
		return CHPSResp;
	}

	public void setCHPSResp(List cHPSResp)
	{
		CHPSResp = cHPSResp;
	}

	public List getSSTResp()
	{
		return SSTResp;
	}

	/**
	 * The parameter is named resp, unlike in the other setters; like them, it replaces the stored
	 * list rather than adding to it.
	 */
	public void setSSTResp(List resp)
	{
		SSTResp = resp;
	}

	/**
	 * LGResp, like every list here, may be null when read before anything has set it.
	 */
	public List getLGResp()
	{
		return LGResp;
	}

	public void setLGResp(List lGResp)
	{
		LGResp = lGResp;
	}
	
	public List getAuthResp()
	{
		return AuthResp;
	}
	
	public void setAuthResp(List authResp)
	{
		AuthResp = authResp;
	}
	
	public List getHTResp()
	{
		return HTResp;
	}
	
	public void setHTResp(List hTResp)
	{
		HTResp = hTResp;
	}

	public List getQTResp()
	{
		return QTResp;
	}

	public void setQTResp(List qTResp)
	{
		QTResp = qTResp;
	}

	public List getROUResp()
	{
		return ROUResp;
	}

	public void setROUResp(List rOUResp)
	{
		ROUResp = rOUResp;
	}

	public List getUIResp()
	{
		return UIResp;
	}

	public void setUIResp(List uIResp)
	{
		UIResp = uIResp;
	}

	public List getEMLResp()
	{
		return EMLResp;
	}

	public void setEMLResp(List eMLResp)
	{
		EMLResp = eMLResp;
	}

	public List getSRUResp()
	{
		return SRUResp;
	}

	public void setSRUResp(List sRUResp)
	{
		SRUResp = sRUResp;
	}

	public List getUGPResp()
	{
		return UGPResp;
	}

	public void setUGPResp(List uGPResp)
	{
		UGPResp = uGPResp;
	}

	public List getROUGResp()
	{
		return ROUGResp;
	}

	public void setROUGResp(List rOUGResp)
	{
		ROUGResp = rOUGResp;
	}

	public List getGLTResp()
	{
		return GLTResp;
	}

	public void setGLTResp(List gLTResp)
	{
		GLTResp = gLTResp;
	}

	public List getSMGResp()
	{
		return SMGResp;
	}

	public void setSMGResp(List sMGResp)
	{
		SMGResp = sMGResp;
	}

	public List getRMGResp()
	{
		return RMGResp;
	}

	public void setRMGResp(List rMGResp)
	{
		RMGResp = rMGResp;
	}

	public List getMSQResp()
	{
		return MSQResp;
	}

	public void setMSQResp(List mSQResp)
	{
		MSQResp = mSQResp;
	}

	public List getGPMResp()
	{
		return GPMResp;
	}

	public void setGPMResp(List gPMResp)
	{
		// Like the rest, stores the reference without reading it, so readers can still tell an
		// empty list from null.
		GPMResp = gPMResp;
	}

	/**
	 * UserId is the only field that is not a list, and it starts as an empty string, so an unset
	 * value reads as empty rather than null.
	 */
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		// Stores null as given, which makes getUserId return null despite the empty default.
		UserId = userId;
	}

}
