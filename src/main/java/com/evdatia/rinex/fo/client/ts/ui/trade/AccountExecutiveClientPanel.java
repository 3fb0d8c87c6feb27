/*
 * Shows an A.E. hierarchy as a tree beside a client list and turns what the user picks in either
 * one into selections stored on the shared ClientSession. The tree is built once, from the
 * parent-to-children map in AeTreeCache, with labels taken from AeCache. Picking a tree node
 * expands it into a SelectionTree of the A.E.s and clients below it, which fills the list and sets
 * client, A.E. and combined code lists on the session. The check box lists every client of the
 * session's selected A.E., and picking rows in the list narrows the session to those clients.
 * Components are made lazily by their getters, and the constructor builds them all through
 * initLayout once the caches are assigned.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.SelectionEntry;
import com.evdatia.rinex.fo.client.ts.connection.SelectionNode;
import com.evdatia.rinex.fo.client.ts.connection.SelectionTree;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.item.TreeItem;

/**
 * Panel showing the A.E. hierarchy as a tree next to the list of clients
 * of the selected A.E.
 */

public class AccountExecutiveClientPanel extends BasePanel implements TreeSelectionListener, ListSelectionListener, ItemListener {

    private static final long serialVersionUID = -7813766440748492120L;

    /**
     * Each component field stays null until its getter first runs; after that the getter returns
     * the same instance, so every part of the panel is built at most once.
     */
    private JPanel accountExecutivePanel = null;

    private JPanel clientPanel = null;

    private JScrollPane treeScrollPane = null;

    private JTree tree = null;

    private JScrollPane clientScrollPane = null;

    private JCheckBox myClientsCheckBox = null;

    private JList clientList = null;

    /**
     * Caches are read when the tree is built and again on every selection, so the list and the
     * session reflect the cache contents at the moment of the click.
     */
    private final AeTreeCache aeTreeCache;
    private final AeCache aeCache;
    private final ClientCache clientCache;

    /**
     * The caches must be assigned before initLayout, because building the layout reaches getTree,
     * which calls buildTree and createAeItem, and those read aeTreeCache and aeCache straight
     * away.
     */
    public AccountExecutiveClientPanel(
            Frame owner,
            MessageSourceAccessor messageSourceAccessor,
            ClientSession clientSession,
            AeTreeCache aeTreeCache,
            AeCache aeCache,
            ClientCache clientCache) {
        super(messageSourceAccessor, clientSession);
        this.aeTreeCache = aeTreeCache;
        this.aeCache = aeCache;
        this.clientCache = clientCache;
        initLayout();
    }

    /**
     * Places the A.E. panel and the client panel side by side in one GridBagLayout row; equal
     * weights and BOTH fill make them share any extra width and height evenly.
     */
    private void initLayout() {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.weightx = 1.0;
        c1.weighty = 1.0;
        c1.fill = GridBagConstraints.BOTH;

        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.gridy = 0;
        c2.weightx = 1.0;
        c2.weighty = 1.0;
        c2.fill = GridBagConstraints.BOTH;

        this.setSize(300, 200);
        this.setLayout(new GridBagLayout());
        this.add(getAccountExecutivePanel(), c1);
        this.add(getClientPanel(), c2);
    }

    /**
     * The border starts with a literal title that is at once replaced by the localized message;
     * onLocaleChanged later casts this border back to TitledBorder, so it has to stay a
     * TitledBorder.
     */
    private JPanel getAccountExecutivePanel() {
        if (accountExecutivePanel == null) {
            accountExecutivePanel = new JPanel();
            accountExecutivePanel.setLayout(new BorderLayout());
            accountExecutivePanel.add(getTreeScrollPane(), BorderLayout.CENTER);
            accountExecutivePanel.setBorder(BorderFactory.createTitledBorder(
                    null,
                    "A.E. List",
                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                    ColorTheme.TitleFont,
                    new Color(51, 51, 51)));
            ((TitledBorder) accountExecutivePanel.getBorder()).setTitle(messages.getMessage("title.account.executive.list", getLocale()));
        }
        return accountExecutivePanel;
    }

