/*
 * Saved question keyed by set and question; Insert stores it through the shared SqliteFacade and
 * keeps the row id in mId, which Delete needs.
 */
package com.fenvevel.mercury.db;

import android.content.Context;

public class Bookmark {
  public int mId;
  public int mSetId;
  public int mQuestionId;
  public void Insert(Context ctx) {
    mId = SqliteFacade.getInstance(ctx).addBookmark(this);
  }
  public void Delete( Context ctx) {
    SqliteFacade.getInstance(ctx).delBookmark(this.mId);
  }
  /**
   * Equality ignores mId, so (set 3, question 7) equals any bookmark with that pair, and hashCode
   * gives 3+7=10 for all of them.
   */
  public boolean equals(Object o) {
    if(o instanceof Bookmark) {
      final Bookmark bookmark = (Bookmark) o;
      if(mSetId ==bookmark.mSetId && mQuestionId == bookmark.mQuestionId) {
        return true;
      }
    }
    return super.equals(o); 
  }
  public int hashCode() {
    return mSetId + mQuestionId; 
  }
}
