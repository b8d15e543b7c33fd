/*
 * Answers twitter4j's HTTP calls from one in-memory model. handle parses query, form or multipart
 * parameters and the Authorization token, then route dispatches by path while holding the instance
 * lock, which signIn also takes, so requests and sign-ins never interleave. status, user, entities
 * and page build the JSON each caller sees from the shared users, tweets, follows and media maps.
 */
package stub.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.twitter.Extractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * STAND-IN for Twitter's REST API 1.1 and its OAuth 1.0a sign-in, written for this project's tests
 * and example host. It is not Twitter's code: a small HTTP server on 127.0.0.1 that keeps users,
 * statuses, follows, favorites, retweets and uploaded images in memory and answers, in the JSON
 * twitter4j 4.0.4 parses, exactly the calls the plug-in makes. Nothing under src/main names it;
 * twitter4j is pointed at it by twitter4j's own settings (system properties set by start()).
 *
 * Use:
 *   TwitterStub stub = TwitterStub.start();  // sets twitter4j.restBaseURL, twitter4j.oauth.requestTokenURL,
 *                                            // twitter4j.oauth.authorizationURL, twitter4j.oauth.accessTokenURL
 *   String[] ts = stub.signIn("alice");       // {token, secret}: an account without the browser dance
 *   stub.url();                               // "http://127.0.0.1:PORT/"
 *   stub.stop();
 * twitter4j reads those properties when a ConfigurationBuilder is made; the plug-in's API class
 * builds its Configuration once, at class load, so start() must run before that. A later start()
 * in the same JVM binds the port the properties already name (if it is free), so a client built
 * earlier still reaches the new server.
 *
 * Sign-in as a browser does it: open the URL RequestToken.getAuthorizationURL() gives
 * (authorizationURL?oauth_token=T) with an extra query parameter screen_name=NAME. A new name makes
 * a new user. The answer is a 302 to the oauth_callback given at request-token time, with
 * oauth_token=T and oauth_verifier=V added (with no callback or "oob", the page shows V). Without
 * screen_name the page is a one-field form. access_token answers oauth_token, oauth_token_secret,
 * user_id and screen_name; one user keeps one access token.
 *
 * Signatures are not checked. The user is known by the oauth_token of the Authorization header;
 * an unknown token gets 401 {"errors":[{"code":89,...}]}. Each status is answered as the
 * requesting user sees it (favorited, retweeted, current_user_retweet). Paging: count, since_id
 * (exclusive), max_id (inclusive), newest first. Entities come from twitter-text's Extractor; a
 * mention is an entity only when that user exists. An uploaded image (update_with_media) is
 * appended to the text as the server's own URL /media/ID and becomes a photo media entity;
 * /media/ID.ext[:size] serves the uploaded bytes unchanged for every size. Profile images are one
 * plain placeholder PNG served under /profile_images/ (plain http, also in the *_https fields).
 * Trends: the places are this server's own list; it knows no geography, so every place counts
 * the hashtags of all current statuses.
 */
public final class TwitterStub
{
	private static final String REST = "twitter4j.restBaseURL";
	private static final Extractor EXTRACTOR = new Extractor();
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
	private static final Pattern STATUS = Pattern.compile("/statuses/(show|destroy|retweet|retweets)/(\\d+)\\.json");
	private static final Pattern MEDIA = Pattern.compile("/media/(\\d+).*");
	private static final byte[] PLACEHOLDER = placeholder(48, 0x7f8fa6);
	// woeid, name, country code, country, place type code, parent
	private static final Object[][] PLACES = {
		{1, "Worldwide", null, "", 19, 0},
		{23424856, "Japan", "JP", "Japan", 12, 1},
		{1118370, "Tokyo", "JP", "Japan", 7, 23424856},
		{15015370, "Osaka", "JP", "Japan", 7, 23424856},
		{23424977, "United States", "US", "United States", 12, 1},
		{2459115, "New York", "US", "United States", 7, 23424977},
		{2487956, "San Francisco", "US", "United States", 7, 23424977},
		{23424975, "United Kingdom", "GB", "United Kingdom", 12, 1},
		{44418, "London", "GB", "United Kingdom", 7, 23424975},
	};

