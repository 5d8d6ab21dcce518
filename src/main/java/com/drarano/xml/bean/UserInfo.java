/*
 * Holds one user's profile for serialization and converts a list of ChInfo records to and from a
 * CHLIST XML string. genChInfoListToXml writes each record as a CHINFO element with eight child
 * elements and passes every value through escXml. genChXmlStringTochList walks the string with the
 * Android pull parser. It starts a ChInfo at each CHINFO start tag, fills it from the text of the
 * same eight elements, and adds it to the result at the CHINFO end tag. Both methods work only on
 * their argument and return value and never touch the chInfoList field.
 */
package com.drarano.xml.bean;

import android.annotation.SuppressLint;
import android.util.Xml;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 个人资料
 *
 * 类名：UserInfo.java
 */
public class UserInfo implements Serializable{
	private String id;//用户的ID
	private String name; //姓名
	private String photoUrl; //头像的URL
	/**
	 * These four int fields default to 0 until set, and their setters store any int without range
	 * checks.
	 */
	private int sex;//0:女、1：男
	private String signature;//签名
	private String email;//邮件
	private String namePy;//姓名拼音
	private int onlineFlag;//用户在线标识：0：为不在线、1：在线
	private int accountFlag;//0：非关注、1：关注
	private int userType;//个人类型：2.老师，3.家长


