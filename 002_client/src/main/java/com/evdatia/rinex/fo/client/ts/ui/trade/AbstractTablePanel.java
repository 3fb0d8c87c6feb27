package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.CellModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the table panels of the trade windows: the model its subclass makes for the company, shown in the table its
 * subclass draws; the number of rows is published as the client property "record.count".
 */
public abstract class AbstractTablePanel extends BasePanel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	protected final AgreementInfo agreementInfo;

	protected CellModel model;

	protected JXTable table;

	public AbstractTablePanel(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreementInfo,
			final ClientSession session, final Describer<String> describer, final String funcRight) {
		super(messages, session, frame);
		this.agreementInfo = agreementInfo;
		model = createModel(agreementInfo.getCompany(), messages, session, funcRight);
		model.addTableModelListener(this);
		setLayout(new BorderLayout());
		final JXTable shown = getTable();
		shown.setSortable(isSortable());
		add(new JScrollPane(shown), BorderLayout.CENTER);
		tableChanged(null);
	}

	/** The model of the panel's rows. */
	protected abstract CellModel createModel(Company company, MessageSourceAccessor messages, ClientSession session,
			String funcRight);

	/** The table showing the model, made on the first call. */
	protected abstract JXTable getTable();

	protected abstract boolean isSortable();

	public void tableChanged(final TableModelEvent e) {
		putClientProperty("record.count", Integer.valueOf(model.getRowCount()));
	}
}
