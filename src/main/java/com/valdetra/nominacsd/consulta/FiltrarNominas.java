/*
 * Builds a dialog where the user picks search filters for nómina records, turns the chosen filters
 * into an SQL condition string and opens the matching records in a TablaNominas dialog. The
 * constructor builds the widgets, takes the session branch from NominaCsd.cs and loads the series,
 * employee, catalog, department and company lists from BDN and BDCat. After that, checkbox
 * handlers enable a filter's inputs and clear them again when the box is unticked. The company and
 * branch combos cascade into the branch, employee and department lists. Pressing Cargar Nominas
 * starts a worker thread that calls validarFiltros, which writes condiciones and titulo, then
 * passes condiciones to NominaDAO.getNominasFiltro and hands the result, cs and the title to
 * TablaNominas. Most filters apply whenever their combo holds a selection, whatever the checkbox
 * shows, so the handlers that null a combo are what keep an unticked filter out of the query;
 * folio and the two date ranges follow their checkbox instead.
 */
package com.valdetra.nominacsd.consulta;

import com.valdetra.bd.catalogo.c_PeriodicidadPago;
import com.valdetra.bd.catalogo.c_TipoContrato;
import com.valdetra.bd.catalogo.c_TipoJornada;
import com.valdetra.bd.catalogo.c_TipoRegimen;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;

import java.awt.TrayIcon;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTextField;

/**
 * Besides the widgets, the class shares three fields between its parts: cs, condiciones and
 * titulo. Listener methods run on the Swing event thread. The search runs on a worker thread
 * started by the Cargar Nominas button, and that thread calls validarFiltros itself, so it writes
 * condiciones and titulo and then reads them in the same sequence.
 */
public final class FiltrarNominas extends javax.swing.JDialog {

    /**
     * Used by the search worker and by the branch handler: search failures are logged and also
     * shown in a dialog, while failures loading employees or departments for a branch are only
     * logged.
     */
    private static final Logger logger = Logger.getLogger(FiltrarNominas.class);
    /**
     * The filter clause produced by validarFiltros and read by the worker in
     * btn_cargarNominasActionPerformed. It is either empty or starts with " WHERE " followed by
     * conditions joined by AND. It is assigned only when validation succeeds, so a rejected folio
     * bound leaves the previous clause in place; the worker returns before reading it in that
     * case.
     */
    private String condiciones;
    /**
     * Branch configuration that feeds the employee and department lists and is passed to
     * TablaNominas. It starts as NominaCsd.cs. combo_sucursalItemStateChanged overwrites it on
     * every branch event and falls back to NominaCsd.cs when no branch is selected. The worker
     * also overwrites it whenever a branch is selected.
     */
    ConfiguracionSucursalN cs;
    /**
     * Title for the results window. validarFiltros rebuilds it on every call, and the worker
     * passes it to TablaNominas together with the rows.
     */
    private String titulo;

    /**
     * The order of the steps matters: initComponents must create the widgets and attach their
     * listeners before anything touches them, and cs must hold the session branch before
     * llenarComboBox reads cs.getSeries() and cs.getId_Sucursal(). Any database failure raised
     * while loading the lists propagates out as an exception, so no dialog is created. Only
     * administrators get check_empresa enabled, because initComponents leaves it disabled.
     */
    public FiltrarNominas(java.awt.Frame parent, boolean modal) throws Exception {
        super(parent, modal);
        initComponents();
        cs = NominaCsd.cs;
        if (NominaCsd.user.isAdministrador()) {
            this.check_empresa.setEnabled(true);
        }
        this.llenarComboBox();
    }

    /**
     * Creates every widget, wires each listener and nests the GroupLayouts; nothing here reads the
     * database. All filter inputs start disabled, and of the checkboxes only check_empresa,
     * check_sucursal and check_folio start disabled. check_empresa is enabled later for
     * administrators, check_sucursal by ticking check_empresa, and check_folio by ticking
     * check_serie. Because the listeners are attached here, the list fills done later in
     * llenarComboBox already fire them.
     */
    private void initComponents() {

        jXPanel1 = new JXPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel2 = new JXPanel();
        jXPanel5 = new JXPanel();
        jXPanel13 = new JXPanel();
        combo_tipoNomina = new javax.swing.JComboBox<>();
        check_tipoNomina = new javax.swing.JCheckBox();
        jXPanel4 = new JXPanel();
        check_empresa = new javax.swing.JCheckBox();
        combo_empresa = new javax.swing.JComboBox<>();
        check_sucursal = new javax.swing.JCheckBox();
        combo_sucursal = new javax.swing.JComboBox<>();
        jXPanel6 = new JXPanel();
        date_pagoFinal = new JXDatePicker();
        label_fechaPagoInicial = new JXLabel();
        date_pagoInicial = new JXDatePicker();
        label_fechaPagoFinal = new JXLabel();
        check_fechaPago = new javax.swing.JCheckBox();
        jXPanel7 = new JXPanel();
        label_serie = new JXLabel();
        check_serie = new javax.swing.JCheckBox();
        combo_serie = new javax.swing.JComboBox<>();
        check_folio = new javax.swing.JCheckBox();
        text_folioInicial = new JXTextField();
        label_folioInicial = new JXLabel();
        text_folioFinal = new JXTextField();
        label_folioFinal = new JXLabel();
        jXPanel3 = new JXPanel();
        date_emisionFinal = new JXDatePicker();
        label_fechaEmisionInicial = new JXLabel();
        date_emisionInicial = new JXDatePicker();
        label_fechaEmisionFinal = new JXLabel();
        check_fechaEmision = new javax.swing.JCheckBox();
        jXPanel14 = new JXPanel();
        combo_estadoNomina = new javax.swing.JComboBox<>();
        check_estadoNomina = new javax.swing.JCheckBox();
        jXPanel17 = new JXPanel();
        jXPanel15 = new JXPanel();
        combo_empleado = new javax.swing.JComboBox<>();
        check_empleado = new javax.swing.JCheckBox();
        check_periodicidad = new javax.swing.JCheckBox();
        combo_periodicidad = new javax.swing.JComboBox<>();
        check_tipoRegimen = new javax.swing.JCheckBox();
        combo_tipoRegimen = new javax.swing.JComboBox<>();
        check_tipoJornada = new javax.swing.JCheckBox();
        combo_tipoJornada = new javax.swing.JComboBox<>();
        check_tipoContrato = new javax.swing.JCheckBox();
        combo_tipoContrato = new javax.swing.JComboBox<>();
        check_departamento = new javax.swing.JCheckBox();
        combo_departamento = new javax.swing.JComboBox<>();
        btn_cargarNominas = new JXButton();

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );

        // Closing disposes the dialog instead of hiding it, so searching again after closing needs
        // a new FiltrarNominas, which reloads its lists from the database.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consultar Nóminas");

        jXPanel5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        // The two labels differ in their first letter, and only that letter is sent:
        // validarFiltros turns Ordinaria into 'O' and Extraordinaria into 'E'. A new option whose
        // first letter repeats an existing one could not be told apart in the query.
        combo_tipoNomina.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Ordinaria", "Extraordinaria" }));
        // A DefaultComboBoxModel built from an array selects its first element. validarFiltros
        // applies this filter whenever a value is selected, so without this line Ordinaria would
        // be filtered on from the start.
        combo_tipoNomina.setSelectedItem(null);
        combo_tipoNomina.setEnabled(false);

