/*
 * Wraps the app database from GBZYDBHelper for runner, position and route-analysis reads and
 * writes, and handles a separate city lookup in citys.db. open() must run before any method that
 * uses the db field, and close() releases it. The city queries open their own helper on citys.db,
 * which insertDb must first copy out of the assets. Position rows are tied together by route_id
 * and ordered by upload_time. Several reads pick columns by index, which depends on the column
 * order in GBZYDBHelper's create statements.
 */
package com.neusoft.gbzyapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CityEntity;
import com.neusoft.gbzyapp.entity.PersonEntity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述:数据库操作管理类
 */
public class GBZYDatabaseManager {
	private String TAG = "GBZYDatabaseManager";
	/**
	 * Stays null until open() runs, so any method that uses it before then throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	private GBZYDBHelper helper;
	private Context mContext;

	/**
	 * getPersonLastPositionById reads these columns by array index 0 to 5, so reordering this
	 * array changes what each setter receives.
	 */
	private String[] positionArr = new String[] {
			GBZYDBHelper.POSITION_RUNNER_ID, GBZYDBHelper.POSITION_LATITUDE,
			GBZYDBHelper.POSITION_LONGITUDE,
			GBZYDBHelper.POSITION_UPLOAD_TIME, GBZYDBHelper.POSITION_SPIDE,
			GBZYDBHelper.POSITION_RUNNER_STATUS };


	/**
	 * Builds the helper only. No database file is opened or created until open().
	 */
	public GBZYDatabaseManager(Context context) {
		mContext = context;
		helper = new GBZYDBHelper(mContext);
	}