    /**
     * The check box sits above the scrolling client list; the title is handled the same way as on
     * the A.E. panel, for the same reason.
     */
    private JPanel getClientPanel() {
        if (clientPanel == null) {
            clientPanel = new JPanel();
            clientPanel.setLayout(new BorderLayout());
            clientPanel.add(getMyClientsCheckBox(), BorderLayout.NORTH);
            clientPanel.add(getClientScrollPane(), BorderLayout.CENTER);
            clientPanel.setBorder(BorderFactory.createTitledBorder(
                    null,
                    "Client List",
                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                    ColorTheme.TitleFont,
                    new Color(51, 51, 51)));
            ((TitledBorder) clientPanel.getBorder()).setTitle(messages.getMessage("title.client.list", getLocale()));
        }
        return clientPanel;
    }

    /**
     * The tree content is fixed at first call from whatever the caches hold then; nothing here
     * rebuilds it later. Single selection lets valueChanged treat getLastSelectedPathComponent as
     * the only chosen node.
     */
    private JTree getTree() {
        if (tree == null) {
            DefaultMutableTreeNode root = buildTree();
            tree = new JTree(root);
            // Make theme settings
            tree.setBackground(config.getBackground());
            tree.setForeground(config.getForeground());
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.addTreeSelectionListener(this);

            // Attach the renderer to the tree
            ImageIcon groupIcon = new ImageIcon(IconLoader.load("images/icon/stateless/ae-single.png").getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
            ImageIcon itemIcon = new ImageIcon(IconLoader.load("images/icon/stateless/ae-single.png").getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
            DefaultTreeCellRenderer r = new DefaultTreeCellRenderer();
            r.setOpenIcon(groupIcon);
            r.setClosedIcon(groupIcon);
            r.setLeafIcon(itemIcon);
            r.setBackground(config.getBackground());
            r.setBackgroundNonSelectionColor(config.getBackground());
            r.setTextNonSelectionColor(config.getForeground());
            r.setBackgroundSelectionColor(config.getSelectionBackground());
            r.setTextSelectionColor(config.getSelectionForeground());
            tree.setCellRenderer(r);

            // Expand All Rows
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }

        }
        return tree;
    }

    /**
     * JList allows multiple selection by default, which is why the list selection handler has both
     * a single-row branch and a multi-row branch.
     */
    private JList getClientList() {
        if (clientList == null) {
            clientList = new JList();
            clientList.setBackground(config.getBackground());
            clientList.setForeground(config.getForeground());
            clientList.setSelectionBackground(config.getSelectionBackground());
            clientList.setSelectionForeground(config.getSelectionForeground());
            clientList.addListSelectionListener(this);
        }
        return clientList;
    }

    private JScrollPane getTreeScrollPane() {
        if (treeScrollPane == null) {
            treeScrollPane = new JScrollPane();
            treeScrollPane.setViewportView(getTree());
        }
        return treeScrollPane;
    }

    /**
     * The second setText replaces the literal label with the localized one; the item listener
     * makes every toggle call itemStateChanged.
     */
    private JCheckBox getMyClientsCheckBox() {
        if (myClientsCheckBox == null) {
            myClientsCheckBox = new JCheckBox();
            myClientsCheckBox.setText("My Clients (All)");
            myClientsCheckBox.setText(messages.getMessage("option.my.clients", getLocale()));
            myClientsCheckBox.addItemListener(this);
        }
        return myClientsCheckBox;
    }

    private JScrollPane getClientScrollPane() {
        if (clientScrollPane == null) {
            clientScrollPane = new JScrollPane();
            clientScrollPane.setViewportView(getClientList());
        }
        return clientScrollPane;
    }

    // Build the A.E. tree
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode result = null;

        // Code of the A.E. at the root of the tree
        String rootAeCode = session.getSelectedAeCode();

        Map<String, DefaultMutableTreeNode> aeNodeByCode = new HashMap<String, DefaultMutableTreeNode>();

        Map<String, List<String>> childrenByParent = aeTreeCache.getChildrenByParent();

        Set<String> keys = childrenByParent.keySet();
        DefaultMutableTreeNode parent = null;
        TreeItem aeItem = null;

        // With an empty map the tree is a single node for the root code; if that A.E. is not in
        // AeCache the node's user object is null.
        if (keys.size() == 0) {    // No hierarchy: the tree holds
            // only the root A.E.

            aeItem = createAeItem(rootAeCode);

            parent = new DefaultMutableTreeNode(aeItem);
            aeNodeByCode.put(rootAeCode, parent);
            initNode(parent, rootAeCode);
            result = parent;
            return result;
        }

        for (String parentAeCode : keys) {

            aeItem = createAeItem(parentAeCode);

            parent = aeNodeByCode.get(parentAeCode);
            // Add new node
            if (parent == null) {
                parent = new DefaultMutableTreeNode(aeItem);
                aeNodeByCode.put(parentAeCode, parent);
                initNode(parent, parentAeCode);
            }
            // Only the root's node is returned, so any nodes above it in the map are built but
            // cannot be reached from the result.
            if (rootAeCode.equals(parentAeCode)) {
                result = parent;
            }
            List<String> childrenAeCodes = childrenByParent.get(parentAeCode);
            for (String childAeCode : childrenAeCodes) {
                log.debug(parentAeCode + " -> " + childAeCode);
                DefaultMutableTreeNode child = aeNodeByCode.get(childAeCode);
                if (child == null) {
                    aeItem = createAeItem(childAeCode);
                    child = new DefaultMutableTreeNode(aeItem);
                    aeNodeByCode.put(childAeCode, child);
                    initNode(child, childAeCode);
                }
                // DefaultMutableTreeNode.add first removes the child from any earlier parent, so a
                // code listed under two parents ends up only under the one visited last.
                parent.add(child);
            }
        }

        return result;
    }

