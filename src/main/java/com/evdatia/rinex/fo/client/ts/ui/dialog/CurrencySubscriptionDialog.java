/*
 * A modal dialog in which the user picks, for each rate code, whether a simple view and an
 * advanced view are shown. The table and the two "all" checkboxes all edit one shared
 * RateSubscriptionTableModel, built in the constructor from the session. Each component is created
 * once by a lazy getter, and getMainPanel pulls the others in. OK copies each row's two flags into
 * the session's user settings, fires events 155 and 156, then disposes. Cancel and the window's
 * close button dispose without writing anything.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.model.RateSubscriptionTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn.CellRendererKind;
import com.evdatia.rinex.fo.client.ts.ui.renderer.ClientCodeColumn;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.RateSubscriptionVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class CurrencySubscriptionDialog extends BaseDialog {

	private static final long serialVersionUID = -9185097645728430274L;

	/**
	 * Read once when the class loads, so every instance gets the same fixed size from DialogSizes.
	 */
	private static final int width = DialogSizes.getWidth(DialogSizes.CURRENCY_SUBSCRIPTION);

	private static final int height = DialogSizes.getHeight(DialogSizes.CURRENCY_SUBSCRIPTION);

	private JPanel mainPanel = null;

	private JScrollPane tableScrollPane = null;

	private JXTable table = null;

	private JPanel buttonPanel = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private Frame owner;

	private MessageBinder messageLocaleListener;

	/**
	 * The single model read and written by the table, its mouse listener, both "all" checkboxes
	 * and the OK button.
	 */
	final RateSubscriptionTableModel rateTableModel;
	private JPanel checkBoxPanel = null;
	private JCheckBox simpleAllCheckBox = null;
	private JCheckBox advancedAllCheckBox = null;

	public CurrencySubscriptionDialog(Frame owner,
			MessageSourceAccessor messages, ClientSession sessionSettings) {
		super(owner, messages, sessionSettings);
		this.owner = owner;
		messageLocaleListener = new MessageBinder(messages);
		// The cast means the ClientSession passed in must also be an OrderService, or construction
		// fails with a ClassCastException.
		rateTableModel = new RateSubscriptionTableModel(messages,
				(com.evdatia.rinex.fo.client.ts.service.OrderService) sessionSettings);
		// This must run after rateTableModel is assigned, because building the content reads the
		// model through getTable and the checkbox getters.
		initialize();
	}

	private void initialize() {
		// Only a change to the dialog's "locale" property re-reads the localized title. Other
		// property names are ignored.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("locale")) {
					setTitle(messages.getMessage("title.currency.subscription",
							getLocale()));
				}
			}
		});

		// Closing from the window frame takes the same path as Cancel: nothing is saved into the
		// user settings.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setTitle("Currency Subscription");

		setTitle(messages.getMessage("title.currency.subscription", getLocale()));

		// Being modal, the dialog blocks its caller until one of the dispose calls runs.
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		// The bounds set the size at the origin, and centerOnScreen then moves the dialog to the
		// centre.
		setBounds(new Rectangle(0, 0, width, height));
		setContentPane(getMainPanel());
		centerOnScreen();
	}

	/**
	 * Everything sits in one GridBag column. The table at row 0 takes all extra space through fill
	 * BOTH, its weights and 389x391 internal padding. The checkbox row and the button row below it
	 * only stretch horizontally.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.ipadx = 389;
			gridBagConstraints1.ipady = 391;
			gridBagConstraints1.weightx = 2.0;
			gridBagConstraints1.weighty = 2.0;
			gridBagConstraints1.gridx = 0;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getTableScrollPane(), gridBagConstraints1);
			mainPanel.add(getOptionPanel(), gridBagConstraints);
			mainPanel.add(getButtonPanel(), gridBagConstraints4);
		}
		return mainPanel;
	}

	private JScrollPane getTableScrollPane() {
		if (tableScrollPane == null) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setViewportView(getTable());
		}
		return tableScrollPane;
	}

	/**
	 * Both renderers are created once and shared by all cells of their columns.
	 */
	private JXTable getTable() {
		if (table == null) {
			final TextCellRenderer rateCodeRenderer = new TextCellRenderer(config);
			final ClientCodeColumn clientCodeColumn = new ClientCodeColumn(config);
			table = new JXTable() {
				// The renderer is chosen per column from the kind the model reports.
				// RateCodeCellRenderer columns use the text renderer, and every other kind falls
				// to the default branch and keeps clientCodeColumn.
				public TableCellRenderer getCellRenderer(int row, int column) {
					CellRendererKind columnType = rateTableModel
							.getCellRenderer(column);
					TableCellRenderer renderer = clientCodeColumn;
					switch (columnType) {
					case RateCodeCellRenderer:
						renderer = rateCodeRenderer;
						break;
					default:
						break;
					}
					return renderer;
				}

				protected void paintComponent(Graphics g) {
					try {
						super.paintComponent(g);
					} catch (Exception e) {
					}
				}
			};
			table.setModel(rateTableModel);
			table.setDoubleBuffered(true);
			// Column reordering and sorting are disabled, so view and model indices line up. The
			// conversions below still map them explicitly.
			table.getTableHeader().setReorderingAllowed(false);
			table.setSortable(false);
			table.setBackground(config.getBackgroundColor());
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int selectedColumn = table.getSelectedColumn();
					int selectedRow = table.getSelectedRow();

					int modelColumn = table
							.convertColumnIndexToModel(selectedColumn);
					int modelRow = table.convertRowIndexToModel(selectedRow);

					// The two toggle columns are looked up by their header key names. A click in
					// any other column changes nothing.
					int simpleIndex = rateTableModel
							.findColumn("table.header.simple");
					int advancedIndex = rateTableModel
							.findColumn("table.header.advanced");
					if (modelColumn == simpleIndex
							|| modelColumn == advancedIndex) {
						// The toggle goes through the model rather than cell editing, so a single
						// click on a simple or advanced cell flips that row's flag.
						rateTableModel.toggleSelection(modelRow, modelColumn);
					}

				}
			});
		}
		return table;
	}

	/**
	 * OK and Cancel are left-aligned in the bottom row.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			// The key is stored before the shared messageLocaleListener is attached. The locale is
			// set afterwards, so the locale change reaches the listener with the key already in
			// place.
			okButton.putClientProperty("message.key",
					"button.ok");
			okButton.addPropertyChangeListener(messageLocaleListener);
			okButton.setLocale(session.getLocale());
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Two settings are written per subscription, keyed by rate code. For a code
					// "EURUSD" they are "rate.simple.visibility.EURUSD" and
					// "rate.advanced.visibility.EURUSD", set to that row's simple and advanced
					// flags.
					UserSettingVo userSetting = session.getUserSetting();
					for (RateSubscriptionVo rsV : rateTableModel
							.getSubscriptions()) {
						userSetting
								.setComponentVisibility(
										"rate.simple.visibility."
												+ rsV.getRateCode(), rsV
												.getSimpleSelected());
						userSetting.setComponentVisibility(
								"rate.advanced.visibility." + rsV.getRateCode(),
								rsV.getAdvancedSelected());
					}
					// Both events fire only after every row's settings have been written, so
					// listeners see the complete new state before the dialog goes away.
					session
							.fireEvent(155);
					session.fireEvent(156);
					dispose();
				}
			});
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			// Same key, listener and locale order as the OK button, so the label follows the
			// session locale.
			cancelButton.putClientProperty(
					"message.key", "button.cancel");
			cancelButton.addPropertyChangeListener(messageLocaleListener);
			cancelButton.setLocale(session.getLocale());
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes checkBoxPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOptionPanel() {
		// The two "all" checkboxes sit right-aligned between the table and the buttons.
		if (checkBoxPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			checkBoxPanel = new JPanel();
			checkBoxPanel.setLayout(flowLayout);
			checkBoxPanel.add(getSimpleAllCheckBox(), null);
			checkBoxPanel.add(getAdvancedAllCheckBox(), null);
		}
		return checkBoxPanel;
	}

	/**
	 * This method initializes simpleAllCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSimpleAllCheckBox() {
		if (simpleAllCheckBox == null) {
			simpleAllCheckBox = new JCheckBox();
			simpleAllCheckBox.setText("Simple (all)");
			simpleAllCheckBox.putClientProperty(
					"message.key", "option.simple.all");
			simpleAllCheckBox.addPropertyChangeListener(messageLocaleListener);

			simpleAllCheckBox.setLocale(this.session.getLocale());

			// The checkbox starts ticked only when the model reports every row's simple flag as
			// selected.
			if (rateTableModel.isAllSimpleSelected()) {
				simpleAllCheckBox.setSelected(true);
			} else {
				simpleAllCheckBox.setSelected(false);
			}
			simpleAllCheckBox
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Every row's simple cell is overwritten with the checkbox's new
							// state. For example, ticking it with 5 rows makes five
							// setValueAt(TRUE) calls, and the advanced column is left alone. A
							// single fireTableDataChanged afterwards repaints the table once.
							int selectedColumn = rateTableModel
									.findColumn("table.header.simple");
							for (int i = 0; i < rateTableModel.getRowCount(); i++) {
								if (simpleAllCheckBox.isSelected()) {
									rateTableModel.setValueAt(Boolean.TRUE, i,
											selectedColumn);
								} else {
									rateTableModel.setValueAt(Boolean.FALSE, i,
											selectedColumn);
								}
							}
							rateTableModel.fireTableDataChanged();
						}
					});
		}
		return simpleAllCheckBox;
	}

	/**
	 * This method initializes advancedAllCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getAdvancedAllCheckBox() {
		if (advancedAllCheckBox == null) {
			advancedAllCheckBox = new JCheckBox();
			advancedAllCheckBox.setText("Advanced (all)");
			advancedAllCheckBox.putClientProperty(
					"message.key", "option.advanced.all");
			advancedAllCheckBox
					.addPropertyChangeListener(messageLocaleListener);

			advancedAllCheckBox.setLocale(this.session.getLocale());

			// The checkbox starts ticked only when the model reports every row's advanced flag as
			// selected.
			if (rateTableModel.isAllAdvancedSelected()) {
				advancedAllCheckBox.setSelected(true);
			} else {
				advancedAllCheckBox.setSelected(false);
			}
			advancedAllCheckBox
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Mirrors the simple handler for the advanced column: every row is set
							// to the checkbox state, followed by one table-wide change event.
							int selectedColumn = rateTableModel
									.findColumn("table.header.advanced");
							for (int i = 0; i < rateTableModel.getRowCount(); i++) {
								if (advancedAllCheckBox.isSelected()) {
									rateTableModel.setValueAt(Boolean.TRUE, i,
											selectedColumn);
								} else {
									rateTableModel.setValueAt(Boolean.FALSE, i,
											selectedColumn);
								}
							}
							rateTableModel.fireTableDataChanged();
						}
					});
		}
		return advancedAllCheckBox;
	}
}
