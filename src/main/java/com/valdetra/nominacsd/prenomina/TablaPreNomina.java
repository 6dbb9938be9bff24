/*
 * Presents a batch of payroll records (Nomina12Dato) in a modal dialog with one row per employee,
 * and lets the user change them before saving or stamping. Every action follows the same cycle: it
 * changes objects inside listaNomina or the database, then calls llenarTabla, which recalculates
 * every total and rebuilds the table from scratch. Rows are tied back to records only through the
 * employee number in column 0, so each handler converts the selected view row to a model row and
 * searches the list by that number. The catalog movements loaded in the constructor serve the
 * later aguinaldo and PTU actions. The two static fields, modalidad and the table, are shared by
 * every instance of the dialog.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.TablaInformacion;
import com.valdetra.nominacsd.aguinaldo.TablaVistaAguinaldo;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosD;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.CalculosP;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;
import com.valdetra.nominacsd.consulta.reporte.Reporte;
import com.valdetra.nominacsd.finiquito.UtilFiniquito;
import com.valdetra.nominacsd.ptu.FactoresPTU;
import com.valdetra.nominacsd.ptu.ListadoPTU;
import com.valdetra.nominacsd.vacaciones.SeleccionarPrima;
import com.valdetra.nominacsd.vacaciones.UtilVacaciones;

import java.awt.Desktop;
import java.awt.HeadlessException;
import java.awt.TrayIcon;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * The dialog owns no copy of the payroll data. Handlers work directly on the list handed to the
 * constructor and on the employee objects inside it, so the caller sees every addition and
 * removal.
 */
public class TablaPreNomina extends javax.swing.JDialog {

    /**
     * A single log4j logger for the class. Most handlers log the full exception here and also show
     * a shorter message in a dialog.
     */
    private static final Logger logger = Logger.getLogger(TablaPreNomina.class);
    /**
     * This is the caller's own list, assigned by reference in the constructor. Deletions through
     * removeIf and perceptions added to its employees therefore change the caller's data, not a
     * private snapshot.
     */
    private List<Nomina12Dato> listaNomina;
    /**
     * Catalog movement looked up with type "P" and SAT key "002". The aguinaldo handler copies its
     * id, keys and concept into each new perception. If the lookup returns null, the Aguinaldo
     * button is disabled.
     */
    private CatalogoMovimientosDatos movAguinaldo;
    /**
     * Catalog movement for type "P" and SAT key "003", used as the template for the perceptions
     * the PTU handler adds. If it is missing, the PTU button is disabled.
     */
    private CatalogoMovimientosDatos MovPTU;
    /**
     * Catalog movement for type "P" and SAT key "021". Here it only decides whether the
     * vacation-prima button starts out enabled. The vacation handler looks the key up again on its
     * own.
     */
    private CatalogoMovimientosDatos movVacaciones;
    /**
     * Catalog movement for type "D" and SAT key "002". If it is missing, the constructor shows an
     * error, but nothing in this class disables any action because of it.
     */
    private CatalogoMovimientosDatos movIsr;
    /**
     * Mode constants passed as the constructor's modalidad argument. Only AGUI, PTU and VAC change
     * behaviour here: they disable the per-employee and global calculation buttons. ORD and EXT
     * leave every button enabled.
     */
    public static final int ORD = 1;
    public static final int AGUI = 2;
    public static final int PTU = 3;
    public static final int VAC = 4;
    public static final int EXT = 5;
    /**
     * Static, so each new dialog overwrites it and the value always reflects the most recently
     * constructed instance, not necessarily this one.
     */
    public static int modalidad;

