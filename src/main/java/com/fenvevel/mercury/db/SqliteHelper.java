/*
 * Defines the schema of kestest.db, four tables each with an autoincrement _id, and hands out one
 * shared SQLiteOpenHelper that SqliteFacade uses to get a writable database. Android calls
 * onCreate for a new file and onUpgrade when the stored version is lower, and both run the same
 * create statements.
 */
package com.fenvevel.mercury.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SqliteHelper extends SQLiteOpenHelper {
  private static SqliteHelper instance = null;
  public static final String DATABASE_NAME = "kestest.db";
  /**
   * Raising this makes Android call onUpgrade on devices whose database has a lower version.
   */
  private static final int DATABASE_VERSION = 2;
  /**
   * These names are shared with SqliteFacade's queries and with the create statements below, so
   * both follow any change.
   */
  public static String KESTEST_RECORD = "KESTEST_RECORD";
  public static String KESTEST_BOOKMARK = "KESTEST_BOOKMARK";
  public static String KESTEST_SCORE = "KESTEST_SCORE";
  public static String KESTEST_STATISTIC = "KESTEST_STATISTIC";
  public static String KESTEST_NOTE = "KESTEST_NOTE";
  /**
   * Column names here must match the strings SqliteFacade passes to ContentValues and
   * getColumnIndex.
   */
  private static String KESTEST_BOOKMARK_CREATE =
      "CREATE TABLE IF NOT EXISTS " + KESTEST_BOOKMARK + 
      " ( " + BaseColumns._ID + " INTEGER primary key autoincrement," +
              "set_id integer ," +
              "question_id integer " +
              "  );";
  private static String KESTEST_SCORE_CREATE =
      "CREATE TABLE IF NOT EXISTS " + KESTEST_SCORE + 
      " ( " + BaseColumns._ID + " INTEGER primary key autoincrement," +
              "set_id integer ," +
              "score integer ," +
              "date integer " +
              "  );";
  private static String KESTEST_NOTE_CREATE =
      "CREATE TABLE IF NOT EXISTS " + KESTEST_NOTE + 
      " ( " + BaseColumns._ID + " INTEGER primary key autoincrement," +
              "set_id integer ," +
              "question_id integer ," +
              "content text\t" +
              ");";
  private static String KESTEST_STATISTIC_CREATE =
      "CREATE TABLE IF NOT EXISTS " + KESTEST_STATISTIC + 
      " ( " + BaseColumns._ID + " INTEGER primary key autoincrement," +
              "set_id integer ," +
              "question_id integer ," +
              "total_count integer ," +
              "correct_count integer\t" +
              ");";
              
  private SqliteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  /**
   * Only the first Context is kept; later calls return the same helper until close clears it.
   */
  public static SqliteHelper getInstance(Context context) {
    if(instance == null) {
      instance =  new SqliteHelper(context);
    } 
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs when kestest.db does not exist yet, and from onUpgrade.
    db.execSQL(KESTEST_BOOKMARK_CREATE);
    // execSQL runs one statement per call, so each table gets its own call.
    db.execSQL(KESTEST_SCORE_CREATE);
    db.execSQL(KESTEST_NOTE_CREATE);
    db.execSQL(KESTEST_STATISTIC_CREATE);
    
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Creates only the tables an older database lacks; existing tables and rows stay.
    onCreate(db);
  }
  @Override
  public void close() {
    // Clearing instance before super.close lets the next getInstance build a fresh helper.
    if(instance != null) {
      instance = null;
      super.close();
    }
  }
}
