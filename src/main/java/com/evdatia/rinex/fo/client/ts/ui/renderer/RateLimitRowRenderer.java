/*
 * Extends the inherited text rendering with two layers of styling. First it gives an accept
 * background to a rate cell whose paired hidden flag column holds TRUE; four pairs are checked
 * (open and close, stop and limit). It then applies status styling to the row: bold for status
 * "P", "L" or "N", and otherwise a light gray background with plain black text, white when the row
 * is selected. Because the steps run in this order, the later ones win wherever they set the same
 * property.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;

public class RateLimitRowRenderer extends TextCellRenderer {
    private static final long serialVersionUID = -9194424601666463991L;

    public RateLimitRowRenderer(final AppConfig theme) {
        super(theme);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        // The inherited rendering runs first so that every change below overrides it rather than
        // being overwritten.
        super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        final TableModel tableModel = table.getModel();
        if (tableModel instanceof ColumnNameTableModel) {
            final ColumnNameTableModel model =
                    (ColumnNameTableModel) tableModel;

            // Both indices are converted to model space. The helper compares the column with
            // indices from findColumn and reads the flag from the model row, so view indices would
            // be wrong after sorting or column reordering.
            final int modelRow = table.convertRowIndexToModel(row);
            final int modelColumn = table.convertColumnIndexToModel(column);

            // Each call checks one rate column against its own flag, so a cell is highlighted only
            // when it is that rate column and the flag on the same row is TRUE.
            highlightAcceptedRate(model, "table.header.open.stop.rate",
                    "hidden.open.stop.rate.accept", isSelected, modelRow,
                    modelColumn);
            highlightAcceptedRate(model, "table.header.open.limit.rate",
                    "hidden.open.limit.rate.accept", isSelected, modelRow,
                    modelColumn);
            highlightAcceptedRate(model, "table.header.close.stop.rate",
                    "hidden.close.stop.rate.accept", isSelected, modelRow,
                    modelColumn);
            highlightAcceptedRate(model, "table.header.close.limit.rate",
                    "hidden.close.limit.rate.accept", isSelected, modelRow,
                    modelColumn);
        }
        
        // This step runs after the highlighting. For a row whose status is not "P", "L" or "N",
        // the light gray background replaces any accept background set just above.
        if (table.getModel() instanceof ColumnNameTableModel) {
            final int statusColumn = ((ColumnNameTableModel) table
                    .getModel()).findColumn("table.header.status");
            final String status = (String) table.getModel()
                    .getValueAt(table.convertRowIndexToModel(row), statusColumn);
            if ("P".equals(status) || "L".equals(status) || "N".equals(status)) {
                setFont(getFont().deriveFont(Font.BOLD));
            } else {
                setBackground(Color.LIGHT_GRAY);
                setFont(getFont().deriveFont(Font.PLAIN));
                setForeground(Color.BLACK);
                if (table.isRowSelected(row)) {
                    setForeground(Color.WHITE);
                }
            }
        }        
        
        return this;
    }

    /**
     * Sets the accept background, or its selected variant, only when the rendered model column
     * equals the rate column and the flag cell is Boolean.TRUE. For example, with the open limit
     * rate in model column 5 and its flag TRUE, rendering column 5 selected uses the selected
     * accept color, while rendering column 4 changes nothing.
     */
    private void highlightAcceptedRate(final ColumnNameTableModel model,
            final String rateField, final String acceptedField,
            final boolean isSelected, final int modelRow, final int column) {
        final int rateColumn = model.findColumn(rateField);
        final int acceptedColumn = model.findColumn(acceptedField);
        // The flag cell must hold a Boolean or null. Null or FALSE leaves the background as it
        // was.
        final Boolean accepted =
                (Boolean) model.getValueAt(modelRow, acceptedColumn);
        if (column == rateColumn && Boolean.TRUE.equals(accepted)) {
            if (isSelected) {
                setBackground(theme.getCellOrderAcceptBackgroundSelected());
            } else {
                setBackground(theme.getCellOrderAcceptBackground());
            }
        }
    }

}
