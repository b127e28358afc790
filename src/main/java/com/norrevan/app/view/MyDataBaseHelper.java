/*
 * Keeps a single SQLite helper for the database norrevan.db and reads and writes its collect and
 * comment tables. getDBHelper creates the shared instance from the application context, and the
 * data methods reopen the cached connection through that instance whenever it is null or closed,
 * so getDBHelper must run before any of them. update and deleteByWhere close the connection when
 * they finish, and the next call opens it again. Read methods turn each row into a CollectEntity
 * or CommentEntity.
 */
package com.norrevan.app.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.c.app.entity.CollectEntity;
import com.c.app.entity.CommentEntity;
import com.prilatia.library.application.ThisApplication;
import com.branefen.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyDataBaseHelper extends SQLiteOpenHelper {


    private SQLiteDatabase db;
    private static final int VERSION = 1;
    public static final String Collect_TABLE_NAME = "table_collect";
    public static final String Comment_TABLE_NAME = "table_comment";

    private static MyDataBaseHelper mDBHelper;

    /**
     * The first call builds the helper from ThisApplication.sInstance, and later calls return that
     * same object.
     */
    public static MyDataBaseHelper getDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = new MyDataBaseHelper(ThisApplication.sInstance);
        }
        return mDBHelper;
    }

    public MyDataBaseHelper(Context context) {
        // The database is opened at version 1; raising VERSION makes SQLite call onUpgrade the
        // next time it is opened.
        super(context, DATABA_NAME, null, VERSION);
    }

    public static final String DATABA_NAME = "norrevan.db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs once, when the database file is first created. Each string in the zhsqcx_sql
        // array is executed in array order as one complete statement.
        String[] myString = ThisApplication.sInstance.getResources().getStringArray(
                R.array.zhsqcx_sql);
        for (String s : myString) {
            db.execSQL(s);
        }
    }

    /**
     * Caches a writable connection in db and returns this, so calls can be chained.
     */
    public MyDataBaseHelper open() {
        db = this.getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        // This closes only the cached connection and does not call the superclass close.
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db.equals("DROP TABLE IF EXISTS todotest")) {
            return;
        } else {
            // Re-executes the creation statements against the existing database.
            onCreate(db);
        }
    }

    /**
     * 向相关表中插入相关数据，返回新行的ID
     *
     * @param table
     * @param values
     */
    public long insertMainIconDB(String table, ContentValues values) {
        // The reopen goes through the shared mDBHelper rather than this object. insert returns the
        // new row id, or -1 on failure.
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getWritableDatabase();
        }
        return db.insert(table, null, values);
    }

    /**
     * 删除表中所有內容
     *
     * @param table
     */
    public void deleteAll(String table) {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getWritableDatabase();
        }
        // A null where clause deletes every row but keeps the table.
        db.delete(table, null, null);
    }

    /**
     * 刷新表中最新的數據
     *
     * @param m
     * @param values
     */
    public void update(String m, ContentValues values, String where) {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getWritableDatabase();
        }
        // whereArgs is null, so the where string must carry literal values rather than ?
        // placeholders.
        db.update(m, values, where, null);
        db.close();
    }

    /**
     * 删除表中的数据
     *
     */
    public void deleteByWhere(String table, String where) {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getWritableDatabase();
        }
        // The connection is closed after the delete.
        db.delete(table, where, null);
        if (db != null)
            db.close();
    }

    //查询单个
    public boolean getSingleCollectData(String id) {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getReadableDatabase();
        }
        String sql = " id = ?";
        // Looks up a row by id in the collect table; a true result means at least one match.
        // Only the row count is used, and the cursor is closed before returning.
        Cursor cur = db.query(Collect_TABLE_NAME, null, sql, new String[]{String.valueOf(id)}, null, null, null);
        boolean collected = cur != null && cur.getCount() != 0;
        if (cur != null)
            cur.close();
        return collected;
    }

    public void exeSql(String sql) {
        if (db == null || !db.isOpen()) {
            // Runs a statement that returns no rows, on whichever connection is cached.
            db = mDBHelper.getReadableDatabase();
        }
        db.execSQL(sql);
    }

    /**
     * 查询出数据库中所有的收藏记录
     * @return
     */
    public List<CollectEntity> getCollectData() {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getReadableDatabase();
        }
        List<CollectEntity> list = new ArrayList<>();
        // The query reads every column and row, with no ordering.
        Cursor cursor = db.query(Collect_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CollectEntity mCollectEntity = new CollectEntity();
            // The column indexes are looked up again for each row. A missing column gives index
            // -1, and reading index -1 fails.
            mCollectEntity.id = cursor.getString(cursor.getColumnIndex("id"));
            mCollectEntity.c_id = cursor.getString(cursor.getColumnIndex("c_id"));
            mCollectEntity.action = cursor.getString(cursor.getColumnIndex("action"));
            mCollectEntity.title = cursor.getString(cursor.getColumnIndex("title"));
            list.add(mCollectEntity);
        }
        cursor.close();
        return list;
    }
    /**
     * 查询出数据库中所有的评论记录
     *
     * @return
     */
    public List<CommentEntity> getCommentData() {
        if (db == null || !db.isOpen()) {
            db = mDBHelper.getReadableDatabase();
        }
        List<CommentEntity> list = new ArrayList<>();
        // The loop works like getCollectData but also reads commenttext and username.
        Cursor cursor = db.query(Comment_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CommentEntity mCommentEntity = new CommentEntity();
            mCommentEntity.id = cursor.getString(cursor.getColumnIndex("id"));
            mCommentEntity.c_id = cursor.getString(cursor.getColumnIndex("c_id"));
            mCommentEntity.action = cursor.getString(cursor.getColumnIndex("action"));
            mCommentEntity.title = cursor.getString(cursor.getColumnIndex("title"));
            mCommentEntity.commenttext = cursor.getString(cursor.getColumnIndex("commenttext"));
            mCommentEntity.username = cursor.getString(cursor.getColumnIndex("username"));
            list.add(mCommentEntity);
        }
        cursor.close();
        return list;
    }
}
