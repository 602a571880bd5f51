package dravara.android.TempletShop;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package, so screens need no R class. The
 * application hands over its context before any activity is created.
 */
public class AppResource {

	private static Context context;

	/**
	 * Must run before any screen calls getIntValue; until then context is null and every lookup
	 * throws NullPointerException.
	 */
	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * Returns 0 when no resource of that type and name exists in the app's package.
	 */
	public static int getIntValue(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
