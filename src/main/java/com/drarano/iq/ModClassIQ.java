package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 班级修改推送：name的oldname为班级id，description的newdescription为新的班级名称
 */
public class ModClassIQ extends IQ {
	private String oldName;
	private String newName;
	private String oldDescription;
	private String newDescription;

	/**
	 * The result is built in one fixed order, name element then description element, all inside a
	 * query element of the group-modify namespace. Each value is escaped and wrapped in double
	 * quotes, so quotes or ampersands inside a class name cannot break the attribute. For example,
	 * oldName "12" becomes oldname="12". XmppService registers ModClassIQParseProvider for this
	 * same namespace.
	 */
	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
		msgContext.append("<query xmlns=").append("\"jabber:iq:group:modify\"").append(">");
		msgContext.append("<name oldname=").append("\"" + StringUtils.escapeForXML(oldName) + "\"").append(" newname=")
				.append("\"" + StringUtils.escapeForXML(newName) + "\"").append("/>");
		msgContext.append("<description olddescription=").append("\"" + StringUtils.escapeForXML(oldDescription) + "\"")
				.append(" newdescription=").append("\"" + StringUtils.escapeForXML(newDescription) + "\"").append("/>");
		msgContext.append("</query>");
		return msgContext.toString();
	}
	public String getOldName() {
		return oldName;
	}
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
	public String getNewName() {
		return newName;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}
	public String getOldDescription() {
		return oldDescription;
	}
	public void setOldDescription(String oldDescription) {
		this.oldDescription = oldDescription;
	}
	public String getNewDescription() {
		return newDescription;
	}
	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription;
	}
}
