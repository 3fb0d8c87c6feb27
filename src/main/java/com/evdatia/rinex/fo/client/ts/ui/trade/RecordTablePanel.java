/*
 * Shows account balances in a sortable table whose model depends on the user type:
 * AccountBalanceTableModel for CLIENT and AeTableModel for AE. The constructor registers the panel
 * with the session for connection and client-code events, creates the model, listens to it and
 * then builds a scroll pane around a JXTable that picks a shared renderer for each column from the
 * model. Model changes publish the row count as a client property. Locale and connection changes
 * repack the columns and, for AE users, re-sort the table.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.listener.TableKeyHandler;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.extension.renderer.CollateralLotRenderer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.table.AccountBalanceTableModel;
import com.evdatia.rinex.fo.client.ts.table.AeTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.ui.renderer.AmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CurrencyRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.LabelRendererBase;
import com.evdatia.rinex.fo.client.ts.ui.renderer.MarginAmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.PercentageRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.List;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * ## 계좌 잔고 테이블 패널
 */
public class RecordTablePanel extends BasePanel implements TableModelListener, ConnectionListener, ClientCodeFilterable, Localizable {

    private static final long serialVersionUID = -1581743138056245172L;

    private JScrollPane scrollPane = null;

    private JXTable table = null;

    private Frame frame2;

    /**
     * The constructor chooses this model's type; the renderer lookup, the table and every event
     * handler read it.
     */
    AccountBalanceTableModel model;

    /**
     * Supplies the company that is passed to the model.
     */
    private final AgreementInfo context;

    /**
     * The code of the UserType given to the constructor; isClient and resortAeTable compare
     * against it.
     */
    private String typeCode = null;

    public RecordTablePanel(Frame frame, MessageSourceAccessor messageSourceAccessor, AgreementInfo context,
            ClientSession clientSession, UserType userType) {
        super(messageSourceAccessor, clientSession);
        this.context = context;

        clientSession.addConnectionListener((ConnectionListener) this);
        clientSession.addClientCodeFilterable((ClientCodeFilterable) this);

        final Company company = this.context.getCompany();
        this.frame2 = frame;
        this.typeCode = userType.getCode();

        // The user type must be CLIENT or AE, because the steps that follow use the model.
        if (userType.equals(UserType.CLIENT)) {
            model = new AccountBalanceTableModel(company, messageSourceAccessor, clientSession, userType);
        } else if (userType.equals(UserType.AE)) {
            model = new AeTableModel(company, messageSourceAccessor, clientSession, userType);
        }

        // The listener is attached before the table exists, so tableChanged tracks the row count
        // from the first change.
        model.addTableModelListener(this); // 기본 테이블 모델에 이벤트 리스너 부착

        initLayout(); // 레이아웃 초기화
    }

    @Override
    public boolean isClient() {
        // Compares the stored code with the literal "A"; a null code gives false.
        return "A".equals(typeCode);
    }

