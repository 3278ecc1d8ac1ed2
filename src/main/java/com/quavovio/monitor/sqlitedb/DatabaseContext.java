/*
 * Stores this app's SQLite database under the directory given by CleanMessageUtil.imageFilePath
 * instead of the app's default database folder. MyDbSqLiteService wraps the application context in
 * this class before passing it to MySQLiteOpenHelper. Path lookup and both openOrCreateDatabase
 * overloads are overridden, so whichever one the helper calls ends at the same file.
 */
package com.quavovio.monitor.sqlitedb;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quavovio.monitor.utils.CleanMessageUtil;

import java.io.File;

public class DatabaseContext extends ContextWrapper {
    /**
     * Held alongside the wrapped base so imageFilePath gets the original context.
     */
    private Context mContext;
    public DatabaseContext(Context base) {
        super(base);
        mContext = base;
    }

    /**
     * 获得数据库路径，如果所在目录不存在，则创建该目录
     *
     * @param name
     * @return File(<图片目录>/listCacheBean.db)
     */
    @Override
    public File getDatabasePath(String name) {
        // The name argument is not used, so any requested name resolves to the file named by
        // MySQLiteOpenHelper.DB_NAME.
        String dbDir = CleanMessageUtil.imageFilePath(mContext);
        dbDir += "/"+ MySQLiteOpenHelper.DB_NAME;//数据库所在目录

        File file=new File(dbDir);
        //判断目录是否存在，不存在则创建该目录
        if(!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        return file;
    }

    /**
     * 重载这个方法，用来打开自定义路径上的数据库
     * @param name
     * @param mode
     * @param factory
     * @param errorHandler
     * @return
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // mode, factory and errorHandler are not passed on, so the database opens with the default
        // cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
    /**
     * Override this method, because the super method would create the database in the default location.
     *
     */

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
