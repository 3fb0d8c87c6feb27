/*
 * Shows a list of open positions in a table whose columns depend on the company given at
 * construction. The constructor chooses between two five-column layouts that differ only in the
 * rate column, which reads either the pce or the pcePip property of each position. A company that
 * matches neither group stops the whole program. Row count and cell values read the caller's list
 * directly, without copying or locking, so the table reflects whatever that list holds when it is
 * read.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

public class SelectedOpenPositionTableModel extends BaseTableModel {
	private static final long serialVersionUID = -9000784035985909277L;

	private static final OpenPositionVo BLANK_ROW = new OpenPositionVo();

	/**
	 * The caller's list is stored as given, not copied; getRowCount and getValueAt read it without
	 * synchronization.
	 */
	private final List<OpenPositionVo> positions;

	public SelectedOpenPositionTableModel(Company company,
			MessageSourceAccessor messageSourceAccessor,
			ClientSession clientSession, List<OpenPositionVo> positions) {
		super(messageSourceAccessor, clientSession);
		this.positions = positions;
		// Each listed constant picks one of the two column layouts, and any other Company value
		// falls to the default branch.
		switch (company) {
		case HBL_HANTEC_BULLION_LIMITED:
		case HBL_MT4:
		case LSK:
		case LSK_JL:
		case GRAND_FINANCE:
		case IDS:
		case JZY:
		case YL:
		case BLCL:
		case JBIL:
		case HYF:
		case GRG:
		case RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED:
		case VFBL_VISION_FINANCE_BULLION_LIMITED:
		case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED:
			addStandardColumns();
			break;
		case HBL_HNZECN_MT4:
		case HNZ_HANTEC_NZ_COMPANY_LIMITED:
		case HNZ_MT4:
		case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
			addPipColumns();
			break;
		// An unhandled company is printed to standard error and ends the JVM with status 1,
		// instead of building a model with no columns.
		default:
			System.err
					.println("SelectedOpenPositionTableModel - Not handled company: "
							+ company);
			System.exit(1);
		}
	}

	private void addStandardColumns() {
		columns.add(new ColumnDefinition(0, "ref",
				"table.header.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(2, "bs", "table.header.buy.sell",
				ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(3, "lot", "table.header.lots",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(4, "pce", "table.header.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
	}

	/**
	 * Matches addStandardColumns except that column 4 reads pcePip. The header key stays
	 * table.header.rate, so both layouts show the same title.
	 */
	private void addPipColumns() {
		columns.add(new ColumnDefinition(0, "ref",
				"table.header.reference.number",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
		columns.add(new ColumnDefinition(1, "cltCode", "table.header.client.code",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(2, "bs", "table.header.buy.sell",
				ColumnDefinition.CellRendererType.BuySellCellRenderer));
		columns.add(new ColumnDefinition(3, "lot", "table.header.lots",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(4, "pcePip", "table.header.rate",
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
	}

	@Override
	public Class getColumnClass(int column) {
		// The type is taken from the blank position, so it works even when the list is empty.
		String propertyName = columns.get(column).getPropertyName();
		return BeanProperties.getPropertyType(BLANK_ROW, propertyName);
	}

	@Override
	public int getRowCount() {
		return positions.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = null;
		// A row index outside the list returns null instead of throwing.
		if (row >= 0 && row < positions.size()) {
			String propertyName = columns.get(column).getPropertyName();
			value = BeanProperties
					.getPropertyValue(positions.get(row), propertyName);
		}
		return value;
	}
}