	/**
	 * On the first call this creates or upgrades the schema through GBZYDBHelper.
	 */
	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	// 插入城市数据到本地数据库
	public void insertDb() {
		// 数据库连接地址（应用的 databases 目录，查询时 GBZYDBHelper 在这里打开 citys.db）
		final String DB_PATH = mContext.getDatabasePath("citys.db").getParent()
				+ "/";
		// 数据库文件名
		final String DB_NAME = "citys.db";
		// Every call copies citys.db from assets over the existing file, replacing whatever it
		// held. The path is the package's databases folder. Failures are only
		// printed, so a missing asset leaves a newly created file empty and a failed copy leaves
		// it partial.
		File f = new File(DB_PATH);
		// The full path of the copy target inside the app's databases folder.
		File f1 = new File(DB_PATH + DB_NAME);
		// 判断database文件夹是否存在, 若不存在则创建该文件夹
		if (!f.exists()) {
			f.mkdir();
		}
		// 判断数据库文件是否存在, 若不存在则创建该文件
		if (!f1.exists()) {
			try {
				f1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (f1.exists()) {
			try {
				// 得到assets下db文件的数据流
				InputStream is = mContext.getAssets().open(DB_NAME);
				// 得到数据库的输出流
				OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
				// 用输出流写到数据库文件
				byte[] buffer = new byte[1024];
				int length = -1;
				// Copies the asset in 1024-byte chunks until read returns -1 at the end of the
				// stream. A 2500-byte asset, for example, is written as 1024, 1024 and then 452
				// bytes.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 查询数据库全部省份数据
	public List<CityEntity> queryProvinces() {
		// 数据库文件名
		final String DB_NAME = "citys.db";
		List<CityEntity> list = new ArrayList<CityEntity>();
		// insertDb must have copied citys.db beforehand. Otherwise this opens a new file
		// containing only the three app tables, and the query on provinces fails.
		GBZYDBHelper helper = new GBZYDBHelper(mContext, DB_NAME, null,
				1);
		SQLiteDatabase db = helper.getReadableDatabase();
		// 取出所有省份数据
		Cursor cursor = db.query("provinces", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			CityEntity pe = new CityEntity();
			pe.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			pe.setName(cursor.getString(cursor.getColumnIndex("name")));
			list.add(pe);
		}
		cursor.close();
		// Closes only this local citys.db connection. The manager's own db field is a different
		// connection and stays open.
		db.close();
		return list;
	}

	// 查询数据库某个省的代码下的全部城市数据
	public List<CityEntity> queryCitys(int id) {
		// 数据库文件名
		final String DB_NAME = "citys.db";
		List<CityEntity> list = new ArrayList<CityEntity>();
		GBZYDBHelper helper = new GBZYDBHelper(mContext, DB_NAME, null,
				1);
		SQLiteDatabase db = helper.getReadableDatabase();
		// 查询条件
		String selection = "province_id = " + id;
		// 取出该省份下的城市数据
		Cursor cursor = db.query("citys", null, selection, null, null, null,
				null);
		while (cursor.moveToNext()) {
			CityEntity pe = new CityEntity();
			pe.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			pe.setName(cursor.getString(cursor.getColumnIndex("name")));
			pe.setProId(cursor.getInt(cursor.getColumnIndex("province_id")));
			list.add(pe);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 插入人员信息表
	public void insertPerson(PersonEntity p) {
		ContentValues values = new ContentValues();
		values.put(GBZYDBHelper.RUNNER_ID, p.getId());
		values.put(GBZYDBHelper.RUNNER_NAME, p.getName());
		values.put(GBZYDBHelper.RUNNER_IMGVSN, p.getHeadImg());
		values.put(GBZYDBHelper.RUNNER_TYPE, p.getState());
		// SQLiteDatabase.insert returns -1 rather than throwing when the row is rejected, for
		// example on a duplicate runner_id, and that result is ignored here.
		db.insert(GBZYDBHelper.RUNNER_TABLE_NAME, "", values);
	}

	// 插入人员信息表
	public void insertPerson(List<PersonEntity> list) {
		db.beginTransaction(); // 手动设置开始事务
		// Ids already in the runner table are skipped rather than overwritten. All inserts share
		// one transaction.
		for (PersonEntity p : list) {
			if(!checkPersonIsExist(p)){
				ContentValues values = new ContentValues();
				values.put(GBZYDBHelper.RUNNER_ID, p.getId());
				values.put(GBZYDBHelper.RUNNER_NAME, p.getName());
				values.put(GBZYDBHelper.RUNNER_IMGVSN, p.getHeadImg());
				db.insert(GBZYDBHelper.RUNNER_TABLE_NAME, "", values);
			}
		}
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); // 处理完成
	}

	// 查询人员信息表
	public boolean checkPersonIsExist(PersonEntity person) {
		String[] columns = new String[] { GBZYDBHelper.RUNNER_ID };
		// Matches on the primary key, so the count is either 0 or 1.
		String selection = GBZYDBHelper.RUNNER_ID + " = " + person.getId();
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_TABLE_NAME, columns,
				selection, null, null, null, null);
		boolean b = false;
		if (cursor.getCount() > 0) {
			b = true;
		} else {
			b = false;
		}
		cursor.close();
		return b;
	}

	// 删除GBZYDBHelper.RUNNER_POSITION_TABLE_NAME表数据
	public void removeAllPostion() {
		// A null where clause deletes every row. The number logged is the count of rows removed.
		int p = db.delete(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null, null);
		LogUtil.e(TAG, "---removeAllPostion------" + p);
	}

	// 删除GBZYDBHelper.RUNNER_POSITION_TABLE_NAME表数据
	public void removeAllPostionByRouteId(String routeId) {
		// Removes every point of one route. A null routeId is bound as the text "null" by
		// String.valueOf.
		int p = db.delete(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME,
				GBZYDBHelper.POSITION_ROUTE_ID + "= ?",
				new String[] { String.valueOf(routeId) });
		LogUtil.e(TAG, "---removeAllPostion------" + p);
	}

	// 插入多条PositionEntity数据
	public void insertAcceptPosition(List<PositionEntity> positionList) {
		db.beginTransaction(); // 手动设置开始事务
		for (PositionEntity p : positionList) {
			ContentValues values = new ContentValues();
			values.put(GBZYDBHelper.POSITION_RUNNER_ID, p.getUserId());
			values.put(GBZYDBHelper.POSITION_LATITUDE, p.getLatitude());
			values.put(GBZYDBHelper.POSITION_LONGITUDE, p.getLongitutde());
			values.put(GBZYDBHelper.POSITION_RUNNER_STATUS, p.getStatus());
			values.put(GBZYDBHelper.POSITION_SPIDE, p.getSpide());
			// Every entry in the batch is stamped with the current time in milliseconds, not a
			// time taken from the entity.
			values.put(GBZYDBHelper.POSITION_UPLOAD_TIME, new Date().getTime());
			// Runs on the same connection inside the open transaction, so it sees rows inserted
			// earlier in this loop. If one list holds two entries for user 7, the first is
			// inserted and the second updates it. The update matches every row with that
			// runner_id.
			if (!checkPositionById(p.getUserId())) {
				db.insert(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, "", values);
			} else {
				db.update(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME,
						values, GBZYDBHelper.POSITION_RUNNER_ID + " =?",
						new String[] { String.valueOf(p.getUserId()) });
			}
		}
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); // 处理完成
	}

	// 查询该人员是否已有经纬度信息
	public boolean checkPositionById(long id) {
		String[] columns = new String[] { GBZYDBHelper.POSITION_RUNNER_ID };
		String selection = GBZYDBHelper.POSITION_RUNNER_ID + " = " + id;
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, columns,
				selection, null, null, null, GBZYDBHelper.POSITION_UPLOAD_TIME);
		LogUtil.e("getPersonLastPositionById", cursor + "--------"
				+ cursor.getCount());
		int i = 0;
		// Counts rows by stepping through them, which gives the same result as getCount.
		while (cursor.moveToNext()) {
			i++;
		}
		cursor.close();
		return i > 0 ? true : false;
	}

	// 查询人员信息表
	public List<PersonEntity> queryPersonList(int type) {
		List<PersonEntity> list = new ArrayList<PersonEntity>();
		String selection = GBZYDBHelper.RUNNER_TYPE + "=" + type;
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_TABLE_NAME, null,
				selection, null, null, null, null);
		while (cursor.moveToNext()) {
			PersonEntity pe = new PersonEntity();
			pe.setId(cursor.getLong(1));
			pe.setName(cursor.getString(2));
			pe.setHeadImg(cursor.getString(3));
			// Attaches that runner's newest position. Runners for whom no position is set are left
			// out of the returned list.
			pe = getPersonLastPositionById(pe);
			if (null != pe.getPosition()) {
				list.add(pe);
			}
		}
		cursor.close();
		return list;
	}

	// 查询最后一个该人员的经纬度信息
	public PersonEntity getPersonLastPositionById(PersonEntity person) {
		// The limit is appended to the order-by text, so the query ends in "ORDER BY upload_time
		// DESC LIMIT 0,1" and returns at most the newest row.
		String limit = "DESC LIMIT 0,1";
		String selection = positionArr[0] + " = " + person.getId();
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME,
				positionArr, selection, null, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		LogUtil.e("getPersonLastPositionById", cursor + "--------"
				+ cursor.getCount());
		// Runs at most once. When no row matches, setPosition is not called and the person comes
		// back unchanged.
		while (cursor.moveToNext()) {
			PositionEntity pe = new PositionEntity();
			pe.setLatitude(cursor.getDouble(cursor
					.getColumnIndex(positionArr[1])));
			pe.setLongitutde(cursor.getDouble(cursor
					.getColumnIndex(positionArr[2])));
			pe.setUpdateTime(cursor.getLong(cursor
					.getColumnIndex(positionArr[3])));
			// positionArr[4], the speed, is selected but never read.
			pe.setStatus(cursor.getInt(cursor.getColumnIndex(positionArr[5])));
			pe.setPoint(new LatLng(pe.getLatitude(), pe.getLongitutde()));
			person.setPosition(pe);
		}
		cursor.close();
		return person;
	}

	// 查询该人员上报状态为0的最早一条经纬度信息
	public PositionEntity queryLastLocation(long id) {
		PositionEntity pe = new PositionEntity();
		// Ascending order with limit 1 picks the oldest row whose position_status is 0. If no row
		// matches, a fresh entity with nothing copied into it is returned, never null.
		String limit = "ASC LIMIT 1";
		String selection = GBZYDBHelper.POSITION_RUNNER_ID + " = " + id
				+ " and " + GBZYDBHelper.POSITION_UPLOAD_STATUS + " = " + 0;
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null,
				selection, null, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		while (cursor.moveToNext()) {
			pe.setId(cursor.getLong(0));
			pe.setUserId(id);
			// These indexes follow the position column order: 2 latitude, 3 longitude, 4 speed, 5
			// upload_time, 6 runner_status.
			pe.setLatitude(cursor.getDouble(2));
			pe.setLongitutde(cursor.getDouble(3));
			pe.setSpide(cursor.getDouble(4));
			pe.setUpdateTime(cursor.getLong(5));
			pe.setStatus(cursor.getInt(6));
		}
		cursor.close();
		return pe;
	}

	// 查询最后一个该人员的经纬度信息
	public LatLng queryMyFirstLocation(long id) {
		PositionEntity pe = new PositionEntity();
		// Descending order here selects the newest matching row. With no match, the LatLng is
		// built from an entity that nothing was copied into.
		String limit = "DESC LIMIT 1";
		String selection = GBZYDBHelper.POSITION_RUNNER_ID + " = " + id
				+ " and " + GBZYDBHelper.POSITION_UPLOAD_STATUS + " = " + 0;
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null,
				selection, null, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		while (cursor.moveToNext()) {
			pe.setId(cursor.getLong(0));
			pe.setUserId(id);
			pe.setLatitude(cursor.getDouble(2));
			pe.setLongitutde(cursor.getDouble(3));
			pe.setSpide(cursor.getDouble(4));
			pe.setUpdateTime(cursor.getLong(5));
			pe.setStatus(cursor.getInt(6));
		}
		cursor.close();
		return new LatLng(pe.getLatitude(), pe.getLongitutde());
	}

	// *****************************************************************************************
	// 添加自己的经纬度信息
	public long insertMyPosition(long id, PositionEntity pe) {
		ContentValues values = new ContentValues();
		values.put(GBZYDBHelper.POSITION_RUNNER_ID, id);
		values.put(GBZYDBHelper.POSITION_LATITUDE, pe.getLatitude());
		values.put(GBZYDBHelper.POSITION_LONGITUDE, pe.getLongitutde());
		values.put(GBZYDBHelper.POSITION_SPIDE, pe.getSpide());
		values.put(GBZYDBHelper.POSITION_UPLOAD_STATUS, pe.getStatus());
		values.put(GBZYDBHelper.POSITION_RUNNER_STATUS, pe.getRunnerStatus());
		values.put(GBZYDBHelper.POSITION_UPLOAD_TIME, pe.getUpdateTime());
		values.put(GBZYDBHelper.POSITION_ROUTE_ID, pe.getRouteId());
		values.put(GBZYDBHelper.POSITION_COST_TIME, pe.getCostTime());
		values.put(GBZYDBHelper.POSITION_ALTITUDE, pe.getAltitude());
		LogUtil.e("insertMyPosition", pe.getRouteId() + "--------");
		// position_id is left out, so SQLite assigns the integer primary key. The new row id is
		// returned, or -1 on failure.
		return db.insert(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, "", values);
	}

	// *****************************************************************************************
	// 添加自己的经纬度信息
	public void insertMyPausePosition(long id, PositionEntity pe) {
		// temp holds the two newest points of the route, newest at index 0. If both exist and
		// differ in latitude or longitude, the newest is inserted again, producing two identical
		// consecutive points that queryRouteAllLatLng reads as a segment break. If the last two
		// points are already equal, nothing is added, so repeated calls add only one duplicate.
		// The copy carries only the fields queryMyRouteLastTwo filled in.
		List<PositionEntity> temp = queryMyRouteLastTwo(pe.getRouteId());
		int length = temp.size();
		if (length >= 2) {
			if (temp.get(length - 1).getLatitude() != temp.get(length - 2)
					.getLatitude()
					|| temp.get(length - 1).getLongitutde() != temp
							.get(length - 2).getLongitutde()) {
				insertMyPosition(id, temp.get(0));
			}
		}

	}

	// 查询自己某条路线的上报时间
	public long getMyRouteDateByRouteId(String routeId, String des) {
		// des is placed into the order-by text, so "DESC" yields the route's latest upload_time
		// and "ASC" its earliest. A route with no points returns 0.
		long time = Long.valueOf(0);
		String selection = GBZYDBHelper.POSITION_ROUTE_ID + " = ?";
		String timeAscDes = GBZYDBHelper.POSITION_UPLOAD_TIME + " " + des
				+ "  LIMIT 0,1";
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME,
				new String[] { GBZYDBHelper.POSITION_UPLOAD_TIME }, selection,
				new String[] { String.valueOf(routeId) }, null, null, timeAscDes);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
		}
		cursor.close();
		LogUtil.e("getMyRouteDateByRouteId", time + "--------");
		return time;
	}

