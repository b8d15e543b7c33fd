package com.evdario.soline.twitter.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.soline.common.aidl.IServerTwitter;
import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.intent.PlugAction;
import com.evdario.soline.common.intent.PlugAuth;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.Guide;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.Server;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.proxy.Proxy;
import com.evdario.soline.twitter.work.WorkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example host's runner (STAND-IN for the main app, with Host). The README's command runs it:
 *   mvn test -Dtest=ExampleHost -Drequests=example/requests.txt
 * (its name matches none of surefire's default patterns, so a plain "mvn test" leaves it out). It
 * reads the request file, one request a line ('#' lines are printed as they are), and prints each
 * request ("> "), its reply, what the plug-in sent the host (Host.out), popups, message boxes and
 * the open dialog ([screen]). Requests:
 *   signin NAME | call METHOD ARG... (IServerTwitter) | open URI (ACTION_VIEW: a link of an entry,
 *   or a web URL) | start CLASS [KEY=VALUE...] with KEY action=LINE_URI (PlugAction), auth=URI
 *   (PlugAuth), as=NAME (who signs in), text=, image=FILE (ACTION_SEND), url= (ACTION_VIEW), query=
 *   (ACTION_SEARCH), else an extra | type ID TEXT | press positive|negative|ID | pick ROW|FILE |
 *   shot FILE.png | install|remove PACKAGE | network off|on
 * Words: "quoted text"; {CLASS ARG...} is CLASS.getUri(ARG...) of the plug-in's own code; $KEY[#N]
 * is the N-th link of the latest reply with that key (a dialog's scheme name, e.g. $Favorite, or
 * the line a host link opens, e.g. $line/tweet), or else the N-th value of its JSON field KEY.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost
{
	private static final Pattern LINK = Pattern.compile("com\\.evdario\\.soline[\\w.]*:[\\w\\-!.~'()*%]+");
	private static final Pattern REF = Pattern.compile("(.*?)\\$([^#]+)(?:#(\\d+))?");
	private static final Pattern IMG = Pattern.compile("<img[^>]*?src=\"(?:[^\"]*/)?([^\"/]*)\"[^>]*>");
	private static final String[] PACKAGES = {"", "scheme.", "agent.", "api.line.", "api.action."};

	private Host host;
	/** The latest reply: $KEY reads it */
	private String reply = "";
	private String screen = "";
	private AlertDialog box;
	private NetworkInfo network;
	private int seen, toasts, failed;

	@Test
	public void run() throws Exception
	{
		final String file = System.getProperty("requests", "${");
		host = new Host();
		print("plug-in started; Server bound by the host: " + (host.server != null) + ", by Proxy: " + Proxy.isBind() + "; Guide enabled: "
			+ (host.app.getPackageManager().getComponentEnabledSetting(new ComponentName(host.app, Guide.class)) != 2));
		String last = "";
		for (final String line : Files.readAllLines(Paths.get(file.startsWith("${") ? "example/requests.txt" : file)))
		{
			final String request = line.trim();
			if (!request.isEmpty() || !last.isEmpty()) System.out.println(request.isEmpty() || request.startsWith("#") ? request : "> " + request);
			last = request;
			if (request.isEmpty() || request.startsWith("#")) continue;
			try
			{
				request(words(request));
				host.await(() -> !WorkClient.isBusy());
			}
			catch (final Exception e)
			{
				failed++;
				print("! " + (e.getCause() != null ? e.getCause() : e));
			}
			report();
		}
		assertEquals("requests that failed", 0, failed);
	}

	private void request(final List<String> words) throws Exception
	{
		final String verb = words.remove(0), word = words.isEmpty() ? null : words.get(0);
		if (verb.equals("signin")) host.signIn(word);
		else if (verb.equals("call")) call(words.remove(0), words);
		else if (verb.equals("open") && word.startsWith("http")) host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(word)));
		else if (verb.equals("open")) host.answer(new Intent(Intent.ACTION_VIEW, Uri.parse(word)));
		else if (verb.equals("start")) start(words);
		else if (verb.equals("type")) ((TextView) view(word)).setText(words.get(1));
		else if (verb.equals("press")) press(word);
		else if (verb.equals("pick") && word.matches("\\d+")) pick(Integer.parseInt(word) - 1);
		else if (verb.equals("pick")) shadowOf(dialog()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(file(word)));
		else if (verb.equals("shot")) shot(word);
		else if (verb.equals("install") || verb.equals("remove")) install(verb.equals("install"), word);
		else if (verb.equals("network")) network(word.equals("on"));
		else throw new IllegalArgumentException("unknown request " + verb);
	}

	private void call(final String name, final List<String> words) throws Exception
	{
		final Object rtn = invoke(host.server, name, words, IServerTwitter.class);
		show("= " + rtn);
		if ((rtn == null || rtn.equals(-1) || rtn.equals(false)) && !name.equals("getError")) print("getError: " + host.server.getError());
	}

	/** Starts a plug-in activity as the host or an other app does. */
	private void start(final List<String> words) throws Exception
	{
		final Intent intent = new Intent().setClassName(Host.PLUGIN, plugin(words.remove(0)).get(0).getName());
		for (final String word : words)
		{
			final String key = word.substring(0, word.indexOf('=')), value = word.substring(key.length() + 1);
			if (key.equals("action")) intent.putExtras(PlugAction.build(PacketAction.build(value)));
			else if (key.equals("auth")) intent.putExtras(PlugAuth.build(value, value.getBytes()));
			else if (key.equals("as")) host.person(value);
			else if (key.equals("text")) intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, value).setType(intent.getType() != null ? intent.getType() : "text/plain");
			else if (key.equals("image")) intent.setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, file(value));
			else if (key.equals("url")) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(value));
			else if (key.equals("query")) intent.setAction(Intent.ACTION_SEARCH).putExtra(key, value);
			else intent.putExtra(key, value);
		}
		host.start(intent);
	}

	/** A button of the message box if one is up, else of the open dialog; or a view of the dialog. */
	private void press(final String which)
	{
		final int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : 0;
		final AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (button != 0 && message != null && message.isShowing()) message.getButton(button).performClick();
		else if (button != 0) ((DialogActivity) dialog()).getButton(button).performClick();
		else view(which).performClick();
	}

	/** A row of the author list, or of the author drop-down that a tap opens. */
	private void pick(final int row)
	{
		final View author = view("author");
		if (!(author instanceof ListView)) author.performClick();
		Host.idle();
		final ListView list = author instanceof ListView ? (ListView) author : shadowOf(host.app).getLatestListPopupWindow().getListView();
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
	}

	/** A PNG of what the person sees: the message box if one is up, else the open dialog. */
	private void shot(final String file) throws Exception
	{
		final AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		final View view = (message != null && message.isShowing() ? message.getWindow() : dialog().getWindow()).getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** Android installs or removes a package and tells every app. */
	private void install(final boolean add, final String name)
	{
		final PackageInfo info = new PackageInfo();
		info.packageName = name;
		if (add) shadowOf(host.app.getPackageManager()).installPackage(info);
		else shadowOf(host.app.getPackageManager()).removePackage(name);
		// Robolectric 4.18.1 prints every broadcast's receivers to System.err
		final PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		host.app.sendBroadcast(new Intent(add ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + name)));
		System.setErr(err);
		Host.idle();
		print(ShadowProcess.wasKilled(Process.myPid()) ? "[the plug-in ended its process]" : "[the plug-in's process goes on]");
		ShadowProcess.clearKilledProcesses();
	}

	private void network(final boolean on)
	{
		final ConnectivityManager manager = host.app.getSystemService(ConnectivityManager.class);
		if (!on && manager.getActiveNetworkInfo() != null) network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(on ? network : null);
	}

	// -------------------------------------------------------------- what the host and the person see

	/** Prints what came since the last request: what the plug-in sent the host, popups, message boxes, the dialog. */
	private void report()
	{
		while (seen < host.out.size()) show(host.out.get(seen++));
		while (toasts < shadowOf(host.app).getShownToasts().size())
		{
			print("[popup] " + ReflectionHelpers.getField(Shadow.extract(shadowOf(host.app).getShownToasts().get(toasts++)), "text"));
		}
		final AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (message != null && message != box && message.isShowing()) print("[message] " + shadowOf(message).getMessage());
		box = message;
		final Activity top = host.top != null ? host.top.get() : null;
		final StringBuilder now = new StringBuilder();
		if (top instanceof DialogActivity && !top.isFinishing()) texts(top.getWindow().getDecorView(), now.append(top.getClass().getSimpleName() + ":"));
		if (!Objects.equals(now.toString(), screen)) print(now.length() > 0 ? "[screen] " + now : "[screen closed]");
		screen = now.toString();
	}

	/** The dialog's texts as the person reads them: [button], [x] check box, "field", (picture). */
	private static void texts(final View view, final StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
		else if (view.getId() == R.id.image && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
		{
			final Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			out.append(" (picture ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append(')');
		}
		else if (view instanceof TextView && (((TextView) view).length() > 0 || view instanceof EditText))
		{
			final String text = ((TextView) view).getText().toString().replace('\n', ' ');
			out.append(view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x] " : " [ ] ") + text
				: view instanceof Button ? " [" + text + "]" : view instanceof EditText ? " \"" + text + "\"" : " " + text);
		}
	}

	/** Prints a reply; a list of entries one entry a line: its HTML as text, [image] names, and its links' keys. */
	private void show(final String text)
	{
		final int arrow = text.contains(" -> ") ? text.indexOf(" -> ") + 4 : text.startsWith("= ") ? 2 : 0;
		if (arrow > 0 || text.startsWith("MainAdd")) reply = text.substring(arrow);
		try
		{
			final JSONObject json = new JSONObject(text.substring(arrow));
			final JSONArray list = (JSONArray) json.remove("list");
			print(text.substring(0, arrow) + pretty(json.toString()) + " + " + list.length() + " entries:");
			for (int i = 0; i < list.length(); i++)
			{
				final JSONObject item = list.getJSONObject(i);
				final StringBuilder entry = new StringBuilder("  #" + item.optLong("sequence"));
				for (final String key : new String[] {"text11", "text12", "text13", "text22", "text32"})
				{
					if (!item.has(key)) continue;
					final String html = IMG.matcher(item.getString(key)).replaceAll("[$1]");
					entry.append(" | ").append(Html.fromHtml(html, 0).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim());
				}
				final LinkedHashSet<String> keys = new LinkedHashSet<String>();
				for (final String link : links(item.toString())) if (!link.equals(item.optString("uri"))) keys.add(key(link));
				print(entry.append("  links: ").append(keys).toString());
			}
		}
		catch (final Exception e)
		{
			print(pretty(text));
		}
	}

	/** Every URI of the plug-in's or the host's schemes made readable JSON. */
	private static String pretty(final String text)
	{
		final Matcher m = LINK.matcher(text);
		final StringBuffer rtn = new StringBuffer();
		while (m.find())
		{
			final int colon = m.group().indexOf(':');
			m.appendReplacement(rtn, Matcher.quoteReplacement(m.group().substring("com.evdario.soline.".length(), colon + 1) + pretty(Uri.decode(m.group().substring(colon + 1)))));
		}
		return m.appendTail(rtn).toString().replace("\\/", "/");
	}

	private static void print(final String text)
	{
		System.out.println("  " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
	}

	// -------------------------------------------------------------- the request's words

	private List<String> words(final String text) throws Exception
	{
		final List<String> rtn = new ArrayList<String>();
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == ' ') continue;
			final StringBuilder word = new StringBuilder();
			boolean quoted = false, literal = false;
			for (; i < text.length() && (quoted || text.charAt(i) != ' '); i++)
			{
				final char c = text.charAt(i);
				literal |= c == '"';
				if (c == '"') quoted = !quoted;
				else if (c != '{' || quoted) word.append(c);
				else
				{
					int depth = 0, j = i;
					do depth += text.charAt(j) == '{' ? 1 : text.charAt(j) == '}' ? -1 : 0; while (depth > 0 && ++j < text.length());
					final List<String> uri = words(text.substring(i + 1, j));
					word.append(invoke(null, "getUri", uri, plugin(uri.remove(0)).toArray(new Class<?>[0])));
					i = j;
				}
			}
			rtn.add(literal ? word.toString() : ref(word.toString()));
		}
		return rtn;
	}

	/** $KEY[#N]: the N-th link of the latest reply with that key, or else the N-th value of its JSON field KEY. */
	private String ref(final String word)
	{
		final Matcher m = REF.matcher(word);
		if (!m.matches()) return word;
		int n = m.group(3) != null ? Integer.parseInt(m.group(3)) : 1;
		for (final String link : links(reply)) if (key(link).equals(m.group(2)) && --n == 0) return m.group(1) + link;
		final Matcher field = Pattern.compile("\"" + Pattern.quote(m.group(2)) + "\":\\[?\"?([^\",}\\]]*)").matcher(reply);
		while (field.find()) if (--n == 0) return m.group(1) + field.group(1).replace("\\/", "/");
		throw new IllegalArgumentException("no " + word + " in the latest reply");
	}

	private static LinkedHashSet<String> links(final String text)
	{
		final LinkedHashSet<String> rtn = new LinkedHashSet<String>();
		for (final Matcher m = LINK.matcher(text); m.find();) rtn.add(m.group());
		return rtn;
	}

	/** A link's key: the line a host link opens, the resource of a Server URI, else the scheme's last name. */
	private static String key(final String link)
	{
		try
		{
			final String scheme = link.substring(0, link.indexOf(':'));
			if (scheme.equals(MainOpen.ACTION.SCHEME)) return key(TextUri.getJson(link, PacketOpen.class).getUri());
			if (scheme.equals(Server.NAME)) return TextUri.getJson(link, PacketUri.class).getResource();
			return scheme.substring(scheme.lastIndexOf('.') + 1);
		}
		catch (final Exception e)
		{
			return "?";
		}
	}

	/** The plug-in's classes of that name, in PACKAGES' order. */
	private static List<Class<?>> plugin(final String name)
	{
		final List<Class<?>> rtn = new ArrayList<Class<?>>();
		for (final String pkg : PACKAGES)
		{
			try
			{
				rtn.add(Class.forName(Host.PLUGIN + "." + pkg + name));
			}
			catch (final ClassNotFoundException e)
			{
			}
		}
		return rtn;
	}

	/** Calls the first method NAME of the classes that takes as many arguments as there are words, each made its type. */
	private static Object invoke(final Object target, final String name, final List<String> words, final Class<?>... classes) throws Exception
	{
		for (final Class<?> clazz : classes)
		{
			for (final Method method : clazz.getMethods())
			{
				if (!method.getName().equals(name) || method.getParameterCount() != words.size()) continue;
				final Object[] values = new Object[words.size()];
				for (int i = 0; i < values.length; i++)
				{
					final Class<?> type = method.getParameterTypes()[i];
					final String word = words.get(i);
					values[i] = type == long.class ? (Object) Long.valueOf(word) : type == int.class ? (Object) Integer.valueOf(word)
						: type == boolean.class ? (Object) Boolean.valueOf(word) : "null".equals(word) ? null : word;
				}
				return method.invoke(target, values);
			}
		}
		throw new IllegalArgumentException("no " + name + " with " + words.size() + " arguments");
	}

	/** The open dialog: the person acts on it. */
	private Activity dialog()
	{
		if (host.top == null || host.top.get().isFinishing()) throw new IllegalStateException("no dialog is open");
		return host.top.get();
	}

	private View view(final String name)
	{
		final View rtn = dialog().findViewById(host.app.getResources().getIdentifier(name, "id", Host.PLUGIN));
		if (rtn == null) throw new IllegalArgumentException("no view " + name + " in " + dialog().getClass().getSimpleName());
		return rtn;
	}

	private static Uri file(final String name)
	{
		return Uri.fromFile(new File(name).getAbsoluteFile());
	}
}
