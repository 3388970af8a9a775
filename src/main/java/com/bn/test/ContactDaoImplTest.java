/*
 * Instrumented test that builds the database helper on the test context and opens a writable
 * database; it passes when no exception is thrown.
 */
package com.bn.test;

import android.test.AndroidTestCase;

import com.bn.db.DBManagerOpenHelper;

/**
 * 描述：	测试本机数据库的创建
 */
public class ContactDaoImplTest extends AndroidTestCase {

	private static final String TAG = "ContactDaoImplTest";
	//测试创建并打开可写数据库
	public void testCreateTable() throws Throwable {
		DBManagerOpenHelper helper = new DBManagerOpenHelper(getContext());
		helper.getWritableDatabase();
	}


}
