/*
 * Copies login results into the StaticData singleton. saveLoginXMPP takes one entry of the LOGIN
 * user list, chosen by position, and stores its identity, XMPP server, file server and key. It
 * then builds the two upload URLs from the stored file-server host and port. saveLoginUser adds
 * the user type and name from a fetched profile, after LoginHelper.getUserInfo succeeds.
 */
package com.drarano.android.login;

import com.drarano.data.StaticData;
import com.drarano.util.StaticValue;
import com.drarano.xml.bean.LOGIN;
import com.drarano.xml.bean.UserInfo;

/**
 * 保存登录信息
 * 
 */
public class SaveLoginInfo {

	/**
	 * position must be a valid index into getUSERS(). The IMSP port goes through Integer.valueOf,
	 * so a non-numeric value throws NumberFormatException. pass is stored exactly as given.
	 */
	public void saveLoginXMPP(LOGIN login, int position, String pass)
	{
		StaticData.getInstance().setUserID(
				login.getUSERS().get(position).getUID());
		StaticData.getInstance().setUserPWD(pass);
		StaticData.getInstance().setLoginName(
				login.getUSERS().get(position).getLONA());
		StaticData.getInstance().setRole(
				login.getUSERS().get(position).getRNAM());
		StaticData.getInstance().setScID(
				login.getUSERS().get(position).getSCHID());
		StaticData.getInstance().SetIMID(
				login.getUSERS().get(position).getIMID());
		StaticData.getInstance().SetSN(
				login.getUSERS().get(position).getSENA());
		StaticData.getInstance().SetDM(
				login.getUSERS().get(position).getDOMA());
		StaticData.getInstance().SetXmppServerIP(
				login.getUSERS().get(position).getIMIP());
		StaticData.getInstance().SetXmppServerPort(
				Integer.valueOf(login.getUSERS().get(position).getIMSP()));
		StaticData.getInstance().SetFileServerInfo(
				login.getUSERS().get(position).getFSIP());
		StaticData.getInstance().SetFileServerPort(
				login.getUSERS().get(position).getFSP());
		StaticData.getInstance().SetIIP(
				login.getUSERS().get(position).getIIP());
		StaticData.getInstance().SetKey(
				login.getUSERS().get(position).getKEY());
		
		// Must come after SetFileServerInfo and SetFileServerPort, because it reads them back. For
		// host fs and port 8080 it yields the http form fs:8080/upload/UploadServlet.
		StaticValue.UPLOAD_PATH="http://" + StaticData.getInstance().GetFileServerInfo() + ":"
				+ StaticData.getInstance().GetFileServerPort() + "/upload/UploadServlet";
		StaticValue.UPLOAD_PATH_2="http://" + StaticData.getInstance().GetFileServerInfo() + ":"
				+ StaticData.getInstance().GetFileServerPort() + "/upload/UploadExtension";

	}

	/**
	 * getUserType is passed through String.valueOf, so StaticData stores the type as text.
	 */
	public void saveLoginUser(UserInfo userInfo)
	{
		StaticData.getInstance().setUserType(String.valueOf(userInfo.getUserType()));
		StaticData.getInstance().setUserName(userInfo.getName());
		
	}
}
