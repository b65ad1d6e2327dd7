package com.asprise.util.jtwain.lowlevel;

/**
 * An integer-like TWAIN item (TWTY_INT8 .. TWTY_BOOL) with its item type.
 */
public class ItemTypeInteger {
	private int itemType;
	private long value;

	/**
	 * @param itemType The TWAIN item type, e.g. 6 for TWTY_BOOL.
	 * @param value The value.
	 */
	public ItemTypeInteger(int itemType, long value) {
		this.itemType = itemType;
		this.value = value;
	}

	public int getItemType() {
		return itemType;
	}

	public long getValue() {
		return value;
	}

	public String toString() {
		return "ItemTypeInteger[type=" + itemType + ", value=" + value + "]";
	}
}
