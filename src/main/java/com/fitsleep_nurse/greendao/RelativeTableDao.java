// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps RelativeTable to RELATIVE_TABLE with a Long key. AbstractDao uses bindValues for writes and
 * readKey, readEntity and updateKeyAfterInsert for reads and inserts; all of them rely on the
 * column positions fixed in Properties.
 */
public class RelativeTableDao extends AbstractDao<RelativeTable, Long> {

    /**
     * This is the same table name quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "RELATIVE_TABLE";

    /**
     * These constants serve as column references in greenDAO queries. Each ordinal fixes a
     * position: bind index is ordinal + 1 and cursor index is offset + ordinal. For example, MacId
     * is ordinal 6, bound at 7 and read at offset + 6.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key; its column "_id" is SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CareUserCode = new Property(1, String.class, "careUserCode", false, "CARE_USER_CODE");
        public final static Property UserCode = new Property(2, String.class, "userCode", false, "USER_CODE");
        public final static Property CareUserName = new Property(3, String.class, "careUserName", false, "CARE_USER_NAME");
        public final static Property UserImgUrl = new Property(4, String.class, "userImgUrl", false, "USER_IMG_URL");
        public final static Property UserImg = new Property(5, String.class, "userImg", false, "USER_IMG");
        public final static Property MacId = new Property(6, String.class, "macId", false, "MAC_ID");
        public final static Property NetStatus = new Property(7, String.class, "netStatus", false, "NET_STATUS");
        public final static Property ChargeStatus = new Property(8, String.class, "chargeStatus", false, "CHARGE_STATUS");
        public final static Property BatteryValue = new Property(9, String.class, "batteryValue", false, "BATTERY_VALUE");
        public final static Property ReportCode = new Property(10, String.class, "reportCode", false, "REPORT_CODE");
        public final static Property ReportDate = new Property(11, String.class, "reportDate", false, "REPORT_DATE");
        public final static Property Score = new Property(12, String.class, "score", false, "SCORE");
        public final static Property TypeCodeHub = new Property(13, String.class, "typeCodeHub", false, "TYPE_CODE_HUB");
        public final static Property WifiName = new Property(14, String.class, "wifiName", false, "WIFI_NAME");
        /**
         * Ordinal 15 is the last, so bindValues binds up to index 16 and readEntity reads up to
         * offset + 15.
         */
        public final static Property WifiStatus = new Property(15, String.class, "wifiStatus", false, "WIFI_STATUS");
    };

    public RelativeTableDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the constructor DaoSession uses, so the DAO shares that session and the identity
     * scope set in its config.
     */
    public RelativeTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every data column is nullable TEXT with no UNIQUE constraint. Inserting two entities
        // with the same userCode or macId therefore gives two rows with different _id values.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATIVE_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CARE_USER_CODE\" TEXT," +
                "\"USER_CODE\" TEXT," +
                "\"CARE_USER_NAME\" TEXT," +
                "\"USER_IMG_URL\" TEXT," +
                "\"USER_IMG\" TEXT," +
                "\"MAC_ID\" TEXT," +
                "\"NET_STATUS\" TEXT," +
                "\"CHARGE_STATUS\" TEXT," +
                "\"BATTERY_VALUE\" TEXT," +
                "\"REPORT_CODE\" TEXT," +
                "\"REPORT_DATE\" TEXT," +
                "\"SCORE\" TEXT," +
                "\"TYPE_CODE_HUB\" TEXT," +
                "\"WIFI_NAME\" TEXT," +
                "\"WIFI_STATUS\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes all its rows; DevOpenHelper does this on upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATIVE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RelativeTable entity) {
        // Reused statements keep old bindings, so clearing first makes every field skipped below
        // bind as NULL.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // From here on, each field binds at its Properties ordinal + 1, and only when non-null;
        // careUserCode is ordinal 1, so it binds at 2.
        String careUserCode = entity.getCareUserCode();
        if (careUserCode != null) {
            stmt.bindString(2, careUserCode);
        }

        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(3, userCode);
        }

        String careUserName = entity.getCareUserName();
        if (careUserName != null) {
            stmt.bindString(4, careUserName);
        }

        String userImgUrl = entity.getUserImgUrl();
        if (userImgUrl != null) {
            stmt.bindString(5, userImgUrl);
        }

        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(6, userImg);
        }

        // macId is ordinal 6, so it binds at index 7.
        String macId = entity.getMacId();
        if (macId != null) {
            stmt.bindString(7, macId);
        }

        String netStatus = entity.getNetStatus();
        if (netStatus != null) {
            stmt.bindString(8, netStatus);
        }

        String chargeStatus = entity.getChargeStatus();
        if (chargeStatus != null) {
            stmt.bindString(9, chargeStatus);
        }

        // batteryValue binds as a string, even when it holds digits.
        String batteryValue = entity.getBatteryValue();
        if (batteryValue != null) {
            stmt.bindString(10, batteryValue);
        }

        String reportCode = entity.getReportCode();
        if (reportCode != null) {
            stmt.bindString(11, reportCode);
        }

        String reportDate = entity.getReportDate();
        if (reportDate != null) {
            stmt.bindString(12, reportDate);
        }

        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(13, score);
        }

        String typeCodeHub = entity.getTypeCodeHub();
        if (typeCodeHub != null) {
            stmt.bindString(14, typeCodeHub);
        }

        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(15, wifiName);
        }

        // wifiStatus is the last column, ordinal 15, so it binds at 16.
        String wifiStatus = entity.getWifiStatus();
        if (wifiStatus != null) {
            stmt.bindString(16, wifiStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, so the base class can get a row's key without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelativeTable readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing 16 values by position into the full constructor. Every
        // column is nullable, so each is checked with isNull first. With offset 4, for example,
        // wifiStatus is read from cursor column 19.
        RelativeTable entity = new RelativeTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelativeTable entity, int offset) {
        // Refills an existing object instead of creating one. Every field is assigned, nulls
        // included, so no value from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCareUserCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCareUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMacId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNetStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChargeStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBatteryValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReportCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReportDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setScore(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTypeCodeHub(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWifiName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWifiStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(RelativeTable entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key, so a later update or delete of the
        // same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RelativeTable entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
