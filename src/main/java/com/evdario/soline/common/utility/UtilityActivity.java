/*
 * Brings the task that holds a given activity to the front through the system ActivityManager.
 */
package com.evdario.soline.common.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/**
 * クラス「UtilityActivity」
 * 
 * アクティビティ
 */
public class UtilityActivity
{
	/**
	 * メソッド「moveTaskToFront」
	 * 
	 * タスクを前面へ
	 * 
	 * @param activity	対象
	 * @param flags		ActivityManager.MOVE_TASK_*
	 */
	public final static void moveTaskToFront(final Activity activity, final int flags)
	{
		final ActivityManager manager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);

		// getTaskId picks this activity's own task. flags pass straight through, for example
		// ActivityManager.MOVE_TASK_WITH_HOME, or 0 for none.
		manager.moveTaskToFront(activity.getTaskId(), flags);
	}
}