	// 查询自己的某条跑步信息
	public List<PositionEntity> queryMyRoute(String routeId) {
		List<PositionEntity> list = new ArrayList<PositionEntity>();
		String limit = "ASC ";
		String selection = GBZYDBHelper.POSITION_ROUTE_ID + " = ?";
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null,
				selection, new String[] { String.valueOf(routeId) }, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		// Reads latitude, longitude, upload time, cost time and altitude by index. Speed and
		// status are not read.
		while (cursor.moveToNext()) {
			PositionEntity pe = new PositionEntity();
			pe.setId(cursor.getLong(0));
			pe.setRouteId(routeId);
			pe.setLatitude(cursor.getDouble(2));
			pe.setLongitutde(cursor.getDouble(3));
			pe.setUpdateTime(cursor.getLong(5));
			pe.setCostTime(cursor.getInt(9));
			pe.setAltitude(cursor.getDouble(10));
			list.add(pe);
		}
		cursor.close();
		LogUtil.e("queryMyRoute", list.size() + "-------");
		return list;
	}

	// 按重复点把路线拆分成多段
	public List<List<LatLng>> queryRouteAllLatLng(String routeId) {
		List<List<LatLng>> list = new ArrayList<List<LatLng>>();
		String limit = "ASC ";
		String selection = GBZYDBHelper.POSITION_ROUTE_ID + " = ?";
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null,
				selection, new String[] { String.valueOf(routeId) }, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		LogUtil.e("queryRouteAllLatLng", cursor.getCount() + "------------");
		// Rows arrive oldest first. A point equal to the last point of a segment that already has
		// two or more points starts a new segment and is itself dropped. For A,B,B,C,D this gives
		// [[A,B],[C,D]], and for A,B,B it gives [[A,B],[]]. The comparison is exact double
		// equality.
		while (cursor.moveToNext()) {
			LatLng latlng = new LatLng(cursor.getDouble(2),
					cursor.getDouble(3));
			if (list.size() == 0) {
				list.add(new ArrayList<LatLng>());
			}
			if (list.get(list.size() - 1).size() > 1) {
				if (list.get(list.size() - 1)
						.get(list.get(list.size() - 1).size() - 1).latitude == latlng.latitude
						&& list.get(list.size() - 1)
								.get(list.get(list.size() - 1).size() - 1).longitude == latlng.longitude) {
					list.add(new ArrayList<LatLng>());
				} else {
					list.get(list.size() - 1).add(latlng);
				}
			} else {
				list.get(list.size() - 1).add(latlng);
			}
		}
		// getCount is still valid here because the cursor is closed only afterwards.
		LogUtil.e("queryMyRoute", list.size() + "-------" + routeId
				+ "--------" + cursor.getCount());
		cursor.close();
		return list;
	}

