/*
 * Creates the on-disk database named by DataMain, with one access table and a unique index on its
 * author column. SQLiteOpenHelper calls onCreate only when the database does not yet exist. Errors
 * there are logged rather than thrown, so opening the database still succeeds. onUpgrade does
 * nothing, so raising VERSION leaves existing tables as they are.
 */
package com.evdario.soline.twitter.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.soline.twitter.data.DataMain;
import com.evdario.soline.twitter.utility.UtilityLog;

public class DataHelperMain extends SQLiteOpenHelper
{
  public DataHelperMain(Context context)
  {
    super(context, DataMain.DATABASE, null, DataMain.VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    try
    {
      createAccess(database);
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int ver, int ver2)
  {
  }

  private static final void createAccess(SQLiteDatabase database)
  {
    StringBuilder sb;

    sb = new StringBuilder();
    sb.append("create table ");
    sb.append(DataMain.Access.TABLE);
    sb.append(" (");
    sb.append(DataMain.Access.COLUMN.ID);
    sb.append(" integer primary key");
    sb.append(", ");
    sb.append(DataMain.Access.COLUMN.AUTHOR);
    // Author is unique, so inserting a second row for the same author fails; this is why the
    // access resolver deletes an author's row before inserting a new one.
    sb.append(" text unique not null");
    sb.append(", ");
    sb.append(DataMain.Access.COLUMN.SNAME);
    sb.append(" text not null");
    sb.append(", ");
    sb.append(DataMain.Access.COLUMN.TOKEN);
    sb.append(" text not null");
    sb.append(", ");
    sb.append(DataMain.Access.COLUMN.SECRET);
    sb.append(" text not null");
    sb.append(");");

    database.execSQL(sb.toString());

    sb = new StringBuilder();
    sb.append("create unique index ");
    sb.append(DataMain.Access.INDEX.AUTHOR);
    sb.append(" on ");
    sb.append(DataMain.Access.TABLE);
    sb.append("(");
    sb.append(DataMain.Access.COLUMN.AUTHOR);
    sb.append(");");

    database.execSQL(sb.toString());
  }
}
