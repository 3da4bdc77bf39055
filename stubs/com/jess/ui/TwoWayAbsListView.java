// Stand-in for the com.jess.ui two-way grid library (not served by any registry): a scrolling list
// of adapter cells, each of the size its LayoutParams give.
package com.jess.ui;

import android.content.Context;
import android.view.ViewGroup;

public abstract class TwoWayAbsListView extends TwoWayAdapterView
{
	public TwoWayAbsListView(Context context)
	{
		super(context);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public LayoutParams(int width, int height)
		{
			super(width, height);
		}
	}
}
