package com.drarano.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a String average and three lists, of Strings, Subject objects and ScoreSingle objects, and
 * is reached from ScoreInfo.detailInfo. The lists start as null, not empty, and the getters return
 * the stored list itself, so callers must null-check and any edits they make change this object.
 */
public class ScoreDetailInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String TAVG = "";//年级总平均分
	private List<String> SAVG = null;//科目平均分
	private List<Subject> SALT = null;//科目集合信息
	private List<ScoreSingle> SCLT = null;//成绩单科信息
	public String getTAVG() {
		return TAVG;
	}
	public void setTAVG(String tAVG) {
		TAVG = tAVG;
	}
	public List<String> getSAVG() {
		return SAVG;
	}
	public void setSAVG(List<String> sAVG) {
		SAVG = sAVG;
	}
	public List<Subject> getSALT() {
		return SALT;
	}
	public void setSALT(List<Subject> sALT) {
		SALT = sALT;
	}
	public List<ScoreSingle> getSCLT() {
		return SCLT;
	}
	public void setSCLT(List<ScoreSingle> sCLT) {
		SCLT = sCLT;
	}
	
}
