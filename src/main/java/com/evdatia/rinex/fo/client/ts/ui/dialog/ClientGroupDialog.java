/*
 * Builds a modal dialog for creating or editing a named client group for the session's agreement
 * code. Clients for that code fill a list on the left. The ">" and "<" buttons move entries into
 * or out of a member table backed by ClientGroupMemberTableModel, whose lot cells are edited
 * within the session's lot limits. OK checks the name and the member count, and rejects a name
 * already used by another group. It then writes a fresh ClientGroupVo into the user settings,
 * calls the listener's onSaved and closes. Cancel closes without saving. Every component is built
 * lazily by its getter, and the constructor's initialize call builds the whole tree.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.table.ClientGroupMemberTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.base.DialogListener;
import com.evdatia.rinex.fo.client.ts.ui.editor.LotCellEditor;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class ClientGroupDialog extends BaseDialog {
	private static final long serialVersionUID = 8975390762358908956L;
	
	/**
	 * ADD rejects any existing group name. MODIFY rejects a name only when it differs from the
	 * original group's name, and it needs a non-null clientGroup.
	 */
	public enum Mode {
		ADD,
		MODIFY
	};

	private JPanel mainPanel = null;
	private JLabel groupNameLabel = null;
	private JTextField groupNameField = null;
	private JPanel availableClientsPanel = null;
	private JPanel arrowPanel = null;
	private JPanel groupMembersPanel = null;
	private JScrollPane availableScrollPane = null;
	private JList availableClientList = null;
	private JButton addButton = null;
	private JButton removeButton = null;
	private JScrollPane memberScrollPane = null;
	private JXTable memberTable = null;

	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel centerPanel = null;
	
	/**
	 * Created inside getMemberTable and null until then; the add, remove and OK handlers all use
	 * it.
	 */
	private ClientGroupMemberTableModel memberTableModel = null;
	
	
	private final ClientCache clientManager;
	private final Mode mode;
	/**
	 * May be null, in which case the name field and member table start empty; MODIFY mode
	 * dereferences it on save.
	 */
	private final ClientGroupVo clientGroup;
	private final DialogListener listener;
	private final MessageBinder messageBinder;
	
	public ClientGroupDialog(Frame frame, MessageSourceAccessor messages,
			ClientSession session, ClientCache clientManager,
			ClientGroupVo clientGroup, Mode mode, DialogListener listener) {
		
		super(frame, messages, session);
		// The locale is set before initialize, because the titles and bound labels built there
		// read getLocale.
		setLocale(session.getLocale());
		this.clientManager = clientManager;
		this.clientGroup = clientGroup;
		this.mode = mode;
		this.listener = listener;
		this.messageBinder = new MessageBinder(messages);
		initialize();
	}

	private void initialize() {
		setSize(DialogSizes.getWidth(DialogSizes.CLIENT_GROUP), DialogSizes.getHeight(DialogSizes.CLIENT_GROUP));
		setResizable(false);
		setTitle("Client Group Management");
		// Overrides the English title set just above with the localized one.
		setTitle(messages.getMessage("title.client.group.management", getLocale()));
		setModal(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Building the main panel reaches getMemberTable through the centre panel, so
		// memberTableModel exists before any button can be pressed.
		setContentPane(getMainPanel());
		centerOnScreen();
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// Row 0 holds the name label and the stretching name field, row 1 the two-column
			// centre panel that takes all spare height, and row 2 the OK and Cancel buttons.
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);

			groupNameLabel = new JLabel();
			groupNameLabel.setText("Group Name");
			
			// The key names the message for MessageBinder. setLocale comes after the listener is
			// attached, so the "locale" property change it fires reaches the binder.
			groupNameLabel.putClientProperty("message.key", "label.group.name");
			groupNameLabel.addPropertyChangeListener(messageBinder);
			groupNameLabel.setLocale(getLocale());
			
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(groupNameLabel, gridBagConstraints5);
			mainPanel.add(getGroupNameField(), gridBagConstraints);
			mainPanel.add(getCenterPanel(), gridBagConstraints1);
			mainPanel.add(getButtonPanel(), gridBagConstraints11);
		}
		return mainPanel;
	}

	private JTextField getGroupNameField() {
		if (groupNameField == null) {
			groupNameField = new JTextField();
			if (clientGroup != null) {
				groupNameField.setText(clientGroup.getGroupName());
			}
		}
		return groupNameField;
	}

	private JPanel getAvailableClientsPanel() {
		if (availableClientsPanel == null) {
			availableClientsPanel = new JPanel();
			availableClientsPanel.setLayout(new BorderLayout());
			// The border starts with English text, and its title is then replaced with the
			// localized message.
			availableClientsPanel.setBorder(BorderFactory.createTitledBorder(null, "Available Clients", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(51, 51, 51)));
			((TitledBorder) availableClientsPanel.getBorder()).setTitle(
					messages.getMessage("title.available.clients", getLocale()));
			availableClientsPanel.add(getAvailableScrollPane(), BorderLayout.CENTER);
		}
		return availableClientsPanel;
	}

	private JPanel getArrowPanel() {
		if (arrowPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 0;
			// The 20-pixel bottom inset separates the add button from the remove button below it.
			gridBagConstraints11.insets = new Insets(2, 2, 20, 2);

			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);

			arrowPanel = new JPanel();
			arrowPanel.setLayout(new GridBagLayout());
			arrowPanel.add(getAddButton(), gridBagConstraints11);
			arrowPanel.add(getRemoveButton(), gridBagConstraints12);
		}
		return arrowPanel;
	}

	private JPanel getGroupMembersPanel() {
		if (groupMembersPanel == null) {
			groupMembersPanel = new JPanel();
			groupMembersPanel.setLayout(new BorderLayout());
			groupMembersPanel.setBorder(BorderFactory.createTitledBorder(null, "Group Members", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(51, 51, 51)));
			((TitledBorder) groupMembersPanel.getBorder()).setTitle(
					messages.getMessage("title.group.members", getLocale()));
			groupMembersPanel.add(getMemberScrollPane(), BorderLayout.CENTER);
		}
		return groupMembersPanel;
	}

	private JScrollPane getAvailableScrollPane() {
		if (availableScrollPane == null) {
			availableScrollPane = new JScrollPane();
			availableScrollPane.setViewportView(getAvailableClientList());
		}
		return availableScrollPane;
	}

	/**
	 * Filled once, with every client under the session's agreement code; later changes to the
	 * cache are not picked up while the dialog is open.
	 */
	private JList getAvailableClientList() {
		if (availableClientList == null) {
			availableClientList = new JList();
			availableClientList.setBackground(config.getBackground()); 
			availableClientList.setForeground(config.getForeground());
			availableClientList.setSelectionBackground(config.getSelectionBackground());
			availableClientList.setSelectionForeground(config.getSelectionForeground());
			
			String agreementCode = session.getAeCode();
			List<ClientVo> clients = clientManager.getClientsByFilterAndAeCode(ClientFilter.ALL, agreementCode);
		
			List<ClientItem> items = new ArrayList<ClientItem>();
			for (ClientVo client: clients) {
				String clientCode = client.getCltCode();
				String clientName = client.getName();
				// Each entry reads "code - name", for example "100 - North"; a null code shows as
				// "null".
				StringBuilder sb = new StringBuilder(String.valueOf(clientCode)).append(" - ").append(clientName);
				ClientItem item = new ClientItem(client, sb.toString());
				items.add(item);
			}
			
			availableClientList.setListData(items.toArray(new ClientItem[0]));
		}
		return availableClientList;
	}

	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setText(">");
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Every selected entry is added; the list keeps JList's default
					// multi-selection.
					Object[] os = getAvailableClientList().getSelectedValues();
					if (os != null) {
						for (Object o: os) {
							ClientItem item = (ClientItem) o;
							memberTableModel.addClient(item.getClient());
						}
					}
				}
			});
		}
		return addButton;
	}

	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton();
			removeButton.setText("<");
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// getSelectedRow returns -1 when nothing is selected, and then nothing is
					// removed.
					int viewIndex = memberTable.getSelectedRow();
					if (viewIndex < 0) {
						return;
					}
					// View rows are mapped to model rows before reading, so the index stays
					// correct even if the view order differed.
					int modelIndex = memberTable.convertRowIndexToModel(viewIndex);
					
					// The column is looked up by its header key, and its value is the client code
					// of the selected member.
					int cltCodeIndex = memberTableModel.findColumn("table.header.client.code");
					String cltCode = (String) memberTableModel.getValueAt(modelIndex, cltCodeIndex);

					// The ClientVo passed for removal carries only the client code.
					ClientVo client = new ClientVo();
					client.setCltCode(cltCode);
					memberTableModel.removeClient(client);
				}
			});
		}
		return removeButton;
	}

	private JScrollPane getMemberScrollPane() {
		if (memberScrollPane == null) {
			memberScrollPane = new JScrollPane();
			memberScrollPane.setViewportView(getMemberTable());
		}
		return memberScrollPane;
	}

	private JXTable getMemberTable() {
		if (memberTable == null) {
			final TextCellRenderer renderer = new TextCellRenderer(config);
			memberTable = new JXTable() {
				private static final long serialVersionUID = 705966090793041646L;

				@Override
				public TableCellEditor getCellEditor(int row, int column) {
					TableCellEditor editor = null;
					if (getModel().isCellEditable(row, column)) {
						Class<?> clazz = getModel().getColumnClass(column);
						if (BigDecimal.class.equals(clazz)) {
							BigDecimal minLot = session.getMinLot();
							BigDecimal maxLot = session.getMaxLot();
							BigDecimal lotIncrement = session.getLotIncrement();
							// A new editor is created each time a cell is edited, so it reads the
							// session's limits as they are at that moment.
							editor = new LotCellEditor(messages, session, minLot, maxLot, lotIncrement, 1);
							return editor;
						}
					}
					editor = super.getCellEditor(row, column);
					return editor;
				}
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// One shared TextCellRenderer paints every cell.
					return renderer;
				}
				@Override
				protected void paintComponent(Graphics g) {
					try {
						super.paintComponent(g);
					} catch (Exception e) {
					}
				}
			};
			
			memberTable.setDoubleBuffered(true);
			// Sorting and column reordering are both off, so rows and columns stay in model order.
			memberTable.setSortable(false);
			memberTable.getTableHeader().setReorderingAllowed(false); 
			
			memberTable.setBackground(config.getBackground()); 
			
			// Single selection matches the remove handler, which acts on one row only.
			memberTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			memberTableModel = new ClientGroupMemberTableModel(messages, session, ClientGroupMemberTableModel.MemberTableMode.NO);
			memberTable.setModel(memberTableModel);
			
			// In MODIFY mode the table is preloaded with the existing group's members.
			if (clientGroup != null) {
				Collection<ClientGroupMemberVo> members = clientGroup.getClientGroupMembers();
				for (ClientGroupMemberVo member: members) {
					memberTableModel.addMember(member);
				}
			}
		}
		return memberTable;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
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
			
			okButton.putClientProperty("message.key", "button.ok");
			okButton.addPropertyChangeListener(messageBinder);
			okButton.setLocale(getLocale());
			
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The checks run in order, and the first failure shows a message and stops:
					// blank name, no members, too many members, then a name already used by
					// another group.
					String groupName = getGroupNameField().getText();
					List<ClientGroupMemberVo> members = memberTableModel.getMembers();
					
					// isBlank treats null, empty and whitespace-only names alike; a valid name is
					// stored untrimmed.
					if (StringUtils.isBlank(groupName)) {
						// When group name is null/empty/blank, show an error message
						String message = messages.getMessage("message.00097", getLocale());
						JOptionPane.showMessageDialog(frame, message);
						return;
					} else if (members.size() == 0) {
						// When no client group members, show an error message.
						String message = messages.getMessage("message.00098", getLocale());
						JOptionPane.showMessageDialog(frame, message);
						return;
					} 
					
					int maxGroupMembers = session.getMaxGroupMembers();
					
					// The limit is inclusive: with a maximum of 10, ten members pass and eleven
					// are rejected.
					if (members.size() > maxGroupMembers) {
						/* 
						 * When the client group members are more than
						 * the max group members limit, show an error message.
						 */
						String[] params = new String[] {String.valueOf(maxGroupMembers)};
						String message = messages.getMessage("message.00099", params, getLocale());
						JOptionPane.showMessageDialog(frame, message);
						return;
					} 
					
					UserSettingVo userSetting = session.getUserSetting();
					String agreementCode = session.getAeCode();
					if (Mode.ADD == mode) {
						/*
						 * In case the mode is ADD, check the group name whether
						 * is duplicated or not.
						 */
						if (userSetting.clientGroupExists(agreementCode, groupName)) {
							String[] params = new String[] {groupName};
							String message = messages.getMessage("message.00100", params, getLocale());
							JOptionPane.showMessageDialog(frame, message);
							return;
						}
					} else if (Mode.MODIFY == mode) {
						/*
						 * In case the mode is MODIFY and the group name was
						 * changed, check the group name whether is duplicated
						 * or not.
						 */
						if (!clientGroup.getGroupName().equals(groupName) &&
								userSetting.clientGroupExists(agreementCode, groupName)) {	
							String[] params = new String[] {groupName};
							String message = messages.getMessage("message.00100", params, getLocale());
							JOptionPane.showMessageDialog(frame, message);
							return;
						}
					}
					
					// A new group is built from the table's members rather than editing
					// clientGroup in place.
					ClientGroupVo newGroup = new ClientGroupVo();
					newGroup.setGroupName(groupName);
					for (ClientGroupMemberVo member: members) {
						newGroup.addClientGroupMember(member);
					}
					
					// Stored under the session's agreement code.
					userSetting.setClientGroup(agreementCode, newGroup);
					
					// After a rename, the group under the old name is removed once the new one is
					// stored; with the name unchanged, nothing is deleted.
					if (Mode.MODIFY == mode && !clientGroup.getGroupName().equals(groupName)) {
						userSetting.deleteClientGroup(agreementCode, clientGroup);
					}
					
					// Inform DialogListener.onSaved() that the data is committed.
					listener.onSaved();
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
			
			cancelButton.putClientProperty("message.key", "button.cancel");
			cancelButton.addPropertyChangeListener(messageBinder);
			cancelButton.setLocale(getLocale());
			
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					// Nothing's changed.
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			// The available-clients panel and the members panel share extra width equally, while
			// the arrow buttons between them keep their natural size.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);

			centerPanel = new JPanel();
			centerPanel.setLayout(new GridBagLayout());
			centerPanel.add(getAvailableClientsPanel(), gridBagConstraints);
			centerPanel.add(getArrowPanel(), gridBagConstraints1);
			centerPanel.add(getGroupMembersPanel(), gridBagConstraints2);
		}
		return centerPanel;
	}

}
