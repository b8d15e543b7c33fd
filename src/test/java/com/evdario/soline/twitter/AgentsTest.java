/*
 * Starts the plug-in's entry points the way other apps do: a share intent to tweet, a twitter.com
 * link to open, and the two search intents. Each test runs on a fresh Host and checks the messages
 * the dialogs show, the account defaults, and the commands the host receives. The dialog helpers
 * (find, press, closeMessage, assertOpened, images, newest, IMAGE) come from DialogsTest through
 * static import. The chosen author is kept in SettingAuthor, so the order of steps matters: an
 * account picked in one dialog becomes the preselected account of the next.
 */
package com.evdario.soline.twitter;

import static com.evdario.soline.twitter.DialogsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.agent.AgentSearch1;
import com.evdario.soline.twitter.agent.AgentSearch2;
import com.evdario.soline.twitter.api.action.ActionTweet;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.api.line.LineSearch2;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.api.line.LineTweets;
import com.evdario.soline.twitter.example.Host;
import com.evdario.soline.twitter.setting.SettingAuthor;
import com.evdario.soline.twitter.view.ListAuthor;
import com.evdario.soline.twitter.view.SpinnerAuthor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-19: what other apps open: Send (share to tweet), AgentOpen (a twitter.com link), AgentSearch1/2. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest
{
	Host host;

	@Before
	public void setUp()
	{
		// A new Host per test, so each test reads its own out log and server state.
		host = new Host();
	}

	// Send: the author and text checks, the drop-down's pick remembered, text and image tweets, the server's error
	@Test
	public void send() throws Exception
	{
		final String me = "agentsend";
		host.signIn(me);
		// Right after sign-in no author has been chosen yet, so the drop-down starts empty and OK
		// must refuse.
		DialogActivity a = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"));
		final SpinnerAuthor author = find(a, R.id.author);
		final EditText edit = find(a, R.id.edit);
		assertNull(author.getValue());
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		// With no author picked, OK shows send_msg_user; passing null skips the focus check
		// because no field owns this error.
		closeMessage(a, R.string.send_msg_user, null);
		pickAuthor(author);
		assertEquals(me, author.getValue());
		// Picking in the drop-down also stores the choice in SettingAuthor, which the image share
		// below relies on.
		assertEquals(me, SettingAuthor.getValue());
		// 12 is the length of "shared words": 6 letters, a space, 5 letters.
		assertEquals("12", ((TextView) find(a, R.id.value)).getText().toString());

		edit.setText("");
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		// An empty text gives send_msg_text, and closing the message must give the focus back to
		// the edit field.
		closeMessage(a, R.string.send_msg_text, edit);
		edit.setText("shared words");
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// The dialog finishes at once, but the sending completes later; the wait for the first
		// toast is what makes the server check below meaningful.
		host.await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(a.getString(R.string.send_msg_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.getEntry(LineTweets.getUri(me, null)).contains("shared words"));

		a = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(IMAGE)));
		// No pick happens here: the author comes from the value stored by the text share.
		assertEquals(me, ((SpinnerAuthor) find(a, R.id.author)).getValue());
		final ImageView image = find(a, R.id.image);
		host.await(() -> image.getVisibility() == View.VISIBLE);
		// An image with no text counts as 23, the same figure the compose dialog shows for a
		// picked image.
		assertEquals("23", ((TextView) find(a, R.id.value)).getText().toString());
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		host.await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(a.getString(R.string.send_msg_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(images(host, LineTweets.getUri(me, null)).contains("/media/"));

		// Clearing the active network makes the third send fail, and its toast must be
		// server_err_1 instead of the completion message.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "offline words"));
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		host.await(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(a.getString(R.string.server_err_1), ShadowToast.getTextOfLatestToast());
	}

	// AgentOpen: a user URL opens the profile line, a status URL the tweet line, a URL without a user gives agent_open_err_1
	@Test
	public void open() throws Exception
	{
		final String me = "agentopen";
		host.signIn(me);
		// A second account is signed in on the stub so the profile link names an existing user.
		Host.stub.signIn("agentopenbob");
		DialogActivity a = share(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/agentopenbob")));
		assertEquals("https://twitter.com/agentopenbob", ((TextView) find(a, R.id.url)).getText().toString());
		pickRow(a);
		// The profile is opened as seen by me, the account picked in the row list.
		assertOpened(host, "MainLaunch " + LineProfile.getUri(me, "agentopenbob"));
		assertTrue(a.isFinishing());

		// -1 as the last argument posts a plain tweet that answers no status, as in the compose
		// test.
		host.server.action(ActionTweet.getUri(me, "open me", null, -1));
		final long id = newest(host, me);
		// A status URL carries both the user and the id; the opened line is that tweet as me sees
		// it.
		a = share(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + me + "/status/" + id)));
		pickRow(a);
		assertOpened(host, "MainLaunch " + LineTweet.getUri(me, me, id));

		a = share(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/")));
		final int seen = host.out.size();
		pickRow(a);
		closeMessage(a, R.string.agent_open_err_1, null);
		assertFalse(a.isFinishing());
		// A URL without a user shows agent_open_err_1, keeps the dialog open, and sends nothing:
		// the out log keeps its size.
		assertEquals(seen, host.out.size());
	}

	// AgentSearch1/2: messages for no account and no query, the account picked in one is the next one's default
	@Test
	public void search() throws Exception
	{
		final String me = "agentsearch";
		host.signIn(me);
		// Each row: the agent class, its message for no account, its message for no query, and the
		// search line it must open.
		final Object[][] cases = {
			{AgentSearch1.class, R.string.agent_search_1_msg_user, R.string.agent_search_1_msg_query, LineSearch1.getUri(me, "words")},
			{AgentSearch2.class, R.string.agent_search_2_msg_user, R.string.agent_search_2_msg_query, LineSearch2.getUri(me, "words")},
		};
		for (final Object[] c : cases)
		{
			// Clearing the stored author before each case makes the no-account message reachable
			// even after the previous case picked one.
			SettingAuthor.setValue(null);
			final DialogActivity a = share(new Intent(Intent.ACTION_SEARCH).setClassName(Host.PLUGIN, ((Class<?>) c[0]).getName()));
			final EditText query = find(a, R.id.query);
			press(host, a, DialogInterface.BUTTON_POSITIVE);
			closeMessage(a, (Integer) c[1], null);
			pickAuthor(find(a, R.id.author));
			press(host, a, DialogInterface.BUTTON_POSITIVE);
			closeMessage(a, (Integer) c[2], query);
			query.setText("words");
			press(host, a, DialogInterface.BUTTON_POSITIVE);
			// Agents open their line with MainLaunch, where the in-app dialogs use MainOpen.
			assertOpened(host, "MainLaunch " + c[3]);
		}

		// A query given in SearchManager.QUERY fills the field, and the account is preselected
		// from the last pick, so one press opens the line.
		final DialogActivity a = share(new Intent(Intent.ACTION_SEARCH).setClassName(Host.PLUGIN, AgentSearch1.class.getName()).putExtra(SearchManager.QUERY, "given"));
		assertEquals(me, ((SpinnerAuthor) find(a, R.id.author)).getValue());
		press(host, a, DialogInterface.BUTTON_POSITIVE);
		assertOpened(host, "MainLaunch " + LineSearch1.getUri(me, "given"));
	}

	//------------------------------------------------------------------ helpers

	DialogActivity share(final Intent intent) throws Exception
	{
		// Every intent tested here is expected to start a DialogActivity; any other activity fails
		// on this cast.
		return (DialogActivity) host.start(intent);
	}

	/** Opens the author drop-down as a tap does and picks its first row. */
	static void pickAuthor(final SpinnerAuthor author)
	{
		// Clicking the spinner opens its popup, and Robolectric keeps that popup as the latest
		// ListPopupWindow.
		author.performClick();
		final ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		assertTrue(popup.performItemClick(0));
		// Host.idle runs the queued main-thread work, so the pick is applied before the caller
		// reads getValue.
		Host.idle();
	}

	/** Picks the first row of AgentOpen's account list. */
	void pickRow(final DialogActivity a) throws Exception
	{
		final ListAuthor list = find(a, R.id.author);
		// Clicks row 0 as a tap would, passing the row's view and id, since the list's item click
		// handler reads them.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Host.idle();
		// The host must deliver what the plug-in sent before assertOpened can read it from the out
		// log.
		host.deliver();
	}
}
