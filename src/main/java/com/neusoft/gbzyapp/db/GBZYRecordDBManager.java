/*
 * Stores and reads one user's step and route data in a SQLite database from GBZYRecordDBHelper.
 * Raw activity rows go to "record", daily summaries to "dayRecord", route data to "runrecord" and
 * cached step counts to "cacheStep". Day summaries are built from a day's records plus that date's
 * cached steps and stored with isBackUp 0. Upload code reads rows with isBackUp 0 and then sets
 * the flag to 1. Nearly every data method gets its own handle from the helper and closes it before
 * returning, so calls share no open connection. copyStepDataToUserDB moves every table from the
 * user-0 database into a given user's database and then empties the user-0 tables.
 */
package com.neusoft.gbzyapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.RouteInfoTipEntity;
import com.neusoft.gbzyapp.entity.SmxkUserRecord;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Instances can be made directly with either constructor, or shared through getInstance, which
 * keeps one static instance until closeDB clears it.
 */
public class GBZYRecordDBManager {

    private Context mContext;
    /**
     * Shared instance that getInstance creates lazily and closeDB resets to null.
     */
    private static GBZYRecordDBManager mInstance;
    /**
     * Source of every database handle below; closeDB sets it to null, so this object's data
     * methods must not be called after closeDB, and a new object should come from getInstance.
     */
    private GBZYRecordDBHelper helper;

    private String TAG="GBZYRecordDBManager";

    /**
     * The user id comes from the "setting_share" preferences and defaults to 0 when none is
     * stored, so the helper opened is the user-0 database that copyStepDataToUserDB empties.
     */
    public GBZYRecordDBManager(Context mContext) {
        this.mContext = mContext;
        PreferencesUtil preferences = new PreferencesUtil(mContext, "setting_share", Context.MODE_PRIVATE);
        long mUserId =  preferences.getLong("user_id", 0L);
        helper = GBZYRecordDBHelper.getInstance(this.mContext,mUserId);
    }

    public GBZYRecordDBManager(Context mContext,long mUserId) {
        this.mContext = mContext;
        helper = GBZYRecordDBHelper.getInstance(this.mContext,mUserId);
        System.err.println("---------"+helper);
    }
    /**
     * The user id is read only when the instance is first created; a later change of stored user
     * takes effect only after closeDB resets the instance.
     */
    public static GBZYRecordDBManager getInstance(Context context){
        if(mInstance == null){
            PreferencesUtil preferences = new PreferencesUtil(context, "setting_share", Context.MODE_PRIVATE);
            long mUserId =  preferences.getLong("user_id", 0L);
            mInstance = new GBZYRecordDBManager(context, mUserId);
        }
        return mInstance;
    }

    /**
     * Clears the helper singleton as well as this instance, so the next getInstance builds both
     * again for the current stored user id.
     */
    public void closeDB(){
        GBZYRecordDBHelper.clearInstance();
        mInstance = null;
        helper = null;
        System.out.println(mInstance+"----------"+helper);
    }

    /**
     * Each data method opens and closes its own handle, so open and close keep no state and exist
     * only for callers that chain or pair them.
     */
    public GBZYRecordDBManager open() {
        return this;
    }

    public void close() {
    }

    /**
     * 插入记录
     *
     * @param entity
     * @return
     */
    public long insertRecord(RecordEntity entity) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        ContentValues value = new ContentValues();

        SQLiteDatabase db = helper.getWritableDatabase();
        value.put("type", entity.getType());
        value.put("startTime", entity.getStartTime());
        value.put("endTime", entity.getEndTime());
        value.put("routeId", entity.getRouteId());
        value.put("step", entity.getStep());
        value.put("mileage", entity.getMileage());
        value.put("calori", entity.getCalori());
        value.put("latitude", entity.getLatitude());
        value.put("longitude", entity.getLongitude());
        value.put("weight", entity.getWeight());

        value.put("date", entity.getDate());
        long id = db.insert("record", "", value);
        db.close();

