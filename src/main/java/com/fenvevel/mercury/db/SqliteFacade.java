/*
 * Gives the app one shared object for reading and writing bookmarks, scores, notes and
 * per-question statistics in the database that SqliteHelper defines. getInstance builds it on
 * first use and opens a writable database, which every query and write then uses through the db
 * field. Each get method copies cursor rows into the record classes. Each add method returns the
 * new row id, which the records keep in mId so later updates and deletes can find the row.
 */
package com.fenvevel.mercury.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;


public class SqliteFacade {
  /**
   * Process-wide instance; only the Context from the first getInstance call is used, and later
   * contexts are ignored.
   */
  private static SqliteFacade dbAdapter = null; 
  
  private SqliteHelper dbHelper = null;
  /**
   * Set only by open(); every query and write in this class goes through it.
   */
  private SQLiteDatabase db;
  /**
   * Guards open and close so the helper is not opened again or closed when nothing is open.
   */
  private boolean opened = false;
  private String TAG = "Toeic:SqliteAdapter ";
  /**
   * Bookmark
   */
  public List<Bookmark> getAllBookmark() {
    final Cursor cursor = db.query(SqliteHelper.KESTEST_BOOKMARK, null,null, null, null, null,null);
    final List<Bookmark> list  = new ArrayList<Bookmark>();
    // On an empty table moveToFirst leaves the cursor after the last row, and the count check also
    // stops the loop, so an empty list comes back.
    cursor.moveToFirst();
    while(!cursor.isAfterLast() && cursor.getCount() > 0) {
      final Bookmark bookmark = new Bookmark();
      // Columns are looked up by name, so these strings must match the column names in
      // SqliteHelper's create statements.
      bookmark.mId=  cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
      bookmark.mSetId =  cursor.getInt(cursor.getColumnIndex("set_id"));
      bookmark.mQuestionId =  cursor.getInt(cursor.getColumnIndex("question_id"));
      list.add(bookmark);
      cursor.moveToNext();
     }
    cursor.close();
    return list;
  }
  public int addBookmark(Bookmark bookmark) {
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  bookmark.mSetId);
    initialValues.put("question_id",  bookmark.mQuestionId);
    // SQLiteDatabase.insert returns the new row id, or -1 on failure; the cast to int keeps -1 as
    // is.
    return (int)db.insert(SqliteHelper.KESTEST_BOOKMARK, null, initialValues);

  }
  /**
   * Removes the row whose _id equals id; _id is the primary key, so at most one row goes, and an
   * unknown id deletes nothing.
   */
  public void delBookmark(int id) {
    db.execSQL("DELETE FROM "+SqliteHelper.KESTEST_BOOKMARK + " where " 
        + BaseColumns._ID + "=" + id);
  }
  /**
   * Score
   */
  public List<Score> getAllScore() {
    // No orderBy is given, so the list follows whatever order SQLite returns.
    final Cursor cursor = db.query(SqliteHelper.KESTEST_SCORE, null,null, null, null, null,null);
    final List<Score> list  = new ArrayList<Score>();
    cursor.moveToFirst();
    while(!cursor.isAfterLast() && cursor.getCount() > 0) {
      final Score score = new Score();
      score.mId=  cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
      score.mSetId =  cursor.getInt(cursor.getColumnIndex("set_id"));
      score.mScore =  cursor.getInt(cursor.getColumnIndex("score"));
      score.mTime =  cursor.getLong(cursor.getColumnIndex("date"));
      list.add(score);
      cursor.moveToNext();
     }
    cursor.close();
    return list;
  }
  /**
   * Same row mapping as getAllScore, limited to one set by a bound set_id parameter; a set with no
   * scores gives an empty list.
   */
  public List<Score> getSetScore(int setid) {
    final String where = " set_id=? ";
    final String whereArgs[] = {String.valueOf(setid)};
    final Cursor cursor = db.query(SqliteHelper.KESTEST_SCORE, null,where, whereArgs, null, null,null);
    final List<Score> list  = new ArrayList<Score>();
    cursor.moveToFirst();
    while(!cursor.isAfterLast() && cursor.getCount() > 0) {
      final Score score = new Score();
      score.mId=  cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
      score.mSetId =  cursor.getInt(cursor.getColumnIndex("set_id"));
      score.mScore =  cursor.getInt(cursor.getColumnIndex("score"));
      score.mTime =  cursor.getLong(cursor.getColumnIndex("date"));
      list.add(score);
      cursor.moveToNext();
     }
    cursor.close();
    return list;
  }
  
  public int addScore(Score score) {
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  score.mSetId);
    initialValues.put("score",  score.mScore);
    // The stored date is the insert time in milliseconds, not score.mTime, and score.mTime itself
    // is left unchanged.
    initialValues.put("date",  System.currentTimeMillis());
    return (int)db.insert(SqliteHelper.KESTEST_SCORE, null, initialValues);
  }
  /**
   * QuestionNote
   */
  public QuestionNote getQuestionNote(int setid,int questionid) {
    // Starting from a note with mId 0 and empty content means a question with no row still returns
    // a usable note, and mId 0 shows Insert rather than Update is needed.
    final QuestionNote note = new QuestionNote(setid,questionid);
    final String where = " set_id=? AND question_id=? ";
    final String whereArgs[] = {String.valueOf(setid),String.valueOf(questionid)};
    final Cursor cursor = db.query(SqliteHelper.KESTEST_NOTE, null,where, whereArgs, null, null,null);
    cursor.moveToFirst();
    // Only the first matching row is read; any further rows for the same set and question are
    // ignored.
    if(cursor.getCount() > 0) {
      note.mId=  cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
      note.mSetId =  cursor.getInt(cursor.getColumnIndex("set_id"));
      note.mQuestionId =  cursor.getInt(cursor.getColumnIndex("question_id"));
      note.mContent =  cursor.getString(cursor.getColumnIndex("content"));
    }
    cursor.close();
    return note;
  }

  public int addQuestionNote(QuestionNote note) {
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  note.mSetId);
    initialValues.put("question_id",  note.mQuestionId);
    initialValues.put("content",  note.mContent);
    return (int)db.insert(SqliteHelper.KESTEST_NOTE, null, initialValues);
  }
  public void updateQuestionNote(QuestionNote note) {
    // Matches by _id alone, so every column, set and question included, is overwritten from the
    // note; an mId of 0 matches no row and nothing changes.
    final String where = " _id=?";
    final String whereArgs[] = {String.valueOf(note.mId)};
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  note.mSetId);
    initialValues.put("question_id",  note.mQuestionId);
    initialValues.put("content",  note.mContent);
    db.update(SqliteHelper.KESTEST_NOTE, initialValues,where,whereArgs);
  }
  public void deleteQuestionNote(int id) {
    final String where = " _id=?";
    final String whereArgs[] = {String.valueOf(id)};
    db.delete(SqliteHelper.KESTEST_NOTE,where,whereArgs);
  }

  /**
   * QuestionStatistic 
   */
  public QuestionStatistic getQuestionStatistic(int setid,int questionid) {
    // Java's zero defaults mean a question with no row yields mId 0 and both counts 0.
    final QuestionStatistic statistic = new QuestionStatistic();
    final String where = " set_id=? AND question_id=? ";
    final String whereArgs[] = {String.valueOf(setid),String.valueOf(questionid)};
    final Cursor cursor = db.query(SqliteHelper.KESTEST_STATISTIC, null,where, whereArgs, null, null,null);
    cursor.moveToFirst();
    if(!cursor.isAfterLast() && cursor.getCount() > 0) {
      statistic.mId=  cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
      statistic.mSetId =  cursor.getInt(cursor.getColumnIndex("set_id"));
      statistic.mQuestionId =  cursor.getInt(cursor.getColumnIndex("question_id"));
      statistic.mCorrectCount =  cursor.getInt(cursor.getColumnIndex("correct_count"));
      statistic.mTotalCount = cursor.getInt(cursor.getColumnIndex("total_count"));
    }
    cursor.close();
    return statistic;
  }

  public int addQuestionStatistic(QuestionStatistic statistic) {
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  statistic.mSetId);
    initialValues.put("question_id",  statistic.mQuestionId);
    initialValues.put("correct_count",  statistic.mCorrectCount);
    initialValues.put("total_count",  statistic.mTotalCount);
    return (int)db.insert(SqliteHelper.KESTEST_STATISTIC, null, initialValues);
    
  }
  /**
   * Writes the counts exactly as given; nothing here increments them, so turning 2 of 5 into 3 of
   * 6 means setting both fields before this call.
   */
  public void updateQuestionStatistic(QuestionStatistic statistic) {
    final String where = " _id=?";
    final String whereArgs[] = {String.valueOf(statistic.mId)};
    final ContentValues initialValues = new ContentValues();
    initialValues.put("set_id",  statistic.mSetId);
    initialValues.put("question_id",  statistic.mQuestionId);
    initialValues.put("correct_count",  statistic.mCorrectCount);
    initialValues.put("total_count",  statistic.mTotalCount);
    db.update(SqliteHelper.KESTEST_STATISTIC, initialValues,where,whereArgs);
    
  }
  /**
   * The first call creates and opens the instance; later calls return it as is without opening
   * again.
   */
  public static SqliteFacade getInstance(Context ctx) {
    if(dbAdapter == null ) {
      dbAdapter = new SqliteFacade(ctx);
      dbAdapter.open();
    }
    return dbAdapter;
  }
  /**
   * If getWritableDatabase throws, the exception is logged and swallowed, so opened stays false
   * and db is not set.
   */
  private SqliteFacade open() throws SQLException  {
    try {
      if(!opened) {
        db = dbHelper.getWritableDatabase();
        this.opened = true;
      }
    }catch(Exception ex) {
      Log.e(TAG, ex.toString());
    }
    return this;
  }
  public void close() {
    if(opened) {
      // SqliteHelper.close also clears the helper's own singleton, while dbAdapter here is not
      // cleared.
      dbHelper.close();
    }
    opened = false;
  }
  /**
   * Private so instances come only from getInstance; the database is opened by open(), not here.
   */
  private SqliteFacade(Context ctx) {
    dbHelper = SqliteHelper.getInstance(ctx);
    opened = false;
  }
  /**
   * IF EXISTS means no error when the table is absent.
   */
  public void dropTable() {
    db.execSQL("DROP TABLE IF EXISTS " + SqliteHelper.KESTEST_RECORD);
  }
}
