/*
 * Wraps a modal ListPopupWindow as a drop-down list. The owner sets an adapter, a width and a
 * listener, then showDropDown anchors and shows the list. A tap on a row closes the popup first
 * and then passes the row's position and id to the listener. The stored choice mode is applied to
 * the list view after each show.
 */
package com.evdario.soline.common.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * クラス「PopupMenu」
 * 
 * ドロップダウンの一覧
 */
public class PopupMenu implements AdapterView.OnItemClickListener
{
	/**
	 * コンストラクタ
	 * 
	 * @param context	取得用
	 * @param attrs		属性
	 */
	public PopupMenu(final Context context, final AttributeSet attrs)
	{
		_popup = new ListPopupWindow(context, attrs);

		// As a modal window, the popup takes all touch and key input, and a touch outside its
		// content dismisses it.
		_popup.setModal(true);
		_popup.setOnItemClickListener(this);
	}

	public void setChoiceMode(final CHOICE_MODE mode)
	{
		_choice = mode;
	}

	public void setAdapter(final ListAdapter adapter)
	{
		// Kept here so getAdapter can return the same adapter that was given.
		_adapter = adapter;

		_popup.setAdapter(adapter);
	}

	public ListAdapter getAdapter()
	{
		return(_adapter);
	}

	public void setOnItemClickListener(final OnItemClickListener listener)
	{
		_listener = listener;
	}

	public void setWidth(final int width)
	{
		_popup.setWidth(width);
	}

	/**
	 * メソッド「showDropDown」
	 * 
	 * anchorの下に表示
	 * 
	 * @param anchor	基準
	 * @param xoff		横のずれ
	 * @param yoff		縦のずれ
	 * @param gravity	揃え
	 */
	public void showDropDown(final View anchor, final int xoff, final int yoff, final int gravity)
	{
		_popup.setAnchorView(anchor);
		_popup.setHorizontalOffset(xoff);
		_popup.setVerticalOffset(yoff);
		// xoff and yoff are pixel offsets from the anchor. gravity aligns the list against the
		// anchor, for example Gravity.END lines up their end edges.
		_popup.setDropDownGravity(gravity);
		_popup.show();

		// The list view exists only once shown.
		_popup.getListView().setChoiceMode(_choice.mode);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		try
		{
			// The popup is dismissed before the listener runs, so it is already closed by the time
			// the listener sees the click.
			_popup.dismiss();

			// If no listener was set, the call throws, and the catch below logs it.
			_listener.onItemClick(position, id);
		}
		catch (final Exception e)
		{
			Log.e("PopupMenu", "onItemClick", e);
		}
	}

	/**
	 * クラス「CHOICE_MODE」
	 * 
	 * 選択状態の表示
	 */
	public static enum CHOICE_MODE
	{
		/**
		 * NONE is the only mode and the default for _choice.
		 */
		NONE(AbsListView.CHOICE_MODE_NONE);

		private CHOICE_MODE(final int mode)
		{
			this.mode = mode;
		}

		private final int mode;
	}

	/**
	 * インタフェース「OnItemClickListener」
	 */
	public interface OnItemClickListener
	{
		/**
		 * @param position	位置
		 * @param itemId	行のID
		 */
		public void onItemClick(int position, long itemId);
	}

	private final ListPopupWindow _popup;

	private ListAdapter _adapter;
	private CHOICE_MODE _choice = CHOICE_MODE.NONE;
	private OnItemClickListener _listener;
}
