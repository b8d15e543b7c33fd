/*
 * Serves a Twitter backend through the IServerTwitter binder stub. Most remote calls parse the uri
 * JSON into a PacketUri, get the author's access token from Authors and a Twitter client from
 * API.get, pick a Line or Action by the packet's resource, and return that handler's packet as a
 * string. Failures never reach the caller as exceptions: each method returns -1, null or false and
 * stores a message in _error, which getError reads back. Every method calls clearError first, so
 * getError reports only the most recent call.
 */
package com.evdario.soline.twitter.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.evdario.soline.common.aidl.IServerTwitter;
import com.evdario.soline.common.packet.PacketDrawable;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.utility.UtilityDownload;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.action.Action;
import com.evdario.soline.twitter.api.line.Line;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class Operate extends IServerTwitter.Stub {

	/**
	 * Used for string and drawable resources and the connectivity service, and passed on to every
	 * Line and Action call.
	 */
	private final Context _context;

	/**
	 * Message of the first error seen since the last clearError; stays null when a call records
	 * nothing.
	 */
	private String _error;

	public Operate(Context context) {
		_context = context;
	}

	/**
	 * Returns 2 when the uri's author already has stored credentials, 1 when it has none, and -1
	 * when there is no active network or the uri cannot be parsed.
	 */
	@Override
	public int connect(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();

			// チェック
			if (getNetworkInfo(_context) == null) {
				setError(_context.getString(R.string.server_err_1));
				// The message is already stored, so when the generic catch calls setError with
				// this exception's null message, the first-error rule keeps the server_err_1 text.
				throw new RuntimeException();
			}

			// 解析
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();

			// 確認
			if (!Authors.exist(author)) {
				// Has its own catch clause, which must stay ahead of the Exception clause; it
				// turns into result 1 without recording an error.
				throw new AuthException();
			}

			// 接続済み
			rtn = 2;
		} catch (AuthException e) {
			// 未認証
			rtn = 1;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * A null uri removes every stored author through the no-argument Authors.remove; otherwise
	 * only the uri's author is removed. Returns 0 on success and -1 on failure.
	 */
	@Override
	public int disconnect(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();

			if (uri != null) {
				// リソースの切断

				// 解析
				PacketUri data = TextUri.getJson(uri, PacketUri.class);
				String author = data.getAuthor();

				// 切断
				Authors.remove(author);
			} else {
				// サーバーの切断
				Authors.remove();
			}

			rtn = 0;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * Like connect but without the network check, and an unknown author yields 0 instead of 1; 2
	 * means known and -1 a parse failure.
	 */
	@Override
	public int getState(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();

			// 解析
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();

			// 確認
			if (!Authors.exist(author)) {
				throw new App.SkipException();
			}

			// 接続済み
			rtn = 2;
		} catch (App.SkipException e) {
			// 未認証
			rtn = 0;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * Pattern shared by the read calls below: the author selects the token, the resource selects
	 * the Line, and the Line's packet is serialized with toString. Any failure yields null with
	 * its message in _error.
	 */
	@Override
	public String getLine(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketLine data = func.getLine(_context, api, packetUri);
			rtn = data.toString();
		} catch (TwitterException e) {
			// Resolves to the TwitterException overload, which prefers the error text from
			// Twitter's response.
			setError(e);
			// Three arguments select the static helper, not the remote disconnect(String); it may
			// drop the author's credentials after a 401.
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntry(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketEntry data = func.getEntry(_context, api, packetUri);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * sequence is forwarded unchanged to the Line, which alone interprets it; getEntryNext and
	 * getEntryPrev differ only in the Line method they call.
	 */
	@Override
	public String getEntryLast(String uri, long sequence)
			throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketEntry data = func.getEntryLast(_context, api, packetUri,
					sequence);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntryNext(String uri, long sequence)
			throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketEntry data = func.getEntryNext(_context, api, packetUri,
					sequence);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntryPrev(String uri, long sequence)
			throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketEntry data = func.getEntryPrev(_context, api, packetUri,
					sequence);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getWatch(String uri, long sequence, long time) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Line func = Lines.get(resource);

			PacketWatch data = func.getWatch(_context, api, packetUri,
					sequence, time);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * Same flow, but the resource is looked up through Actions instead of Lines, and the Action's
	 * entry is returned.
	 */
	@Override
	public String action(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();
			String author = packetUri.getAuthor();

			AccessToken access = Authors.getAccessToken(author);
			Twitter api = API.get(access);

			Action func = Actions.get(resource);

			PacketEntry data = func.action(_context, api, packetUri);
			rtn = data.toString();
		} catch (TwitterException e) {
			setError(e);
			disconnect(_context, uri, e);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	/**
	 * Hands uri and dest straight to UtilityDownload without parsing the uri or using credentials;
	 * true only when it returns without throwing.
	 */
	@Override
	public boolean download(String uri, String dest) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();

			UtilityDownload.download(_context, uri, dest);

			rtn = true;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean clear() throws RemoteException {
		boolean rtn = false;
		try {
			clearError();

			rtn = true;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getString(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// Only kind 0 is mapped; any other kind returns null without recording an error.
			if (kind == 0) {
				rtn = _context.getString(R.string.server_name);
			}
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getDrawable(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			int id = 0;
			if (kind == 0) {
				id = R.drawable.ic_launcher;
			} else if (kind == 1) {
				id = R.drawable.icon_server;
			}

			// id stays 0 for kinds other than 0 and 1, which then return null with no error
			// recorded.
			if (id != 0) {
				rtn = PacketDrawable.build("com.evdario.soline.twitter", id).toString();
			}
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getDrawableUri(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String resource = packetUri.getResource();

			Line func = Lines.get(resource);

			// The Line chooses the icon from the packet alone, with no token or network; 0 means
			// none and gives null.
			int id = func.getDrawableId(_context, packetUri);

			if (id != 0) {
				rtn = PacketDrawable.build("com.evdario.soline.twitter", id).toString();
			}
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getError() throws RemoteException {
		return _error;
	}

	private void clearError() {
		_error = null;
	}

	/**
	 * A null text leaves _error null, so a later message in the same call can still be stored.
	 */
	private void setError(String text) {
		// 最初のエラーのみ保存する
		if (_error == null) {
			_error = text;
		}
	}

	/**
	 * Any exception while reading the message is ignored so that error reporting cannot itself
	 * fail the remote call.
	 */
	private void setError(Throwable tr) {
		try {
			setError(tr.getMessage());
		} catch (Exception e) {
		}
	}

	private void setError(TwitterException te) {
		try {
			if (te.isErrorMessageAvailable()) {
				setError(te.getErrorMessage());
			} else {
				setError(te.getMessage());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null means no active network; connect and the static disconnect helper both treat that as
	 * offline.
	 */
	private static final NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Removes the author's credentials only when a network is active and Twitter answered 401, so
	 * an offline failure or any other status keeps the account. SkipException serves as an early
	 * exit and every exception is swallowed, so the caller's message stays the one reported; being
	 * static, it never touches _error.
	 */
	private static final void disconnect(Context context, String uri,
			TwitterException te) {
		try {
			// ネットワークがない場合は白紙を返さない
			if (getNetworkInfo(context) == null) {
				throw new App.SkipException();
			}

			// エラーコード401だけ白紙を返す
			if (te.getStatusCode() != 401) {
				throw new App.SkipException();
			}

			// 解析
			PacketUri packetUri = TextUri.getJson(uri, PacketUri.class);
			String author = packetUri.getAuthor();

			// 切断
			Authors.remove(author);
		} catch (App.SkipException e) {
			// NOP
		} catch (Exception e) {
			// NOP
		}
	}

	/**
	 * Thrown by connect for an author without stored credentials and turned into result 1.
	 */
	public static final class AuthException extends RuntimeException {
	}
}