	private static final class User
	{
		final long id;
		final String screen;
		final long created = System.currentTimeMillis();
		String token, secret;

		User(long id, String screen) { this.id = id; this.screen = screen; }
	}

	private record Media(long id, byte[] data, String type, int w, int h) {}

	private static final class Tweet
	{
		final long id;
		final long created = System.currentTimeMillis();
		final User user;
		final String text;
		final Tweet rt;
		final Media media;
		final Set<Long> favs = new HashSet<>();
		long replyId = -1, replyUserId = -1;
		String replyScreen;

		Tweet(long id, User user, String text, Tweet rt, Media media)
		{
			this.id = id; this.user = user; this.text = text; this.rt = rt; this.media = media;
		}
	}

	private static final class Request
	{
		final String secret, callback;
		User user;
		String verifier;

		Request(String secret, String callback) { this.secret = secret; this.callback = callback; }
	}

	private record Reply(int status, String type, byte[] body, String location) {}

	private static final class Fail extends RuntimeException
	{
		final int status, code;

		Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
	}

	private final HttpServer server;
	private final String base;
	/**
	 * One counter numbers users, statuses and media alike, from 1001 upward, so ids are small and
	 * sequential and a user id can fall between status ids; Twitter's are large time-based ids.
	 */
	private long seq = 1000;
	private final Map<String, User> byName = new LinkedHashMap<>();
	private final Map<String, User> byToken = new HashMap<>();
	private final TreeMap<Long, Tweet> tweets = new TreeMap<>();
	private final Map<Long, Media> medias = new HashMap<>();
	private final List<long[]> follows = new ArrayList<>(); // {follower, followed}, oldest first
	private final Map<String, Request> requests = new HashMap<>();

