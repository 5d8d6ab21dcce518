/*
 * Synchronizes friend, group and class data from a web service and an XMPP server into a local
 * database opened per user ID. getDSInfo builds a TBReq XML request, sends it through WebFactory,
 * and unwraps the first response object with tbResp. addData2DataBase then writes friends, groups
 * and classes; for each group or class ID it issues a further request through getGroupAClassInfo.
 * synTag and timeTag are kept on the instance by getDSInfo for those later requests and for the
 * status update, so getDSInfo has to run first. TBUserInfo is a separate XMPP path that fills the
 * XmppDataCache held by XmppMsgDeal and then writes it to the database, reporting progress through
 * the static flags on StaticData.
 */
package com.drarano.servicesImpl;

import android.content.Context;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.iq.MyRoomMemeberIQ;
import com.drarano.services.TBService;
import com.drarano.util.LogUtil;
import com.drarano.util.StaticValue;
import com.drarano.webservice.WebFactory;
import com.drarano.xml.bean.CBT;
import com.drarano.xml.bean.CBTD;
import com.drarano.xml.bean.CLT;
import com.drarano.xml.bean.CMEM;
import com.drarano.xml.bean.CML;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.GBT;
import com.drarano.xml.bean.GBTD;
import com.drarano.xml.bean.GLT;
import com.drarano.xml.bean.GLTResp;
import com.drarano.xml.bean.GMEM;
import com.drarano.xml.bean.GML;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.PMEM;
import com.drarano.xml.bean.PML;
import com.drarano.xml.bean.TBResp;
import com.drarano.xml.bean.TBT;
import com.drarano.xml.bean.TLT;
import com.drarano.xml.bean.UserInfo;
import com.drarano.xml.bean.XmppDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 对板接口实现类
 */
public class TBServiceImpl implements TBService {

	/**
	 * Used for string resources and as the context passed to DbUtil when opening the current
	 * user's database.
	 */
	private Context mContext;

	/**
	 * Sync tag from the latest getDSInfo call, starting at "0"; addData2DataBase uses it to choose
	 * which timestamp is stored with the status.
	 */
	private String synTag = "0";
	// 最后一条数据的时间戳
	private String timeTag;

	public TBServiceImpl(Context context) {

		this.mContext = context;

	}

	/**
	 * Runs one full sync round. Returns an empty string on success or the localized
	 * R.string.tbdata text on failure. isTbing is true while the round runs and is cleared on both
	 * outcomes; an exception from the web call propagates before either branch runs.
	 */
	@Override
	public String getDSInfo(String userType, String token, String synTag,
			String timeTag) throws Exception {
		StaticData.isTbing = true;
		String CODE = "EI1014";
		// Stored on the instance because addGroup2database, addClass2database and addData2DataBase
		// read these fields instead of taking parameters.
		this.synTag = synTag;
		this.timeTag = timeTag;

		// The body is plain XML text inside TBReq/BODY, with the elements UTP, STON, SYN and LTIM
		// in that order.
		StringBuffer msgContext = new StringBuffer("");

		msgContext.append("<TBReq>");
		msgContext.append("<BODY>");

		msgContext.append("<UTP>").append(userType).append("</UTP>");
		msgContext.append("<STON>").append(token).append("</STON>");
		msgContext.append("<SYN>").append(synTag).append("</SYN>");
		msgContext.append("<LTIM>").append(timeTag).append("</LTIM>");

		msgContext.append("</BODY>");
		msgContext.append("</TBReq>");

		// The header carries the business code, the user ID and the body; tbResp later checks the
		// returned header against the same code.
		MSGHeader msgHeader = new MSGHeader();
		msgHeader.setBCode(CODE);
		msgHeader.setUId(StaticData.getInstance().getUserID());
		msgHeader.setCnxt(msgContext.toString());

		WebFactory webFactory = new WebFactory();
		msgHeader = webFactory.getWebInterface().getWebService(msgHeader);

		String erro = "";
		// A null result covers every rejected reply, including an empty response list, and is
		// reported as a sync failure; any other result is cast to TBResp.
		if (tbResp(msgHeader, CODE) == null) {
			StaticData.isTbing = false;
			StaticData.isSuccess = false;
			erro = mContext.getString(R.string.tbdata);

		} else {

			TBResp tb = (TBResp) tbResp(msgHeader, CODE);
			if (!addData2DataBase(tb)) {
				StaticData.isTbing = false;
				StaticData.isSuccess = false;
				erro = mContext.getString(R.string.tbdata);
			} else {
				// On success only isTbing is cleared; isSuccess is not touched here.
				StaticData.isTbing = false;
				erro = "";
			}

		}
		return erro;
	}

