/*
 * Defines the app's SQLite schema of three tables: runners, recorded positions and per-route
 * analysis rows. It also publishes the table and column names that GBZYDatabaseManager uses in its
 * queries. The default constructor opens the app database at version 15, and the four-argument
 * constructor lets the manager open another file such as citys.db at its own version. onCreate
 * builds all three tables, and any version bump drops them and rebuilds them empty.
 */
package com.neusoft.gbzyapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能描述:数据库管理类
 */
public class GBZYDBHelper extends SQLiteOpenHelper {
	// 数据库名
	public static final String DATABASE_NAME = "gbzy_run.db";
	// 数据库版本
	private static final int DATABASE_VERSION = 15;
	// runner表
	public static final String RUNNER_TABLE_NAME = "gbzy_runner";
	/**
	 * RUNNER_ID is the INTEGER primary key of the runner table, so inserting a second row with the
	 * same id is rejected. The create statement lays the columns out as id, name, imgVsn, type.
	 */
	public static final String RUNNER_ID = "runner_id";
	public static final String RUNNER_NAME = "runner_name";
	public static final String RUNNER_IMGVSN = "runner_imgVsn";
	public static final String RUNNER_TYPE = "runner_type";

	// position表
	public static final String RUNNER_POSITION_TABLE_NAME = "gbzy_position";
	/**
	 * CREATE_POSITION_TABLE fixes the column order as position_id 0, runner_id 1, latitude 2,
	 * longitude 3, runner_spide 4, upload_time 5, runner_status 6, position_status 7, route_id 8,
	 * cost_time 9, altitude 10. The manager reads rows by these indexes, so the order must not
	 * change.
	 */
	public static final String POSITION_ID = "position_id";
	/** 成员id */
	public static final String POSITION_RUNNER_ID = "runner_id";
	/** 纬度 */
	public static final String POSITION_LATITUDE = "latitude";
	/** 经度 */
	public static final String POSITION_LONGITUDE = "longitude";
	/** 运动状态 */
	public static final String POSITION_RUNNER_STATUS = "runner_status";
	/** 运动速度 */
	public static final String POSITION_SPIDE = "runner_spide";
	/** 上报时间 */
	public static final String POSITION_UPLOAD_TIME = "upload_time";
	/** 上报状态 */
	public static final String POSITION_UPLOAD_STATUS = "position_status";
	/** 路线id */
	public static final String POSITION_ROUTE_ID = "route_id";
	/** 耗时 */
	public static final String POSITION_COST_TIME = "cost_time";
	/** 海拔 */
	public static final String POSITION_ALTITUDE = "altitude";

	// routeAnalysis表
	public static final String ROUTE_ANALYSIS_TABLE_NAME = "route_analysis";
	/**
	 * The route_analysis columns are created in the order id, route_length, route_type,
	 * route_time, route_step, route_id. The manager reads indexes 1 to 4 by position. The id
	 * column is a TEXT primary key, not an auto-assigned integer.
	 */
	public static final String ROUTE_ANALYSIS_ID = "id";
	public static final String ROUTE_ANALYSIS_LENGTH = "route_length";
	public static final String ROUTE_ANALYSIS_TIME = "route_time";
	public static final String ROUTE_ANALYSIS_ROUTEID = "route_id";
	public static final String ROUTE_ANALYSIS_TYPE = "route_type";
	public static final String ROUTE_ANALYSIS_STEP = "route_step";

	// runner表建表语句
	private static final String CREATE_RUNNER_TABLE = "create table if not exists "
			+ RUNNER_TABLE_NAME
			+ "("
			+ RUNNER_ID
			+ " INTEGER "
			+ " primary key , "
			+ RUNNER_NAME
			+ " TEXT not null, "
			+ RUNNER_IMGVSN
			+ " TEXT not null, "
			+ RUNNER_TYPE
			+ " INTEGER not null "
			+ " );";

	// position表建表语句
	private static final String CREATE_POSITION_TABLE = "create table if not exists "
			+ RUNNER_POSITION_TABLE_NAME
			+ "("
			+ POSITION_ID
			+ " integer primary key , "
			+ POSITION_RUNNER_ID
			+ " integer, "
			+ POSITION_LATITUDE
			+ " REAL not null, "
			+ POSITION_LONGITUDE
			+ " REAL not null, "
			+ POSITION_SPIDE
			+ " REAL , "
			+ POSITION_UPLOAD_TIME
			+ " INTEGER ,"
			+ POSITION_RUNNER_STATUS
			+ " INTEGER  , "
			+ POSITION_UPLOAD_STATUS
			+ " INTEGER, "
			+ POSITION_ROUTE_ID
			+ " text, "
			+ POSITION_COST_TIME
			+ " INTEGER, "
			+ POSITION_ALTITUDE
			+ " REAL" + ");";

	// routeAnalysis表建表语句
	private static final String CREATE_ROUTE_ANALYSIS_TABLE = "create table if not exists "
			+ ROUTE_ANALYSIS_TABLE_NAME
			+ "("
			+ ROUTE_ANALYSIS_ID
			+ " TEXT " + " primary key, "
			+ ROUTE_ANALYSIS_LENGTH
			+ " REAL not null, "
			+ ROUTE_ANALYSIS_TYPE
			+ " INTEGER not null, "
			+ ROUTE_ANALYSIS_TIME
			+ " INTEGER not null, "
			+ " "
			+ ROUTE_ANALYSIS_STEP
			+ " INTEGER not null, "
			+ " "
			+ ROUTE_ANALYSIS_ROUTEID
			+ " TEXT not null " + " );";

	/**
	 * Lets callers choose the file and version. The manager uses it to open citys.db at version 1,
	 * so SQLiteOpenHelper's create and upgrade callbacks below may also run against that file.
	 */
	public GBZYDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public GBZYDBHelper(Context context) {
		// Opens gbzy_run.db at DATABASE_VERSION. Raising that number triggers onUpgrade on
		// existing installs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema version yet. Because each statement uses "if not
		// exists", running it on a file that already has these tables does no harm.
		db.execSQL(CREATE_RUNNER_TABLE);
		db.execSQL(CREATE_POSITION_TABLE);
		db.execSQL(CREATE_ROUTE_ANALYSIS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, for example from 14 to 15, discards all runners, positions and route
		// analysis rows before recreating the tables. No data is migrated.
		db.execSQL("drop table IF EXISTS " + RUNNER_TABLE_NAME);
		db.execSQL("drop table IF EXISTS " + RUNNER_POSITION_TABLE_NAME);
		db.execSQL("drop table IF EXISTS " + ROUTE_ANALYSIS_TABLE_NAME);
		onCreate(db);
	}
}
