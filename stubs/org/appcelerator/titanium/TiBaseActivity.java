// Stand-in for the Titanium SDK (the host program): the activity behind every window. Its content is
// an empty layout that windows fill; it applies the window extras of its intent, asks the back-press
// interceptors first and tells its window proxy about focus and its end.
package org.appcelerator.titanium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.proxy.TiWindowProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;

public class TiBaseActivity extends AppCompatActivity
{
	private final List<TiLifecycle.interceptOnBackPressedEvent> backPressedInterceptors = new ArrayList<>();
	private final List<TiWindowProxy> windowStack = new ArrayList<>();
	private TiWindowProxy windowProxy;
	private TiViewProxy layoutProxy;
	private TiCompositeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int windowFlags = intent.getIntExtra("windowFlags", 0);
		if (windowFlags != 0) {
			getWindow().addFlags(windowFlags);
		}
		int softInputMode = intent.getIntExtra("windowSoftInputMode", -1);
		if (softInputMode != -1) {
			getWindow().setSoftInputMode(softInputMode);
		}
		layout = new TiCompositeLayout(this);
		setContentView(layout);
	}

	/** The window's content. */
	public TiCompositeLayout getLayout()
	{
		return layout;
	}

	public void addInterceptOnBackPressedEventListener(TiLifecycle.interceptOnBackPressedEvent listener)
	{
		backPressedInterceptors.add(listener);
	}

	@Override
	public void onBackPressed()
	{
		for (TiLifecycle.interceptOnBackPressedEvent listener : new ArrayList<>(backPressedInterceptors)) {
			if (listener.interceptOnBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public void setWindowProxy(TiWindowProxy proxy)
	{
		windowProxy = proxy;
	}

	public void setLayoutProxy(TiViewProxy proxy)
	{
		layoutProxy = proxy;
	}

	public void addWindowToStack(TiWindowProxy proxy)
	{
		windowStack.add(proxy);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (windowProxy != null) {
			windowProxy.onWindowFocusChange(hasFocus);
		}
	}

	/** With the "finishRoot" extra, closing this window closes the app's root activity too. */
	@Override
	public void finish()
	{
		super.finish();
		Activity root = TiApplication.getAppRootOrCurrentActivity();
		if (getIntent().getBooleanExtra("finishRoot", false) && root != null && root != this) {
			root.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (windowProxy != null) {
			if (isFinishing()) {
				windowProxy.closeFromActivity(true);
			} else {
				windowProxy.releaseViewsForActivityForcedToDestroy();
			}
		}
		windowStack.clear();
		super.onDestroy();
	}
}
