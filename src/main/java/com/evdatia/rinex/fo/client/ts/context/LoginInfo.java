package com.evdatia.rinex.fo.client.ts.context;

/** What the logged-in user may do. */
public class LoginInfo {

	/** The user's permissions. */
	public static class Permissions {

		private final boolean viewAllClients;

		public Permissions(final boolean viewAllClients) {
			this.viewAllClients = viewAllClients;
		}

		/** Whether an account executive sees every client, not only his own. */
		public boolean canViewAllClients() {
			return viewAllClients;
		}
	}

	private final Permissions permissions;

	public LoginInfo(final Permissions permissions) {
		this.permissions = permissions;
	}

	/**
	 * Fixed at construction, so a different user's rights need a new LoginInfo.
	 */
	public Permissions getPermissions() {
		return permissions;
	}
}
