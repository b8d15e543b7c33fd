package com.evdario.soline.twitter;

/** クラス「BuildConfig」
 *
 * 環境設定
 */
public final class BuildConfig
{
	/** 環境種別 */
	public static final boolean DEBUG = false;
}
