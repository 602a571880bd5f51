/*
 * Holds one product's ID, name and price, all as strings. The grid adapter shows only the name and
 * the price.
 */
package dravara.android.TempletShop.bean;

/** A product in the search results grid. */
public class SeriesStock {

	private String productID;

	private String name;

	/**
	 * Kept as text; the grid shows it after a yuan sign, unformatted.
	 */
	private String price;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
