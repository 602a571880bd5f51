package dravara.android.TempletShop.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class PromptManager {

	/**
	 * Builds a loading dialog with the given text; the caller shows and dismisses it.
	 */
	public static Dialog showLoadDataDialog(Context context, String message) {
		// A dialog needs a window token, so context must be an Activity, not the application.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
