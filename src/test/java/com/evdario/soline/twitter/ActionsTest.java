/*
 * Drives each account action (a reply with an image, retweet, favorite, delete, follow) through
 * the shared server of ServerCase. It checks the rows each action returns and what the other
 * account's lines show afterwards. Each test signs in two accounts with names of its own, so their
 * statuses and relations stay apart from other tests. The action helper turns a null reply into a
 * failure that carries the server's error text, and otherwise hands the reply to list for the
 * per-row checks.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;

import com.evdario.soline.twitter.api.action.ActionDelete;
import com.evdario.soline.twitter.api.action.ActionFavorite;
import com.evdario.soline.twitter.api.action.ActionFollow;
import com.evdario.soline.twitter.api.action.ActionRetweet;
import com.evdario.soline.twitter.api.line.LineFavorite;
import com.evdario.soline.twitter.api.line.LineFollower;
import com.evdario.soline.twitter.api.line.LineHome;
import com.evdario.soline.twitter.api.line.LineMention;
import com.evdario.soline.twitter.api.line.LineRetweeted;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.api.line.LineTweets;
import com.evdario.soline.twitter.scheme.Favorite;
import com.evdario.soline.twitter.scheme.Follow;
import com.evdario.soline.twitter.scheme.Retweet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: every action of api/Actions through the Server, its reply and what the other account then sees. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends ServerCase {

  /**
   * Only for calls whose reply the test reads; a null reply fails here with server.getError() as
   * the message instead of a later NullPointerException in list.
   */
  private JSONArray action(String uri) throws Exception {
    String reply = server.action(uri);
    assertNotNull(server.getError(), reply);
    return list(reply);
  }

  @Test
  public void tweetReplyWithImage() throws Exception {
    String a = sign("ActTwA"), b = sign("ActTwB");
    long t1 = post(a, "question");
    File png = png();
    // The last argument t1 makes this a reply to A's status, and the file URI of a freshly written
    // PNG is the attached image.
    long t2 = post(b, "@ActTwA look", "file://" + png.getPath(), t1);
    // A sees the reply with its picture, linked to what it answers
    JSONObject item = entry(LineMention.getUri(a)).getJSONObject(0);
    assertEquals(t2, item.getLong("sequence"));
    assertTrue(item.getString("text32").contains(LineTweet.getOpenUri(a, null, t1)));
    // Captures the src of the first img whose path contains /media/, which is the hosted copy of
    // the picture rather than any other image in the HTML.
    Matcher img = Pattern.compile("<img src=\"([^\"]*/media/[^\"]*)\"").matcher(item.getString("text22"));
    assertTrue(img.find());
    // the picture is the image that was sent
    File got = tmp.newFile();
    assertTrue(server.download(img.group(1), got.getPath()));
    // Byte-for-byte equality proves the server stored and served the exact file that was posted,
    // not a re-encoded one.
    assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(got.toPath())));
  }

  @Test
  public void statusActions() throws Exception {
    String a = sign("ActStA"), b = sign("ActStB");
    long t1 = post(a, "status");
    // retweet: the status now retweeted by B, and A's retweeted line has it
    JSONArray reply = action(ActionRetweet.getUri(b, t1, true));
    // The retweet's own id is taken as the newest entry of B's tweets line, because the action's
    // reply row carries the original status t1.
    long rt = seq(entry(LineTweets.getUri(b, null)), 0);
    String html = text(reply, 0, "text32");
    // After retweeting, the status row must show the on icon, an undo link keyed by the retweet id
    // rt with false, and a count of 1.
    assertTrue(html.contains("icon_retweet_on") && html.contains(Retweet.getUri(b, rt, false)) && html.contains("1 retweets"));
    assertEquals(t1, seq(entry(LineRetweeted.getUri(a)), 0));
    // undo, by the retweet's id the link carries: the retweet's row goes, the status is not retweeted
    reply = action(ActionRetweet.getUri(b, rt, false));
    // Two rows come back: row 0 is the retweet itself with flag 1 and no images, row 1 is the
    // original status, whose link now offers retweeting t1 again.
    assertEquals(2, reply.length());
    assertEquals(rt, seq(reply, 0));
    assertEquals(1, reply.getJSONObject(0).getInt("flag"));
    assertFalse(reply.getJSONObject(0).has("images"));
    assertTrue(text(reply, 1, "text32").contains(Retweet.getUri(b, t1, true)));
    assertEquals(0, entry(LineRetweeted.getUri(a)).length());
    // favorite and undo
    reply = action(ActionFavorite.getUri(b, t1, true));
    html = text(reply, 0, "text32");
    assertTrue(html.contains("icon_favorite_on") && html.contains(Favorite.getUri(b, t1, false)) && html.contains("1 favorites"));
    // A's view of B's favorites; after the undo, B's own favorites line is checked instead and
    // must be empty.
    assertEquals(t1, seq(entry(LineFavorite.getUri(a, "ActStB")), 0));
    reply = action(ActionFavorite.getUri(b, t1, false));
    html = text(reply, 0, "text32");
    // With the count back at zero the word favorites disappears entirely, while the link now
    // offers to favorite t1 again.
    assertTrue(html.contains(Favorite.getUri(b, t1, true)) && !html.contains("favorites"));
    assertEquals(0, entry(LineFavorite.getUri(b, null)).length());
    // delete: both rows of the status go, and it is gone from B's home
    server.action(ActionFollow.getUri(b, "ActStA", true));
    assertEquals(t1, seq(entry(LineHome.getUri(b)), 0));
    reply = action(ActionDelete.getUri(a, t1));
    // Delete answers with two rows, both for t1 with flag 1 and no images.
    assertEquals(2, reply.length());
    for (int i = 0; i < 2; i++) {
      assertEquals(t1, seq(reply, i));
      assertEquals(1, reply.getJSONObject(i).getInt("flag"));
      assertFalse(reply.getJSONObject(i).has("images"));
    }
    assertEquals(0, entry(LineHome.getUri(b)).length());
  }

  @Test
  public void followAndUnfollow() throws Exception {
    String a = sign("ActFoA"), b = sign("ActFoB");
    JSONArray reply = action(ActionFollow.getUri(b, "ActFoA", true));
    // The reply's relation text and its link flip together: Following pairs with an unfollow link
    // (false), and after unfollowing, Not following pairs with a follow link (true).
    assertTrue(text(reply, 0, "text22").contains("Following"));
    assertTrue(text(reply, 0, "text22").contains(Follow.getUri(b, "ActFoA", false)));
    // A's followers line is where the follow is seen from the other side; it must be empty again
    // after the unfollow.
    assertTrue(text(entry(LineFollower.getUri(a, null)), 0, "text12").contains("@ActFoB"));
    reply = action(ActionFollow.getUri(b, "ActFoA", false));
    assertTrue(text(reply, 0, "text22").contains("Not following"));
    assertTrue(text(reply, 0, "text22").contains(Follow.getUri(b, "ActFoA", true)));
    assertEquals(0, entry(LineFollower.getUri(a, null)).length());
  }
}
