package com.evdario.soline.twitter;

import static org.junit.Assert.assertEquals;

import com.evdario.soline.common.aidl.IServerTwitter;
import com.evdario.soline.twitter.api.action.ActionTweet;
import com.evdario.soline.twitter.api.line.LineTweets;
import com.evdario.soline.twitter.example.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import twitter4j.auth.AccessToken;

/** What ServerTest, LinesTest and ActionsTest share: the host with the Server it binds, and readers of its replies. */
abstract class ServerCase {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  Host host;
  IServerTwitter server;

  @Before
  public void bind() throws Exception {
    host = new Host();
    server = host.server;
  }

  /** Signs NAME in as the host does and gives its author key. */
  String sign(String name) throws Exception {
    host.signIn(name);
    return name.toLowerCase(Locale.US);
  }

  /** The items of an entry reply. */
  static JSONArray list(String reply) throws Exception {
    return new JSONObject(reply).getJSONArray("list");
  }

  JSONArray entry(String uri) throws Exception {
    return list(server.getEntry(uri));
  }

  static String text(JSONArray list, int i, String key) throws Exception {
    return list.getJSONObject(i).getString(key);
  }

  static long seq(JSONArray list, int i) throws Exception {
    return list.getJSONObject(i).getLong("sequence");
  }

  /** Posts TEXT as AUTHOR (with MEDIA, in reply to REPLY unless -1) through the tweet action; gives the new id. */
  long post(String author, String text, String media, long reply) throws Exception {
    assertEquals("{}", server.action(ActionTweet.getUri(author, text, media, reply)));
    return seq(entry(LineTweets.getUri(author, null)), 0);
  }

  long post(String author, String text) throws Exception {
    return post(author, text, ActionTweet.NOMEDIA, ActionTweet.NOID);
  }

  /** An access token of the account NAME that Twitter doesn't know. */
  static AccessToken bogus(String name) throws Exception {
    Constructor<AccessToken> token = AccessToken.class.getDeclaredConstructor(String.class);
    token.setAccessible(true);
    return token.newInstance("oauth_token=1-bogus&oauth_token_secret=x&screen_name=" + name);
  }

  /** A small PNG file. */
  File png() throws Exception {
    File rtn = tmp.newFile("pic.png");
    ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "png", rtn);
    return rtn;
  }
}
