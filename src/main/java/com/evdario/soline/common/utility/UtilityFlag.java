package com.evdario.soline.common.utility;

/**
 * クラス「UtilityFlag」
 * 
 * フラグ操作
 */
public class UtilityFlag
{
	/**
	 * メソッド「is」
	 * 
	 * 判定
	 * 
	 * @param flags	対象
	 * @param flag	ビット
	 * @return		全ビットが立っていれば真
	 */
	public final static boolean is(final int flags, final int flag)
	{
		final boolean rtn = (flags & flag) == flag;

		return(rtn);
	}

	/**
	 * メソッド「add」
	 * 
	 * 設定
	 * 
	 * @param flags	対象
	 * @param flag	ビット
	 * @param on	真で立て、偽で落とす
	 * @return		結果
	 */
	public final static int add(final int flags, final int flag, final boolean on)
	{
		final int rtn = on ? (flags | flag) : (flags & ~flag);

		return(rtn);
	}
}
