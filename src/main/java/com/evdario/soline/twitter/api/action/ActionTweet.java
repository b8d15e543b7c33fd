/*
 * Posts a new tweet with optional attached media and an optional reply target; getUri stores the
 * parameters and action turns them into a StatusUpdate.
 */
package com.evdario.soline.twitter.api.action;

import android.content.Context;
import android.net.Uri;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.packet.PacketUri;

import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;

public class ActionTweet extends Action {

	public static final String RESOURCE = "action/tweet";

	private static final class PARAM {
		public static final String TEXT = "text";
		public static final String MEDIA = "media";
		public static final String ID = "id";
	}

	/**
	 * Sentinels for an absent media uri and reply id; optString and optLong fall back to them when
	 * the parameter is missing.
	 */
	public static final String NOMEDIA = null;
	public static final long NOID = -1L;

	public static final String getUri(String author, String text, String media,
			long id) throws Exception {
		PacketUri data = new PacketUri();
		data.setResource(RESOURCE);
		data.setAuthor(author);
		data.put(PARAM.TEXT, text);
		data.put(PARAM.MEDIA, media);
		data.put(PARAM.ID, id);
		return TextUri.build("com.evdario.soline.twitter.Server", data);
	}

	@Override
	public PacketEntry action(Context context, Twitter api, PacketUri packetUri)
			throws Exception {
		InputStream is = null;
		try {
			// 投稿
			String text = packetUri.getString(PARAM.TEXT);
			String media = packetUri.optString(PARAM.MEDIA, NOMEDIA);
			long id = packetUri.optLong(PARAM.ID, NOID);

			StatusUpdate data = new StatusUpdate(text);
			// Compares references, which here is a null check since NOMEDIA is null.
			if (media != NOMEDIA) {
				// media is parsed as a URI and opened through the ContentResolver; its last path
				// segment becomes the upload's file name.
				Uri mediaUri = Uri.parse(media);
				String mediaName = mediaUri.getLastPathSegment();
				is = context.getContentResolver().openInputStream(mediaUri);
				data.setMedia(mediaName, is);
			}
			if (id != NOID) {
				data.setInReplyToStatusId(id);
			}
			api.updateStatus(data);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return new PacketEntry();
	}
}
