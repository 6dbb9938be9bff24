/*
 * Lets the user build the subcontracting entries of one Nomina12Dato, each an RFC where the
 * employee works and a percentage of time. The constructor copies the nómina's current entries
 * into lista. Every add or remove changes lista and then rebuilds the table from it through
 * llenarTabla, so table row i is always lista element i. Each rebuild fires the model listener,
 * which resizes the columns to their contents. Guardar hands a copy of lista to the nómina and
 * closes.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.Subcontratacion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Edita los registros de subcontratación (RFC donde labora y porcentaje de tiempo) de una nómina.
 * Los cambios se hacen sobre una copia de la lista y pasan a la nómina solo al guardar; la nómina
 * se guarda después desde TablaPreNomina.
 */
public class SubcontratacionTabla extends javax.swing.JDialog {

    /**
     * Nómina whose entries are read once in the constructor and replaced in the Guardar handler;
     * nothing else in this dialog writes to it.
     */
    private final Nomina12Dato nom;
    /**
     * Working copy in table order; at the start it holds the same Subcontratacion objects as the
     * nómina's list but is a separate list, so adding or removing here does not change the nómina.
     */
    private final List<Subcontratacion> lista = new ArrayList<>();

    public SubcontratacionTabla(java.awt.Dialog parent, boolean modal, Nomina12Dato nom) {
        super(parent, modal);
        // initComponents runs first because the listener and llenarTabla both need tabla and
        // jScrollPane2.
        initComponents();
        this.nom = nom;
        // The listener is attached before the first fill, so the initial rows already trigger a
        // column resize; it runs again after every row change llenarTabla makes.
        tabla.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(tabla, jScrollPane2);
        });
        setTitle("Subcontratación - " + nom.getEmpleado().getNombre());
        // A nómina without entries gives null here and the dialog starts with an empty list.
        if (nom.getSc() != null) {
            lista.addAll(nom.getSc());
        }
        llenarTabla();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        txt_rfc = new org.jdesktop.swingx.JXTextField();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        txt_porcentaje = new org.jdesktop.swingx.JXTextField();
        btn_agregar = new org.jdesktop.swingx.JXButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        btn_eliminar = new org.jdesktop.swingx.JXButton();
        btn_guardar = new org.jdesktop.swingx.JXButton();

        // Closing through the window frame disposes the dialog without copying lista back, so the
        // edits are discarded.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Subcontratación");

        jXLabel1.setText("RFC Labora:");

        jXLabel2.setText("Porcentaje de Tiempo:");

        btn_agregar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        btn_agregar.setText("Agregar");
        btn_agregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_agregarActionPerformed(evt);
            }
        });

        // Rows follow the order of lista; sorting is off so view and model rows match.
        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "RFC Labora", "Porcentaje de Tiempo"
            }
        ) {
            // Both columns are text; the percentage is shown through its string form, not as a
            // number.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class
            };
            // No cell is editable, so Agregar and Eliminar are the only ways to change the list.
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tabla.setSortable(false);
        jScrollPane2.setViewportView(tabla);

        btn_eliminar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        btn_eliminar.setText("Eliminar");
        btn_eliminar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_eliminarActionPerformed(evt);
            }
        });

        btn_guardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btn_guardar.setText("Guardar");
        btn_guardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_guardarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txt_rfc, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txt_porcentaje, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                        .addComponent(btn_agregar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btn_eliminar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btn_guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // The three buttons share one width; the growing gap before Guardar pushes it to the right
        // edge.
        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btn_agregar, btn_eliminar, btn_guardar});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txt_rfc, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txt_porcentaje, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btn_agregar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_eliminar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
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

    private void btn_agregarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_agregarActionPerformed
        // The RFC is trimmed and upper-cased before the check, so lower-case input or surrounding
        // spaces are accepted and stored in upper case.
        String rfc = txt_rfc.getText().trim().toUpperCase();
        // The RFC may stay blank (XMLT then leaves RfcLabora out); a typed one must be valid.
        if (!rfc.isEmpty() && !ValidacionesRegex.validarRFC(rfc)) {
            JOptionPane.showMessageDialog(this, "El RFC capturado no es válido.", "Error", JOptionPane.ERROR_MESSAGE);
            txt_rfc.requestFocus();
            return;
        }
        String porcentaje = txt_porcentaje.getText().trim();
        // The short-circuit order means BigDecimal only parses text that Util.isNumber accepted;
        // of those numbers the range keeps values above 0 and up to 100, so 0 fails, 100 and
        // 100.00 pass, and 100.01 fails.
        if (!Util.isNumber(porcentaje) || new BigDecimal(porcentaje).compareTo(BigDecimal.ZERO) <= 0
                || new BigDecimal(porcentaje).compareTo(new BigDecimal("100")) > 0) {
            JOptionPane.showMessageDialog(this, "El porcentaje de tiempo debe ser un número mayor que cero y hasta 100.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            txt_porcentaje.requestFocus();
            return;
        }
        // The new entry carries the nómina's id but reaches the nómina only when Guardar copies
        // lista; nothing compares it with earlier entries, so a repeated RFC is kept and the
        // percentages may add up past 100.
        Subcontratacion sc = new Subcontratacion();
        sc.setId_Nomina(nom.getId_Nomina());
        sc.setRfcLabora(rfc);
        sc.setPorcentajeTiempo(new BigDecimal(porcentaje));
        lista.add(sc);
        // Fields are cleared only after a successful add; on a rejected one the typed text stays
        // for correction.
        txt_rfc.setText("");
        txt_porcentaje.setText("");
        llenarTabla();
    }//GEN-LAST:event_btn_agregarActionPerformed

    private void btn_eliminarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_eliminarActionPerformed
        // getSelectedRow gives a view index; with sorting off it equals the model index, which
        // equals the lista index because llenarTabla adds rows in list order. With rows A, B, C
        // and the second selected, index 1 removes B and the rebuilt table shows A, C.
        int r = tabla.getSelectedRow();
        if (r != -1) {
            lista.remove(tabla.convertRowIndexToModel(r));
            llenarTabla();
        } else {
            JOptionPane.showMessageDialog(this, "Para eliminar un registro primero debe seleccionarlo.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btn_eliminarActionPerformed

    private void btn_guardarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_guardarActionPerformed
        // A fresh ArrayList is passed so the nómina does not share this dialog's list; saving with
        // every row removed stores an empty list, not null, even if the nómina started with null.
        nom.setSc(new ArrayList<>(lista));
        JOptionPane.showMessageDialog(this, "Se guardó de manera correcta.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
        dispose();
    }//GEN-LAST:event_btn_guardarActionPerformed

    private void llenarTabla() {
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        // Clearing and re-adding every row keeps the table an exact image of lista after each
        // change, and each row added fires the model listener that resizes the columns.
        dtm.setRowCount(0);
        // An entry whose percentage is null shows an empty cell; entries added in this dialog
        // always have one.
        lista.forEach(sc -> dtm.addRow(new Object[]{sc.getRfcLabora(),
            sc.getPorcentajeTiempo() != null ? sc.getPorcentajeTiempo().toString() : ""}));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton btn_agregar;
    private org.jdesktop.swingx.JXButton btn_eliminar;
    private org.jdesktop.swingx.JXButton btn_guardar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXTable tabla;
    private org.jdesktop.swingx.JXTextField txt_porcentaje;
    private org.jdesktop.swingx.JXTextField txt_rfc;
    // End of variables declaration//GEN-END:variables
}
