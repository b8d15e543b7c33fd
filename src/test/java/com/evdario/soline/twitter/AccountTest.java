/*
 * Robolectric tests for adding an account through the plug-in's Add activity and for
 * re-authorizing one through Auth. The Host helper plays the host app and its sign-in stub. drive
 * runs an activity to its end: it answers each activity the activity starts as the browser would,
 * and catches the MainAuth reply. The tests check the tokens stored in Authors, the toast shown on
 * failure, and that the activity finishes. Throughout, accounts are looked up by the lowercase
 * form of the screen name.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evdario.soline.common.intent.MainAuth;
import com.evdario.soline.common.intent.PlugAuth;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.line.LineHome;
import com.evdario.soline.twitter.example.Host;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Add;
import com.evdario.soline.twitter.scheme.Auth;
import com.evdario.soline.twitter.scheme.AuthCallback;
import com.evdario.soline.twitter.work.WorkClient;
import com.evdario.soline.twitter.work.WorkEvent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

/** Jobs 5 and 6: adding an account and re-authorizing one. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Job 5: the sign-in through scheme.Add stores the token and asks for home, timelines, find, profile. */
	@Test
	public void addStoresTheTokenAndAsksForTheLines() throws Exception
	{
		final Host host = new Host();
		// signIn gives the line URIs the host got back. Each is a TextUri whose JSON names the
		// lowercased account and a resource.
		final List<String> lines = host.signIn("Add_Amy");
		final List<String> resources = new ArrayList<String>();
		for (final String line : lines)
		{
			final PacketUri packet = TextUri.getJson(line, PacketUri.class);
			assertEquals("add_amy", packet.getAuthor());
			resources.add(packet.getResource());
		}
		// The order is checked, so the four lines must arrive as home, timelines, find, profile.
		assertEquals(Arrays.asList("line/home", "line/timelines", "line/find", "line/profile"), resources);
		// The test relies on the stub giving the same pair for the same name. Index 0 is the token
		// and index 1 is the secret.
		final String[] stub = Host.stub.signIn("Add_Amy");
		final AccessToken token = Authors.getAccessToken("add_amy");
		assertEquals(stub[0], token.getToken());
		assertEquals(stub[1], token.getTokenSecret());
		assertEquals("Add_Amy", Authors.getScreenName("add_amy"));
		// Add must have finished itself once the sign-in is done.
		assertTrue(host.top.get().isFinishing());
	}

	/** Job 5: a busy work thread or a second app on the callback URL stops Add at once; a sign-in given up closes it. */
	@Test
	public void addStopsWhenItCannotSignIn() throws Exception
	{
		final Host host = new Host();
		final Intent add = new Intent().setClassName(Host.PLUGIN, Add.class.getName());
		final Block block = new Block();
		// Block holds the work thread, so Add finds WorkClient busy and stops with
		// auth_client_msg_busy.
		WorkClient.request(block);
		assertTrue(host.start(add).isFinishing());
		assertEquals(app.getString(R.string.auth_client_msg_busy), ShadowToast.getTextOfLatestToast());
		// Releasing the latch lets Block return, and await waits until WorkClient reports idle
		// before the next case.
		block.latch.countDown();
		host.await(() -> !WorkClient.isBusy());

		// A second activity that also handles the authcallback scheme makes Add stop with
		// auth_client_err_1.
		final ComponentName other = new ComponentName("com.example.other", "com.example.other.Catch");
		final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("com.evdario.soline.twitter.scheme.authcallback");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
		assertTrue(host.start(add).isFinishing());
		assertEquals(app.getString(R.string.auth_client_err_1), ShadowToast.getTextOfLatestToast());
		host.await(() -> !WorkClient.isBusy());
		// Removing that activity lets the last case resolve the callback as before.
		shadowOf(app.getPackageManager()).removeActivity(other);

		// With name null the person gives up, so Add closes without sending any MainAuth reply.
		assertNull(drive(host, add, null));
	}

	/** Job 6: signing in as the account of the request stores its token and hands the request back. */
	@Test
	public void authHandsTheRequestBack() throws Exception
	{
		final Host host = new Host();
		// The request names Auth_Xena in mixed case, and the token is then looked up under
		// auth_xena.
		final String uri = LineHome.getUri("Auth_Xena");
		final byte[] event = { 1, 2, 3 };
		// The event bytes are opaque to the plug-in and must come back unchanged in the reply.
		final Intent reply = drive(host, PlugAuth.build(uri, event).setClassName(Host.PLUGIN, Auth.class.getName()), "Auth_Xena");
		assertEquals(MainAuth.ACTION.AUTH, reply.getAction());
		assertEquals(uri, reply.getStringExtra(MainAuth.KEY.URI));
		assertArrayEquals(event, reply.getByteArrayExtra(MainAuth.KEY.EVENT));
		assertEquals(Host.stub.signIn("Auth_Xena")[0], Authors.getAccessToken("auth_xena").getToken());
	}

	/** Job 6: signing in as another account gives auth_err_1 and stores nothing. */
	@Test
	public void authRefusesAnotherAccount() throws Exception
	{
		final Host host = new Host();
		final Intent request = PlugAuth.build(LineHome.getUri("auth_yuri"), new byte[] { 4 }).setClassName(Host.PLUGIN, Auth.class.getName());
		// The person signs in as auth_zoe while the request names auth_yuri, so no reply is sent
		// and neither account is stored.
		assertNull(drive(host, request, "auth_zoe"));
		assertEquals(app.getString(R.string.auth_err_1), ShadowToast.getTextOfLatestToast());
		assertFalse(Authors.exist("auth_zoe"));
		assertFalse(Authors.exist("auth_yuri"));
	}

	/**
	 * Runs an AuthClient activity to its end as Android, the host's browser and the person do: the
	 * person signs in as NAME, or with NAME null gives up and comes back. Gives the MainAuth it sent.
	 */
	private Intent drive(final Host host, final Intent intent, final String name) throws Exception
	{
		// Resolves which activity class handles the intent, so Add and Auth both run through the
		// same loop.
		final Class<?> clazz = Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup takes the activity through create, start and resume.
		final ActivityController<? extends Activity> client = Robolectric.buildActivity(clazz.asSubclass(Activity.class), intent).setup();
		host.person(name);
		Intent rtn = null;
		// Tries up to 1000 passes with 10 ms sleeps until the client finishes. The assert after
		// the loop fails if it never does.
		for (int i = 0; i < 1000 && !client.get().isFinishing(); i++)
		{
			Host.idle();
			// Drains every activity started since the last pass before sleeping again.
			for (Intent in; (in = shadowOf(app).getNextStartedActivity()) != null; )
			{
				// The MainAuth reply is kept, and the last one wins if more than one arrives.
				if (MainAuth.ACTION.AUTH.equals(in.getAction()))
				{
					rtn = in;
				}
				else if (name != null)
				{
					// Any other started activity is answered by the host as the person signing in
					// as name.
					host.answer(in);
				}
				else
				{
					// Giving up is played by opening AuthCallback with denied=1 and then pausing
					// and resuming the client, as when the person comes back to it.
					Robolectric.buildActivity(AuthCallback.class, new Intent(Intent.ACTION_VIEW, Uri.parse(AuthCallback.URL + "?denied=1"))).setup();
					client.pause().resume();
				}
			}
			Thread.sleep(10);
		}
		assertTrue(client.get().isFinishing());
		// close takes the client through destroy before the reply is returned.
		client.close();
		Host.idle();
		return rtn;
	}

	/** Keeps the work thread busy until released. */
	private static class Block extends WorkEvent
	{
		/**
		 * The test counts this down once to let onExec return.
		 */
		final CountDownLatch latch = new CountDownLatch(1);

		@Override
		protected void onExec(final Context context)
		{
			try
			{
				// An interrupt also ends the wait, so the work thread is freed either way.
				latch.await();
			}
			catch (final InterruptedException e)
			{
			}
		}
	}
}
