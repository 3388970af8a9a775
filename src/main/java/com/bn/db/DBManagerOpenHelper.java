/*
 * Builds a local SQLite database from asset files on first use and opens it through an embedded
 * SQLiteOpenHelper at version 5. open() runs the asset copy while no helper exists, then creates a
 * DatabaseHelper on the same path and caches its connection in mDb, which both getters return.
 * Later schema changes come only through onUpgrade, since the copy is skipped once the file
 * exists.
 */
package com.bn.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.bn.util.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManagerOpenHelper {
	private final Context context; // 上下文
	/**
	 * 本地SQLite 数据库连接引用
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	/**
	 * Must equal name below, since openDatabase writes this file and DatabaseHelper opens name.
	 */
	private final String DATABASE_FILENAME = "ccms.db3";
	private static final String name = "ccms.db3"; // 数据库名
	/**
	 * SQLiteOpenHelper compares this with the version stored in the opened file and calls
	 * onUpgrade when the file is older.
	 */
	private static final int version = 5;// 版本号

	public DBManagerOpenHelper(Context context) {
		this.context = context;
	}

	/**
	 * 数据库操作助手类
	 * 
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, name, null, version);
		}

		/**
		 * Swallows each statement's failure so that, for example, an alter adding a column that
		 * already exists does not stop the statements after it.
		 */
		private void execSQL(SQLiteDatabase db, String sql) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * An upgrade from 3 adds the version 4 columns, and any upgrade to 5 creates the version 5
		 * table; other version pairs change nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 升级数据库脚本
			if (oldVersion == 3 && newVersion >= 4) {
				execSQL(db, "alter table BQtStencilProblemCheckLogic add [limitFormulaDesc] ntext; ");
				execSQL(db, "alter table BQtStencilProblemCheckLogic add [checkFormulaDesc] ntext; ");
				execSQL(db, "alter table BQtStencilProblemAttribute add needConfirmOptionValue nverchar(50); ");
			}
			// For an upgrade from 3 to 5 both blocks run, adding the columns and then creating
			// this table; from 4 to 5 only this block runs.
			if (newVersion == 5) {
				execSQL(db, "CREATE TABLE IF NOT EXISTS BQtStencilRegionAccount ( " +
						"id  integer , " +
						"qtStencilId  integer, " +
						"investigatePeriodYear  nvarchar(10), " +
						"investigatePeriodSeason  nvarchar(10), " +
						"investigatePeriodMonth  nvarchar(10), " +
						"investigatePeriodTime  nvarchar(10), " +
						"regionId  integer, " +
						"key1Value  nvarchar(1000), " +
						"key2Value  nvarchar(1000), " +
						"key3Value  nvarchar(1000), " +
						"key4Value  nvarchar(1000), " +
						"key5Value  nvarchar(1000), " +
						"key6Value  nvarchar(1000), " +
						"key7Value  nvarchar(1000), " +
						"key8Value  nvarchar(1000), " +
						"key9Value  nvarchar(1000), " +
						"isrtDt  datetime, " +
						"isrtEmpId  integer, " +
						"updtDt  datetime, " +
						"updtEmpId  integer, " +
						"PRIMARY KEY (id) " +
						");"
				);
			}
			

		}

		/**
		 * Creates nothing because the tables come from the asset file that openDatabase copies to
		 * this path.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

	}

	// 首次使用时把assets中名称含ccms的文件拼接复制为本地数据库文件
	public synchronized void openDatabase() {
		try {
			// 与 DatabaseHelper 打开的是同一个数据库目录
			String DATABASE_PATH = context.getDatabasePath(DATABASE_FILENAME).getParent();
			String filepath = DATABASE_PATH + "/" + DATABASE_FILENAME;

			File databaseDir = new File(DATABASE_PATH);
			if (!databaseDir.exists()) {
				databaseDir.mkdir();
			}
			final String[] sqlPaths = context.getAssets().list("");
			File file = new File(filepath);
			if (!file.exists()) {
				// 先写入临时文件，复制完整后再改名，中途失败不会留下不完整的数据库
				File tmp = new File(filepath + ".tmp");
				FileOutputStream outputStream = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int len;
				for (int i = 0; i < sqlPaths.length; i++) {
					// Every asset whose name contains ccms is appended to the same stream, joined
					// in the order this array lists them.
					if (sqlPaths[i].contains("ccms")) {
						InputStream myInput = context.getAssets().open(
								sqlPaths[i]);
						while ((len = myInput.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						outputStream.flush();
						myInput.close();
					}
				}
				outputStream.close();
				tmp.renameTo(file);
			}
		} catch (Exception e) {
			// Any failure here is shown as a toast. open() continues only when the database file is
			// in place; otherwise it throws, and the next open copies again.
			MyToast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			if (!context.getDatabasePath(DATABASE_FILENAME).exists())
				throw new SQLException(e.toString());
		}
	}

	public static void mergeFile(Context context, String[] attchPathList,
			String savePath) throws IOException {

	}

	public SQLiteDatabase getReadableDatabase() {
		this.open();
		return mDb;
	}

	public SQLiteDatabase getWritableDatabase() {
		this.open();
		return mDb;
	}

	public synchronized DBManagerOpenHelper open() throws SQLException {
		// mDbHelper is null until a call gets past the asset copy, so a failed copy is attempted
		// again on the next call.
		if(mDbHelper==null)
		    openDatabase();
		mDbHelper = new DatabaseHelper(context);
		if (mDb == null)
			mDb = mDbHelper.getReadableDatabase();
		// When mDb was closed, the field still holds it, so a connection from the newly built
		// helper replaces it here.
		if (!mDb.isOpen())
			mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Needs an earlier open(), because mDbHelper is assigned only there.
	 */
	public synchronized void close() {
		mDbHelper.close();
	}

}
