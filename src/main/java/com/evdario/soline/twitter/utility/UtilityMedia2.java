/*
 * Loads images from content URIs. getOptions decodes only the header to learn the size and MIME
 * type. load uses those sizes to pick a power-of-two sample size so the result fits the requested
 * bounds, then opens the content a second time for the real decode. Each method opens and closes
 * its own stream.
 */
package com.evdario.soline.twitter.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class UtilityMedia2 {

  public static final class Options extends BitmapFactory.Options {
  }

  public static final Options getOptions(Context context, String uri) throws Exception {
    final Options rtn = new Options();
    InputStream stream = null;
    try {
      final ContentResolver resolver = context.getContentResolver();
      stream = resolver.openInputStream(Uri.parse(uri));
      // With inJustDecodeBounds set, only the size and type are filled in and no pixels are
      // allocated; it is cleared afterwards so the returned options describe a normal decode.
      rtn.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(stream, null, rtn);
      rtn.inJustDecodeBounds = false;
      // A null MIME type means the header could not be decoded as an image, so the caller gets an
      // exception rather than empty sizes.
      if (rtn.outMimeType == null) {throw new RuntimeException();}
      if (rtn.outWidth < 0) {throw new RuntimeException();}
      if (rtn.outHeight < 0) {throw new RuntimeException();}
    } finally {
      // Runs even when one of the checks above throws, so the stream is always closed.
      if (stream != null) {stream.close();}
    }
    return rtn;
  }

  public static Bitmap load(Context context, String uri, int max_w, int max_h) throws Exception {
    Bitmap rtn;
    InputStream stream = null;
    try {
      // getOptions has already closed its stream, so the stream opened below reads the content
      // from the beginning.
      final Options options = getOptions(context, uri);
      // max_w and max_h must be non-zero. Example: 1000x800 into 300x300 gives 4 and 3; the
      // larger, 4, is kept, and other values round up to a power of two, at least 2, as the
      // decoder rounds any other sample size down.
      int scale = options.outWidth / max_w + 1;
      int scale_h = options.outHeight / max_h + 1;
      if (scale < scale_h) {scale = scale_h;}
      // Further examples: 3 and 5 become 4 and 8, 6 becomes 8, and 1 becomes 2, while 2 and 4 stay
      // as they are.
      if (scale % 2 > 0 || Integer.bitCount(scale) > 1) {scale = Integer.highestOneBit(scale) << 1;}
      // Fresh options, so this decode produces pixels at the chosen sample size rather than only
      // the bounds.
      final Options options2 = new Options();
      options2.inSampleSize = scale;
      final ContentResolver resolver = context.getContentResolver();
      stream = resolver.openInputStream(Uri.parse(uri));
      // decodeStream returns null when the data cannot be decoded, and that null is returned as
      // is.
      rtn = BitmapFactory.decodeStream(stream, null, options2);
    } finally {
      if (stream != null) {stream.close();}
    }
    return rtn;
  }

}
