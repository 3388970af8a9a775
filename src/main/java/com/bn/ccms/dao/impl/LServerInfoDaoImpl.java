/*
 * Persists server settings in the LServerInfo table: save inserts a row, get reads back the first
 * row, and update rewrites the row chosen by id. save writes only id, address, port, updating
 * employee and time, so the three flag columns are written by update. Each method closes the
 * helper's database before returning.
 */
package com.bn.ccms.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.bn.ccms.dao.LServerInfoDao;
import com.bn.ccms.model.LServerInfo;
import com.bn.db.DBManagerOpenHelper;

public class LServerInfoDaoImpl implements LServerInfoDao {

	private DBManagerOpenHelper dbmanager;

	public LServerInfoDaoImpl(Context context) {
		dbmanager = new DBManagerOpenHelper(context);
	}

	@Override
	public void save(LServerInfo serverInfo) {
		Object[] inrtdata = { 
				serverInfo.get_id(), 
				serverInfo.get_serverip(),
				serverInfo.get_serverport(), 
				serverInfo.get_updtemplid(),
				serverInfo.get_updtdt() 
		};
		dbmanager
				.getWritableDatabase()
				.execSQL("INSERT INTO LServerInfo (id,serverIp,port,updtEmpId,updtDt) VALUES (?,?,?,?,?)",
						inrtdata);
		dbmanager.getWritableDatabase().close();
	}

	@Override
	public LServerInfo get() {
		// Only the first row is mapped, and an empty table gives null. The selected column order
		// matches the LServerInfo constructor, with port last.
		Cursor cursor = dbmanager
				.getReadableDatabase()
				.rawQuery(
						"SELECT id,serverIp,updtEmpId,updtDt,isSampling,isAppointment,isQuestionnairetype,port FROM LServerInfo ",
						null);
		LServerInfo serverInfo = null;
		if (cursor.moveToFirst()) {
			serverInfo = new LServerInfo(
					cursor.getInt(0), 
					cursor.getString(1),
					cursor.getInt(2), 
					cursor.getString(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6),
					cursor.getString(7));
		}
		cursor.close();
		dbmanager.getReadableDatabase().close();
		return serverInfo;
	}

	@Override
	public void update(LServerInfo serverInfo) {
		// Values follow the placeholder order in the statement, with id last for the WHERE clause.
		// If no row has that id, nothing changes and nothing is inserted.
		Object[] data = { 
				serverInfo.get_serverip(),
				serverInfo.get_serverport(), 
				serverInfo.get_updtemplid(),
				serverInfo.get_updtdt(), 
				serverInfo.get_isSampling(), 
				serverInfo.get_isAppointment(), 
				serverInfo.get_isQuestionnaireType(), 
				serverInfo.get_id() 
		};
		dbmanager
				.getWritableDatabase()
				.execSQL("update LServerInfo set serverIp=?,port=?,updtEmpId=?,updtDt=?,isSampling=?,isAppointment=?,isQuestionnairetype=? where id=?",
						data);
		dbmanager.getWritableDatabase().close();
	}

}
