/*
 * Appends menu entries to an HtmlBuilder: a linked 36x36 icon, a linked 30x40 icon inside SUB, or
 * a BIG linked label preceded by a space. Both icon helpers also register the icon URI in the
 * image list.
 */
package com.evdario.soline.twitter.api.html;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;

public class HtmlMenu {
	
	public static final void buildIcon1(String uri, String icon, HtmlBuilder html, PacketImageList images) throws Exception {
		html.A(uri);
		html.IMG(icon, 36, 36);
		html.A();
		images.addUri(icon);
	}
	
	public static final void buildIcon2(String uri, String icon, HtmlBuilder html, PacketImageList images) throws Exception {
		html.SUB(true);
		html.A(uri);
		html.IMG(icon, 30, 40);
		html.A();
		html.SUB(false);
		images.addUri(icon);
	}
	
	public static final void buildText(String uri, String text, HtmlBuilder html) throws Exception {
		html.BIG(true);
		html.A(uri, false, false);
		html.TEXT(" ");
		html.TEXT(text);
		html.A();
		html.BIG(false);
	}
	
}
