/*
 * Keeps a local SQLite cache of task media records (ListCacheBean2 rows) and whether each was
 * uploaded, served through one lazily created instance. getInstance must run first: it wraps the
 * application context in a DatabaseContext, opens the database through MySQLiteOpenHelper and
 * stores the handle in a static field that every other method uses. The queries filter by task,
 * user, grid position, row name or file name plus the HAS_SEND flag, and turn each row back into a
 * bean through getFromCursorData. insert and getFromCursorData are the two halves of one column
 * mapping. saveWillSend replaces the pending record for a task position inside a transaction, and
 * update changes the sent flag.
 */
package com.quavovio.monitor.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyDbSqLiteService {
    /**
     * Created on the first getInstance call and never reset, so later calls return the same object
     * and their context argument is not used.
     */
    private static MyDbSqLiteService mInstance=  null;

    /**
     * Shared by every method. It is null until getInstance runs, and setDb swaps it for all
     * callers at once.
     */
    private static SQLiteDatabase db;
    private static MySQLiteOpenHelper dbHelper;
    /**
     * Holds the application context, not the caller's, so the static fields keep no reference to a
     * particular Activity or Service.
     */
    private static Context appContext;


    private MyDbSqLiteService() {

    }
    public static MyDbSqLiteService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyDbSqLiteService();
            if (appContext  == null) {
                appContext = context.getApplicationContext();
            }
            DatabaseContext dbContext = new DatabaseContext(appContext);
            dbHelper = new MySQLiteOpenHelper(dbContext);
            // The helper creates or upgrades the table here. The same handle also serves inserts,
            // updates and deletes, which relies on getReadableDatabase returning a writable
            // database when the disk allows it.
            db = dbHelper.getReadableDatabase();
        }
        return mInstance;
    }

    /*
    *根据taskId和username获取记录，isSend区分是否已上传到服务器
    * */
    public List<ListCacheBean2> queryListByTaskIdAndUsername(String taskId, String username, boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        // Values are bound through ?, so they are matched as values, not spliced into the SQL. A
        // null taskId or username makes the query throw, because bound string arguments may not be
        // null; the same holds for every lookup below.
        String[] selectionArgs = {taskId, username};
        // insert stores the Boolean flag as 1 or 0, so HAS_SEND<>0 selects uploaded rows and
        // HAS_SEND=0 selects pending ones.
        if(isSend){
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, "TASK_ID=? and USERNAME=? and HAS_SEND<>0", selectionArgs, null, null, null);
        }else{
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, "TASK_ID=? and USERNAME=? and HAS_SEND=0", selectionArgs, null, null, null);
        }
        // Each row becomes a new bean. No match yields an empty list, never null.
        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }
    /*
   *根据taskId、username、文件类型和文件名获取记录，isSend区分是否已上传到服务器
   * */
    public List<ListCacheBean2> queryListByFileTypeAndFileName(String taskId, String username,
                                                              String fileType,String fileName,
                                                              boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        // The file type is GRID_FORMAT (1 photo, 2 video); the file name is FILE_NAME_VALUE.
        String[] selectionArgs = {taskId, username,fileType,fileName};
        // fileType is bound as text, but GRID_FORMAT has INTEGER affinity, so SQLite converts "1"
        // to 1 before comparing and the row still matches.
        if(isSend){
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null,
                    "TASK_ID=? and USERNAME=? and GRID_FORMAT=? and FILE_NAME_VALUE=? and HAS_SEND<>0",
                    selectionArgs, null, null, null);
        }else{
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null,
                    "TASK_ID=? and USERNAME=? and GRID_FORMAT=? and FILE_NAME_VALUE=? and HAS_SEND=0 ",
                    selectionArgs, null, null, null);
        }
        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }
    /*
    *根据taskId、position和username获取记录，isSend区分是否已上传到服务器
    * */
    public List<ListCacheBean2> queryListByPositionAndUsername(String taskId, int taskPosition, String username,
                                                               Boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        String[] selectionArgs = null;
        Cursor cursor = null;
        // taskPosition + "" binds the int as text. GRID_POSITION's INTEGER affinity converts it
        // back, so position 3 binds as "3" and matches 3.
        selectionArgs = new String[]{taskId, taskPosition + "", username};
        String whereClause ="TASK_ID=? and GRID_POSITION=? and USERNAME=? and HAS_SEND<>0 ";
        // isSend is a boxed Boolean here, so passing null throws NullPointerException when it is
        // unboxed.
        if(isSend){//已上传
            whereClause = "TASK_ID=? and GRID_POSITION=? and USERNAME=? and HAS_SEND<>0 ";
        }else{//未上传
            whereClause = "TASK_ID=? and GRID_POSITION=? and USERNAME=? and HAS_SEND == 0 ";
        }
        // Same filter as queryList, with the position argument placed before username to follow
        // this clause's order.
        cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }
    /*
     *根据taskId、username和文件名获取记录，isSend区分是否已上传到服务器
     * */
    public List<ListCacheBean2> queryListByTaskIdAndUsernameAndFileName(String taskId, String username,
                                                                        String fileName, Boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] selectionArgs = new String[]{taskId, username,fileName};
        // isSend is boxed, so a null value throws NullPointerException here before any query runs.
        if(isSend){
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME,
                    null,
                    "TASK_ID=? and USERNAME=? and FILE_NAME_VALUE=? and HAS_SEND<>0 ",
                    selectionArgs,
                    null,
                    null,
                    null);
        }else{
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME,
                    null,
                    "TASK_ID=? and USERNAME=? and FILE_NAME_VALUE=? and HAS_SEND=0 ",
                    selectionArgs,
                    null,
                    null,
                    null);
        }


        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }
    /*
       *根据taskId、username和position获取记录，isSend区分是否已上传到服务器
       * */
    public List<ListCacheBean2> queryList(String taskId, String username, int taskPosition, boolean isSend) {
        // saveWillSend calls this with isSend false to find the pending rows it is about to
        // replace.
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] selectionArgs = {taskId, username, taskPosition + ""};
        String whereClause = "TASK_ID=? and USERNAME=? and GRID_POSITION=? and HAS_SEND<>0 ";

        if(isSend){//已上传
            whereClause = "TASK_ID=? and USERNAME=? and GRID_POSITION=? and HAS_SEND<>0 ";
        }else{//未上传
            whereClause = "TASK_ID=? and USERNAME=? and GRID_POSITION=? and HAS_SEND=0 ";
        }
        cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /*
    *获取所有已上传或未上传到服务器的记录
    * */
    public List<ListCacheBean2> queryListBySend(boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] selectionArgs = null;
        if(isSend){
            // selectionArgs stays null because the clause has no placeholders. The result spans
            // every user and task.
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, "HAS_SEND<>0", selectionArgs, null, null, null);
        }else{
            cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, "HAS_SEND=0", selectionArgs, null, null, null);
        }

        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 通过TaskId,username,rowName值查询数据库
     *
     * @param taskId
     * @param username
     * @param rowName
     * @return
     */
    public List<ListCacheBean2> queryListByRowname(String taskId, String username, String rowName, boolean isSend) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] selectionArgs = {taskId, username, rowName};
        String whereClause = "TASK_ID=? and USERNAME=? and ROW_NAME=? and HAS_SEND<>0 ";
        if(isSend){
            whereClause = "TASK_ID=? and USERNAME=? and ROW_NAME=? and HAS_SEND<>0 ";
        }else{
            whereClause = "TASK_ID=? and USERNAME=? and ROW_NAME=? and HAS_SEND=0 ";
        }
        cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 通过TaskId,username,文件名查询数据库
     *
     * @param taskId
     * @param username
     * @param fileName
     * @return
     */
    public List<ListCacheBean2> queryListByFileName(String taskId, String username, String fileName) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        // Unlike the other lookups, this one ignores HAS_SEND and returns sent and pending rows
        // together.
        String[] selectionArgs = {taskId, username, fileName};
        // Matches the file name that insert writes to FILE_NAME_VALUE.
        cursor = db.query(MySQLiteOpenHelper.TABLE_NAME, null, "TASK_ID=? and USERNAME=? and FILE_NAME_VALUE=?", selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }
    /**
     * 查询数据库中数据的数量
     *
     * @param username
     * @return
     */
    public long getCount(String username, boolean isSend) {
        Cursor cursor=null;
        String[] selectionArgs = {username};
        if(isSend){
            cursor  = db.query(MySQLiteOpenHelper.TABLE_NAME,
                    null, "USERNAME=?  and HAS_SEND<>0 ",
                    selectionArgs,
                    null, null, null);
        }else{
            cursor  = db.query(MySQLiteOpenHelper.TABLE_NAME,
                    null, "USERNAME=?  and HAS_SEND=0 ",
                    selectionArgs,
                    null, null, null);
        }

        // The total is the cursor's row count over all matching rows rather than a COUNT(*). For
        // example, 3 pending rows for a user return 3.
        long count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * 查询数据库中数据分页
     *
     * @param username,isSend,pageIndex,pageSize
     * @return
     */
    public List<ListCacheBean2> queryByPage(String username,boolean isSend,int pageIndex,int pageSize) {
        List<ListCacheBean2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] selectionArgs = {username};
        String sql = "";
        if(isSend){
            // pageIndex is zero-based: pageSize 10 with pageIndex 2 gives Offset 20, which is rows
            // 21 to 30 in SHOOTING_TIME order. Only the two ints are concatenated into the SQL;
            // username is still bound. In SQLite a negative Limit means no limit.
            sql = "select * from "+MySQLiteOpenHelper.TABLE_NAME+" where USERNAME =? and  HAS_SEND<>0  order by SHOOTING_TIME Limit "+pageSize+" Offset "+pageIndex*pageSize;
        }else{
            sql = "select * from "+MySQLiteOpenHelper.TABLE_NAME+" where USERNAME =? and  HAS_SEND==0  order by SHOOTING_TIME Limit "+pageSize+" Offset "+pageIndex*pageSize;
        }

        cursor =db.rawQuery(sql,selectionArgs);
        while (cursor.moveToNext()) {
            ListCacheBean2 bean = getFromCursorData(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }


    /**
     * 保存缓存到本地数据库中
     */
    public boolean saveWillSend(ListCacheBean2 bean) {
        // Ends false if either the lookup or the insert throws. The caller gets true only after
        // the insert is committed.
        boolean isOk = true;
        List<ListCacheBean2> queryList = null;
        //查询,防止重复
        try {
            // Only pending rows for the same task, user and position are looked up. Rows already
            // uploaded at that position stay and sit next to the new one.
            queryList = queryList(bean.getTaskId(), bean.getUsername(), bean.getGridPosition(), false);
        } catch (Exception e) {
            isOk = false;
            Log.i("MyDbSqliteService", "saveWillSend queryList isOk=" + isOk);
            e.printStackTrace();
        }


        // When the lookup failed, nothing is deleted or written.
        if (isOk) {
            // The deletes and the insert are one transaction, so a failed insert keeps the old rows.
            db.beginTransaction();
            if (queryList != null && queryList.size() > 0) {
                //清空已经有的缓存
                for (ListCacheBean2 bean2 : queryList) {
                    // deleteByKey runs on the same db handle, so these deletes join the open
                    // transaction and roll back with it.
                    deleteByKey(bean2.getId());
                }
            }

            //保存到本地数据库
            if (StringUtil.isBlank(bean.getId())) {
                // The generated ID is written onto the caller's bean, so after the call the caller
                // holds the key that was stored.
                bean.setId(UUID.randomUUID() + "");
            }
            try {
                // insert throws when the row is refused, such as a duplicate ID, so saveWillSend
                // returns false.
                insert(bean);
                db.setTransactionSuccessful();
                Log.i("MyDbSqliteService", " saveWillSend insert isOk=" + isOk);
            } catch (Exception e) {
                isOk = false;
                e.printStackTrace();
                Log.i("MyDbSqliteService", " saveWillSend insert isOk=" + isOk);
            }
            // Sits outside the try so the transaction is closed on both paths. It commits only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }

        return isOk;
    }


    /**
     * Returns the number of rows removed: 1 for an existing ID and 0 for an unknown one, since ID
     * is the primary key.
     */
    public int deleteByKey(String id) {
        String whereClause = "ID = ?";
        String[] whereArgs = new String[]{id};
        return db.delete(MySQLiteOpenHelper.TABLE_NAME, whereClause, whereArgs);
    }


    /**
     * Copies each bean field into its column. These column names must match the CREATE TABLE in
     * MySQLiteOpenHelper and the names getFromCursorData reads back.
     */
    private void insert(ListCacheBean2 bean) {
        ContentValues cValue = new ContentValues();

        String id = bean.getId();
        String username = bean.getUsername();
        int gridPosition = bean.getGridPosition();
        int gridFormat = bean.getGridFormat();
        String taskId = bean.getTaskId();
        String campaignName = bean.getCampaignName();
        String name = bean.getName();
        String brandName = bean.getBrandName();
        String clientName = bean.getClientName();


        String mediaId = bean.getMediaId();
        String mediaName = bean.getMediaName();
        String address = bean.getAddress();
        // A null longitude or latitude is stored as NULL and comes back from getFromCursorData as
        // 0.0.
        Double longitude = bean.getLongitude();
        Double latitude = bean.getLatitude();
        int maxVideoShootingSeconds = bean.getMaxVideoShootingSeconds();
        String resourceUrl = bean.getResourceUrl();
        String localPath = bean.getResourcePath();
        String thumbnailUrl = bean.getThumbnailUrl();
        String thumbnailPath = bean.getThumbnailPath();
        Long shootingTime = bean.getShootingTime();

        Boolean hasSend = bean.isHasSend();
        String shootingAddr = bean.getShootingAddr();
        String deviceParam = bean.getDeviceParam();
        String state = bean.getState();

        String startDateStr = bean.getStartDateStr();
        String endDateStr = bean.getEndDateStr();
        String startDate = bean.getStartDate();
        String endDate = bean.getEndDate();
        String fileName = bean.getFileNameValue();
        String rowName = bean.getRowName();
        // DISTANCE is NOT NULL in the schema, so a null distance makes the insert fail.
        Double distance = bean.getDistance();


        cValue.put("ID", id);
        cValue.put("USERNAME", username);
        cValue.put("GRID_POSITION", gridPosition);
        cValue.put("GRID_FORMAT", gridFormat);
        cValue.put("CAMPAIGN_NAME", campaignName);
        cValue.put("TASK_ID", taskId);
        cValue.put("NAME", name);
        cValue.put("BRAND_NAME", brandName);
        cValue.put("CLIENT_NAME", clientName);
        cValue.put("ADDRESS", address);
        cValue.put("SHOOTING_TIME", shootingTime);
        cValue.put("LONGITUDE", longitude);
        cValue.put("LATITUDE", latitude);
        cValue.put("MEDIA_ID", mediaId);
        cValue.put("MAX_VIDEO_SHOOTING_SECONDS", maxVideoShootingSeconds);
        cValue.put("RESOURCE_URL", resourceUrl);
        cValue.put("RESOURCE_PATH", localPath);
        // ContentValues binds the Boolean as 1 or 0, which the HAS_SEND filters depend on. A null
        // Boolean breaks HAS_SEND's NOT NULL constraint, so the insert throws.
        cValue.put("HAS_SEND", hasSend);
        cValue.put("THUMBNAIL_URL", thumbnailUrl);
        cValue.put("THUMBNAIL_PATH", thumbnailPath);
        cValue.put("SHOOTING_ADDR", shootingAddr);
        cValue.put("DEVICE_PARAM", deviceParam);
        cValue.put("STATE", state);
        cValue.put("MEDIA_NAME", mediaName);
        cValue.put("START_DATE_STR", startDateStr);
        cValue.put("END_DATE_STR", endDateStr);
        cValue.put("START_DATE", startDate);
        cValue.put("END_DATE", endDate);
        cValue.put("FILE_NAME_VALUE", fileName);
        cValue.put("ROW_NAME", rowName);
        cValue.put("DISTANCE", distance);

        // insertOrThrow raises an exception on a constraint failure instead of returning -1. The
        // returned row id is only logged.
        long insertResult = db.insertOrThrow(MySQLiteOpenHelper.TABLE_NAME, null, cValue);
        Log.i("MyDbSqLiteService", "insert insertResult=" + insertResult);
    }
    //获取数据
    private ListCacheBean2 getFromCursorData(Cursor cursor) {
        // Columns are found by name, so this works for query() with all columns and for the select
        // * of queryByPage alike.
        ListCacheBean2 bean = new ListCacheBean2();
        String id = cursor.getString(cursor.getColumnIndex("ID"));
        String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
        int gridPosition = cursor.getInt(cursor.getColumnIndex("GRID_POSITION"));
        int gridFormat = cursor.getInt(cursor.getColumnIndex("GRID_FORMAT"));
        String taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
        String campaignName = cursor.getString(cursor.getColumnIndex("CAMPAIGN_NAME"));
        String name = cursor.getString(cursor.getColumnIndex("NAME"));
        String clientName = cursor.getString(cursor.getColumnIndex("CLIENT_NAME"));
        String brandName = cursor.getString(cursor.getColumnIndex("BRAND_NAME"));


        String mediaId = cursor.getString(cursor.getColumnIndex("MEDIA_ID"));
        String mediaName = cursor.getString(cursor.getColumnIndex("MEDIA_NAME"));
        String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
        // getDouble yields a primitive, so a NULL LONGITUDE or LATITUDE (and DISTANCE below)
        // becomes 0.0, not null.
        Double longitude = cursor.getDouble(cursor.getColumnIndex("LONGITUDE"));
        Double latitude = cursor.getDouble(cursor.getColumnIndex("LATITUDE"));
        int maxVideoShootingSeconds = cursor.getInt(cursor.getColumnIndex("MAX_VIDEO_SHOOTING_SECONDS"));
        String resourceUrl = cursor.getString(cursor.getColumnIndex("RESOURCE_URL"));
        String thumbnailUrl = cursor.getString(cursor.getColumnIndex("THUMBNAIL_URL"));
        String resourcePath = cursor.getString(cursor.getColumnIndex("RESOURCE_PATH"));
        String thumbnailPath = cursor.getString(cursor.getColumnIndex("THUMBNAIL_PATH"));

        // A NULL SHOOTING_TIME reads back as 0 for the same reason.
        Long shootingTime = cursor.getLong(cursor.getColumnIndex("SHOOTING_TIME"));

        int hasSend = cursor.getInt(cursor.getColumnIndex("HAS_SEND"));
        String shootingAddr = cursor.getString(cursor.getColumnIndex("SHOOTING_ADDR"));
        String deviceParam = cursor.getString(cursor.getColumnIndex("DEVICE_PARAM"));
        String state = cursor.getString(cursor.getColumnIndex("STATE"));

        String startDateStr = cursor.getString(cursor.getColumnIndex("START_DATE_STR"));
        String endDateStr = cursor.getString(cursor.getColumnIndex("END_DATE_STR"));
        String startDate = cursor.getString(cursor.getColumnIndex("START_DATE"));
        String endDate = cursor.getString(cursor.getColumnIndex("END_DATE"));
        String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME_VALUE"));
        String rowName = cursor.getString(cursor.getColumnIndex("ROW_NAME"));
        Double distance = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));


        bean.setId(id);
        bean.setTaskId(taskId);
        bean.setGridPosition(gridPosition);
        bean.setGridFormat(gridFormat);
        bean.setCampaignName(campaignName);
        bean.setUsername(username);
        bean.setName(name);
        bean.setBrandName(brandName);
        bean.setClientName(clientName);
        bean.setMediaId(mediaId);
        bean.setAddress(address);
        bean.setMaxVideoShootingSeconds(maxVideoShootingSeconds);
        bean.setResourcePath(resourcePath);
        bean.setResourceUrl(resourceUrl);
        bean.setThumbnailUrl(thumbnailUrl);
        bean.setThumbnailPath(thumbnailPath);
        bean.setShootingTime(shootingTime);
        bean.setLatitude(latitude);
        bean.setLongitude(longitude);
        // Any non-zero value counts as sent, which matches the HAS_SEND<>0 filter used by the
        // queries.
        if (hasSend == 0) {
            bean.setHasSend(false);
        } else {
            bean.setHasSend(true);
        }
        bean.setShootingAddr(shootingAddr);
        bean.setDeviceParam(deviceParam);
        bean.setState(state);
        bean.setMediaName(mediaName);
        bean.setStartDateStr(startDateStr);
        bean.setEndDateStr(endDateStr);
        bean.setStartDate(startDate);
        bean.setEndDate(endDate);
        bean.setFileNameValue(fileName);
        bean.setRowName(rowName);
        bean.setDistance(distance);
        return bean;
    }

    /**
     * Writes only HAS_SEND, to every row that shares username, task and position, whether it is
     * now sent or pending. Returns the number of rows changed, 0 when none match. A null flag
     * breaks the NOT NULL constraint and throws.
     */
    public int update(ListCacheBean2 bean) {
        ContentValues cValue = new ContentValues();

        String username = bean.getUsername();
        String taskId = bean.getTaskId();
        int gridPosition = bean.getGridPosition();
        Boolean hasSend = bean.isHasSend();

        cValue.put("HAS_SEND", hasSend);

        // The order matches the clause: username, then task, then position as text.
        String[] selectionArgs = {username, taskId, gridPosition + ""};
        return db.update(MySQLiteOpenHelper.TABLE_NAME, cValue,
                "USERNAME=?  and TASK_ID=?  and GRID_POSITION=? ",
                selectionArgs);
    }

    public static SQLiteDatabase getDb() {
        return db;
    }
    /**
     * Replaces the handle for all users of the class, so every later query and write goes to the
     * database passed in here.
     */
    public static void setDb(SQLiteDatabase db) {
        MyDbSqLiteService.db = db;
    }

    /**
     * 根据taskId和UserName 以及position删除数据库中数据
     *
     * @param taskId
     * @param username
     * @return
     */
    public int deleteByTaskIdAndUsernameAndPosition(String taskId, String username, int position) {
        // Removes sent and pending rows alike for that position and returns how many were deleted.
        String whereClause = "TASK_ID = ? AND USERNAME=? AND GRID_POSITION=? ";
        String[] whereArgs = new String[]{taskId, username, position + ""};
        return db.delete(MySQLiteOpenHelper.TABLE_NAME, whereClause, whereArgs);
    }

}