	private String birthday;//出生日期
	private String mobile;//手机号
	private String position;//职位
	private String course;//所教课程
	private String classId;//班级id
	private String perId;//家长id
	private String relation;//关系id
	private String schName;//学校名称
	private String remark;//备注
	private String schoolId;//学校ID
	/**
	 * Stays null until setChInfoList runs; the XML conversion methods below neither read nor
	 * update it.
	 */
	private List<ChInfo> chInfoList=null;//家长的小孩列表


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {

		
		// A null name is stored as "", so getName returns null only if setName has never been
		// called.
		if(name!=null){

			this.name = name;
		}else{
	
		this.name = "";
		}
	}
	public String getPhotoUrl() {
		// Turns a null URL into "" when it is read, while the field itself may still hold null.
		return photoUrl==null?"":photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		// Same null-to-"" rule as setName.
		if(signature!=null){

			this.signature = signature;
		}else{
	
		this.signature = "";
		}
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNamePy() {
		return namePy;
	}
	public void setNamePy(String namePy) {
		this.namePy = namePy;
	}
	public int getOnlineFlag() {
		return onlineFlag;
	}
	public void setOnlineFlag(int onlineFlag) {
		this.onlineFlag = onlineFlag;
	}
	public int getAccountFlag() {
		return accountFlag;
	}
	public void setAccountFlag(int accountFlag) {
		this.accountFlag = accountFlag;
	}

	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getPerId() {
		return perId;
	}
	public void setPerId(String perId) {
		this.perId = perId;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getSchName() {
		return schName;
	}
	public void setSchName(String schName) {
		this.schName = schName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public List<ChInfo> getChInfoList() {
		return chInfoList;
	}
	public void setChInfoList(List<ChInfo> chInfoList) {
		this.chInfoList = chInfoList;
	}

	/**
	 * 把小孩列表中的数据转成XML
	 * 一个CHLIST里面有一个或者多个CHINFO
	 * 一个CHINFO是一个小孩，是一个学校班级的数据
	 * 
	 * @param chInfoList
	 * @return
	 */
	public String genChInfoListToXml(List<ChInfo> chInfoList){
		// Stays null when the list is null, so the caller gets null instead of an empty CHLIST; an
		// empty list yields "<CHLIST></CHLIST>".
		String xmlStr=null;
		if(chInfoList!=null){
			StringBuffer strXml=new StringBuffer("");
			strXml.append("<CHLIST>");
			//先获取列表
			Iterator it=chInfoList.iterator();
			// Each element adds one CHINFO block in list order, with the eight fields always in
			// the same order; two children give
			// <CHLIST><CHINFO>...</CHINFO><CHINFO>...</CHINFO></CHLIST>.
			while(it.hasNext()){
				ChInfo chInfo=new ChInfo();
				chInfo=(ChInfo)it.next();
				strXml.append("<CHINFO>");
				// Values are escaped for XML. A null value is written as the text "null".
				strXml.append("<SCHID>").append(escXml(chInfo.getSchId())).append("</SCHID>");//学校ID
				strXml.append("<SCHNAME>").append(escXml(chInfo.getSchName())).append("</SCHNAME>");//学校名称
				strXml.append("<CLAID>").append(escXml(chInfo.getClaId())).append("</CLAID>");//班级ID
				strXml.append("<CLANAME>").append(escXml(chInfo.getClaName())).append("</CLANAME>");//班级名称
				strXml.append("<CHID>").append(escXml(chInfo.getChilId())).append("</CHID>");//小孩id
				strXml.append("<CHNAME>").append(escXml(chInfo.getChName())).append("</CHNAME>");//小孩名称
				strXml.append("<CHSEX>").append(escXml(chInfo.getChSex())).append("</CHSEX>");//小孩性别
				strXml.append("<CHBIR>").append(escXml(chInfo.getChBir())).append("</CHBIR>");//小孩出生日期
				strXml.append("</CHINFO>");
			}
			strXml.append("</CHLIST>");
			xmlStr=strXml.toString();
		}
		return xmlStr;
	}

	private static String escXml(Object value){
		String s=String.valueOf(value);
		// & is replaced first so the & in the later &lt; and &gt; entities is not escaped a second
		// time; for example "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, since the
		// value only goes into element text.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}

	/**
	 * 把XML转成小孩列表
	 * 
	 * @param chXmlString
	 * @return
	 * @throws Exception 
	 */
	@SuppressLint("NewApi")
	public  List<ChInfo> genChXmlStringTochList(String chXmlString) throws Exception{
		XmlPullParser pullParser;
		int eventType;
		List<ChInfo> chInfoList=null;
		ChInfo chInfo=null;
		pullParser=Xml.newPullParser();

		pullParser.setInput(new StringReader(chXmlString));
		eventType=pullParser.getEventType();
		// START_DOCUMENT is the parser's first event, so the list exists before any tag is seen;
		// input with no CHINFO elements returns an empty list.
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:{
				chInfoList=new ArrayList<ChInfo>();
				break;
			}
			case XmlPullParser.START_TAG:{
				//实例化
				if(pullParser.getName().equals("CHINFO")){
					chInfo=new ChInfo();
				}
				else if(pullParser.getName().equals("SCHID")){
					// next() moves onto the element's text, and getText returns it with entities
					// such as &amp; decoded. For an empty element like <SCHID></SCHID>, next()
					// lands on the end tag instead, getText returns null, and the field is set to
					// null. The loop's own next() then steps past that end tag without the switch
					// seeing it, which has no effect because only the CHINFO end tag is handled.
					pullParser.next();
					chInfo.setSchId(pullParser.getText());//小孩的学校ID
				}
				else if(pullParser.getName().equals("SCHNAME")){
					pullParser.next();
					chInfo.setSchName(pullParser.getText());
				}
				else if(pullParser.getName().equals("CLAID")){
					pullParser.next();
					chInfo.setClaId(pullParser.getText());
				}
				else if(pullParser.getName().equals("CLANAME")){
					pullParser.next();
					chInfo.setClaName(pullParser.getText());
				}
				else if(pullParser.getName().equals("CHID")){
					pullParser.next();
					chInfo.setChilId(pullParser.getText());
				}
				else if(pullParser.getName().equals("CHNAME")){
					pullParser.next();
					chInfo.setChName(pullParser.getText());
				}
				else if(pullParser.getName().equals("CHSEX")){
					pullParser.next();
					chInfo.setChSex(pullParser.getText());
				}
				else if(pullParser.getName().equals("CHBIR")){
					pullParser.next();
					chInfo.setChBir(pullParser.getText());
				}
				break;
			}
			case XmlPullParser.END_TAG:{
				// The finished record is appended and chInfo cleared, so records come out in the
				// same order as the CHINFO elements in the input.
				if(pullParser.getName().equals("CHINFO")){
					chInfoList.add(chInfo);
					chInfo=null;
				}
				break;
			}
			}
			eventType=pullParser.next();
		}

		return chInfoList;
	}

	//错误提示
	private String errMsg="";
	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
