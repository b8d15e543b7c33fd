/*
 * Builds the location table in an in-memory database. Passing a null name to SQLiteOpenHelper
 * means nothing is written to disk, so the table and its rows last only as long as the helper's
 * open connection. onCreate therefore runs on the first open in each process. The table gets three
 * non-unique indexes, on author, region and name, so many rows may share one author.
 */
package com.evdario.soline.twitter.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.utility.UtilityLog;

public class DataHelperTemp extends SQLiteOpenHelper
{
  public DataHelperTemp(Context context)
  {
    // in-memory database
    super(context, null, null, DataTemp.VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    try
    {
      createLocation(database);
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

  private static final void createLocation(SQLiteDatabase database)
  {
    StringBuilder sb;

    sb = new StringBuilder();
    sb.append("create table ");
    sb.append(DataTemp.Location.TABLE);
    sb.append(" (");
    sb.append(DataTemp.Location.COLUMN.ID);
    sb.append(" integer primary key");
    sb.append(", ");
    sb.append(DataTemp.Location.COLUMN.AUTHOR);
    sb.append(" text not null");
    sb.append(", ");
    sb.append(DataTemp.Location.COLUMN.REGION);
    // Region is the only nullable column; the location resolver stores null here when a location
    // has no country code.
    sb.append(" text");
    sb.append(", ");
    sb.append(DataTemp.Location.COLUMN.NAME);
    sb.append(" text not null");
    sb.append(", ");
    sb.append(DataTemp.Location.COLUMN.TYPE);
    sb.append(" integer not null");
    sb.append(", ");
    sb.append(DataTemp.Location.COLUMN.WOEID);
    // Type and woeid are integer columns, and the resolver reads them back with getInt.
    sb.append(" integer not null");
    sb.append(");");

    database.execSQL(sb.toString());

    // These indexes are plain, not unique, because one author owns many location rows, unlike the
    // access table.
    sb = new StringBuilder();
    sb.append("create index ");
    sb.append(DataTemp.Location.INDEX.AUTHOR);
    sb.append(" on ");
    sb.append(DataTemp.Location.TABLE);
    sb.append("(");
    sb.append(DataTemp.Location.COLUMN.AUTHOR);
    sb.append(");");

    database.execSQL(sb.toString());

    sb = new StringBuilder();
    sb.append("create index ");
    sb.append(DataTemp.Location.INDEX.REGION);
    sb.append(" on ");
    sb.append(DataTemp.Location.TABLE);
    sb.append("(");
    sb.append(DataTemp.Location.COLUMN.REGION);
    sb.append(");");

    database.execSQL(sb.toString());

    sb = new StringBuilder();
    sb.append("create index ");
    sb.append(DataTemp.Location.INDEX.NAME);
    sb.append(" on ");
    sb.append(DataTemp.Location.TABLE);
    sb.append("(");
    sb.append(DataTemp.Location.COLUMN.NAME);
    sb.append(");");

    database.execSQL(sb.toString());
  }
}
