/*
 * Builds one menu row as a PacketEntryItem: an optional leading icon, a text label and a trailing
 * ICON.MORE icon. Each part is rendered into its own HtmlBuilder, all three point at the same
 * link, and one shared PacketImageList collects their images. getUri uses only the fixed resource
 * and the author, so every menu row of one author gets the same URI.
 */
package com.evdario.soline.twitter.api.entry;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlMenu;
import com.evdario.soline.twitter.packet.PacketUri;

public class EntryMenu {

	private final static String RESOURCE = "entry/menu";

	public static final class ICON {
		public final static String SEARCH = "android.resource://com.evdario.soline.twitter/raw/icon_search_off";
		public final static String TREND = "android.resource://com.evdario.soline.twitter/raw/icon_trend_off";
		public final static String MORE = "android.resource://com.evdario.soline.twitter/raw/icon_more";
	}

	public final static String getUri(String author) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(String author, String link, String icon, String text) throws Exception {
		String uri = getUri(author);
		PacketImageList images = new PacketImageList();
		HtmlBuilder html11 = new HtmlBuilder();
		// A null icon leaves html11 with nothing built into it; the text and the trailing icon are
		// still produced.
		if (icon != null) {
			HtmlMenu.buildIcon1(link, icon, html11, images);
		}
		HtmlBuilder html12 = new HtmlBuilder();
		HtmlMenu.buildText(link, text, html12);
		HtmlBuilder html13 = new HtmlBuilder();
		HtmlMenu.buildIcon2(link, ICON.MORE, html13, images);
		PacketEntryItem rtn = new PacketEntryItem();
		rtn.setSequence(0L);
		rtn.setUri(uri);
		rtn.setFlag(0);
		rtn.setTime(0L);
		rtn.setText11(html11.toString());
		rtn.setText12(html12.toString());
		rtn.setText13(html13.toString());
		rtn.setImages(images);
		return (rtn);
	}
}