        check_tipoNomina.setText("Tipo de Nómina");
        // An ActionListener runs on user clicks but not on programmatic setSelected calls, unlike
        // the ChangeListener used by the filters below. Nothing in this class ticks or unticks
        // this box from code, so the box and its combo stay in step.
        check_tipoNomina.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                check_tipoNominaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel13Layout = new javax.swing.GroupLayout(jXPanel13);
        jXPanel13.setLayout(jXPanel13Layout);
        jXPanel13Layout.setHorizontalGroup(
            jXPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel13Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(check_tipoNomina, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(combo_tipoNomina, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap(94, Short.MAX_VALUE))
        );
        jXPanel13Layout.setVerticalGroup(
            jXPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel13Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(check_tipoNomina)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(combo_tipoNomina, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        // Company and branch selection live in this panel. Its checkbox works only for
        // administrators; non-administrators keep the single company and branch that
        // llenarComboBox selects.
        jXPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Admin", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        check_empresa.setText("Empresa");
        // Enabled later only when NominaCsd.user.isAdministrador() is true, both in the
        // constructor and again in llenarComboBox.
        check_empresa.setEnabled(false);
        check_empresa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                check_empresaActionPerformed(evt);
            }
        });

        combo_empresa.setEnabled(false);
        // JComboBox sends a DESELECTED event for the old item and a SELECTED event for the new
        // one, so switching from one company to another runs the handler twice. Each run rebuilds
        // the branch list from the current selection, so the last run decides the result.
        combo_empresa.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                combo_empresaItemStateChanged(evt);
            }
        });

        check_sucursal.setText("Sucursal");
        // Stays disabled until check_empresa is ticked, so a branch can only be chosen after
        // choosing to filter by company.
        check_sucursal.setEnabled(false);
        // A ChangeListener fires on every button-model change, including rollover, press, enabled
        // state and programmatic setSelected. check_empresaActionPerformed relies on the last
        // case: its setSelected(false) is what makes this handler disable and clear
        // combo_sucursal.
        check_sucursal.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_sucursalStateChanged(evt);
            }
        });

        combo_sucursal.setEnabled(false);
        // Each select or deselect event on the branch combo reloads combo_empleado and
        // combo_departamento and resets cs. The handler is also reached indirectly whenever
        // combo_empresaItemStateChanged or llenarComboBox empties and refills combo_sucursal.
        combo_sucursal.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                combo_sucursalItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jXPanel4Layout = new javax.swing.GroupLayout(jXPanel4);
        jXPanel4.setLayout(jXPanel4Layout);
        jXPanel4Layout.setHorizontalGroup(
            jXPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel4Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(combo_empresa, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jXPanel4Layout.createSequentialGroup()
                            .addGroup(jXPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(check_empresa)
                                .addComponent(check_sucursal))
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(combo_sucursal, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jXPanel4Layout.setVerticalGroup(
            jXPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel4Layout.createSequentialGroup()
                    .addComponent(check_empresa)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(combo_empresa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(check_sucursal)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(combo_sucursal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The pay-date pickers and labels are enabled together by check_fechaPagoActionPerformed.
        // validarFiltros reads the pickers only while check_fechaPago is ticked, so any date left
        // in them while disabled has no effect.
        date_pagoFinal.setEnabled(false);

        label_fechaPagoInicial.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_fechaPagoInicial.setText("Fecha Inicial:");
        label_fechaPagoInicial.setEnabled(false);

        date_pagoInicial.setEnabled(false);

        label_fechaPagoFinal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_fechaPagoFinal.setText("Fecha Final:");
        label_fechaPagoFinal.setEnabled(false);

        check_fechaPago.setText("Fecha de Pago");
        check_fechaPago.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                check_fechaPagoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel6Layout = new javax.swing.GroupLayout(jXPanel6);
        jXPanel6.setLayout(jXPanel6Layout);
        jXPanel6Layout.setHorizontalGroup(
            jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel6Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel6Layout.createSequentialGroup()
                            .addComponent(check_fechaPago)
                            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(jXPanel6Layout.createSequentialGroup()
                            .addGroup(jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jXPanel6Layout.createSequentialGroup()
                                    .addComponent(label_fechaPagoFinal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(date_pagoFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jXPanel6Layout.createSequentialGroup()
                                    .addComponent(label_fechaPagoInicial, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(date_pagoInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGap(92, 92, 92))))
        );
        jXPanel6Layout.setVerticalGroup(
            jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel6Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(check_fechaPago)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fechaPagoInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(date_pagoInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fechaPagoFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(date_pagoFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        label_serie.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_serie.setText("Serie:");
        label_serie.setEnabled(false);

        check_serie.setText("Serie");
        // Unticking this box also unticks check_folio from code. Because check_folio uses a
        // ChangeListener, that programmatic change still runs its handler, which disables and
        // empties both folio fields.
        check_serie.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_serieStateChanged(evt);
            }
        });

        // llenarComboBox clears this model with removeAllItems, refills it with the series of cs
        // and then clears the selection, so the entries set here are gone once the constructor
        // returns.
        combo_serie.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_serie.setEnabled(false);

        check_folio.setText("Folio");
        // Enabled only while check_serie is ticked, so a folio range is always entered together
        // with a series.
        check_folio.setEnabled(false);
        check_folio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_folioStateChanged(evt);
            }
        });

        text_folioInicial.setEnabled(false);

        label_folioInicial.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_folioInicial.setText("Folio Inicial:");
        label_folioInicial.setEnabled(false);

        text_folioFinal.setEnabled(false);

        label_folioFinal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_folioFinal.setText("Folio Final:");
        label_folioFinal.setEnabled(false);

        javax.swing.GroupLayout jXPanel7Layout = new javax.swing.GroupLayout(jXPanel7);
        jXPanel7.setLayout(jXPanel7Layout);
        jXPanel7Layout.setHorizontalGroup(
            jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel7Layout.createSequentialGroup()
                    .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel7Layout.createSequentialGroup()
                            .addComponent(label_serie, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(combo_serie, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGap(24, 24, 24))
                        .addGroup(jXPanel7Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(label_folioInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(text_folioInicial, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap())
                .addGroup(jXPanel7Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel7Layout.createSequentialGroup()
                            .addComponent(label_folioFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(text_folioFinal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addContainerGap())
                        .addGroup(jXPanel7Layout.createSequentialGroup()
                            .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(check_folio)
                                .addComponent(check_serie))
                            .addGap(0, 0, Short.MAX_VALUE))))
        );
        jXPanel7Layout.setVerticalGroup(
            jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel7Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(check_serie)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(combo_serie, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_serie, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(check_folio)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(text_folioInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_folioInicial, javax.swing.GroupLayout.PREFERRED_SIZE, 11, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(text_folioFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_folioFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        date_emisionFinal.setEnabled(false);

        label_fechaEmisionInicial.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_fechaEmisionInicial.setText("Fecha Inicial:");
        label_fechaEmisionInicial.setEnabled(false);

        date_emisionInicial.setEnabled(false);

        label_fechaEmisionFinal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_fechaEmisionFinal.setText("Fecha Final:");
        label_fechaEmisionFinal.setEnabled(false);

        check_fechaEmision.setText("Fecha de Emisión");
        check_fechaEmision.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                check_fechaEmisionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel3Layout = new javax.swing.GroupLayout(jXPanel3);
        jXPanel3.setLayout(jXPanel3Layout);
        jXPanel3Layout.setHorizontalGroup(
            jXPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel3Layout.createSequentialGroup()
                            .addComponent(label_fechaEmisionFinal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(date_emisionFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jXPanel3Layout.createSequentialGroup()
                            .addComponent(label_fechaEmisionInicial, javax.swing.GroupLayout.PREFERRED_SIZE, 67, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(date_emisionInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jXPanel3Layout.createSequentialGroup()
                            .addGap(8, 8, 8)
                            .addComponent(check_fechaEmision)))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jXPanel3Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {label_fechaEmisionFinal, label_fechaEmisionInicial});

        jXPanel3Layout.setVerticalGroup(
            jXPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel3Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(check_fechaEmision)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fechaEmisionInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(date_emisionInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fechaEmisionFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(date_emisionFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        // validarFiltros maps these labels to stored codes: Timbrada to TIM, Pendiente to PE,
        // Cancelada to CA.
        combo_estadoNomina.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Timbrada", "Pendiente", "Cancelada" }));
        // Cleared for the same reason as combo_tipoNomina: the array model would otherwise
        // preselect Timbrada and filter on it.
        combo_estadoNomina.setSelectedItem(null);
        combo_estadoNomina.setEnabled(false);

        check_estadoNomina.setText("Estado de Nómina");
        check_estadoNomina.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                check_estadoNominaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel14Layout = new javax.swing.GroupLayout(jXPanel14);
        jXPanel14.setLayout(jXPanel14Layout);
        jXPanel14Layout.setHorizontalGroup(
            jXPanel14Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel14Layout.createSequentialGroup()
                    .addGap(14, 14, 14)
                    .addGroup(jXPanel14Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(check_estadoNomina, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(combo_estadoNomina, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jXPanel14Layout.setVerticalGroup(
            jXPanel14Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel14Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(check_estadoNomina)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(combo_estadoNomina, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Two columns: on the left the emission-date, Admin and state panels, on the right the
        // series/folio, payroll-type and pay-date panels. The pay-date panel gets a preferred
        // width of 203.
        javax.swing.GroupLayout jXPanel5Layout = new javax.swing.GroupLayout(jXPanel5);
        jXPanel5.setLayout(jXPanel5Layout);
        jXPanel5Layout.setHorizontalGroup(
            jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jXPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXPanel14, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(10, 10, 10)
                    .addGroup(jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jXPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXPanel13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, 203, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jXPanel5Layout.setVerticalGroup(
            jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jXPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXPanel7, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(jXPanel14, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jXPanel13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jXPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jXPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(0, 0, Short.MAX_VALUE))
        );

        jXPanel17.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        // Filled by llenarComboBox and by every branch event. It stays disabled until
        // check_empleado is ticked.
        combo_empleado.setEnabled(false);

        check_empleado.setText("Por Empleado Especifico");
        // Rollover and press also fire this listener, so its handler runs often. It is written to
        // give the same result on each run: it only enables, disables or clears, based on the
        // box's current state.
        check_empleado.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_empleadoStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jXPanel15Layout = new javax.swing.GroupLayout(jXPanel15);
        jXPanel15.setLayout(jXPanel15Layout);
        jXPanel15Layout.setHorizontalGroup(
            jXPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel15Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(combo_empleado, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel15Layout.createSequentialGroup()
                    .addContainerGap(157, Short.MAX_VALUE)
                    .addComponent(check_empleado)
                    .addGap(117, 117, 117))
        );
        jXPanel15Layout.setVerticalGroup(
            jXPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel15Layout.createSequentialGroup()
                    .addComponent(check_empleado)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(combo_empleado)
                    .addContainerGap())
        );

        check_periodicidad.setText("Periodicidad");
        check_periodicidad.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_periodicidadStateChanged(evt);
            }
        });

        // This model, and the ones for regime, shift, contract and department below, are replaced
        // in llenarComboBox: the first four by catalog descriptions and the department one by the
        // departments of the branch's employees.
        combo_periodicidad.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_periodicidad.setEnabled(false);

        check_tipoRegimen.setText("Tipo de Regimen");
        check_tipoRegimen.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_tipoRegimenStateChanged(evt);
            }
        });

        combo_tipoRegimen.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_tipoRegimen.setEnabled(false);
        combo_tipoRegimen.setMaximumSize(new java.awt.Dimension(56, 20));

        check_tipoJornada.setText("Tipo de Jornada");
        check_tipoJornada.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_tipoJornadaStateChanged(evt);
            }
        });

        combo_tipoJornada.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_tipoJornada.setEnabled(false);

        check_tipoContrato.setText("Tipo de Contrato");
        check_tipoContrato.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_tipoContratoStateChanged(evt);
            }
        });

        combo_tipoContrato.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_tipoContrato.setEnabled(false);
        combo_tipoContrato.setMaximumSize(new java.awt.Dimension(56, 20));

        check_departamento.setText("Departamento");
        check_departamento.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_departamentoStateChanged(evt);
            }
        });

        combo_departamento.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        combo_departamento.setEnabled(false);

        javax.swing.GroupLayout jXPanel17Layout = new javax.swing.GroupLayout(jXPanel17);
        jXPanel17.setLayout(jXPanel17Layout);
        // An employee panel on top, then five rows, each pairing a checkbox with its combo for
        // Periodicidad, TipoRegimen, TipoJornada, TipoContrato and Departamento. The combos share
        // one stretchable column.
        jXPanel17Layout.setHorizontalGroup(
            jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel17Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(jXPanel15, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jXPanel17Layout.createSequentialGroup()
                            .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(check_tipoContrato)
                                .addComponent(check_departamento)
                                .addComponent(check_tipoJornada)
                                .addComponent(check_tipoRegimen)
                                .addComponent(check_periodicidad))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(combo_periodicidad, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(combo_tipoRegimen, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(combo_tipoJornada, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(combo_tipoContrato, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(combo_departamento, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(12, 12, 12)))
                    .addContainerGap())
        );
        jXPanel17Layout.setVerticalGroup(
            jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel17Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jXPanel15, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(combo_periodicidad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(check_periodicidad))
                    .addGap(18, 18, 18)
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(check_tipoRegimen)
                        .addComponent(combo_tipoRegimen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(check_tipoJornada)
                        .addComponent(combo_tipoJornada, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(check_tipoContrato)
                        .addComponent(combo_tipoContrato, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(jXPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(check_departamento)
                        .addComponent(combo_departamento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(35, Short.MAX_VALUE))
        );

        // The icon is loaded from the classpath. If the resource is absent, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
        btn_cargarNominas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calculator.png"))); // NOI18N
        btn_cargarNominas.setText("Cargar Nominas");
        btn_cargarNominas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_cargarNominasActionPerformed(evt);
            }
        });

        // The filter panel jXPanel5 is on the left. The employee and catalog panel, with the
        // Cargar Nominas button under it, is on the right. The button's preferred height is 58.
        javax.swing.GroupLayout jXPanel2Layout = new javax.swing.GroupLayout(jXPanel2);
        jXPanel2.setLayout(jXPanel2Layout);
        jXPanel2Layout.setHorizontalGroup(
            jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jXPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jXPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btn_cargarNominas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jXPanel2Layout.setVerticalGroup(
            jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jXPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jXPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jXPanel2Layout.createSequentialGroup()
                            .addComponent(jXPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(btn_cargarNominas, javax.swing.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)))
                    .addContainerGap())
        );

        // The whole form sits inside a scroll pane, so it stays reachable when the dialog is
        // smaller than the form.
        jScrollPane1.setViewportView(jXPanel2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content layout asks for a preferred width of 902 for the scroll pane, which pack
        // uses below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1)
        );

        // Sizes the dialog to the preferred sizes of the layouts built above, so it has to come
        // after all of them.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_cargarNominasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_cargarNominasActionPerformed
        // The search runs on a new thread, so this handler returns at once. That thread then
        // blocks on each modal dialog it opens, TablaNominas included, and that blocking is what
        // keeps the button disabled until the results window is closed.
        Thread t = new Thread(() -> {
            // Copies the chosen branch into cs so that TablaNominas gets the branch the user
            // picked. With no branch selected, cs keeps whatever the constructor or the last
            // combo_sucursalItemStateChanged call stored.
            if (combo_sucursal.getSelectedItem() != null) {
                cs = (ConfiguracionSucursalN) combo_sucursal.getSelectedItem();
            }

            // Validation runs before the button is disabled, so after a rejected folio the button
            // is still usable for a corrected attempt.
            try {
                // invalid filters were already reported to the user
                if (!this.validarFiltros()) {
                    return;
                }
            } catch (Exception ex) {
                // Whatever validarFiltros throws ends the search here, including failures of the
                // BDCat key lookups it calls. condiciones keeps its previous value and the button
                // was never disabled.
                logger.error("error al validar filtros", ex);
                JOptionPane.showMessageDialog(this, "Error al validar filtros.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Disabled for the rest of the search, and through the results window as well, so a
            // second click cannot start another worker meanwhile.
            btn_cargarNominas.setEnabled(false);

            SysTray.mostrarMensaje("Buscando nóminas...", "buscando en la base de datos", TrayIcon.MessageType.INFO);
            
            // Starts as null so that a failed query and a query with no rows take the same
            // not-found branch below.
            List<Nomina12Dato> listaNomina = null;
            try {
                listaNomina = NominaDAO.getNominasFiltro(condiciones);
            } catch (Exception ex) {
                // A failed query is logged and reported, and listaNomina stays null, so the
                // not-found message below is shown after this error dialog.
                logger.error("Error al buscar nominas en la base de datos", ex);
                JOptionPane.showMessageDialog(this, "Error al buscar nominas en la base de datos.", "Error", JOptionPane.ERROR_MESSAGE);
            }

            // Null and empty lists are treated alike. For example, filters that match no nómina
            // give the same message as a database error does after its own dialog.
            if (listaNomina != null && !listaNomina.isEmpty()) {
                // Modal and owned by this dialog, it receives the rows, the branch in cs and the
                // title built by validarFiltros. setVisible blocks this worker until the window is
                // closed.
                TablaNominas tn = new TablaNominas(this, true, listaNomina, cs, titulo);
                tn.setLocationRelativeTo(null);
                tn.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(this, "No se localizaron nóminas con los filtros seleccionados.", "Error", JOptionPane.ERROR_MESSAGE);
            }

            // Reached after the results window closes or the message is dismissed, since both
            // calls block the worker until then.
            btn_cargarNominas.setEnabled(true);
        });

        t.start();

    }//GEN-LAST:event_btn_cargarNominasActionPerformed

    /**
     * Enables or disables the emission-date pickers and labels together. Unticking also clears
     * both dates, so ticking again starts from empty pickers. It runs only on user clicks, which
     * is enough because no code changes this box.
     */
    private void check_fechaEmisionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_check_fechaEmisionActionPerformed
        if (!this.check_fechaEmision.isSelected()) {
            this.date_emisionInicial.setEnabled(false);
            this.date_emisionFinal.setEnabled(false);
            this.label_fechaEmisionInicial.setEnabled(false);
            this.label_fechaEmisionFinal.setEnabled(false);
            this.date_emisionInicial.setDate(null);
            this.date_emisionFinal.setDate(null);
        } else {
            this.date_emisionInicial.setEnabled(true);
            this.date_emisionFinal.setEnabled(true);
            this.label_fechaEmisionInicial.setEnabled(true);
            this.label_fechaEmisionFinal.setEnabled(true);
        }
    }//GEN-LAST:event_check_fechaEmisionActionPerformed

    /**
     * The same toggle as for emission dates, applied to the pay-date widgets. Unticking clears
     * both dates, so ticking again starts from empty pickers.
     */
    private void check_fechaPagoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_check_fechaPagoActionPerformed
        if (!this.check_fechaPago.isSelected()) {
            this.date_pagoInicial.setEnabled(false);
            this.date_pagoFinal.setEnabled(false);
            this.label_fechaPagoInicial.setEnabled(false);
            this.label_fechaPagoFinal.setEnabled(false);
            this.date_pagoInicial.setDate(null);
            this.date_pagoFinal.setDate(null);
        } else {
            this.date_pagoInicial.setEnabled(true);
            this.date_pagoFinal.setEnabled(true);
            this.label_fechaPagoInicial.setEnabled(true);
            this.label_fechaPagoFinal.setEnabled(true);
        }
    }//GEN-LAST:event_check_fechaPagoActionPerformed

    /**
     * Runs only for administrators, since check_empresa is enabled for no one else. It controls
     * whether a company, and through it a branch, can be chosen.
     */
    private void check_empresaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_check_empresaActionPerformed
        if (!this.check_empresa.isSelected()) {
            this.combo_empresa.setEnabled(false);
            // Setting the company to null makes combo_empresaItemStateChanged empty
            // combo_sucursal. The setSelected(false) on the next line fires check_sucursal's
            // ChangeListener, which disables combo_sucursal. With both combos null, validarFiltros
            // adds neither an id_Empresa nor an id_Sucursal condition.
            this.combo_empresa.setSelectedItem(null);
            this.check_sucursal.setSelected(false);
            this.check_sucursal.setEnabled(false);
        } else {
            // Ticking only enables the choice: no company is selected yet, so the filter takes
            // effect once the user picks one.
            this.combo_empresa.setEnabled(true);
            this.check_sucursal.setEnabled(true);
        }
    }//GEN-LAST:event_check_empresaActionPerformed

    /**
     * Unticking nulls the state selection, and that is what removes the n.Estado condition,
     * because validarFiltros looks at the combo rather than at this box.
     */
    private void check_estadoNominaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_check_estadoNominaActionPerformed
        if (!this.check_estadoNomina.isSelected()) {
            this.combo_estadoNomina.setEnabled(false);
            this.combo_estadoNomina.setSelectedItem(null);
        } else {
            this.combo_estadoNomina.setEnabled(true);
        }
    }//GEN-LAST:event_check_estadoNominaActionPerformed

    /**
     * The same rule applies as for the state filter: clearing the selection removes the
     * n.TipoNomina condition.
     */
    private void check_tipoNominaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_check_tipoNominaActionPerformed
        if (!this.check_tipoNomina.isSelected()) {
            this.combo_tipoNomina.setEnabled(false);
            this.combo_tipoNomina.setSelectedItem(null);
        } else {
            this.combo_tipoNomina.setEnabled(true);
        }
    }//GEN-LAST:event_check_tipoNominaActionPerformed

    /**
     * Keeps the employee filter and the five employee-attribute filters mutually exclusive.
     * Choosing one employee disables and clears Periodicidad, TipoRegimen, TipoJornada,
     * TipoContrato and Departamento, and unticking restores their checkboxes.
     */
    private void check_empleadoStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_empleadoStateChanged
        if (!this.check_empleado.isSelected()) {
            this.combo_empleado.setEnabled(false);
            this.combo_empleado.setSelectedItem(null);
            // Unticking re-enables the five attribute checkboxes but leaves them unticked, so none
            // of their filters comes back until the user ticks it again.
            this.check_tipoContrato.setEnabled(true);
            this.check_tipoRegimen.setEnabled(true);
            this.check_tipoJornada.setEnabled(true);
            this.check_periodicidad.setEnabled(true);
            this.check_departamento.setEnabled(true);
        } else {
            this.combo_empleado.setEnabled(true);
            // Each setSelected(false) here fires that checkbox's own ChangeListener, which
            // disables and nulls its combo. An employee search therefore carries none of the
            // e.Periodicidad, e.TipoRegimen, e.TipoJornada, e.TipoContrato or e.Departamento
            // conditions.
            this.check_tipoContrato.setEnabled(false);
            this.check_tipoContrato.setSelected(false);
            this.check_tipoRegimen.setEnabled(false);
            this.check_tipoRegimen.setSelected(false);
            this.check_tipoJornada.setEnabled(false);
            this.check_tipoJornada.setSelected(false);
            this.check_periodicidad.setEnabled(false);
            this.check_periodicidad.setSelected(false);
            this.check_departamento.setEnabled(false);
            this.check_departamento.setSelected(false);
        }
    }//GEN-LAST:event_check_empleadoStateChanged

    /**
     * Unticking nulls the series, which removes the n.Serie condition. It also unticks
     * check_folio, and through that box's listener empties the folio range, so a range is never
     * sent without a series.
     */
    private void check_serieStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_serieStateChanged
        if (!this.check_serie.isSelected()) {
            this.combo_serie.setEnabled(false);
            this.combo_serie.setSelectedItem(null);
            this.check_folio.setEnabled(false);
            this.check_folio.setSelected(false);
        } else {
            this.combo_serie.setEnabled(true);
            this.check_folio.setEnabled(true);
        }
    }//GEN-LAST:event_check_serieStateChanged

    /**
     * Enables or disables both folio fields and their labels. Unticking also empties the text, so
     * validarFiltros, which reads the fields only while this box is ticked, never sees stale
     * bounds after a re-tick.
     */
    private void check_folioStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_folioStateChanged
        if (!this.check_folio.isSelected()) {
            this.label_folioInicial.setEnabled(false);
            this.label_folioFinal.setEnabled(false);
            this.text_folioInicial.setEnabled(false);
            this.text_folioFinal.setEnabled(false);
            this.text_folioInicial.setText("");
            this.text_folioFinal.setText("");
        } else {
            this.label_folioInicial.setEnabled(true);
            this.label_folioFinal.setEnabled(true);
            this.text_folioInicial.setEnabled(true);
            this.text_folioFinal.setEnabled(true);
        }
    }//GEN-LAST:event_check_folioStateChanged

    /**
     * The combo holds catalog descriptions, and validarFiltros turns the chosen description back
     * into a key with BDCat.getPeriodoPagoClave. Nulling the selection on untick removes the
     * e.Periodicidad condition.
     */
    private void check_periodicidadStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_periodicidadStateChanged
        if (!this.check_periodicidad.isSelected()) {
            this.combo_periodicidad.setEnabled(false);
            this.combo_periodicidad.setSelectedItem(null);
        } else {
            this.combo_periodicidad.setEnabled(true);
        }
    }//GEN-LAST:event_check_periodicidadStateChanged

    /**
     * The same pattern as Periodicidad; the key is looked up with BDCat.getTipoRegimenClave when
     * the filter is applied.
     */
    private void check_tipoRegimenStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_tipoRegimenStateChanged
        if (!this.check_tipoRegimen.isSelected()) {
            this.combo_tipoRegimen.setEnabled(false);
            this.combo_tipoRegimen.setSelectedItem(null);
        } else {
            this.combo_tipoRegimen.setEnabled(true);
        }
    }//GEN-LAST:event_check_tipoRegimenStateChanged

    /**
     * The same pattern again; BDCat.getTipoJornadaClave supplies the key at query time.
     */
    private void check_tipoJornadaStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_tipoJornadaStateChanged
        if (!this.check_tipoJornada.isSelected()) {
            this.combo_tipoJornada.setEnabled(false);
            this.combo_tipoJornada.setSelectedItem(null);
        } else {
            this.combo_tipoJornada.setEnabled(true);
        }
    }//GEN-LAST:event_check_tipoJornadaStateChanged

    /**
     * The same pattern; BDCat.getTipoContratoClave supplies the key at query time.
     */
    private void check_tipoContratoStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_tipoContratoStateChanged
        if (!this.check_tipoContrato.isSelected()) {
            this.combo_tipoContrato.setEnabled(false);
            this.combo_tipoContrato.setSelectedItem(null);
        } else {
            this.combo_tipoContrato.setEnabled(true);
        }
    }//GEN-LAST:event_check_tipoContratoStateChanged

    /**
     * Unlike the catalog filters, department names come from the employees of the current branch.
     * They are sent as text in e.Departamento, with their single quotes doubled.
     */
    private void check_departamentoStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_departamentoStateChanged
        if (!this.check_departamento.isSelected()) {
            this.combo_departamento.setEnabled(false);
            this.combo_departamento.setSelectedItem(null);
        } else {
            this.combo_departamento.setEnabled(true);
        }
    }//GEN-LAST:event_check_departamentoStateChanged

    /**
     * Rebuilds the branch list for the selected company, on both select and deselect events. Its
     * changes to combo_sucursal fire combo_sucursalItemStateChanged in turn, so one company change
     * can reload the employee and department lists several times.
     */
    private void combo_empresaItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_combo_empresaItemStateChanged
        if (evt != null) {
            // Emptying combo_sucursal while it has a selection fires its DESELECTED event.
            // combo_sucursalItemStateChanged then reloads employees and departments for
            // NominaCsd.cs before any new branch is added.
            this.combo_sucursal.removeAllItems();
            if (this.combo_empresa.getSelectedItem() != null) {
                ConfiguracionEmpresaN ce = (ConfiguracionEmpresaN) this.combo_empresa.getSelectedItem();
                // DefaultComboBoxModel selects the first item added to an empty list, which fires
                // combo_sucursalItemStateChanged for that branch. The later addItem calls do not
                // change the selection.
                ce.getSucursales().stream().forEach((suc) -> {
                    this.combo_sucursal.addItem(suc);
                });
                // Clearing that automatic selection fires the branch handler again, and this time
                // it falls back to NominaCsd.cs. Example: picking a company with branches A and B
                // ends with no branch selected and with the employee and department lists of the
                // session branch, until the user ticks Sucursal and picks A or B.
                this.combo_sucursal.setSelectedItem(null);
            } else {
                // With no company selected, combo_sucursal stays empty, so neither an id_Empresa
                // nor an id_Sucursal condition can be produced.
                this.combo_sucursal.setSelectedItem(null);
            }
        }
    }//GEN-LAST:event_combo_empresaItemStateChanged

    /**
     * Nulling the branch here fires combo_sucursalItemStateChanged, which resets cs to
     * NominaCsd.cs and reloads employees and departments for it.
     */
    private void check_sucursalStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_sucursalStateChanged
        if (!this.check_sucursal.isSelected()) {
            this.combo_sucursal.setEnabled(false);
            this.combo_sucursal.setSelectedItem(null);
        } else {
            this.combo_sucursal.setEnabled(true);
        }
    }//GEN-LAST:event_check_sucursalStateChanged

    /**
     * It runs for every select and deselect event, because it does not check the event type. It
     * first points cs at the selected branch, or back at NominaCsd.cs when none is selected, and
     * then reloads the employee and department lists for that branch.
     */
    private void combo_sucursalItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_combo_sucursalItemStateChanged

        // Emptied first so that employees of an earlier branch never remain. If the query below
        // throws, the combo stays empty and only a log entry records it.
        this.combo_empleado.removeAllItems();

        try {
            if (combo_sucursal.getSelectedItem() != null) {
                // cs is reassigned before the query, so it changes even when loading the employees
                // fails.
                cs = (ConfiguracionSucursalN) this.combo_sucursal.getSelectedItem();
                BDN.getInstance().getAllEmpleados(cs.getId_Sucursal()).stream().forEach((emp) -> {
                    this.combo_empleado.addItem(emp);
                });
            } else {
                // With no branch selected, cs and both lists go back to the session branch, so
                // clearing the branch never leaves them pointing at a branch that is no longer
                // chosen.
                cs = NominaCsd.cs;
                BDN.getInstance().getAllEmpleados(cs.getId_Sucursal()).stream().forEach((emp) -> {
                    this.combo_empleado.addItem(emp);
                });
            }

            // addItem selected the first employee automatically. Clearing it keeps the
            // n.id_Empleado condition off until the user picks someone.
            this.combo_empleado.setSelectedItem(null);
        } catch (SQLException ex) {
            logger.error("error al traer empleados por sucursal de la base de datos", ex);
        }

        // Departments come from a second employee query for the same cs, run even if the first one
        // failed.
        this.combo_departamento.removeAllItems();

        try {
            // distinct() compares the department values with equals and keeps the first occurrence
            // of each. Example: employees in Ventas, Ventas and Almacén give the entries Ventas
            // and Almacén, in that order.
            BDN.getInstance().getAllEmpleados(cs.getId_Sucursal()).stream()
                    .map(emp -> emp.getDepartamento())
                    .distinct()
                    .forEach(dep -> this.combo_departamento.addItem(dep));

            // Cleared so that no department filter is active after a reload.
            this.combo_departamento.setSelectedItem(null);
        } catch (SQLException ex) {
            logger.error("error al traer departamentos por sucursal de la base de datos", ex);
        }
    }//GEN-LAST:event_combo_sucursalItemStateChanged

    /**
     * Called once, from the constructor, after cs holds the session branch; any exception from BDN
     * or BDCat propagates out of the constructor. The company block comes last and its addItem
     * calls fire the company and branch listeners. When those listeners end up selecting a branch,
     * they rebuild the employee and department lists filled earlier in this method.
     */
    private void llenarComboBox() throws Exception {
        // Series come from the session branch in cs. Choosing another company or branch later does
        // not reload this list.
        this.combo_serie.removeAllItems();
        cs.getSeries().forEach(serie -> this.combo_serie.addItem(serie.getSerie()));
        // Cleared after filling, because addItem on an empty combo selects the first series and
        // validarFiltros would then add an n.Serie condition.
        this.combo_serie.setSelectedItem(null);

        // Loaded for the session branch. Whenever the company block below ends up selecting a
        // branch, combo_sucursalItemStateChanged replaces this list and clears its selection.
        this.combo_empleado.removeAllItems();
        BDN.getInstance().getAllEmpleados(cs.getId_Sucursal()).stream().forEach((emp) -> {
            this.combo_empleado.addItem(emp);
        });

        // The catalog combos hold only descriptions; validarFiltros turns the chosen description
        // back into its key through BDCat when the query is built.
        this.combo_periodicidad.removeAllItems();
        // Each catalog entry is cast to its own class; an element of another type fails with
        // ClassCastException only at run time. The same holds for the three catalogs below.
        BDCat.getInstance().getCatalogo("c_PeriodicidadPago").stream()
                .map(l -> (c_PeriodicidadPago) l)
                .forEach(per -> this.combo_periodicidad.addItem(per.getDescripcion()));

        // Each catalog combo is cleared after filling, because the first addItem selects an entry
        // that validarFiltros would otherwise apply as a filter.
        this.combo_periodicidad.setSelectedItem(null);

        this.combo_tipoRegimen.removeAllItems();
        BDCat.getInstance().getCatalogo("c_TipoRegimen").stream()
                .map(l -> (c_TipoRegimen) l)
                .forEach(reg -> this.combo_tipoRegimen.addItem(reg.getDescripcion()));

        this.combo_tipoRegimen.setSelectedItem(null);

        this.combo_tipoJornada.removeAllItems();
        BDCat.getInstance().getCatalogo("c_TipoJornada").stream()
                .map(l -> (c_TipoJornada) l)
                .forEach(jor -> this.combo_tipoJornada.addItem(jor.getDescripcion()));

        this.combo_tipoJornada.setSelectedItem(null);

        this.combo_tipoContrato.removeAllItems();
        BDCat.getInstance().getCatalogo("c_TipoContrato").stream()
                .map(l -> (c_TipoContrato) l)
                .forEach(tc -> this.combo_tipoContrato.addItem(tc.getDescripcion()));

        this.combo_tipoContrato.setSelectedItem(null);

        // The same distinct department list that the branch handler builds, here for the session
        // branch.
        this.combo_departamento.removeAllItems();
        BDN.getInstance().getAllEmpleados(cs.getId_Sucursal()).stream()
                .map(emp -> emp.getDepartamento())
                .distinct()
                .forEach(dep -> this.combo_departamento.addItem(dep));

        this.combo_departamento.setSelectedItem(null);

        // combo_empresa is still empty here, so this call fires no event; the company listener
        // first runs on the addItem calls below.
        this.combo_empresa.removeAllItems();

        // For administrators, the first company added is selected automatically and fires
        // combo_empresaItemStateChanged, which loads its branches. setSelectedItem(null) below
        // fires that handler again and empties combo_sucursal. The search therefore carries no
        // id_Empresa or id_Sucursal condition until the administrator chooses one.
        if (NominaCsd.user.isAdministrador()) {
            BDN.getInstance().getConfiguracionesEmpresas().stream().forEach(ce -> {
                this.combo_empresa.addItem(ce);
            });

            this.check_empresa.setEnabled(true);
            this.combo_empresa.setSelectedItem(null);
        } else {
            // Non-administrators get exactly one company, the session's NominaCsd.ce.
            // check_empresa stays disabled on this path, so its handler can never clear these
            // selections.
            this.combo_empresa.addItem(NominaCsd.ce);
            this.combo_sucursal.addItem(NominaCsd.cs);

            // In this branch addItem on the empty combo_empresa has already selected NominaCsd.ce
            // and fired combo_empresaItemStateChanged, which refilled combo_sucursal with that
            // company's branches. NominaCsd.cs was then appended, so index 0 of combo_sucursal is
            // the first entry of that refilled list, and the session's branch is selected by
            // itself. Because both combos keep a selection and stay disabled, every search from a
            // non-administrator carries an id_Empresa and an id_Sucursal condition.
            this.combo_empresa.setSelectedIndex(0);
            this.combo_sucursal.setSelectedItem(NominaCsd.cs);
        }

    }

    /**
     * Builds the filter clause and the report title from the current widget state and stores them
     * in condiciones and titulo. It returns false after showing a message when a folio bound fails
     * Util.isEntero, and true otherwise. Every filter adds a fragment starting with " AND " in a
     * fixed order. Columns are named through the aliases n and e, so the clause only fits a query
     * that defines both. Exceptions from the BDCat key lookups propagate to the caller.
     */
    private boolean validarFiltros() throws Exception {

        // Collects the fragments in a local string, so nothing reaches condiciones unless the
        // whole method succeeds.
        String aux = "";
        // Reset on every call and extended in the same order as the conditions. Example: company
        // Norte and series A give "Reporte de nominas de la empresa: Norte con la serie: A ".
        // State, payroll type and the attribute filters add conditions but no words to the title.
        titulo = "Reporte de nominas ";

        if (this.combo_estadoNomina.getSelectedItem() != null) {
            String estadoNomina = "";
            // The label is matched to its stored code. Example: choosing Pendiente appends " AND
            // n.Estado = 'PE'".
            switch (this.combo_estadoNomina.getSelectedItem().toString()) {
                case "Timbrada":
                    estadoNomina = "TIM";
                    break;
                case "Pendiente":
                    estadoNomina = "PE";
                    break;
                case "Cancelada":
                    estadoNomina = "CA";
                    break;
                default:
                    break;
            }
            aux += " AND n.Estado = '" + estadoNomina + "'";
        }

        // The company id is appended without quotes. Example: an id of 3 gives " AND n.id_Empresa
        // = 3". The same applies to the branch id below.
        if (this.combo_empresa.getSelectedItem() != null) {
            ConfiguracionEmpresaN ce = (ConfiguracionEmpresaN) this.combo_empresa.getSelectedItem();
            aux += " AND n.id_Empresa = " + ce.getId_Empresa();
            titulo += "de la empresa: " + ce.getNombre() + " ";
        }

        if (this.combo_sucursal.getSelectedItem() != null) {
            // This local cs hides the field of the same name, so validation never changes the
            // branch that the worker passes to TablaNominas.
            ConfiguracionSucursalN cs = (ConfiguracionSucursalN) this.combo_sucursal.getSelectedItem();
            aux += " AND n.id_Sucursal = " + cs.getId_Sucursal();
            titulo += "de la sucursal: " + cs.getNombre() + " ";
        }

        if (this.combo_serie.getSelectedItem() != null) {
            // Each single quote is doubled so the name stays inside the quoted literal. Example:
            // series A'1 becomes n.Serie = 'A''1'.
            aux += " AND n.Serie = '" + this.combo_serie.getSelectedItem().toString().replace("'", "''") + "'";
            titulo += "con la serie: " + this.combo_serie.getSelectedItem().toString() + " ";
        }

        // The range is read only while the box is ticked. The box can only be ticked while a
        // series is chosen, so the range always comes together with an n.Serie condition.
        if (this.check_folio.isSelected()) {
            // A rejected start bound shows a message, moves the focus to its field and stops the
            // search before any bound text is used.
            if (!Util.isEntero(this.text_folioInicial.getText())) {
                JOptionPane.showMessageDialog(this, "Error en el folio inicial, verificar que sea un numero entero", "Advertencia", JOptionPane.ERROR_MESSAGE);
                this.text_folioInicial.requestFocus();
                return false;
            }

            // Both bounds are inclusive and are appended exactly as typed once Util.isEntero
            // accepts them. Example: 10 and 20 give n.Folio >= 10 AND n.Folio <= 20, which covers
            // folios 10 through 20.
            aux += " AND n.Folio >= " + this.text_folioInicial.getText();
            titulo += "desde el folio: " + this.text_folioInicial.getText() + " ";

            // The start bound is already in aux when the end bound is checked. A rejected end
            // bound returns false and aux is discarded, so a half-built range never reaches
            // condiciones.
            if (!Util.isEntero(this.text_folioFinal.getText())) {
                JOptionPane.showMessageDialog(this, "Error en el folio final, verificar que sea un numero entero", "Advertencia", JOptionPane.ERROR_MESSAGE);
                this.text_folioFinal.requestFocus();
                return false;
            }

            aux += " AND n.Folio <= " + this.text_folioFinal.getText();
            titulo += "hasta el folio: " + this.text_folioFinal.getText() + " ";
        }

        if (this.combo_tipoNomina.getSelectedItem() != null) {
            // Only the first letter is sent. Example: Extraordinaria gives " AND n.TipoNomina =
            // 'E'".
            aux += " AND n.TipoNomina = '" + this.combo_tipoNomina.getSelectedItem().toString().charAt(0) + "'";
        }

        // Either bound may be set alone. With the box ticked and neither date set, only the words
        // go into the title and no condition is added.
        if (this.check_fechaEmision.isSelected()) {
            titulo += "con fecha de emision ";

            if (this.date_emisionInicial.getDate() != null) {
                // Each bound covers whole days: the start gets T00:00:00 and the end gets
                // T23:59:59 appended to the date text from Util.getFecha. Choosing the same day
                // for both spans from its first second to its last.
                aux += " AND n.FechaEmision >= '" + Util.getFecha(this.date_emisionInicial.getDate()) + "T00:00:00' ";
                titulo += "desde " + Util.getFecha(this.date_emisionInicial.getDate()) + " ";
            }

            if (this.date_emisionFinal.getDate() != null) {
                aux += " AND n.FechaEmision <= '" + Util.getFecha(this.date_emisionFinal.getDate()) + "T23:59:59' ";
                titulo += "hasta " + Util.getFecha(this.date_emisionFinal.getDate()) + " ";
            }
        }

        // The same whole-day bounds as the emission range, applied to n.FechaPago.
        if (this.check_fechaPago.isSelected()) {
            titulo += "con fecha de pago ";

            if (this.date_pagoInicial.getDate() != null) {
                aux += " AND n.FechaPago >= '" + Util.getFecha(this.date_pagoInicial.getDate()) + "T00:00:00' ";

                titulo += "desde " + Util.getFecha(this.date_pagoInicial.getDate()) + " ";
            }

            if (this.date_pagoFinal.getDate() != null) {
                aux += " AND n.FechaPago <= '" + Util.getFecha(this.date_pagoFinal.getDate()) + "T23:59:59' ";

                titulo += "hasta " + Util.getFecha(this.date_pagoFinal.getDate()) + " ";
            }
        }

        // Depends only on the combo's selection. check_empleado's handler nulls it on untick, and
        // while an employee is chosen the five attribute filters below stay disabled and cleared.
        if (this.combo_empleado.getSelectedItem() != null) {
            aux += " AND n.id_Empleado = " + ((DatosEmpleado) this.combo_empleado.getSelectedItem()).getID_empleado();

            titulo += " del empleado " + ((DatosEmpleado) this.combo_empleado.getSelectedItem()).getNombre();
        }

        // The description shown in the combo is turned back into its catalog key and quoted as
        // text. Example: a description whose key is K gives " AND e.Periodicidad = 'K'".
        if (this.combo_periodicidad.getSelectedItem() != null) {
            String clavePeriodicidad = BDCat.getInstance().getPeriodoPagoClave(this.combo_periodicidad.getSelectedItem().toString());

            aux += " AND e.Periodicidad = '" + clavePeriodicidad + "'";
        }

        // The same description-to-key lookup, here for TipoRegimen. TipoJornada and TipoContrato
        // below follow the same pattern with their own BDCat lookups.
        if (this.combo_tipoRegimen.getSelectedItem() != null) {
            String claveRegimen = BDCat.getInstance().getTipoRegimenClave(this.combo_tipoRegimen.getSelectedItem().toString());

            aux += " AND e.TipoRegimen = '" + claveRegimen + "'";
        }

        if (this.combo_tipoJornada.getSelectedItem() != null) {
            String claveJornada = BDCat.getInstance().getTipoJornadaClave(this.combo_tipoJornada.getSelectedItem().toString());

            aux += " AND e.TipoJornada = '" + claveJornada + "'";
        }

        if (this.combo_tipoContrato.getSelectedItem() != null) {
            String claveContrato = BDCat.getInstance().getTipoContratoClave(this.combo_tipoContrato.getSelectedItem().toString());

            aux += " AND e.TipoContrato = '" + claveContrato + "'";
        }

        if (this.combo_departamento.getSelectedItem() != null) {
            // Department names are free text taken from employee data, so their single quotes are
            // doubled the same way as for the series.
            aux += " AND e.Departamento = '" + this.combo_departamento.getSelectedItem().toString().replace("'", "''") + "'";
        }

        // Every fragment starts with " AND", so the first match is always the leading one.
        // Example: " AND n.Estado = 'TIM' AND n.id_Empresa = 3" becomes " WHERE n.Estado = 'TIM'
        // AND n.id_Empresa = 3". With no filters, aux stays empty and no WHERE is produced. Any
        // new fragment must keep the " AND " prefix for this to hold.
        aux = aux.replaceFirst("AND", "WHERE");
        // Stored only on success; the worker reads it right after this method returns true.
        this.condiciones = aux;
        return true;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JXButton btn_cargarNominas;
    private javax.swing.JCheckBox check_departamento;
    private javax.swing.JCheckBox check_empleado;
    private javax.swing.JCheckBox check_empresa;
    private javax.swing.JCheckBox check_estadoNomina;
    private javax.swing.JCheckBox check_fechaEmision;
    private javax.swing.JCheckBox check_fechaPago;
    private javax.swing.JCheckBox check_folio;
    private javax.swing.JCheckBox check_periodicidad;
    private javax.swing.JCheckBox check_serie;
    private javax.swing.JCheckBox check_sucursal;
    private javax.swing.JCheckBox check_tipoContrato;
    private javax.swing.JCheckBox check_tipoJornada;
    private javax.swing.JCheckBox check_tipoNomina;
    private javax.swing.JCheckBox check_tipoRegimen;
    /**
     * Holds department names as plain strings, gathered from the employees of the current branch.
     */
    private javax.swing.JComboBox<String> combo_departamento;
    /**
     * Items are DatosEmpleado objects; validarFiltros casts the selection to read its ID_empleado
     * and name.
     */
    private javax.swing.JComboBox<DatosEmpleado> combo_empleado;
    /**
     * Items are ConfiguracionEmpresaN objects, cast back by combo_empresaItemStateChanged and
     * validarFiltros.
     */
    private javax.swing.JComboBox<ConfiguracionEmpresaN> combo_empresa;
    private javax.swing.JComboBox<String> combo_estadoNomina;
    /**
     * Holds catalog descriptions rather than keys, as do combo_tipoRegimen, combo_tipoJornada and
     * combo_tipoContrato.
     */
    private javax.swing.JComboBox<String> combo_periodicidad;
    /**
     * Holds the series names of the session branch as strings taken from cs.getSeries().
     */
    private javax.swing.JComboBox<String> combo_serie;
    /**
     * Items are ConfiguracionSucursalN objects; the selected one also becomes cs, both in the
     * branch handler and in the search worker.
     */
    private javax.swing.JComboBox<ConfiguracionSucursalN> combo_sucursal;
    private javax.swing.JComboBox<String> combo_tipoContrato;
    private javax.swing.JComboBox<String> combo_tipoJornada;
    /**
     * Holds the two fixed labels whose first letter becomes the TipoNomina value.
     */
    private javax.swing.JComboBox<String> combo_tipoNomina;
    private javax.swing.JComboBox<String> combo_tipoRegimen;
    private JXDatePicker date_emisionFinal;
    private JXDatePicker date_emisionInicial;
    private JXDatePicker date_pagoFinal;
    private JXDatePicker date_pagoInicial;
    private javax.swing.JScrollPane jScrollPane1;
    private JXPanel jXPanel1;
    private JXPanel jXPanel13;
    private JXPanel jXPanel14;
    private JXPanel jXPanel15;
    private JXPanel jXPanel17;
    private JXPanel jXPanel2;
    private JXPanel jXPanel3;
    private JXPanel jXPanel4;
    private JXPanel jXPanel5;
    private JXPanel jXPanel6;
    private JXPanel jXPanel7;
    private JXLabel label_fechaEmisionFinal;
    private JXLabel label_fechaEmisionInicial;
    private JXLabel label_fechaPagoFinal;
    private JXLabel label_fechaPagoInicial;
    private JXLabel label_folioFinal;
    private JXLabel label_folioInicial;
    private JXLabel label_serie;
    private JXTextField text_folioFinal;
    private JXTextField text_folioInicial;
    // End of variables declaration//GEN-END:variables

}
