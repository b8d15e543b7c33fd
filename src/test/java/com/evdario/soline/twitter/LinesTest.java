/*
 * Reads every line kind — timelines, tweet and retweet lists, profiles, follows, searches, trends
 * and menus — through the shared server of ServerCase after signed-in accounts have posted and
 * acted. The tests check titles, entry counts and order, flags, and the links embedded in each
 * entry's HTML. They also check how the lines page: where since_id and max_id boundaries fall,
 * cursors and page numbers, throttled refreshes, and watches. Each test signs in accounts with
 * names of its own, so its counts are not affected by other tests.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;

import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.Locations;
import com.evdario.soline.twitter.api.action.ActionFavorite;
import com.evdario.soline.twitter.api.action.ActionFollow;
import com.evdario.soline.twitter.api.action.ActionRetweet;
import com.evdario.soline.twitter.api.line.*;
import com.evdario.soline.twitter.scheme.Delete;
import com.evdario.soline.twitter.scheme.Favorite;
import com.evdario.soline.twitter.scheme.Follow;
import com.evdario.soline.twitter.scheme.Retweet;
import com.evdario.soline.twitter.scheme.Search1;
import com.evdario.soline.twitter.scheme.Search2;
import com.evdario.soline.twitter.scheme.Trend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: every line of api/Lines through the Server, on what signed-in accounts posted and did, and the rules they page by. */
@RunWith(RobolectricTestRunner.class)
public class LinesTest extends ServerCase {

  /**
   * Reads the whole line object (title, flag), where entry gives only an entry's list.
   */
  private JSONObject line(String uri) throws Exception {
    return new JSONObject(server.getLine(uri));
  }

  private static void has(JSONArray list, int i, String key, String... parts) throws Exception {
    // The message names the missing part and the key, so a failure tells which link or word is
    // absent.
    for (String part : parts) assertTrue(part + " in " + key, text(list, i, key).contains(part));
  }

  @Test
  public void statusLines() throws Exception {
    String a = sign("TlA"), b = sign("TlB");
    // B follows A so A's tweet reaches B's home; the reply, favorite and retweet then give B three
    // entries there.
    server.action(ActionFollow.getUri(b, "TlA", true));
    long t1 = post(a, "hello @TlB #tltag");
    long t2 = post(b, "@TlA answer", null, t1);
    server.action(ActionFavorite.getUri(b, t1, true));
    server.action(ActionRetweet.getUri(b, t1, true));
    long rt = seq(entry(LineTweets.getUri(b, null)), 0);
    // home of B: the retweet, the reply, A's tweet
    JSONArray home = entry(LineHome.getUri(b));
    // Home is newest first: B's retweet, then B's reply t2, then A's status t1.
    assertEquals(3, home.length());
    assertEquals(rt, seq(home, 0));
    // The retweet row shows A's text with a Retweeted by note and opens A's status as seen by B.
    has(home, 0, "text32", "hello", "Retweeted by TlB", LineTweet.getOpenUri(b, "TlA", t1));
    assertEquals(t2, seq(home, 1));
    assertEquals(t1, seq(home, 2));
    // mentions of A: B's reply, linking to what it answers
    JSONArray mention = entry(LineMention.getUri(a));
    assertEquals(1, mention.length());
    has(mention, 0, "text32", "answer", "In reply to", LineTweet.getOpenUri(a, null, t1));
    // retweeted of A, tweets of A as B sees them, B's own, favorites of B as A sees them, search
    assertEquals(t1, seq(entry(LineRetweeted.getUri(a)), 0));
    JSONObject tweets = line(LineTweets.getUri(b, "TlA"));
    assertEquals("Tweets @TlA", tweets.getString("title"));
    assertEquals(2, tweets.getInt("flag"));
    // B sees one tweet of A, while B's own line has two: the reply and the retweet.
    assertEquals(1, entry(LineTweets.getUri(b, "TlA")).length());
    assertEquals("My tweets", line(LineTweets.getUri(b, null)).getString("title"));
    assertEquals(2, entry(LineTweets.getUri(b, null)).length());
    assertEquals(t1, seq(entry(LineFavorite.getUri(a, "TlB")), 0));
    assertEquals("Search tweets #tltag", line(LineSearch1.getUri(b, "#tltag")).getString("title"));
    JSONArray search = entry(LineSearch1.getUri(b, "#tltag"));
    assertEquals(1, search.length());
    assertEquals(t1, seq(search, 0));
    // one status with its actions, as B (retweeted, favorited) and as A (its author) sees it
    assertEquals("Tweet " + t1 + " @TlA", line(LineTweet.getUri(b, "TlA", t1)).getString("title"));
    JSONArray tweet = entry(LineTweet.getUri(b, "TlA", t1));
    has(tweet, 0, "text32", "1 retweets", "1 favorites", LineRetweets.getOpenUri(b, "TlA", t1),
        Retweet.getUri(b, rt, false), Favorite.getUri(b, t1, false));
    tweet = entry(LineTweet.getUri(a, null, t1));
    // As the author, A gets delete and favorite links but no retweet link.
    has(tweet, 0, "text32", Delete.getUri(a, t1), Favorite.getUri(a, t1, true));
    assertFalse(text(tweet, 0, "text32").contains("scheme.Retweet"));
    // For the same tweet line, getEntryLast and getEntryNext must give flags 1 and 3.
    assertEquals(1, new JSONObject(server.getEntryLast(LineTweet.getUri(a, null, t1), 0)).getInt("flag"));
    assertEquals(3, new JSONObject(server.getEntryNext(LineTweet.getUri(a, null, t1), 0)).getInt("flag"));
    // who retweeted it
    assertEquals("Retweeted by " + t1, line(LineRetweets.getUri(a, null, t1)).getString("title"));
    JSONArray retweets = entry(LineRetweets.getUri(a, null, t1));
    assertEquals(1, retweets.length());
    // The one user who retweeted t1 is B.
    has(retweets, 0, "text12", "@TlB");
  }

