package com.evdatia.rinex.fo.client.ts.vo.item;

/** An account executive or a client in the A.E. tree, by its code, shown by its label. */
public class TreeItem extends ComboItem<String> {

	private static final long serialVersionUID = 1L;

	/** What a tree item stands for. */
	public enum ItemType {
		ACCOUNT_EXECUTIVE,
		CLIENT
	}

	private final ItemType type;

	/**
	 * The code is the wrapped value, so getCode equals getValue. The type tells A.E. codes from
	 * client codes.
	 */
	public TreeItem(final ItemType type, final String code, final String label) {
		super(code, label);
		this.type = type;
	}

	public ItemType getType() {
		return type;
	}

	public String getCode() {
		return getValue();
	}
}
