/*
 * Builds a JSON object that names a drawable resource by package name and numeric id. build fills
 * both keys in one call. Each setter writes one fixed key and replaces any earlier value under it.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A drawable resource of a package: the package name and the resource id.
 */
public class PacketDrawable extends JSONObject {

  public PacketDrawable() {
    super();
  }

  public static PacketDrawable build(final String packageName, final int id) throws JSONException {
    final PacketDrawable rtn = new PacketDrawable();
    rtn.setPackage(packageName);
    rtn.setId(id);
    return rtn;
  }

  /**
   * A null package name removes the key instead of storing null, as org.json put does with null
   * values.
   */
  public void setPackage(final String packageName) throws JSONException {
    put(KEY.PACKAGE, packageName);
  }

  public void setId(final int id) throws JSONException {
    put(KEY.ID, id);
  }

  private static final class KEY {
    public static final String PACKAGE = "package";
    public static final String ID = "id";
  }
}
