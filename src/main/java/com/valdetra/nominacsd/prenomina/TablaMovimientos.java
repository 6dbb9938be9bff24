/*
 * Shows one employee's movements in a nómina, one kind at a time, and lets the user add, edit or
 * delete them through the Percepcion, Deduccion and OtrosPagosNom editors. The constructor makes
 * sure the employee's three lists exist and then fills the table. Every change goes through
 * recalcular. On an ordinary nómina, recalcular may rerun the premios, the employer quotas and the
 * ISR/subsidio before actualizarTabla rebuilds the rows and the totals. The filas list mirrors the
 * table rows, so a selected row index leads straight back to the movement object held in the
 * employee's lists.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.CalculosP;
import com.valdetra.nominacsd.movimientos.Deduccion;
import com.valdetra.nominacsd.movimientos.Percepcion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Editor de los movimientos (percepciones, deducciones y otros pagos) de una nómina de la
 * prenómina. Los cambios se hacen en memoria sobre las listas del empleado de la nómina;
 * TablaPreNomina la guarda o la timbra después. En una nómina ordinaria cada cambio vuelve a
 * calcular el ISR y el subsidio como lo hace CalculosPreNomina.
 */
public class TablaMovimientos extends javax.swing.JDialog {

    /**
     * Receives the errors thrown by the editors and by the recalculation, alongside the message
     * box the user sees.
     */
    private static final Logger logger = Logger.getLogger(TablaMovimientos.class);

    /**
     * The nómina being edited. It is passed whole to the CalculosN recalculations, and its totals
     * are recomputed on every refresh.
     */
    private final Nomina12Dato nom;
    /**
     * The employee held by the nómina, read once in the constructor. Its percepción, deducción and
     * otros pagos lists are the data this dialog reads and changes in place.
     */
    private final DatosEmpleado emp;
    /**
     * Movements shown in the table, in row order (sorting is off, so view and model rows match).
     */
    private final List<MovimientosDatos> filas = new ArrayList<>();

