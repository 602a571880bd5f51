package dravara.android.TempletShop.activity;

import android.view.View;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.base.BaseActivity;

/**
 * The login screen the home tab opens for a user who is not logged in, with extra "fromtag"; its
 * back button closes it.
 */
public class ReadyLoginActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(AppResource.getIntValue("layout", "activity_readylogin"));
	}

	@Override
	protected void setListener() {
		findViewById(AppResource.getIntValue("id", "back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every click here closes the
		// login screen.
		finish();
	}
}
