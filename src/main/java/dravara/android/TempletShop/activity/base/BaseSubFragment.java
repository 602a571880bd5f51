/*
 * Fixes the setup order for every tab. onCreateView inflates the layout, then lets the subclass
 * find its views, attach listeners and start its logic, and returns the inflated root to the
 * framework.
 */
package dravara.android.TempletShop.activity.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tabs fill in their layout, views, listeners and logic, which onCreateView runs in that order.
 */
public abstract class BaseSubFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadViewLayout(inflater, container);
		// Views are looked up in the inflated root because the tab's views are not part of the
		// activity until onCreateView returns.
		findViewById(view);
		setListener();
		processLogic();
		return view;
	}

	protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

	protected abstract void findViewById(View view);

	protected abstract void setListener();

	protected abstract void processLogic();
}
