/*
 * Lets a user review and edit the percepciones, deducciones and otros pagos assigned to each
 * active employee of the current branch, holding every change in memory until it is saved. The
 * constructor loads the employees and their three movement lists, fills the periodicity filter and
 * the employee table, then wires the tables' listeners. Selecting an employee row, or changing the
 * movement-type combo, redraws the movement table from that employee's in-memory lists. New,
 * Modify and Delete act on those lists through modal dialogs or removal, with deletions queued in
 * porEliminar. Guardar deletes the queued records, saves all employees in one pass, then closes.
 */
package com.valdetra.nominacsd.movimientos;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.awt.HeadlessException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Clase Movimietos, sirve para asignar los movimientos del empleado.
 */
public class Movimientos extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(Movimientos.class);

    /**
     * Working copy of the branch's active employees. Every dialog edits the movement lists inside
     * these objects, and nothing reaches the database until Guardar passes this whole list to
     * saveMovimientos. It stays empty when they cannot be loaded.
     */
    private List<DatosEmpleado> emps = new ArrayList<>();
    /**
     * Movements taken out of employee lists by Borrar, queued so Guardar can delete them from the
     * database before the remaining lists are saved. The Modificar and Borrar handlers create it
     * lazily, so it is null until one of them runs with a selected row; Guardar treats null and
     * empty alike and skips the delete.
     */
    private List<MovimientosDatos> porEliminar;

    /**
     * Builds the dialog in a fixed order: components first, then employee data, then the filter
     * combo and the employee table, and only after that the listeners, so the selection listener
     * never runs while the table is first filled.
     */
    public Movimientos(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        try {
            // Only active employees of the branch in NominaCsd.cs are loaded. If this throws, emps
            // keeps its empty initial list and no movement lists are loaded, so the combo below
            // ends up with only Todas and the employee table stays empty.
            emps = BDN.getInstance().getAllEmpleadosActivos(NominaCsd.cs.getId_Sucursal());
            llenarMovimientosEmpleados(); //Se llena la lista movimientos empleados.
        } catch (SQLException ex) {
            logger.error("Error al cargar lista de empleados", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar lista de empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The combo is rebuilt from scratch: the Todas entry first, which llenarTablaEmpleados
        // compares by exact text, followed by one description per distinct period code found among
        // the loaded employees.
        jcb_filtroPeriodicidad.removeAllItems();
        jcb_filtroPeriodicidad.addItem("Todas");
        // Each distinct code becomes its catalog description. When a lookup fails the error is
        // shown and that period gets no filter entry, while the remaining codes are still added.
        // For example, employees with codes A, A and B give the items Todas, desc(A), desc(B).
        emps.stream().map((em) -> em.getPeriodoDePago()).distinct().forEach((mp) -> {
            try {
                jcb_filtroPeriodicidad.addItem(BDCat.getInstance().getPeriodoPagoDescripcion(mp));
            } catch (Exception ex) {
                logger.error("Error al cargar periodicidad de empleados: " + mp, ex);
                JOptionPane.showMessageDialog(this, "Error al cargar periodicidad " + mp + ": " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
        // Fills the employee table with the current filter selection. Adding Todas to the emptied
        // combo makes it the selected item, so every loaded employee is listed.
        llenarTablaEmpleados();

        // Every selection change in the employee table calls actualizarTablaMovimientos, including
        // the clearing that happens when llenarTablaEmpleados empties its rows; that method does
        // nothing when no row is selected.
        tabla_empleado.getSelectionModel().addListSelectionListener((ListSelectionEvent event) -> {
            actualizarTablaMovimientos();
        });
        // Both listeners sit on the table models rather than the tables. llenarTablaEmpleados and
        // actualizarTablaMovimientos clear and refill the same model object and set it back, so
        // these listeners stay attached and the columns are resized after each refill.
        tabla_empleado.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(tabla_empleado, jScrollPane2);
        });
        movTabla.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(movTabla, jScrollPane3);
        });

    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla_empleado = new org.jdesktop.swingx.JXTable();
        nuevoMovimiento = new org.jdesktop.swingx.JXButton();
        modificarMovimiento = new org.jdesktop.swingx.JXButton();
        borrarMovimiento = new org.jdesktop.swingx.JXButton();
        jLabel1 = new javax.swing.JLabel();
        jcb_filtroPeriodicidad = new javax.swing.JComboBox<>();
        jScrollPane3 = new javax.swing.JScrollPane();
        movTabla = new org.jdesktop.swingx.JXTable();
        jLabel2 = new javax.swing.JLabel();
        movimiento_filtro = new javax.swing.JComboBox<>();
        jSeparator1 = new javax.swing.JSeparator();
        guardarMovimientos = new org.jdesktop.swingx.JXButton();

        // Closing the window disposes the dialog. Only Guardar writes to the database, so closing
        // any other way discards every unsaved edit and queued deletion.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Asignación de Movimientos a Empleados");

        // The employee table is read-only and its column order is relied upon:
        // getEmpleadoSeleccionado reads column 0 as the employee number. Reordering or inserting
        // columns here changes which value identifies the employee.
        tabla_empleado.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Num Empleado", "Nombre Empleado", "Periodicidad"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tabla_empleado.setShowGrid(false);
        tabla_empleado.setShowHorizontalLines(true);
        jScrollPane2.setViewportView(tabla_empleado);
        if (tabla_empleado.getColumnModel().getColumnCount() > 0) {
            tabla_empleado.getColumnModel().getColumn(0).setResizable(false);
            tabla_empleado.getColumnModel().getColumn(1).setResizable(false);
            tabla_empleado.getColumnModel().getColumn(2).setResizable(false);
        }

        nuevoMovimiento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevoMovimiento.setText("Nueva");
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

        jLabel1.setText("Filtrar empleados por pagos:");

        jcb_filtroPeriodicidad.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcb_filtroPeriodicidadItemStateChanged(evt);
            }
        });

        // Movement table with five columns in a fixed order. The Modificar and Borrar handlers
        // read column 1 (Clave Local), column 3 (exento or single amount) and, for percepciones
        // only, column 4 (gravado) by index to find the matching movement object.
        movTabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Clave SAT", "Clave Local", "Concepto", "Importe Exento", "Importe Gravado"
            }
        ) {
            // Declaring the amount columns as Double makes the table render them as numbers. The
            // handlers still match rows by converting the stored cell objects to text.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class
            };
            // No cell is editable, so amounts can only change through the Percepcion, Deduccion
            // and OtrosPagos dialogs.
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
        // With sorting off, the view row order equals the model order, so rows appear in the same
        // order as the employee's list.
        movTabla.setSortable(false);
        jScrollPane3.setViewportView(movTabla);

        jLabel2.setText("Filtrar por Tipo Movimiento:");

        // The item order fixes the indices used by every switch in this class: 0 percepciones, 1
        // deducciones, 2 otros pagos. Reordering these strings would send each action to the wrong
        // list.
        movimiento_filtro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Percepciones", "Deducciones", "Otros Pagos" }));
        movimiento_filtro.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                movimiento_filtroItemStateChanged(evt);
            }
        });

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

        guardarMovimientos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        guardarMovimientos.setText("Guardar");
        guardarMovimientos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                guardarMovimientosActionPerformed(evt);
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
                        .addComponent(jcb_filtroPeriodicidad, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(movimiento_filtro, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                        .addComponent(nuevoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modificarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(borrarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 166, Short.MAX_VALUE)
                        .addComponent(guardarMovimientos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        // Gives the four action buttons the same width.
        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {borrarMovimiento, guardarMovimientos, modificarMovimiento, nuevoMovimiento});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel2)
                                    .addComponent(movimiento_filtro, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE))
                            .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel1)
                                    .addComponent(jcb_filtroPeriodicidad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(nuevoMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(modificarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(borrarMovimiento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(guardarMovimientos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jSeparator1))
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 998, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A combo change fires a DESELECTED event for the old item and a SELECTED event for the new
     * one, so reacting only to SELECTED refills the table once per change. This listener is
     * registered in initComponents, so it can also fire while the constructor rebuilds the items.
     */
    private void jcb_filtroPeriodicidadItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcb_filtroPeriodicidadItemStateChanged
        if (evt.getItem() != null && evt.getStateChange() == evt.SELECTED) {
            llenarTablaEmpleados();
        }
    }//GEN-LAST:event_jcb_filtroPeriodicidadItemStateChanged

    /**
     * Opens the editor dialog for the current movement type, with the selected employee and no
     * existing movement. With no employee selected the button does nothing. Any exception from
     * building or showing the dialog is logged and reported to the user.
     */
    private void nuevoMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nuevoMovimientoActionPerformed
        try {
            DatosEmpleado emp = this.getEmpleadoSeleccionado();
            if (emp != null) {
                switch (movimiento_filtro.getSelectedIndex()) {
                    case 0:
                        // The dialogs are modal, so setVisible blocks here until the user closes
                        // them. The dialog receives the employee object itself, and the refresh
                        // below shows that employee's lists as they stand once the dialog has
                        // closed.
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
                        OtrosPagos op = new OtrosPagos(this, true, emp, null);
                        op.setLocationRelativeTo(null);
                        op.setVisible(true);
                        break;
                    default:
                        break;
                }
                this.actualizarTablaMovimientos();
            }
        } catch (Exception e) {
            logger.error("Error al agregar nuevo movimiento.", e);
            JOptionPane.showMessageDialog(this, "Error al agregar nuevo movimiento: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_nuevoMovimientoActionPerformed

    private void movimiento_filtroItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_movimiento_filtroItemStateChanged
        if (evt.getItem() != null && evt.getStateChange() == evt.SELECTED) {
            actualizarTablaMovimientos();
        }
    }//GEN-LAST:event_movimiento_filtroItemStateChanged

    /**
     * Finds the movement object behind the selected row and hands it to the matching modal dialog.
     * The row is identified by its Clave Local and exento amount text, plus the gravado amount for
     * percepciones. Movements with equal values cannot be told apart, and the first one in the
     * list is the one edited.
     */
    private void modificarMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modificarMovimientoActionPerformed
        DatosEmpleado emp = this.getEmpleadoSeleccionado();
        if (emp != null) {
            // Selected row in view coordinates. The value -1 means nothing is selected, and the
            // handler then shows an error instead of opening a dialog.
            int r = movTabla.getSelectedRow();
            if (r != -1) {
                int index = this.movTabla.convertRowIndexToModel(r);
                if (porEliminar == null) {
                    porEliminar = new ArrayList<>();
                }
                DefaultTableModel dtm = (DefaultTableModel) movTabla.getModel();
                // The cells were filled from these same getters in actualizarTablaMovimientos, so
                // matching their toString results finds the row's source object. For example, a
                // cell showing 150.0 matches a movement whose exento amount also prints as 150.0.
                String clave = dtm.getValueAt(index, 1).toString();
                String importeExento = dtm.getValueAt(index, 3).toString();
                switch (movimiento_filtro.getSelectedIndex()) {
                    case 0:
                        // For deducciones and otros pagos, column 4 holds null. Reading it only
                        // inside this case keeps toString from being called on those empty cells.
                        String importeGravado = dtm.getValueAt(index, 4).toString();
                        PercepcionDatos mp = emp.getPercepcion().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteGravado().toString().equals(importeGravado))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        // If no movement matches, mp is null and the dialog gets the same
                        // arguments as a new movement.
                        Percepcion per = new Percepcion(this, true, emp, mp);
                        per.setLocationRelativeTo(null);
                        per.setVisible(true);
                        break;
                    case 1:
                        // Deducciones and otros pagos are matched on key and single amount only,
                        // as their rows carry no second amount.
                        DeduccionDatos md = emp.getDeduccion().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        Deduccion ded = new Deduccion(this, true, emp, md);
                        ded.setLocationRelativeTo(null);
                        ded.setVisible(true);
                        break;
                    case 2:
                        OtrosPagosDatos mop = emp.getOtrosPagos().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        OtrosPagos op = new OtrosPagos(this, true, emp, mop);
                        op.setLocationRelativeTo(null);
                        op.setVisible(true);
                        break;
                    default:
                        break;
                }
            } else {
                JOptionPane.showMessageDialog(this, "Para modificar un movimiento es necesario que lo seleccione primero.", "Error", JOptionPane.ERROR_MESSAGE);
            }
            // The movement table is redrawn even when no row was selected, so it reflects the
            // employee's current lists after any dialog.
            this.actualizarTablaMovimientos();
        }
    }//GEN-LAST:event_modificarMovimientoActionPerformed

    /**
     * Writes in two steps: first the movements queued by Borrar are deleted, then saveMovimientos
     * receives every loaded employee with their current lists. On success the dialog closes. On a
     * SQL or headless error the message is shown and the dialog stays open, so the in-memory edits
     * and the queue remain for another attempt.
     */
    private void guardarMovimientosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_guardarMovimientosActionPerformed
        try {
            if (porEliminar != null && !porEliminar.isEmpty()) {
                BDN.getInstance().deleteMovimientosDatos(porEliminar);
            }
            BDN.getInstance().saveMovimientos(emps);
            JOptionPane.showMessageDialog(this, "Empleados Guardado Correctamente.", "Correto", JOptionPane.INFORMATION_MESSAGE);
            this.dispose();
        } catch (HeadlessException | SQLException ex) {
            logger.error("Error al intentar guardar cambios.", ex);
            JOptionPane.showMessageDialog(this, "Error al intentar guardar cambios: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_guardarMovimientosActionPerformed

    /**
     * Removes the selected movement from the employee's in-memory list and queues it for deletion
     * at Guardar, so the database is untouched until then. The row is matched the same way as in
     * Modificar, by Clave Local and amount text.
     */
    private void borrarMovimientoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_borrarMovimientoActionPerformed
        DatosEmpleado emp = this.getEmpleadoSeleccionado();
        if (emp != null) {
            int r = movTabla.getSelectedRow();
            if (r != -1) {
                int index = this.movTabla.convertRowIndexToModel(r);
                if (porEliminar == null) {
                    porEliminar = new ArrayList<>();
                }
                DefaultTableModel dtm = (DefaultTableModel) movTabla.getModel();
                String clave = dtm.getValueAt(index, 1).toString();
                String importeExento = dtm.getValueAt(index, 3).toString();
                // Stays null when no list entry matches the row. Nothing is then queued, and
                // removeIf below finds nothing to remove either.
                MovimientosDatos mov = null;
                switch (movimiento_filtro.getSelectedIndex()) {
                    case 0:
                        String importeGravado = dtm.getValueAt(index, 4).toString();
                        mov = emp.getPercepcion().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteGravado().toString().equals(importeGravado))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        // removeIf drops every entry with the same key and amounts, while only the
                        // first match found above is queued. With two identical percepciones, both
                        // leave the list and one goes into porEliminar.
                        emp.getPercepcion().removeIf(p -> p.getClaveLocal().equals(clave)
                                && p.getImporteExento().toString().equals(importeExento)
                                && p.getImporteGravado().toString().equals(importeGravado));
                        break;
                    case 1:
                        mov = emp.getDeduccion().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        emp.getDeduccion().removeIf(p -> p.getClaveLocal().equals(clave)
                                && p.getImporteExento().toString().equals(importeExento));
                        break;
                    case 2:
                        mov = emp.getOtrosPagos().stream()
                                .filter(p -> p.getClaveLocal().equals(clave))
                                .filter(p -> p.getImporteExento().toString().equals(importeExento))
                                .findFirst().orElse(null);
                        emp.getOtrosPagos().removeIf(p -> p.getClaveLocal().equals(clave)
                                && p.getImporteExento().toString().equals(importeExento));
                        break;
                    default:
                        break;
                }
                if (mov != null) {
                    porEliminar.add(mov);
                }
            } else {
                JOptionPane.showMessageDialog(this, "Para eliminar un movimiento es necesario que lo seleccione primero.", "Error", JOptionPane.ERROR_MESSAGE);
            }
            // Redraws the table so the removed row disappears. With no row selected, only the
            // error above is shown and the table is rebuilt unchanged.
            this.actualizarTablaMovimientos();
        }
    }//GEN-LAST:event_borrarMovimientoActionPerformed

    /**
     * Loads each employee's three movement lists with three queries per employee, keyed by
     * movement type code, employee id and the company in NominaCsd.ce. A failure for one employee
     * is logged and shown, then the loop goes on to the next, so the user may see one message per
     * failing employee. The failing employee keeps whichever lists were set before the error.
     */
    private void llenarMovimientosEmpleados() {
        emps.stream().forEach((e) -> {
            try {
                // The query returns a wildcard list. The unchecked casts below rely on type code P
                // yielding percepciones, D deducciones and O otros pagos, matching the setter each
                // result goes to.
                List<? extends MovimientosDatos> movD = BDN.getInstance().buscarTipoMovimientoYEmpleado("P", e.getID_empleado(), NominaCsd.ce.getId_Empresa());
                e.setPercepcion((List<PercepcionDatos>) movD);

                movD = BDN.getInstance().buscarTipoMovimientoYEmpleado("D", e.getID_empleado(), NominaCsd.ce.getId_Empresa());
                e.setDeduccion((List<DeduccionDatos>) movD);

                movD = BDN.getInstance().buscarTipoMovimientoYEmpleado("O", e.getID_empleado(), NominaCsd.ce.getId_Empresa());
                e.setOtrosPagos((List<OtrosPagosDatos>) movD);
                
            } catch (SQLException ex) {
                logger.error("Error al cargar los movimientos actuales del empleado.", ex);
                JOptionPane.showMessageDialog(this, "Error al cargar los movimientos actuales del empleado: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Rebuilds the movement table for the selected employee and the type chosen in
     * movimiento_filtro, relabelling columns 3 and 4 to suit the type. With no employee selected
     * it returns without touching the table, so the rows of the previously shown employee stay
     * visible.
     */
    private void actualizarTablaMovimientos() {
        DatosEmpleado emp = this.getEmpleadoSeleccionado();
        if (emp != null) {
            DefaultTableModel dtm = (DefaultTableModel) movTabla.getModel();
            // Clearing rows keeps the model and its columns, so the resize listener added in the
            // constructor stays attached.
            dtm.setRowCount(0);
            switch (movimiento_filtro.getSelectedIndex()) {
                case 0:
                    // The other two cases rename these headings, so case 0 sets them back when the
                    // user returns to percepciones.
                    movTabla.getColumnModel().getColumn(3).setHeaderValue("Importe Exento");
                    movTabla.getColumnModel().getColumn(4).setHeaderValue("Importe Gravado");
                    emp.getPercepcion().stream().forEach((p) -> {
                        dtm.addRow(new Object[]{p.getClaveSat(), p.getClaveLocal(), p.getConcepto(), p.getImporteExento(), p.getImporteGravado()});
                    });
                    break;
                case 1:
                    // Deducciones and otros pagos carry one amount, shown in column 3 under a
                    // different heading, and column 4 gets an empty heading.
                    movTabla.getColumnModel().getColumn(3).setHeaderValue("Deduccion");
                    movTabla.getColumnModel().getColumn(4).setHeaderValue("");
                    movTabla.getTableHeader().repaint();
                    emp.getDeduccion().stream().forEach((p) -> {
                        // Rows get four values. DefaultTableModel pads them to the five columns
                        // with null, which is why the handlers read column 4 only for
                        // percepciones.
                        dtm.addRow(new Object[]{p.getClaveSat(), p.getClaveLocal(), p.getConcepto(), p.getImporteExento()});
                    });
                    break;
                case 2:
                    movTabla.getColumnModel().getColumn(3).setHeaderValue("Importe");
                    movTabla.getColumnModel().getColumn(4).setHeaderValue("");
                    movTabla.getTableHeader().repaint();
                    emp.getOtrosPagos().stream().forEach((p) -> {
                        dtm.addRow(new Object[]{p.getClaveSat(), p.getClaveLocal(), p.getConcepto(), p.getImporteExento()});
                    });
                    break;
                default:
                    break;
            }
            movTabla.setModel(dtm);
        }
    }

    /**
     * Este metodo es el encargado de llenar la tabla con los datos de los
     * empleados, dependiendo del criterio de búsqueda.
     *
     */
    public void llenarTablaEmpleados() {
        try {
            DefaultTableModel dtm = (DefaultTableModel) tabla_empleado.getModel();
            // Emptying the rows also clears the row selection, so getEmpleadoSeleccionado returns
            // null until the user picks an employee again.
            dtm.setRowCount(0);
            
            // Todas is matched by its exact text, the same literal the constructor inserts. Any
            // other item is a period description that must be turned back into its code.
            if (jcb_filtroPeriodicidad.getSelectedItem().toString().equals("Todas")) {
                emps.stream().forEach((d) -> {
                    try {
                        // In the Todas branch each row looks up its own description. A failed
                        // lookup shows an error and leaves that employee out of the table.
                        String[] fila = {d.getNumeroDeEmpleado(),
                            d.getNombre(), BDCat.getInstance().getPeriodoPagoDescripcion(d.getPeriodoDePago())};
                        dtm.addRow(fila);
                    } catch (Exception ex) {
                        logger.error("Error al cargar periodicidad de empleado: " + d.getNombre(), ex);
                        JOptionPane.showMessageDialog(this, "Error al cargar periodicidad de empleado " + d.getNombre() + ": " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                });
            } else {
                // Converts the shown description back into the period code, so employees are
                // compared on the code they store. For example, if the combo shows desc(B), only
                // employees whose period code equals getPeriodoPagoClave(desc(B)) are listed.
                String clave = BDCat.getInstance().getPeriodoPagoClave(jcb_filtroPeriodicidad.getSelectedItem().toString());
                emps.stream().filter(d -> d.getPeriodoDePago().equals(clave)).forEach((d) -> {
                    try {
                        String numEmpleado = d.getNumeroDeEmpleado();
                        Object[] fila = {numEmpleado, 
                            d.getNombre(), jcb_filtroPeriodicidad.getSelectedItem().toString()};
                        dtm.addRow(fila);
                    } catch (Exception ex) {
                        logger.error("Error al cargar periodicidad de empleado: " + d.getNombre(), ex);
                        JOptionPane.showMessageDialog(this, "Error al cargar periodicidad de empleado " + d.getNombre() + ": " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
            tabla_empleado.setModel(dtm);
        } catch (Exception ex) {
            logger.error("Error al filtrar por periodicidad: " + jcb_filtroPeriodicidad.getSelectedItem().toString(), ex);
            JOptionPane.showMessageDialog(this, "Error al filtrar por periodicidad " + jcb_filtroPeriodicidad.getSelectedItem().toString() + ": " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Maps the selected view row back to the model, reads its employee number, and returns the
     * first loaded employee with that number. It returns null when no row is selected or no
     * employee matches. Only the number is compared, so two employees sharing a number would
     * always resolve to the first one in emps.
     */
    public DatosEmpleado getEmpleadoSeleccionado() {
        int r = this.tabla_empleado.getSelectedRow();
        if (r != -1) {
            int index = this.tabla_empleado.convertRowIndexToModel(r);
            //Hay que encontra el empleado
            DefaultTableModel dtm = (DefaultTableModel) tabla_empleado.getModel();
            String noEmp = dtm.getValueAt(index, 0).toString();

            return emps.stream().filter(e -> e.getNumeroDeEmpleado().equals(noEmp)).findFirst().orElse(null);
        }
        return null;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton borrarMovimiento;
    private org.jdesktop.swingx.JXButton guardarMovimientos;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private javax.swing.JComboBox<String> jcb_filtroPeriodicidad;
    private org.jdesktop.swingx.JXButton modificarMovimiento;
    private org.jdesktop.swingx.JXTable movTabla;
    private javax.swing.JComboBox<String> movimiento_filtro;
    private org.jdesktop.swingx.JXButton nuevoMovimiento;
    private org.jdesktop.swingx.JXTable tabla_empleado;
    // End of variables declaration//GEN-END:variables
}