    /**
     * Builds the components first so the buttons exist before the mode and the catalog lookups
     * start disabling them. It then loads the catalog movements and finally fills the table, which
     * runs the first calculation of totals.
     */
    public TablaPreNomina(java.awt.Dialog parent, boolean modal, List<Nomina12Dato> nominas, int modalidad, String titulo) {
        super(parent, modal);
        initComponents();
        this.setTitle(titulo);
        TablaPreNomina.modalidad = modalidad;
        if (modalidad == AGUI || modalidad == VAC || modalidad == PTU) {
            btn_modificar.setEnabled(false);
            btn_subcontratacion.setEnabled(false);
            btn_aguinaldo.setEnabled(false);
            btn_finiquito.setEnabled(false);
            btn_ptu.setEnabled(false);
            btn_vacaciones.setEnabled(false);
        }

        // Every model change, including each addRow during a refill, triggers a recomputation of
        // column widths so the columns fit their content.
        empleado.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(empleado, jScrollPane2);
        });
        Util.currencyText(total);
        listaNomina = nominas;
        try {
            // All four lookups share one try block. An exception in an earlier lookup skips the
            // later ones, leaving those fields null while their buttons stay enabled.
            movAguinaldo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "002", NominaCsd.ce.getId_Empresa());
            if (movAguinaldo == null) {
                btn_aguinaldo.setEnabled(false);
            }
            MovPTU = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "003", NominaCsd.ce.getId_Empresa());
            if (MovPTU == null) {
                btn_ptu.setEnabled(false);
            }
            movVacaciones = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "021", NominaCsd.ce.getId_Empresa());
            if (movVacaciones == null) {
                btn_vacaciones.setEnabled(false);
            }
            movIsr = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", NominaCsd.ce.getId_Empresa());
            if (movIsr == null) {
                JOptionPane.showMessageDialog(this, "Para cualcular la prenomina es necesario tener la deducción ISR en el catálogo.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }

        } catch (Exception ex) {
            logger.error("Error al buscar clave aguinaldo", ex);
            JOptionPane.showMessageDialog(this, "Error al buscar clave aguinaldo: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }

        // This first fill also calls calcularTotales on every record, so the totals shown reflect
        // the list as received.
        llenarTabla();
    }

    /**
     * Builds and lays out the Swing components. The left side holds the per-employee and global
     * action panels; the right side holds the employee table above the export, save, stamp and
     * total controls. Every button is wired to a handler method of this class.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jToggleButton1 = new javax.swing.JToggleButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        empleado = new org.jdesktop.swingx.JXTable();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        jXPanel2 = new org.jdesktop.swingx.JXPanel();
        btn_modificar = new org.jdesktop.swingx.JXButton();
        btn_borrar = new org.jdesktop.swingx.JXButton();
        btn_subcontratacion = new org.jdesktop.swingx.JXButton();
        btn_vacaciones = new javax.swing.JButton();
        btn_finiquito = new javax.swing.JButton();
        jXButton1 = new org.jdesktop.swingx.JXButton();
        btn_info = new org.jdesktop.swingx.JXButton();
        jXPanel3 = new org.jdesktop.swingx.JXPanel();
        btn_aguinaldo = new org.jdesktop.swingx.JXButton();
        btn_ptu = new org.jdesktop.swingx.JXButton();
        total = new javax.swing.JFormattedTextField();
        btn_timbrar = new org.jdesktop.swingx.JXButton();
        btn_guardarPre = new org.jdesktop.swingx.JXButton();
        btn_exportar = new org.jdesktop.swingx.JXButton();

        jToggleButton1.setText("jToggleButton1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The model declares eight columns, but llenarTabla supplies only seven values per row.
        // DefaultTableModel pads the shorter row with null, so the "Mensaje" column stays empty.
        empleado.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Número Empleado", "RFC", "Nombre", "Total Percepciones", "Total Otros Pagos", "Total Deducciones", "Neto A Pagar", "Mensaje"
            }
        ) {
            // Column classes reported to the table for rendering and sorting. They are indexed by
            // model column, so they must stay aligned with the header array above.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.String.class
            };
            // Every cell is read-only. All edits go through the action buttons, which rebuild the
            // rows from the records.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Double-clicks and the Enter and Delete keys on the table are routed to the same actions
        // as the buttons. See empleadoMouseClicked and empleadoKeyPressed.
        empleado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                empleadoMouseClicked(evt);
            }
        });
        empleado.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                empleadoKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(empleado);

        jXLabel1.setText("Total a pagar:");

        jXPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Por Empleado"));

        btn_modificar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        btn_modificar.setText("Modificar");
        btn_modificar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_modificarActionPerformed(evt);
            }
        });

        btn_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        btn_borrar.setText("Borrar");
        btn_borrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_borrarActionPerformed(evt);
            }
        });

        btn_subcontratacion.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/briefcase.png"))); // NOI18N
        btn_subcontratacion.setText("Subcontratación");
        btn_subcontratacion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_subcontratacionActionPerformed(evt);
            }
        });

        btn_vacaciones.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vacation.png"))); // NOI18N
        btn_vacaciones.setText("Prima Vacacional");
        btn_vacaciones.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_vacacionesActionPerformed(evt);
            }
        });

        btn_finiquito.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vacation.png"))); // NOI18N
        btn_finiquito.setText("Finiquito");
        btn_finiquito.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_finiquitoActionPerformed(evt);
            }
        });

        jXButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        jXButton1.setText("Eliminar de Sistema");
        jXButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        btn_info.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/search.png"))); // NOI18N
        btn_info.setText("Info de Timbre");
        // Starts disabled. Only the stamping thread enables it, because stamping results (getResp)
        // exist only after TimbradoNomina has run.
        btn_info.setEnabled(false);
        btn_info.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_infoActionPerformed(evt);
            }
        });

        GroupLayout jXPanel2Layout = new GroupLayout(jXPanel2);
        jXPanel2.setLayout(jXPanel2Layout);
        jXPanel2Layout.setHorizontalGroup(
            jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btn_vacaciones, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btn_subcontratacion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btn_borrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btn_modificar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btn_finiquito, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jXButton1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
            .addComponent(btn_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jXPanel2Layout.setVerticalGroup(
            jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel2Layout.createSequentialGroup()
                .addComponent(btn_modificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_borrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_subcontratacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_vacaciones, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_finiquito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_info, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jXPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Cálculo Global"));

        btn_aguinaldo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/glasses.png"))); // NOI18N
        btn_aguinaldo.setText("Aguinaldo");
        btn_aguinaldo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_aguinaldoActionPerformed(evt);
            }
        });

        btn_ptu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/money.png"))); // NOI18N
        btn_ptu.setText("PTU");
        btn_ptu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_ptuActionPerformed(evt);
            }
        });

        GroupLayout jXPanel3Layout = new GroupLayout(jXPanel3);
        jXPanel3.setLayout(jXPanel3Layout);
        jXPanel3Layout.setHorizontalGroup(
            jXPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btn_aguinaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btn_ptu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jXPanel3Layout.setVerticalGroup(
            jXPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel3Layout.createSequentialGroup()
                .addComponent(btn_aguinaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_ptu, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        total.setEditable(false);
        // Uses the default locale's currency format, so the total is shown with that locale's
        // symbol and separators.
        total.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getCurrencyInstance())));
        total.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

        btn_timbrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/certificate.png"))); // NOI18N
        btn_timbrar.setText("Timbrar");
        btn_timbrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_timbrarActionPerformed(evt);
            }
        });

        btn_guardarPre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btn_guardarPre.setText("Guardar Nomina");
        btn_guardarPre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_guardarPreActionPerformed(evt);
            }
        });

        btn_exportar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btn_exportar.setText("Exportar");
        btn_exportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_exportarActionPerformed(evt);
            }
        });

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jXPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jXPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 423, Short.MAX_VALUE)
                        .addComponent(btn_exportar, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(btn_guardarPre, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(btn_timbrar, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(total, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addComponent(jScrollPane2)))
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addComponent(jXPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jXPanel3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btn_exportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_guardarPre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_timbrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(total, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15))
        );

        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        // Sizes the dialog to the preferred sizes set by the layout groups above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_modificarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_modificarActionPerformed
        modificar();
    }//GEN-LAST:event_btn_modificarActionPerformed

    /**
     * Opens the movement editor for the record whose employee number is in the selected row.
     * TablaMovimientos is modal, so setVisible blocks until it closes. The final llenarTabla call
     * therefore picks up the user's edits, and it runs whether or not a row was selected.
     */
    private void modificar() {
        try {
            int r = empleado.getSelectedRow();
            if (r != -1) {
                int index = empleado.convertRowIndexToModel(r);
                DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
                String numEmpleado = dtm.getValueAt(index, 0).toString();
                Nomina12Dato nom = null;
                // Matches on the employee number rather than the row index, because the view may
                // be sorted and the table is rebuilt from the list in list order.
                nom = listaNomina.stream()
                        .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numEmpleado))
                        .findFirst().orElse(null);
                TablaMovimientos per = new TablaMovimientos(this, true, nom);
                per.setLocationRelativeTo(null);
                per.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(this, "Para modificar un Empleado debe seleccionarlo en la tabla.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            logger.error("Ocurrio un error al abrir Empleado", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al abrir el Empleado",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }

    /**
     * Asks whether to count by whole months, then adds an aguinaldo perception to each eligible
     * employee. Employees are eligible when their regime description lacks "asimilado", their
     * regime code is "02", and they are not in the exclusion list. Afterwards it recalculates
     * subsidy and ISR for all non-"asimilado" records, even when the month check failed, and then
     * refreshes the table.
     */
    private void btn_aguinaldoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_aguinaldoActionPerformed
        try {
            boolean porMeses = JOptionPane.showConfirmDialog(this,
                    "Desea realizar el cálculo por meses completos?",
                    "Datos de cálculo", JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION;

            Calendar fechaPago = listaNomina.get(0).getFechaFinal();
            // Only November and December are accepted. Any other
            // final-date month stops the calculation. The first nomina's final date stands for the
            // whole list, so an empty list throws here and lands in the outer catch.
            if (fechaPago.get(Calendar.MONTH) != Calendar.NOVEMBER && fechaPago.get(Calendar.MONTH) != Calendar.DECEMBER) {
                JOptionPane.showMessageDialog(this, "El aguinaldo debe ser pagado a finales de año.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // The exclusion list starts with the employee ids returned by
                // getEmpleadosAguinaldo for the payment year. The next stream appends the id of
                // every employee in this batch that already carries a perception with SAT key
                // "002". Running the action twice therefore does not add a second aguinaldo.
                List<Integer> l = BDN.getInstance().getEmpleadosAguinaldo(String.valueOf(fechaPago.get(Calendar.YEAR)), false);

                // A regime-description lookup that throws is treated as "asimilado". That employee
                // is skipped here and in every other filter of this handler.
                listaNomina.stream().filter(n -> {
                    try {
                        return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                                toLowerCase().contains("asimilado");
                    } catch (Exception ex) {
                        return false;
                    }
                })
                        .map(n -> n.getEmpleado().getPercepcion())
                        .forEach(ps -> {
                            ps.stream().filter(p -> p.getClaveSat() != null && p.getClaveSat().equals("002"))
                                    .forEach(p -> l.add(Integer.valueOf(p.getId_emp())));
                        });

                listaNomina.stream().filter(n -> {
                    try {
                        return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                                toLowerCase().contains("asimilado");
                    } catch (Exception ex) {
                        return false;
                    }
                })
                        .filter(nom -> nom.getEmpleado().getTipoDeRegimen().equals("02"))
                        .filter(nom -> !l.contains(nom.getEmpleado().getID_empleado()))
                        .forEach(nom -> {
                            try {
                                DatosEmpleado emp = nom.getEmpleado();

                                // The number of aguinaldo days comes from the company
                                // configuration (NominaCsd.ce), not from the employee.
                                BigDecimal diasAguinaldo = new BigDecimal(NominaCsd.ce.getDiasAguinaldo());
                                BigDecimal aguinaldoTotal = CalculosP.aguinaldoTotal(emp.getFechaInicioLaboral(),
                                        nom.getSalarioBase(), fechaPago.get(Calendar.YEAR), porMeses, diasAguinaldo, false);
                                BigDecimal aguinaldoExento = CalculosP.aguinaldoExento(aguinaldoTotal, fechaPago);
                                // The taxed part is whatever the total leaves after the exempt
                                // part. For example, a total of 5000 with 3000 exempt gives 2000
                                // taxed.
                                BigDecimal aguinaldoGravado = aguinaldoTotal.subtract(aguinaldoExento);

                                PercepcionDatos pp = new PercepcionDatos();
                                pp.setId_catalogo(movAguinaldo.getIdMovimiento());
                                pp.setId_emp(emp.getID_empleado());
                                pp.setImporteExento(aguinaldoExento);
                                pp.setImporteGravado(aguinaldoGravado);
                                pp.setIdEmpresa(NominaCsd.ce.getId_Empresa());
                                pp.setMovimiento("P");
                                pp.setClaveSat(movAguinaldo.getClaveSat());
                                pp.setClaveLocal(movAguinaldo.getClaveLocal());
                                pp.setConcepto(movAguinaldo.getConcepto());
                                // Dato1 stores, as text, the taxed amount multiplied by the value
                                // from calculoIsrArticulo142. For example, 2000 taxed and a
                                // returned 0.1 store a value of 200.
                                pp.setDato1(aguinaldoGravado.multiply(CalculosD.calculoIsrArticulo142(aguinaldoGravado,
                                        fechaPago, emp.getSueldoMensual())).toString());

                                // The perception is added to the employee object shared with the
                                // caller's list. It is not saved here; it becomes permanent only
                                // through Guardar Nomina or stamping.
                                emp.addPercepcion(pp);
                                // When the company has previsionesAguinaldo enabled, a second,
                                // fully taxed perception is added. It is based on the daily salary
                                // and the configured aguinaldo days, using the movement whose
                                // Dato1 is TablaVistaAguinaldo.PREVISIONES_AGUINALDO.
                                if (NominaCsd.ce.previsionesAguinaldo()) {
                                    BigDecimal total = CalculosP.previsionesAguinaldo(emp.getSalarioDiario(),
                                            new BigDecimal(NominaCsd.ce.getDiasAguinaldo()));
                                    // If no such movement exists, cm is null. The exception from
                                    // the next line goes to the per-employee catch below, after
                                    // the aguinaldo perception itself has already been added.
                                    CatalogoMovimientosDatos cm = BDCat.getInstance().
                                            getCatalogoMovimientoDato1("P", TablaVistaAguinaldo.PREVISIONES_AGUINALDO,
                                                    NominaCsd.ce.getId_Empresa());
                                    PercepcionDatos per = new PercepcionDatos();
                                    per.setId_catalogo(cm.getIdMovimiento());
                                    per.setImporteGravado(total);
                                    per.setImporteExento(BigDecimal.ZERO);
                                    per.setIdEmpresa(cm.getIdEmpresa());
                                    per.setMovimiento("P");
                                    per.setClaveSat(cm.getClaveSat());
                                    per.setClaveLocal(cm.getClaveLocal());
                                    per.setConcepto(cm.getConcepto());
                                    emp.addPercepcion(per);
                                }
                            } catch (Exception e) {
                                logger.error("Ocurrio un error al Calcular aguinaldo", e);
                                JOptionPane.showMessageDialog(this, "Ocurrió un error al Calcular aguinaldo "
                                        + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                            }

                        });
            }
            // Subsidy and ISR are recalculated for every non-"asimilado" record, not only those
            // that just received aguinaldo. Failures are only logged.
            listaNomina.stream().filter((n) -> {
                try {
                    return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                            toLowerCase().contains("asimilado");
                } catch (Exception ex) {
                    return false;
                }
            }).forEach((nomina) -> {
                try {
                    CalculosN.recalcularSubsidioISR(nomina);
                } catch (Exception ex) {
                    logger.error("error al recalcular ISR despues de aguinaldo", ex);
                }
            });
        } catch (Exception ex) {
            logger.error("Ocurrio un error al Calcular aguinaldo", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al Calcular aguinaldo "
                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }//GEN-LAST:event_btn_aguinaldoActionPerformed

    /**
     * Stamping runs on a separate thread, so the handler returns at once. The thread first
     * disables every editing action and enables Info de Timbre. If TimbradoNomina throws, the
     * buttons are restored; if it succeeds, they stay disabled. From then on, Enter and
     * double-click in the table open the stamping details instead of the editor.
     */
    private void btn_timbrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_timbrarActionPerformed
        Thread t = new Thread(() -> {
            btn_info.setEnabled(true);
            btn_modificar.setEnabled(false);
            btn_borrar.setEnabled(false);
            btn_subcontratacion.setEnabled(false);
            btn_aguinaldo.setEnabled(false);
            btn_finiquito.setEnabled(false);
            btn_ptu.setEnabled(false);
            btn_vacaciones.setEnabled(false);
            btn_guardarPre.setEnabled(false);
            btn_timbrar.setEnabled(false);
            jXButton1.setEnabled(false);
            try {
                // The work happens inside the constructor; the object itself is not kept. Results
                // are read afterwards through each record's getResp.
                new TimbradoNomina(listaNomina);
            } catch (Exception ex) {
                logger.error("Error inesperado", ex);
                JOptionPane.showMessageDialog(this, "Error inesperado en generacion de nominas"
                        + ex, "Error", JOptionPane.ERROR_MESSAGE);
                btn_info.setEnabled(false);
                btn_modificar.setEnabled(true);
                btn_borrar.setEnabled(true);
                btn_subcontratacion.setEnabled(true);
                btn_aguinaldo.setEnabled(true);
                btn_finiquito.setEnabled(true);
                btn_ptu.setEnabled(true);
                btn_vacaciones.setEnabled(true);
                btn_guardarPre.setEnabled(true);
                btn_timbrar.setEnabled(true);
                jXButton1.setEnabled(true);
            }
            // A record counts as failed if it has no response or its response is not successful.
            // For example, 10 records with 2 missing responses and 1 unsuccessful give Correctas 7
            // and Fallidas 3.
            List<Nomina12Dato> fallidas = listaNomina.stream()
                    .filter(nom -> {
                        if (nom.getResp() == null) {
                            return true;
                        }
                        return !nom.getResp().isExito();
                    })
                    .collect(Collectors.toList());
            SysTray.mostrarMensaje("Timbrado PreNomina", "Timbrado finalizado\n Correctas: "
                    + (listaNomina.size() - fallidas.size()) + "\n Fallidas: " + fallidas.size(),
                    TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(null, "Timbrado finalizado\n Correctas: "
                    + (listaNomina.size() - fallidas.size()) + "\n Fallidas: " + fallidas.size(),
                    "Finalizado", JOptionPane.INFORMATION_MESSAGE);
        });
        t.start();
    }//GEN-LAST:event_btn_timbrarActionPerformed

    /**
     * Removes the selected employees from the in-memory list only; nothing is deleted from the
     * database, unlike the "Eliminar de Sistema" action. The employee numbers are read before the
     * confirmation dialog, and removeIf drops every record whose employee number matches,
     * including repeats.
     */
    private void btn_borrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_borrarActionPerformed
        int[] rows = empleado.getSelectedRows();
        String[] nums = new String[rows.length];
        if (rows.length > 0) {
            DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
            String msg;
            if (rows.length == 1) {
                // With a single selection, the confirmation names the employee, read from model
                // column 2 after converting the view index.
                msg = "Está seguro que desea eliminar al empleado: " + dtm.getValueAt(empleado.convertRowIndexToModel(rows[0]), 2) + "?";
            } else {
                msg = "Está seguro que desea eliminar a los empleados seleccionados?";
            }
            for (int i = 0; i < rows.length; i++) {
                nums[i] = dtm.getValueAt(empleado.convertRowIndexToModel(rows[i]), 0).toString();
            }
            if (JOptionPane.showConfirmDialog(this,
                    msg, "Advertencia", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                List<String> numEmps = Stream.of(nums).collect(Collectors.toList());
                listaNomina.removeIf(nom -> numEmps.contains(nom.getEmpleado().getNumeroDeEmpleado()));
                llenarTabla();
            }
        } else {
            JOptionPane.showMessageDialog(this, "Para eliminar empleados primero debe seleccionarlos.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btn_borrarActionPerformed

    /**
     * Recalculates totals and saves each record with saveNomina12FULL. The loop does not stop at a
     * failure, so every record is attempted, and each error is collected with the employee's name.
     * The dialog closes only when all saves succeed; otherwise it stays open and lists the errors.
     */
    private void btn_guardarPreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_guardarPreActionPerformed
        List<String> err = new ArrayList<>();
        listaNomina.forEach(n -> {
            n.calcularTotales();
            try {
                BDN.getInstance().saveNomina12FULL(n);
            } catch (Exception ex) {
                err.add("Error al guardar nomina " + n.getEmpleado().getNombre() + " :" + ex.getMessage());
                logger.error("Error al guardar nomina " + n.getEmpleado().getNombre(), ex);
            }
        });
        if (err.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Nominas Guardadas Correctamente.",
                    "Correcto", JOptionPane.INFORMATION_MESSAGE);
            this.dispose();
        } else {
            String er = String.join("\n", err);
            JOptionPane.showMessageDialog(this, "Error al Guardar nóminas pendientes.\n"
                    + er, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btn_guardarPreActionPerformed

    /**
     * Builds the PTU for the batch, using the first record's payment date for the year, and only
     * when no PTU exists yet for that year. It prompts for the amount to share, builds the shared
     * factors from every employee's PTU rows, and adds a PTU perception to each non-"asimilado"
     * employee with regime "02". It then recalculates subsidy and ISR for that employee's record.
     */
    private void btn_ptuActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_ptuActionPerformed
        try {
            Calendar fechaPago = listaNomina.get(0).getFechaPago();
            // A non-empty result means a PTU nomina for this branch and year is already on record,
            // which blocks the calculation.
            List<Integer> l = BDN.getInstance().getIdNominaPTU(NominaCsd.cs.getId_Sucursal(),
                    String.valueOf(fechaPago.get(Calendar.YEAR)));
            listaNomina.stream().filter(n -> {
                try {
                    return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                            toLowerCase().contains("asimilado");
                } catch (Exception ex) {
                    return false;
                }
            }).map(n -> n.getEmpleado().getPercepcion())
                    .forEach(ps -> {
                        // Each existing perception with SAT key "003" in the batch adds a -1
                        // entry. The entry's only job is to make the list non-empty so the check
                        // below blocks a second PTU. Inside that block the list is always empty,
                        // so the later filter on it excludes nobody.
                        ps.stream().filter(p -> p.getClaveSat() != null && p.getClaveSat().equals("003"))
                                .forEach(p -> l.add(-1));
                    });

            if (l.isEmpty()) {
                List<ListadoPTU> calcPTU = new ArrayList<>();
                listaNomina.stream().filter(n -> {
                    try {
                        return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                                toLowerCase().contains("asimilado");
                    } catch (Exception ex) {
                        return false;
                    }
                }).map(n -> n.getEmpleado()).filter(emp -> emp.getTipoDeRegimen().equals("02"))
                        .forEach(emp -> {
                            try {
                                // Collects the yearly PTU rows of each eligible employee by
                                // employee number. A SQLException for one employee shows a dialog
                                // and the loop continues, so that employee's rows are simply
                                // absent.
                                calcPTU.addAll(BDN.getInstance().getListadoCalculoPTU(String.valueOf(fechaPago.get(Calendar.YEAR)),
                                        emp.getNumeroDeEmpleado()));
                            } catch (SQLException e) {
                                logger.error("Ocurrio un error al Calcular PTU", e);
                                JOptionPane.showMessageDialog(this, "Ocurrió un error al Calcular PTU: "
                                        + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        });

                String montoS = JOptionPane.showInputDialog(this, "Indique el monto a repartir en el PTU.",
                        "Monto a Repartir", JOptionPane.INFORMATION_MESSAGE);
                // A cancelled prompt or non-numeric text falls to the error branch. An empty
                // calcPTU returns straight from the method, which also skips the final table
                // refresh.
                if (Util.isNumber(montoS)) {
                    if (calcPTU.isEmpty()) {
                        JOptionPane.showMessageDialog(this, "No hay empleados a los que se les pueda asignar PTU",
                                "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    BigDecimal monto = new BigDecimal(montoS);
                    // The factors come from all employees' rows together with the amount entered,
                    // so each employee's share depends on the whole group.
                    FactoresPTU factores = new FactoresPTU(calcPTU, monto);
                    listaNomina.stream().filter(n -> {
                        try {
                            return !BDCat.getInstance().getTipoRegimenDescripcion(n.getEmpleado().getTipoDeRegimen()).
                                    toLowerCase().contains("asimilado");
                        } catch (Exception ex) {
                            return false;
                        }
                    }).map(n -> n.getEmpleado())
                            .filter(emp -> emp.getTipoDeRegimen().equals("02"))
                            .filter(emp -> !l.contains(emp.getID_empleado()))
                            .forEach(emp -> {
                                try {
                                    // An employee can have several PTU rows. Their days are
                                    // summed, e.g. rows of 100 and 65 days give 165, and their
                                    // salaries are summed as doubles before conversion to
                                    // BigDecimal.
                                    BigDecimal diasL = new BigDecimal(String.valueOf(calcPTU.stream()
                                            .filter(lptu -> lptu.getNumEmpleado().equals(emp.getNumeroDeEmpleado()))
                                            .mapToInt(lptu -> lptu.getDiasLaborados()).sum()));
                                    BigDecimal sueldoL = new BigDecimal(String.valueOf(calcPTU.stream()
                                            .filter(lptu -> lptu.getNumEmpleado().equals(emp.getNumeroDeEmpleado()))
                                            .mapToDouble(lptu -> lptu.getSalarioPercibido().doubleValue()).sum()));
                                    BigDecimal ptuTotal = CalculosP.ptuTotal(diasL, factores.getFactorDias(),
                                            sueldoL, factores.getFactorSueldo());
                                    BigDecimal ptuExento = CalculosP.ptuExento(ptuTotal, fechaPago);
                                    BigDecimal ptuGravado = ptuTotal.subtract(ptuExento);
                                    PercepcionDatos pp = new PercepcionDatos();
                                    pp.setId_catalogo(MovPTU.getIdMovimiento());
                                    pp.setImporteGravado(ptuGravado);
                                    pp.setImporteExento(ptuExento);
                                    pp.setIdEmpresa(NominaCsd.ce.getId_Empresa());
                                    pp.setMovimiento("P");
                                    pp.setClaveSat(MovPTU.getClaveSat());
                                    pp.setClaveLocal(MovPTU.getClaveLocal());
                                    pp.setConcepto(MovPTU.getConcepto());
                                    emp.addPercepcion(pp);
                                    // The record is found by object identity with this employee
                                    // instance, which exists because the employee was taken from
                                    // the same list.
                                    CalculosN.recalcularSubsidioISR(listaNomina.stream()
                                            .filter(n -> n.getEmpleado() == emp).findFirst().get());
                                } catch (Exception e) {
                                    logger.error("Ocurrio un error al Calcular aguinaldo", e);
                                    JOptionPane.showMessageDialog(this, "Ocurrió un error al Calcular aguinaldo "
                                            + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                } else {
                    JOptionPane.showMessageDialog(this, "El monto capturado: " + montoS + ", no es numérico.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "Existe al menos una nómina de PTU timbrada en el año, es necesario que la cancele si desea pagar otra.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            logger.error("Ocurrio un error al Calcular PTU", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al Calcular PTU: "
                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }//GEN-LAST:event_btn_ptuActionPerformed

    /**
     * Opens the subcontracting editor for the selected employee, unless the regime description
     * contains "asimilado". A failed lookup also ends in the honorarios message. Only
     * HeadlessException reaches the outer catch, and the table is refreshed in every case.
     */
    private void btn_subcontratacionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_subcontratacionActionPerformed
        try {
            int r = empleado.getSelectedRow();
            if (r != -1) {
                int index = empleado.convertRowIndexToModel(r);
                DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
                Nomina12Dato nom = null;
                String numEmpleado = dtm.getValueAt(index, 0).toString();
                for (Nomina12Dato n : listaNomina) {
                    if (n.getEmpleado().getNumeroDeEmpleado().equals(numEmpleado)) {
                        nom = n;
                        break;
                    }
                }
                try {
                    if (!BDCat.getInstance().getTipoRegimenDescripcion(nom.getEmpleado().getTipoDeRegimen()).
                            toLowerCase().contains("asimilado")) {
                        SubcontratacionTabla per = new SubcontratacionTabla(this, true, nom
                        );
                        per.setLocationRelativeTo(null);
                        per.setVisible(true);
                    } else {
                        JOptionPane.showMessageDialog(this, "No se puede agregar este movimiento a un empleado de honorarios.");
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "No se puede agregar este movimiento a un empleado de honorarios.");
                }
            } else {
                JOptionPane.showMessageDialog(this, "Para modificar un Empleado debe seleccionarlo en la tabla.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (HeadlessException ex) {
            logger.error("Ocurrio un error al abrir Empleado", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al abrir el Empleado",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }//GEN-LAST:event_btn_subcontratacionActionPerformed

    /**
     * Makes sure the catalog has the movement with SAT key "021" and the movement whose Dato1 is
     * "Vacaciones". When one is missing, it opens the modal catalog editor pre-filled to create
     * it. It then adds a vacation prima to the selected employee through SeleccionarPrima,
     * provided today passes UtilVacaciones.listoParaCalculo. If it does not, the handler ends
     * silently apart from the table refresh.
     */
    private void btn_vacacionesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_vacacionesActionPerformed
        //validar que existan los catalogos necesario en el sistema
        try {
            CatalogoMovimientosDatos movimiento = BDCat.getInstance()
                    .getCatalogoMovimientoClaveSat("P",
                            "021",
                            NominaCsd.ce.getId_Empresa());
            //si no hay movimiento crearlo
            if (movimiento == null) {
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("021");
                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
            }
        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {
            CatalogoMovimientosDatos movimiento = BDCat.getInstance()
                    .getCatalogoMovimientoDato1("P",
                            "Vacaciones",
                            NominaCsd.ce.getId_Empresa());
            //si no hay movimiento crearlo
            if (movimiento == null) {
                // The pre-filled movement uses SAT key "001" with Dato1 and concept "Vacaciones".
                // The lookup above finds it by that Dato1 value.
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("001");
                mov.setDato1("Vacaciones");
                mov.setConcepto("Vacaciones");
                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
            }
        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        //obtener el empleado
        int r = empleado.getSelectedRow();
        if (r != -1) {
            Calendar actual = Calendar.getInstance();
            if (UtilVacaciones.listoParaCalculo(actual.getTime())) {
                int index = empleado.convertRowIndexToModel(r);
                DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
                String numEmpleado = dtm.getValueAt(index, 0).toString();
                Nomina12Dato nom = null;
                nom = listaNomina.stream()
                        .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numEmpleado))
                        .findFirst().orElse(null);

                //validar que no tenga prima en la nomina actual
                if (nom.getEmpleado().getPercepcion()
                        .stream()
                        .anyMatch((percepcion) -> {
                            if (percepcion.getClaveSat() == null) {
                                return false;
                            }
                            return percepcion.getClaveSat().equals("021");
                        })) {
                    JOptionPane.showMessageDialog(null,
                            "El empleado ya cuenta con una prima vacacional en esta nomina", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The pending primas are computed from the employee and today's date, not from the
                // nomina's period. A null or empty result leads to the "no pending primas" message
                // below.
                List<Integer> primasPendientes = UtilVacaciones.calcularPrimasPendientes(nom.getEmpleado(),
                        actual.getTime());
                try {
                    if (!BDCat.getInstance().getTipoRegimenDescripcion(nom.getEmpleado().getTipoDeRegimen()).
                            toLowerCase().contains("asimilado")) {
                        //abrir cuadro de dialogo
                        if (primasPendientes != null && !primasPendientes.isEmpty()) {
                            // SeleccionarPrima is modal and receives the nomina itself, so any
                            // prima chosen there is already in the record when ISR is recalculated
                            // on the next line.
                            SeleccionarPrima sp = new SeleccionarPrima(null, true, nom, primasPendientes
                            );

                            sp.setLocationRelativeTo(null);
                            sp.setVisible(true);
                            try {
                                CalculosN.recalcularSubsidioISR(nom);
                            } catch (Exception ex) {
                                logger.error("error al recalcular ISR despues de prima vacacional", ex);
                            }
                        } else {
                            JOptionPane.showMessageDialog(null,
                                    "El empleado no cuenta con primas vacacionales pendientes", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        JOptionPane.showMessageDialog(this, "No se puede agregar este movimiento a un empleado de honorarios.");
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "No se puede agregar este movimiento a un empleado de honorarios.");
                }

            }
        } else {
            JOptionPane.showMessageDialog(this,
                    "Para agregar la prima vacacional a un Empleado debe seleccionarlo en la tabla.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }//GEN-LAST:event_btn_vacacionesActionPerformed

    /**
     * Enter opens the editor while editing is enabled, and otherwise opens the stamping details
     * once stamping has enabled Info de Timbre. Delete reuses the Borrar handler, passing null
     * because that handler never reads its event.
     */
    private void empleadoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_empleadoKeyPressed
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                if (btn_modificar.isEnabled()) {
                    modificar();
                } else if (btn_info.isEnabled()) {
                    desplegarInformacion();
                }
                break;
            case KeyEvent.VK_DELETE:
                btn_borrarActionPerformed(null);
                break;
        }
    }//GEN-LAST:event_empleadoKeyPressed

    /**
     * Only double-clicks act, following the same editor-or-details choice as the Enter key.
     */
    private void empleadoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_empleadoMouseClicked
        if (evt.getClickCount() == 2) {
            if (btn_modificar.isEnabled()) {
                modificar();
            } else if (btn_info.isEnabled()) {
                desplegarInformacion();
            }
        }
    }//GEN-LAST:event_empleadoMouseClicked

    /**
     * Deletes the selected employees' nominas both from the database and from the list, after a
     * single confirmation. A record whose id is -1 is only dropped from the list, since it has no
     * stored row. If the database delete fails, the record stays in the list and an error is shown
     * for that employee.
     */
    private void jXButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jXButton1ActionPerformed
        int[] rows = empleado.getSelectedRows();
        List<Nomina12Dato> eliminar = new ArrayList<>();
        if (rows.length >= 1) {
            int opcion = JOptionPane.showConfirmDialog(this,
                    "Esta opción eliminará de todo el sistema las nóminas y "
                    + "no hay manera de recuperarla.\nEstá seguro que desea eliminarla?",
                    "Confirmación", JOptionPane.YES_NO_OPTION);
            // The table is rebuilt after each removal, so the rows are taken from the last one up:
            // the rows still to be read keep their index.
            for (int i = rows.length - 1; i >= 0; i--) {
                // The one answer from the confirmation is checked inside the loop, so declining
                // skips every row.
                if (opcion == JOptionPane.YES_OPTION) {
                    String numEmp = empleado.getModel().getValueAt(empleado.convertRowIndexToModel(rows[i]), 0).toString();
                    Nomina12Dato nom = listaNomina.stream()
                            .filter((n) -> {
                                return numEmp.equals(
                                        n.getEmpleado().getNumeroDeEmpleado());
                            }).findFirst().orElse(null);
                    eliminar.add(nom);
                    if (nom != null && nom.getId_Nomina() != -1) {
                        try {
                            BDN.getInstance().deleteNominaPendiente(nom.getId_Nomina());
                            listaNomina.removeIf(n -> numEmp.equals(n.getEmpleado().getNumeroDeEmpleado()));
                        } catch (SQLException e) {
                            logger.error("Ocurrió un error al eliminar nómina del sistema.", e);
                            JOptionPane.showMessageDialog(this, "Ocurrió un error al eliminar nómina del sistema: "
                                    + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }

                    } else {
                        listaNomina.removeIf(n -> numEmp.equals(n.getEmpleado().getNumeroDeEmpleado()));
                    }
                    // Refilling after each removal keeps model indexes in step with the list,
                    // which the reverse order relies on.
                    llenarTabla();
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Para eliminar empleados primero debe seleccionarlos.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jXButton1ActionPerformed

    private void btn_infoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_infoActionPerformed
        desplegarInformacion();
    }//GEN-LAST:event_btn_infoActionPerformed

    /**
     * Calculates a severance (finiquito) for the selected employee as of the nomina's final date,
     * after confirming days worked this year and total seniority. It then adds a "Baja" incidence,
     * marks the employee inactive, saves the employee and recalculates subsidy and ISR. Employees
     * whose regime description contains "asimilado" are refused.
     */
    private void btn_finiquitoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_finiquitoActionPerformed
        int r = empleado.getSelectedRow();
        if (r != -1) {
            int index = empleado.convertRowIndexToModel(r);
            DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
            String numEmpleado = dtm.getValueAt(index, 0).toString();
            Nomina12Dato nom = null;
            nom = listaNomina.stream()
                    .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numEmpleado))
                    .findFirst().orElse(null);
            try {
                if (!BDCat.getInstance().getTipoRegimenDescripcion(nom.getEmpleado().getTipoDeRegimen()).
                        toLowerCase().contains("asimilado")) {
                    // Calendar is lenient by default, so day 0 of January resolves to December 31
                    // of the previous year. The time of day stays at the current clock time.
                    Calendar inicioYear = Calendar.getInstance();
                    Calendar inicioLaboral = nom.getEmpleado().getFechaInicioLaboral();
                    inicioYear.set(Calendar.YEAR, nom.getFechaFinal().get(Calendar.YEAR));
                    inicioYear.set(Calendar.MONTH, Calendar.JANUARY);
                    inicioYear.set(Calendar.DAY_OF_MONTH, 0);

                    // Days worked this year are counted from that reference date. When the hire
                    // date falls after it, they are counted from the hire date instead, adding 2
                    // to Util.difDatesDays in either case.
                    long diasLaborados = Util.difDatesDays(inicioYear.getTime(), nom.getFechaFinal().getTime()) + 2;
                    if (inicioLaboral.after(inicioYear)) {
                        diasLaborados = Util.difDatesDays(inicioLaboral.getTime(), nom.getFechaFinal().getTime()) + 2;
                    }

                    Long antiguedad = Util.difDatesDays(inicioLaboral.getTime(), nom.getFechaFinal().getTime())+2;
                    // This is the default three-option confirm dialog; only YES continues, while
                    // No and Cancel leave the employee untouched.
                    if (JOptionPane.showConfirmDialog(this,
                            "Se le agregara una incidencia de baja laboral a este empleado con la fecha de: "
                            + Util.getFecha(nom.getFechaFinal().getTime())
                            + "\nEl empleado ha laborado: " + diasLaborados + " dias este año."
                            + " \ny tiene: " + antiguedad + " dias de antigüedad") == JOptionPane.YES_OPTION) {
                        //Se calcula finiquito
                        UtilFiniquito.calcularFiniquito(nom, nom.getFechaFinal(), false, BigDecimal.ZERO, true);

                        //se inserta la incidencia
                        Incidencias i = new Incidencias();
                        i.setIncidencia("Baja");
                        i.setFechaIncidencia(nom.getFechaFinal());
                        nom.getEmpleado().addIncidencias(i);
                        nom.getEmpleado().setActivo(false);
                        // The employee record is saved immediately, unlike the severance
                        // perceptions, which live in the nomina until it is saved or stamped.
                        BDN.getInstance().saveEmpleado(nom.getEmpleado());
                        CalculosN.recalcularSubsidioISR(nom);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "No se puede agregar este movimiento a un empleado de honorarios.");
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Error al calcular finiquito " + e, "Error", JOptionPane.ERROR_MESSAGE);
                logger.error("error en el calculo de finiquito", e);
            }
        } else {
            JOptionPane.showMessageDialog(this,
                    "Para agregar la prima vacacional a un Empleado debe seleccionarlo en la tabla.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        llenarTabla();
    }//GEN-LAST:event_btn_finiquitoActionPerformed

    /**
     * Asks Util.createFile for an .xls target; a null file skips the export. The report is built
     * from the current list and opened with the desktop's default application. An IOException is
     * only logged.
     */
    private void btn_exportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_exportarActionPerformed

        File file = Util.createFile("xls");
        if (file != null) {
            try {
                Reporte reporte = new Reporte(listaNomina, file);
                File archivo = reporte.generarReportePreNomina();
                Desktop.getDesktop().open(archivo);
            } catch (IOException ex) {
                logger.error("Error al abrir el archivo de reporte", ex);
            }

        }
    }//GEN-LAST:event_btn_exportarActionPerformed

    /**
     * Recomputes every record's totals and then rebuilds all rows, so the displayed figures always
     * match the list after any change. Each row's net is perceptions plus other payments minus
     * deductions, rounded half-up to two decimals. For example, 10000.005 + 0 − 1500 gives
     * 8500.01. The grand total is the sum of these rounded nets.
     */
    private void llenarTabla() {
        calcular();
        DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
        // Clearing first is required, since rows are appended and would otherwise repeat from
        // earlier fills.
        dtm.setRowCount(0);
        BigDecimal tot = new BigDecimal("0.0");
        for (Nomina12Dato n : listaNomina) {
            BigDecimal t = n.getTotalPercepciones().add(n.getTotalOtrosPagos()).subtract(n.getTotalDeducciones()).setScale(2, RoundingMode.HALF_UP);
            dtm.addRow(new Object[]{n.getEmpleado().getNumeroDeEmpleado(), n.getEmpleado().getRFC(),
                n.getEmpleado().getNombre(), n.getTotalPercepciones().toString(), n.getTotalOtrosPagos().toString(),
                n.getTotalDeducciones().toString(), t.toString()});
            tot = tot.add(t);
        }
        total.setValue(tot);
    }

    /**
     * Calls calcularTotales on each record so llenarTabla, and anything reading totals afterwards,
     * sees current values.
     */
    private void calcular() {
        listaNomina.forEach(n -> {
            n.calcularTotales();
        });
    }

    /**
     * Shows the stamping response for the selected employee's record in TablaInformacion. If no
     * record for that employee has a response yet, it explains that stamping must come first. With
     * no selection it does nothing.
     */
    private void desplegarInformacion() {
        int row = empleado.getSelectedRow();
        if (row != -1) {
            int index = empleado.convertRowIndexToModel(row);
            DefaultTableModel dtm = (DefaultTableModel) empleado.getModel();
            String numEmp = dtm.getValueAt(index, 0).toString();
            String nombreEmpleado = dtm.getValueAt(index, 2).toString();
            Respuesta r = listaNomina.stream()
                    .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numEmp))
                    .filter(n -> n.getResp() != null)
                    .map(n -> n.getResp())
                    .findAny().orElse(null);
            if (r != null) {
                TablaInformacion ti = new TablaInformacion(this, true, nombreEmpleado, r);
                ti.setLocationRelativeTo(null);
                ti.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(this, "Para ver detalles de timbrado primero se debe(n) timbrar la(s) nomina(s)",
                        "No hay detalles", JOptionPane.INFORMATION_MESSAGE);
            }

        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton btn_aguinaldo;
    private org.jdesktop.swingx.JXButton btn_borrar;
    private org.jdesktop.swingx.JXButton btn_exportar;
    private javax.swing.JButton btn_finiquito;
    private org.jdesktop.swingx.JXButton btn_guardarPre;
    private org.jdesktop.swingx.JXButton btn_info;
    private org.jdesktop.swingx.JXButton btn_modificar;
    private org.jdesktop.swingx.JXButton btn_ptu;
    private org.jdesktop.swingx.JXButton btn_subcontratacion;
    private org.jdesktop.swingx.JXButton btn_timbrar;
    private javax.swing.JButton btn_vacaciones;
    /**
     * Static, so the field holds the table of the most recently initialized dialog, and all
     * instances share it.
     */
    public static org.jdesktop.swingx.JXTable empleado;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToggleButton jToggleButton1;
    private org.jdesktop.swingx.JXButton jXButton1;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXPanel jXPanel2;
    private org.jdesktop.swingx.JXPanel jXPanel3;
    /**
     * Read-only currency field that receives the sum of the rounded net amounts computed in
     * llenarTabla.
     */
    private javax.swing.JFormattedTextField total;
    // End of variables declaration//GEN-END:variables

}
