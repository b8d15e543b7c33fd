/*
 * Static gateway to the content resolver, reached through the application context. init must run
 * before any other call, because resolver() dereferences that context. getData runs a one-column
 * query, requires exactly one row, and converts column 0 to the requested class. The id overload
 * appends the row id to the table URI, so the provider filters by that id.
 */
package com.evdario.soline.twitter.data.resolver;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.nio.ByteBuffer;

public class DataResolver
{
  private static Context _context;

  public static final void init(Application app)
  {
    _context = app;
  }

  public static final void register(Uri uri, boolean descendents, ContentObserver observer)
  {
    DataResolver.resolver().registerContentObserver(uri, descendents, observer);
  }

  public static final void unregister(ContentObserver observer)
  {
    DataResolver.resolver().unregisterContentObserver(observer);
  }

  protected static final ContentResolver resolver()
  {
    return _context.getContentResolver();
  }

  public static final <T> T getData(Class<T> clazz, Uri uri, String column, String where, String order)
  {
    T rtn;

    Cursor cursor = null;

    try
    {
      cursor = resolver().query(uri, new String[] { column }, where, null, order);

      // Zero rows or several rows throw. A null cursor, which the provider returns on error, also
      // throws here, and the finally block skips closing it.
      if (cursor.getCount() != 1)
      {
        throw new RuntimeException();
      }

      cursor.moveToFirst();

      rtn = DataResolver.getData(clazz, cursor);
    }
    finally
    {
      if (cursor != null) cursor.close();
    }

    return rtn;
  }

  public static final <T> T getData(Class<T> clazz, Uri table, long id, String column)
  {
    Uri uri = ContentUris.withAppendedId(table, id);

    return getData(clazz, uri, column, null, null);
  }

  private static final <T> T getData(Class<T> clazz, Cursor cursor)
  {
    T rtn = null;

    // Only Integer, Long, String and ByteBuffer are handled; any other class returns null.
    if      ( clazz==Integer.class ) rtn = clazz.cast(cursor.getInt   (0));
    else if ( clazz==Long.class    ) rtn = clazz.cast(cursor.getLong  (0));
    else if ( clazz==String.class  ) rtn = clazz.cast(cursor.getString(0));
    else if ( clazz==ByteBuffer.class )
    {
      byte[] value = cursor.getBlob(0);
      rtn = clazz.cast(ByteBuffer.wrap(value));
    }

    return rtn;
  }
}
