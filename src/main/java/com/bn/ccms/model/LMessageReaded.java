/*
 * Describes one record that an employee has read a message, stored as a row of LMessageReaded.
 * When LMessageDaoImpl saves it, the id set here is ignored and replaced with one above the
 * highest id for the same message and employee.
 */
package com.bn.ccms.model;

import java.util.Date;

public class LMessageReaded {
	private int id;
	private int messageId;
	private int empId;
	private boolean isReaded;
	private Date readDt;

	public LMessageReaded() {

	}

	public LMessageReaded(int id, int messageId, int empId, boolean isReaded,
			Date readDt) {
		this.id = id;
		this.messageId = messageId;
		this.empId = empId;
		this.isReaded = isReaded;
		this.readDt = readDt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getEmpId() {
		return empId;
	}

	public void setEmpId(int empId) {
		this.empId = empId;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public Date getReadDt() {
		return readDt;
	}

	public void setReadDt(Date readDt) {
		this.readDt = readDt;
	}

}
