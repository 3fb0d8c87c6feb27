package com.evdatia.rinex.fo.client.ts.vo.item;

/** A position type in a combo, shown by its label; no type for the "please select" entry. */
public class PositionTypeOption extends ComboItem<PositionTypeOption.PositionType> {

	private static final long serialVersionUID = 1L;

	/** Whether the trades open new positions or close the clients' positions. */
	public enum PositionType {
		OPEN_POSITION("option.open.position"),
		CLOSE_POSITION("option.close.position");

		/**
		 * Holds the message key of the type's text, not the text itself.
		 */
		private final String messageKey;

		private PositionType(final String messageKey) {
			this.messageKey = messageKey;
		}

		public String getMessageKey() {
			return messageKey;
		}
	}

	/**
	 * The type is null for the "please select" entry; getPositionType then returns null.
	 */
	public PositionTypeOption(final PositionType positionType, final String label) {
		super(positionType, label);
	}

	public PositionType getPositionType() {
		return getValue();
	}
}
