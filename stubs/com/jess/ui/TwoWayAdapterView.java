// Stand-in for the com.jess.ui two-way grid library (not served by any registry): the view of an
// adapter's items, with item clicks.
package com.jess.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TwoWayAdapterView extends ViewGroup
{
	public interface OnItemClickListener
	{
		void onItemClick(TwoWayAdapterView parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public TwoWayAdapterView(Context context)
	{
		super(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		onItemClickListener = listener;
	}

	/** True when a listener heard of the click. */
	protected boolean performItemClick(View view, int position, long id)
	{
		if (onItemClickListener == null) {
			return false;
		}
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
