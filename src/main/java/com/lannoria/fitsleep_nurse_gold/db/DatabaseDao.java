/*
 * Reads, adds and deletes familyTable rows, mapping each row to and from a RelativeTable. Every
 * method opens the database through DatabaseDBOpenHelper, runs one statement and closes it before
 * returning. No connection is kept between calls, and calls need no particular order.
 */
package com.lannoria.fitsleep_nurse_gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fitsleep_nurse.greendao.RelativeTable;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDao {

    private DatabaseDBOpenHelper helper;

    public DatabaseDao(Context context) {
        helper = new DatabaseDBOpenHelper(context);
    }


    /**
     * Inserts a new row on every call with no duplicate check, since id is autoincrement.
     * careUserCode, userCode and careUserName are NOT NULL, and SQLiteDatabase.insert reports a
     * failed insert by returning -1, which is ignored here.
     */
    public void addRelatives(RelativeTable table){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("careUserCode",table.getCareUserCode());
        values.put("userCode",table.getUserCode());
        values.put("careUserName",table.getCareUserName());
        values.put("userImgUrl",table.getUserImgUrl());
        values.put("userImg",table.getUserImg());
        values.put("macId",table.getMacId());
        values.put("netStatus",table.getNetStatus());
        values.put("chargeStatus",table.getChargeStatus());
        values.put("batteryValue",table.getBatteryValue());
        values.put("reportCode",table.getReportCode());
        values.put("reportDate",table.getReportDate());
        values.put("score",table.getScore());
        db.insert("familyTable",null,values);
        db.close();
    }

    public List<RelativeTable> getRelativesByUserCode(String userCode){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<RelativeTable> tables = new ArrayList<>();
        // The column indexes below rely on select * returning the CREATE TABLE order: 0 is id, 1
        // is careUserCode, and so on through 12 for score.
        Cursor cursor = db.rawQuery("select * from familyTable where userCode=?",new String[]{userCode});
        // Loops exactly getCount() times and calls moveToNext() first, so each pass lands on the
        // next row. No match yields an empty list, not null.
        for (int i = 0;i<cursor.getCount();i++){
            cursor.moveToNext();
            RelativeTable table = new RelativeTable();
            table.setId(cursor.getLong(0));
            table.setCareUserCode(cursor.getString(1));
            table.setUserCode(cursor.getString(2));
            table.setCareUserName(cursor.getString(3));
            table.setUserImgUrl(cursor.getString(4));
            table.setUserImg(cursor.getString(5));
            table.setMacId(cursor.getString(6));
            table.setNetStatus(cursor.getString(7));
            table.setChargeStatus(cursor.getString(8));
            table.setBatteryValue(cursor.getString(9));
            table.setReportCode(cursor.getString(10));
            table.setReportDate(cursor.getString(11));
            table.setScore(cursor.getString(12));
            tables.add(table);
        }
        cursor.close();
        db.close();
        return tables;
    }

    /**
     * Removes every row with that careUserCode, which may sit under several userCode values. No
     * match changes nothing.
     */
    public void deleteRelativeByCareUserCode(String careUserCode){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from familyTable where careUserCode =?",new String[]{careUserCode});
        db.close();
    }

    /**
     * Clears all rows stored for one userCode, the same key getRelativesByUserCode reads by.
     */
    public void deleteRelativeByUserCode(String userCode){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from familyTable where userCode =?",new String[]{userCode});
        db.close();
    }
}