  @Test
  public void userLines() throws Exception {
    String a = sign("UsrlA"), b = sign("UsrlB");
    server.action(ActionFollow.getUri(b, "UsrlA", true));
    // profiles: relation and follow button from each side, none on one's own
    JSONArray profile = entry(LineProfile.getUri(b, "UsrlA"));
    // B follows A, so B's view of A shows Following with an unfollow link, and A's view of B shows
    // Follows you with a follow link.
    has(profile, 0, "text22", "Following", Follow.getUri(b, "UsrlA", false));
    profile = entry(LineProfile.getUri(a, "UsrlB"));
    has(profile, 0, "text22", "Follows you", Follow.getUri(a, "UsrlB", true));
    profile = entry(LineProfile.getUri(a, null));
    // One's own profile has no relation text and no button.
    assertEquals("", text(profile, 0, "text22"));
    has(profile, 0, "text12", "@UsrlA");
    assertEquals("Profile @UsrlA", line(LineProfile.getUri(b, "UsrlA")).getString("title"));
    // follow, follower
    JSONArray follow = entry(LineFollow.getUri(b, null));
    assertEquals(1, follow.length());
    has(follow, 0, "text12", "@UsrlA");
    has(entry(LineFollower.getUri(a, null)), 0, "text12", "@UsrlB");
    // A refresh of the followers line gives flag 1.
    assertEquals(1, new JSONObject(server.getEntryNext(LineFollower.getUri(a, null), 0)).getInt("flag"));
    // users found
    assertEquals("Search users usrl", line(LineSearch2.getUri(a, "usrl")).getString("title"));
    JSONArray users = entry(LineSearch2.getUri(a, "usrl"));
    assertEquals(2, users.length());
    // Both accounts match "usrl", and B comes second with a link to its profile as A sees it.
    has(users, 1, "text12", "@UsrlB", LineProfile.getOpenUri(a, "UsrlB"));
  }

