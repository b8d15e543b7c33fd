/*
 * Names the persistent main database, its version and its access table. It builds their content
 * URIs by appending path segments to the root URI, giving root plus /main/access. The provider
 * splits those segments back apart to choose the database and the table.
 */
package com.evdario.soline.twitter.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class DataMain
{
  public static final String DATABASE                  = "main";
  public static final int    VERSION                   = 1;

  public static final Uri URI                 = Uri.withAppendedPath(Data.URI, DATABASE);

  public static final class Access
  {
    public static final String TABLE                  = "access";

    public static final Uri URI                 = Uri.withAppendedPath(DataMain.URI, TABLE);

    public static final class COLUMN
    {
      public static final String ID                     = BaseColumns._ID;
      public static final String AUTHOR                 = "author";
      public static final String SNAME                  = "sname";
      public static final String TOKEN                  = "token";
      public static final String SECRET                 = "secret";
    }

    public static final class INDEX
    {
      /**
       * Index name is the table and column joined by an underscore, for example access_author.
       */
      public static final String AUTHOR                 = TABLE + "_" + COLUMN.AUTHOR;
    }
  }
}
