package dravara.android.TempletShop.activity;

import android.view.View;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.base.BaseActivity;

/**
 * The message centre, opened from the home tab by a logged-in user; its back button closes it.
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(AppResource.getIntValue("layout", "activity_message"));
	}

	@Override
	protected void setListener() {
		findViewById(AppResource.getIntValue("id", "back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener, so any click closes the screen.
		finish();
	}
}
