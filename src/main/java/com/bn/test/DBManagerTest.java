/*
 * Test that only constructs the database helper on the test context; it passes when construction
 * throws nothing.
 */
package com.bn.test;

import android.test.AndroidTestCase;

import com.bn.db.DBManagerOpenHelper;

/**
 * 描述：测试数据库帮助类的创建
 */
public class DBManagerTest extends AndroidTestCase {
	
	public void testCreateTable() throws Throwable {
		new DBManagerOpenHelper(getContext());
	}

}
