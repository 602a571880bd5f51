package dravara.android.TempletShop.activity;

import android.view.View;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.base.BaseActivity;

/**
 * A product's detail screen, opened with extra "productID"; its back button closes it.
 */
public class StockDetailActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(AppResource.getIntValue("layout", "activity_stockdetail"));
	}

	@Override
	protected void setListener() {
		findViewById(AppResource.getIntValue("id", "back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only registered view, so any click closes the detail screen.
		finish();
	}
}