	// 查询更新状态
	public void upDateMyRestartStatus(long uid, String routeId) {
		// Applies the same duplicate-point check as insertMyPausePosition and logs the id of the
		// inserted row.
		List<PositionEntity> temp = queryMyRouteLastTwo(routeId);
		int length = temp.size();
		LogUtil.e("upDateMyRestartStatus", "length---->" + length
				+ "<-routeId--->" + routeId);
		if (length >= 2) {
			if (temp.get(length - 1).getLatitude() != temp.get(length - 2)
					.getLatitude()
					|| temp.get(length - 1).getLongitutde() != temp
							.get(length - 2).getLongitutde()) {
				long m = insertMyPosition(uid, temp.get(0));
				LogUtil.e("upDateMyRestartStatus", "m---->" + m);
			}
		}
	}

	// 查询某条路线最新的两个点
	public List<PositionEntity> queryMyRouteLastTwo(String routeId) {
		List<PositionEntity> list = new ArrayList<PositionEntity>();
		// Returns at most two rows, newest first, so index 0 is the latest point.
		String limit = "DESC LIMIT 2";
		String selection = GBZYDBHelper.POSITION_ROUTE_ID + " = ?";
		Cursor cursor = db.query(GBZYDBHelper.RUNNER_POSITION_TABLE_NAME, null,
				selection, new String[] { String.valueOf(routeId) }, null, null,
				GBZYDBHelper.POSITION_UPLOAD_TIME + " " + limit);
		while (cursor.moveToNext()) {
			PositionEntity pe = new PositionEntity();
			pe.setId(cursor.getLong(0));
			pe.setRouteId(routeId);
			pe.setLatitude(cursor.getDouble(2));
			pe.setLongitutde(cursor.getDouble(3));
			pe.setUpdateTime(cursor.getLong(5));
			pe.setCostTime(cursor.getInt(9));
			pe.setAltitude(cursor.getDouble(10));
			list.add(pe);
		}
		cursor.close();
		LogUtil.e("queryMyRouteLastTwo", list.size() + "-------");
		return list;
	}

