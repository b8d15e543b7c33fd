/*
 * Builds the list row for one trend location from a DataTemp.Location.Record. The location name
 * links to the trends URI that Trend.getUri builds for its woeid, and the same URI backs the icon
 * in html13. Country records also get a link to their city list through getCitiesUri. The item's
 * own URI is keyed by author and woeid, and its sequence and time are both 0.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlTrends;
import com.evdario.soline.twitter.api.line.LineTrends1;
import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Trend;

public class EntryTrends1 {

	private final static String RESOURCE = "entry/trends-1";

	private static final class PARAM {
		public final static String WOEID = "woeid";
	}

	public final static String getUri(String author, int woeid) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.WOEID, woeid);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(Context context, String author, DataTemp.Location.Record data) throws Exception {
		String		region = data.region;
		String		name = data.name;
		int			type = data.type;
		int			woeid = data.woeid;
		
		String uri = getUri(author, woeid);
		String trend = Trend.getUri(author, woeid);
		// This is null for any non-country type; for example, a city record yields null and so
		// gets no cities link.
		String cities = getCitiesUri(author, region, type);
		PacketImageList images = new PacketImageList();
		HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV(null);
		HtmlTrends.buildLocation(trend, name, html12);
		// The cities link goes inside the same DIV as the location name, after it.
		if (cities != null) {
			HtmlTrends.buildCities(context, cities, html12);
		}
		html12.DIV();
		HtmlBuilder html13 = new HtmlBuilder();
		HtmlTrends.buildIcon(trend, html13, images);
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

	// Only country locations link to their list of cities
	private final static String getCitiesUri(String author, String region, int type) throws Exception {
		String rtn = null;
		// For a country, the record's region, not its woeid, selects the city list built by
		// LineTrends1.
		if (type == DataTemp.Location.TYPE.COUNTRY.intValue()) {
			rtn = LineTrends1.getOpenUri(author, region);
		}
		return (rtn);
	}
}
