package dravara.android.TempletShop.bean;

/** A letter of the shop list's letter strip, and whether it is the chosen one. */
public class FirstCode {

	private String code;

	private boolean selected;

	public FirstCode(String code, boolean selected) {
		this.code = code;
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only the selection changes; code is fixed when the object is built.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
