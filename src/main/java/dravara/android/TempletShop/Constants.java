package dravara.android.TempletShop;

public class Constants {

	/**
	 * The shop server's API address. It already holds a query string, since callers append
	 * "&userID=". It points at the shop server stand-in on this machine (stubs/server).
	 */
	public static String CommonURL = "http://localhost:8080/api?format=json";

	public static String userID = "";

	public static String appKey = "templetshop";

	/**
	 * Ends the string that is hashed into each request's sign; it is not sent as a parameter
	 * itself.
	 */
	public static String privateKey = "templetshop-private-key";
}
