/*
 * Carries one message between the message tables and the rest of the app. The six-argument
 * constructor covers the columns that LMessageDaoImpl stores. The longer one also sets file id,
 * level, author, receiver and insert employee, which the shown DAO neither writes nor reads.
 * isReaded is not a stored column; the DAO sets it from whether a read record exists for the
 * employee being queried.
 */
package com.bn.ccms.model;

import java.util.Date;

public class LMessage {
	private int id;
	private int sort;
	private String sortNm;
	private String title;
	private String content;
	private String fileId;
	private String level;
	private boolean inIndexShow;
	private int receiveObject;
	private String author;
	/**
	 * Kept as a Date here. The DAO stores it as yyyy/MM/dd HH:mm:ss text and parses it back only
	 * for read messages, so messages in unread lists leave it null.
	 */
	private Date isrtDt;
	private int isrtEmpId;
	/**
	 * Stays false after the default constructor until a DAO listing sets it.
	 */
	private boolean isReaded;

	public LMessage() {
	}

	public LMessage(int id, int sort, String sortNm, String title,
			String content, Date isrtDt) {
		this.id = id;
		this.sort = sort;
		this.sortNm = sortNm;
		this.title = title;
		this.content = content;
		this.isrtDt = isrtDt;
	}

	public LMessage(int id, int sort, String sortNm, String title,
			String content, String fileId, String level, boolean inIndexShow,
			int receiveObject, String author, Date isrtDt, int isrtEmpId) {
		this.id = id;
		this.sort = sort;
		this.sortNm = sortNm;
		this.title = title;
		this.content = content;
		this.fileId = fileId;
		this.level = level;
		this.inIndexShow = inIndexShow;
		this.receiveObject = receiveObject;
		this.author = author;
		this.isrtDt = isrtDt;
		this.isrtEmpId = isrtEmpId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getSortNm() {
		return sortNm;
	}

	public void setSortNm(String sortNm) {
		this.sortNm = sortNm;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isInIndexShow() {
		return inIndexShow;
	}

	public void setInIndexShow(boolean inIndexShow) {
		this.inIndexShow = inIndexShow;
	}

	public int getReceiveObject() {
		return receiveObject;
	}

	public void setReceiveObject(int receiveObject) {
		this.receiveObject = receiveObject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getIsrtDt() {
		return isrtDt;
	}

	public void setIsrtDt(Date isrtDt) {
		this.isrtDt = isrtDt;
	}

	public int getIsrtEmpId() {
		return isrtEmpId;
	}

	public void setIsrtEmpId(int isrtEmpId) {
		this.isrtEmpId = isrtEmpId;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

}
