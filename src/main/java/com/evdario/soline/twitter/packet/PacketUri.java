/*
 * A JSON object holding a resource URI and an author name. Scheme activities encode it into URIs
 * and decode it back with TextUri.
 */
package com.evdario.soline.twitter.packet;

import com.evdario.soline.twitter.utility.UtilityUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUri extends JSONObject {

  public PacketUri() {
    super();
  }

  public PacketUri(final String data) throws JSONException {
    super(data);
  }

  public void setResource(final String resourceUri) throws JSONException {
    put(KEY.RESOURCE, resourceUri);
  }

  public String getResource() {
    // Missing keys read as null rather than throwing; setAuthor stores the name as normalised by
    // UtilityUser.
    return optString(KEY.RESOURCE, null);
  }

  public void setAuthor(final String author) throws JSONException {
    put(KEY.AUTHOR, UtilityUser.getNormalName(author));
  }

  public String getAuthor() {
    return optString(KEY.AUTHOR, null);
  }

  private static final class KEY {
    public static final String RESOURCE = "resource";
    public static final String AUTHOR = "author";
  }
}
