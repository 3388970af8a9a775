/*
 * Declares storage for messages and per-employee read records: saving each, checking one message's
 * read state, and listing unread, read or all messages.
 */
package com.bn.ccms.dao;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;

import java.util.List;

public interface LMessageDao {
	
	void savaMessage(LMessage message);
	
	void saveMessageReaded(LMessageReaded messageReaded);

	boolean isReaded(int id, int empId);

	List<LMessage> getNoReadMessage(int empId);
	
	List<LMessage> getReadedMessage(int empId);
	
	List<LMessage> getAllMessage(int empId);
}