    /**
     * The widgets are built first because the title, the listener and the first fill all use them.
     * nom must carry an employee, because that employee's lists are read right away.
     */
    public TablaMovimientos(java.awt.Dialog parent, boolean modal, Nomina12Dato nom) {
        super(parent, modal);
        initComponents();
        this.nom = nom;
        this.emp = nom.getEmpleado();
        // The editors and the recalculation expect the three lists to exist.
        if (emp.getPercepcion() == null) {
            emp.setPercepcion(new ArrayList<>());
        }
        if (emp.getDeduccion() == null) {
            emp.setDeduccion(new ArrayList<>());
        }
        if (emp.getOtrosPagos() == null) {
            emp.setOtrosPagos(new ArrayList<>());
        }
        // Replaces the generic title set in initComponents once the employee is known.
        setTitle("Movimientos de la Nómina - " + emp.getNumeroDeEmpleado() + " " + emp.getNombre());
        // Each row that actualizarTabla clears or adds fires a model event, so the column widths
        // follow the content on every refresh.
        movTabla.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(movTabla, jScrollPane2);
        });
        // The first fill uses the combo box's initial selection, index 0, so the dialog opens on
        // percepciones.
        actualizarTabla();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jLabel1 = new javax.swing.JLabel();
        movimiento_filtro = new javax.swing.JComboBox<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        movTabla = new org.jdesktop.swingx.JXTable();
        nuevoMovimiento = new org.jdesktop.swingx.JXButton();
        modificarMovimiento = new org.jdesktop.swingx.JXButton();
        borrarMovimiento = new org.jdesktop.swingx.JXButton();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        lbl_percepciones = new org.jdesktop.swingx.JXLabel();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        lbl_deducciones = new org.jdesktop.swingx.JXLabel();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        lbl_otrosPagos = new org.jdesktop.swingx.JXLabel();
        jXLabel4 = new org.jdesktop.swingx.JXLabel();
        lbl_neto = new org.jdesktop.swingx.JXLabel();
        btn_aceptar = new org.jdesktop.swingx.JXButton();

        // Closing the window only disposes it, just as Aceptar does; nothing is rolled back.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Movimientos de la Nómina");

        jLabel1.setText("Tipo Movimiento:");

        // The handlers switch on this order: 0 percepciones, 1 deducciones, 2 otros pagos.
        movimiento_filtro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Percepciones", "Deducciones", "Otros Pagos" }));
        movimiento_filtro.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                movimiento_filtroItemStateChanged(evt);
            }
        });

        // All five columns are read-only because every change goes through an editor dialog. The
        // two amount columns are typed Object so they can hold BigDecimal values as well as the
        // null left in the fifth column for deductions and other payments.
        movTabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Clave SAT", "Clave Local", "Concepto", "Importe Exento", "Importe Gravado"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With sorting off, view rows equal indexes into filas. The selection is still passed
        // through convertRowIndexToModel before it is used.
        movTabla.setSortable(false);
        // A double click opens the same editor as the Modificar button.
        movTabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                movTablaMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(movTabla);

        nuevoMovimiento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevoMovimiento.setText("Nuevo");
        nuevoMovimiento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nuevoMovimientoActionPerformed(evt);
            }
        });

        modificarMovimiento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        modificarMovimiento.setText("Modificar");
        modificarMovimiento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modificarMovimientoActionPerformed(evt);
            }
        });

        borrarMovimiento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        borrarMovimiento.setText("Borrar");
        borrarMovimiento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                borrarMovimientoActionPerformed(evt);
            }
        });

        jXLabel1.setText("Total Percepciones:");

        jXLabel2.setText("Total Deducciones:");

        jXLabel3.setText("Total Otros Pagos:");

        jXLabel4.setText("Neto A Pagar:");

        btn_aceptar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/check.png"))); // NOI18N
        btn_aceptar.setText("Aceptar");
        btn_aceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_aceptarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(movimiento_filtro, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(nuevoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modificarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(borrarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jXLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lbl_percepciones, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_deducciones, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jXLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lbl_otrosPagos, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_neto, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btn_aceptar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {borrarMovimiento, btn_aceptar, modificarMovimiento, nuevoMovimiento});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(movimiento_filtro, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(nuevoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(modificarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(borrarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_percepciones, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_otrosPagos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_deducciones, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jXLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_neto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(btn_aceptar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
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

    /**
     * A change of choice also fires DESELECTED for the old item. Reacting only to SELECTED keeps
     * one switch from rebuilding the table twice.
     */
    private void movimiento_filtroItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_movimiento_filtroItemStateChanged
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            actualizarTabla();
        }
    }//GEN-LAST:event_movimiento_filtroItemStateChanged

    private void nuevoMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nuevoMovimientoActionPerformed
        // recalcular runs after setVisible returns, and also after a failure here, so the totals
        // are refreshed either way.
        try {
            // A null movement asks each editor for a new one, which it appends to the employee's
            // list of this nómina.
            switch (movimiento_filtro.getSelectedIndex()) {
                case 0:
                    Percepcion p = new Percepcion(this, true, emp, null);
                    p.setLocationRelativeTo(null);
                    p.setVisible(true);
                    break;
                case 1:
                    Deduccion d = new Deduccion(this, true, emp, null);
                    d.setLocationRelativeTo(null);
                    d.setVisible(true);
                    break;
                case 2:
                    OtrosPagosNom op = new OtrosPagosNom(this, true, emp, null);
                    op.setLocationRelativeTo(null);
                    op.setVisible(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error("Error al agregar nuevo movimiento.", e);
            JOptionPane.showMessageDialog(this, "Error al agregar nuevo movimiento: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // false leaves the premios alone; only modificar can ask for CalculosN.recalcularBonos.
        recalcular(false);
    }//GEN-LAST:event_nuevoMovimientoActionPerformed

    private void modificarMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modificarMovimientoActionPerformed
        modificar();
    }//GEN-LAST:event_modificarMovimientoActionPerformed

    private void movTablaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_movTablaMouseClicked
        if (evt.getClickCount() == 2) {
            modificar();
        }
    }//GEN-LAST:event_movTablaMouseClicked

    private void borrarMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_borrarMovimientoActionPerformed
        // r is a view row index, or -1 when nothing is selected.
        int r = movTabla.getSelectedRow();
        if (r == -1) {
            JOptionPane.showMessageDialog(this, "Para eliminar un movimiento es necesario que lo seleccione primero.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        MovimientosDatos mov = filas.get(movTabla.convertRowIndexToModel(r));
        // Nothing changes unless the user answers yes. Closing the confirmation box returns a
        // value other than YES_OPTION, so it counts as no.
        if (JOptionPane.showConfirmDialog(this, "Está seguro que desea eliminar el movimiento: " + mov.getConcepto() + "?",
                "Advertencia", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Removed by identity from the list the row came from.
            emp.getPercepcion().remove(mov);
            emp.getDeduccion().remove(mov);
            emp.getOtrosPagos().remove(mov);
            // Removing a movement never asks for the premios recalculation, whatever its key.
            recalcular(false);
        }
    }//GEN-LAST:event_borrarMovimientoActionPerformed

    private void btn_aceptarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_aceptarActionPerformed
        // Closing is all Aceptar needs to do, since the edits already live in the employee's
        // lists.
        dispose();
    }//GEN-LAST:event_btn_aceptarActionPerformed

    /**
     * Opens the selected movement in its editor, which changes it in place and marks it
     * modificado, so the recalculation keeps a hand-set ISR or subsidio.
     */
    private void modificar() {
        int r = movTabla.getSelectedRow();
        if (r == -1) {
            JOptionPane.showMessageDialog(this, "Para modificar un movimiento es necesario que lo seleccione primero.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        MovimientosDatos mov = filas.get(movTabla.convertRowIndexToModel(r));
        // The amounts are captured before the editor opens, so they can be compared afterwards
        // with the same object, which the editor changes in place.
        BigDecimal exento = mov.getImporteExento();
        BigDecimal gravado = mov.getImporteGravado();
        try {
            // The editor is picked by the movement's runtime type. A movement of none of the three
            // types opens nothing, but the recalculation below still runs.
            if (mov instanceof PercepcionDatos) {
                Percepcion p = new Percepcion(this, true, emp, (PercepcionDatos) mov);
                p.setLocationRelativeTo(null);
                p.setVisible(true);
            } else if (mov instanceof DeduccionDatos) {
                Deduccion d = new Deduccion(this, true, emp, (DeduccionDatos) mov);
                d.setLocationRelativeTo(null);
                d.setVisible(true);
            } else if (mov instanceof OtrosPagosDatos) {
                OtrosPagosNom op = new OtrosPagosNom(this, true, emp, (OtrosPagosDatos) mov);
                op.setLocationRelativeTo(null);
                op.setVisible(true);
            }
        } catch (Exception e) {
            logger.error("Error al modificar movimiento.", e);
            JOptionPane.showMessageDialog(this, "Error al modificar movimiento: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Objects.equals uses BigDecimal.equals, which also compares scale. So 100.0 becoming
        // 100.00 counts as a change, and two nulls count as unchanged. For example, editing only
        // the concept of a 001 percepción gives false, while changing its gravado from 5000.00 to
        // 5500.00 gives true.
        boolean cambio = !Objects.equals(exento, mov.getImporteExento()) || !Objects.equals(gravado, mov.getImporteGravado());
        // The premios by percentage depend on the sueldo (001), as in CalculosN.recalcularBonos.
        recalcular(cambio && mov instanceof PercepcionDatos && "001".equals(mov.getClaveSat()));
    }

    /**
     * On an ordinary nómina recomputes the employer-paid quotas, ISR and subsidio as
     * CalculosPreNomina does; extraordinary ones are captured by hand (CalculosPreNomina computes
     * nothing for them). Then refreshes totals and table.
     */
    private void recalcular(boolean sueldoModificado) {
        // The mode comes from TablaPreNomina's shared static field, which must already hold the
        // mode of the nómina being edited. Any other mode goes straight to the refresh.
        if (TablaPreNomina.modalidad == TablaPreNomina.ORD) {
            try {
                // fijo needs the salary type "Fijo" and a regime description that does not contain
                // "asimilado" after lowercasing. For example, a description of "Asimilados"
                // becomes "asimilados", which contains it, so fijo is false.
                boolean fijo = "Fijo".equals(emp.getTipoDeSueldo())
                        && !BDCat.getInstance().getTipoRegimenDescripcion(emp.getTipoDeRegimen()).toLowerCase().contains("asimilado");
                // The premios run first, so whatever they change in the nómina is already in place
                // when the quotas and the ISR/subsidio are computed.
                if (fijo && sueldoModificado) {
                    CalculosN.recalcularBonos(nom);
                }
                if (fijo) {
                    CalculosP.cuotasPagadasPorPatron(emp);
                }
                // ISR and subsidio are recomputed for every ordinary nómina, whether the salary is
                // fixed or not.
                CalculosN.recalcularSubsidioISR(nom);
            } catch (Exception ex) {
                logger.error("Error al recalcular ISR y subsidio.", ex);
                JOptionPane.showMessageDialog(this, "Error al recalcular ISR y subsidio: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        actualizarTabla();
    }

    /**
     * Rebuilds the rows of the selected type and the totals of the nómina.
     */
    private void actualizarTabla() {
        DefaultTableModel dtm = (DefaultTableModel) movTabla.getModel();
        // The rows and filas are cleared together so their indexes stay aligned. addAll copies
        // references, not movements, so an edit made through a row reaches the employee's list.
        dtm.setRowCount(0);
        filas.clear();
        switch (movimiento_filtro.getSelectedIndex()) {
            case 0:
                filas.addAll(emp.getPercepcion());
                break;
            case 1:
                filas.addAll(emp.getDeduccion());
                break;
            case 2:
                filas.addAll(emp.getOtrosPagos());
                break;
            default:
                break;
        }
        // Deductions and other payments carry their amount in ImporteExento only.
        boolean percepcion = movimiento_filtro.getSelectedIndex() == 0;
        // The header text changes with the selected kind. The repaint below makes the new text
        // show at once.
        movTabla.getColumnModel().getColumn(3).setHeaderValue(percepcion ? "Importe Exento" : "Importe");
        movTabla.getColumnModel().getColumn(4).setHeaderValue(percepcion ? "Importe Gravado" : "");
        movTabla.getTableHeader().repaint();
        filas.forEach(m -> dtm.addRow(new Object[]{m.getClaveSat(), m.getClaveLocal(), m.getConcepto(),
            m.getImporteExento(), percepcion ? m.getImporteGravado() : null}));

        // Totals are recomputed from the lists before they are read, so the labels reflect the
        // last change. Only the net amount is rounded, to two decimals half up: for example,
        // 1234.565 shows as 1234.57. The other three labels print the BigDecimal as it comes.
        nom.calcularTotales();
        lbl_percepciones.setText(nom.getTotalPercepciones().toString());
        lbl_deducciones.setText(nom.getTotalDeducciones().toString());
        lbl_otrosPagos.setText(nom.getTotalOtrosPagos().toString());
        lbl_neto.setText(nom.getTotalAPagar().setScale(2, java.math.RoundingMode.HALF_UP).toString());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton borrarMovimiento;
    private org.jdesktop.swingx.JXButton btn_aceptar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXLabel jXLabel4;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXLabel lbl_deducciones;
    private org.jdesktop.swingx.JXLabel lbl_neto;
    private org.jdesktop.swingx.JXLabel lbl_otrosPagos;
    private org.jdesktop.swingx.JXLabel lbl_percepciones;
    private org.jdesktop.swingx.JXButton modificarMovimiento;
    /**
     * Its rows match filas index by index, because both are rebuilt together and sorting is off.
     */
    private org.jdesktop.swingx.JXTable movTabla;
    /**
     * The selected index decides which of the employee's three lists is shown and which editor
     * Nuevo opens.
     */
    private javax.swing.JComboBox<String> movimiento_filtro;
    private org.jdesktop.swingx.JXButton nuevoMovimiento;
    // End of variables declaration//GEN-END:variables
}
