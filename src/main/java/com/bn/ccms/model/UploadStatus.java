/*
 * Carries an upload result: a success flag, a count of sub files and the current sequence
 * position, all starting at false or zero.
 */
package com.bn.ccms.model;

public class UploadStatus {
	
	private boolean isSuccess;
	
	private int subFileCnt;
	
	private int curSeq;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getSubFileCnt() {
		return subFileCnt;
	}

	public void setSubFileCnt(int subFileCnt) {
		this.subFileCnt = subFileCnt;
	}

	public int getCurSeq() {
		return curSeq;
	}

	public void setCurSeq(int curSeq) {
		this.curSeq = curSeq;
	}
	
}
