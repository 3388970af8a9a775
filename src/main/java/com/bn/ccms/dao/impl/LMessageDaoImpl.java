/*
 * Keeps messages and read records in the local SQLite tables LMessage and LMessageReaded through
 * one DBManagerOpenHelper. Saving a message first asks isDownload whether the same id is already
 * stored with the same title and content. A changed copy is deleted together with its read rows
 * and then stored again. A message counts as read when any LMessageReaded row exists for it and
 * the employee, and the listing queries split messages on that test. Each method closes the
 * helper's database before it returns.
 */
package com.bn.ccms.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.bn.ccms.dao.LMessageDao;
import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;
import com.bn.db.DBManagerOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LMessageDaoImpl implements LMessageDao {

	private DBManagerOpenHelper dbmanager;
	/** isrtDt is stored as this text and parsed back with it; the text sorts in time order. */
	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";

	public LMessageDaoImpl(Context context) {
		this.dbmanager = new DBManagerOpenHelper(context);
	}

	@Override
	public void savaMessage(LMessage message) {
		// Row values in column order. A null insert date is stored as NULL; any other date is
		// stored as DATE_PATTERN text so getReadedMessage can sort and parse it.
		Object[] inrtdata = {
				message.getId(), 
				message.getSort(),
				message.getSortNm(), 
				message.getTitle(),
				message.getContent(), 
				message.getIsrtDt() == null ? null : new SimpleDateFormat(DATE_PATTERN).format(message.getIsrtDt()) };
		// isDownload may delete an older copy with the same id, and then it returns false so the
		// new version is inserted. For example, message 7 stored with title A and fetched again
		// with title B loses its old row and its read rows, and comes back as unread.
		if (!isDownload(message.getId(), message)) {
			dbmanager
					.getWritableDatabase()
					.execSQL("Insert Into  LMessage(id, sort, sortNm, title, content, isrtDt) VALUES (?,?,?,?,?,?)",
							inrtdata);
			dbmanager.getWritableDatabase().close();
		}
	}

	@Override
	public void saveMessageReaded(LMessageReaded messageReaded) {
		// The new id is one more than the highest id for this message and employee pair, so
		// existing ids 1 and 2 give 3. The id held in messageReaded is not used.
		Object[] inrtdata = {
				(maxId(messageReaded.getMessageId(), messageReaded.getEmpId()) + 1), 
				messageReaded.getMessageId(),
				messageReaded.getEmpId(), 
				messageReaded.isReaded(),
				messageReaded.getReadDt() };
		dbmanager
				.getWritableDatabase()
				.execSQL("Insert Into  LMessageReaded(id, messageId, empId, isReaded, readDt) VALUES (?,?,?,?,?)",
						inrtdata);
		dbmanager.getWritableDatabase().close();
	}

	/**
	 * True when at least one LMessageReaded row exists for the message and employee. The stored
	 * isReaded column is not looked at, so a row holding false still counts as read.
	 */
	@Override
	public boolean isReaded(int id, int empId) {
		boolean isReaded = false;
		String[] seldata = { ("" + id), ("" + empId) };
		Cursor cursor = dbmanager
				.getReadableDatabase()
				.rawQuery(
						"SELECT count(*) FROM LMessageReaded WHERE messageId=? and empId =? ",
						seldata);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) > 0) {
				isReaded = true;
			}
		}
		cursor.close();
		dbmanager.getWritableDatabase().close();
		return isReaded;
	}

	/**
	 * Lists messages with no read row for the employee, highest id first. Only id, title and
	 * content are filled, and each one is marked unread.
	 */
	public List<LMessage> getNoReadMessage(int empId) {
		String[] seldata = { String.valueOf(empId) };
		Cursor cursor = dbmanager
				.getReadableDatabase()
				.rawQuery(
						"select distinct message.id,message.title, message.content,message.isrtDt  from LMessage message where not exists(select 1 from LMessageReaded msgReaded where msgReaded.messageId = message.id and msgReaded.empId = ?)  order by message.ID desc",
						seldata);
		List<LMessage> messageList = new ArrayList<LMessage>();
		while (cursor.moveToNext()) {
			LMessage message = new LMessage();
			message.setId(cursor.getInt(0));
			message.setTitle(cursor.getString(1));
			message.setContent(cursor.getString(2));	
			message.setReaded(false);
			messageList.add(message);
		}
		cursor.close();
		dbmanager.getReadableDatabase().close();
		return messageList;
	}

	/**
	 * Lists messages that have a read row for the employee, ordered by the isrtDt text descending.
	 * Because of DATE_PATTERN, that text order matches time order.
	 */
	public List<LMessage> getReadedMessage(int empId) {
		String[] seldata = { String.valueOf(empId) };
		Cursor cursor = dbmanager
				.getReadableDatabase()
				.rawQuery(
						"select distinct message.id,message.title, message.content,message.isrtDt  from LMessage message where exists(select 1 from LMessageReaded msgReaded where msgReaded.messageId = message.id and msgReaded.empId = ?) order by message.isrtDt desc ",
						seldata);
		List<LMessage> messageList = new ArrayList<LMessage>();
		while (cursor.moveToNext()) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			// If the stored text is NULL or fails to parse, the exception is caught and the
			// message keeps the current time as its date.
			Date isrtDt = new Date();
			try {
				isrtDt = sdf.parse(cursor.getString(3));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LMessage message = new LMessage();
			message.setId(cursor.getInt(0));
			message.setTitle(cursor.getString(1));
			message.setContent(cursor.getString(2));
			message.setIsrtDt(isrtDt);
			message.setReaded(true);
			messageList.add(message);
		}
		cursor.close();
		dbmanager.getReadableDatabase().close();
		return messageList;
	}

	/**
	 * Unread messages come first, then read ones, and each list keeps its own order. The EXISTS
	 * and NOT EXISTS tests split the rows, so no message row appears in both lists.
	 */
	@Override
	public List<LMessage> getAllMessage(int empId) {
		List<LMessage> messageList = getNoReadMessage(empId);
		List<LMessage> messageReadedList = getReadedMessage(empId);
		messageList.addAll(messageReadedList);
		return messageList;
	}

	/**
	 * Returns true only when a row with this id has the same title and content as messageObj. When
	 * the id is stored but the text differs, it deletes that message and its read rows and returns
	 * false. When the id is absent it returns false and changes nothing. The break means the loop
	 * body runs at most once. savaMessage passes the message's own id as id.
	 */
	public boolean isDownload(int id, LMessage messageObj) {
		boolean isDownload = false;
		String[] seldata = { ("" + id) };
		Cursor cursor = dbmanager.getReadableDatabase().rawQuery(
				"SELECT title, content FROM LMessage  WHERE id=?", seldata);
		while (cursor.moveToFirst()) {
			String title = cursor.getString(0);
			String content = cursor.getString(1);
			if (title.equals(messageObj.getTitle())
					&& content.equals(messageObj.getContent())) {
				isDownload = true;
			} else {
				dbmanager.getWritableDatabase().execSQL(
						"delete from LMessageReaded where messageId="
								+ messageObj.getId());
				dbmanager.getWritableDatabase().execSQL(
						"delete from LMessage where id=" + messageObj.getId());
			}
			break;
		}
		cursor.close();
		dbmanager.getWritableDatabase().close();
		return isDownload;
	}

	/**
	 * Highest existing id for the message and employee pair, read from the single row that max()
	 * returns. It is 0 if the cursor has no row.
	 */
	private int maxId(int messageId, int empId) {
		int maxId = 0;
		String[] seldata = { ("" + messageId), ("" + empId) };
		Cursor cursor = dbmanager.getReadableDatabase().rawQuery(
				"SELECT max(id) FROM LMessageReaded WHERE messageId=? and empId =? ",
				seldata);
		if (cursor.moveToFirst()) {
			maxId = cursor.getInt(0);
		}
		cursor.close();
		dbmanager.getWritableDatabase().close();
		return maxId;
	}

}
