// Stand-in for the Titanium SDK (the host program): the layout that holds a window's views.
package org.appcelerator.titanium.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stacks its children as a FrameLayout does, unlike Titanium's TiCompositeLayout, its own
 * ViewGroup that also lays views out vertically or horizontally.
 */
public class TiCompositeLayout extends FrameLayout
{
	public TiCompositeLayout(Context context)
	{
		super(context);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams
	{
		/** True: the view fills its parent along that axis unless a size is given. */
		public boolean autoFillsHeight;
		public boolean autoFillsWidth;

		public LayoutParams()
		{
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
