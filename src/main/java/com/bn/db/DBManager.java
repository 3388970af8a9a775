/*
 * SQLiteOpenHelper for a database named eqs at version 1 that creates a contacts table with an
 * autoincrement id, a name and a phone; upgrading drops that table and recreates it, so stored
 * contacts are lost.
 */
package com.bn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 *
 */
public class DBManager extends SQLiteOpenHelper{
	//数据库名
	private static final String name = "eqs";
	//版本号
	private static final int version = 1;
	
	
	public DBManager(Context context){
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        String sql="create table IF NOT EXISTS contacts(_id integer primary key autoincrement,name varchar(20),phone varchar(50))";
        db.execSQL(sql);
    
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        db.execSQL("drop table IF EXISTS contacts");
	        onCreate(db);
		
	}

}
