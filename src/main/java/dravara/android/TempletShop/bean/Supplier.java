/*
 * Holds one shop's ID, display name and page address, all as strings. The shop list rows show only
 * the name.
 */
package dravara.android.TempletShop.bean;

/** A shop in the shop search list. */
public class Supplier {

	private String supplierID;

	private String supplierName;

	/**
	 * An address of the kind StoreIndexActivity loads from its "supplierUrl" extra.
	 */
	private String supplierUrl;

	public String getSupplierID() {
		return supplierID;
	}

	public void setSupplierID(String supplierID) {
		this.supplierID = supplierID;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierUrl() {
		return supplierUrl;
	}

	public void setSupplierUrl(String supplierUrl) {
		this.supplierUrl = supplierUrl;
	}
}
