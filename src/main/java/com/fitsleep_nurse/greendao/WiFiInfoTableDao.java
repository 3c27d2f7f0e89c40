// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps WiFiInfoTable entities to WI_FI_INFO_TABLE rows, with a Long key in _id and the name and
 * password as text. AbstractDao drives the methods below for inserts, updates and reads.
 */
public class WiFiInfoTableDao extends AbstractDao<WiFiInfoTable, Long> {

    public static final String TABLENAME = "WI_FI_INFO_TABLE";

    /**
     * Each Property ordinal is also the column's offset in a cursor row, and one less than its
     * bind index in bindValues, so the three must stay in the same order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Wifiname = new Property(1, String.class, "wifiname", false, "WIFINAME");
        public final static Property Wifipassword = new Property(2, String.class, "wifipassword", false, "WIFIPASSWORD");
    };

    public WiFiInfoTableDao(DaoConfig config) {
        super(config);
    }

    public WiFiInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WI_FI_INFO_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WIFINAME\" TEXT," +
                "\"WIFIPASSWORD\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WI_FI_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WiFiInfoTable entity) {
        // greenDAO reuses its statements between rows, so old values are cleared first. A null
        // field then stays unbound and is written as SQL NULL, and a null id lets AUTOINCREMENT
        // choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String wifiname = entity.getWifiname();
        if (wifiname != null) {
            stmt.bindString(2, wifiname);
        }

        String wifipassword = entity.getWifipassword();
        if (wifipassword != null) {
            stmt.bindString(3, wifipassword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, and column 0 past it is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WiFiInfoTable readEntity(Cursor cursor, int offset) {
        WiFiInfoTable entity = new WiFiInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WiFiInfoTable entity, int offset) {
        // Fills an existing entity in place, using the same column order as the readEntity that
        // builds a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWifiname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWifipassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(WiFiInfoTable entity, long rowId) {
        // After an insert the database's row id becomes the entity's id, so a later update or
        // delete finds the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WiFiInfoTable entity) {
        // A null entity gives a null key rather than an exception.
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