    // Hook for extra per-node setup; currently does nothing
    private void initNode(DefaultMutableTreeNode node, String aeCode) {
    }

    /**
     * Builds an A.E. item labelled "code - name", for example code A01 with name North gives "A01
     * - North". It returns null when the code is not in AeCache, and that null becomes the node's
     * user object.
     */
    private TreeItem createAeItem(String aeCode) {
        TreeItem item = null;
        AeVo vo = aeCache.getAe(aeCode);
        if (vo == null) {
            return item;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(aeCode);
        sb.append(" - ");
        sb.append(vo.getName());
        String label = sb.toString();
        item = new TreeItem(TreeItem.ItemType.ACCOUNT_EXECUTIVE, aeCode, label);
        return item;
    }

    /**
     * Makes one CLIENT item per client that the cache returns for the A.E. code under
     * ClientFilter.ALL, labelled "code - name" in cache order.
     */
    private List<TreeItem> findClientItems(String aeCode) {
        List<TreeItem> items = new ArrayList<TreeItem>();
        List<ClientVo> clients = clientCache.getClientsByFilterAndAeCode(ClientFilter.ALL, aeCode);
        for (ClientVo client : clients) {
            TreeItem item = null;
            String cltCode = client.getCltCode();
            String name = client.getName();
            StringBuilder sb = new StringBuilder();
            sb.append(cltCode);
            sb.append(" - ");
            sb.append(name);
            String label = sb.toString();
            item = new TreeItem(TreeItem.ItemType.CLIENT, cltCode, label);
            items.add(item);
        }
        return items;
    }

    /**
     * Only unchecks when the box is checked; the resulting itemStateChanged call sees an
     * unselected box and does nothing, so clearing it never resets the list.
     */
    private void clearMyClientsCheck() {
        if (getMyClientsCheckBox().isSelected()) {
            getMyClientsCheckBox().setSelected(false);
        }
    }

    /**
     * Fires when the tree selection changes; a null node, as after setSelectionPath(null), is
     * ignored. Otherwise the chosen node is expanded into its A.E.s and clients, the list is
     * refilled, and the session gets the new client, A.E. and combined code lists.
     */
    @Override
    public void valueChanged(TreeSelectionEvent evt) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {

            clearMyClientsCheck();

            Object obj = node.getUserObject();
            if (obj instanceof TreeItem) {
                TreeItem item = (TreeItem) obj;
                SelectionTree st = buildSelection(item);

                List<String> clients_codes = new ArrayList<String>();
                List<String> aes_codes = new ArrayList<String>();
                List<SelectionEntry> leaves = st.getEntries();
                for (SelectionEntry entry : leaves) {
                    log.debug("Node: " + entry.getItem());
                    // Every entry's item is cast to TreeItem; entries of any other type would
                    // throw here.
                    TreeItem.ItemType type = ((TreeItem) entry.getItem()).getType();
                    String code = ((TreeItem) entry.getItem()).getCode();
                    if (TreeItem.ItemType.CLIENT == type) {
                        clients_codes.add(code);
                    } else if (TreeItem.ItemType.ACCOUNT_EXECUTIVE == type) {
                        aes_codes.add(code);
                    }
                }
                // Codes are sorted before the list items are built, so the list shows clients
                // ordered by code.
                Collections.sort(clients_codes);
                Collections.sort(aes_codes);

                List<ClientItem> clientItems = new ArrayList<ClientItem>();
                for (String clientCode : clients_codes) {
                    ClientVo client = clientCache.getClient(clientCode);
                    String name = client.getName();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(clientCode);
                    sb2.append(" - ");
                    sb2.append(name);
                    String cltTextCode = sb2.toString();
                    ClientItem clientItem = new ClientItem(client, cltTextCode);
                    clientItems.add(clientItem);
                }
                // Setting new list data replaces the model and drops any list selection; any list
                // event that causes runs before the session updates below, so those updates decide
                // the final state.
                getClientList().setListData(clientItems.toArray(new ClientItem[0]));

                // No clients is stored on the session as null rather than as an empty list, while
                // the A.E. list is stored even when empty.
                if (clients_codes.size() == 0) {
                    clients_codes = null;
                }

                session.setSelectedClient(null);
                session.setSelectedClients(clients_codes);

                session.setSelectedAes(null);
                session.setSelectedAes(aes_codes);


                // Combined codes put clients first, then A.E.s, each group sorted: clients C2, C1
                // and A.E.s B, A give C1, C2, A, B.
                List<String> codes = new ArrayList<String>();
                if (clients_codes != null && clients_codes.size() > 0) {
                    codes.addAll(clients_codes);
                }
                if (aes_codes.size() > 0) {
                    codes.addAll(aes_codes);
                }

                session.setSelectedAll(null);
                session.setSelectedAll(codes);

            } else {
                // Reached when the node has a null user object, for example an A.E. missing from
                // AeCache.
                log.error("UserObject [" + obj + "] is not instance of AeVoWrapper.");
            }
        }
    }

