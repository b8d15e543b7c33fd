package com.evdario.soline.common.text;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Scheme URIs carrying JSON text: "scheme:" followed by the percent-encoded JSON.
 */
public class TextUri {

  /**
   * Gives a URI of the scheme whose scheme-specific part is the data's JSON text.
   */
  public static String build(final String scheme, final JSONObject data) {
    final String rtn = scheme + ":" + Uri.encode(data.toString());
    return rtn;
  }

  /**
   * Gives the JSON text of a URI made by build as a new T(String).
   */
  public static <T> T getJson(final String uri, final Class<T> clazz) throws Exception {
    final String data = Uri.parse(uri).getSchemeSpecificPart();
    final T rtn = clazz.getConstructor(String.class).newInstance(data);
    return rtn;
  }
}
