package com.evdario.soline.twitter.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.evdario.soline.common.aidl.IServerTwitter;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.common.intent.MainAuth;
import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.Server;
import com.evdario.soline.twitter.scheme.Add;
import com.evdario.soline.twitter.scheme.AuthCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.twitter.TwitterStub;

/**
 * STAND-IN for the host, the main app (package com.evdario.soline), which can't be had here. Under
 * Robolectric it does the host's part and no more: it binds the plug-in's Server as the host does,
 * opens the plug-in's activities the way Android would deliver the intents, plays the browser at
 * the Twitter stand-in's sign-in page, and answers what the plug-in sends the host: MainAdd (the
 * lines are listed), MainAction (the server's action is called), MainOpen and MainLaunch (the
 * line is read with getLine and getEntry) and MainAuth (the request is repeated). Every reply
 * comes from the plug-in's own code. The tests and ExampleHost share it.
 */
public class Host
{
	public static final String PLUGIN = "com.evdario.soline.twitter";

	/** The Twitter stand-in, started once per class loader, before the plug-in reads its settings */
	public static TwitterStub stub;

	public final Application app;
	public IServerTwitter server;
	/** What the host printed: replies and what the plug-in sent it */
	public final List<String> out = new ArrayList<String>();
	/** The plug-in's activity that is on top */
	public ActivityController<? extends Activity> top;
	/** The activities started and not yet destroyed: Android destroys each soon after it finishes */
	private final List<ActivityController<? extends Activity>> _alive = new ArrayList<ActivityController<? extends Activity>>();

	public Host()
	{
		if (stub == null) stub = TwitterStub.start();
		app = RuntimeEnvironment.getApplication();
		app.bindService(new Intent(Server.NAME).setPackage(PLUGIN), new ServiceConnection()
		{
			@Override
			public void onServiceConnected(final ComponentName name, final IBinder binder)
			{
				server = IServerTwitter.Stub.asInterface(binder);
			}

			@Override
			public void onServiceDisconnected(final ComponentName name)
			{
				server = null;
			}
		}, Context.BIND_AUTO_CREATE);
		idle();
	}

	/** Runs what is posted to the main thread. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the plug-in's work thread and the main thread run until done says so, 10 s at most. */
	public void await(final BooleanSupplier done) throws Exception
	{
		for (int i = 0; i < 1000; i++)
		{
			idle();
			deliver();
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Signs NAME in through scheme.Add, as the host starts it; gives the lines MainAdd asks for. */
	public List<String> signIn(final String name) throws Exception
	{
		final int mark = out.size();
		_name = name;
		start(new Intent().setClassName(PLUGIN, Add.class.getName()));
		await(() -> out.size() > mark && out.get(out.size() - 1).startsWith("MainAdd"));
		deliver(); // closes the finished Add, which may have finished inside the last deliver
		return lines(out.get(out.size() - 1));
	}

	/** Opens a plug-in activity for the intent, as Android would deliver it. */
	public Activity start(final Intent intent) throws Exception
	{
		final ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		final Class<? extends Activity> clazz = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		top = Robolectric.buildActivity(clazz, intent).setup();
		_alive.add(top);
		idle();
		deliver();
		return top.get();
	}

	/** Answers every intent the plug-in has started, as the host (or Android) would. */
	public void deliver() throws Exception
	{
		for (final Iterator<ActivityController<? extends Activity>> it = _alive.iterator(); it.hasNext();)
		{
			final ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing())
			{
				it.remove();
				controller.close();
			}
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			answer(intent);
		}
	}

	/** Answers one intent as the host does: also what the host does itself when a link in an entry is tapped. */
	public void answer(final Intent intent) throws Exception
	{
		final String action = intent.getAction();
		final Uri data = intent.getData();
		if (MainAdd.ACTION.ADD.equals(action))
		{
			out.add("MainAdd " + intent.getStringArrayListExtra(MainAdd.KEY.URIS));
		}
		else if (MainAction.ACTION.RUN.equals(action))
		{
			final String uri = new PacketAction(intent.getStringExtra(MainAction.KEY.DATA)).getUri();
			out.add("MainAction " + uri);
			out.add("action -> " + reply(server.action(uri)));
		}
		else if (MainAuth.ACTION.AUTH.equals(action))
		{
			final String uri = intent.getStringExtra(MainAuth.KEY.URI);
			out.add("MainAuth " + uri);
			out.add("getLine -> " + reply(server.getLine(uri)));
		}
		else if (data != null && MainOpen.ACTION.SCHEME.equals(data.getScheme()))
		{
			final String uri = TextUri.getJson(data.toString(), PacketOpen.class).getUri();
			out.add((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 ? "MainLaunch " + uri : "MainOpen " + uri);
			out.add("getLine -> " + reply(server.getLine(uri)));
			out.add("getEntry -> " + reply(server.getEntry(uri)));
		}
		else if (Intent.ACTION_CHOOSER.equals(action))
		{
			final Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			out.add("chooser " + inner.getAction() + " " + (inner.getData() != null ? inner.getData() : inner.getStringExtra(Intent.EXTRA_TEXT)));
		}
		else if (data != null && data.getScheme().startsWith("http") && data.toString().startsWith(stub.url()))
		{
			browse(data.toString());
		}
		else if (data != null && data.getScheme().startsWith(PLUGIN))
		{
			out.add("open " + data);
			start(intent);
		}
		else
		{
			out.add("started " + intent);
		}
	}

	/** The browser at the stand-in's sign-in page: the person signs in as the name given to signIn. */
	private String _name;

	/** The name the person signs in as at the next sign-in page (scheme.Auth's flow; signIn sets it too). */
	public void person(final String name)
	{
		_name = name;
	}

	private void browse(final String url) throws Exception
	{
		final HttpURLConnection connection = (HttpURLConnection) new URL(url + "&screen_name=" + _name).openConnection();
		connection.setInstanceFollowRedirects(false);
		final String location = connection.getHeaderField("Location");
		connection.disconnect();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
		_alive.add(Robolectric.buildActivity(AuthCallback.class, intent).setup());
	}

	private String reply(final String text) throws Exception
	{
		return text != null ? text : "null (getError: " + server.getError() + ")";
	}

	private static List<String> lines(final String mainAdd)
	{
		final List<String> rtn = new ArrayList<String>();
		for (final String uri : mainAdd.substring("MainAdd [".length(), mainAdd.length() - 1).split(", "))
		{
			rtn.add(uri);
		}
		return rtn;
	}
}
