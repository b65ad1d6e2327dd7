package com.asprise.util.jtwain.lowlevel;

/**
 * A TWAIN one-value container (TWON_ONEVALUE) holding a single item.
 */
public class ValueContainerOneValue {
	private ItemTypeInteger item;

	/**
	 * @param item The item held.
	 */
	public ValueContainerOneValue(ItemTypeInteger item) {
		this.item = item;
	}

	public ItemTypeInteger getItem() {
		return item;
	}

	public String toString() {
		return "ValueContainerOneValue[" + item + "]";
	}
}
