/*
 * One result for a set; Insert stores it with the current time and keeps the new row id.
 */
package com.fenvevel.mercury.db;

import android.content.Context;

public class Score {
  public int mId;
  public int mSetId;
  public int mScore;
  public long mTime;
  public void Insert( Context ctx) {
    mId = SqliteFacade.getInstance(ctx).addScore(this);
  }
}
