/*
 * Builds the list row for one trending topic from a twitter4j Trend. The trend name has three
 * roles: the query parameter of the item URI, the search opened through LineSearch1, and the
 * visible keyword. The keyword in html12 and the icon in html13 both link to that search. Sequence
 * and time stay 0.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlTrends;
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.packet.PacketUri;

public class EntryTrends2 {

	private final static String RESOURCE = "entry/trends-2";

	private static final class PARAM {
		public final static String QUERY = "query";
	}

	public final static String getUri(String author, String query) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.QUERY, query);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(Context context, String author, twitter4j.Trend data) throws Exception {
		String		query = data.getName();
		
		String uri = getUri(author, query);
		// The same search URI is passed to both the keyword and the icon, so both open the same
		// search.
		String search = LineSearch1.getOpenUri(author, query);
		PacketImageList images = new PacketImageList();
		HtmlBuilder html12 = new HtmlBuilder();
		HtmlTrends.buildKeyword(search, query, html12);
		HtmlBuilder html13 = new HtmlBuilder();
		HtmlTrends.buildIcon(search, html13, images);
		PacketEntryItem rtn = new PacketEntryItem();
		rtn.setSequence(0L);
		rtn.setUri(uri);
		rtn.setFlag(0);
		rtn.setTime(0L);
		rtn.setText12(html12.toString());
		rtn.setText13(html13.toString());
		rtn.setImages(images);
		return (rtn);
	}
}
