package dravara.android.TempletShop.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

/**
 * Screens fill in their layout and, where they have them, views, listeners and logic, which
 * onCreate runs in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Dialog loadingdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first, so the later steps can find the views it inflates.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	/**
	 * An overload with no arguments; Activity.findViewById(int) is not replaced.
	 */
	protected void findViewById() {
	}

	protected void setListener() {
	}

	protected void processLogic() {
	}

	protected void showTargetPage() {
	}
}
