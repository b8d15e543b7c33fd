/*
 * Opens each dialog the host reaches through entry links — compose, confirm, search, browser and
 * share, line action, info and settings. Each test presses the dialog's buttons and checks the
 * command the plug-in sent to the host, which Host records in its out list. The static helpers at
 * the end are shared with AgentsTest: press clicks a button and then runs Host.idle and
 * host.deliver, so that the reply lines are in place for assertSent and assertOpened. Those two
 * read fixed positions from the end of out and depend on that order: a sent command is followed by
 * the host's reply, and an open request additionally by the line fetch.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.soline.common.intent.PlugAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.api.action.ActionDelete;
import com.evdario.soline.twitter.api.action.ActionFavorite;
import com.evdario.soline.twitter.api.action.ActionFollow;
import com.evdario.soline.twitter.api.action.ActionRetweet;
import com.evdario.soline.twitter.api.action.ActionTweet;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.api.line.LineSearch2;
import com.evdario.soline.twitter.api.line.LineTrends2;
import com.evdario.soline.twitter.api.line.LineTweets;
import com.evdario.soline.twitter.example.Host;
import com.evdario.soline.twitter.scheme.Action;
import com.evdario.soline.twitter.scheme.Delete;
import com.evdario.soline.twitter.scheme.Favorite;
import com.evdario.soline.twitter.scheme.Follow;
import com.evdario.soline.twitter.scheme.Info;
import com.evdario.soline.twitter.scheme.Open;
import com.evdario.soline.twitter.scheme.Retweet;
import com.evdario.soline.twitter.scheme.Search1;
import com.evdario.soline.twitter.scheme.Search2;
import com.evdario.soline.twitter.scheme.Send;
import com.evdario.soline.twitter.scheme.Setting;
import com.evdario.soline.twitter.scheme.Trend;
import com.evdario.soline.twitter.scheme.Tweet;
import com.evdario.soline.twitter.setting.SettingMedia1;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-16: the dialogs the host opens through the links of its entries. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	/** An image as a shared or picked content URI: one of the plug-in's own raw PNGs. */
	static final String IMAGE = "android.resource://" + Host.PLUGIN + "/raw/icon_tweet";

	Host host;

	@Before
	public void setUp()
	{
		// A new Host per test keeps the out log and the signed-in accounts of one test from
		// leaking into the next.
		host = new Host();
	}

	// Compose: the length count, the empty check and its focus, OK sends MainAction, a reply carries its id
	@Test
	public void compose() throws Exception
	{
		final String me = "dlgcompose";
		host.signIn(me);
		DialogActivity a = open(Tweet.getUri(me));
		assertEquals(a.getString(R.string.tweet), title(a));
		final EditText edit = find(a, R.id.edit);
		final TextView value = find(a, R.id.value);
		// The counter starts at 0 against a limit of 140.
		assertEquals("0", value.getText().toString());
		assertEquals("140", ((TextView) find(a, R.id.max)).getText().toString());

		// OK with nothing typed shows tweet_msg_text and keeps the dialog open.
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		closeMessage(a, R.string.tweet_msg_text, edit);
		assertFalse(a.isFinishing());

		// A URL counts as a fixed 23 whatever its length: "go " is 3 characters and the
		// 80-character link adds 23, so 26.
		edit.setText("go https://example.com/" + "x".repeat(60));
		assertEquals("26", value.getText().toString());
		edit.setText("x".repeat(140));
		// The colour shown at exactly 140 is the normal one; one more character must switch it to
		// red, which shows where the limit applies.
		final int normal = value.getCurrentTextColor();
		edit.setText("x".repeat(141));
		assertEquals(0xffcc0000, value.getCurrentTextColor());
		assertNotEquals(normal, value.getCurrentTextColor());

		edit.setText("hello from compose");
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		// The text goes as typed, with no image (null) and -1 for no reply target.
		assertSent("MainAction " + ActionTweet.getUri(me, "hello from compose", null, -1));
		assertTrue(a.isFinishing());

		final long id = newest(host, me);
		// Opening compose with text and a status id makes it a reply: the title becomes reply, and
		// OK sends the prefilled text with id as the reply target.
		a = open(Tweet.getUri(me, "@" + me + " ", id));
		assertEquals(a.getString(R.string.reply), title(a));
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertSent("MainAction " + ActionTweet.getUri(me, "@" + me + " ", null, id));
	}

	// Compose's image panel: picking an image loads it (WorkMediaLoad), counts 23, delete clears, OK sends it
	@Test
	public void composeImage() throws Exception
	{
		final String me = "dlgimage";
		host.signIn(me);
		final DialogActivity a = open(Tweet.getUri(me));
		final TextView value = find(a, R.id.value);
		final ImageView image = find(a, R.id.image);
		// Picking is answered at once, but the image loads in the background, so the test waits
		// for the image view to become visible.
		pick(a);
		host.await(() -> image.getVisibility() == View.VISIBLE);
		assertNotNull(image.getDrawable());
		// An image counts 23 even with no text.
		assertEquals("23", value.getText().toString());
		// Delete removes the image and its 23, and shows the add button again so another image can
		// be picked.
		a.findViewById(R.id.delete).performClick();
		assertEquals("0", value.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.add).getVisibility());

		pick(a);
		host.await(() -> image.getVisibility() == View.VISIBLE);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		// The sent image is the content URI that was picked, and the text is empty.
		assertSent("MainAction " + ActionTweet.getUri(me, "", IMAGE, -1));
		// The server really stored the picture: the newest tweet's images point under /media/.
		assertTrue(images(host, LineTweets.getUri(me, null)).contains("/media/"));
	}

	// Confirm: Yes sends MainAction with the action's URI (Trend: MainAdd of a trends-2 line), No sends nothing
	@Test
	public void confirm() throws Exception
	{
		final String me = "dlgconfirm";
		host.signIn(me);
		Host.stub.signIn("dlgconfirmbob");
		host.server.action(ActionTweet.getUri(me, "to be confirmed", null, -1));
		final long id = newest(host, me);

		DialogActivity a = open(Favorite.getUri(me, id, true));
		// The confirm text names the action: favorite_1 for favoriting.
		assertEquals(a.getString(R.string.favorite_1), ((TextView) a.findViewById(R.id.text)).getText().toString());
		final int seen = host.out.size();
		press(host, a, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		// No adds nothing to the out log, while the dialog still finishes.
		assertEquals(seen, host.out.size());

		// Each row pairs the confirm link with the action URI that Yes must send.
		final String[][] cases = {
			{Favorite.getUri(me, id, true), ActionFavorite.getUri(me, id, true)},
			{Retweet.getUri(me, id, true), ActionRetweet.getUri(me, id, true)},
			{Follow.getUri(me, "dlgconfirmbob", true), ActionFollow.getUri(me, "dlgconfirmbob", true)},
			{Delete.getUri(me, id), ActionDelete.getUri(me, id)},
		};
		for (final String[] c : cases)
		{
			a = open(c[0]);
			press(host, a, DialogInterface.BUTTON_POSITIVE);
			assertSent("MainAction " + c[1]);
			assertTrue(a.isFinishing());
		}

		// A trend confirm does not send an action: it asks the host to add a trends-2 line for the
		// same place number.
		a = open(Trend.getUri(me, 23424856));
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertEquals("MainAdd [" + LineTrends2.getUri(me, 23424856) + "]", host.out.get(host.out.size() - 1));
	}

	// Search dialogs: an empty query gives each dialog's message, OK opens the search line through MainOpen
	@Test
	public void search() throws Exception
	{
		final String me = "dlgsearch";
		host.signIn(me);
		DialogActivity a = open(Search1.getUri(me, null));
		EditText query = find(a, R.id.query);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		closeMessage(a, R.string.search_1_msg_query, query);
		// Quotes, a newline and non-ASCII text must reach the search line unchanged.
		query.setText("#tea \"some\" words @Me 日本\n");
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertOpened(host, "MainOpen " + LineSearch1.getUri(me, "#tea \"some\" words @Me 日本\n"));
		// The line fetch that follows (second from the end) carries the query as escaped JSON,
		// with quotes and the newline escaped.
		assertTrue(host.out.get(host.out.size() - 2).contains("#tea \\\"some\\\" words @Me 日本\\n"));

		a = open(Search2.getUri(me, null));
		query = find(a, R.id.query);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		closeMessage(a, R.string.search_2_msg_query, query);
		query.setText(me);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertOpened(host, "MainOpen " + LineSearch2.getUri(me, me));
		assertTrue(a.isFinishing());
	}

	// Browser and share: scheme.Open picks a browser for the user or tweet page, scheme.Send shares title and URL
	@Test
	public void browserAndShare() throws Exception
	{
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Open.getUri("dlgopen", "bob", Open.NOID))));
		// scheme.Open builds the twitter.com user page; with Open.NOID no status path is added.
		assertEquals("chooser " + Intent.ACTION_VIEW + " https://twitter.com/bob", host.out.get(host.out.size() - 1));
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Open.getUri("dlgopen", "bob", 42))));
		assertEquals("chooser " + Intent.ACTION_VIEW + " https://twitter.com/bob/status/42", host.out.get(host.out.size() - 1));
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Send.getUri("dlgopen", "bob", 42, "A title"))));
		// Send shares the title and the URL joined by a newline, through a chooser for
		// ACTION_SEND.
		assertEquals("chooser " + Intent.ACTION_SEND + " A title\nhttps://twitter.com/bob/status/42", host.out.get(host.out.size() - 1));
		// The routing activity finishes once it has handed the intent to the chooser.
		assertTrue(host.top.get().isFinishing());
	}

	// Line action: the host's action on a line opens that line's action URI; a line without one gives action_err_1
	@Test
	public void lineAction() throws Exception
	{
		final String me = "dlgaction";
		// The first URI that signIn returns is the line the action is asked for.
		final String home = host.signIn(me).get(0);
		host.start(PlugAction.build(PacketAction.build(home)).setClassName(Host.PLUGIN, Action.class.getName()));
		// The action of that line is the compose link, and the compose dialog is what ends up on
		// top.
		assertEquals("open " + Tweet.getUri(me), host.out.get(host.out.size() - 1));
		assertTrue(host.top.get() instanceof Tweet);

		host.start(PlugAction.build(PacketAction.build(LineProfile.getUri(me, null))).setClassName(Host.PLUGIN, Action.class.getName()));
		Host.idle();
		// A line with no action gives action_err_1 as a toast, and the activity finishes without
		// opening anything.
		assertEquals(host.app.getString(R.string.action_err_1), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top.get().isFinishing());
	}

	// Info shows the version and the info text; Setting's check box sets SettingMedia1, which the tweet lines follow
	@Test
	public void infoAndSetting() throws Exception
	{
		DialogActivity a = (DialogActivity) host.start(new Intent().setClassName(Host.PLUGIN, Info.class.getName()));
		assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
		final ViewGroup panel = find(a, R.id.panel);
		final TextView text = (TextView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
		// The shown text must equal the raw info.txt from the source tree, read as UTF-8.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/res/raw/info.txt")), StandardCharsets.UTF_8), text.getText().toString());
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		final String me = "dlgsetting";
		host.signIn(me);
		// The tweet is posted straight through the server, so it carries an image before the
		// setting is changed.
		assertNotNull(host.server.action(ActionTweet.getUri(me, "a picture", IMAGE, -1)));
		final String line = LineTweets.getUri(me, null);
		assertTrue(images(host, line).contains("/media/"));

		a = (DialogActivity) host.start(new Intent().setClassName(Host.PLUGIN, Setting.class.getName()));
		// The media check box starts checked, so the line's entries carry images at first.
		final CheckBox box = find(a, R.id.media1_twitter);
		assertTrue(box.isChecked());
		box.setChecked(false);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		// Unchecking and pressing OK clears bit 1 of SettingMedia1's flags, and the same line then
		// has no /media/ images.
		assertEquals(0, SettingMedia1.getFlags() & 1);
		assertFalse(images(host, line).contains("/media/"));

		a = (DialogActivity) host.start(new Intent().setClassName(Host.PLUGIN, Setting.class.getName()));
		// Reopening shows the stored unchecked state; checking again and pressing OK brings the
		// images back.
		assertFalse(((CheckBox) a.findViewById(R.id.media1_twitter)).isChecked());
		((CheckBox) a.findViewById(R.id.media1_twitter)).setChecked(true);
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertTrue(images(host, line).contains("/media/"));
	}

	//------------------------------------------------------------------ helpers

	@SuppressWarnings("unchecked")
	static <T extends View> T find(final Activity a, final int id)
	{
		// The caller's variable picks T; a wrong type fails at the caller with a
		// ClassCastException, not here.
		return (T) a.findViewById(id);
	}

	static String title(final Activity a)
	{
		// The title view comes from the common library's R, not the plug-in's.
		return ((TextView) a.findViewById(com.evdario.soline.common.R.id.common_title_text)).getText().toString();
	}

	DialogActivity open(final String uri) throws Exception
	{
		return (DialogActivity) host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	static void press(final Host host, final DialogActivity a, final int which) throws Exception
	{
		// Idle runs the click's queued work before host.deliver; the out checks that follow rely
		// on both having run.
		a.getButton(which).performClick();
		Host.idle();
		host.deliver();
	}

	/** The message the dialog shows; closing it gives the field (if any) the focus back. */
	static void closeMessage(final DialogActivity a, final int message, final View field)
	{
		// The message appears as the latest AlertDialog on top of the DialogActivity.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(message), shadowOf(dialog).getMessage().toString());
		final View ok = a.getButton(DialogInterface.BUTTON_POSITIVE);
		// The focus is first moved to the OK button so that the final assertion proves closing the
		// message gives the field its focus back, not that it still had it.
		ok.setFocusableInTouchMode(true);
		ok.requestFocus();
		if (field != null) assertFalse(field.isFocused());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		if (field != null) assertTrue(field.isFocused());
	}

	/** What the plug-in sent is the last but one line: the host's reply from the server follows it. */
	void assertSent(final String sent)
	{
		// The last line must be the host's action reply, whose text begins "action -> {"; the
		// failure message shows that line.
		assertEquals(sent, host.out.get(host.out.size() - 2));
		assertTrue(host.out.get(host.out.size() - 1), host.out.get(host.out.size() - 1).startsWith("action -> {"));
	}

	static void assertOpened(final Host host, final String sent)
	{
		// An open request sits three from the end, followed by the host's line fetch beginning
		// "getLine -> {" and one more line not checked here.
		assertEquals(sent, host.out.get(host.out.size() - 3));
		assertTrue(host.out.get(host.out.size() - 2), host.out.get(host.out.size() - 2).startsWith("getLine -> {"));
	}

	/** Picks IMAGE through the panel's add button, as the picker app answers. */
	static void pick(final Activity a)
	{
		a.findViewById(R.id.add).performClick();
		// The add button must ask for ACTION_GET_CONTENT; the result returns IMAGE as the picker
		// would.
		final ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(IMAGE)));
	}

	/** The images of the newest entry of a line, as the host fetches them. */
	static String images(final Host host, final String line) throws Exception
	{
		// Slashes are unescaped so the check for /media/ matches whether or not the JSON writer
		// escaped them.
		return new JSONObject(host.server.getEntry(line)).getJSONArray("list").getJSONObject(0).getJSONArray("images").toString().replace("\\/", "/");
	}

	/** The id of the author's newest tweet, from the plug-in's own tweets line. */
	static long newest(final Host host, final String me) throws Exception
	{
		// The newest tweet is the first item of the tweets line, and its sequence is the status
		// id.
		return new JSONObject(host.server.getEntry(LineTweets.getUri(me, null))).getJSONArray("list").getJSONObject(0).getLong("sequence");
	}
}
