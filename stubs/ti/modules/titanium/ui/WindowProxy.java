// Stand-in for the Titanium SDK (the host program): a plain window, shown in the current activity's
// layout with its child views.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.proxy.TiWindowProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class WindowProxy extends TiWindowProxy
{
	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new TiUIView(this);
		view.getLayoutParams().autoFillsWidth = true;
		view.getLayoutParams().autoFillsHeight = true;
		view.setNativeView(new TiCompositeLayout(activity));
		return view;
	}

	@Override
	protected void handleOpen(KrollDict options)
	{
		// Puts the window into the current activity, while Titanium's WindowProxy opens a new
		// activity for it.
		Activity activity = getWindowActivity();
		if (activity instanceof TiBaseActivity) {
			((TiBaseActivity) activity).getLayout().addView(getOrCreateView().getOuterView());
		}
		opened = true;
		opening = false;
		fireEvent("open", null);
	}

	@Override
	protected void handleClose(KrollDict options)
	{
		releaseViews();
		fireEvent("close", null);
	}

	@Override
	protected Activity getWindowActivity()
	{
		return getActivity();
	}
}