	/**
	 * Fetches detail for one group or one class. Callers pass gtp "2" with a group ID and "1" with
	 * a class ID; the school ID and user type come from StaticData. Returns the first response
	 * object or null, which the callers cast to GLTResp.
	 */
	@Override
	public Object getGroupAClassInfo(String gtp, String gid, String synTag,
			String timeTag) throws Exception {
		String CODE = "EI2003";

		StringBuffer msgContext = new StringBuffer("");

		msgContext.append("<GLTRequest>");
		msgContext.append("<BODY>");

		msgContext.append("<SCID>")
				.append(StaticData.getInstance().getScID()).append("</SCID>");

		msgContext.append("<UTP>").append(StaticData.getInstance().getUserType())
		.append("</UTP>");
		msgContext.append("<GTP>").append(gtp).append("</GTP>");
		msgContext.append("<ID>").append(gid).append("</ID>");

		msgContext.append("<SYN>").append(synTag).append("</SYN>");
		msgContext.append("<LTIM>").append(timeTag).append("</LTIM>");

		msgContext.append("</BODY>");
		msgContext.append("</GLTRequest>");

		MSGHeader msgHeader = new MSGHeader();
		msgHeader.setBCode(CODE);
		msgHeader.setUId(StaticData.getInstance().getUserID());
		msgHeader.setCnxt(msgContext.toString());

		WebFactory webFactory = new WebFactory();
		msgHeader = webFactory.getWebInterface().getWebService(msgHeader);
		return tbResp(msgHeader, CODE);
	}