    /**
     * Acts only when the box becomes checked. Clearing the tree selection makes the tree handler
     * see a null node and do nothing. The list then shows the clients the cache returns for the
     * session's A.E. code, in cache order, while the codes sent to the session are sorted; the
     * session's A.E. and combined lists are left unchanged.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == getMyClientsCheckBox()) {
            if (getMyClientsCheckBox().isSelected()) {
                getTree().setSelectionPath(null);
                List<ClientVo> clients = clientCache.getClientsByFilterAndAeCode(ClientFilter.ALL, session.getSelectedAeCode());
                List<String> clients_codes = new ArrayList<String>();
                List<ClientItem> clientItems = new ArrayList<ClientItem>();
                for (ClientVo client : clients) {
                    String cltCode = client.getCltCode();
                    String name = client.getName();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(cltCode);
                    sb2.append(" - ");
                    sb2.append(name);
                    String cltTextCode = sb2.toString();
                    clients_codes.add(cltCode);
                    ClientItem clientItem = new ClientItem(client, cltTextCode);
                    clientItems.add(clientItem);
                }
                Collections.sort(clients_codes);
                getClientList().setListData(clientItems.toArray(new ClientItem[0]));

                if (clients_codes.size() == 0) {
                    clients_codes = null;
                }

                session.setSelectedClient(null);
                session.setSelectedClients(clients_codes);
            }
        }
    }

    /**
     * Adjusting events are skipped so the session changes once per finished gesture. One selected
     * row sets only the single selected client. Zero or several rows set the client list, or null
     * when it is empty, and clear the single client. The check box is unchecked only when at least
     * one client is chosen.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            Object[] values = getClientList().getSelectedValues();
            if (values != null) {
                if (values.length == 1) {
                    Object value = values[0];
                    if (value instanceof ClientItem) {
                        clearMyClientsCheck();
                        ClientItem clientItem = (ClientItem) value;
                        log.debug("Selected Client: " + clientItem.getClient());
                        ClientVo client = clientItem.getClient();
                        if (client != null) {
                            session.setSelectedClient(client.getCltCode());
                        }
                    }
                } else {
                    List<String> clients_codes = new ArrayList<String>();
                    for (Object value : values) {
                        if (value instanceof ClientItem) {
                            ClientItem clientItem = (ClientItem) value;
                            log.debug("Selected Client: " + clientItem.getClient());
                            ClientVo client = clientItem.getClient();
                            if (client != null) {
                                clients_codes.add(client.getCltCode());
                            }
                        }
                    }
                    if (clients_codes.size() == 0) {
                        clients_codes = null;
                    } else {
                        clearMyClientsCheck();
                    }
                    session.setSelectedClient(null);
                    session.setSelectedClients(clients_codes);
                }
            }

        }
    }

    /**
     * Copies the clicked item into a fresh root. An A.E. root is expanded through the whole
     * hierarchy below it, a client root stays alone, and any other item type leaves the
     * SelectionTree without a root.
     */
    private SelectionTree buildSelection(TreeItem treeItem) {
        SelectionTree result = new SelectionTree();
        TreeItem.ItemType treeItemType = treeItem.getType();
        if (TreeItem.ItemType.ACCOUNT_EXECUTIVE == treeItemType) {
            Map<String, List<String>> childrenByParent = aeTreeCache.getChildrenByParent();
            String parentCode = treeItem.getCode();
            String parentLabel = treeItem.getLabel();
            TreeItem item = new TreeItem(TreeItem.ItemType.ACCOUNT_EXECUTIVE, parentCode, parentLabel);
            SelectionNode root = new SelectionNode(item);
            result.setRoot(root);
            expandTree(childrenByParent, result, root);

        } else if (TreeItem.ItemType.CLIENT == treeItemType) {
            String parentCode = treeItem.getCode();
            String parentLabel = treeItem.getLabel();
            TreeItem item = new TreeItem(TreeItem.ItemType.CLIENT, parentCode, parentLabel);
            SelectionNode root = new SelectionNode(item);
            result.setRoot(root);
        }
        return result;
    }

