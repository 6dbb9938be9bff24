/*
 * Lets the user pick a percepción concept and type its exempt and taxed amounts, then stores them
 * on a PercepcionDatos for the employee. The constructor builds the form and fills the combo from
 * the local catalogue through Deduccion.llenarCombo. When editing, it then overwrites that combo
 * with the stored concept. guardar validates both amounts, then either fills a new record from the
 * chosen catalogue entry or flags an existing one as modified, writes the amounts and adds only
 * new records to the employee. Nothing is written until Guardar succeeds.
 */
package com.valdetra.nominacsd.movimientos;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dialogo que agrega o modifica una percepción fija del empleado. Una nueva se agrega a la lista
 * del empleado; una existente se cambia en el mismo objeto y se marca como modificada.
 */
public class Percepcion extends javax.swing.JDialog {

    /**
     * Employee whose list receives the record in guardar, and only when nueva is true.
     */
    private final DatosEmpleado emp;
    /**
     * Record being edited or a fresh empty one; it is final, set in both constructor branches, and
     * guardar always writes to this same object.
     */
    private final PercepcionDatos per;
    /**
     * Starts true and turns false only when the constructor receives an existing record; guardar
     * uses it to pick between the catalogue path and the modified flag, and to decide whether to
     * add to the employee.
     */
    private boolean nueva = true;
    /**
     * Conceptos del catálogo local en el mismo orden que el combo.
     */
    private List<CatalogoMovimientosDatos> catalogo;

    /**
     * @param per si es null es nueva, de lo contrario es edición
     */
    public Percepcion(java.awt.Dialog parent, boolean modal, DatosEmpleado emp, PercepcionDatos per) {
        super(parent, modal);
        // The components must exist before the combo is filled and before llenarDatos writes into
        // the fields.
        initComponents();
        this.emp = emp;
        // The catalogue is loaded even when editing; llenarDatos then replaces the combo contents,
        // so in edition catalogo no longer lines up with the combo, but guardar reads catalogo
        // only when nueva is true.
        catalogo = Deduccion.llenarCombo(this, percepciones, "P", "catálogo de percepciones");
        if (per != null) {
            this.nueva = false;
            this.per = per;
            llenarDatos();
        } else {
            this.per = new PercepcionDatos();
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        percepciones = new javax.swing.JComboBox<>();
        importeExento = new org.jdesktop.swingx.JXTextField();
        importeGravado = new org.jdesktop.swingx.JXTextField();
        guardar = new org.jdesktop.swingx.JXButton();

        // Closing the window through its frame disposes it without calling guardar, so no amount
        // or flag is written.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Percepción del Empleado");
        setIconImage(Util.getLogoCorasa());

        jXLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel1.setText("Percepción");

        jXLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel2.setText("Importe Exento");

        jXLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel3.setText("Importe Gravado");

        // Both amounts start at zero, so a new record saved without touching them stores 0 exempt
        // and 0 taxed.
        importeExento.setText("0");
        importeGravado.setText("0");

        guardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        guardar.setText("Guardar");
        guardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                guardarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        // Labels share one column sized to the widest label; the combo and both fields stretch
        // from a preferred width of 250 pixels.
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jXLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(percepciones, 0, 250, Short.MAX_VALUE)
                            .addComponent(importeExento, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                            .addComponent(importeGravado, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(percepciones, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(importeExento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(importeGravado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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

    private void guardarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_guardarActionPerformed
        guardar();
    }//GEN-LAST:event_guardarActionPerformed

    /**
     * En edición solo cambian los importes: el concepto queda fijo.
     */
    private void llenarDatos() {
        // BigDecimal.toString keeps the stored scale, so an amount held as 150.50 shows as 150.50
        // rather than 150.5.
        importeExento.setText(per.getImporteExento().toString());
        importeGravado.setText(per.getImporteGravado().toString());
        // The catalogue entries are removed and only the stored concept is shown, disabled, so the
        // concept cannot be changed in edition.
        percepciones.removeAllItems();
        percepciones.addItem(per.getConcepto());
        percepciones.setEnabled(false);
    }

    private void guardar() {
        // Both amounts are checked before anything is written, exempt first; on the first failure
        // focus moves to that field, the dialog stays open and per is left as it was.
        if (!Util.isNumber(importeExento.getText())) {
            JOptionPane.showMessageDialog(this, "El Importe Exento no es valido.", "Error", JOptionPane.ERROR_MESSAGE);
            importeExento.requestFocus();
            return;
        }
        if (!Util.isNumber(importeGravado.getText())) {
            JOptionPane.showMessageDialog(this, "El Importe Gravado no es valido.", "Error", JOptionPane.ERROR_MESSAGE);
            importeGravado.requestFocus();
            return;
        }
        // For a new record the concept is checked after the amounts, so an invalid amount is
        // reported first even when no concept is selected.
        if (nueva) {
            // An index of -1 means nothing is selected, which is also the case when the combo
            // holds no items.
            if (percepciones.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(this, "Debe seleccionar una percepción del catálogo local.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Combo index 2 picks catalogo.get(2), since both keep the same order;
            // Deduccion.llenarMovimiento then receives per, that entry and the employee.
            Deduccion.llenarMovimiento(per, catalogo.get(percepciones.getSelectedIndex()), emp);
        } else {
            // An existing record is changed in place, and this flag is what sets it apart from
            // records left unchanged; its concept is not touched.
            per.setModificado(true);
        }
        // The amounts are written after llenarMovimiento, so the typed values are what per keeps
        // whatever that call set; typing 120 and 30 leaves exempt 120 and taxed 30.
        per.setImporteExento(new BigDecimal(importeExento.getText()));
        per.setImporteGravado(new BigDecimal(importeGravado.getText()));
        // Only a new record is added to the employee; an edited one is the object the caller
        // passed in, changed in place.
        if (nueva) {
            emp.addPercepcion(per);
        }
        JOptionPane.showMessageDialog(this, "Se guardó de manera correcta.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
        // The dialog closes only after a successful save; every error path returns earlier and
        // keeps it open.
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton guardar;
    private org.jdesktop.swingx.JXTextField importeExento;
    private org.jdesktop.swingx.JXTextField importeGravado;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private javax.swing.JComboBox<String> percepciones;
    // End of variables declaration//GEN-END:variables
}