	// *****************************************************************************************
	public long insertRouteAnalysis(RouteAnalysis ra) {
		long p = 0;
		ContentValues values = new ContentValues();
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_ID, ra.getId());
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_LENGTH, ra.getLength());
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_TYPE, ra.getType());
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_STEP, ra.getStep());
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_TIME, ra.getTime());
		values.put(GBZYDBHelper.ROUTE_ANALYSIS_ROUTEID, ra.getRouteId());
		// Because the id is a TEXT primary key, repeating an id makes this return -1 instead of
		// adding a row.
		p = db.insert(GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME, "", values);
		return p;
	}

	// 查询该routeId下的数据
	public List<RouteAnalysis> queryRouteAnalysisPerKm(String routeId, int type) {
		List<RouteAnalysis> list = new ArrayList<RouteAnalysis>();
		String limit = "ASC ";
		// routeId is bound as an argument while type is concatenated into the clause. Rows come
		// back in ascending route_time order.
		String selection = GBZYDBHelper.ROUTE_ANALYSIS_ROUTEID + " = ? and "
				+ GBZYDBHelper.ROUTE_ANALYSIS_TYPE + "= " + type;
		Cursor cursor = db.query(GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME, null,
				selection, new String[] { String.valueOf(routeId) }, null, null,
				GBZYDBHelper.ROUTE_ANALYSIS_TIME + " " + limit);
		while (cursor.moveToNext()) {
			RouteAnalysis ra = new RouteAnalysis();
			ra.setRouteId(routeId);
			// Indexes 1 to 4 map to length, type, time and step. The id column at index 0 is not
			// read.
			ra.setLength(cursor.getDouble(1));
			ra.setType(cursor.getInt(2));
			ra.setTime(cursor.getInt(3));
			ra.setStep(cursor.getInt(4));
			list.add(ra);
		}
		cursor.close();
		LogUtil.e("queryRouteAnalysisPerKm", list.size() + "-------");
		return list;
	}

	// 查询该routeId下的数据
	public int queryStepListSize(String routeId, int type) {
		String limit = "ASC ";
		String selection = GBZYDBHelper.ROUTE_ANALYSIS_ROUTEID + " = ? and "
				+ GBZYDBHelper.ROUTE_ANALYSIS_TYPE + "= " + type;
		Cursor cursor = db.query(GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME, null,
				selection, new String[] { String.valueOf(routeId) }, null, null,
				GBZYDBHelper.ROUTE_ANALYSIS_TIME + " " + limit);
		// Uses the same query as queryRouteAnalysisPerKm but keeps only the row count.
		int size = cursor.getCount();
		cursor.close();
		LogUtil.e("queryRouteAnalysisPerKm", size + "-------");
		return size;
	}

	// 删除GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME表数据
	public void removeAllRouteAnalysisByRouteId(String routeId) {
		// Deletes only that route's analysis rows and logs the number removed.
		int p = db.delete(GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME,
				GBZYDBHelper.ROUTE_ANALYSIS_ROUTEID + "= ?",
				new String[] { String.valueOf(routeId) });
		LogUtil.e(TAG, "---removeAllPostion------" + p);
	}

	// 删除GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME表数据
	public void removeAllRouteAnalysis() {
		// With no where clause, this empties the whole route_analysis table.
		int p = db.delete(GBZYDBHelper.ROUTE_ANALYSIS_TABLE_NAME, null, null);
		LogUtil.e(TAG, "---removeAllPostion------" + p);
	}
}
