/*
 * Builds a two-row client-group trade table for a logged-in user, with C1 at status P and C2 at
 * status E. It renders the status column through each renderer and checks the font weight,
 * background and foreground against the session's theme. cell() gives each renderer the value the
 * table itself holds, so every check sees what the table would paint for that row, selected or
 * not. The second test shows the code describer turning a status into its label, and the date
 * renderer showing only the date.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.ClientGroupAddTradeTableModel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.LocalizedCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The cells of a table are coloured by their row's status and the user's theme, and show dates and codes for the user. */
public class StatusRenderersTest {

	private final MessageSourceAccessor messages = Station.messages();

	/** A client-group trade table: C1's trade pending (an active status), C2's executed. */
	private JTable table() throws Exception {
		// The model takes the session, so the login comes before it is built.
		Station.logIn("A", "AE1", true);
		final ClientGroupAddTradeTableModel model = new ClientGroupAddTradeTableModel(messages, Station.SC);
		final List<ClientGroupMemberVo> members = new ArrayList<ClientGroupMemberVo>();
		for (final String code : new String[] { "C1", "C2" }) {
			final ClientGroupMemberVo member = new ClientGroupMemberVo();
			member.setCltCode(code);
			member.setLot(BigDecimal.ONE);
			members.add(member);
		}
		model.setRows(members);
		model.updateStatus("C1", "P");
		model.updateStatus("C2", "E");
		return new JTable(model);
	}

	private static JLabel cell(final JTable table, final TableCellRenderer renderer, final int row,
			final boolean selected) {
		// Always renders column 3, which holds the status, without focus, so only the row and the
		// selected flag vary.
		return (JLabel) renderer.getTableCellRendererComponent(table, table.getValueAt(row, 3), selected, false, row, 3);
	}

	@Test
	public void activeRowsAreBoldAndOthersGreyInTheThemesColours() throws Exception {
		final JTable table = table();
		final AppConfig theme = Station.SC.getAppConfig();

		final BackgroundStatusRenderer background = new BackgroundStatusRenderer(theme);
		// Row 0, C1's pending trade, is bold on the theme's even-row background, since row 0
		// counts as even.
		JLabel cell = cell(table, background, 0, false);
		assertTrue(cell.getFont().isBold());
		assertEquals(theme.getRowEvenBackground(), cell.getBackground());
		assertEquals("P", cell.getText());
		// Row 1, the executed trade, is plain on light grey, a colour fixed in code and not taken
		// from the theme.
		cell = cell(table, background, 1, false);
		assertEquals(Font.PLAIN, cell.getFont().getStyle());
		assertEquals(Color.LIGHT_GRAY, cell.getBackground());

		final ColoredStatusRowRenderer colored = new ColoredStatusRowRenderer(theme);
		// Colours the text white on the active row and black on the inactive one, and uses the
		// theme's selection background for a selected row.
		assertEquals(Color.WHITE, cell(table, colored, 0, false).getForeground());
		assertEquals(theme.getRowBackgroundSelected(), cell(table, colored, 0, true).getBackground());
		assertEquals(Color.BLACK, cell(table, colored, 1, false).getForeground());
	}

	@Test
	public void codesAreShownInTheUsersLanguageAndDatesInTheSessionsZone() throws Exception {
		final JTable table = table();
		final AppConfig theme = Station.SC.getAppConfig();
		// The describer looks up each code under the code.trade.status. prefix, so E shows as
		// Executed; the row's grey background still applies.
		final LocalizedCellRenderer codes = new LocalizedCellRenderer(theme,
				new Describer<String>(messages, "code.trade.status."));
		JLabel cell = cell(table, codes, 1, false);
		assertEquals("Executed", cell.getText());
		assertEquals(Color.LIGHT_GRAY, cell.getBackground());

		final StatusRowRenderer dates = new StatusRowRenderer(theme, Station.SC);
		// Passes a date straight in rather than a table value, at row 0, so the active row's bold
		// font applies; the text drops the time of day.
		cell = (JLabel) dates.getTableCellRendererComponent(table,
				DateUtils.parseDate("2026-12-10 08:30", new String[] { "yyyy-MM-dd HH:mm" }), false, false, 0, 0);
		assertEquals("2026-12-10", cell.getText());
		assertTrue(cell.getFont().isBold());
	}
}
