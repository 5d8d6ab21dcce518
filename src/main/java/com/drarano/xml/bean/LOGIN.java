/*
 * Holds a result string RET and a list of USERS records, where USERS is an inner class with
 * fifteen string fields and a getter and setter for each. Both classes are Serializable with a
 * fixed version of 1. Because USERS is non-static, each of its instances is tied to an enclosing
 * LOGIN object.
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

public class LOGIN implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * RET has no initializer, so getRET returns null until setRET runs.
	 */
	private String RET;
	private List<USERS>	USERS	=	null;

	public String getRET()
	{
		return RET;
	}

	public void setRET(String rET)
	{
		RET = rET;
	}

	public List<USERS> getUSERS()
	{
		return USERS;
	}

	public void setUSERS(List<USERS> uSERS)
	{
		USERS = uSERS;
	}

	/**
	 * As a non-static inner class, USERS can only be created through an existing LOGIN, as in
	 * login.new USERS(), and serializing a USERS also serializes that enclosing LOGIN.
	 */
	public class USERS implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * None of these fields has an initializer, so every getter returns null until its setter
		 * is called.
		 */
		private String DOMA;
		private String FSIP;
		private String FSP	;
		private String IIP	;
		private String IMID;
		private String IMIP;
		private String IMSP;
		private String KEY;
		private String LONA;
		private String RNAM;
		private String SCHID;
		private String SENA;
		private String UHPU;
		private String UID;
		private String UNAM;
		public String getUNAM()
		{
			return UNAM;
		}
		public void setUNAM(String uNAM)
		{
			UNAM = uNAM;
		}
		public String getUID()
		{
			return UID;
		}
		public void setUID(String uID)
		{
			UID = uID;
		}
		public String getRNAM()
		{
			return RNAM;
		}
		public void setRNAM(String rNAM)
		{
			RNAM = rNAM;
		}
		public String getUHPU()
		{
			return UHPU;
		}
		public void setUHPU(String uHPU)
		{
			UHPU = uHPU;
		}
		public String getLONA()
		{
			return LONA;
		}
		public void setLONA(String lONA)
		{
			LONA = lONA;
		}
		public String getSCHID()
		{
			return SCHID;
		}
		public void setSHID(String sCHID)
		{
			SCHID = sCHID;
		}
		public String getIMID()
		{
			return IMID;
		}
		public void setIMID(String iMID)
		{
			IMID = iMID;
		}
		public String getSENA()
		{
			return SENA;
		}
		public void setSENA(String sENA)
		{
			SENA = sENA;
		}
		public String getDOMA()
		{
			return DOMA;
		}
		public void setDOMA(String dOMA)
		{
			DOMA = dOMA;
		}
		public String getIMIP()
		{
			return IMIP;
		}
		public void setIMIP(String iMIP)
		{
			IMIP = iMIP;
		}
		public String getIMSP()
		{
			return IMSP;
		}
		public void setIMSP(String iMSP)
		{
			IMSP = iMSP;
		}
		public String getFSIP()
		{
			return FSIP;
		}
		public void setFSIP(String fSIP)
		{
			FSIP = fSIP;
		}
		public String getFSP() {
			return FSP;
		}
		public void setFSP(String fSP) {
			FSP = fSP;
		}
		public String getIIP()
		{
			return IIP;
		}
		public void setIIP(String iIP)
		{
			IIP = iIP;
		}
		public String getKEY()
		{
			return KEY;
		}
		public void setKEY(String kEY)
		{
			KEY = kEY;
		}
	}
}
