/*
 * Shows a fixed-size titled panel that holds a scrolling table of open positions, backed by a
 * table model built from the given list and the agreement's company. The constructor builds the
 * model before initComponents runs, because the lazily created table reads tableModel both to bind
 * its data and to pick each cell's renderer by column. The renderers and the table background come
 * from the inherited config.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.table.SelectedOpenPositionTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.LabelRendererBase;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class SelectedOpenPositionPanel extends BasePanel {

	private static final long serialVersionUID = 4769022367944304980L;
	private JScrollPane scrollPane = null;
	private JXTable table = null;
	/**
	 * Package-private and final, and read by the anonymous table's getCellRenderer on every cell
	 * lookup.
	 */
	final SelectedOpenPositionTableModel tableModel;
	private final List<OpenPositionVo> openPositions;

	public SelectedOpenPositionPanel(final ApplicationContext application,
			final AgreementInfo agreementInfo,
			final MessageSourceAccessor messages,
			final ClientSession session,
			final List<OpenPositionVo> openPositions) {
		super(messages, session);
		final Company company = agreementInfo.getCompany();
		// This must come before initComponents, because getTable binds tableModel and would
		// otherwise receive null.
		tableModel = new SelectedOpenPositionTableModel(company, messages, session, openPositions);
		this.openPositions = openPositions;
		initComponents();
	}

	private void initComponents() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Prints the new size to standard output on every resize.
				System.out.println("SelectedOpenPositionPanel: " + getSize());
			}
		});
		// Weights of 1.0 in both directions give the scroll pane all the extra space the grid bag
		// has.
		GridBagConstraints scrollPaneConstraint = GridBagFactory.createConstraints(0, 0);
		scrollPaneConstraint.weightx = 1.0;
		scrollPaneConstraint.weighty = 1.0;
		// Current, preferred and minimum sizes are all 400 by 135, so layouts that honour the
		// minimum keep the panel from shrinking below that.
		setSize(400, 135);
		setPreferredSize(new Dimension(400, 135));
		setMinimumSize(new Dimension(400, 135));
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(null, "Position(s)", TitledBorder.DEFAULT_JUSTIFICATION,
		TitledBorder.DEFAULT_POSITION, null, null));
		// The fixed title set just above is replaced by the localized title.positions message for
		// the panel's locale.
		final String title = messages.getMessage("title.positions", getLocale());
		((TitledBorder) getBorder()).setTitle(title);
		add(getScrollPane(), scrollPaneConstraint);
	}
	private JScrollPane getScrollPane() {
		// The scroll pane and table are each created once and reused on later calls.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
		}
		return scrollPane;
	}

	private JXTable getTable() {
		if(table == null) {
			// A single instance of each renderer serves every cell of its kind.
			final TextCellRenderer textRenderer = new TextCellRenderer(config);
			final CenterCellRenderer centerRenderer = new CenterCellRenderer(config);
			final AbstractStatusStyler statusStyler = new AbstractStatusStyler(config);
			table = new JXTable() {
				private static final long serialVersionUID = 4136662417200004505L;

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// The row is ignored and only the column's type matters. CenterCellRenderer
					// falls through to a default that just breaks, so it keeps centerRenderer. Any
					// type other than the two cases keeps textRenderer.
					final CellRendererType type = tableModel.getRendererType(column);
					LabelRendererBase base = textRenderer;
					switch (type) {
					case BuySellCellRenderer:
						base = statusStyler;
						break;
					case CenterCellRenderer:
						base = centerRenderer;
					default:
						break;
					}
					return base;
				}
				@Override
				protected void paintComponent(Graphics g) {
					// Only Exception subclasses are swallowed, so Errors still propagate.
					try {
						super.paintComponent(g);
					} catch (Exception e) {
						// painting errors are ignored
					}
				}
			};

			table.setDoubleBuffered(true);
			table.setModel(tableModel);
			// With reordering off, the view column index that getCellRenderer passes to
			// getRendererType stays in model order.
			table.getTableHeader().setReorderingAllowed(false);
			table.setBackground(config.getTableBackground());
		}
		return table;
	}
}