  @Test
  public void trendLines() throws Exception {
    String a = sign("TrdA");
    post(a, "#trdtag1 is new");
    // places: world then countries, a country's cities
    String world = LineTrends1.getUri(a, null);
    JSONArray places = entry(world);
    // Four places, with Worldwide first, linking straight to its trends (place 1), and Japan
    // second, opening its cities.
    assertEquals(4, places.length());
    has(places, 0, "text12", "Worldwide", Trend.getUri(a, 1));
    has(places, 1, "text12", "Japan", LineTrends1.getOpenUri(a, "JP"));
    // A refresh of the places returns the same four with flag 1.
    JSONObject again = new JSONObject(server.getEntryNext(world, 0));
    assertEquals(1, again.getInt("flag"));
    assertEquals(4, again.getJSONArray("list").length());
    assertEquals("Trend places Japan", line(LineTrends1.getUri(a, "JP")).getString("title"));
    JSONArray cities = entry(LineTrends1.getUri(a, "JP"));
    assertEquals(2, cities.length());
    // Japan lists two cities, Tokyo second with its own trend place number.
    has(cities, 1, "text12", "Tokyo", Trend.getUri(a, 1118370));
    // trends of a place, a refresh held back for a while per place
    String trends = LineTrends2.getUri(a, 1);
    assertEquals("Trends Worldwide", line(trends).getString("title"));
    JSONArray tags = entry(trends);
    int i = 0;
    while (!text(tags, i, "text12").contains("#trdtag1")) i++;
    has(tags, i, "text12", LineSearch1.getOpenUri(a, "#trdtag1"));
    // Right after the fetch, both a last and a next read of the same place are held back and give
    // an empty object.
    assertEquals("{}", server.getEntryLast(trends, 0));
    assertEquals("{}", server.getEntryNext(trends, 0));
    // Another place is not held back by the first place's fetch.
    assertEquals(1, new JSONObject(server.getEntryNext(LineTrends2.getUri(a, 23424856), 0)).getInt("flag"));
    // places are cached per account: read again without asking Twitter, refreshed by asking it
    assertTrue(Locations.exist(a));
    assertFalse(Locations.exist("trdb"));
    // With bogus data stored for the account, reading the places still gives the cached four,
    // while a refresh, which asks Twitter, gives null.
    Authors.put(a, bogus("TrdA"));
    assertEquals(4, entry(world).length());
    assertNull(server.getEntryNext(world, 0));
  }

  @Test
  public void menus() throws Exception {
    String a = sign("MenuA");
    assertEquals("Timelines", line(LineTimelines.getUri(a)).getString("title"));
    JSONArray timelines = entry(LineTimelines.getUri(a));
    // Timelines lists exactly four entries in this order: home, own tweets, mentions, retweeted.
    String[] opens = {LineHome.getOpenUri(a), LineTweets.getOpenUri(a, null), LineMention.getOpenUri(a), LineRetweeted.getOpenUri(a)};
    assertEquals(opens.length, timelines.length());
    for (int i = 0; i < opens.length; i++) has(timelines, i, "text12", opens[i]);
    JSONArray find = entry(LineFind.getUri(a));
    has(find, 0, "text12", LineTrends1.getOpenUri(a, null));
    has(find, 1, "text12", Search2.getUri(a, null));
    has(find, 2, "text12", Search1.getUri(a, null));
    // Find lists trend places, the user search and the tweet search, and a refresh gives flag 3.
    assertEquals(3, new JSONObject(server.getEntryNext(LineFind.getUri(a), 0)).getInt("flag"));
  }

  @Test
  public void pagingAndClearCount() throws Exception {
    String a = sign("PageA");
    String uri = LineTweets.getUri(a, null);
    // 37 tweets: t0 first, then t1 to t36.
    long t0 = post(a, "t0"), t36 = 0;
    for (int i = 1; i <= 36; i++) t36 = post(a, "t" + i);
    // since_id is exclusive: 36 newer than t0, fewer than 37 of 50, so no clear flag
    JSONObject next = new JSONObject(server.getEntryNext(uri, t0));
    // From t0 the next read returns t36 down to t1, newest first, with flag 4.
    assertEquals(4, next.getInt("flag"));
    assertEquals(36, next.getJSONArray("list").length());
    assertEquals(t36, seq(next.getJSONArray("list"), 0));
    // max_id is inclusive, and the boundary already shown is dropped
    JSONArray prev = list(server.getEntryPrev(uri, t36));
    // Reading back from t36 leaves out t36 itself, giving t35 to t0, so t0 is at index 35.
    assertEquals(36, prev.length());
    assertEquals(t0, seq(prev, 35));
    // One more post makes 37 newer than t0, and the last read then gives flag 5 where the next
    // read gave 4.
    post(a, "t37");
    next = new JSONObject(server.getEntryLast(uri, t0));
    assertEquals(37, next.getJSONArray("list").length());
    assertEquals(5, next.getInt("flag"));
  }

