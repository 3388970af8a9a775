/*
 * Tests the local SQLite layer. It covers DBManager's contacts table, DBManagerOpenHelper opening,
 * reopening and upgrading the database file, and MessageService's per-employee read and unread
 * queries, using hand-written rows and direct SQL counts to check the results.
 */
package com.bn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;
import com.bn.ccms.service.MessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the first column of the first row. Every caller passes a count query, which always
	 * returns exactly one row.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void contactsTableIsCreatedAndRecreatedEmptyOnUpgrade() {
		SQLiteDatabase db = new DBManager(app).getWritableDatabase();
		db.execSQL("insert into contacts(name, phone) values (?, ?)", new Object[] { "张三", "13800000000" });
		assertEquals(1, count(db, "select count(*) from contacts"));
		// onUpgrade from version 1 to 2 drops and recreates contacts, so the count goes from 1 to
		// 0.
		new DBManager(app).onUpgrade(db, 1, 2);
		assertEquals(0, count(db, "select count(*) from contacts"));
		db.close();
	}

	@Test
	public void openHelperCopiesTheAssetOnceAndReopensAfterClose() {
		DBManagerOpenHelper helper = new DBManagerOpenHelper(app);
		helper.getWritableDatabase().execSQL("insert into LMessage(id, title, content) values (?, ?, ?)",
				new Object[] { 5, "标题", "内容" });
		// Calling getReadableDatabase after close() makes the same helper reopen the file, and the
		// inserted row is still there.
		helper.close();
		assertEquals(1, count(helper.getReadableDatabase(), "select count(*) from LMessage"));
		// a second helper finds the database file in place and keeps its rows
		assertEquals(1, count(new DBManagerOpenHelper(app).getReadableDatabase(), "select count(*) from LMessage"));
	}

	@Test
	public void upgradeFromVersion3AddsTheVersion4ColumnsAndTheVersion5Table() {
		// Builds a version-3 file by hand at the helper's path, holding only the two tables the
		// upgrade alters. mkdirs is needed because the databases folder may not exist yet.
		app.getDatabasePath("ccms.db3").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ccms.db3"), null);
		old.execSQL("create table BQtStencilProblemCheckLogic (id integer)");
		old.execSQL("create table BQtStencilProblemAttribute (id integer)");
		old.setVersion(3);
		old.close();
		// Opening through the helper runs the upgrade to version 5. Counting a named column fails
		// if that column is missing, so a count of 0 shows the columns and the new table exist and
		// are empty.
		SQLiteDatabase db = new DBManagerOpenHelper(app).getWritableDatabase();
		assertEquals(5, db.getVersion());
		assertEquals(0, count(db, "select count(limitFormulaDesc) + count(checkFormulaDesc) from BQtStencilProblemCheckLogic"));
		assertEquals(0, count(db, "select count(needConfirmOptionValue) from BQtStencilProblemAttribute"));
		assertEquals(0, count(db, "select count(*) from BQtStencilRegionAccount"));
	}

	private void read(MessageService messages, int messageId, int empId) {
		// The id passed is 0. The stored ids checked later are assigned when the record is saved.
		messages.saveMessageReaded(new LMessageReaded(0, messageId, empId, true, new Date()));
	}

	@Test
	public void messagesSplitIntoUnreadAndReadPerEmployee() throws Exception {
		MessageService messages = new MessageService(app);
		// stored dates come back as saved, and read messages come newest first (noon is not midnight)
		SimpleDateFormat at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date[] dates = { at.parse("2026/12/01 12:30:00"), at.parse("2026/12/02 09:00:00"), at.parse("2026/11/30 18:00:00") };
		for (int id = 1; id <= 3; id++)
			messages.savaMessage(new LMessage(id, 1, "通知", "标题" + id, "内容" + id, dates[id - 1]));
		// Employee 7 reads message 2 twice and employee 8 reads message 1. For employee 7 that
		// leaves messages 3 and 1 unread and only message 2 read.
		read(messages, 2, 7);
		read(messages, 2, 7);
		read(messages, 1, 8);

		List<Integer> unread = new ArrayList<Integer>();
		for (LMessage m : messages.getNoReadMessage(7))
			unread.add(m.getId());
		assertEquals(List.of(3, 1), unread);
		List<LMessage> readList = messages.getReadedMessage(7);
		assertEquals(1, readList.size());
		assertEquals(2, readList.get(0).getId());
		assertTrue(readList.get(0).isReaded());
		assertEquals(3, messages.getAllMessage(7).size());
		assertTrue(messages.isReaded(2, 7));
		// Read state is per employee: employee 8 has not read message 2.
		assertFalse(messages.isReaded(2, 8));

		// read-record ids count up per message and employee
		Cursor c = new DBManagerOpenHelper(app).getReadableDatabase()
				.rawQuery("select messageId, empId, id from LMessageReaded order by messageId, empId, id", null);
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext())
			ids.add(c.getInt(0) + "/" + c.getInt(1) + ":" + c.getInt(2));
		c.close();
		// The repeated read is stored as a second record. The ids count per message and employee:
		// message 2 and employee 7 get ids 1 and 2, while message 1 and employee 8 get id 1.
		assertEquals(List.of("1/8:1", "2/7:1", "2/7:2"), ids);

		read(messages, 1, 7);
		read(messages, 3, 7);
		List<Date> newestFirst = new ArrayList<Date>();
		for (LMessage m : messages.getReadedMessage(7))
			newestFirst.add(m.getIsrtDt());
		// Once employee 7 has read all three, they come newest first: 12/02 09:00 (message 2),
		// then 12/01 12:30 (message 1), then 11/30 18:00 (message 3).
		assertEquals(List.of(dates[1], dates[0], dates[2]), newestFirst);
	}
}
