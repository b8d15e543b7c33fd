/*
 * Appends pieces of a trends view to an HtmlBuilder: a BIG linked location, a BIG linked keyword,
 * a grey cities link, and a 30x40 "more" icon in SUB whose URI is also added to the image list.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.twitter.R;

public class HtmlTrends {
	
	public static final void buildLocation(String uri, String text, HtmlBuilder html) throws Exception {
		html.BIG(true);
		html.A(uri, false, false);
		html.TEXT(" ");
		html.TEXT(text);
		html.A();
		html.BIG(false);
	}
	
	public static final void buildKeyword(String uri, String text, HtmlBuilder html) throws Exception {
		html.BIG(true);
		// This matches buildLocation except that A receives null instead of false as its last
		// argument.
		html.A(uri, false, null);
		html.TEXT(" ");
		html.TEXT(text);
		html.A();
		html.BIG(false);
	}
	
	public static final void buildCities(Context context, String uri, HtmlBuilder html) throws Exception {
		html.FONT("grey", null);
		// Two spaces and the minus string set the cities link apart from the text before it.
		html.TEXT("  ");
		html.TEXT(context.getString(R.string.minus));
		html.TEXT(" ");
		html.A(uri, true, false);
		html.TEXT(context.getString(R.string.html_trends_cities));
		html.A();
		html.FONT();
	}
	
	public static final void buildIcon(String uri, HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_more";
		html.SUB(true);
		html.A(uri);
		html.IMG(image, 30, 40);
		html.A();
		html.SUB(false);
		images.addUri(image);
	}
	
}
