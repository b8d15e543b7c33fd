package com.evdario.soline.common.aidl;

interface IServerTwitter
{
	int connect(String uri);
	int disconnect(String uri);
	int getState(String uri);

	String getLine(String uri);
	String getEntry(String uri);
	String getEntryLast(String uri, long sequence);
	String getEntryNext(String uri, long sequence);
	String getEntryPrev(String uri, long sequence);
	String getWatch(String uri, long sequence, long time);

	String action(String uri);

	boolean download(String uri, String dest);
	boolean clear();

	String getString(int kind);
	String getDrawable(int kind);
	String getDrawableUri(String uri);
	String getError();
}