	/**
	 * Accepts a reply only when the header is non-null and BCode equals CODE, ApId is "5", Ack is
	 * "2" and RtCode is "0"; it then returns element 0 of the response list. Any other case yields
	 * null, including a null or empty list. For example, a matching header with RtCode "1" returns
	 * null.
	 */
	private Object tbResp(MSGHeader msgHeader, String CODE) {
		if (msgHeader != null) {
			if (msgHeader.getBCode().equals(CODE)) {

				if (msgHeader.getApId().equals("5")) {

					if (msgHeader.getAck().equals("2")) {
						if (msgHeader.getRtCode().equals("0")) {

							List respList = msgHeader.getResponList();

							if (respList != null && respList.size() > 0) {

								int i = 0;

								return respList.get(i);

							}

						} else {

							return null;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 添加数据处理并添加至数据库
	 */
	private boolean addData2DataBase(TBResp tbResp) {

		// Returns true only if all three write steps and the status update finish without an
		// exception.
		boolean flag = false;
		try {

			// Friends are written first. The group and class steps make one network request per
			// ID, so an exception in any step skips the later steps and goes to the catch.
			addfriend2database(tbResp);
			addGroup2database(tbResp);
			addClass2database(tbResp);

			// 同步成功后更改标记
			if ("0".equals(this.synTag)) {

				// With synTag "0" the LTIM value returned by the server is stored; with any other
				// tag the timeTag passed to getDSInfo is kept. Example: synTag "0" leads to
				// updateStatus(0, 0, tbResp.getLTIM()). Integer.valueOf throws on a non-numeric
				// tag, which is handled by the catch.
				DbUtil.getDatabase(mContext,
						StaticData.getInstance().getUserID()).updateStatus(0,
						Integer.valueOf(this.synTag), tbResp.getLTIM());
			} else {
				DbUtil.getDatabase(mContext,
						StaticData.getInstance().getUserID()).updateStatus(0,
						Integer.valueOf(this.synTag), this.timeTag);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			StaticData.isSuccess = false;
			// On failure isSuccess is cleared and removeTable is called on the database opened
			// with an empty user ID; returning false makes getDSInfo report the error text.
			DbUtil.getDatabase(mContext, "").removeTable();
			flag = false;
		}
		return flag;
	}

	/** 好友信息 */
	private void addfriend2database(TBResp tbResp) {
		// Only the first TBT element of the response is read.
		List tbtList = tbResp.getTBT();

		if (tbtList != null && tbtList.size() > 0) {
			TBT tBT = (TBT) tbtList.get(0);

			List<TLT> tlt = tBT.getTLT();

			List<UserInfo> ul = new ArrayList<UserInfo>();
			// Each TLT entry becomes a UserInfo with user type 2. Sex is 1 when SEX equals the
			// localized R.string.male and 2 otherwise, including a null or empty SEX.
			for (int j = 0; j < tlt.size(); j++) {
				TLT tLT = tlt.get(j);

				UserInfo info = new UserInfo();
				info.setId(tLT.getUID());
				info.setPhotoUrl(tLT.getPHO());
				if (mContext.getString(R.string.male).equals(tLT.getSEX())) {
					info.setSex(1);
				} else {
					info.setSex(2);
				}
				info.setUserType(2);
				info.setName(tLT.getUNM());
				info.setSchoolId(tLT.getSCID());
				info.setCourse(tLT.getCOUR());
				info.setSignature(tLT.getSIGN());
				info.setBirthday(tLT.getBIR());
				info.setMobile(tLT.getMBL());
				info.setEmail(tLT.getEML());
				info.setPosition(tLT.getPOS());
				// An OPFG of "3" removes the user by UID right away. All other entries are
				// collected and written in one addUserInfo call after the loop.
				if (tLT.getOPFG().equals("3")) {
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID())
							.removeUserInfo(tLT.getUID());
				} else {
					ul.add(info);

				}

			}
			// This runs even when every entry was a removal, in which case the list is empty.
			DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
					.addUserInfo(ul);
		}

	}

	/** 群信息 */
	private void addGroup2database(TBResp tbResp) throws Exception {

		// The responses for all groups are gathered before any group is written.
		List<GLTResp> GLRespList = new ArrayList<GLTResp>();
		List gbtList = tbResp.getGBT();

		if (gbtList != null && gbtList.size() > 0) {

			// The first pass sends one request per GLT group ID across every GBT element. The
			// second loop writes the collected replies, so no group data reaches the database
			// until every request has returned.
			for (int i = 0; i < gbtList.size(); i++) {
				GBT gBT = (GBT) gbtList.get(i);
				List<GLT> glt = gBT.getGLT();
				for (int j = 0; j < glt.size(); j++) {
					// GLTResp对像
					GLTResp lgResp = (GLTResp) getGroupAClassInfo("2", glt
							.get(j).getGID(), this.synTag, this.timeTag);

					GLRespList.add(lgResp);
				}
			}
			for (int m = 0; m < GLRespList.size(); m++) {
				addGroup2DB(GLRespList.get(m));
			}
		}
	}

	/**
	 * Writes one group-detail reply: each GBTD becomes a GroupInfo that is removed when OPFG is
	 * "3" and added otherwise. Its members are written only for groups that are added.
	 */
	@Override
	public void addGroup2DB(GLTResp lgResp) throws Exception {

		List GBTDList = lgResp.getGBTD();
		if (GBTDList != null && GBTDList.size() > 0) {

			for (int l = 0; l < GBTDList.size(); l++) {
				GBTD GBTD = (GBTD) GBTDList.get(l);
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setId(GBTD.getGID());
				groupInfo.setName(GBTD.getGNM());
				groupInfo.setPhotoUrl(GBTD.getPHO());
				groupInfo.setgOwnerId(GBTD.getGOID());
				// OPFG 3:删除
				if (GBTD.getOPFG().equals("3")) {
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID())
							.removeGroupInfo(GBTD.getGID());

				} else {
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID()).addGroupInfo(
							groupInfo);

					// Members of a removed group are not touched here; only groups that are kept
					// have their member lists processed.
					List GMLList = GBTD.getGML();
					if (GMLList != null && GMLList.size() > 0) {

						for (int k = 0; k < GMLList.size(); k++) {

							GML GML = (GML) GMLList.get(k);
							List GMEMList = GML.getGMEM();
							if (GMEMList != null && GMEMList.size() > 0) {
								// One batch per GML element, written with a single
								// addGroupMemberInfo call after its members are checked.
								List<GroupMemberInfo> gmil = new ArrayList<GroupMemberInfo>();
								for (int kk = 0; kk < GMEMList.size(); kk++) {
									GMEM gmem = (GMEM) GMEMList.get(kk);
									GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
									groupMemberInfo.setGroupId(gmem.getGID());
									groupMemberInfo.setMemberId(gmem.getGMID());
									// A member is removed by the pair of group ID and member ID,
									// so the same member in other groups stays.
									if (gmem.getOPFG().equals("3")) {
										DbUtil.getDatabase(
												mContext,
												StaticData.getInstance()
														.getUserID())
												.removeGMember(gmem.getGID(),
														gmem.getGMID());

									} else {
										gmil.add(groupMemberInfo);
									}

								}
								DbUtil.getDatabase(mContext,
										StaticData.getInstance().getUserID())
										.addGroupMemberInfo(gmil);
							}

						}
					}
				}

			}

		}

	}

	/** 班级信息 */
	private void addClass2database(TBResp tbResp) throws Exception {

		// Follows the same two-pass pattern as addGroup2database, using gtp "1" and each CLT class
		// ID.
		List<GLTResp> GLRespList = new ArrayList<GLTResp>();
		List cbtList = tbResp.getCBT();

		if (cbtList != null && cbtList.size() > 0) {

			for (int i = 0; i < cbtList.size(); i++) {
				CBT cBT = (CBT) cbtList.get(i);
				List<CLT> clt = cBT.getCLT();
				for (int j = 0; j < clt.size(); j++) {
					GLTResp lgResp = (GLTResp) getGroupAClassInfo("1", clt
							.get(j).getCID(), this.synTag, this.timeTag);
					GLRespList.add(lgResp);
				}
			}
			for (int m = 0; m < GLRespList.size(); m++) {
				addClass2DB(GLRespList.get(m));
			}
		}
	}

	/**
	 * For each CBTD, an OPFG of "3" removes the class by CID. Otherwise the class is added and
	 * then its students and parents are written.
	 */
	private void addClass2DB(GLTResp lgResp) {
		List CBTDList = lgResp.getCBTD();
		if (CBTDList != null && CBTDList.size() > 0) {

			for (int l = 0; l < CBTDList.size(); l++) {
				CBTD CBTD = (CBTD) CBTDList.get(l);
				ClassInfo classInfo = new ClassInfo();
				classInfo.setId(CBTD.getCID());
				classInfo.setName(CBTD.getCNM());
				classInfo.setCteachId(CBTD.getCTID());
				classInfo.setNotice(CBTD.getNOTE());
				classInfo.setPhotoUrl(CBTD.getPHO());
				classInfo.setSchoolID(CBTD.getSCID());

				if (CBTD.getOPFG().equals("3")) {
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID()).removeClassInfo(
									CBTD.getCID());

				} else {
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID()).addClassInfo(
									classInfo);

					// Students are written before parents; both batches go through addUserInfo.
					addClassStudent2DB(CBTD);
					addClassParent2DB(CBTD);


				}

			}

		}

	}

	/** 班级学生信息 */
	private void addClassStudent2DB(CBTD CBTD) {
		// Writes class students as UserInfo with user type 1. The school ID is taken from the
		// enclosing CBTD, not from the member entry.
		List<CML> CMLList = CBTD.getCML();
		if (CMLList != null && CMLList.size() > 0) {
			for (int k = 0; k < CMLList.size(); k++) {

				CML CML = CMLList.get(k);

				List CMEMList = CML.getCMEM();
				if (CMEMList != null && CMEMList.size() > 0) {
					List<UserInfo> ul = new ArrayList<UserInfo>();
					for (int kk = 0; kk < CMEMList.size(); kk++) {

						CMEM CMEM = (CMEM) CMEMList.get(kk);
						UserInfo info = new UserInfo();
						info.setId(CMEM.getUID());
						info.setPhotoUrl(CMEM.getPHO());
						if (mContext.getString(R.string.male).equals(
								CMEM.getSEX())) {
							info.setSex(1);
						} else {
							info.setSex(2);
						}
						info.setUserType(1);
						info.setName(CMEM.getUNM());
						info.setSchoolId(CBTD.getSCID());
						info.setSignature(CMEM.getSIGN());
						info.setBirthday(CMEM.getBIR());
						info.setMobile(CMEM.getMBL());
						info.setEmail(CMEM.getEML());
						// PerId is set only for a non-empty PID, so a blank value leaves the field
						// as UserInfo sets it by default.
						if (CMEM.getPID() != null && !CMEM.getPID().equals("")) {
							info.setPerId(CMEM.getPID());
						}
						info.setClassId(CMEM.getCID());
						info.setRelation(CMEM.getREL());
						if (CMEM.getOPFG().equals("3")) {
							DbUtil.getDatabase(mContext,
									StaticData.getInstance().getUserID())
									.removeUserInfo(CMEM.getUID());

						} else {
							ul.add(info);

						}

					}
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID()).addUserInfo(
									ul);
				}

			}

		}

	}

	/** 班级家长信息 */
	private void addClassParent2DB(CBTD CBTD) {
		// Writes class parents in one batch per PML element. Removals by UID happen immediately,
		// while additions wait for the batch.
		List PMLList = CBTD.getPML();

		if (PMLList != null && PMLList.size() > 0) {
			for (int k = 0; k < PMLList.size(); k++) {

				PML PML = (PML) PMLList.get(k);
				List PMEMList = PML.getPMEM();
				if (PMEMList != null && PMEMList.size() > 0) {
					List<UserInfo> ul = new ArrayList<UserInfo>();
					for (int kk = 0; kk < PMEMList.size(); kk++) {
						PMEM PMEM = (PMEM) PMEMList.get(kk);
						UserInfo info = new UserInfo();
						info.setId(PMEM.getUID());
						info.setPhotoUrl(PMEM.getPHO());
						// Sex is compared here with the literal "男", not with R.string.male as in
						// the other member loops.
						if ("男".equals(PMEM.getSEX())) {
							info.setSex(1);
						} else {
							info.setSex(2);
						}
						// The user type is parsed from UTP. A non-numeric value throws
						// NumberFormatException, which reaches the catch in addData2DataBase.
						info.setUserType(Integer.valueOf(PMEM.getUTP()));
						info.setName(PMEM.getUNM());
						info.setSchoolId(CBTD.getSCID());
						info.setSignature(PMEM.getSIGN());
						info.setBirthday(PMEM.getBIR());
						info.setMobile(PMEM.getMBL());
						info.setEmail(PMEM.getEML());
						if (PMEM.getOPFG().equals("3")) {
							DbUtil.getDatabase(mContext,
									StaticData.getInstance().getUserID())
									.removeUserInfo(PMEM.getUID());

						} else {
							ul.add(info);
						}

					}
					DbUtil.getDatabase(mContext,
							StaticData.getInstance().getUserID()).addUserInfo(
									ul);
				}
			}

		}

	}

	/**
	 * XMPP sync path. It queries the roster and rooms, refreshes cached users with full profiles,
	 * and fetches each cached room's members. If every step succeeds it writes the cache to the
	 * database; otherwise it sets isSuccess false, isTbing false and isFirst true.
	 */
	public void TBUserInfo() {
		try {
			LogUtil.d("同步》》》》》", "同步分组信息start");
			// Cleared by any failed lookup or error reply; when cleared, nothing is written and
			// the failure flags are set.
			boolean isSc = true;
			UserInfoImpl uInfoImpl = new UserInfoImpl(EduSunApp.context);
			uInfoImpl.queryMyRosterInfo();
			LogUtil.d("同步》》》》》", "同步分组信息end");
			LogUtil.d("同步》》》》》", "同步群信息start");
			uInfoImpl.queryMyRoomInfo();
			LogUtil.d("同步》》》》》", "同步群信息end");

			// Loops over every cached user ID and skips the logged-in user's own ID.
			Iterator<String> iter = XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
					.getUserIds().iterator();
			String userId = null;
			while (iter.hasNext()) {
				userId = iter.next();
				if (userId != null
						&& !userId.equals(StaticData.getInstance().getUserID())) {

					// A null result or a non-empty ErrMsg marks failure and ends the inner loop,
					// but the outer loop goes on with the next ID. These checks sit inside the
					// inner loop, so they only apply when the cached user list is not empty.
					UserInfo userInfo = uInfoImpl.getUserInfo(userId);
					for (int j = 0; j < XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().size(); j++) {

						if (userInfo == null) {
							isSc = false;
							break;
						}
						if (!"".equals(userInfo.getErrMsg())) {
							isSc = false;
							break;
						}
						// Fields are copied one by one into the cached entry with the same ID, so
						// a new UserInfo field has to be added here to be carried into the cache.
						if (userInfo
								.getId()
								.equals((XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
										.getUserInfos().get(j)).getId())) {

							(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos()
									.get(j))
									.setName(userInfo.getName());
							(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos()
									.get(j))
									.setPhotoUrl(userInfo.getPhotoUrl());
							(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos()
									.get(j))
									.setUserType(userInfo.getUserType());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setSex(userInfo.getSex());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setSignature(userInfo.getSignature());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setEmail(userInfo.getEmail());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setSignature(userInfo.getSignature());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setOnlineFlag(userInfo.getOnlineFlag());
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setAccountFlag(userInfo.getAccountFlag());

							(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setNamePy(userInfo.getNamePy());

							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setBirthday(userInfo.getBirthday());

							// 手机号码
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setMobile(userInfo.getMobile());
							// 职位
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setPosition(userInfo.getPosition());
							// 课程
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setCourse(userInfo.getCourse());
							// 学校id
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setSchoolId(userInfo.getSchoolId());
							// 对应学生的id
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setPerId(userInfo.getPerId());
							// 亲戚关系
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setRelation(userInfo.getRelation());

							// 学校名称
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setSchName(userInfo.getSchName());
							// 备注
							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setRemark(userInfo.getRemark());

							(XmppMsgDeal
									.getInstance(EduSunApp.context).xmppDataCache
									.getUserInfos().get(j))
									.setChInfoList(userInfo.getChInfoList());

						}
					}

				}

			}
			// Member sync runs for each cached group. An error reply stops the loop, and rooms
			// after it are not queried.
			LogUtil.d("同步》》》》》", "同步群成员信息start");
			Iterator<GroupInfo> it2 = XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
					.getGroupInfos().iterator();

			while (it2.hasNext()) {

				// A new IQ per room, addressed to roomId@conference. followed by the domain from
				// StaticData.GetDM().
				GetRoomMemeberIQ GetRoomMemeberIQ = new GetRoomMemeberIQ();
				GroupInfo room = it2.next();

				GetRoomMemeberIQ.setTo(room.getId() + "@conference."
						+ StaticData.getInstance().GetDM());
				GetRoomMemeberIQ.setType(IQ.Type.GET);
				// The collector is created before the packet is sent and filters on the IQ's
				// packet ID, so the reply cannot arrive before anything is listening for it.
				PacketCollector collector1 = XmppService
						.getConnection()
						.createPacketCollector(
								new PacketIDFilter(GetRoomMemeberIQ
										.getPacketID()));

				Packet response;
				try {
					XmppService.getConnection().sendPacket(GetRoomMemeberIQ);

					// Waits up to Smack's configured reply timeout. The finally block cancels the
					// collector on every path so it stops collecting packets.
					response = collector1
							.nextResult(SmackConfiguration.getPacketReplyTimeout());
				} finally {
					collector1.cancel();
				}
				// 请求超过设定时间结束
				if (response.getError() != null) {
					isSc = false;
					break;
				}
				MyRoomMemeberIQ myRoomMemeberIQResult = (MyRoomMemeberIQ) response;
				String roomId = null;
				String gOwner = null;
				roomId = myRoomMemeberIQResult.getFrom().substring(
						0,
						myRoomMemeberIQResult.getFrom()
								.lastIndexOf("@"));
				gOwner = myRoomMemeberIQResult.getgOwner();
				// A reply without an owner stores "0" as the owner ID.
				if (gOwner == null) {
					gOwner = "0";
				}
				// The cached group list is rebuilt in the same order, with the owner set on the
				// entry whose ID matches, and then replaces the old list.
				List<GroupInfo> setG = XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
						.getGroupInfos();
				List<GroupInfo> setT = new ArrayList<GroupInfo>();
				Iterator<GroupInfo> it = setG.iterator();
				GroupInfo roomI = null;
				while (it.hasNext()) {
					roomI = it.next();
					if (roomId.equals(roomI.getId())) {
						roomI.setgOwnerId(gOwner);
					}
					setT.add(roomI);
				}
				XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
						.setGroupInfos(setT);
				// Each returned member is tagged with the room ID and appended to the cache's
				// group member list.
				for (int i = 0; i < myRoomMemeberIQResult
						.getGroupMemeberInfos().size(); i++) {

					(myRoomMemeberIQResult.getGroupMemeberInfos().get(i))
							.setGroupId(roomId);
					XmppMsgDeal
							.getInstance(EduSunApp.context).xmppDataCache
							.getGroupMemberInfos()
							.add(myRoomMemeberIQResult
									.getGroupMemeberInfos().get(i));

				}
			}
			LogUtil.d("同步》》》》》", "同步群成员信息end");

			// isFirst becomes the negation of the write result, so a failed database write leaves
			// it true.
			if (isSc) {
				StaticData.isFirst = !addDataToDataBase(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache);
			} else {

				LogUtil.d("同步》》》》》", "同步分组成员信息fail");
				StaticData.isSuccess = false;
				StaticData.isTbing = false;
				StaticData.isFirst = true;
			}
		} catch (Exception e) {
			LogUtil.d("同步》》》》》", "同步异常");
			e.printStackTrace();
			StaticData.isSuccess = false;
			StaticData.isTbing = false;
			StaticData.isFirst = true;
		}

	}

	/**
	 * Writes users, group members, classes, class members and groups in that order. On any
	 * exception it deletes the whole per-user database file named DB_NAME plus the user ID. The
	 * shared cache is cleared on both paths.
	 */
	private boolean addDataToDataBase(XmppDataCache xmppDataCache) {
		boolean isDate = false;
		// 数据添加至数据库
		try {
			DbUtil.getDatabase(EduSunApp.context,
					StaticData.getInstance().getUserID()).addUserInfo(
							xmppDataCache.getUserInfos());
			DbUtil.getDatabase(EduSunApp.context,
					StaticData.getInstance().getUserID())
					.addGroupMemberInfo(
							xmppDataCache.getGroupMemberInfos());
			DbUtil.getDatabase(EduSunApp.context,
					StaticData.getInstance().getUserID()).addClassInfo(
							xmppDataCache.getClassInfos());

			DbUtil.getDatabase(EduSunApp.context,
					StaticData.getInstance().getUserID())
					.addClassMemberInfo(
							xmppDataCache.getClassMemberInfos());
			DbUtil.getDatabase(EduSunApp.context,
					StaticData.getInstance().getUserID()).addGroupInfo(
							xmppDataCache.getGroupInfos());

			// Dropping the cache after writing means a later sync has to fill it again.
			XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;

			StaticData.isTbing = false;
			StaticData.isFirst = false;
			isDate = true;
		} catch (Exception e) {
			StaticData.isTbing = false;
			StaticData.isSuccess = false;
			EduSunApp.context.deleteDatabase(StaticValue.DB_NAME
					+ StaticData.getInstance().getUserID());
			XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
		}
		return isDate;

	}

	/**
	 * IQ whose child element is an empty query in the muc#members namespace; TBUserInfo sends it
	 * with type GET to each room address.
	 */
	private class GetRoomMemeberIQ extends IQ {

		public GetRoomMemeberIQ() {
		}

		@Override
		public String getChildElementXML() {
			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=")
					.append("\"http://jabber.org/protocol/muc#members\"")
					.append(">").append("</query>");
			return msgContext.toString();
		}
	}

	/**
	 * Replaces the user, class and class_member tables by clearing each one and re-adding it from
	 * the cache, then drops the cache. Groups and group members are left as they are. There is no
	 * catch here, so an exception propagates and leaves the cache in place.
	 */
	public void updateData2Db(XmppDataCache xmppDataCache) {
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).removeSpeTable("user");
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).addUserInfo(
				xmppDataCache.getUserInfos());
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).removeSpeTable("class");
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).addClassInfo(
				xmppDataCache.getClassInfos());
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID())
				.removeSpeTable("class_member");
		DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).addClassMemberInfo(
				xmppDataCache.getClassMemberInfos());

		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
	}

}
