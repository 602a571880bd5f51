package dravara.android.TempletShop;

/**
 * Method names of the shop server's API, sent as "method" and signed with each request.
 */
public class ConstantsAPI {

	/**
	 * Sent as "method" and also part of the signed string, so both uses must stay equal.
	 */
	public static final String requestForSiteConfig = "requestForSiteConfig";

	public static final String requestForSearchInput = "requestForSearchInput";

	public static final String requestForStockSeries = "requestForStockSeries";

	public static final String requestForMerchantList = "requestForMerchantList";
}
