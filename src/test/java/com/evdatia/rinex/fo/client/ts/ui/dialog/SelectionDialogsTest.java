/*
 * Drives the account executive tree, client selection and client group dialogs against the shared
 * station session, logged in as AE1 with clients C1 and C2 under AE1 and C3 under AE2. Each test
 * builds a dialog with no owner, finds its components by type and position through Screens, acts
 * on them directly, and then reads the outcome back from Station.SC or its user settings. That
 * session state is static and shared between tests, so the tests that store a client group delete
 * it again before they end.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.base.DialogListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradingFramesTest;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The dialogs that choose account executives, clients and client groups, as the station opens them. */
public class SelectionDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	/**
	 * Runs before each test, so each one starts from the same login and the same three clients.
	 */
	@Before
	public void logIn() throws Exception {
		Station.logIn("A", "AE1", true);
		Station.data(1100, true, TradingFramesTest.client("C1", "AE1"), TradingFramesTest.client("C2", "AE1"),
				TradingFramesTest.client("C3", "AE2"));
	}

	@Test
	public void aeTreeDialogChoosesAClientAndClearsItsWindowStatusWhenClosed() throws Exception {
		// Each executive named in the tree is sent on its own, before the tree that names both of
		// them.
		for (final String code : new String[] { "AE1", "AE2" }) {
			final ClientLink.AccountExecutiveLink ae = new ClientLink.AccountExecutiveLink();
			ae.setAeCode(code);
			ae.setName("Executive " + code);
			Station.data(1201, true, ae);
		}
		Station.data(1016, true, new AeTreeVo("HNZ", "AE1", "AE2"));
		Station.SC.updateStatus(177); // as the frame's menu does before it opens the tree
		// A one-slot array lets the anonymous listener hand a result back to the test. It starts
		// true, so the final assertion passes only if a status update reports 177 as off.
		final boolean[] open = { true };
		final ConnectionListener status = new ConnectionListener() {
			public void onConnectionStatus(final ConnectionVo connection) {
				open[0] = connection.getStatus(177);
			}
		};
		Station.SC.addConnectionListener(status);
		try {
			final AccountExecutiveTreeDialog dialog = new AccountExecutiveTreeDialog(null, messages, Station.SC);
			assertEquals("A.E. Tree", dialog.getTitle());
			// Selecting the first tree row fills the client list. Picking index 1 of that list,
			// C2, is enough to make it the session's selected client, with no OK pressed.
			Screens.find(dialog.getContentPane(), JTree.class).get(0).setSelectionRow(0);
			final JList clients = Screens.find(dialog.getContentPane(), JList.class).get(0);
			clients.setSelectedIndex(1);
			assertEquals("C2", Station.SC.getSelectedClient().getCltCode());

			// Dispose runs on the event thread. The assertion straight after relies on the status
			// listener having run by the time onEdt returns.
			Screens.onEdt(new Runnable() {
				public void run() {
					dialog.dispose();
				}
			});
			assertFalse(open[0]);
		} finally {
			// Removed in finally because Station.SC outlives the test, and a left-over listener
			// would keep writing into this test's array.
			Station.SC.removeConnectionListener(status);
		}
	}

	@Test
	public void clientSelectionDialogMakesTheChosenClientTheSessionsOrNoneForTheAe() throws Exception {
		final ClientSelectionDialog dialog = new ClientSelectionDialog(null, messages, Station.SC);
		final JComboBox combo = Screens.find(dialog.getContentPane(), JComboBox.class).get(0);
		assertEquals("Client Selection", dialog.getTitle());
		// Index 2 of the combo is C2. The second dialog is confirmed without a choice, and its
		// default entry clears the session's selected client.
		combo.setSelectedIndex(2);
		Screens.button(dialog.getContentPane(), "OK").doClick();
		assertEquals("C2", Station.SC.getSelectedClient().getCltCode());

		final ClientSelectionDialog again = new ClientSelectionDialog(null, messages, Station.SC);
		Screens.button(again.getContentPane(), "OK").doClick();
		assertNull(Station.SC.getSelectedClient());
	}

	/**
	 * Builds an ADD-mode group dialog whose listener counts saves in the caller's one-slot array,
	 * so a test can tell a stored group from a refused one.
	 */
	private ClientGroupDialog groupDialog(final int[] saved) {
		return new ClientGroupDialog(null, messages, Station.SC, ClientCache.getInstance(), null,
				ClientGroupDialog.Mode.ADD, new DialogListener() {
					public void onSaved() {
						saved[0]++;
					}
				});
	}

	/**
	 * Types the name, selects the given positions of the client list and moves them across with
	 * the > button. For example, 0 and 1 pick C1 and C2.
	 */
	private static void fill(final ClientGroupDialog dialog, final String name, final int... clients) {
		Screens.find(dialog.getContentPane(), JTextField.class).get(0).setText(name);
		Screens.find(dialog.getContentPane(), JList.class).get(0).setSelectedIndices(clients);
		Screens.button(dialog.getContentPane(), ">").doClick();
	}

	@Test
	public void clientGroupDialogKeepsTheAesGroupInTheUserSettings() throws Exception {
		final int[] saved = { 0 };
		final ClientGroupDialog dialog = groupDialog(saved);
		fill(dialog, "Gold", 0, 1);
		final JXTable members = Screens.find(dialog.getContentPane(), JXTable.class).get(0);
		// Row 1 of the member table is C2, and column 1 holds its lot, which is set to 2 before
		// saving.
		members.getModel().setValueAt(new BigDecimal("2"), 1, 1);
		Screens.button(dialog.getContentPane(), "OK").doClick();

		assertEquals(1, saved[0]);
		final List<ClientGroupVo> groups = Station.SC.getClientGroupService().getClientGroups("AE1");
		// The new group is taken to be the last one in AE1's list.
		final ClientGroupVo gold = groups.get(groups.size() - 1);
		assertEquals("Gold", gold.getGroupName());
		assertEquals("C2", gold.getClientGroupMembers().get(1).getCltCode());
		assertEquals(new BigDecimal("2"), gold.getClientGroupMembers().get(1).getLot());
		// Deleted because the user settings outlive the test, and the next test expects no groups
		// for AE1.
		Station.SC.getUserSetting().deleteClientGroup("AE1", gold);
	}

	@Test
	public void clientGroupDialogRefusesABlankNameATakenNameAndTooManyMembers() throws Exception {
		final int[] saved = { 0 };
		ClientGroupDialog dialog = groupDialog(saved);
		// A name of a single space counts as blank.
		fill(dialog, " ", 0);
		assertEquals("Please enter the group name.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));

		final ClientGroupVo silver = new ClientGroupVo();
		silver.setGroupName("Silver");
		// Silver is stored straight into the user settings so that the dialog finds the name
		// already taken.
		Station.SC.getUserSetting().setClientGroup("AE1", silver);
		dialog = groupDialog(saved);
		fill(dialog, "Silver", 0);
		assertEquals("A client group named Silver exists already.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));
		Station.SC.getUserSetting().deleteClientGroup("AE1", silver);

		// The member limit is lowered to 1, so two members are one too many. It is put back to 10
		// afterwards for the other tests.
		Station.params("Ct_pam_members_max", "1");
		dialog = groupDialog(saved);
		fill(dialog, "Bronze", 0, 1);
		assertEquals("A client group may have at most 1 members.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));
		Station.params("Ct_pam_members_max", "10");
		// None of the three refusals reaches onSaved, and nothing was stored.
		assertEquals(0, saved[0]);
		assertTrue(Station.SC.getClientGroupService().getClientGroups("AE1").isEmpty());
	}
}
