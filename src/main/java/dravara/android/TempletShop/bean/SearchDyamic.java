package dravara.android.TempletShop.bean;

/** A typed-ahead suggestion from the shop server. */
public class SearchDyamic {

	/**
	 * Null until setName is called.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
