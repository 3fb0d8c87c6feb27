/*
 * Keeps its own list of news items, filled at construction from NewsCache's active channels and
 * kept current by onItemChanged. The list backs a NewsTableModel, so each change fires a data
 * change and publishes the count again. Selecting a row places a NewsViewPanel in the lower half
 * of the split pane, and a double click opens NewsDialog. Every access to the list synchronizes on
 * it, the same lock ListTableModel's reads take.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.NewsCache;
import com.evdatia.rinex.fo.client.ts.connection.NewsItemListener;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.dialog.NewsDialog;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateTimeCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The news items of the active channel of the news store, newest first; the item chosen is shown below the list, and a
 * double click opens it in the news dialog. The number of items is published as the client property "record.count".
 */
public class NewsPanel extends BasePanel implements NewsItemListener {

	private static final long serialVersionUID = 1L;

	private static final String[] HEADER_KEYS = { "table.header.date", "table.header.title", "table.header.source" };

	/**
	 * Kept newest first by onItemChanged and guarded by its own monitor.
	 */
	private final List<NewsItemVo> items = new ArrayList<NewsItemVo>();

	private final NewsTableModel model = new NewsTableModel();

	private final JXTable table = new JXTable(model);

	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	public NewsPanel(final Frame frame, final MessageSourceAccessor messages, final ClientSession session) {
		super(messages, session, frame);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Date.class, new DateTimeCellRenderer(config, session, "yyyy-MM-dd HH:mm"));
		table.setBackground(config.getTableBackground());
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				// The panel reacts only once the selection settles, so dragging across rows does
				// not build a view panel for each row passed.
				if (!e.getValueIsAdjusting()) {
					showSelectedItem();
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a click below the last row, so such a double click opens
				// nothing.
				if (e.getClickCount() == 2 && row >= 0) {
					final NewsItemVo item;
					synchronized (items) {
						// rowAtPoint gives a view row; convertRowIndexToModel maps it through any
						// sorting the JXTable applies before the list is indexed.
						item = items.get(table.convertRowIndexToModel(row));
					}
					NewsDialog.show(frame, messages, session, item).setVisible(true);
				}
			}
		});
		splitPane.setTopComponent(new JScrollPane(table));
		splitPane.setResizeWeight(0.5);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		// Items already in the cache go through the same ADD path as later events, so they get the
		// same ordering and the same replacement of duplicates.
		final NewsCache news = NewsCache.getInstance();
		for (final NewsChannelVo channel : news.getChannels()) {
			if (channel.isActive()) {
				for (final NewsItemVo item : channel.getNewsItems()) {
					onItemChanged(item, "ADD");
				}
			}
		}
		news.addItemListener(this);
		putClientProperty("record.count", Integer.valueOf(items.size()));
	}

	/** Adds (ADD) or drops (REMOVE) the item; an item already listed (same link and title) is replaced. */
	public void onItemChanged(final NewsItemVo item, final String operation) {
		synchronized (items) {
			// Scanning backwards lets remove(i) run without skipping the next element, and every
			// match is dropped, not only the first.
			for (int i = items.size() - 1; i >= 0; i--) {
				if (StringUtils.equals(items.get(i).getLink(), item.getLink())
						&& StringUtils.equals(items.get(i).getTitle(), item.getTitle())) {
					items.remove(i);
				}
			}
			// Any operation other than ADD, REMOVE included, only drops the item.
			if ("ADD".equals(operation)) {
				int at = 0;
				// The loop walks past the items at least as new as this one. With 10:00 and 9:00
				// listed, an item from 9:30 stops at index 1 and goes between them, and an item
				// with an equal date goes after the items that share it.
				while (at < items.size() && newer(items.get(at), item)) {
					at++;
				}
				items.add(at, item);
			}
		}
		// The event fires after the lock is released, so table code that reads through
		// ListTableModel can take the lock without waiting on this method.
		model.fireTableDataChanged();
		putClientProperty("record.count", Integer.valueOf(items.size()));
	}

	private static boolean newer(final NewsItemVo a, final NewsItemVo b) {
		// True when a stays ahead of b. An undated b goes after every item, so undated items sink
		// to the end, while an undated a with a dated b gives false.
		return b.getPubDate() == null || (a.getPubDate() != null && !a.getPubDate().before(b.getPubDate()));
	}

	private void showSelectedItem() {
		final int row = table.getSelectedRow();
		if (row < 0) {
			// With no row selected, the lower pane is emptied.
			splitPane.setBottomComponent(null);
			return;
		}
		final NewsItemVo item;
		synchronized (items) {
			item = items.get(table.convertRowIndexToModel(row));
		}
		// A new view panel is built for each change of selection.
		splitPane.setBottomComponent(new NewsViewPanel(frame, messages, session, item));
	}

	@Override
	public void onLocaleChanged(final Locale locale) {
		super.onLocaleChanged(locale);
		// The structure change is posted to the event thread; the table then reads the column
		// names again through getColumnName in the new locale.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.fireTableStructureChanged();
			}
		});
	}

	/** The items: their date, title and source. */
	private class NewsTableModel extends ListTableModel<NewsItemVo> {

		private static final long serialVersionUID = 1L;

		NewsTableModel() {
			super(items, HEADER_KEYS, messages, NewsPanel.this);
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			// Column 0 is typed Date so that the yyyy-MM-dd HH:mm renderer set in the constructor
			// formats it.
			return column == 0 ? Date.class : String.class;
		}

		@Override
		protected Object valueOf(final NewsItemVo item, final int column) {
			// Column 2, and any higher index, returns the source.
			return column == 0 ? item.getPubDate() : column == 1 ? item.getTitle() : item.getSource();
		}
	}
}
