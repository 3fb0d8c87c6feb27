/*
 * Builds a read-only Swing table for trade positions. createModel supplies a DefaultCellModel, and
 * getTable lazily creates a JXTable bound to the inherited model, choosing a cell renderer for
 * each column from the model's renderer type. The renderers are built once and shared by every
 * cell. Sorting, column reordering and row selection are turned off, and auto-resize stays off
 * unless a subclass overrides isAutoResizeEnabled.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.table.CellModel;
import com.evdatia.rinex.fo.client.ts.table.DefaultCellModel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.renderer.AmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.BinaryOptionCallPutRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.BinaryOptionCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.ExpiryCountdownRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.description.Describer;

import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class PositionTablePanel extends AbstractTablePanel{
	private static final long serialVersionUID = -8631154676515560818L;
	public PositionTablePanel(Frame frame, MessageSourceAccessor messageSource, ApplicationContext applicationContext, 
		AgreementInfo agreementInfo, ClientSession clientSession, Describer<String> company2Role, 
		String funcRight) {
		super(frame, messageSource, applicationContext, agreementInfo, clientSession, company2Role, funcRight);
	}

	@Override
	protected CellModel createModel(Company company, MessageSourceAccessor messageSource, ClientSession clientSession, String funcRight) {
		return new DefaultCellModel(company, messageSource, clientSession, null);
	}
	
	@Override
	protected JXTable getTable() {
		// The table is built on the first call only, and later calls return the same instance. The
		// inherited model and config must already be set, because both are read here and again on
		// every renderer lookup.
		if (table == null) {
			// Each renderer is created once per table and reused for every cell, so
			// getCellRenderer allocates nothing while painting.
			TextCellRenderer txtRenderer = new TextCellRenderer(config);
			CenterCellRenderer ctrRenderer = new CenterCellRenderer(config);
			AmountCellRenderer amountRenderer = new AmountCellRenderer(config);
			BinaryOptionCallPutRenderer binaryCallputRenderer = new BinaryOptionCallPutRenderer(config);
			BinaryOptionCellRenderer binOptCellRenderer = new BinaryOptionCellRenderer(config);
			ExpiryCountdownRenderer privateOptionRenderer = new ExpiryCountdownRenderer(config);
			table = new JXTable() {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// The column index passed in is a view index. It can be used directly against
					// the model because column reordering is disabled below, so view and model
					// indexes always match.
					ColumnDefinition.CellRendererType rendererType = model.getRendererType(column);
					// Any renderer type without a case below falls back to the plain text
					// renderer.
					TableCellRenderer renderer = txtRenderer;
					switch (rendererType) {
					case CenterCellRenderer:
						renderer = ctrRenderer;
						break;
					case ProfitLossCellRenderer:
						renderer = amountRenderer;
						break;
					case BinaryOptionCallPutRenderer:
						renderer = binaryCallputRenderer;
						break;
					case BinaryOptionCellRenderer:
						renderer = binOptCellRenderer;
						break;
					case BinaryOptionProgressBarRenderer: //the renderer is used although the columns type is BinaryOptionProgressBarRenderer
						renderer = privateOptionRenderer;
						break;
					default:
						break;
					}		
					return renderer;
				}
				@Override
				protected void paintComponent(Graphics arg0) {
					try {
						super.paintComponent(arg0);
					}
					catch (Exception e) {
					}
				}
			};
			table.setModel(model);
			table.setDoubleBuffered(true);
			// Column reordering must stay off: getCellRenderer relies on view and model column
			// indexes being the same.
			table.getTableHeader().setReorderingAllowed(false);
			table.setSortable(false);
			table.setHorizontalScrollEnabled(true);
			table.setBackground(config.getTableBackground());
			table.setRowSelectionAllowed(false);
			// Gives the last column a minimum width of 160, which requires the model to report at
			// least one column.
			table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(160);
			// With auto-resize off, columns keep their set widths and the horizontal scrolling
			// enabled above comes into play.
			if (!isAutoResizeEnabled()) {
				table.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);
			}
		}
		return table;
	}

	/**
	 * Subclasses can return true to keep JXTable's default auto-resize mode.
	 */
	protected boolean isAutoResizeEnabled() {
		return false;
	}

	/**
	 * Kept consistent with the setSortable(false) call in getTable.
	 */
	@Override
	protected boolean isSortable() {
		return false;
	}
}