    /**
     * Depth-first: child A.E. nodes are expanded first and appended, then the parent A.E.'s own
     * clients are added as leaves. For A.E. A with child B and client c, A ends up with children B
     * and then c. Recursion stops at codes that have no entry in the map.
     */
    private void expandTree(Map<String, List<String>> childrenByParent, SelectionTree tree, SelectionNode parentNode) {
        List<TreeItem> items = findChildren(childrenByParent, parentNode);
        List<SelectionNode> nodes = new ArrayList<SelectionNode>();
        SelectionNode node = null;
        for (TreeItem item : items) {
            node = new SelectionNode(item);
            nodes.add(node);
            expandTree(childrenByParent, tree, node);
        }
        parentNode.getChildren().addAll(nodes);

        TreeItem parentItem = parentNode.getItem();
        TreeItem.ItemType parentItemType = parentItem.getType();
        if (TreeItem.ItemType.ACCOUNT_EXECUTIVE == parentItemType) {
            // Clients of this A.E. become leaves under its node
            List<ClientVo> clients = clientCache.getClientsByFilterAndAeCode(ClientFilter.ALL, parentItem.getCode());
            for (ClientVo client : clients) {
                String clientCode = client.getCltCode();
                String clientName = client.getName();
                StringBuilder sb1 = new StringBuilder();
                sb1.append(clientCode);
                sb1.append(" - ");
                sb1.append(clientName);
                String clientLabel = sb1.toString();
                TreeItem clientItem = new TreeItem(TreeItem.ItemType.CLIENT, clientCode, clientLabel);
                SelectionNode clientNode = new SelectionNode(clientItem);
                parentNode.getChildren().add(clientNode);
            }
        }
    }

    /**
     * Child A.E. items use the bare code as their label, unlike the "code - name" labels in the
     * displayed tree; a code with no entry in the map yields an empty list.
     */
    private List<TreeItem> findChildren(Map<String, List<String>> childrenByParent, SelectionNode parentNode) {
        List<TreeItem> result = new ArrayList<TreeItem>();
        List<String> codes = childrenByParent.get(parentNode.getItem().getCode());
        if (codes != null) {
            for (String code : codes) {
                String aeCode = code;
                String aeLabel = code;
                TreeItem item = new TreeItem(TreeItem.ItemType.ACCOUNT_EXECUTIVE, aeCode, aeLabel);
                result.add(item);
            }
            return result;
        }
        return result;
    }

    /**
     * Re-reads the three message keys for the new locale and repaints both panels. The tree and
     * list entries are not relabelled, since their labels are built from codes and names rather
     * than from messages.
     */
    @Override
    public void onLocaleChanged(Locale locale) {
        this.setLocale(locale);
        log.debug("Locale: " + locale);
        TitledBorder border = null;
        border = (TitledBorder) getAccountExecutivePanel().getBorder();
        border.setTitle(messages.getMessage("title.account.executive.list", getLocale()));
        getAccountExecutivePanel().repaint();

        border = (TitledBorder) getClientPanel().getBorder();
        border.setTitle(messages.getMessage("title.client.list", getLocale()));
        getClientPanel().repaint();

        getMyClientsCheckBox().setText(messages.getMessage("option.my.clients", getLocale()));
    }

}
