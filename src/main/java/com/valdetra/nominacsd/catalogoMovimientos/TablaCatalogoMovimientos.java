/*
 * Shows a company's local catalog of movements, filtered by the type picked in the combo, and
 * keeps two lists in step: the table model rows and the movimientos list, matched by index. Each
 * reload clears the table, reads every movement of the session company from BDCat, keeps those
 * whose type letter matches TIPOS at the combo's index, and adds one row per movement in the same
 * order. Edits to the two Dato columns are saved at once through the model listener and
 * guardarDatos. Nuevo and Modificar open the CatalogMovimientos dialog modally and reload the
 * table when it closes.
 */
package com.valdetra.nominacsd.catalogoMovimientos;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Catálogo local de movimientos de la empresa: lista las percepciones, deducciones u otros pagos
 * y los da de alta o modifica con CatalogMovimientos.
 */
public class TablaCatalogoMovimientos extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(TablaCatalogoMovimientos.class);
    /**
     * Tipos de movimiento en el orden del combo tipoMovimiento.
     */
    private static final String[] TIPOS = {"P", "D", "O"};
    /**
     * Movimientos mostrados, en el mismo orden que las filas del modelo.
     */
    private List<CatalogoMovimientosDatos> movimientos = new ArrayList<>();

    public TablaCatalogoMovimientos(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Added after initComponents, which creates the model, and before the first load, so the
        // initial rows also resize the columns.
        tabla.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(tabla, jScrollPane2);
            // Only cell edits produce UPDATE events for a single column; reloads fire DELETE and
            // INSERT events, and row-wide events report column -1, so loading never triggers a
            // save. Columns 3 and 4 are Dato 1 and Dato 2.
            if (e.getType() == TableModelEvent.UPDATE && e.getColumn() >= 3) {
                guardarDatos(e.getFirstRow());
            }
        });
        // First load uses combo index 0, so the dialog opens on percepciones.
        actualizarTabla();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jLabel1 = new javax.swing.JLabel();
        tipoMovimiento = new javax.swing.JComboBox<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        nuevo = new org.jdesktop.swingx.JXButton();
        modificar = new org.jdesktop.swingx.JXButton();
        salir = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Catálogo Local de Movimientos");
        setIconImage(Util.getLogoCorasa());

        jLabel1.setText("Tipo de movimiento:");

        // Item order is the index into TIPOS; reordering here changes which letter each item
        // filters on.
        tipoMovimiento.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Percepciones", "Deducciones", "Otros Pagos" }));
        tipoMovimiento.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                tipoMovimientoItemStateChanged(evt);
            }
        });

        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Clave SAT", "Clave Local", "Concepto", "Dato 1", "Dato 2"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            // Only Dato 1 and Dato 2 can be edited, which is why the listener reacts to columns
            // from 3 onward.
            boolean[] canEdit = new boolean [] {
                false, false, false, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // A double click does the same as the Modificar button.
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tablaMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(tabla);

        nuevo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevo.setText("Nuevo");
        nuevo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nuevoActionPerformed(evt);
            }
        });

        modificar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        modificar.setText("Modificar");
        modificar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modificarActionPerformed(evt);
            }
        });

        salir.setBackground(new java.awt.Color(255, 51, 51));
        salir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        salir.setText("Salir");
        salir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salirActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tipoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(nuevo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(modificar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(salir, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(tipoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(nuevo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modificar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(salir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tipoMovimientoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_tipoMovimientoItemStateChanged
        // Changing the combo fires a DESELECTED event for the old item and a SELECTED one for the
        // new; only the latter reloads, so each change reads the catalog once.
        if (evt.getItem() != null && evt.getStateChange() == evt.SELECTED) {
            actualizarTabla();
        }
    }//GEN-LAST:event_tipoMovimientoItemStateChanged

    private void nuevoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nuevoActionPerformed
        CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
        // A new movement takes its type from the combo; the other fields are filled in
        // CatalogMovimientos.
        mov.setMovimiento(TIPOS[tipoMovimiento.getSelectedIndex()]);
        abrirMovimiento(mov);
    }//GEN-LAST:event_nuevoActionPerformed

    private void modificarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modificarActionPerformed
        modificar();
    }//GEN-LAST:event_modificarActionPerformed

    private void tablaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tablaMouseClicked
        // Only double clicks act; single clicks just select the row.
        if (evt.getClickCount() == 2) {
            modificar();
        }
    }//GEN-LAST:event_tablaMouseClicked

    private void salirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salirActionPerformed
        dispose();
    }//GEN-LAST:event_salirActionPerformed

    private void modificar() {
        // This is a view row: JXTable can sort, so it is converted to the model index before
        // reading movimientos. Example: after sorting by concept, view row 0 may be model row 3.
        int r = tabla.getSelectedRow();
        if (r != -1) {
            abrirMovimiento(movimientos.get(tabla.convertRowIndexToModel(r)));
        } else {
            // With no row selected nothing opens; an error message asks for a selection.
            JOptionPane.showMessageDialog(this, "Para modificar un movimiento debe seleccionarlo en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Abre el alta/edición de forma modal y al regresar vuelve a leer el catálogo.
     */
    private void abrirMovimiento(CatalogoMovimientosDatos mov) {
        CatalogMovimientos cm = new CatalogMovimientos(this, true, mov);
        cm.setLocationRelativeTo(this);
        // The dialog is modal, so setVisible returns only when it closes; the reload then shows
        // any change, or the same data when it was cancelled.
        cm.setVisible(true);
        actualizarTabla();
    }

    private void actualizarTabla() {
        try {
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            // Clears the rows first; DELETE events do not reach guardarDatos.
            dtm.setRowCount(0);
            // Captured in a local so the filter lambda can use it.
            String tipo = TIPOS[tipoMovimiento.getSelectedIndex()];
            // Reads the whole catalog of the session company and keeps only the selected type; the
            // list is reassigned before rows are added so both stay in the same order.
            movimientos = BDCat.getInstance().getCatalogoMovimientos(NominaCsd.ce.getId_Empresa()).stream()
                    .filter(m -> tipo.equals(m.getMovimiento()))
                    .collect(Collectors.toList());
            movimientos.forEach(m -> dtm.addRow(new Object[]{m.getClaveSat(), m.getClaveLocal(), m.getConcepto(), m.getDato1(), m.getDato2()}));
        } catch (Exception ex) {
            logger.error("Error al cargar el catálogo local de movimientos.", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar el catálogo local de movimientos: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Dato 1 and Dato 2 are edited in the table: Dato 1 tags the entries the calculations look up
     * by description ("Vacaciones", "Deduccion de fondo de ahorro", previsiones de aguinaldo).
     */
    private void guardarDatos(int fila) {
        // fila comes from the model event, so it is already a model index and matches movimientos
        // directly.
        CatalogoMovimientosDatos m = movimientos.get(fila);
        Object d1 = tabla.getModel().getValueAt(fila, 3);
        Object d2 = tabla.getModel().getValueAt(fila, 4);
        // Blank or whitespace-only cells become null, others are trimmed. Example: "  Vacaciones "
        // is stored as "Vacaciones"; "   " as null.
        m.setDato1(d1 == null || d1.toString().trim().isEmpty() ? null : d1.toString().trim());
        m.setDato2(d2 == null || d2.toString().trim().isEmpty() ? null : d2.toString().trim());
        try {
            // The list object is updated before saving, so when the save fails the row and object
            // keep the typed value until the next reload.
            BDCat.getInstance().saveCatalogoMovimientos(m);
        } catch (Exception ex) {
            logger.error("Error al guardar los datos del movimiento.", ex);
            JOptionPane.showMessageDialog(this, "Error al guardar los datos del movimiento: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXButton modificar;
    private org.jdesktop.swingx.JXButton nuevo;
    private org.jdesktop.swingx.JXButton salir;
    private org.jdesktop.swingx.JXTable tabla;
    private javax.swing.JComboBox<String> tipoMovimiento;
    // End of variables declaration//GEN-END:variables
}
