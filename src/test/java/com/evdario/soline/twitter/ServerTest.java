/*
 * Checks the bound Server's connect, state and disconnect codes, sign-out on a 401 only, its fixed
 * strings and drawables, and download and clear, all through the host that ServerCase builds
 * before each test. Network loss is faked by clearing the active network of the Robolectric shadow
 * of the app's ConnectivityManager.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.action.ActionFollow;
import com.evdario.soline.twitter.api.line.LineHome;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineSearch1;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 (connection) and 8 (server facts), through the Server the host binds. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends ServerCase {

  private ConnectivityManager network() {
    return (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Test
  public void connectStateDisconnect() throws Exception {
    String a = sign("ConA"), b = sign("ConB");
    String ua = LineHome.getUri(a), ub = LineProfile.getUri(b, null), ux = LineHome.getUri("conx");
    // A signed-in account's line connects with 2 and then reports state 2; conx was never signed
    // in, so its connect gives 1 and its state stays 0.
    assertEquals(2, server.connect(ua));
    assertEquals(2, server.getState(ua));
    assertEquals(1, server.connect(ux));
    assertEquals(0, server.getState(ux));
    // one account, then all
    assertEquals(0, server.disconnect(ua));
    // After disconnect(ua) the same line connects with 1 again, while ub, signed in and not yet
    // connected, gives 2.
    assertEquals(1, server.connect(ua));
    assertEquals(2, server.connect(ub));
    // disconnect(null) covers every account, so ub's state drops to 0 as well.
    assertEquals(0, server.disconnect(null));
    assertEquals(0, server.getState(ub));
    // no network
    shadowOf(network()).setActiveNetworkInfo(null);
    // With no active network, connect fails with -1 and getError gives the plug-in's server_err_1
    // string.
    assertEquals(-1, server.connect(ub));
    assertEquals(host.app.getString(R.string.server_err_1), server.getError());
  }

  @Test
  public void only401SignsOut() throws Exception {
    String a = sign("OutA");
    // another error keeps the account
    assertNull(server.action(ActionFollow.getUri(a, "OutA", true)));
    // Following oneself is refused with 403, not 401, so the message is passed on but home still
    // reports state 2.
    assertEquals("You can't follow yourself.", server.getError());
    assertEquals(2, server.getState(LineHome.getUri(a)));
    // an account whose token Twitter doesn't know: kept while there is no network, signed out once there is
    Authors.put("ghost", bogus("Ghost"));
    String ghost = LineHome.getUri("ghost");
    // Saved so that the same network can be restored after the offline check.
    NetworkInfo info = network().getActiveNetworkInfo();
    shadowOf(network()).setActiveNetworkInfo(null);
    assertNull(server.getEntry(ghost));
    assertEquals("Invalid or expired token.", server.getError());
    assertEquals(2, server.getState(ghost));
    shadowOf(network()).setActiveNetworkInfo(info);
    // Back online, the same 401 signs ghost out: its connect now gives 1, while account a still
    // gives 2.
    assertNull(server.getEntry(ghost));
    assertEquals(1, server.connect(ghost));
    assertEquals(2, server.connect(LineHome.getUri(a)));
  }

  @Test
  public void facts() throws Exception {
    String a = sign("FactA");
    assertEquals("Twitter", server.getString(0));
    // Index 1 of getString and index 2 of getDrawable lie past the facts the Server has, and give
    // null.
    assertNull(server.getString(1));
    assertEquals(R.drawable.ic_launcher, new JSONObject(server.getDrawable(0)).getInt("id"));
    JSONObject icon = new JSONObject(server.getDrawable(1));
    assertEquals("com.evdario.soline.twitter", icon.getString("package"));
    assertEquals(R.drawable.icon_server, icon.getInt("id"));
    assertNull(server.getDrawable(2));
    // The drawable depends on the line: home and search lines get an off icon, and a profile line
    // gets none.
    assertEquals(R.drawable.icon_tweet_off, new JSONObject(server.getDrawableUri(LineHome.getUri(a))).getInt("id"));
    assertEquals(R.drawable.icon_search_off, new JSONObject(server.getDrawableUri(LineSearch1.getUri(a, "q"))).getInt("id"));
    assertNull(server.getDrawableUri(LineProfile.getUri(a, null)));
    assertNull(server.getError());
  }

  @Test
  public void downloadAndClear() throws Exception {
    String a = sign("LoadA");
    // the profile image the entry lists, from the stand-in's http server
    String image = entry(LineProfile.getUri(a, null)).getJSONObject(0).getJSONArray("images").getString(0);
    File f1 = tmp.newFile(), f2 = tmp.newFile();
    assertTrue(server.download(image, f1.getPath()));
    byte[] bytes = Files.readAllBytes(f1.toPath());
    // A PNG begins with byte 0x89 and then the letters PNG; ISO-8859-1 maps each byte to one char,
    // so the four bytes compare as this string.
    assertEquals("\u0089PNG", new String(bytes, 0, 4, "ISO-8859-1"));
    // this plug-in's raw icon
    assertTrue(server.download("android.resource://com.evdario.soline.twitter/raw/icon_server", f2.getPath()));
    byte[] raw = host.app.getResources().openRawResource(R.raw.icon_server).readAllBytes();
    assertTrue(raw.length > 0);
    assertTrue(Arrays.equals(raw, Files.readAllBytes(f2.toPath())));
    assertFalse(server.download("ftp://example.com/a.png", f2.getPath()));
    // An ftp URL is refused and getError reports the URL itself; after clear succeeds, no error is
    // left.
    assertEquals("ftp://example.com/a.png", server.getError());
    assertTrue(server.clear());
    assertNull(server.getError());
  }
}