	private TwitterStub() throws IOException
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		String old = System.getProperty(REST);
		int port = (old != null && old.startsWith("http://127.0.0.1:")) ? URI.create(old).getPort() : 0;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(lo, port), 0);
		} catch (BindException e) {
			s = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		}
		server = s;
		base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
		System.setProperty(REST, base);
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
	}

	/** Starts a server on a loopback port and points twitter4j's system properties at it. */
	public static TwitterStub start()
	{
		try {
			return new TwitterStub();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Base URL, e.g. "http://127.0.0.1:PORT/". */
	public String url()
	{
		return base;
	}

	/** What authorize + access_token do, without a browser: returns {token, secret} of the user (made if new). */
	public synchronized String[] signIn(String screenName)
	{
		return access(account(screenName));
	}

	public static void main(String[] args)
	{
		System.out.println(start().url());
	}

	//----------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException
	{
		Reply r;
		try {
			Map<String, Object> p = params(ex);
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			Matcher m = TOKEN.matcher(auth == null ? "" : auth);
			String token = m.find() ? dec(m.group(1)) : null;
			synchronized (this) {
				r = route(ex.getRequestURI().getPath(), p, token);
			}
		} catch (Fail f) {
			String error = "{\"errors\":[{\"code\":" + f.code + ",\"message\":" + JSONObject.quote(f.getMessage()) + "}]}";
			r = new Reply(f.status, "application/json;charset=utf-8", error.getBytes(UTF_8), null);
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8), null);
		}
		if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
		ex.getResponseHeaders().set("Content-Type", r.type());
		// Replies carry no x-rate-limit headers, which Twitter's REST answers do carry.
		ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	private Reply route(String path, Map<String, Object> p, String token) throws Exception
	{
		Matcher m;
		if (path.startsWith("/profile_images/")) return new Reply(200, "image/png", PLACEHOLDER, null);
		if ((m = MEDIA.matcher(path)).matches()) {
			Media media = medias.get(Long.parseLong(m.group(1)));
			if (media == null) throw new Fail(404, 34, "Sorry, that page does not exist.");
			return new Reply(200, media.type(), media.data(), null);
		}
		switch (path) {
			case "/oauth/request_token": {
				String key = id();
				Request req = new Request(id(), str(p, "oauth_callback"));
				requests.put(key, req);
				return text("text/html", "oauth_token=" + key + "&oauth_token_secret=" + req.secret + "&oauth_callback_confirmed=true");
			}
			case "/oauth/authorize": {
				String key = str(p, "oauth_token");
				Request req = requests.get(key);
				String name = str(p, "screen_name");
				if (req == null) throw new Fail(401, 89, "Invalid or expired token.");
				if (name == null || name.isEmpty()) {
					return text("text/html", "<form action=\"/oauth/authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\""
							+ key + "\">Screen name <input name=\"screen_name\"> <input type=\"submit\" value=\"Sign in\"></form>");
				}
				req.user = account(name);
				req.verifier = id();
				if (req.callback == null || req.callback.equals("oob")) return text("text/plain", req.verifier);
				String to = req.callback + (req.callback.contains("?") ? "&" : "?") + "oauth_token=" + enc(key) + "&oauth_verifier=" + req.verifier;
				return new Reply(302, "text/plain", new byte[0], to);
			}
			case "/oauth/access_token": {
				Request req = requests.get(token);
				if (req == null || req.verifier == null || !req.verifier.equals(str(p, "oauth_verifier"))) {
					throw new Fail(401, 89, "Invalid or expired token.");
				}
				requests.remove(token);
				String[] a = access(req.user);
				return text("text/plain", "oauth_token=" + a[0] + "&oauth_token_secret=" + a[1] + "&user_id=" + req.user.id
						+ "&screen_name=" + enc(req.user.screen));
			}
			default:
				break;
		}
		User me = token == null ? null : byToken.get(token);
		if (me == null) throw new Fail(401, 89, "Invalid or expired token.");
		if ((m = STATUS.matcher(path)).matches()) return json(status(m.group(1), tweet(Long.parseLong(m.group(2))), p, me));
		switch (path) {
			case "/statuses/home_timeline.json":
				return json(page(t -> t.user == me || follows(me, t.user), p, me, 20, 200));
			case "/statuses/mentions_timeline.json":
				return json(page(t -> t.rt == null && mentioned(t.text).contains(me), p, me, 20, 200));
			case "/statuses/retweets_of_me.json":
				return json(page(t -> t.rt == null && t.user == me && retweets(t).size() > 0, p, me, 20, 100));
			case "/statuses/user_timeline.json": {
				User u = p.containsKey("screen_name") ? named(str(p, "screen_name")) : me;
				return json(page(t -> t.user == u, p, me, 20, 200));
			}
			case "/favorites/list.json": {
				User u = p.containsKey("screen_name") ? named(str(p, "screen_name")) : me;
				return json(page(t -> t.favs.contains(u.id), p, me, 20, 200));
			}
			case "/search/tweets.json":
				return json(search(p, me));
			case "/statuses/update.json":
			case "/statuses/update_with_media.json":
				return json(update(p, me));
			case "/favorites/create.json":
			case "/favorites/destroy.json": {
				Tweet t = tweet(num(p, "id", -1));
				Tweet o = t.rt == null ? t : t.rt;
				if (path.contains("create") && !o.favs.add(me.id)) throw new Fail(403, 139, "You have already favorited this status.");
				if (path.contains("destroy") && !o.favs.remove(me.id)) throw new Fail(404, 144, "No status found with that ID.");
				return json(status(t, me));
			}
			case "/users/show.json":
				return json(user(named(str(p, "screen_name"))));
			case "/users/search.json":
				return json(users(p));
			case "/friendships/show.json":
				return json(relationship(named(str(p, "source_screen_name")), named(str(p, "target_screen_name"))));
			case "/friendships/create.json": {
				User u = named(str(p, "screen_name"));
				if (u == me) throw new Fail(403, 158, "You can't follow yourself.");
				if (!follows(me, u)) follows.add(new long[] {me.id, u.id});
				return json(user(u));
			}
			case "/friendships/destroy.json": {
				User u = named(str(p, "screen_name"));
				follows.removeIf(f -> f[0] == me.id && f[1] == u.id);
				return json(user(u));
			}
			case "/friends/list.json":
			case "/followers/list.json":
				return json(cursored(path.startsWith("/friends/"), p, me));
			case "/trends/available.json": {
				JSONArray rtn = new JSONArray();
				for (Object[] o : PLACES) rtn.put(place(o));
				return json(rtn);
			}
			case "/trends/place.json":
				return json(trends(num(p, "id", -1)));
			default:
				throw new Fail(404, 34, "Sorry, that page does not exist.");
		}
	}

	//----------------------------------------------------------------- statuses

	private Object status(String what, Tweet t, Map<String, Object> p, User me) throws Exception
	{
		Tweet o = t.rt == null ? t : t.rt;
		switch (what) {
			case "destroy": {
				if (t.user != me) throw new Fail(403, 183, "You may not delete another user's status.");
				JSONObject rtn = status(t, me);
				tweets.remove(t.id);
				tweets.values().removeIf(x -> x.rt == t);
				return rtn;
			}
			case "retweet": {
				if (mine(o, me) != null) throw new Fail(403, 327, "You have already retweeted this Tweet.");
				Tweet rtn = new Tweet(++seq, me, "RT @" + o.user.screen + ": " + o.text, o, o.media);
				tweets.put(rtn.id, rtn);
				return status(rtn, me);
			}
			case "retweets":
				return page(x -> x.rt == o, p, me, 100, 100);
			default:
				return status(t, me);
		}
	}

	private JSONObject update(Map<String, Object> p, User me) throws Exception
	{
		// No length check and no duplicate check are made: Twitter rejects an over-long status and
		// one repeating the author's latest text (code 187), while here both are stored.
		String text = str(p, "status") == null ? "" : str(p, "status");
		Media media = null;
		if (p.get("media[]") instanceof byte[] data) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) throw new Fail(400, 324, "Invalid media.");
			// the type comes from the bytes: the plug-in's file names often have no extension
			String type = data[0] == (byte) 0x89 ? "image/png" : data[0] == 'G' ? "image/gif" : "image/jpeg";
			media = new Media(++seq, data, type, image.getWidth(), image.getHeight());
			medias.put(media.id(), media);
			text = (text.isEmpty() ? "" : text + " ") + base + "media/" + media.id();
		}
		Tweet rtn = new Tweet(++seq, me, text, null, media);
		Tweet to = tweets.get(num(p, "in_reply_to_status_id", -1));
		if (to != null) {
			rtn.replyId = to.id;
			rtn.replyUserId = to.user.id;
			rtn.replyScreen = to.user.screen;
		}
		tweets.put(rtn.id, rtn);
		return status(rtn, me);
	}

	private JSONObject search(Map<String, Object> p, User me) throws Exception
	{
		String q = str(p, "q") == null ? "" : str(p, "q");
		// Only plain words are matched, each as a lower-case substring of the text, and retweets
		// are left out; Twitter's search also understands operators such as from:, OR and quoted
		// phrases, which here are just more text to find.
		String[] terms = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
		JSONArray list = page(t -> t.rt == null && contains(t.text.toLowerCase(Locale.ROOT), terms), p, me, 15, 100);
		long max = list.length() == 0 ? 0 : list.getJSONObject(0).getLong("id");
		JSONObject meta = new JSONObject().put("completed_in", 0.001).put("max_id", max).put("max_id_str", String.valueOf(max))
				.put("since_id", num(p, "since_id", 0)).put("since_id_str", String.valueOf(num(p, "since_id", 0)))
				.put("query", enc(q)).put("refresh_url", "?since_id=" + max + "&q=" + enc(q)).put("count", list.length());
		return new JSONObject().put("statuses", list).put("search_metadata", meta);
	}

	private static boolean contains(String text, String[] terms)
	{
		for (String term : terms) {
			if (!text.contains(term)) return false;
		}
		return true;
	}

	/** Statuses that pass, newest first, within since_id (exclusive) and max_id (inclusive). */
	private JSONArray page(Predicate<Tweet> which, Map<String, Object> p, User me, int count, int max) throws Exception
	{
		long since = num(p, "since_id", 0), until = num(p, "max_id", Long.MAX_VALUE);
		long size = Math.min(max, num(p, "count", count));
		JSONArray rtn = new JSONArray();
		for (Tweet t : tweets.descendingMap().values()) {
			if (rtn.length() >= size) break;
			if (t.id > since && t.id <= until && which.test(t)) rtn.put(status(t, me));
		}
		return rtn;
	}

	/** A status as the user me sees it. */
	private JSONObject status(Tweet t, User me) throws Exception
	{
		Tweet o = t.rt == null ? t : t.rt;
		Tweet mine = mine(o, me);
		JSONObject entities = entities(t.text, t.media);
		JSONObject rtn = new JSONObject()
				.put("id", t.id).put("id_str", String.valueOf(t.id))
				.put("created_at", date(t.created)).put("text", escape(t.text))
				.put("source", "web").put("truncated", false)
				.put("in_reply_to_status_id", t.replyId > 0 ? t.replyId : JSONObject.NULL)
				.put("in_reply_to_user_id", t.replyId > 0 ? t.replyUserId : JSONObject.NULL)
				.put("in_reply_to_screen_name", t.replyId > 0 ? t.replyScreen : JSONObject.NULL)
				.put("user", user(t.user))
				.put("entities", entities)
				.put("retweet_count", retweets(o).size()).put("favorite_count", o.favs.size())
				.put("favorited", o.favs.contains(me.id)).put("retweeted", mine != null)
				.put("lang", "und");
		if (t.media != null) rtn.put("extended_entities", new JSONObject().put("media", entities.getJSONArray("media")));
		if (t.rt != null) rtn.put("retweeted_status", status(t.rt, me));
		if (mine != null) rtn.put("current_user_retweet", new JSONObject().put("id", mine.id).put("id_str", String.valueOf(mine.id)));
		return rtn;
	}

	private Tweet tweet(long id)
	{
		Tweet rtn = tweets.get(id);
		if (rtn == null) throw new Fail(404, 144, "No status found with that ID.");
		return rtn;
	}

	private List<Tweet> retweets(Tweet o)
	{
		List<Tweet> rtn = new ArrayList<>();
		for (Tweet t : tweets.values()) {
			if (t.rt == o) rtn.add(t);
		}
		return rtn;
	}

	private Tweet mine(Tweet o, User me)
	{
		for (Tweet t : retweets(o)) {
			if (t.user == me) return t;
		}
		return null;
	}

	private List<User> mentioned(String text)
	{
		List<User> rtn = new ArrayList<>();
		for (String name : EXTRACTOR.extractMentionedScreennames(text)) {
			User u = byName.get(name.toLowerCase(Locale.ROOT));
			if (u != null) rtn.add(u);
		}
		return rtn;
	}

	/**
	 * Entities of a raw text. Indices count code points of the HTML-escaped text, as twitter4j
	 * expects (it unescapes the text and slides the indices).
	 */
	private JSONObject entities(String raw, Media media) throws Exception
	{
		int[] at = new int[raw.length() + 1];
		for (int i = 0, c = 0; i <= raw.length(); i++) {
			at[i] = c;
			if (i < raw.length() && !Character.isLowSurrogate(raw.charAt(i))) c += escape(raw.substring(i, i + 1)).length();
		}
		String link = media == null ? null : base + "media/" + media.id();
		int from = link == null ? -1 : raw.lastIndexOf(link);
		JSONArray tags = new JSONArray(), mentions = new JSONArray(), urls = new JSONArray(), photos = new JSONArray();
		for (Extractor.Entity e : EXTRACTOR.extractEntitiesWithIndices(raw)) {
			JSONArray indices = new JSONArray().put(at[e.getStart()]).put(at[e.getEnd()]);
			String value = e.getValue();
			if (e.getType() == Extractor.Entity.Type.HASHTAG) {
				tags.put(new JSONObject().put("text", value).put("indices", indices));
			} else if (e.getType() == Extractor.Entity.Type.MENTION && byName.containsKey(value.toLowerCase(Locale.ROOT))) {
				User u = byName.get(value.toLowerCase(Locale.ROOT));
				mentions.put(new JSONObject().put("screen_name", u.screen).put("name", u.screen).put("id", u.id)
						.put("id_str", String.valueOf(u.id)).put("indices", indices));
			} else if (e.getType() == Extractor.Entity.Type.URL && (from < 0 || e.getEnd() <= from)) {
				// The link is given back as typed, with no t.co wrapping; Twitter replaces each
				// link in the text with a t.co address and puts that in url.
				String full = value.matches("(?i)https?://.*") ? value : "http://" + value;
				urls.put(new JSONObject().put("url", value).put("expanded_url", full)
						.put("display_url", full.replaceFirst("(?i)^https?://", "")).put("indices", indices));
			}
		}
		if (from >= 0) {
			String file = link + "." + media.type().substring("image/".length()).replace("jpeg", "jpg");
			JSONObject sizes = new JSONObject().put("thumb", new JSONObject().put("w", 150).put("h", 150).put("resize", "crop"))
					.put("small", size(media, 680)).put("medium", size(media, 1200)).put("large", size(media, 2048));
			photos.put(new JSONObject().put("id", media.id()).put("id_str", String.valueOf(media.id()))
					.put("indices", new JSONArray().put(at[from]).put(at[raw.length()]))
					.put("url", link).put("display_url", link.substring("http://".length())).put("expanded_url", file)
					.put("media_url", file).put("media_url_https", file).put("type", "photo").put("sizes", sizes));
		}
		return new JSONObject().put("hashtags", tags).put("symbols", new JSONArray()).put("user_mentions", mentions)
				.put("urls", urls).put("media", photos);
	}

	private static JSONObject size(Media media, int max) throws Exception
	{
		double scale = Math.min(1.0, (double) max / Math.max(media.w(), media.h()));
		return new JSONObject().put("w", (int) Math.round(media.w() * scale)).put("h", (int) Math.round(media.h() * scale)).put("resize", "fit");
	}

	//----------------------------------------------------------------- users

	private User account(String name)
	{
		User rtn = byName.get(name.toLowerCase(Locale.ROOT));
		if (rtn == null) {
			rtn = new User(++seq, name);
			byName.put(name.toLowerCase(Locale.ROOT), rtn);
		}
		return rtn;
	}

	private String[] access(User u)
	{
		if (u.token == null) {
			u.token = u.id + "-" + id();
			u.secret = id();
			byToken.put(u.token, u);
		}
		return new String[] {u.token, u.secret};
	}

	private User named(String name)
	{
		User rtn = name == null ? null : byName.get(name.replaceFirst("^@", "").toLowerCase(Locale.ROOT));
		if (rtn == null) throw new Fail(404, 50, "User not found.");
		return rtn;
	}

	private boolean follows(User a, User b)
	{
		for (long[] f : follows) {
			if (f[0] == a.id && f[1] == b.id) return true;
		}
		return false;
	}

	private JSONObject user(User u) throws Exception
	{
		int friends = 0, followers = 0, favourites = 0, statuses = 0;
		for (long[] f : follows) {
			if (f[0] == u.id) friends++;
			if (f[1] == u.id) followers++;
		}
		for (Tweet t : tweets.values()) {
			if (t.favs.contains(u.id)) favourites++;
			if (t.user == u) statuses++;
		}
		String image = base + "profile_images/" + u.id + "/image_normal.png";
		return new JSONObject().put("id", u.id).put("id_str", String.valueOf(u.id))
				.put("name", u.screen).put("screen_name", u.screen).put("location", "")
				.put("description", "").put("url", JSONObject.NULL)
				.put("entities", new JSONObject().put("description", new JSONObject().put("urls", new JSONArray())))
				.put("protected", false).put("verified", false)
				.put("followers_count", followers).put("friends_count", friends)
				.put("favourites_count", favourites).put("statuses_count", statuses)
				.put("created_at", date(u.created))
				.put("profile_image_url", image).put("profile_image_url_https", image)
				.put("default_profile_image", true);
	}

	private JSONObject relationship(User a, User b) throws Exception
	{
		JSONObject source = new JSONObject().put("id", a.id).put("id_str", String.valueOf(a.id)).put("screen_name", a.screen)
				.put("following", follows(a, b)).put("followed_by", follows(b, a)).put("blocking", false).put("muting", false);
		JSONObject target = new JSONObject().put("id", b.id).put("id_str", String.valueOf(b.id)).put("screen_name", b.screen)
				.put("following", follows(b, a)).put("followed_by", follows(a, b));
		return new JSONObject().put("relationship", new JSONObject().put("source", source).put("target", target));
	}

	/** friends/list or followers/list, latest follow first; cursor -1 is the first page, next_cursor 0 the end. */
	private JSONObject cursored(boolean friends, Map<String, Object> p, User me) throws Exception
	{
		User u = p.containsKey("screen_name") ? named(str(p, "screen_name")) : me;
		List<User> all = new ArrayList<>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			long[] f = follows.get(i);
			if (f[friends ? 0 : 1] == u.id) all.add(byId(f[friends ? 1 : 0]));
		}
		long cursor = num(p, "cursor", -1);
		// Cursors here are plain list offsets and count has no upper bound; Twitter's cursors are
		// opaque numbers, and it caps friends/list and followers/list at 200 users per page.
		int count = (int) num(p, "count", 20);
		int from = cursor > 0 ? (int) cursor : cursor < -1 ? Math.max(0, (int) -cursor - count) : 0;
		int to = Math.min(all.size(), cursor < -1 ? (int) -cursor : from + count);
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) list.put(user(all.get(i)));
		long next = to < all.size() ? to : 0, prev = from > 0 ? -from : 0;
		return new JSONObject().put("users", list).put("next_cursor", next).put("next_cursor_str", String.valueOf(next))
				.put("previous_cursor", prev).put("previous_cursor_str", String.valueOf(prev));
	}

	private User byId(long id)
	{
		for (User u : byName.values()) {
			if (u.id == id) return u;
		}
		return null;
	}

	private JSONArray users(Map<String, Object> p) throws Exception
	{
		String q = String.valueOf(str(p, "q")).replaceFirst("^@", "").toLowerCase(Locale.ROOT);
		long per = num(p, "per_page", num(p, "count", 20)), skip = (num(p, "page", 1) - 1) * per;
		JSONArray rtn = new JSONArray();
		for (User u : byName.values()) {
			if (rtn.length() < per && u.screen.toLowerCase(Locale.ROOT).contains(q) && skip-- <= 0) rtn.put(user(u));
		}
		return rtn;
	}

	//----------------------------------------------------------------- trends

	private static JSONObject place(Object[] o) throws Exception
	{
		int code = (Integer) o[4];
		String type = code == 19 ? "Supername" : code == 12 ? "Country" : "Town";
		return new JSONObject().put("name", o[1]).put("woeid", o[0]).put("countryCode", o[2] == null ? JSONObject.NULL : o[2])
				.put("country", o[3]).put("parentid", o[5]).put("placeType", new JSONObject().put("code", code).put("name", type));
	}

	/** Hashtags of all current statuses, most used first (then most recent), each counted once per status. */
	private JSONArray trends(long woeid) throws Exception
	{
		Object[] place = null;
		for (Object[] o : PLACES) {
			if (((Integer) o[0]) == woeid) place = o;
		}
		if (place == null) throw new Fail(404, 34, "Sorry, that page does not exist.");
		Map<String, long[]> counts = new HashMap<>(); // lower-case tag -> {count, latest status id}
		Map<String, String> names = new HashMap<>();
		for (Tweet t : tweets.values()) {
			Set<String> seen = new HashSet<>();
			for (String tag : EXTRACTOR.extractHashtags(t.text)) {
				String key = tag.toLowerCase(Locale.ROOT);
				if (!seen.add(key)) continue;
				long[] c = counts.computeIfAbsent(key, k -> new long[2]);
				c[0]++;
				c[1] = t.id;
				names.put(key, tag);
			}
		}
		List<String> keys = new ArrayList<>(counts.keySet());
		keys.sort((a, b) -> counts.get(a)[0] != counts.get(b)[0] ? Long.compare(counts.get(b)[0], counts.get(a)[0])
				: Long.compare(counts.get(b)[1], counts.get(a)[1]));
		JSONArray list = new JSONArray();
		for (String key : keys.subList(0, Math.min(50, keys.size()))) {
			String name = "#" + names.get(key);
			list.put(new JSONObject().put("name", name).put("query", enc(name)).put("url", base + "search?q=" + enc(name))
					.put("tweet_volume", counts.get(key)[0]));
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String now = f.format(new Date());
		return new JSONArray().put(new JSONObject().put("trends", list).put("as_of", now).put("created_at", now)
				.put("locations", new JSONArray().put(new JSONObject().put("name", place[1]).put("woeid", place[0]))));
	}

	//----------------------------------------------------------------- helpers

	private static Map<String, Object> params(HttpExchange ex) throws IOException
	{
		Map<String, Object> rtn = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), rtn);
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!b.find()) {
			form(new String(body, UTF_8), rtn);
			return rtn;
		}
		// multipart/form-data: bytes kept 1:1 as ISO-8859-1 chars while splitting
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (part.startsWith("--") || head < 0 || !name.find() || name.start() > head) continue;
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
			rtn.put(name.group(1), part.substring(0, head).contains("filename=") ? data : new String(data, UTF_8));
		}
		return rtn;
	}

	private static void form(String s, Map<String, Object> p)
	{
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
		}
	}

	private static String str(Map<String, Object> p, String key)
	{
		return p.get(key) instanceof String s ? s : null;
	}

	private static long num(Map<String, Object> p, String key, long def)
	{
		String s = str(p, key);
		return (s == null || s.isEmpty()) ? def : Long.parseLong(s);
	}

	private static Reply json(Object o)
	{
		return new Reply(200, "application/json;charset=utf-8", o.toString().getBytes(UTF_8), null);
	}

	private static Reply text(String type, String s)
	{
		return new Reply(200, type + ";charset=utf-8", s.getBytes(UTF_8), null);
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String date(long time)
	{
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	private static String id()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(s, UTF_8);
	}

	private static String dec(String s)
	{
		return URLDecoder.decode(s, UTF_8);
	}

	/** A plain square PNG of one colour. */
	private static byte[] placeholder(int size, int rgb)
	{
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < size * size; i++) image.setRGB(i % size, i / size, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