        return id;
    }

    /**
     * 从record表，插入dayrecord表
     *
     * @return
     */
    public DayRecordEntity insertDayRecordFromLocal(List<RecordEntity> mRecordList, double goal) {
        // Builds the day summary from the given records, then adds that date's cached steps to the
        // stored step, mileage and calories. Example: records give 5000 steps and the cache holds
        // 2000, so the row stores 7000. The returned entity keeps the values from before the
        // cached steps are added; only the stored row includes them.
        PreferencesUtil preferences = GBZYApplication.getInstance().getPreferences();
        SQLiteDatabase db = helper.getWritableDatabase();
        DayRecordEntity day = ByteDataUtil.getRecordByDay(mRecordList, goal);
        ContentValues cv = new ContentValues();
        /**取得缓存的step*/
        int cacheStep = quaryCacheStepNum(day.getDate(),db);

        // isBackUp 0 makes this day show up in quaryAllDayRecordWithNoBackUpByDate for upload.
        cv.put("isBackUp", 0);
        cv.put("goal", goal);
        // Height is stored in centimetres and turned into metres here, so the default 170 becomes
        // 1.7; weight defaults to 60.
        cv.put("caloris", day.getCaloris() + CaloriUtil.getWalkCalori(cacheStep, preferences.getInt("hightNo", 170) / 100d, preferences.getInt("weightNo", 60)));
        cv.put("mileage", day.getMileage() + LenthUtil.getLenthFromStep(cacheStep, preferences.getInt("hightNo", 170)));
        cv.put("step", day.getStepCount() + cacheStep);
        cv.put("date", day.getDate());
        cv.put("data", day.getData());

        // The insert result is only logged; the built day is returned even when the insert fails.
        long id = db.insert("dayRecord", null, cv);
        db.close();
        LogUtil.e("insertDayRecordFromLocal", id + "-------");
        return day;
    }


    /**
     * 只有nullrecord ，插入dayrecord表
     *
     * @return
     */
    public DayRecordEntity insertDayRecordWithNullFromLocal(DayRecordEntity day) {
        // Stores the given summary unchanged, with no cached steps added, and marks it for upload.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isBackUp", 0);
        cv.put("goal", day.getGoal());
        cv.put("caloris", day.getCaloris());
        cv.put("mileage", day.getMileage());
        cv.put("step", day.getStepCount());
        cv.put("date", day.getDate());
        cv.put("data", day.getData());

        long id = db.insert("dayRecord", null, cv);
        db.close();
        LogUtil.e("insertDayRecordWithNullFromLocal", id + "-------");
        return day;
    }


    /**
     * 服务器返回插入dayrecord表
     *
     * @return
     */
    public long insertDayRecordFromNet(DayRecordEntity day) {
        // Rows from the server are marked isBackUp 1, so they are not offered for upload again.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("isBackUp", 1);
        cv.put("goal", day.getGoal());
        cv.put("caloris", day.getCaloris());
        cv.put("mileage", day.getMileage());
        cv.put("step", day.getStepCount());
        cv.put("date", day.getDate());
        cv.put("data", day.getData());

        long id = db.insert("dayRecord", "", cv);
        db.close();
        return id;
    }

    /**
     * 更新dayrecord表
     *
     * @return
     */
    public int updateDayRecordWithUploadSuccess(long date) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        cv.put("isBackUp", 1);
        // Returns how many rows had this date; the date value is appended into the where text.
        int id = db.update("dayRecord", cv, "date = " + date, null);
        db.close();
        return id;
    }

    /**
     * 清空record
     *
     * @return
     */
    public int clearRecord() {
        SQLiteDatabase db = helper.getWritableDatabase();
        int total = db.delete("record", null, null);
        db.close();
        return total;
    }

    /**
     * 根据date的值删一天的记录
     *
     * @return
     */
    public int deleteRecordWithBackUpToDayRecord(long date) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every raw row whose date equals the given day value, leaving other days and
        // other tables untouched.
        int total = db.delete("record", "date = " + date, null);
        db.close();
        return total;
    }

    /**
     * 根据date的值查一天的记录
     *
     * @return
     */
    public List<RecordEntity> quaryRecordByDateFromDb(long date) {
        // Rows come newest first by startTime and are read by position: 1 type, 2 calori, 3
        // mileage, 4 step, 5 weight, 6 endTime, 7 startTime, 8 routeId, 9 latitude, 10 longitude.
        // The date is set from the argument, not read from the row.
        List<RecordEntity> reList = new ArrayList<RecordEntity>();
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query("record", null, "date=" + date, null, null,
                null, "startTime DESC");
        while (cursor.moveToNext()) {
            RecordEntity entity = new RecordEntity();
            entity.setType(cursor.getInt(1));
            entity.setCalori(cursor.getDouble(2));
            entity.setMileage(cursor.getDouble(3));
            entity.setStep(cursor.getInt(4));
            entity.setWeight(cursor.getDouble(5));
            entity.setEndTime(cursor.getInt(6));
            entity.setStartTime(cursor.getInt(7));
            entity.setRouteId(cursor.getString(8));
            entity.setLatitude(cursor.getDouble(9));
            entity.setLongitude(cursor.getDouble(10));
            entity.setDate(date);
            reList.add(entity);
        }

        cursor.close();
        db.close();

        return reList;
    }

    /**
     * 查比指定date小的所有record，按天分组返回
     *
     * @return
     */
    public List<List<RecordEntity>> quaryAllRecordWithOutBackUpByDateFromDb(long currentTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<List<RecordEntity>> returnList = new ArrayList<List<RecordEntity>>();
        // Gets the distinct dates below currentTime, oldest first, then loads each date's rows.
        // Example: rows dated 100, 100 and 200 with currentTime 300 give two lists, the first
        // holding both rows dated 100.
        Cursor cursor = db.query(true, "record", new String[] { "date" }, "date<"
                + currentTime, null, "date", null, "date ASC", null);
        while (cursor.moveToNext()) {
            returnList.add(quaryRecordByDateFromDb(cursor.getLong(0)));
        }
        cursor.close();
        db.close();
        return returnList;
    }

    /**
     * 根据date的值查一天的记录
     *
     * @return
     */
    public DayRecordEntity quaryDayRecordByDate(long date) {
        // dayRecord is read by position: 0 date, 1 data blob, 2 isBackUp, 3 mileage, 4 step, 5
        // caloris, 6 goal. With no matching row the result is a fresh entity with default values;
        // with several rows the last one read wins. The entity's date is not set.
        DayRecordEntity mDayRecordEntity = new DayRecordEntity();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("dayRecord", null, "date=" + date, null, null,
                null, null);
        while (cursor.moveToNext()) {
            mDayRecordEntity.setIsBackUp(cursor.getInt(2));
            mDayRecordEntity.setMileage(cursor.getInt(3));
            mDayRecordEntity.setCaloris(cursor.getInt(5));
            mDayRecordEntity.setGoal(cursor.getInt(6));
            mDayRecordEntity.setStepCount(cursor.getInt(4));
            // The record list is decoded from the stored data blob.
            mDayRecordEntity.setRecordList(ByteDataUtil.getRecordListOfDay(cursor.getBlob(1)));
        }
        cursor.close();
        db.close();

        return mDayRecordEntity;
    }

    /**
     * 查isbackUp==0 dayrecord 从服务器上传用
     *
     * @return
     */
    public List<DayRecordEntity> quaryAllDayRecordWithNoBackUpByDate(long currentTime) {
        // Collects days before currentTime still marked isBackUp 0, with the data blob and date
        // set so each can be uploaded and then flagged through updateDayRecordWithUploadSuccess.
        List<DayRecordEntity> reList = new ArrayList<DayRecordEntity>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("dayRecord", null, "date<" + currentTime
                + " and isBackUp= 0 ", null, null, null, null);
        while (cursor.moveToNext()) {
            DayRecordEntity mDayRecordEntity = new DayRecordEntity();
            mDayRecordEntity.setMileage(cursor.getInt(3));
            mDayRecordEntity.setCaloris(cursor.getInt(5));
            mDayRecordEntity.setGoal(cursor.getInt(6));
            mDayRecordEntity.setStepCount(cursor.getInt(4));
            mDayRecordEntity.setData(cursor.getBlob(1));
            mDayRecordEntity.setDate(cursor.getLong(0));
            reList.add(mDayRecordEntity);
        }
        cursor.close();
        db.close();

        return reList;
    }

    /**
     * 只得到里程、卡路里、目标和步数
     *
     * @return
     */
    public DayRecordEntity quaryDayRecordInfoByDate(long date) {
        // Same lookup as quaryDayRecordByDate but fills only mileage, calories, goal and step;
        // with no row these stay at their defaults.
        DayRecordEntity mDayRecordEntity = new DayRecordEntity();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("dayRecord", null, "date=" + date, null, null,
                null, null);
        while (cursor.moveToNext()) {
            mDayRecordEntity.setMileage(cursor.getInt(3));
            mDayRecordEntity.setCaloris(cursor.getInt(5));
            mDayRecordEntity.setGoal(cursor.getInt(6));
            mDayRecordEntity.setStepCount(cursor.getInt(4));
        }
        cursor.close();
        db.close();

        return mDayRecordEntity;
    }

    /**
     * 只得到里程、卡路里、目标、步数和日期
     *
     * @return
     */
    public List<DayRecordEntity> quaryDayRecordInfoByDate(long dateStart, long dateEnd) {
        // Both bounds are inclusive; each entity also gets its date from column 0.
        SQLiteDatabase db = helper.getWritableDatabase();
        List<DayRecordEntity> reList = new ArrayList<DayRecordEntity>();
        Cursor cursor = db.query("dayRecord", null,
                "date>= " + dateStart + " and date <= " + dateEnd, null, null,
                null, null);
        while (cursor.moveToNext()) {
            DayRecordEntity mDayRecordEntity = new DayRecordEntity();
            mDayRecordEntity.setMileage(cursor.getInt(3));
            mDayRecordEntity.setCaloris(cursor.getInt(5));
            mDayRecordEntity.setGoal(cursor.getInt(6));
            mDayRecordEntity.setStepCount(cursor.getInt(4));
            mDayRecordEntity.setDate(cursor.getLong(0));
            reList.add(mDayRecordEntity);
        }
        cursor.close();
        db.close();

        return reList;
    }

    /**
     * Sums steps, calories and mileage over every dayRecord row and tracks the highest daily step
     * and calorie values. An empty table gives all zeros. Both maximum tests replace the value on
     * ties, which leaves it unchanged.
     */
    public SmxkUserRecord quaryAllDayRecordInfo() {
        SmxkUserRecord mSmxkUserRecord = new SmxkUserRecord();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("dayRecord", null, null, null, null,
                null, null);
        long step = 0;
        long calori = 0;
        double lenth = 0;
        int maxStep = 0;
        int maxCalori = 0;

        while (cursor.moveToNext()) {
            step += cursor.getInt(4);
            calori += cursor.getInt(5);
            lenth += cursor.getInt(3);
            if (maxStep <= cursor.getInt(4)) {
                maxStep = cursor.getInt(4);
            }
            if (!(maxCalori > cursor.getInt(5))) {
                maxCalori = cursor.getInt(5);
            }
        }
        cursor.close();
        mSmxkUserRecord.setMaxCalorie(maxCalori);
        mSmxkUserRecord.setMaxSteps(maxStep);
        mSmxkUserRecord.setTotalCalories(calori);
        mSmxkUserRecord.setTotalSteps(step);
        mSmxkUserRecord.setTotalLength(lenth);
        db.close();
        return mSmxkUserRecord;
    }

    /**
     * Totals come from raw records plus today's cached steps plus the "recordstepservice_step"
     * preference. Because calori is a long, each "+=" of a double truncates: 1.7 then 1.7 add up
     * to 1, then 2. MaxCalorie also adds calories for the cached steps, while TotalCalories holds
     * the record calories only; MaxSteps and TotalSteps get the same total.
     */
    public SmxkUserRecord quaryAllRecordInfo() {
        SmxkUserRecord mSmxkUserRecord = new SmxkUserRecord();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("record", null, null, null, null,
                null, null);
        long step = 0;//总sp-----key_steps
        long calori = 0;//总-记录
        double lenth = 0;//总-记录
        while (cursor.moveToNext()) {
            step += cursor.getInt(4);
            calori += cursor.getDouble(2);
            lenth += cursor.getInt(3);
        }
        cursor.close();
        PreferencesUtil preferences = GBZYApplication.getInstance().getPreferences();
        /**取得缓存的step*/
        int cacheStep = quaryCacheStepNum(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()),db);
        db.close();
        mSmxkUserRecord.setMaxCalorie((int)calori + CaloriUtil.getWalkCalori(cacheStep, (preferences.getInt("hightNo", 170) / 100d), preferences.getInt("weightNo", 60)));
        mSmxkUserRecord.setMaxSteps((int)step+cacheStep+preferences.getInt("recordstepservice_step", 0));
        mSmxkUserRecord.setTotalCalories(calori);
        mSmxkUserRecord.setTotalSteps(step + cacheStep + preferences.getInt("recordstepservice_step", 0));
        mSmxkUserRecord.setTotalLength(lenth + LenthUtil.getLenthFromStep(cacheStep, preferences.getInt("hightNo", 170)));
        return mSmxkUserRecord;
    }


    /**
     * 统计当天的记录的total步次
     *
     * @return
     */
    public int quaryStepCountOfToday(long date) {
        int total = 0;
        // An aggregate query returns a single row, so the loop below reads one value; the date is
        // appended into the SQL text.
        String sum_dbString = "select sum(step) from record where date= "
                + date;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cur = db.rawQuery(sum_dbString, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                // 查询到总次数
                total = cur.getInt(0);
            } while (cur.moveToNext());
        }
        cur.close();

        db.close();
        return total;
    }


    /**
     * 从数据库中查指定日期最后一条定位记录
     *
     * @return
     */
    public RecordEntity quaryLastLocationFromRecord(long date) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "type = 2 and date = " + date;
        // Takes only the type 2 row with the highest id for that date. With none, an empty entity
        // with default fields is returned; only type, startTime, latitude and longitude are
        // filled.
        Cursor cursor = db.query("record", null, sql, null, null, null, "id DESC LIMIT 1");
        RecordEntity l = new RecordEntity();
        while (cursor.moveToNext()) {
            //此处只取查需要的值
            l.setType(cursor.getInt(1));
            l.setStartTime(cursor.getInt(7));
            l.setLatitude(cursor.getDouble(9));
            l.setLongitude(cursor.getDouble(10));
        }
        cursor.close();
        db.close();
        return l;
    }

    /**
     * 判断当前routeid记录位置是否存在
     *
     * @return
     */
    public boolean checkLocationByRouteIdFromRecord(String routeId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "type = 2 and routeId = ?";
        // The route id is bound as an argument; a null routeId becomes the text "null" through
        // String.valueOf.
        Cursor cursor = db.query("record", null, sql, new String[]{String.valueOf(routeId)}, null,
                null, "id DESC LIMIT 1");
        int length = cursor.getCount();
        cursor.close();
        db.close();
        return (length > 0 ? true : false);
    }

    /**
     * 查dayRecord表中最后一天的日期
     *
     * @return
     */
    public long quaryLastDayRecordFromDb() {

        SQLiteDatabase db = helper.getWritableDatabase();
        long date = 0;
        // Newest date only, or 0 when dayRecord is empty.
        Cursor cursor = db.query("dayRecord", new String[]{"date"}, null, null, null, null, "date DESC", "1");
        while (cursor.moveToNext()) {
            date = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return date;
    }


    /**
     * 插入RouteInfo
     *
     * @param entity
     * @return
     */
    public long insertRouteInfo(RouteInfoEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("routeId", entity.getRouteId());
        cv.put("latlngs", entity.getRouteLatlng());
        cv.put("steps", entity.getStepByte());
        cv.put("routeinfo", entity.getRouteInfo());
        cv.put("isBackUp", entity.getIsBackUp());
        cv.put("runinfo", entity.getRuninfo());

        // Returns the new row id, or -1 when the insert fails.
        long id = db.insert("runrecord", null, cv);
        db.close();
        return id;
    }


    /**
     * 根据routeId查跑走记录，没有时返回null
     *
     * @return
     */
    public RouteInfoEntity querRouteInfoByRouteId(String routeId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        RouteInfoEntity entity = null;
        String sql = "routeId = ?";
        // Only the first matching row is used; runrecord is read by position: 0 routeId, 1
        // latlngs, 2 steps, 3 routeinfo, 4 isBackUp, 5 runinfo. The isBackUp flag is not copied
        // into the entity.
        Cursor cursor = db.query("runrecord", null, sql, new String[]{String.valueOf(routeId)}, null, null, null);
        if (cursor.moveToNext()) {
            entity = new RouteInfoEntity();
            entity.setRouteId(routeId);
            entity.setRouteInfo(cursor.getString(3));
            entity.setRouteLatlng(cursor.getBlob(1));
            entity.setStepByte(cursor.getBlob(2));
            entity.setRuninfo(cursor.getBlob(5));
        }
        cursor.close();
        db.close();
        return entity;
    }

    /**
     * 判断该条routeid对应跑走记录是否需要上传，1为不
     *
     * @param routeId
     * @return
     */
    public int quaryRouteIsBackUpByRouteId(String routeId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int isBackUp = 0;
        String sql = "routeId = ?";
        Cursor cursor = db.query("runrecord", new String[]{"isBackUp"}, sql, new String[]{String.valueOf(routeId)}, null, null, null);
        if (cursor.moveToNext()) {
            isBackUp = cursor.getInt(0);
        }
        int length = cursor.getCount();
        cursor.close();
        db.close();
        // A route with no row counts as backed up (1), so it is not treated as needing upload.
        if (length == 0) {
            return 1;
        }
        // Any flag value other than 1 maps to 0.
        return isBackUp == 1 ? 1 : 0;
    }

    /**
     * 得到所有未备份的routeInfo
     *
     * @return
     */
    public List<RouteInfoEntity> querRouteInfoWithoutBackUp() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows still marked isBackUp 0, with every column and the stored flag copied, for upload.
        Cursor cursor = db.query("runrecord", null, "isBackUp = 0", null, null,
                null, null);
        List<RouteInfoEntity> reList = new ArrayList<RouteInfoEntity>();
        while (cursor.moveToNext()) {
            RouteInfoEntity entity = new RouteInfoEntity();
            entity.setRouteId(cursor.getString(0));
            entity.setRouteInfo(cursor.getString(3));
            entity.setRouteLatlng(cursor.getBlob(1));
            entity.setStepByte(cursor.getBlob(2));
            entity.setIsBackUp(cursor.getInt(4));
            entity.setRuninfo(cursor.getBlob(5));
            reList.add(entity);
        }
        cursor.close();
        db.close();
        return reList;
    }

    /**
     * 上传成功后更新runrecord表的isBackUp
     *
     * @return
     */
    public int updateRunRecordWithUploadSuccess(long routeId) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        cv.put("isBackUp", 1);

        // Returns the count of updated rows; routeId is appended into the where text as a number.
        int updateId = db.update("runrecord", cv, "routeId = " + routeId,
                null);
        db.close();

        return updateId;
    }

    /**
     * 更新runrecord表的steps字段
     *
     * @return
     */
    public int updateRunRecordSteps(RouteInfoEntity entity, long routeId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("steps", entity.getStepByte());

        // Replaces only the steps blob; the other columns are kept.
        int updateId = db.update("runrecord", cv, "routeId = " + routeId,
                null);
        db.close();

        return updateId;
    }

    /**
     * 更新runrecord表的整条记录
     *
     * @return
     */
    public int updateRunRecordRunInfo(RouteInfoEntity entity, long routeId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Every column is overwritten, routeId included, so the row takes the entity's routeId
        // even when it differs from the routeId used to find it.
        cv.put("routeId", entity.getRouteId());
        cv.put("latlngs", entity.getRouteLatlng());
        cv.put("steps", entity.getStepByte());
        cv.put("routeinfo", entity.getRouteInfo());
        cv.put("isBackUp", entity.getIsBackUp());
        cv.put("runinfo", entity.getRuninfo());

        int updateId = db.update("runrecord", cv, "routeId = " + routeId,
                null);
        db.close();

        return updateId;
    }

    /***
     * 插入走一天的缓存值
     * @param caches
     * @return
     */
    public long insertCacheSteps(int caches, long date) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("steps", caches);
        cv.put("date", date);
        // Each call adds a new row, so one date can hold several cached counts; quaryCacheStepNum
        // adds them together.
        long id = db.insert("cacheStep", null, cv);
        db.close();
        return id;
    }

    /***
     * 取走一天的缓存值
     *
     * @return
     */
    public int quaryCacheStepNum(long date, SQLiteDatabase db) {
        // With a handle from the caller the method leaves it open so the caller can keep using it;
        // with null it opens its own and closes it. Every cached row for the date is summed from
        // column 1, and a date with no rows gives 0.
        boolean shouldClose = false;
        if (db == null) {
            db = helper.getWritableDatabase();
            shouldClose = true;
        }
        Cursor cursor = db.query("cacheStep", null,
                "date=" + date, null, null, null, null);
        int caches = 0;
        while (cursor.moveToNext()) {
            caches += cursor.getInt(1);
        }
        cursor.close();
        if (shouldClose)
            db.close();
        return caches;
    }

    /**
     * 根据date的值删一天的缓存步数
     *
     * @return
     */
    public int deleteCacheStepBackUpToDayRecord(long date) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Removes every cached step row for the date, all at once.
        int total = db.delete("cacheStep", "date = " + date, null);

        db.close();
        return total;
    }

    /**
     * Returns id plus 100000 when that id already exists in record, otherwise the id itself;
     * example: 5 present gives 100005, 5 absent gives 5. The caller's handle is left open.
     */
    public static int checkRecordIsUsered(int id, SQLiteDatabase db) {
        Cursor cursor = db.query("record", new String[]{"id"}, "id = " + id, null, null, null, null);
        int len = cursor.getCount();
        cursor.close();
        return len > 0 ? id + 100000 : id;
    }

    /***
     * 将本地库中的数据导入用户库，并清空本地库
     */
    public static void copyStepDataToUserDB(Context mContext, long mNewUserId) {
        // Opens two new helpers, one for user 0 as the source and one for the target user. All
        // target inserts run in one transaction, and the source tables are emptied only after it
        // ends.
        SQLiteDatabase db = new GBZYRecordDBHelper(mContext, 0L).getWritableDatabase();
        SQLiteDatabase db2 = new GBZYRecordDBHelper(mContext, mNewUserId).getWritableDatabase();
        Cursor cursor = db.query("dayRecord", null, null, null, null, null, null);
        System.out.println("---1----" + System.currentTimeMillis());
        db2.beginTransaction();
        // dayRecord rows are copied column by column; insert results here are not checked.
        while (cursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("date", cursor.getLong(0));
            cv.put("data", cursor.getBlob(1));
            cv.put("isBackUp", cursor.getInt(2));
            cv.put("step", cursor.getInt(4));
            cv.put("mileage", cursor.getInt(3));
            cv.put("caloris", cursor.getInt(5));
            cv.put("goal", cursor.getInt(6));
            db2.insert("dayRecord", null, cv);
        }
        cursor.close();
        // Raw records are copied without their id, so the target assigns new ones; date is read
        // from column 11.
        Cursor cursor1 = db.query("record", null, null, null, null, null, null);
        while (cursor1.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("type", cursor1.getInt(1));
            cv.put("calori", cursor1.getDouble(2));
            cv.put("mileage", cursor1.getDouble(3));
            cv.put("step", cursor1.getInt(4));

            cv.put("weight", cursor1.getDouble(5));

            cv.put("endTime", cursor1.getLong(6));
            cv.put("startTime", cursor1.getLong(7));
            // Only type 1 rows carry their routeId across; rows of other types are inserted with
            // no routeId value.
            if (cursor1.getInt(1) == 1) {
                cv.put("routeId", String.valueOf(changeRouteId(cursor1.getString(8), mNewUserId)));
            }
            cv.put("latitude", cursor1.getDouble(9));
            cv.put("longitude", cursor1.getDouble(10));
            cv.put("date", cursor1.getLong(11));

            db2.insert("record", null, cv);
        }
        cursor1.close();

        Cursor cursor2 = db.query("runrecord", null, null, null, null, null, null);
        while (cursor2.moveToNext()) {
            ContentValues cv = new ContentValues();
            // Route rows get their routeinfo and runinfo JSON rewritten with the new user id
            // before insertion.
            cv.put("routeId", String.valueOf(changeRouteId(cursor2.getString(0), mNewUserId)));
            cv.put("latlngs", cursor2.getBlob(1));
            cv.put("steps", cursor2.getBlob(2));
            cv.put("routeinfo", initRouteInfoOfUserId(cursor2.getString(3), mNewUserId));
            cv.put("isBackUp", cursor2.getInt(4));
            cv.put("runinfo", initRunInfoOfUserId(cursor2.getBlob(5), mNewUserId));

            long aa = db2.insert("runrecord", null, cv);


            System.out.println(aa + "---run--");
        }
        cursor2.close();

        Cursor cursor3 = db.query("cacheStep", null, null, null, null, null, null);
        while (cursor3.moveToNext()) {
            ContentValues cv = new ContentValues();
            // The source id is kept where it is free in the target database; otherwise a new id is
            // assigned.
            cv.put("id", cursor3.getString(0));
            cv.put("steps", cursor3.getInt(1));
            cv.put("date", cursor3.getLong(2));
            long cc = db2.insert("cacheStep", null, cv);
            // On -1 the row is inserted again without the id, letting the target assign one.
            if (cc == -1) {
                cv.remove("id");
                cc = db2.insert("cacheStep", null, cv);
            }
            System.out.println(cc + "---run--");
        }
        cursor3.close();
        // The copy is committed before anything is deleted from the source, so the source is
        // emptied only after the target transaction ends.
        db2.setTransactionSuccessful();
        db2.endTransaction();

        System.out.println("---2----" + System.currentTimeMillis());
        // These deletes run outside the transaction and empty all four source tables.
        db.delete("record", null, null);
        db.delete("dayRecord", null, null);
        db.delete("runrecord", null, null);
        db.delete("cacheStep", null, null);
        db.close();
        db2.close();
    }

    /**
     * Decodes the bytes with the platform default charset, sets userId and passes routeId through
     * changeRouteId. On any exception, such as bad JSON, a missing routeId or null input, the
     * original bytes are returned unchanged.
     */
    private static byte[] initRunInfoOfUserId(byte[] runInfo, long userId) {
        try {
            JSONObject obj = new JSONObject(new String(runInfo));
            obj.put("userId", userId);
            obj.put("routeId", changeRouteId(obj.getString("routeId"), userId));
            runInfo = obj.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return runInfo;
    }

    private static String initRouteInfoOfUserId(String routeinfo, long userId) {
        // Gson exceptions, or a null model from null input, are not caught here and propagate out
        // of copyStepDataToUserDB.
        RouteInfoTipEntity model = new Gson().fromJson(routeinfo, RouteInfoTipEntity.class);
        model.setMemberId(userId);
        return new Gson().toJson(model);
    }

    /**
     * Returns the route id as given, so copied routes keep their original ids.
     */
    private static String changeRouteId(String routeId, long userId) {
        return routeId;
    }

    /**
     * 将dayRecord中所有记录的isBackUp字段设为0（未备份）
     */
    public int initDayRecordWithNoupload() {
        // Clearing the flag on every day row makes all of them come back from
        // quaryAllDayRecordWithNoBackUpByDate for upload; returns the number of rows changed.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        cv.put("isBackUp", 0);
        int updateId = db.update("dayRecord", cv, null, null);
        db.close();
        return updateId;
    }

    /**
     * 将runrecord中所有记录的isBackUp字段设为0（未备份）
     */
    public int initRunRecordWithNoupload() {
        // Clearing the flag on every route row makes all of them come back from
        // querRouteInfoWithoutBackUp; returns the number of rows changed.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        cv.put("isBackUp", 0);
        int updateId = db.update("runrecord", cv, null, null);
        db.close();
        return updateId;
    }
}
