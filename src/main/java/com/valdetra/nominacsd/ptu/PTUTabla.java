/*
 * Calculates the profit-sharing payout (PTU) of a chosen past year, shows one row per employee
 * with its exempt, taxed, ISR and net amounts, and lets the user save the resulting payrolls
 * unstamped or pass them to TimbradoPTU. Pressing Calcular runs listoParaCalculo on the event
 * thread, then a worker thread runs definirListas, calcularFactoresEmpleados and crearNominas, and
 * llenarTabla fills the table back on the event thread. The fields perPTU and dedISR are loaded by
 * listoParaCalculo and read by crearNominas, so that check must succeed before any payroll is
 * built. The field calcPTU holds the year's rows and listaNomina the built payrolls. Deleting rows
 * prunes both lists and recomputes every payroll from the same amount.
 */
package com.valdetra.nominacsd.ptu;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.TablaInformacion;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosD;
import com.valdetra.nominacsd.calculo.CalculosP;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;

import java.awt.HeadlessException;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Ventana que muestra la tabla de cálculos del PTU
 */
public class PTUTabla extends JDialog {

    /**
     * log4j logger used by every handler here except definirListas, which logs its SQLException
     * through java.util.logging instead.
     */
    private static final Logger logger = Logger.getLogger(PTUTabla.class);

    /**
     * Stays null until the first calculation reaches crearNominas. It is then read by the Timbrar,
     * Guardar and detail handlers, emptied by Limpiar Tabla and pruned by deleteEmpleados. The
     * null checks in Limpiar Tabla and Guardar cover the state before any calculation.
     */
    private List<Nomina12Dato> listaNomina;
    /**
     * Rows read for the selected year, which supply the factors and each employee's days and
     * salary. Rows of employees left out by the filters, or deleted, are removed here.
     */
    private List<ListadoPTU> calcPTU;
    /**
     * Catalog movement with type "P" and SAT key "003" for the active company, reloaded by
     * listoParaCalculo on each press of Calcular. crearNominas copies its id, keys and concept
     * onto every PTU percepción.
     */
    private CatalogoMovimientosDatos perPTU;
    /**
     * Catalog movement with type "D" and SAT key "002", loaded the same way. crearNominas copies
     * it onto the ISR deducción of each employee with a taxed amount.
     */
    private CatalogoMovimientosDatos dedISR;
    /**
     * Captured once in the constructor. It sets the default year and is the end date of the 60-day
     * seniority filter in definirListas, so a dialog left open keeps the date on which it was
     * opened.
     */
    private final Calendar fechaActual;

