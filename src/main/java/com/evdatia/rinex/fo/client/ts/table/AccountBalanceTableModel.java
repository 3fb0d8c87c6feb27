/*
 * Backs a table of per-client account balances whose column set is chosen by the company passed to
 * the constructor, and each cell is read from a ClientCompanyVo property named by the column key.
 * Client updates arrive through onClientChanged, which keeps a sorted master list in allClients
 * and then either patches one row of the sorted visibleClients list or rebuilds that list. The
 * rebuild, applyFilters, combines the name and code filters pushed by the session and, in the
 * all-clients case, prunes rows the logged-in AE may not see using the AE hierarchy. Pruning only
 * takes effect after a connection status of 2 has set connected.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.ClientCompanyEventListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Registers itself with the client data provider and the session in its constructor, so one
 * instance receives client, filter and connection events for its whole life.
 */
public class AccountBalanceTableModel extends BaseTableModel implements
		ClientCompanyEventListener, ClientCodeFilterable, ConnectionListener {

	private static final long serialVersionUID = -1590832401446089088L;

	private final boolean enabled = true;

	/**
	 * Column definitions are static and shared by every instance, and each setup method writes its
	 * own position into them with setIndex, so the index a definition holds reflects the layout
	 * built last.
	 */
	protected static ColumnDefinition clientCodeColumn = new ColumnDefinition("cltCode",
			"table.header.client.code", CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition clientNameColumn = new ColumnDefinition("clientName",
			"table.header.client.name", CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition aeCodeColumn = new ColumnDefinition("aeCode",
			"table.header.ae.code", CellRendererType.DefaultCellRenderer);
	protected static ColumnDefinition currencyColumn = new ColumnDefinition("ccy",
			"table.header.currency", CellRendererType.CenterCellRenderer);

	protected static ColumnDefinition dayOpenColumn = new ColumnDefinition("dayOpn",
			"table.header.day.open", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition dayInColumn = new ColumnDefinition("dayIn",
			"table.header.day.in", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition dayInterestColumn = new ColumnDefinition("dayInt",
			"table.header.day.interest", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition dayAdjustColumn = new ColumnDefinition("dayAdj",
			"table.header.day.adjust", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition daySubsidyColumn = new ColumnDefinition("daySdy",
			"table.header.deposit.rebate", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition dayProfitLossColumn = new ColumnDefinition("dayPl",
			"table.header.day.profit.loss", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition dayCommissionColumn = new ColumnDefinition("dayComm",
			"table.header.day.commission", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition dayCommissionPipColumn = new ColumnDefinition("dayCommPip",
			"table.header.day.commission.pip", CellRendererType.CurrencyCellRenderer);
	protected static ColumnDefinition dayCgseFeeColumn = new ColumnDefinition("dayCgseFee",
			"table.header.cgse.registration.fee", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition accountBalanceColumn = new ColumnDefinition("acBal",
			"table.header.account.balance", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition floatingProfitLossColumn = new ColumnDefinition("fltPl",
			"table.header.floating.profit.loss", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition equityColumn = new ColumnDefinition("equity",
			"table.header.equity", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition accountCreditColumn = new ColumnDefinition("accCreditAmount",
			"table.header.account.credit.amount", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition overdrawnAmountColumn = new ColumnDefinition("odAmt",
			"table.header.unconfirmed.margin.deposit", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition subsidyCreditColumn = new ColumnDefinition("sdyCr",
			"table.header.deposit.rebate.limit", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition subsidyCreditResidueColumn = new ColumnDefinition("sdyCrRes",
			"table.header.residue.subsidy.credit", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition initialMarginColumn = new ColumnDefinition("initMar",
			"table.header.initial.margin", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition maintenanceMarginColumn = new ColumnDefinition("mainMar",
			"table.header.maintenance.margin", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition availableFundColumn = new ColumnDefinition("availableFund",
			"table.header.available.fund", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition collateralAmountColumn = new ColumnDefinition("collateralAmt",
			"table.header.collateral.amount", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition collateralLotColumn = new ColumnDefinition("collateralLot",
			"table.header.collateral.lots", CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition aeClientCodeColumn = new ColumnDefinition("cltCode",
			"table.header.ae.code", CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition aeNameColumn = new ColumnDefinition("aeNameForHblAeTerminal",
			"table.header.ae.name", CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition aeRebateCommAccCodeColumn = new ColumnDefinition(
			"aeRebateCommAccCodeForHblAeTerminal", "table.header.client.code",
			CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition aeRebateCommAccNameColumn = new ColumnDefinition(
			"aeRebateCommAccNameForHblAeTerminal", "table.header.client.name",
			CellRendererType.DefaultCellRenderer);

	protected static ColumnDefinition dayRebateInColumn = new ColumnDefinition("dayRebIn",
			"table.header.day.rebate.in", CellRendererType.CurrencyCellRenderer);

	protected static ColumnDefinition floatingInterestColumn = new ColumnDefinition("fltInt",
			"table.header.floating.interest", CellRendererType.ProfitLossCellRenderer);

	protected static ColumnDefinition floatingCommissionColumn = new ColumnDefinition("fltComm",
			"table.header.floating.commission", CellRendererType.ProfitLossCellRenderer);

	/**
	 * Public header message keys; each string equals the header key given to the matching column
	 * definition above.
	 */
	public static final String CURRENCY_HEADER = "table.header.currency";

	public static final String DAY_PROFIT_LOSS_HEADER = "table.header.day.profit.loss";

	public static final String FLOATING_PROFIT_LOSS_HEADER = "table.header.floating.profit.loss";

	public static final String EQUITY_HEADER = "table.header.equity";

	public static final String AVAILABLE_FUND_HEADER = "table.header.available.fund";

	public static final String MAINTENANCE_MARGIN_HEADER = "table.header.maintenance.margin";

	/**
	 * Blank instance used only to resolve a column's property type, so getColumnClass answers even
	 * when the table has no rows.
	 */
	private static final ClientCompanyVo templateVo = new ClientCompanyVo();

	/**
	 * Every known row, kept sorted after each insert so the binary search in addOrReplaceClient
	 * finds an existing entry; read and written here without locking.
	 */
	protected final List<ClientCompanyVo> allClients = new ArrayList<ClientCompanyVo>();
	/**
	 * Rows currently shown, also kept sorted; compound reads and rebuilds lock on this list
	 * itself, which is the monitor Collections.synchronizedList uses for its own methods.
	 */
	protected final List<ClientCompanyVo> visibleClients = Collections
			.synchronizedList(new ArrayList<ClientCompanyVo>());

	private final ClientCompanyProvider clientDataService = ClientCompanyProvider.getInstance();
	private final AeTreeCache clientGroupRegistry = AeTreeCache.getInstance();
	private final ClientCache clientLookup = ClientCache.getInstance();
	private final AeCache aeLookup = AeCache.getInstance();

	/**
	 * Client-code prefix filter; null or blank means no prefix filter is applied.
	 */
	private String clientNameFilter;
	/**
	 * Starts empty, which applyFilters treats as all clients, while a null list leaves the table
	 * with no rows.
	 */
	private List<String> clientCodeFilter = new ArrayList<String>();

	/**
	 * Code of the UserType given to the constructor; decides whether filter events are honoured
	 * and which of the two retain methods can remove rows.
	 */
	protected String userType;
	/**
	 * False until a status 2 event arrives; while false both retain methods return without
	 * removing anything.
	 */
	private boolean connected = false;

	public AccountBalanceTableModel(Company company, MessageSourceAccessor messageSourceAccessor,
			ClientSession userSession, UserType userType) {

		super(messageSourceAccessor, userSession);

		this.userType = userType.getCode();
		// Listeners are registered before the column layout below is built.
		clientDataService.addClientCompanyListener(userType, this);
		userSession.addClientCodeFilterable((ClientCodeFilterable) this);
		userSession.addConnectionListener((ConnectionListener) this);

		// Picks the column layout for the company; a company not listed prints an error and ends
		// the JVM through System.exit(1).
		switch (company) {
		case HBL_HANTEC_BULLION_LIMITED:
		case LSK:
		case LSK_JL:
		case GRAND_FINANCE:
		case IDS:
		case JZY:
		case YL:
		case BLCL:
		case HYF:
		case GRG:
		case HXBL_HX_BULLION_LIMITED:
		case RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED:
		case WFL_WING_FUNG_FINANCIAL_GROUP_LIMITED:
			setupColumns(userType);
			break;
		case HBL_MT4:
			setupMt4Columns();
			break;
		case HBL_HNZECN_MT4:
		case HNZ_MT4:
		case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
			setupHantecColumns();
			break;
		case HNZ_HANTEC_NZ_COMPANY_LIMITED:
			setupHnzColumns();
			break;
		case JBIL:
			setupMinimalColumns();
			break;
		case VFBL_VISION_FINANCE_BULLION_LIMITED:
		case VFBL_DEMO_VISION_FINANCE_BULLION_LIMITED:
			setupVisionColumns();
			break;
		default:
			System.err.println("AccountBalanceTableModel - Not handled company: " + company);
			System.exit(1);
			break;
		}
	}

	/**
	 * Default layout of 23 columns, protected so a subclass can replace it; the userType argument
	 * is not read here.
	 */
	protected void setupColumns(UserType userType) {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, aeCodeColumn,
				currencyColumn, dayOpenColumn, dayInColumn, dayInterestColumn, dayAdjustColumn,
				daySubsidyColumn, dayProfitLossColumn, dayCommissionColumn, dayCommissionPipColumn,
				dayCgseFeeColumn, accountBalanceColumn, floatingProfitLossColumn, equityColumn,
				overdrawnAmountColumn, accountCreditColumn, subsidyCreditColumn,
				subsidyCreditResidueColumn, initialMarginColumn, maintenanceMarginColumn,
				availableFundColumn };

		// The index equals the array position, so column i of the table is columnDefs[i]; columns
		// is inherited from BaseTableModel.
		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	/**
	 * Like the default layout but adds floating interest and floating commission after floating
	 * profit and loss and drops account credit, giving 24 columns.
	 */
	private void setupMt4Columns() {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, aeCodeColumn,
				currencyColumn, dayOpenColumn, dayInColumn, dayInterestColumn, dayAdjustColumn,
				daySubsidyColumn, dayProfitLossColumn, dayCommissionColumn, dayCommissionPipColumn,
				dayCgseFeeColumn, accountBalanceColumn, floatingProfitLossColumn,
				floatingInterestColumn, floatingCommissionColumn, equityColumn,
				overdrawnAmountColumn, subsidyCreditColumn, subsidyCreditResidueColumn,
				initialMarginColumn, maintenanceMarginColumn, availableFundColumn };

		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	/**
	 * 20 columns: no day subsidy, CGSE fee or account credit, and the overdrawn amount moved to
	 * the end.
	 */
	private void setupHantecColumns() {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, aeCodeColumn,
				currencyColumn, dayOpenColumn, dayInColumn, dayInterestColumn, dayAdjustColumn,
				dayProfitLossColumn, dayCommissionColumn, dayCommissionPipColumn,
				accountBalanceColumn, floatingProfitLossColumn, equityColumn,
				subsidyCreditColumn, subsidyCreditResidueColumn, initialMarginColumn,
				maintenanceMarginColumn, availableFundColumn, overdrawnAmountColumn };

		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	/**
	 * The reduced layout plus day subsidy, with account credit appended after the overdrawn
	 * amount, giving 22 columns.
	 */
	private void setupHnzColumns() {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, aeCodeColumn,
				currencyColumn, dayOpenColumn, dayInColumn, dayInterestColumn, dayAdjustColumn,
				daySubsidyColumn, dayProfitLossColumn, dayCommissionColumn, dayCommissionPipColumn,
				accountBalanceColumn, floatingProfitLossColumn, equityColumn,
				subsidyCreditColumn, subsidyCreditResidueColumn, initialMarginColumn,
				maintenanceMarginColumn, availableFundColumn, overdrawnAmountColumn,
				accountCreditColumn };

		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	/**
	 * 16 columns and the only layout without the AE code column.
	 */
	private void setupVisionColumns() {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, currencyColumn,
				dayOpenColumn, dayInColumn, dayInterestColumn, dayAdjustColumn,
				dayProfitLossColumn, dayCommissionColumn, accountBalanceColumn,
				floatingProfitLossColumn, equityColumn,
				initialMarginColumn, maintenanceMarginColumn, availableFundColumn,
				overdrawnAmountColumn };

		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	/**
	 * Smallest layout, 11 columns, with no margin or floating columns.
	 */
	private void setupMinimalColumns() {
		ColumnDefinition[] columnDefs = { clientCodeColumn, clientNameColumn, aeCodeColumn,
				currencyColumn, dayOpenColumn, dayInColumn, dayProfitLossColumn,
				accountBalanceColumn, equityColumn, accountCreditColumn, availableFundColumn };

		for (int i = 0; i < columnDefs.length; i++) {
			columnDefs[i].setIndex(i);
			columns.add(columnDefs[i]);
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		// The type comes from the property named by the column key on templateVo, never from a
		// row's value, so an empty table still reports column classes.
		String key = columns.get(columnIndex).getKey();
		return BeanProperties.getPropertyType(templateVo, key);
	}

	@Override
	public int getRowCount() {
		// Locked so the size is read consistently with a rebuild running on another thread.
		synchronized (visibleClients) {
			return visibleClients.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		synchronized (visibleClients) {
			// Rows can disappear between getRowCount and this call when another thread rebuilds
			// the list, so an out-of-range row yields null instead of an exception.
			if (rowIndex >= 0 && rowIndex < visibleClients.size()) {
				String key = columns.get(columnIndex).getKey();
				value = BeanProperties.getPropertyValue(visibleClients.get(rowIndex), key);
			}
		}

		return value;
	}

	@Override
	public void onClientChanged(final ClientCompanyVo vo, final String eventType) {
		// A non-null vo is merged into allClients first and then pushed to the visible rows,
		// whatever eventType says; a null vo is acted on only for REMOVE_ALL, which empties both
		// lists and repaints the whole table.
		if (vo != null) {
			addOrReplaceClient(vo, eventType);
			updateRow(vo, eventType);
		} else if ("REMOVE_ALL".equals(eventType)) {
			allClients.clear();
			synchronized (visibleClients) {
				visibleClients.clear();
			}
			fireTableDataChanged();
		}
	}

	private void updateRow(ClientCompanyVo vo, String eventType) {
		synchronized (visibleClients) {
			// The search depends on visibleClients being sorted, which applyFilters guarantees; a
			// hit means the row is already shown, so only that row is replaced and repainted.
			final int index = Collections.binarySearch(visibleClients, vo);

			if (index >= 0 && index < visibleClients.size()) {
				visibleClients.set(index, vo);
				fireTableRowsUpdated(index, index);
			}

			else {
				// Row not visible yet: rebuild the filtered list
				refresh();
			}
		}
	}

	/**
	 * An entry that compares equal is replaced in place; otherwise the vo is appended and the
	 * whole list resorted so later searches stay valid. Example: with [X, Z] present and Y ordered
	 * between them, the search returns -2, Y is appended as [X, Z, Y] and sorting gives [X, Y, Z].
	 */
	private void addOrReplaceClient(final ClientCompanyVo vo, final String eventType) {
		final int candidateIndex = Collections.binarySearch(allClients, vo);
		if (candidateIndex >= 0 && candidateIndex < allClients.size()) {
			allClients.set(candidateIndex, vo);
		} else {
			allClients.add(vo);
			Collections.sort(allClients);
		}
	}

	@Override
	public void onClientNameFilterChanged(final String clientName) {
		// Ignored unless this model was built for the CLIENT user type, so an AE-type model keeps
		// its initial no-prefix, all-clients filter.
		if (userType.equals(UserType.CLIENT.getCode())) {
			clientNameFilter = clientName;
			applyFilters();
		}
	}

	@Override
	public void onClientCodeFilterChanged(List<String> selectedClientCodes) {
		if (userType.equals(UserType.CLIENT.getCode())) {
			// The list is stored as given and read again on every later rebuild.
			clientCodeFilter = selectedClientCodes;
			applyFilters();
		}
	}

	/**
	 * Rebuilds visibleClients from allClients under the list lock, so readers never see a
	 * half-built list; the result is always sorted and followed by a full table repaint.
	 */
	private void applyFilters() {
		synchronized (visibleClients) {
			visibleClients.clear();
			if (StringUtils.isBlank(clientNameFilter)) {
				// With a null code list neither branch below runs and the table stays empty.
				if (clientCodeFilter != null) {
					// A non-empty list shows exactly the listed codes with no accessibility
					// pruning; an empty list means all clients, pruned for the logged-in AE.
					if (clientCodeFilter == null || clientCodeFilter.size() != 0) {
						for (final ClientCompanyVo clientVo : allClients) {
							final String clientCode = clientVo.getCltCode();
							if (clientCodeFilter.contains(clientCode)) {
								visibleClients.add(clientVo);
							}
						}
					} else {
						visibleClients.addAll(allClients);
						retainAccessibleClients(visibleClients);
						retainAccessibleAes(visibleClients);
					}
				}
			} else {
				// Builds a literal, case-sensitive prefix pattern that is matched against the
				// client code, not the name: filter AB gives ^\QAB\E.*, which matches AB12 but not
				// XAB1.
				final StringBuffer regex = new StringBuffer("^" + Pattern.quote(clientNameFilter));
				regex.append(".*");
				final Pattern pattern = Pattern.compile(regex.toString(), 0);

				if (clientCodeFilter != null) {

					// "ALL" clients for this AE
					if (clientCodeFilter != null && clientCodeFilter.size() == 0) {
						for (final ClientCompanyVo clientVo : allClients) {
							final String cltCode = clientVo.getCltCode();
							final Matcher m = pattern.matcher(cltCode);
							if (m.find()) {
								visibleClients.add(clientVo);
							}
						}

						retainAccessibleClients(visibleClients);
						retainAccessibleAes(visibleClients);
					} else {
						// A non-empty selection keeps codes that are both selected and prefixed,
						// without accessibility pruning.
						for (ClientCompanyVo clientVo : allClients) {
							final String cltCode = clientVo.getCltCode();
							if (clientCodeFilter.contains(cltCode)) {
								final Matcher m = pattern.matcher(cltCode);
								if (m.find()) {
									visibleClients.add(clientVo);
								}
							}
						}
					}
				}
			}

			// Sorting restores the order that updateRow's binary search depends on.
			Collections.sort(visibleClients);
			fireTableDataChanged();
		}
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Only status 2 sets connected and at once prunes the rows already shown; statuses 8, 15,
		// 46, 56 and 146 clear it, and any other status leaves it unchanged. Clearing it does not
		// bring back rows already removed.
		switch (connection.getStatus()) {
		case 2:
			connected = true;

			retainAccessibleClients(visibleClients);
			retainAccessibleAes(visibleClients);
			fireTableDataChanged();
			break;
		case 8:
		case 15:
		case 46:
		case 56:
		case 146:
			connected = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the session user is an AE and this model is the CLIENT type; removes each row
	 * whose code is absent from ClientCache or whose client fails isClientVisible. Removal goes
	 * through the iterator so the list can be edited while it is walked.
	 */
	private void retainAccessibleClients(List<ClientCompanyVo> clientTableData) {
		if (!connected) {
			return;
		}

		if (userSession.getUserType().equals(UserType.AE.getCode())) {
			if (userType.equals(UserType.CLIENT.getCode())) {
				Iterator<ClientCompanyVo> iterator = clientTableData.iterator();
				while (iterator.hasNext()) {
					ClientCompanyVo clientTableRow = iterator.next();
					ClientVo clientVo = clientLookup.getClient(clientTableRow.getCltCode());
					if (clientVo != null) {
						if (!isClientVisible(clientVo)) {
							iterator.remove();
						}
					} else {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Counterpart for the AE-type model: each row's cltCode is looked up as an AE code in AeCache,
	 * and rows with no AE there or an AE failing isAeVisible are removed.
	 */
	private void retainAccessibleAes(List<ClientCompanyVo> clientTableData) {
		if (!connected) {
			return;
		}

		if (userSession.getUserType().equals(UserType.AE.getCode())) {
			if (userType.equals(UserType.AE.getCode())) {
				Iterator<ClientCompanyVo> iterator = clientTableData.iterator();
				while (iterator.hasNext()) {
					ClientCompanyVo clientTableRow = iterator.next();
					final AeVo aeVo = aeLookup.getAe(clientTableRow.getCltCode());
					if (aeVo != null) {
						if (!isAeVisible(aeVo)) {
							iterator.remove();
						}
					} else {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * With a non-empty hierarchy, a client is visible when its AE is the session user, any parent
	 * key in the map, or any child listed under any parent, so every code in the map counts, not
	 * only the session user's branch. With no hierarchy only the session user's own code counts.
	 * Example: map {P1: [C1]}, user U; a client of C1 passes, a client of C9 fails.
	 */
	private boolean isClientVisible(ClientVo clientVo) {
		Map<String, List<String>> childrenMap = clientGroupRegistry.getChildrenByParent();

		if (childrenMap != null && childrenMap.size() > 0) {
			if (matchesClientAe(clientVo, userSession.getUserCode())) {
				return true;
			}

			for (String parentAeCode : childrenMap.keySet()) {
				if (matchesClientAe(clientVo, parentAeCode)) {
					return true;
				}
			}

			for (String parentAeCode : childrenMap.keySet()) {
				List<String> childrenCodes = childrenMap.get(parentAeCode);
				if (childrenCodes != null && childrenCodes.size() > 0) {
					for (int i = 0; i < childrenCodes.size(); i++) {
						if (matchesClientAe(clientVo, childrenCodes.get(i))) {
							return true;
						}
					}
				}
			}
		} else {
			return matchesClientAe(clientVo, userSession.getUserCode());
		}
		return false;
	}

	/**
	 * Requires a non-null AE code and user type on the client, and that type must be the CLIENT
	 * code; any null input gives false.
	 */
	private boolean matchesClientAe(ClientVo clientVo, String clientAeCode) {
		if (clientVo != null && clientAeCode != null) {
			if (clientVo.getAeCode() != null && clientVo.getUserType() != null) {
				if (clientVo.getAeCode().equals(clientAeCode)
						&& clientVo.getUserType().equals(UserType.CLIENT.getCode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same three-step search as isClientVisible, comparing the AE's own code instead of a client's
	 * AE code.
	 */
	private boolean isAeVisible(AeVo aeVo) {
		Map<String, List<String>> childrenMap = clientGroupRegistry.getChildrenByParent();
		if (childrenMap != null && childrenMap.size() > 0) {
			if (matchesAeCode(aeVo, userSession.getUserCode())) {
				return true;
			}

			for (String parentAeCode : childrenMap.keySet()) {
				if (matchesAeCode(aeVo, parentAeCode)) {
					return true;
				}
			}

			for (String parentAeCode : childrenMap.keySet()) {
				List<String> childrenCodes = childrenMap.get(parentAeCode);
				if (childrenCodes != null && childrenCodes.size() > 0) {
					for (int i = 0; i < childrenCodes.size(); i++) {
						if (matchesAeCode(aeVo, childrenCodes.get(i))) {
							return true;
						}
					}
				}
			}
		} else {
			return matchesAeCode(aeVo, userSession.getUserCode());
		}
		return false;
	}

	/**
	 * A null AE, a null code or a null AE code on the vo gives false; otherwise the result is a
	 * plain string equality.
	 */
	private boolean matchesAeCode(AeVo aeVo, String aeCode) {
		if (aeVo != null && aeCode != null) {
			if (aeVo.getAeCode() != null) {
				return aeVo.getAeCode().equals(aeCode);
			}
		}
		return false;
	}

	/**
	 * Full rebuild from allClients; updateRow calls it while already holding the visibleClients
	 * lock, which works because Java monitors are reentrant.
	 */
	protected void refresh() {
		applyFilters();
	}
}
