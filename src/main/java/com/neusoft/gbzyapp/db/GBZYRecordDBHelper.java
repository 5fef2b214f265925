/*
 * Opens a per-user SQLite database file and defines the four tables it holds: single activity
 * records, one summary row per date, per-route run data stored as blobs, and cached step counts.
 * Callers get one shared helper through getInstance and release it with clearInstance. Table and
 * column names are public constants so that query code can build statements against the same
 * schema. Any schema version step wipes and rebuilds every table.
 */
package com.neusoft.gbzyapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GBZYRecordDBHelper extends SQLiteOpenHelper{

	/**
	 * Shared helper handed out by getInstance; it stays bound to the file it was first opened for
	 * until clearInstance sets it back to null.
	 */
	private static GBZYRecordDBHelper mInstance = null;
	
	private static final String DATABASE_NAME = "record.db";
	
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a file with a lower
	 * stored version goes through onUpgrade, which discards all rows.
	 */
	private static final int DATABASE_VERSION = 15;
	
	//记录数据表结构常量
	public static final String RECORD_TABLENAME = "record";
	public static final String RECORD_ID = "id";
	public static final String RECORD_TYPE = "type";
	public static final String RECORD_CALORI = "calori";
	public static final String RECORD_MILEAGE = "mileage";
	public static final String RECORD_STEP = "step";
	public static final String RECORD_WEIGHT = "weight";
	public static final String RECORD_ENDTIEM = "endTime";
	public static final String RECORD_STARTTIME = "startTime";
	public static final String RECORD_ROUTEID = "routeId";
	public static final String RECORD_LATITUDE = "latitude";
	public static final String RECORD_LONGITUDE = "longitude";
	public static final String RECORD_DATE = "date";
	
	//每日记录数据表结构常量
	public static final String DAYRECORD_TABLENAME = "dayRecord";
	public static final String DAYRECORD_ID = "id";
	public static final String DAYRECORD_DATE = "date";
	public static final String DAYRECORD_ISBACKUP = "isBackUp";
	public static final String DAYRECORD_MILEAGE = "mileage";
	public static final String DAYRECORD_STEP = "step";
	public static final String DAYRECORD_CALORIS = "caloris";
	public static final String DAYRECORD_GOAL = "goal";
	public static final String DAYRECORD_DATA = "data";

	//独立存放的跑步信息的数据表
	public static final String RUNRECORD_TABLE_NAME = "runrecord";
	public static final String RUNRECORD_ID = "id";
	public static final String RUNRECORD_LATLNGS = "latlngs";   //经纬度列表
	public static final String RUNRECORD_STEPS = "steps";
	public static final String RUNRECORD_ROUTEINFO = "routeinfo";
	public static final String RUNRECORD_ISDEBUG = "isBackUp"; 
	public static final String RUNRECORD_RUNINFO = "runinfo";   
	public static final String RUNRECORD_ROUTEID = "routeId";
	//暂存步数的数据表
	public static final String CACHESTEP_TABLENAME = "cacheStep";
	public static final String CACHESTEP_ID = "id";
	public static final String CACHESTEP_STEP = "steps";
	public static final String CACHESTEP_DATE = "date";
	
	private static final String CREATE_RECORD_TABLE_SQL = "create table if not exists "
			+ RECORD_TABLENAME + "(" + RECORD_ID
			+ " INTEGER primary key AUTOINCREMENT, " + 
			RECORD_TYPE + " INTEGER not null, " + 
			RECORD_CALORI + " REAL, " + 
			RECORD_MILEAGE + " REAL, " + 
			RECORD_STEP + " INTEGER, " + 
			RECORD_WEIGHT + " REAL, " + 
			RECORD_ENDTIEM + " INTEGER, " + 
			RECORD_STARTTIME + " INTEGER, " + 
			RECORD_ROUTEID + " TEXT, " + 
			RECORD_LATITUDE + " REAL, " + 
			RECORD_LONGITUDE + " REAL, " + 
			RECORD_DATE + " INTEGER not null);";
	
	/**
	 * The date is the primary key, so this table holds at most one summary row per date value; a
	 * second insert for the same date conflicts instead of adding a row.
	 */
	private static final String CREATE_DAYRECORD_TABLE_SQL = "create table if not exists "
			+ DAYRECORD_TABLENAME + "(" + DAYRECORD_DATE
			+ " INTEGER primary key," + 
			DAYRECORD_DATA + " BLOB , " +
			DAYRECORD_ISBACKUP + " INTEGER not null, " + 
			DAYRECORD_MILEAGE + " INTEGER not null, " + 
			DAYRECORD_STEP + " INTEGER not null, " + 
			DAYRECORD_CALORIS + " INTEGER not null, " + 
			DAYRECORD_GOAL + " INTEGER not null " +
			" );";
	
	
	/**
	 * Run rows are keyed by the route id text, and every blob column is non-null, so an insert
	 * missing any of them fails.
	 */
	private static final String CREATE_RUNRECORD_TABLE_SQL ="create table if not exists " + RUNRECORD_TABLE_NAME +
			"(" + RUNRECORD_ROUTEID +" text primary key, " + RUNRECORD_LATLNGS +" BLOB not null, " +
			RUNRECORD_STEPS + " BLOB not null, " + RUNRECORD_ROUTEINFO + " text not null, " +
			RUNRECORD_ISDEBUG + " INTEGER not null, " + RUNRECORD_RUNINFO + " BLOB not null" + 
			" );";
	
	private static final String CREATE_CACHESTEP_TABLE_SQL = "create table if not exists "
			+ CACHESTEP_TABLENAME + "(" + CACHESTEP_ID
			+ " INTEGER primary key AUTOINCREMENT, " + 
			CACHESTEP_STEP + " INTEGER not null, " + 
			CACHESTEP_DATE + " INTEGER not null );";
	
	//构造方法
	public GBZYRecordDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * 获取实例
	 */
	public synchronized static GBZYRecordDBHelper getInstance(Context context, long serverUserId){
		if(mInstance == null){
			// The user id is read only here; once an instance exists, later calls with another id
			// still get the first user's database.
			mInstance = new GBZYRecordDBHelper(context, serverUserId);
		}
		return mInstance;
	}
	
	/**
	 * 重置实例
	 */
	public static void clearInstance() {
		// Closing before dropping the reference releases the open connection, so the next
		// getInstance can open a fresh helper, possibly for another user.
		mInstance.close();
		mInstance = null;
	}

	//带参构造，每个用户一个数据库文件
	public GBZYRecordDBHelper(Context context, long serverUserId){
		// The file name is prefixed with the server user id, so user 42 gets 42_record.db and each
		// account's data stays in its own file.
		super(context, serverUserId+"_"+DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this when the file is first created, and onUpgrade calls it after
		// dropping everything.
		db.execSQL(CREATE_RECORD_TABLE_SQL);
		db.execSQL(CREATE_DAYRECORD_TABLE_SQL);
		db.execSQL(CREATE_RUNRECORD_TABLE_SQL);
		db.execSQL(CREATE_CACHESTEP_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade takes this same path whatever oldVersion and newVersion are: all four
		// tables are dropped with their data, then rebuilt empty.
		String sql = "drop table IF EXISTS " + RECORD_TABLENAME;
		db.execSQL(sql);
		sql = "drop table IF EXISTS " + DAYRECORD_TABLENAME;
		db.execSQL(sql);
		sql = "drop table IF EXISTS " + RUNRECORD_TABLE_NAME;
		db.execSQL(sql);
		sql = "drop table IF EXISTS " + CACHESTEP_TABLENAME;
		db.execSQL(sql);
		onCreate(db);
	}

}