    /**
     * Construye la pantalla con el frame indicado como ventana padre y si es o
     * no modal.
     *
     * @param parent frame padre
     * @param modal modalidad de la ventana
     */
    public PTUTabla(java.awt.Frame parent, boolean modal) {
        // initComponents must run before the listener below is added, because it creates tabla and
        // installs the model the listener is registered on.
        super(parent, modal);
        initComponents();
        // Every row change resizes the columns to their content, including the clearing done by
        // llenarTabla and Limpiar Tabla.
        tabla.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(tabla, jScrollPane2);
        });

        fechaActual = Calendar.getInstance();
        // Defaults to the previous year because listoParaCalculo rejects the current year and any
        // later one. For example, in 2025 the spinner starts at 2024.
        spn_anio.setValue(fechaActual.get(Calendar.YEAR) - 1);
    }

    /**
     * Builds the controls and their layout, and wires each button, the table and the amount field
     * to the handler methods below. Most settings here are defaults that the constructor and
     * handlers rely on.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        btn_calcularPTU = new org.jdesktop.swingx.JXButton();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        spn_anio = new javax.swing.JSpinner();
        btn_timbrarPTU = new org.jdesktop.swingx.JXButton();
        dt_fechaPago = new org.jdesktop.swingx.JXDatePicker();
        jLabel1 = new javax.swing.JLabel();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        jrb_empleadosActivos = new javax.swing.JRadioButton();
        jrb_todosEmpleados = new javax.swing.JRadioButton();
        txt_monto = new javax.swing.JFormattedTextField();
        btn_limpiarTabla = new org.jdesktop.swingx.JXButton();
        btn_delete = new org.jdesktop.swingx.JXButton();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jXLabel4 = new org.jdesktop.swingx.JXLabel();
        jXButton1 = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Módulo de Participación de los Trabajadores sobre las Utilidades (PTU)");

        // Nine columns, in an order that llenarTabla fills by position. deleteEmpleados and
        // desplegarInformacion read column 0 (employee number) and column 2 (name) by index, so
        // reordering the columns breaks them.
        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Número Empleado", "RFC", "Nombre", "Dias Laborados", "PTU Exento", "PTU Gravado", "ISR", "Neto A Pagar", "Mensaje"
            }
        ) {
            // Column classes tell the table how to render and sort each column. Only the last
            // column holds text beyond the three identity columns.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.String.class
            };
            // Only the message column is editable. Every computed value can change only through
            // recalculation, not by typing.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // A double click opens the stamping detail of the selected row.
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tablaMouseClicked(evt);
            }
        });
        // Enter opens the detail of the selected row and Delete removes the selected rows. Other
        // keys keep the table's default behavior.
        tabla.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tablaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabla);

        btn_calcularPTU.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calculator.png"))); // NOI18N
        btn_calcularPTU.setText("Calcular");
        btn_calcularPTU.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_calcularPTUActionPerformed(evt);
            }
        });

        jXLabel1.setText("Año:");

        // Range 2015 to 3000 with step 1. The initial 2016 is overwritten in the constructor. The
        // "0000" pattern prints the year without a grouping separator, so it shows 2024 rather
        // than 2,024.
        spn_anio.setModel(new javax.swing.SpinnerNumberModel(2016, 2015, 3000, 1));
        spn_anio.setEditor(new javax.swing.JSpinner.NumberEditor(spn_anio, "0000"));

        btn_timbrarPTU.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/certificate.png"))); // NOI18N
        btn_timbrarPTU.setText("Timbrar");
        // Enabled by habilitarBotones(true) only after a calculation produces at least one row.
        btn_timbrarPTU.setEnabled(false);
        btn_timbrarPTU.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_timbrarPTUActionPerformed(evt);
            }
        });

        jLabel1.setText("Fecha de pago:");

        jXLabel3.setText("Monto a distribuir:");

        buttonGroup1.add(jrb_empleadosActivos);
        jrb_empleadosActivos.setText("Activos");

        buttonGroup1.add(jrb_todosEmpleados);
        jrb_todosEmpleados.setSelected(true);
        jrb_todosEmpleados.setText("Todos");

        // The currency formatter stores the amount as a Number. listoParaCalculo and
        // calcularFactoresEmpleados read it back with getValue().toString() and parse that text as
        // a BigDecimal.
        txt_monto.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getCurrencyInstance())));
        txt_monto.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txt_monto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txt_montoFocusLost(evt);
            }
        });

        btn_limpiarTabla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        btn_limpiarTabla.setText("Limpiar Tabla");
        btn_limpiarTabla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_limpiarTablaActionPerformed(evt);
            }
        });

        btn_delete.setBackground(new java.awt.Color(255, 0, 0));
        btn_delete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        // Enabled together with Timbrar, so rows can be deleted only after a successful
        // calculation.
        btn_delete.setEnabled(false);
        btn_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_deleteActionPerformed(evt);
            }
        });

        jXLabel2.setText("Cálculo:");

        // crearNominas switches on the selected index, not on the text. Index 0 uses
        // calculoIsrArticulo142 and index 1 uses calculoIsrArticulo96, so reordering these items
        // swaps the ISR method.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "RLISR", "LISR" }));

        jXLabel4.setText("Empleados:");

        jXButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        // Always enabled. Its handler does nothing after the confirmation when no calculation has
        // run yet.
        jXButton1.setText("Guardar");
        jXButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txt_monto, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spn_anio, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dt_fechaPago, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(btn_delete, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(btn_calcularPTU, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btn_limpiarTabla, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jXLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jrb_todosEmpleados)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jrb_empleadosActivos)
                        .addGap(18, 18, 18)
                        .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jXButton1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btn_timbrarPTU, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives Calcular and Limpiar Tabla the same width.
        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btn_calcularPTU, btn_limpiarTabla});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btn_delete, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(spn_anio, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(dt_fechaPago, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(txt_monto, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btn_timbrarPTU, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jXButton1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btn_calcularPTU, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btn_limpiarTabla, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jXLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jrb_todosEmpleados)
                        .addComponent(jrb_empleadosActivos)))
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

        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_calcularPTUActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_calcularPTUActionPerformed
        // Comprueba que todo este listo para el cálculo del PTU
        if (listoParaCalculo()) {
            // Disabled before the thread starts so a second click cannot launch a parallel
            // calculation. habilitarBotones(false), called from Limpiar Tabla, enables it again,
            // and so does a calculation that produced no rows or failed.
            btn_calcularPTU.setEnabled(false);
            // The database work runs off the calling thread so the dialog stays responsive; the
            // table and the buttons are updated on the event thread. Any exception not handled
            // further down ends here with a log entry and an error dialog.
            Thread t = new Thread(() -> {
                try {
                    // This runs on the worker thread and also reads the spinner, radio buttons and
                    // amount field from there. Its error dialogs are shown from this thread too.
                    definirListas();
                    // invokeAndWait blocks the worker until the table is filled. An exception
                    // thrown inside llenarTabla reaches the catch below wrapped in an
                    // InvocationTargetException.
                    SwingUtilities.invokeAndWait(() -> {
                        llenarTabla();

                        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
                        // Timbrar and delete are enabled only when at least one row was produced.
                        // The success notice goes only with rows: no rows has already shown its error.
                        if (dtm.getRowCount() > 0) {
                            habilitarBotones(true);
                            SysTray.mostrarMensaje("Cálculo de PTU", "Reparto de utilidades calculado correctamente.", TrayIcon.MessageType.INFO);
                        } else {
                            btn_calcularPTU.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    logger.error("Ocurrió un error al hacer cálculos en la tabla de PTU.", e);
                    SwingUtilities.invokeLater(() -> {
                        btn_calcularPTU.setEnabled(true);
                        JOptionPane.showMessageDialog(this, "Ocurrió un error al hacer cálculos en la tabla de PTU.\nContacte a soporte técnico.", "Error", JOptionPane.ERROR_MESSAGE);
                    });
                }
            });
            t.start();
        }
    }//GEN-LAST:event_btn_calcularPTUActionPerformed

    /**
     * The whole stamping step runs on a new thread, so the dialog keeps repainting while it lasts.
     */
    private void btn_timbrarPTUActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_timbrarPTUActionPerformed
        Thread t = new Thread(() -> {
            // Buttons and the calculation method stay locked while the timbrado runs. On a missing
            // date they are unlocked again before returning.
            btn_timbrarPTU.setEnabled(false);
            btn_limpiarTabla.setEnabled(false);
            btn_delete.setEnabled(false);
            jComboBox1.setEnabled(false);

            // Checked again here because the date picker stays enabled after calculation.
            // habilitarBotones only makes it non-editable.
            if (dt_fechaPago.getDate() == null) {
                JOptionPane.showMessageDialog(this, "Es necesario colocar una fecha de pago antes de timbrar los recibos.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                dt_fechaPago.requestFocus();
                btn_timbrarPTU.setEnabled(true);
                btn_limpiarTabla.setEnabled(true);
                btn_delete.setEnabled(true);
                jComboBox1.setEnabled(true);
                return;
            }
            // The payroll list built by the last calculation, including any deletions, is handed
            // to TimbradoPTU. The success notices below appear as soon as its constructor returns.
            new TimbradoPTU(listaNomina);
            // After this point Timbrar, Limpiar Tabla, Delete and the combo stay disabled, so the
            // same list is not offered for stamping again from this dialog.
            SysTray.mostrarMensaje("Reparto PTU", "Las nóminas PTU han sido timbradas correctamente.", TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(null, "Las nóminas PTU han sido timbradas correctamente.", "Correcto",
                    JOptionPane.INFORMATION_MESSAGE);
        });
        t.start();
    }//GEN-LAST:event_btn_timbrarPTUActionPerformed

    /**
     * Método que crea las nominas y la información que estas tienen a partir de
     * los factores calculados previamente.
     *
     * @param emps empleados que entraran en el calculo
     * @param factorDiasL factor del cálculo de días laborados
     * @param factorSueldo factor del cálculo de sueldo percibido
     * @return retorna nominas de los empleados proporcionados
     */
    private List<Nomina12Dato> crearNominas(List<DatosEmpleado> emps, BigDecimal factorDiasL, BigDecimal factorSueldo) {
        // Collects only the payrolls whose total percepciones are positive. Employees that end at
        // zero are left out of the table and of stamping.
        List<Nomina12Dato> noms = new ArrayList<>();
        // This single payment-date Calendar instance becomes the start, end and payment date of
        // every payroll built below. It is also the date given to ptuExento.
        Calendar c = Calendar.getInstance();
        c.setTime(dt_fechaPago.getDate());
        // The year as text, passed to the last-salary query for the ISR.
        String año = spn_anio.getValue().toString();

        // Each employee is handled in its own try block. A failure shows a dialog and skips only
        // that employee, and the rest are still built.
        emps.stream().forEach((DatosEmpleado emp) -> {
            try {
                // Limpia percepciones y deducciones
                if (emp.getPercepcion() != null) {
                    // The same DatosEmpleado objects are reused when deleteEmpleados recalculates.
                    // Clearing here keeps exactly one PTU percepción per employee, and llenarTabla
                    // relies on that when it reads index 0.
                    emp.getPercepcion().clear();
                }
                if (emp.getDeduccion() != null) {
                    emp.getDeduccion().clear();
                }

                Nomina12Dato n = new Nomina12Dato();
                n.setEmpleado(emp);
                // Fixed state, periodicity and payroll-type codes are set as literals. The period
                // is the selected year, not a month.
                n.setEstado("PE");
                n.setFechaEmisión(Calendar.getInstance());
                n.setFechaInicial(c);
                n.setFechaFinal(c);
                n.setFechaPago(c);
                n.setPAC(NominaCsd.cs.getPAC());
                n.setId_Empresa(NominaCsd.ce.getId_Empresa());
                n.setId_Sucursal(NominaCsd.cs.getId_Sucursal());
                n.setSerie(NominaCsd.cs.getSerieNomActiva());
                n.setObservacion(""); // Nulo
                n.setPeriodicidad("99");
                // Parses the spinner value again. listoParaCalculo has already confirmed it is an
                // integer.
                n.setPeriodo(Integer.parseInt(spn_anio.getValue().toString()));
                n.setSalarioBase(emp.getSalarioDiario());
                n.setSalarioDiario(emp.getSueldoIntegrado());
                n.setTipoNomina("E");
                n.setDatosXML(null); // Nulo
                n.setFechaTimbrado(null); // Nulo
                n.setUUID(null); // Nulo

                // Dias laborados
                BigDecimal diasL = new BigDecimal(String.valueOf(calcPTU.stream()
                        .filter(lptu -> lptu.getNumEmpleado().equals(emp.getNumeroDeEmpleado()))
                        .mapToInt(lptu -> lptu.getDiasLaborados())
                        .sum()));
                // The summed days are stored as the paid days and later shown in the Dias
                // Laborados column.
                n.setDiasPagados(diasL);

                // Sueldo percibido
                BigDecimal sueldoL = calcPTU.stream()
                        .filter(lptu -> lptu.getNumEmpleado().equals(emp.getNumeroDeEmpleado()))
                        .map(lptu -> lptu.getSalarioPercibido())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                // The total combines this employee's days and salary with the two shared factors.
                // The exempt part depends on the payment date, and the remainder is taxed. For
                // example, a total of 10000 with 3000 exempt leaves 7000 taxed.
                BigDecimal ptuTotal = CalculosP.ptuTotal(diasL, factorDiasL, sueldoL, factorSueldo);
                BigDecimal ptuExento = CalculosP.ptuExento(ptuTotal, c);
                BigDecimal ptuGravado = ptuTotal.subtract(ptuExento);

                PercepcionDatos pp = new PercepcionDatos();
                pp.setId_catalogo(perPTU.getIdMovimiento());
                // Only the stored amounts are rounded, to two places with HALF_UP, so 1234.565
                // becomes 1234.57. The ISR below is computed from the unrounded taxed amount.
                pp.setImporteExento(ptuExento.setScale(2, RoundingMode.HALF_UP));
                pp.setImporteGravado(ptuGravado.setScale(2, RoundingMode.HALF_UP));
                pp.setIdEmpresa(NominaCsd.ce.getId_Empresa());
                pp.setMovimiento("P");
                pp.setClaveSat(perPTU.getClaveSat());
                pp.setClaveLocal(perPTU.getClaveLocal());
                pp.setConcepto(perPTU.getConcepto());
                emp.addPercepcion(pp);

                // Si hay importe gravable agrega la deducción de ISR
                if (ptuGravado.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal isr = BigDecimal.ZERO;
                    DeduccionDatos di = new DeduccionDatos();
                    di.setId_catalogo(dedISR.getIdMovimiento());
                    // The ISR amount is stored as the exempt amount of the deducción, and its
                    // taxed amount stays zero.
                    di.setImporteGravado(BigDecimal.ZERO);
                    di.setIdEmpresa(NominaCsd.ce.getId_Empresa());
                    di.setMovimiento("D");
                    di.setClaveSat(dedISR.getClaveSat());
                    di.setClaveLocal(dedISR.getClaveLocal());
                    di.setConcepto(dedISR.getConcepto());

                    // One database query per taxed employee, made inside the loop. It returns the
                    // employee's last monthly salary of the selected year, which both ISR methods
                    // receive.
                    BigDecimal ultimoSueldoMensual = BDN.getInstance().getUltimoSueldoAño(emp, año);
                    // Today's date with its year replaced by the selected year. Today in 2025,
                    // with 2024 selected, gives the same month and day of 2024.
                    Calendar fechaISR = Calendar.getInstance();
                    fechaISR.set(Calendar.YEAR, Integer.parseInt(año));
                    switch (jComboBox1.getSelectedIndex()) {
                        case 0: // RLISR
                            // The value returned by calculoIsrArticulo142 is used as a factor on
                            // the taxable PTU, not as an amount. Case 1 below takes its result as
                            // the ISR amount directly. Any other index leaves isr at zero, and the
                            // deducción is still added with that zero.
                            isr = ptuGravado.multiply(CalculosD.calculoIsrArticulo142(ptuGravado, fechaISR, ultimoSueldoMensual));
                            break;
                        case 1: // LISR
                            isr = CalculosD.calculoIsrArticulo96(emp, fechaISR, "003", ultimoSueldoMensual);
                            break;
                    }
                    // Rounded to two places like the percepción amounts, then added as the
                    // employee's only deducción.
                    di.setImporteExento(isr.setScale(2, RoundingMode.HALF_UP));
                    emp.addDeduccion(di);
                }

                // Totales
                n.calcularTotales();
                if (n.getTotalPercepciones().compareTo(BigDecimal.ZERO) > 0) {
                    noms.add(n);
                }
            } catch (Exception e) {
                // The message names the employee, so the user can see which payroll is missing
                // from the table.
                logger.error("Error al cargar nómina del empleado: " + emp.getNombre(), e);
                JOptionPane.showMessageDialog(null, "Error al cargar nómina del empleado " + emp.getNombre() + ": " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
        return noms;
    }// Fin del método crearNominas

    /**
     * Reformats the typed amount as currency when the field loses focus.
     */
    private void txt_montoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txt_montoFocusLost
        Util.currencyText(txt_monto);
    }//GEN-LAST:event_txt_montoFocusLost

    /**
     * Does nothing before the first calculation. Afterwards it empties the table and the payroll
     * list and unlocks the inputs. calcPTU is left as is, and definirListas reloads it on the next
     * calculation.
     */
    private void btn_limpiarTablaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_limpiarTablaActionPerformed
        if (listaNomina != null) {
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            dtm.setRowCount(0);
            listaNomina.clear();
            habilitarBotones(false);

            SysTray.mostrarMensaje("Cálculo de PTU", "La tabla de PTU a sido limpíada.", TrayIcon.MessageType.INFO);
        }
    }//GEN-LAST:event_btn_limpiarTablaActionPerformed

    private void btn_deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_deleteActionPerformed
        deleteEmpleados();
    }//GEN-LAST:event_btn_deleteActionPerformed

    /**
     * The keyboard counterpart of the double click and the red delete button.
     */
    private void tablaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tablaKeyPressed
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                desplegarInformacion();
                break;

            case KeyEvent.VK_DELETE:
                deleteEmpleados();
                break;
        }
    }//GEN-LAST:event_tablaKeyPressed

    /**
     * Single clicks only select rows. The detail opens on the second click.
     */
    private void tablaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tablaMouseClicked
        if (evt.getClickCount() == 2) {
            desplegarInformacion();
        }
    }//GEN-LAST:event_tablaMouseClicked

    /**
     * Asks for confirmation, then saves each payroll without stamping. Totals are recomputed
     * first, so any deletion is reflected.
     */
    private void jXButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jXButton1ActionPerformed
        int sel = JOptionPane.showConfirmDialog(this, 
                "Está seguro que desea guardar la Nómina sin Timbrar?", "Confirmación", JOptionPane.YES_NO_OPTION);
        // Before any calculation there is nothing to save.
        if (sel == JOptionPane.YES_OPTION && listaNomina != null) {
            List<String> err = new ArrayList<>();
            // Each payroll is saved on its own. A failure is logged and collected, and the
            // remaining payrolls are still attempted.
            listaNomina.forEach(n -> {
                n.calcularTotales();
                try {
                    BDN.getInstance().saveNomina12FULL(n);
                } catch (Exception ex) {
                    logger.error("Error al guardar nomina " + n.getEmpleado().getNombre(), ex);
                    err.add("Error al guardar nomina " + n.getEmpleado().getNombre() + ": " + ex.getMessage()); 
                }
            });
            
            // The dialog closes only when every payroll saved. With any error it stays open and
            // lists one line per failed employee.
            if (err.isEmpty()) {
                JOptionPane.showMessageDialog(this, 
                        "Nominas Guardadas Correctamente.", "Correto", JOptionPane.INFORMATION_MESSAGE);
                dispose();
            } else {
                String er = String.join("\n", err);
                JOptionPane.showMessageDialog(this, "Error al Guardar nóminas pendientes.\n" + er, 
                    "Error", JOptionPane.ERROR_MESSAGE);  
            }
        }
    }//GEN-LAST:event_jXButton1ActionPerformed

    // <editor-fold defaultstate="collapsed" desc="Métodos extendidos">
    /**
     * Comprueba que todo este listo para el cálculo del PTU
     *
     * @return true si todo esta listo
     */
    private boolean listoParaCalculo() {
        // Existe percepción de PTU
        try {
            // Looks up the PTU percepción by movement type "P" and SAT key "003" for the active
            // company.
            perPTU = BDCat.getInstance().getCatalogoMovimientoClaveSat("P",
                    "003", NominaCsd.ce.getId_Empresa());
            // When it is missing, a modal catalog editor opens preset to type "P" and key "003".
            // The method still returns false, so Calcular must be pressed again after the movement
            // is added.
            if (perPTU == null) {
                JOptionPane.showMessageDialog(this, "Para poder para el PTU primero se debe agregar la percepción en el catálogo de movimientos.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("003");
                CatalogMovimientos cm = new CatalogMovimientos(this, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar percepción de PTU.", ex);
            JOptionPane.showMessageDialog(this, "Error al buscar en percepción de PTU: "
                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Existe deducción de ISR
        try {
            // Looks up the ISR deducción by type "D" and SAT key "002". Unlike the percepción, a
            // missing one only shows a message.
            dedISR = BDCat.getInstance().getCatalogoMovimientoClaveSat("D",
                    "002", NominaCsd.ce.getId_Empresa());
            if (dedISR == null) {
                JOptionPane.showMessageDialog(this, "Para poder para el PTU primero se debe agregar la deducción de ISR en el catálogo de movimientos.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar deducción de ISR.", ex);
            JOptionPane.showMessageDialog(this, "Error al buscar en deducción de ISR: "
                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Valida que se haya seleccinado una fecha
        if (dt_fechaPago.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Se debe de seleccionar una fecha de pago para realizar el calculo de PTU",
                    "Error", JOptionPane.ERROR_MESSAGE);
            dt_fechaPago.requestFocus();
            return false;
        }
        
        // Existe tabla de ISR
        try {
            // The ISR table is looked up for the payment date with the code "05". Both a null and
            // an empty result count as missing.
            Calendar fecha = Calendar.getInstance();
            fecha.setTime(dt_fechaPago.getDate());
            List<ISRDatos> tablaIsr = BDNTab.getInstance().getTablaISR("05", fecha);
            if (tablaIsr == null || tablaIsr.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Para poder timbrar el reparto de utilidades es necesario dar de alta una tabla de ISR mensual.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                // For a missing ISR table, the same catalog editor opens preset to type "D" and
                // key "002", and the method returns false.
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("D");
                mov.setClaveSat("002");
                CatalogMovimientos cm = new CatalogMovimientos(this, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar tablas de ISR.", ex);
            JOptionPane.showMessageDialog(this, "Error al buscar en tablas de ISR: "
                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Valida que el año sea entero
        String año = spn_anio.getValue().toString();
        // Every remaining check runs only when the spinner text is an integer. Otherwise the else
        // branch at the end reports the year.
        if (Util.isEntero(año)) {
            // No se permite el año actual ni los próximos
            Integer a = Integer.parseInt(año);
            // The year must be strictly earlier than the current one. In 2025, the year 2024
            // passes and 2025 fails. The spinner's minimum of 2015 bounds it from below.
            if (Calendar.getInstance().get(Calendar.YEAR) <= a) {
                JOptionPane.showMessageDialog(this, "No puede timbrar el reparto de utilidades de años próximos ni el actual.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                spn_anio.requestFocus();
                return false;
            }

            // Valida el monto de la nomina
            if (txt_monto.getValue() == null) {
                JOptionPane.showMessageDialog(this, "Debe llenar el campo de monto a distribuir",
                        "Error", JOptionPane.ERROR_MESSAGE);
                txt_monto.requestFocus();
                return false;
            }
            // The formatter's Number turns into text here. For example, 5000 gives "5000" and
            // 1234.5 gives "1234.5".
            String montoD = txt_monto.getValue().toString();
            if (Util.isNumber(montoD)) {
                BigDecimal m = new BigDecimal(montoD);
                // Zero and negative amounts are rejected, so the amount to share is always
                // positive.
                if (m.compareTo(BigDecimal.ZERO) <= 0) {
                    JOptionPane.showMessageDialog(this, "El monto debe ser un valor numérico decimal mayor que cero.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    txt_monto.requestFocus();
                    return false;
                }
            } else {
                JOptionPane.showMessageDialog(this, "El monto debe ser un valor numérico decimal que indique el importe total a repartir en las utilidades.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                txt_monto.requestFocus();
                return false;
            }

            // Si ya se pagó PTU en este año lo detiene
            try {
                // Stops when the current branch already has PTU payrolls, paid or pending, for the
                // selected year. This prevents a second payout for the same year.
                if (BDN.getInstance().sePagoPTU(NominaCsd.cs.getId_Sucursal(), Integer.parseInt(año))) {
                    JOptionPane.showMessageDialog(this, "Existen registros de PTU pagados o pendientes en el año seleccionado, cancelelos para poder emitir un nuevo formato de PTU.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    spn_anio.requestFocus();
                    return false;
                }
            } catch (HeadlessException | SQLException e) {
                logger.error("Error al consultar registros de PTU.", e);
                JOptionPane.showMessageDialog(this, "Ocurrió un error al consultar el registro de PTU.\nContacte a soporte técnico.\n" + e.getMessage(),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Serie de nomina válida
            if (NominaCsd.cs.getSerieNomActiva() == null) {
                JOptionPane.showMessageDialog(this, "Debe seleccionar la serie activa en configuración.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        } else {
            JOptionPane.showMessageDialog(this, "El año debe ser un número entero que representa al año del que se desea pagar el PTU.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            spn_anio.requestFocus();
            return false;
        }
    }// Fin del método listoParaCalculo

    /**
     * Definición de las listas con las que se trabaja en la tabla
     */
    private void definirListas() throws Exception {
        try {
            //Lista de empleados para el cálculo con el algoritmo
            String año = spn_anio.getValue().toString();
            boolean activos = jrb_empleadosActivos.isSelected();
            // Asks for the employees who worked in the selected year, limited to active ones when
            // Activos is chosen. The two filters below then narrow that list in memory.
            List<DatosEmpleado> listaEmpleados = BDN.getInstance().getEmpleadosLaboradoEnAnio(año, activos)
                    .stream() // Filtro del stream
                    .filter((DatosEmpleado emp) -> {
                        // Inicio de filtro 1
                        return Util.difDatesDays(emp.getFechaInicioLaboral().getTime(), fechaActual.getTime()) + 1 >= 60;
                    }) // Fin del filtro
                    .filter((DatosEmpleado emp) -> {
                        // Inicio del filtro 2
                        return BDN.getInstance().trabajoConSueldoFijo(emp, año);
                    }) // Fin del filtro
                    .collect(Collectors.toList());
            // Loads the per-employee rows of days and salary, with the same year and active flag
            // as the employee query.
            calcPTU = BDN.getInstance().getListadoCalculoPTU(año, activos);
            // Only the employees that passed both filters share the monto.
            calcPTU.removeIf(c -> listaEmpleados.stream()
                    .noneMatch(emp -> emp.getNumeroDeEmpleado().equals(c.getNumEmpleado())));
            
            // The factors and payrolls are built with this filtered list, so only filtered
            // employees get a payroll.
            calcularFactoresEmpleados(listaEmpleados);
        } catch (SQLException ex) {
            // SQLException is logged through java.util.logging and rethrown, so the calculating
            // thread shows its error instead of filling the table.
            java.util.logging.Logger.getLogger(PTUTabla.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }// Fin del método definirListas
    
    /**
     * Calcula los factores de los empleados para luego crear las nominas con ese
     * facotres.
     * 
     * @param listaEmpleados empleados a los que se les calcula el PTU
     */
    private void calcularFactoresEmpleados(List<DatosEmpleado> listaEmpleados) {
        try {
            // Usando los métodos de FactoresPTU se hacen los cálculos
            if (calcPTU != null && !calcPTU.isEmpty() && listaEmpleados != null && !listaEmpleados.isEmpty()) {
                // The amount is read from the field again. listoParaCalculo has already checked
                // that it is positive.
                BigDecimal monto = new BigDecimal(txt_monto.getValue().toString());
                // The factors come from every row in calcPTU and the full monto. definirListas keeps
                // there only the rows of employees that passed the 60-day and fixed-salary filters.
                // After a deletion, deleteEmpleados removes rows from calcPTU first, so the same
                // monto is spread over fewer rows.
                FactoresPTU factores = new FactoresPTU(calcPTU, monto);

                // Payrolls are built when at least one factor is positive. Only when both are zero
                // or less does the error below appear.
                if (factores.getFactorDias().compareTo(BigDecimal.ZERO) > 0
                        || factores.getFactorSueldo().compareTo(BigDecimal.ZERO) > 0) {

                    // Creación de las nominas
                    listaNomina = crearNominas(listaEmpleados, factores.getFactorDias(), factores.getFactorSueldo());
                } else {
                    JOptionPane.showMessageDialog(this, "Ocurrió un error al realizar cálculos, ya que lanzó cero en los días o en el sueldo percibido.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "No se obtuvieron registros de empleados para timbrar el reparto de utilidades (PTU).",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (HeadlessException e) {
            logger.error("Ocurrió un error al llenar la tabla de PTU.", e);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al llenar la tabla de PTU.\nContacte a soporte técnico.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Llena la tabla de cálculos con la información de las nominas calculadas
     */
    private void llenarTabla() {
        // Runs on the event thread. The worker calls it through invokeAndWait, and deleteEmpleados
        // calls it directly.
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        // Clears the old rows first, so a refill after a deletion does not leave duplicates.
        dtm.setRowCount(0);
        if (listaNomina != null) {
            // One row per payroll, in list order. Payrolls dropped for zero percepciones never
            // appear.
            listaNomina.stream().forEach((Nomina12Dato n) -> {
                DatosEmpleado emp = n.getEmpleado();
                try {
                    // Net equals total percepciones minus total deducciones. For example, 10000.00
                    // minus 1200.00 ISR gives 8800.00.
                    BigDecimal neto = n.getTotalPercepciones().subtract(n.getTotalDeducciones());
                    // The exempt and taxed cells come from the employee's first percepción, the
                    // PTU one added by crearNominas. The ISR cell uses the total deducciones.
                    dtm.addRow(new Object[]{
                        emp.getNumeroDeEmpleado(),
                        emp.getRFC(),
                        emp.getNombre(),
                        n.getDiasPagados(),
                        emp.getPercepcion().get(0).getImporteExento(),
                        emp.getPercepcion().get(0).getImporteGravado(),
                        n.getTotalDeducciones().doubleValue(),
                        neto.doubleValue(),
                        ""
                    });
                } catch (NumberFormatException e) {
                    logger.error("Ocurrió un error al agregar al empleado: " + emp.getNombre(), e);
                    JOptionPane.showMessageDialog(this, "Ocurrió un error al agregar al empleado: " + emp.getNombre()
                            + ", por favor revise muy detalladamente el cálculo.\n" + e.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
            tabla.setModel(dtm);
        }
    }// Fin del método llenarTabla

    /**
     * Habilita los botones según lo que se desee hacer
     *
     * @param yaCalculado indica si ya se calculo la tabla de PTU
     */
    private void habilitarBotones(boolean yaCalculado) {
        btn_calcularPTU.setEnabled(!yaCalculado);
        txt_monto.setEnabled(!yaCalculado);
        spn_anio.setEnabled(!yaCalculado);
        dt_fechaPago.setEditable(!yaCalculado);
        jrb_todosEmpleados.setEnabled(!yaCalculado);
        jrb_empleadosActivos.setEnabled(!yaCalculado);

        btn_delete.setEnabled(yaCalculado);
        btn_timbrarPTU.setEnabled(yaCalculado);
    }

    /**
     * Eliminar al empleado de la tabla despues de confirmar
     */
    private void deleteEmpleados() {
        // Indices are in view order. Each one is converted to a model index before reading, so
        // deletion still works on a sorted table.
        int[] rows = tabla.getSelectedRows();
        // The employee numbers are copied before the confirmation, because the payroll and row
        // lists are matched by number, not by position.
        String[] nums = new String[rows.length];
        if (rows.length > 0) {
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            String msg;
            if (rows.length == 1) {
                // With one row, the question names the employee taken from column 2. With several
                // rows, a generic question is asked.
                msg = "Está seguro que desea eliminar al empleado: " + dtm.getValueAt(tabla.convertRowIndexToModel(rows[0]), 2) + "?";
            } else {
                msg = "Está seguro que desea eliminar a los empleados seleccionados?";
            }
            for (int i = 0; i < rows.length; i++) {
                nums[i] = dtm.getValueAt(tabla.convertRowIndexToModel(rows[i]), 0).toString();
            }
            if (JOptionPane.showConfirmDialog(this, msg, "Advertencia",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Removes the chosen employees from both the payrolls and calcPTU. This removes
                // them from the factor calculation as well as from the table.
                List<String> numEmps = Stream.of(nums).collect(Collectors.toList());
                listaNomina.removeIf(nom -> numEmps.contains(nom.getEmpleado().getNumeroDeEmpleado()));
                calcPTU.removeIf(c -> numEmps.contains(c.getNumEmpleado()));
            }
            // The model still holds the old rows at this point, since the table is rebuilt only
            // below. So the recalculation also runs when the user answers No.
            if (dtm.getRowCount() > 0) {
                // The remaining employees are the ones of the surviving payrolls. crearNominas
                // clears and rebuilds their percepciones and deducciones.
                List<DatosEmpleado> emps = listaNomina.stream().map(nom -> nom.getEmpleado())
                        .collect(Collectors.toList());
                // Runs on the event thread, including the per-employee salary queries inside
                // crearNominas.
                calcularFactoresEmpleados(emps);
                habilitarBotones(true);
                // Rebuilds the table from the new listaNomina, with amounts recalculated over the
                // remaining employees.
                llenarTabla();
            }
        } else {
            JOptionPane.showMessageDialog(this, "Para eliminar empleados primero debe seleccionarlos.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    } // Fin del método deleteEmpleados
    
    /**
     * Muestra la pestaña de información de timbrado con la información de la nómina
     * seleccionada desde la tabla
     */
    private void desplegarInformacion() {
        // Only the lead selected row is used, even when several rows are selected.
        int row = tabla.getSelectedRow();
        if (row != -1) {
            int index = tabla.convertRowIndexToModel(row);
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            String numEmp = dtm.getValueAt(index, 0).toString();
            String nombreEmpleado = dtm.getValueAt(index, 2).toString();

            // Finds the selected employee's payroll by number and takes its stamping response.
            // Before stamping, the response is null, and TablaInformacion receives that null.
            Respuesta r = listaNomina.stream()
                    .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numEmp)) // Filtro 1
                    .filter(n -> n.getResp() != null) // Filtro 2
                    .map(n -> n.getResp()) // Map o transformación
                    .findAny() // Retorno como optional
                    .orElse(null);        // Nulo si no hay respuesta
            TablaInformacion ti = new TablaInformacion(this, true, nombreEmpleado, r);
            ti.setLocationRelativeTo(null);
            ti.setVisible(true);
        } else {
            // Shown when no row is selected.
            JOptionPane.showMessageDialog(this, "Para ver detalles de timbrado primero se debe(n) timbrar la(s) nomina(s)",
                    "No hay detalles", JOptionPane.INFORMATION_MESSAGE);
        }
    }// Fin del método desplegarInformacion
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Generated Variables">
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private org.jdesktop.swingx.JXButton btn_calcularPTU;
    private org.jdesktop.swingx.JXButton btn_delete;
    private org.jdesktop.swingx.JXButton btn_limpiarTabla;
    private org.jdesktop.swingx.JXButton btn_timbrarPTU;
    private org.jdesktop.swingx.JXDatePicker dt_fechaPago;
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXButton jXButton1;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXLabel jXLabel4;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private javax.swing.JRadioButton jrb_empleadosActivos;
    private javax.swing.JRadioButton jrb_todosEmpleados;
    private javax.swing.JSpinner spn_anio;
    public static org.jdesktop.swingx.JXTable tabla;
    private javax.swing.JFormattedTextField txt_monto;
    // End of variables declaration//GEN-END:variables
// </editor-fold>
}
