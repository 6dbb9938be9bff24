/*
 * Stand-in for the maker's library class com.valdetra.core.AutoSizeTable (not available): sizes
 * the columns of a table to their content.
 */
package com.valdetra.core;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AutoSizeTable {

    private static final int MARGEN = 12;
    private static final DefaultTableCellRenderer MEDIDOR = new DefaultTableCellRenderer();

    private AutoSizeTable() {
    }

    /**
     * Each column gets the width of its widest header or cell. When all of them fit in the scroll
     * pane the table fills it; otherwise it keeps those widths and scrolls sideways.
     */
    public static void autoResizeColumns(JTable tabla, JScrollPane scroll) {
        int total = 0;
        for (int col = 0; col < tabla.getColumnCount(); col++) {
            TableColumn columna = tabla.getColumnModel().getColumn(col);
            TableCellRenderer rh = columna.getHeaderRenderer() != null ? columna.getHeaderRenderer() : tabla.getTableHeader().getDefaultRenderer();
            Component ch = rh.getTableCellRendererComponent(tabla, columna.getHeaderValue(), false, false, -1, col);
            int ancho = ch.getPreferredSize().width;
            // Measured from the model: callers run this from a TableModelListener, before the
            // table's own view of the rows has caught up with the change.
            int modeloCol = tabla.convertColumnIndexToModel(col);
            for (int fila = 0; fila < tabla.getModel().getRowCount(); fila++) {
                Component c = MEDIDOR.getTableCellRendererComponent(tabla, tabla.getModel().getValueAt(fila, modeloCol), false, false, fila, col);
                ancho = Math.max(ancho, c.getPreferredSize().width);
            }
            ancho += MARGEN;
            columna.setPreferredWidth(ancho);
            total += ancho;
        }
        tabla.setAutoResizeMode(total < scroll.getViewport().getWidth() ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
    }
}
