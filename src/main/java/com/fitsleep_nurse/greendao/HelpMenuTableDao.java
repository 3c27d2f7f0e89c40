// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps HelpMenuTable to HELP_MENU_TABLE with a Long key. AbstractDao calls the overrides below to
 * bind values for writes and to turn cursor rows back into entities.
 */
public class HelpMenuTableDao extends AbstractDao<HelpMenuTable, Long> {

    public static final String TABLENAME = "HELP_MENU_TABLE";

    /**
     * Each ordinal is a column position. bindValues binds at ordinal + 1, because SQLite
     * parameters start at 1, and readEntity reads at offset + ordinal. For example, Url is ordinal
     * 2, so it is bound at index 3 and read at offset + 2. The column order in createTable must
     * match these ordinals.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Type = new Property(3, long.class, "type", false, "TYPE");
    };

    public HelpMenuTableDao(DaoConfig config) {
        super(config);
    }

    public HelpMenuTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is SQLite's rowid, so an insert with it left NULL gets a fresh
        // id. AUTOINCREMENT stops ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HELP_MENU_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"URL\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HELP_MENU_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HelpMenuTable entity) {
        // Statements are reused, so clearing comes first: a null name skipped below must end up as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // No null check is needed because type is a primitive long, and the column is NOT NULL.
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a row's key is available without building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HelpMenuTable readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row: 0 for a plain query, and
        // larger when other columns come first. TYPE is read without isNull because the NOT NULL
        // column can never hold NULL.
        HelpMenuTable entity = new HelpMenuTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getLong(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HelpMenuTable entity, int offset) {
        // Every field is overwritten, including with nulls, so no stale values remain in the
        // reused entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(HelpMenuTable entity, long rowId) {
        // Called after an insert with the new row id, so the entity carries its key from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HelpMenuTable entity) {
        // A null entity yields a null key instead of throwing.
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