  @Test
  public void throttleAndWatch() throws Exception {
    String a = sign("WatchA"), b = sign("WatchB");
    long t1 = post(a, "one @WatchB");
    // a timeline refresh inside the window after a fetch sends nothing
    assertEquals(4, new JSONObject(server.getEntryNext(LineHome.getUri(a), t1 - 1)).getInt("flag"));
    assertEquals("{}", server.getEntryNext(LineHome.getUri(a), t1 - 1));
    entry(LineMention.getUri(b));
    // A watch right after reading mentions has nothing to tell.
    assertEquals("{}", server.getWatch(LineMention.getUri(b), 0, 0));
    // a watch tells only of a newer status
    long t2 = post(a, "two");
    String uri = LineTweets.getUri(b, "WatchA");
    // A watch from t2 finds nothing newer, while from t1 it reports t2 with that entry's time and
    // a positive news count.
    assertEquals("{}", server.getWatch(uri, t2, 0));
    JSONObject watch = new JSONObject(server.getWatch(uri, t1, 0));
    assertEquals(t2, watch.getLong("sequence"));
    assertEquals(entry(uri).getJSONObject(0).getLong("time"), watch.getLong("time"));
    assertTrue(watch.getInt("news") > 0);
  }

  @Test
  public void cursorsAndPages() throws Exception {
    String a = sign("CursorA");
    // 21 accounts follow A, one more than a page holds.
    for (int i = 0; i < 21; i++) server.action(ActionFollow.getUri(sign("Crsf" + i), "CursorA", true));
    // 20 a page; each item carries the next cursor, which ends at 0
    String uri = LineFollower.getUri(a, null);
    JSONArray page = entry(uri);
    assertEquals(20, page.length());
    // The 20th item's sequence is the cursor to the rest: one follower, Crsf0, who followed first,
    // with sequence 0 to end the paging.
    long cursor = seq(page, 19);
    JSONArray last = list(server.getEntryPrev(uri, cursor));
    assertEquals(1, last.length());
    assertEquals(0, seq(last, 0));
    has(last, 0, "text12", "@Crsf0");
    // Reading on from cursor 0 returns an empty object.
    assertEquals("{}", server.getEntryPrev(uri, 0));
    // users found: the page number as a descending sequence
    uri = LineSearch2.getUri(a, "crsf");
    page = entry(uri);
    assertEquals(20, page.length());
    // The search's second page is reached from the first item's sequence and has a smaller one, as
    // pages count down.
    last = list(server.getEntryPrev(uri, seq(page, 0)));
    assertEquals(1, last.length());
    assertTrue(seq(last, 0) < seq(page, 0));
  }

  @Test
  public void entitiesInTextOrder() throws Exception {
    String a = sign("EntA");
    sign("EntB");
    // Mention, tags, a link, a newline and an image in one tweet.
    post(a, "hi @EntB, #ent1 at http://example.com/p\nand #ent2", "file://" + png().getPath(), -1);
    String html = text(entry(LineTweets.getUri(a, null)), 0, "text32");
    String[] order = {"hi ", LineProfile.getOpenUri(a, "EntB"), ">@EntB<", ", ", LineSearch1.getOpenUri(a, "#ent1"), ">#ent1<",
        " at ", "\"http://example.com/p\"", ">example.com/p<", "<br />", "and ", ">#ent2<", "/media/"};
    // at moves past each match, so each part must be found after the one before it; this checks
    // the order of the entities as well as their presence.
    int at = 0;
    for (String part : order) {
      int i = html.indexOf(part, at);
      // The message shows the part, the position searched from, and the whole HTML.
      assertTrue(part + " after " + at + " in " + html, i >= at);
      at = i + part.length();
    }
  }
}
