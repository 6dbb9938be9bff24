/*
 * Collects the inputs for a pre-payroll calculation in a Swing dialog, hands them to
 * CalculosPreNomina on a worker thread and opens TablaPreNomina with the payrolls it returns. Item
 * and property listeners link the fields. Choosing a payroll type, periodicity or pay type calls
 * calculoPeriodo, which proposes the period after the latest stored payroll and lists earlier
 * incomplete ones. Choosing another period shifts the dates, and typing a start date derives the
 * end date. The listeners share the flags ordinaria, cambioPeriodicidad and libre and the number
 * anterior, which decide which of them act.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.bd.catalogo.c_TipoNomina;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.PeriodoNomina;

import java.awt.event.ItemEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Item listeners fire while the constructor fills the combo boxes, because clearing a box and
 * adding the first item to an empty one both change its selection. Every field a listener reads
 * must therefore already hold its intended value before any box is filled.
 */
public final class DatosPreNomina extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(DatosPreNomina.class);
    /**
     * True only when the selected payroll type text is exactly "Nómina ordinaria". It is set by
     * tipoNominaItemStateChanged and read by the periodicity, pay type and start date listeners
     * and by the load button's period check. It starts false, so those listeners skip their
     * ordinary-payroll work until a type is selected.
     */
    boolean ordinaria;
    /**
     * Held true only while periodicidadItemStateChanged runs calculoPeriodo, so the period
     * selections made during that rebuild do not make periodoItemStateChanged move the dates it
     * has just set.
     */
    boolean cambioPeriodicidad = false;
    /**
     * Progress dialog shown while CalculosPreNomina runs; a new one is made on each click and
     * disposed before the result is shown.
     */
    CalculandoDialog cd;
    /**
     * Set once in the constructor when NominaCsd.ce.getRfc() matches one of three fixed strings.
     * In that mode the end date is editable, the period list holds 1 to 53, and calculoPeriodo,
     * cargarPeriodosAnteriores and the type, period, pay type and start date listeners return
     * without doing anything.
     */
    private boolean libre = false;

    /**
     * Period number that was selected before the current change. Stays 0 until a period has been
     * deselected, and is set back to 0 when calculoPeriodo rebuilds the period list.
     */
    int anterior;
    /**
     * Builds the components, decides libre before any list is filled, then loads the payroll types
     * and the periodicities returned for NominaCsd.cs.getId_Sucursal(). Because the item listeners
     * fire during filling, libre must be set first so that their early returns already apply.
     */
    public DatosPreNomina(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Any of the three matches turns on libre mode and makes the end date editable; otherwise
        // it stays read-only as initComponents left it.
        if (NominaCsd.ce.getRfc().equals("AAA010101AA1")||NominaCsd.ce.getRfc().equals("BBB020202BB2")|| NominaCsd.ce.getRfc().equals("CCCC030303CC3")) {
            this.libre = true;
            fechaFinal.setEditable(true);
        }
        try {
            tipoNomina.removeAllItems();
            // Catalog entries come back untyped and are cast to c_TipoNomina, and only their
            // descriptions are shown. The load button later turns the chosen description back into
            // a catalog entry through BDCat.getTipoNomina. This box is filled before periodicidad,
            // so its listener can run while periodicidad still holds the placeholder items from
            // initComponents.
            BDCat.getInstance().getCatalogo("c_TipoNomina").stream().map((ct) -> (c_TipoNomina) ct).forEach((ct) -> {
                tipoNomina.addItem(ct.getDescripcion());
            });
        } catch (Exception ex) {
            logger.error("Error al cargar tipos de nómina.", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar tipos de nómina: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        try {
            periodicidad.removeAllItems();
            // Each periodicity key is turned into its catalog description for display. A failed
            // lookup is reported for that one key and the remaining keys still load, while a
            // failed query stops the whole list.
            BDN.getInstance().getPeriodicidadesEmpleados(NominaCsd.cs.getId_Sucursal()).stream().forEach((String pe) -> {
                try {
                    periodicidad.addItem(BDCat.getInstance().getPeriodoPagoDescripcion(pe));
                } catch (Exception ex) {
                    logger.error("Error al cargar catálogo de periodicidad.", ex);
                    JOptionPane.showMessageDialog(this, "Error al cargar catálogo de periodicidad: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
        } catch (SQLException ex) {
            logger.error("Error al cargar catálogo de periodicidad.", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar catálogo de periodicidad: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Proposes the next period for the chosen periodicity and pay type from the most recent stored
     * payroll, then fills the period list and sets the dates. With no earlier payroll the user
     * types the start date and fechaInicialPropertyChange derives the rest. Across a year change
     * the period restarts at 1 and is locked. Otherwise the next period is selectable together
     * with earlier periods that are still incomplete.
     */
    private void calculoPeriodo() {
            if (libre) {
                return;
            }
            try {
                periodo.removeAllItems();
                // Clearing the list stores the old period in anterior; the rebuilt list starts with
                // no earlier selection, so the dates set below are not moved again.
                anterior = 0;
                String clavePer = null;
                // A null periodicity selection leaves clavePer null, so no stored payroll is
                // looked up and the dates are cleared as for a first payroll.
                if (periodicidad.getSelectedItem() != null) {
                    clavePer = BDCat.getInstance().getPeriodoPagoClave(periodicidad.getSelectedItem().toString());
                }
                String tipoPago = tipo_de_pago.getSelectedItem().toString();
                Nomina12Dato lastNomina = null;
                if (clavePer!=null) {
                    lastNomina = BDN.getInstance().getNominaPeriodoTop(clavePer, tipoPago);
                }
                // The end date is left read-only here because typing a start date fills it in for
                // every periodicity that has an end-date rule.
                if (lastNomina == null) {
                    periodo.setEnabled(false);
                    fechaInicial.setDate(null);
                    fechaInicial.setEditable(true);
                    fechaFinal.setDate(null);
                    fechaFinal.setEditable(false);
                    fechaPago.setDate(null);
                    fechaPago.setEditable(true);
                } else {
                    // The last payroll is copied into a PeriodoNomina so that
                    // CalculosN.calcularSiguientePeriodo can step from its period number and
                    // dates.
                    PeriodoNomina pn = new PeriodoNomina();
                    pn.setPeriodo(lastNomina.getPeriodo());
                    pn.setPeriodicidad(clavePer);
                    pn.setFechaInicial(lastNomina.getFechaInicial());
                    pn.setFechaFinal(lastNomina.getFechaFinal());
                    pn.setFechaPago(lastNomina.getFechaPago());
                    PeriodoNomina nextPeriodo = CalculosN.calcularSiguientePeriodo(pn);
                    int year = lastNomina.getFechaFinal().get(Calendar.YEAR);
                    int newYear = nextPeriodo.getFechaFinal().get(Calendar.YEAR);
                    // Years are compared on the end dates. If the next period ends in a different
                    // year from the last payroll, the list holds only 1 and no earlier periods of
                    // the old year are offered.
                    if (year != newYear){
                        periodo.setEnabled(false);
                        periodo.addItem(1);
                        fechaInicial.setEditable(false);
                        fechaInicial.setDate(nextPeriodo.getFechaInicial().getTime());
                        fechaFinal.setEditable(false);
                        fechaFinal.setDate(nextPeriodo.getFechaFinal().getTime());
                        fechaPago.setEditable(true);
                    }else{
                        periodo.setEnabled(true);
                        fechaInicial.setEditable(false);
                        fechaInicial.setDate(nextPeriodo.getFechaInicial().getTime());
                        fechaFinal.setEditable(false);
                        fechaFinal.setDate(nextPeriodo.getFechaFinal().getTime());
                        fechaPago.setEditable(true);
                        // The next period is added first, so it becomes the selection with
                        // anterior still 0 and the dates stay put. cargarPeriodosAnteriores then
                        // appends older periods after it without changing the selection.
                        periodo.addItem(nextPeriodo.getPeriodo());
                        cargarPeriodosAnteriores(nextPeriodo);
                    }
                }
            } catch (Exception e) {
                logger.error("Error al calcular períodos.", e);
                JOptionPane.showMessageDialog(this, "Error al calcular períodos en los datos: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
    }

    /**
     * Appends every period between the lowest and highest stored numbers of the year that either
     * has no payroll at all or lacks one for an employee of the chosen pay type who should have
     * been paid. Example: stored periods 1, 2 and 4 with everybody paid add 3. If period 2 also
     * misses an employee, the list gains 3 and then 2, highest first.
     */
    private void cargarPeriodosAnteriores(PeriodoNomina pn) {
        if (libre) {
            return;
        }
        try {
            List<Integer> periodos = new ArrayList<>();
            Calendar ff = Calendar.getInstance();
            ff.setTime(fechaFinal.getDate());
            
            List<Nomina12Dato> listaNominas = BDN.getInstance().getNominaPeriodoAño(pn.getPeriodicidad(), pn.getFechaFinal().get(Calendar.YEAR), false);
            List<DatosEmpleado> listaEmpleados = BDN.getInstance().getEmpleadosPeriodicidad(NominaCsd.cs.getId_Sucursal(),pn.getPeriodicidad());
            // Employees are narrowed by comparing getTipoDeSueldo with the same "Fijo" and
            // "Variable" texts the tipo_de_pago box offers. Any pay type text other than "Fijo"
            // takes the Variable branch.
            if (tipo_de_pago.getSelectedItem().toString().equals("Fijo")) {
                listaEmpleados = listaEmpleados.stream().filter(emp->emp.getTipoDeSueldo().equals("Fijo")).collect(Collectors.toList());
            }else{
                listaEmpleados = listaEmpleados.stream().filter(emp->emp.getTipoDeSueldo().equals("Variable")).collect(Collectors.toList());
            }
            // Period numbers of 367 and above are dropped and duplicates removed with
            // distinctByKey, then the rest are ordered high to low. For example, stored periods 3,
            // 1, 3, 2 give 3, 2, 1. Only the minimum and maximum are used below, so this order
            // does not affect the result.
            listaNominas.stream().filter(n-> n.getPeriodo() < 367).filter(distinctByKey(n->n.getPeriodo())).sorted(Comparator.comparing(Nomina12Dato::getPeriodo).reversed()).forEach((nomina) -> {
                periodos.add(nomina.getPeriodo());
            });
            
            List<Integer> toAdd = new ArrayList<>();
            if (!periodos.isEmpty()) {
                int max = Collections.max(periodos);
                int min = Collections.min(periodos);
                // b copies min because the lambdas need an effectively final value. min starts at
                // the lowest period and rises by one each pass, so b always equals i.
                for (int i = Collections.min(periodos); i <= max; i++) {
                    int b = min;
                    List<Integer> noms = listaNominas.stream().filter(n-> n.getPeriodo() == b).map(n->n.getId_Empleado()).collect(Collectors.toList());
                    Nomina12Dato nominaPeriodo = listaNominas.stream().filter(n-> n.getPeriodo() == b).findAny().orElse(null);
                    // A number inside the range with no stored payroll is a gap and is always
                    // offered.
                    if (nominaPeriodo == null) {
                        toAdd.add(i);
                        min++;
                    }else{
                        Calendar fechaPeriodoFinal = nominaPeriodo.getFechaFinal();
                        Calendar fechaPeriodoInicial = nominaPeriodo.getFechaInicial();
                        // The end date is cloned before a day is added, so the payroll's own
                        // Calendar is not moved. An employee is counted when their start of work
                        // is no later than the day after the period ends and
                        // CalculosN.trabajoEnPeriodo accepts the period's dates.
                        Calendar fechaPeriodoFinalPlusOne = (Calendar)fechaPeriodoFinal.clone();
                        fechaPeriodoFinalPlusOne.add(Calendar.DATE, 1);
                        List<Integer> emps = listaEmpleados.stream().filter(emp->emp.getFechaInicioLaboral().compareTo(fechaPeriodoFinalPlusOne)<=0).filter(emp-> CalculosN.trabajoEnPeriodo(emp.getID_empleado(), fechaPeriodoInicial, fechaPeriodoFinal)).map(emp->emp.getID_empleado()).collect(Collectors.toList());
                        // If any counted employee id is missing from the ids paid in that period,
                        // the period is offered again. An empty counted list never adds it.
                        if (!noms.containsAll(emps)) {
                            toAdd.add(i);
                        }
                        min++;
                    }
                }
            }
            // Periods are added highest first, after the next period that is already in the list.
            // Adding items to a non-empty box leaves the current selection unchanged.
            toAdd.stream().sorted(Collections.reverseOrder()).forEach((per) -> {
                periodo.addItem(per);
            });
        } catch (Exception e) {
            logger.error("Error al cargar períodos anteriores en los datos.", e);
            JOptionPane.showMessageDialog(this, "Error al cargar períodos anteriores en los datos: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns a stateful filter that passes only the first element seen for each key, remembering
     * keys in a HashSet owned by that one predicate. Keys are compared with equals and hashCode.
     * Each stream needs a fresh predicate, since a reused one would reject keys seen in earlier
     * runs.
     */
    public static <T> Predicate<T> distinctByKey(
            Function<? super T, ?> keyExtractor) {

        Set<Object> seen = new HashSet<>();
        return t -> seen.add(keyExtractor.apply(t));
    }

    /**
     * Creates the widgets, placeholder combo models and listener wiring, and lays them out inside
     * a scroll pane. The constructor replaces the placeholder items before the dialog is used.
     */
    private void initComponents() {

        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel2 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        jXLabel4 = new org.jdesktop.swingx.JXLabel();
        jXLabel5 = new org.jdesktop.swingx.JXLabel();
        tipoNomina = new javax.swing.JComboBox<>();
        periodicidad = new javax.swing.JComboBox<>();
        fechaInicial = new org.jdesktop.swingx.JXDatePicker();
        fechaFinal = new org.jdesktop.swingx.JXDatePicker();
        btn_cargarPrenomina = new org.jdesktop.swingx.JXButton();
        jXLabel6 = new org.jdesktop.swingx.JXLabel();
        fechaPago = new org.jdesktop.swingx.JXDatePicker();
        jXLabel7 = new org.jdesktop.swingx.JXLabel();
        tipo_de_pago = new javax.swing.JComboBox<>();
        periodo = new javax.swing.JComboBox<>();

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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cálculo de Nómina");

        jXLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel1.setText("Tipo Nomina:");

        jXLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel2.setText("Fecha Inicial:");

        jXLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel3.setText("Fecha Final:");

        jXLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel4.setText("Periodo:");

        jXLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel5.setText("Periodicidad:");

        tipoNomina.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        tipoNomina.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                tipoNominaItemStateChanged(evt);
            }
        });

        periodicidad.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        periodicidad.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                periodicidadItemStateChanged(evt);
            }
        });

        // Receives every property change of the start date picker; the handler acts only on a
        // non-null new value while a date is set.
        fechaInicial.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fechaInicialPropertyChange(evt);
            }
        });

        // The end date is read-only by default because it is usually derived from the start date.
        // Libre mode, periodicities without a rule and a typed start date with no rule make it
        // editable.
        fechaFinal.setEditable(false);

        btn_cargarPrenomina.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calculator.png"))); // NOI18N
        btn_cargarPrenomina.setText("Cargar Prenomina");
        btn_cargarPrenomina.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_cargarPrenominaActionPerformed(evt);
            }
        });

        jXLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel6.setText("Fecha Pago:");

        jXLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel7.setText("Tipo de pago:");

        // These two texts are compared literally by cargarPeriodosAnteriores and passed unchanged
        // to the payroll query and to CalculosPreNomina.
        tipo_de_pago.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Fijo", "Variable" }));
        tipo_de_pago.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                tipo_de_pagoItemStateChanged(evt);
            }
        });

        periodo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                periodoItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jXPanel2Layout = new javax.swing.GroupLayout(jXPanel2);
        jXPanel2.setLayout(jXPanel2Layout);
        jXPanel2Layout.setHorizontalGroup(
            jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jXPanel2Layout.createSequentialGroup()
                        .addComponent(jXLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(periodo, 0, -1, Short.MAX_VALUE))
                    .addGroup(jXPanel2Layout.createSequentialGroup()
                        .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jXLabel7, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                            .addComponent(jXLabel5, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tipoNomina, 0, 140, Short.MAX_VALUE)
                            .addComponent(periodicidad, 0, 140, Short.MAX_VALUE)
                            .addComponent(tipo_de_pago, 0, 140, Short.MAX_VALUE)))
                    .addGroup(jXPanel2Layout.createSequentialGroup()
                        .addComponent(jXLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fechaPago, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                    .addGroup(jXPanel2Layout.createSequentialGroup()
                        .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jXLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                            .addComponent(jXLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(fechaInicial, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                            .addComponent(fechaFinal, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel2Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btn_cargarPrenomina, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // All seven labels share one width so that the fields line up in a column.
        jXPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jXLabel1, jXLabel2, jXLabel3, jXLabel4, jXLabel5, jXLabel6, jXLabel7});

        jXPanel2Layout.setVerticalGroup(
            jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipoNomina, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipo_de_pago, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(periodicidad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(periodo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fechaInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fechaFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fechaPago, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btn_cargarPrenomina, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel2);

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
    }

    /**
     * Runs the checks and the calculation on a new thread, so the handler returns at once. The
     * button is disabled first and turned back on only when a check fails or no payroll comes
     * back. On success the dialog is disposed after the table has been shown.
     */
    private void btn_cargarPrenominaActionPerformed(java.awt.event.ActionEvent evt) {
        btn_cargarPrenomina.setEnabled(false);
        Thread t = new Thread(()-> {
        btn_cargarPrenomina.setEnabled(false);
        // Checks run in order and stop at the first missing value, giving that field the focus.
        // The period is required only for an ordinary payroll.
        if (periodicidad.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, "Periodicidad invalida");
            periodicidad.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (tipoNomina.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, "Tipo Nomina invalido");
            tipoNomina.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (tipo_de_pago.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, "Tipo De Pago invalido");
            tipo_de_pago.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (periodo.getSelectedItem() == null && ordinaria) {
            JOptionPane.showMessageDialog(this, "Periodo invalido");
            periodo.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (fechaInicial.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Fecha inicial invalida");
            fechaInicial.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (fechaFinal.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Fecha final invalida");
            fechaFinal.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        if (fechaPago.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Fecha pago invalida");
            fechaPago.requestFocus();
            btn_cargarPrenomina.setEnabled(true);
            return;
        }
        String peri = "0";
        String titulo = "";
        // Any type text other than "Nómina ordinaria" counts as extraordinary, and its period
        // stays "0". modalidad is a static field on TablaPreNomina, so the value set here is what
        // TablaPreNomina.modalidad holds from now on. For an ordinary payroll the selected period
        // is used, or "0" when none is selected.
        if (!tipoNomina.getSelectedItem().toString().equals("Nómina ordinaria")) {
            TablaPreNomina.modalidad = TablaPreNomina.EXT;
            titulo = "Prenomina Extraordinaria - Periodicidad: " + periodicidad.getSelectedItem().toString() + " - Empleados: " + tipo_de_pago.getSelectedItem().toString();
        } else {
            TablaPreNomina.modalidad = TablaPreNomina.ORD;
            if (periodo.getSelectedItem() != null) {
                peri = periodo.getSelectedItem().toString();
            } else {
                peri = "0";
            }
            titulo = "Prenomina - Periodo:" + peri + " - Periodicidad: " + periodicidad.getSelectedItem().toString() + " - Empleados: " + tipo_de_pago.getSelectedItem().toString();
        }
        cd = new CalculandoDialog(null, false);
        cd.setLocationRelativeTo(null);
        cd.setVisible(true);
        cd.setText("Realizando cálculo de nómina, espere un momento...");
        CalculosPreNomina cpn = null;
        // The dates in the widgets are copied into new Calendar objects, which is the form
        // CalculosPreNomina takes.
        Calendar fi = Calendar.getInstance();
        fi.setTime(fechaInicial.getDate());
        Calendar ff = Calendar.getInstance();
        ff.setTime(fechaFinal.getDate());
        Calendar fp = Calendar.getInstance();
        fp.setTime(fechaPago.getDate());
        try {
            // The periodicity description is turned back into its catalog key, and the type
            // description into its catalog entry. peri is either "0" or the text of an Integer
            // from the period list, so parseInt always gets digits.
            String clavePer = BDCat.getInstance().getPeriodoPagoClave(periodicidad.getSelectedItem().toString());
            cpn = new CalculosPreNomina(BDCat.getInstance().getTipoNomina(tipoNomina.getSelectedItem().toString()), clavePer, fi, ff, Integer.parseInt(peri), fp, tipo_de_pago.getSelectedItem().toString());
        } catch (Exception ex) {
            // A failure leaves cpn null, so the user sees this error and then the no-payroll
            // message below.
            JOptionPane.showMessageDialog(this, "Error en el calculo de prenomina" + ex, "Error", JOptionPane.ERROR_MESSAGE);
            logger.error("Error crear Calculos PreNomina", ex);
        }
        cd.dispose();
        // Only a non-empty list opens the table. A null or empty result re-enables the button, so
        // the user can change the inputs and try again.
        if (cpn != null && cpn.getNominas() != null && !cpn.getNominas().isEmpty()) {
            TablaPreNomina tv = new TablaPreNomina(this, true, cpn.getNominas(), TablaPreNomina.modalidad, titulo);
            tv.setLocationRelativeTo(null);
            tv.setVisible(true);
            dispose();
        } else {
            btn_cargarPrenomina.setEnabled(true);
            JOptionPane.showMessageDialog(this, "No se localizaron nóminas por timbrar.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

        );
            // The thread starts only here, after its whole body is defined, and nothing waits for
            // it to finish.
            t.start();}
    /**
     * In libre mode any event, selection or deselection, refills the period list with 1 to 53.
     * Otherwise only a selection made while an ordinary payroll is chosen acts. Periodicities 07,
     * 08, 09 and 99 get a fixed period 0 with hand-entered dates, and all others rebuild the
     * periods through calculoPeriodo.
     */
    private void periodicidadItemStateChanged(java.awt.event.ItemEvent evt) {
        if (libre) {
            periodo.removeAllItems();
            for (int i = 1; i < 54; i++) {
                periodo.addItem(i);
            }
            return;
        }
        if (ordinaria && evt.getItem() != null) {
            if (evt != null) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    String clavePer = null;
                    try {
                        clavePer = BDCat.getInstance().getPeriodoPagoClave(periodicidad.getSelectedItem().toString());
                    } catch (Exception ex) {
                        logger.error("error al traer catalogo de periodicidad de la base de datos", ex);
                        JOptionPane.showMessageDialog(this, "Error al cargar catálogo de periodicidad: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // For these keys fechaInicialPropertyChange has no end-date rule either, so
                    // both dates stay hand-entered.
                    if (clavePer.equals("07") || clavePer.equals("08") || clavePer.equals("09") || clavePer.equals("99")) {
                        periodo.removeAllItems();
                        periodo.addItem(0);
                        periodo.setEnabled(false);
                        fechaInicial.setEnabled(true);
                        fechaInicial.setEditable(true);
                        fechaFinal.setEditable(true);
                        fechaInicial.setDate(null);
                        fechaFinal.setDate(null);
                        fechaPago.setDate(null);
                    } else {
                        //calculo de prenomina normal
                        cambioPeriodicidad = true;
                        // calculoPeriodo catches its own exceptions, so the flag is lowered on the
                        // next line even when the period calculation fails.
                        calculoPeriodo();
                        cambioPeriodicidad = false;
                    }

                }
            }
        }      
    }

    /**
     * Sets ordinaria from each selected type. For an ordinary payroll, an empty periodicity list
     * shows an error and disposes the dialog, and then the periods are recomputed. Other types
     * clear the dates, disable the period and leave only the start date editable, because
     * fechaInicialPropertyChange copies it to the end and pay dates.
     */
    private void tipoNominaItemStateChanged(java.awt.event.ItemEvent evt) {
        if (libre) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            ordinaria = evt.getItem().toString().equals("Nómina ordinaria");
            if (ordinaria) {
                if (periodicidad.getItemCount() == 0) {
                    JOptionPane.showMessageDialog(this, "No cuenta con empleados", "Error", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }
                calculoPeriodo();
            } else {
                fechaInicial.setDate(null);
                fechaInicial.setEditable(true);
                fechaFinal.setDate(null);
                fechaFinal.setEditable(false);
                fechaPago.setDate(null);
                fechaPago.setEditable(false);
                periodo.setSelectedItem(null);
                periodo.setEnabled(false);
            }
        }
    }

    /**
     * Moves the start and end dates when the user picks another period. A deselection stores the
     * old number in anterior. The next selection acts only if anterior is positive, no periodicity
     * change is under way and the start date is read-only. It then steps a PeriodoNomina built
     * from the shown dates once for each period of difference; going from period 5 to 3, for
     * example, calls calcularPeriodoAnterior twice.
     */
    private void periodoItemStateChanged(java.awt.event.ItemEvent evt) {
        if (libre) {
            return;
        }
        if (evt != null && evt.getItem() != null) {
            if (evt.getStateChange() == ItemEvent.DESELECTED) {
                anterior = Integer.parseInt(evt.getItem().toString());
            } else if (evt.getStateChange() == ItemEvent.SELECTED) {
                if (anterior > 0) {
                    if (!cambioPeriodicidad) {
                        try {
                            // A read-only start date means the dates came from calculoPeriodo;
                            // dates the user typed by hand are left alone.
                            if (!fechaInicial.isEditable()) {
                                String clavePer = BDCat.getInstance().getPeriodoPagoClave(periodicidad.getSelectedItem().toString());
                                PeriodoNomina pn = new PeriodoNomina();
                                // The shown dates belong to the old period, so stepping starts
                                // from anterior. No pay date is set, since only the two range
                                // dates are moved.
                                pn.setPeriodo(anterior);
                                pn.setPeriodicidad(clavePer);
                                Calendar fi = Calendar.getInstance();
                                fi.setTime(fechaInicial.getDate());
                                pn.setFechaInicial(fi);
                                Calendar ff = Calendar.getInstance();
                                ff.setTime(fechaFinal.getDate());
                                pn.setFechaFinal(ff);
                                int nuevo = Integer.parseInt(evt.getItem().toString());
                                if (anterior < nuevo) {
                                    for (int i = anterior; i < nuevo; i++) {
                                        pn = CalculosN.calcularSiguientePeriodo(pn);
                                    }
                                } else {
                                    for (int i = nuevo; i < anterior; i++) {
                                        pn = CalculosN.calcularPeriodoAnterior(pn);
                                    }
                                }
                                fechaInicial.setDate(pn.getFechaInicial().getTime());
                                fechaFinal.setDate(pn.getFechaFinal().getTime());
                            }
                        } catch (Exception e) {
                            logger.error("Error al calcular las fechas según el período.", e);
                            JOptionPane.showMessageDialog(this, "Error al calcular las fechas según el período: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Derives the end date from a new start date. For an ordinary payroll the rule depends on the
     * periodicity key, and when the period list is off the period number is computed as well. For
     * other payroll types the end and pay dates copy the start date and the period selection is
     * cleared.
     */
    private void fechaInicialPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (libre) {
            return;
        }
        if (evt != null && evt.getNewValue() != null && fechaInicial.getDate() != null) {
            if (ordinaria) {
                try {
                    String clavePer = BDCat.getInstance().getPeriodoPagoClave(periodicidad.getSelectedItem().toString());
                    Calendar fi = Calendar.getInstance();
                    fi.setTime(fechaInicial.getDate());
                    int day = fi.get(Calendar.DAY_OF_MONTH);
                    // Key 04 refuses start days 14, 15 and 29 to 31 and leaves the end date
                    // unchanged. The days it accepts are 1 to 13, 16 and 17 to 28.
                    if (clavePer.equals("04") && ((day == 14 || day == 15) || day > 28)) {
                        JOptionPane.showMessageDialog(this, "No es posible colocar estos días en la fecha inicial con la periodcidad 04.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    Calendar ff = Calendar.getInstance();
                    ff.setTime(fi.getTime());
                    switch (clavePer) {
                        case "01":
                        case "02":
                        case "03":
                        case "10":
                            // Fixed-length periods end their length minus one day after the start,
                            // because the start day counts. For example, a length of 7 starting on
                            // the 3rd ends on the 9th.
                            int diasPeriodicidad = CalculosN.periodicidadN(clavePer).intValue();
                            ff.add(Calendar.DATE, diasPeriodicidad - 1);
                            break;
                        case "04":
                            // Days 1 to 13 end 14 days later; for example, the 1st ends on the
                            // 15th.
                            if (day >= 1 && day <= 13) {
                                ff.add(Calendar.DATE, 14);
                            } else if (day >= 17 && day <= 28) {
                                ff.add(Calendar.DATE, -16);
                                ff.add(Calendar.MONTH, 1);
                            } else if (day == 16) {
                                ff.set(Calendar.DAY_OF_MONTH, 1);
                                ff.add(Calendar.MONTH, 1);
                                ff.add(Calendar.DATE, -1);
                            }
                            break;
                        case "05":
                            // The period ends one month on, less a day; for example, 10 January
                            // ends on 9 February. Calendar clamps 31 January to the end of
                            // February before the day is taken off.
                            ff.add(Calendar.MONTH, 1);
                            ff.add(Calendar.DATE, -1);
                            break;
                        case "06":
                            // The period ends two months on, less a day; for example, 1 March ends
                            // on 30 April.
                            ff.add(Calendar.MONTH, 2);
                            ff.add(Calendar.DATE, -1);
                            break;
                        case "07":
                        case "08":
                        case "09":
                        case "99":
                        // Any key without a rule, listed here or not, gets no end date, and the
                        // end date becomes editable so the user can type it.
                        default:
                            ff = null;
                            fechaFinal.setEditable(true);
                            break;
                    }
                    if (ff != null) {
                        fechaFinal.setDate(ff.getTime());
                    }
                    // When the start date is typed by hand and the period list is off, the period
                    // number is worked out from the new end date. This is the case with no earlier
                    // payroll. Periodicities with no end-date rule keep their period 0.
                    if (ff != null && fechaInicial.isEditable() && !periodo.isEnabled()) {
                        periodo.removeAllItems();
                        PeriodoNomina periodoNom = new PeriodoNomina();
                        periodoNom.setFechaFinal(ff);
                        periodoNom.setPeriodicidad(clavePer);
                        CalculosN.calculaPeriodo(periodoNom);
                        periodo.addItem(periodoNom.getPeriodo());
                    }
                } catch (Exception e) {
                    logger.error("Error al calcular las fechas según el período.", e);
                    JOptionPane.showMessageDialog(this, "Error al calcular las fechas según el período: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }

            } else {
                // For a non-ordinary payroll the end and pay dates simply take the start date.
                fechaFinal.setDate(fechaInicial.getDate());
                fechaPago.setDate(fechaInicial.getDate());
                periodo.setSelectedItem(null);
            }
        }
    }

    /**
     * Recomputes the periods when the pay type changes for an ordinary payroll, because both the
     * latest stored payroll and the employees checked for missing payrolls depend on the pay type.
     */
    private void tipo_de_pagoItemStateChanged(java.awt.event.ItemEvent evt) {
        if (libre) {
            return;
        }
        if (ordinaria && evt.getItem() != null) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                calculoPeriodo();
            }
        }
    }


    private org.jdesktop.swingx.JXButton btn_cargarPrenomina;
    private org.jdesktop.swingx.JXDatePicker fechaFinal;
    private org.jdesktop.swingx.JXDatePicker fechaInicial;
    private org.jdesktop.swingx.JXDatePicker fechaPago;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXLabel jXLabel4;
    private org.jdesktop.swingx.JXLabel jXLabel5;
    private org.jdesktop.swingx.JXLabel jXLabel6;
    private org.jdesktop.swingx.JXLabel jXLabel7;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXPanel jXPanel2;
    /**
     * Holds periodicity descriptions. Each date and period calculation turns the selection back
     * into its catalog key through BDCat.getPeriodoPagoClave.
     */
    private javax.swing.JComboBox<String> periodicidad;
    /**
     * Holds period numbers as Integers. Its item events drive periodoItemStateChanged, and the
     * load button reads the selection as text.
     */
    private javax.swing.JComboBox<Integer> periodo;
    private javax.swing.JComboBox<String> tipoNomina;
    private javax.swing.JComboBox<String> tipo_de_pago;

}