    /**
     * setSize gives only an initial size; BorderLayout then lets the scroll pane fill whatever
     * size the panel has.
     */
    private void initLayout() {
        // 패널 크기 설정
        setSize(300, 200);
        // 보더레이아웃 적용
        setLayout(new BorderLayout());

        // 중앙에 스크롤패널 부착
        add(getScrollPane(), BorderLayout.CENTER);
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            // JScrollPane 생성
            scrollPane = new JScrollPane();
            // JScrollPane에 테이블의 뷰포트 셋팅, 이전에 생성된 테이블 반환
            // 뷰포트(viewport) : 컴포넌트 표시영역
            scrollPane.setViewportView(getTable());
        }
        return scrollPane;
    }


	private JXTable getTable() {
        if (table == null) {
			// Each renderer is created once per table and shared by all cells of matching columns,
			// so getCellRenderer only chooses among them.
			TextCellRenderer textRenderer = new TextCellRenderer(config);
			CenterCellRenderer centerRenderer = new CenterCellRenderer(config);
			CurrencyRenderer currencyRenderer = new CurrencyRenderer(config);
            PercentageRenderer percentageRenderer = new PercentageRenderer(config);
            AmountCellRenderer amountRenderer=new AmountCellRenderer(config);
            MarginAmountCellRenderer marginAmountRenderer=new MarginAmountCellRenderer(config);
            CollateralLotRenderer collateralLotRenderer=new CollateralLotRenderer(config);

 
            table = new JXTable() {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
					// The column index is passed straight to the model; header reordering is
					// disabled below, so users cannot drag columns out of the order this lookup
					// assumes.
					CellRendererType rendererType = model.getCellRendererType(column);

					// Any renderer type without a case below falls back to the text renderer.
					LabelRendererBase renderer = textRenderer;

                    switch (rendererType) {
                        case CenterCellRenderer:
							renderer = centerRenderer;
							break;
                        case CurrencyCellRenderer:
							renderer = currencyRenderer;
							break;
                        case PercentageCellRenderer:
                            renderer = percentageRenderer;
                            break;
                        // ProfitLoss maps to the amount renderer and Equity to the margin amount
                        // renderer, so enum names and renderer classes do not pair one to one.
                        case ProfitLossCellRenderer:
                            renderer = amountRenderer;
                            break;
                        case EquityCellRenderer:
                            renderer = marginAmountRenderer;
                            break;
                        case CollateralLotCellRenderer:
                            renderer = collateralLotRenderer;
                            break;

                        default:
                            break;

                    }

                    return renderer;
                }

                @Override
                protected void paintComponent(Graphics g) {
                    try {
                        // Any exception thrown while painting is swallowed here, so it does not
                        // propagate out of the repaint.
                        super.paintComponent(g);
                    } catch (Exception ignore) {
                    }
                }

            };

            table.setModel(model);
            table.setDoubleBuffered(true);
            // Keeps the column order fixed, which keeps the index-based renderer lookup matched to
            // the model's columns.
            table.getTableHeader().setReorderingAllowed(false);
            // Columns keep their packed widths, and a horizontal scroll bar appears, instead of
            // columns being squeezed to the viewport width.
            table.setHorizontalScrollEnabled(true);
            table.setBackground(config.getTableBackground());
            table.addKeyListener(new TableKeyHandler(table));
        }

        return table;
    }

    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
       
        // Runs on every model change; putClientProperty fires a property change whenever the count
        // differs, so observers of "record.count" see each new row count.
        putClientProperty("record.count", new Integer(model.getRowCount()));
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
        // The model relabels first, so the columns are packed to the new header text and AE tables
        // are re-sorted afterwards.
        this.model.changeLocale(locale);
        packColumns();
        resortAeTable();
    }

    @Override
    public void onConnectionChanged(ConnectionVo connectionVo) {
		// Status 119 only repacks the columns, status 2 also re-sorts AE tables, and any other
		// status does nothing.
		if (connectionVo.getStatus() == 119) {
            packColumns();
		} else if (connectionVo.getStatus() == 2) {
            packColumns();
            resortAeTable();
        }

    }

    /**
     * Text messages from the connection are not shown by this panel, so both message callbacks are
     * left empty.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onMessageList(List<String> messages) {
    }

    private void resortAeTable() {
        // Only tables for AE users are re-sorted; the stored code is compared with UserType.AE's
        // code.
        if (typeCode.equals(UserType.AE.getCode())) {
			// Toggling column 4 twice makes the sorter re-sort the current rows; for a column that
			// is already sorted, the second toggle brings back its earlier direction.
			table.toggleSortOrder(4);

			table.toggleSortOrder(4);
        }

    }

    private void packColumns() {
        // getTable makes sure the table exists, and packAll sizes every column to fit its header
        // and contents.
        this.getTable().packAll();
    }
}
