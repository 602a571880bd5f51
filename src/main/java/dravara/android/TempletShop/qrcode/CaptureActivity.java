package dravara.android.TempletShop.qrcode;

import android.view.View;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.base.BaseActivity;

/**
 * The scan screen that the home tab's scan button opens. The camera scanner is a device and is not
 * part of this screen; its back button closes it.
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(AppResource.getIntValue("layout", "activity_capture"));
	}

	@Override
	protected void setListener() {
		findViewById(AppResource.getIntValue("id", "back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
