/*
 * Runs under Robolectric against the plug-in's real application. It checks that start-up logs no
 * ERROR line, that the guide activity changes once the main package is installed, that package
 * broadcasts end the process, and that Authors, Locations and the DataProvider store, separate and
 * route data. Accounts and locations are written through Authors and Locations, then read back
 * either through them or raw through the ContentResolver, so both the API and the stored form are
 * checked.
 */
package com.evdario.soline.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.widget.TextView;

import com.evdario.soline.common.utility.UtilityAuth;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.Locations;
import com.evdario.soline.twitter.data.DataMain;
import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.data.provider.DataProvider;
import com.evdario.soline.twitter.example.Host;
import com.evdario.soline.twitter.proxy.Proxy;
import com.evdario.soline.twitter.setting.SettingMedia1;
import com.evdario.soline.twitter.utility.UtilityMedia1;
import com.evdario.soline.twitter.work.WorkClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import twitter4j.Location;
import twitter4j.auth.AccessToken;

/** Jobs 1-4: the start, the guide, the package watch and the data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * The application Robolectric builds for the test; its ContentResolver reaches the plug-in's
	 * provider and is used raw by the encoding and routing tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/** Job 1: App's start runs the whole init chain, and nothing is logged as an error. */
	@Test
	public void appStartsEverything() throws Exception
	{
		Host.idle();
		assertFalse(Authors.exist("start_nobody"));
		assertEquals(SettingMedia1.DEFAULT, SettingMedia1.getFlags());
		assertFalse(WorkClient.isBusy());
		assertTrue(Proxy.isBind());
		assertTrue(UtilityMedia1.getWidth(1) > 0);
		// A receiver must be registered for ACTION_PACKAGE_ADDED on a package: URI; the package
		// name x is arbitrary.
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))).isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Guide.class)));
		// Every log line under the plug-in's package tag must be below ERROR; item.toString() as
		// the assertion message shows which line failed.
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.evdario.soline.twitter"))
		{
			assertNotEquals(item.toString(), Log.ERROR, item.type);
		}
	}

	/** Job 2: the launcher opens the guide with the link; once the main app is there, guide_msg_1 and no launcher. */
	@Test
	public void guideFollowsTheMainApp() throws Exception
	{
		final Host host = new Host();
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Host.PLUGIN);
		Activity guide = host.start(launcher);
		// While the main package is not installed, the guide shows guide_msg_2 and a visible link
		// to the main app's store page.
		assertEquals(app.getString(R.string.guide_msg_2), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
		final TextView link = guide.findViewById(R.id.link);
		assertTrue(link.isShown());
		assertEquals("https://play.google.com/store/apps/details?id=com.evdario.soline", link.getUrls()[0].getURL());
		((Guide) guide).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(guide.isFinishing());

		final PackageInfo main = new PackageInfo();
		main.packageName = Package.DEPENDENCE.MAIN;
		// Installing a PackageInfo that carries only the main package name in the shadow
		// PackageManager is enough for the guide to see the main app.
		shadowOf(app.getPackageManager()).installPackage(main);
		guide = host.start(launcher);
		assertEquals(app.getString(R.string.guide_msg_1), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
		assertFalse(guide.findViewById(R.id.link).isShown());
		// Once the main app exists, Guide.init disables the Guide component, which takes away its
		// launcher entry.
		Guide.init(app);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Guide.class)));
	}

	/** Job 3: a fellow package added or removed ends the process; another package doesn't. */
	@Test
	public void packageWatchEndsTheProcessForFellows() throws Exception
	{
		final int pid = Process.myPid();
		// Even with soline in its name, com.example.soline does not end the process.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.soline")));
		Host.idle();
		assertFalse(ShadowProcess.wasKilled(pid));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Package.DEPENDENCE.MAIN)));
		Host.idle();
		assertTrue(ShadowProcess.wasKilled(pid));
		// Clears the kill record so that the next assertion can pass only through the removal
		// broadcast.
		ShadowProcess.clearKilledProcesses();
		// Removing the facebook package ends the process too, not only adding the main one.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.evdario.soline.facebook")));
		Host.idle();
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	/** Job 4: accounts live in the "main" database file, trend locations in the per-process "temp" one. */
	@Test
	public void dataKeepsAccountsAndLocations() throws Exception
	{
		// The @, mixed case, comma and non-ASCII characters check that author keys are normalised
		// and that token and secret round-trip unchanged.
		Authors.put("@Data_Ann", token("Data_Ann", "12-tök,en", "s€cret"));
		Authors.put("data_bob", token("data_bob", "34-token", "secret"));
		assertTrue(Authors.exist("DATA_ANN"));
		assertEquals("12-tök,en", Authors.getAccessToken("data_ann").getToken());
		assertEquals("s€cret", Authors.getAccessToken("@data_ann").getTokenSecret());
		// A second put for the same author replaces the token and the screen name; the row count
		// of 2 shows that it updated a row rather than adding one.
		Authors.put("data_ann", token("DATA_ANN", "56-new", "other"));
		assertEquals("56-new", Authors.getAccessToken("data_ann").getToken());
		assertEquals("DATA_ANN", Authors.getScreenName("Data_Ann"));
		assertEquals(2, count(DataMain.Access.URI));
		Authors.remove("Data_Ann");
		assertFalse(Authors.exist("data_ann"));
		assertTrue(Authors.exist("data_bob"));

		// Ann's list mixes a supername (code 19), two countries (12) and two towns (7), one of
		// them without a name; bob's Tokyo checks that queries stay within one author.
		Locations.put("@Data_Ann", Arrays.asList(loc("Worldwide", null, 19, 1), loc("Japan", "jp", 12, 23424856),
			loc("Osaka", "jp", 7, 15015370), loc("Canada", "ca", 12, 23424775), loc(null, "ca", 7, 9)));
		Locations.put("data_bob", Arrays.asList(loc("Tokyo", "JP", 7, 1118370)));
		// Countries come back as Canada before Japan, although Japan was given first.
		assertEquals(Arrays.asList("Canada", "Japan"), names(Locations.get("data_ann", DataTemp.Location.TYPE.COUNTRY, null)));
		assertEquals(Arrays.asList("Osaka"), names(Locations.get("data_ann", DataTemp.Location.TYPE.CITY, "jp")));
		// The region reads JP in upper case, though Osaka was stored with jp and queried with jp.
		assertEquals("JP", Locations.get("data_ann", DataTemp.Location.TYPE.CITY, "jp").get(0).region);
		assertEquals(Arrays.asList("Japan"), names(Locations.get("data_ann", 23424856)));
		Locations.clear("data_ann");
		assertFalse(Locations.exist("data_ann"));
		assertTrue(Locations.exist("data_bob"));

		// A new process: the accounts are still there, the locations are gone.
		final DataProvider fresh = Robolectric.buildContentProvider(DataProvider.class).create().get();
		// A provider built afresh stands for a new process: only bob's account row remains, since
		// ann was removed above, and the temp locations table is empty.
		assertEquals(1, fresh.query(DataMain.Access.URI, null, null, null, null).getCount());
		assertEquals(0, fresh.query(DataTemp.Location.URI, null, null, null, null).getCount());
	}

	/** Job 4: Authors stores the token and secret encoded, never as plain text. */
	@Test
	public void authorsStoreTheTokenEncoded() throws Exception
	{
		Authors.put("data_enc", token("data_enc", "78-plain", "hidden"));
		// Read raw through the resolver so that the stored columns are seen before Authors decodes
		// them.
		try (Cursor cursor = resolver.query(DataMain.Access.URI, null, null, null, null))
		{
			cursor.moveToFirst();
			// The stored column is the encode result written as comma-separated decimals, the form
			// that join builds.
			assertEquals(join(UtilityAuth.encode("78-plain")), cursor.getString(cursor.getColumnIndex(DataMain.Access.COLUMN.TOKEN)));
			assertEquals(join(UtilityAuth.encode("hidden")), cursor.getString(cursor.getColumnIndex(DataMain.Access.COLUMN.SECRET)));
		}
	}

	/** Job 4: the provider routes by database/table/id, an id segment overrides the where clause, failures give null or -1. */
	@Test
	public void providerRoutesAndFails() throws Exception
	{
		final long ann = ContentUris.parseId(resolver.insert(DataMain.Access.URI, access("p_ann")));
		final long bob = ContentUris.parseId(resolver.insert(DataMain.Access.URI, access("p_bob")));
		final Uri annUri = Uri.withAppendedPath(DataMain.Access.URI, "" + ann);
		final String bobOnly = "author='p_bob'";
		// The id segment of annUri wins over the bobOnly where clause, so one row comes back, and
		// it is p_ann.
		try (Cursor cursor = resolver.query(annUri, new String[] { DataMain.Access.COLUMN.AUTHOR }, bobOnly, null, null))
		{
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("p_ann", cursor.getString(0));
		}
		final ContentValues sname = new ContentValues();
		sname.put(DataMain.Access.COLUMN.SNAME, "changed");
		// Update and delete behave the same way: each touches the row named by the id and ignores
		// the where clause.
		assertEquals(1, resolver.update(annUri, sname, bobOnly, null));
		assertEquals(1, resolver.delete(Uri.withAppendedPath(DataMain.Access.URI, "" + bob), "author='p_ann'", null));
		assertEquals(1, count(DataMain.Access.URI));

		// Failures: a second row for an author, an unknown database, a non-numeric id, one bad row of a bulk insert.
		assertNull(resolver.insert(DataMain.Access.URI, access("p_ann")));
		final Uri unknown = Uri.parse("content://com.evdario.soline.twitter.data/nosuch/access");
		// An unknown database segment gives null for insert and query, and -1 for update.
		assertNull(resolver.insert(unknown, access("p_cat")));
		assertNull(resolver.query(unknown, null, null, null, null));
		assertEquals(-1, resolver.update(unknown, sname, null, null));
		assertEquals(-1, resolver.delete(Uri.withAppendedPath(DataMain.Access.URI, "x"), null, null));
		// The bulk insert holds one good row and one duplicate of p_ann; the -1 and the unchanged
		// count of 1 show that the good row was not kept either.
		assertEquals(-1, resolver.bulkInsert(DataMain.Access.URI, new ContentValues[] { access("p_dan"), access("p_ann") }));
		assertEquals(1, count(DataMain.Access.URI));
	}

	/**
	 * Row count of any provider URI; try-with-resources closes the cursor.
	 */
	private int count(final Uri uri)
	{
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			return cursor.getCount();
		}
	}

	/** An access token as twitter4j's sign-in gives it, with its screen name. */
	private static AccessToken token(final String name, final String token, final String secret)
	{
		// The two-argument AccessToken constructor leaves the screen name unset, so getScreenName
		// is overridden to give the name that Authors then reports.
		return new AccessToken(token, secret)
		{
			@Override
			public String getScreenName()
			{
				return name;
			}
		};
	}

	/**
	 * A raw Access row with fixed token 1 and secret 2, written past Authors so that no encoding
	 * happens; author and screen name are both the given name.
	 */
	private static ContentValues access(final String author)
	{
		final ContentValues rtn = new ContentValues();
		rtn.put(DataMain.Access.COLUMN.AUTHOR, author);
		rtn.put(DataMain.Access.COLUMN.SNAME, author);
		rtn.put(DataMain.Access.COLUMN.TOKEN, "1");
		rtn.put(DataMain.Access.COLUMN.SECRET, "2");
		return rtn;
	}

	/**
	 * Joins values as comma-separated decimals, e.g. {3, 14} gives 3,14; an empty array gives an
	 * empty string.
	 */
	private static String join(final long[] values)
	{
		final StringBuilder rtn = new StringBuilder();
		for (final long value : values) rtn.append(rtn.length() > 0 ? "," : "").append(value);
		return rtn.toString();
	}

	/** A trend location as twitter4j's getAvailableTrends gives it. */
	private static Location loc(final String name, final String country, final int code, final int woeid)
	{
		// A dynamic proxy of the twitter4j Location interface answers the four getters; every
		// other method, equals and toString included, returns null, which would fail on any method
		// returning a primitive.
		return (Location) java.lang.reflect.Proxy.newProxyInstance(Location.class.getClassLoader(), new Class<?>[] { Location.class }, (proxy, method, args) ->
		{
			switch (method.getName())
			{
				case "getName": return name;
				case "getCountryCode": return country;
				case "getPlaceCode": return code;
				case "getWoeid": return woeid;
				default: return null;
			}
		});
	}

	/**
	 * Keeps the order of the records, so the assertions also check the order that Locations
	 * returns.
	 */
	private static List<String> names(final List<DataTemp.Location.Record> records)
	{
		final List<String> rtn = new ArrayList<String>();
		for (final DataTemp.Location.Record record : records) rtn.add(record.name);
		return rtn;
	}
}
