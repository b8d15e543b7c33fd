/*
 * Builds one row of a user list from a twitter4j User. The picture, name and description all link
 * to the profile opened through LineProfile. A URL line is added only when the user has one. The
 * sequence comes from the caller's cursor argument rather than from the user, and the time is the
 * account creation date.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlEntity;
import com.evdario.soline.twitter.api.html.HtmlUsers;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.packet.PacketUri;

public class EntryUsers1 {

	private final static String RESOURCE = "entry/users-1";

	private static final class PARAM {
		public final static String USER = "user";
	}

	public final static String getUri(String author, String user) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.USER, user);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(Context context, String author, twitter4j.User user, long cursor) throws Exception {
		long date = user.getCreatedAt().getTime();
		boolean hasdesc = !TextUtils.isEmpty(user.getDescription());
		boolean hasurl = !TextUtils.isEmpty(user.getURL());
		// One profile link is built here and passed to the picture, name and description, so all
		// three open the same profile.
		String open_uri = LineProfile.getOpenUri(author, user.getScreenName());

		String uri = EntryUsers1.getUri(author, user.getScreenName());
		PacketImageList images = new PacketImageList();
		HtmlBuilder html11 = new HtmlBuilder();
		HtmlUsers.buildImage(author, user, open_uri, html11, images);
		HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV(null);
		HtmlUsers.buildName(author, user, open_uri, html12);
		html12.DIV();
		HtmlBuilder html22 = new HtmlBuilder();
		html22.DIV(null);
		// When both the description and the URL are empty, html22 holds only the opening and
		// closing DIV calls.
		if (hasdesc) {
			html22.A(open_uri, false, false);
			HtmlEntity.build(author, user, html22);
			html22.A();
			html22.BR();
		}
		if (hasurl) {
			HtmlUsers.buildUrl(user, html22);
			html22.BR();
		}
		html22.DIV();
		PacketEntryItem rtn = new PacketEntryItem();
		rtn.setSequence(cursor);
		rtn.setUri(uri);
		rtn.setFlag(0);
		rtn.setTime(date);
		rtn.setText11(html11.toString());
		rtn.setText12(html12.toString());
		rtn.setText22(html22.toString());
		rtn.setImages(images);
		return (rtn);
	}
}
