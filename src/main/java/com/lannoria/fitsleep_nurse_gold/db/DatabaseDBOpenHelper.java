/*
 * Creates and versions the local SQLite file FitSleep_Home.db, which holds one table, familyTable,
 * of relative and device records. SQLiteOpenHelper calls onCreate on first open and onUpgrade when
 * DB_VERSION exceeds the stored version. DatabaseDao goes through this helper for every read and
 * write.
 */
package com.lannoria.fitsleep_nurse_gold.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fitsleep_nurse.greendao.DaoMaster;

public class DatabaseDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "FitSleep_Home.db";// 数据库名称

    private static final int DB_VERSION = 3;// 数据库版本，升级数据库必须修改此版本号

    public DatabaseDBOpenHelper(Context context)

    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // 第一次创建数据库时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order must stay as written, because DatabaseDao reads rows by position, 0 for
        // id through 12 for score.
        db.execSQL("CREATE TABLE familyTable (" +
                "id integer primary key autoincrement," +
                "careUserCode varchar(32) not null," +
                "userCode varchar(32) not null," +
                "careUserName varchar(50) not null, " +
                "userImgUrl varchar(500)," +
                "userImg varchar(250)," +
                "macId varchar(32)," +
                "netStatus varchar(10)," +
                "chargeStatus varchar(20)," +
                "batteryValue varchar(10)," +
                "reportCode varchar(32)," +
                "reportDate varchar(32)," +
                "score varchar(10))");
    }

    // 版本号增加时使用，判断当前版本号是否和之前一致，如果不一致，更新数据库，此方法会调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every table DaoMaster knows, using IF EXISTS, then runs onCreate again,
        // so stored rows are lost. Any exception from either step is discarded, so the upgrade
        // still returns normally.
        if (newVersion > oldVersion) {
            try {
                DaoMaster.dropAllTables(db,true);
                onCreate(db);
            } catch (Exception e) {
            }
        }
    }
}
