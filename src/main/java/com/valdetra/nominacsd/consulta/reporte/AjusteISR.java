/*
 * Estimates each employee's yearly ISR adjustment and shows it in a Swing dialog that can export
 * to .xls. At construction it loads the employees the database returns for the current year and
 * keeps those whose tipo de sueldo is "Fijo". For each one, llenarTabla combines the stored
 * withheld ISR and stored taxable income with a projection of the payroll periods left in the
 * year, then compares that withholding with the annual ISR due on the total. The projection in
 * calcularEstimados walks period by period and builds a simulated payroll in calcularNomina, whose
 * helpers append movements to the employee object's own lists, so those lists are cleared before
 * each period. The export button writes whatever the table holds into a one-sheet workbook and
 * opens it.
 */
package com.valdetra.nominacsd.consulta.reporte;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDetallesDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosD;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.CalculosO;
import com.valdetra.nominacsd.calculo.CalculosP;
import com.valdetra.nominacsd.calculo.PeriodoNomina;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class AjusteISR extends javax.swing.JDialog {

    private final static Logger logger = Logger.getLogger(AjusteISR.class);

    /**
     * Employees shown in the table, in the order the query returned them after filtering.
     * llenarTabla iterates it once, and calcularEstimados overwrites each employee's movement
     * lists while projecting.
     */
    private List<DatosEmpleado> emps;
    /**
     * Static, so initComponents reassigns it for every new dialog. generarReporteAjusteISR reads
     * rows straight from it, including any edits made in the table.
     */
    public static JXTable tabla;
    private JButton jButton1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JToggleButton jToggleButton1;
    private JXPanel jXPanel1;
    /**
     * Creates new form AjusteISR
     */
    public AjusteISR(java.awt.Dialog parent, boolean modal) {
        // initComponents must run first because it creates tabla, which the next line and
        // llenarTabla use.
        super(parent, modal);
        initComponents();
        
        // Registered before llenarTabla so each addRow fires a model event and the columns are
        // resized as rows arrive.
        tabla.getModel().addTableModelListener(e -> AutoSizeTable.autoResizeColumns(tabla, jScrollPane2));
        
        // The current calendar year, as text, selects which employees the query returns.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        try {
            // Keeps only employees whose tipo de sueldo is exactly "Fijo"; the comparison is case
            // sensitive.
            emps = BDN.getInstance().getEmpleadosLaboradoEnAnio(year, true).stream()
                    .filter(emp -> !tienePeriodosFaltantes(emp))
                    .filter(emp -> emp.getTipoDeSueldo().equals("Fijo"))
                    .collect(Collectors.toList());
            // Runs only when the query and filters succeed. A failure in either skips filling, and
            // the table stays empty after the error dialog.
            llenarTabla();
        } catch (Exception ex) {
            logger.error("Error al obtener empleados de la base de datos", ex);
            JOptionPane.showMessageDialog(this, "Error al obtener empleados de la base de datos: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
        
        
    }
    
    private boolean tienePeriodosFaltantes(DatosEmpleado emp) {
        
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jToggleButton1 = new JToggleButton();
        jScrollPane1 = new JScrollPane();
        jXPanel1 = new JXPanel();
        jScrollPane2 = new JScrollPane();
        tabla = new JXTable();
        jButton1 = new JButton();

        jToggleButton1.setText("jToggleButton1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Column order here is the index order that llenarTabla writes and generarReporteAjusteISR
        // reads: 0 número, 1 nombre, 2 retenido, 3 debió retener, 4 diferencia.
        tabla.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    "Número Empleado", "Nombre", "Total Retenido", "Debio Retener", "Diferencia"
                }
        ) {
            // Double column classes make JXTable render and edit the three amount columns as
            // numbers. Edited cells therefore stay Number instances, which the cast in
            // generarReporteAjusteISR relies on.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class
            };
            // Total Retenido is the only editable column. Diferencia keeps the value computed when
            // its row was added.
            boolean[] canEdit = new boolean [] {
                false, false, true, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tabla.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tablaMouseClicked(evt);
            }
        });
        tabla.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tablaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabla);

        jButton1.setText("Generar hoja de calculo");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton1)))
                .addGap(17, 17, 17))
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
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
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tablaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tablaKeyPressed
    }//GEN-LAST:event_tablaKeyPressed

    private void tablaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tablaMouseClicked
    }//GEN-LAST:event_tablaMouseClicked

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Util.createFile picks the destination; when it returns null nothing is generated.
        File file = Util.createFile("xls");
        if (file != null) {
            try {
                // A null return means writing failed and the error was already shown, so only a
                // file that was written gets opened.
                File archivo = generarReporteAjusteISR(file);
                if (archivo != null) {
                    Desktop.getDesktop().open(archivo);
                }
            } catch (IOException ex) {
                // Only a failure to open the file reaches this handler, because
                // generarReporteAjusteISR catches its own write errors.
                logger.error("Error al abrir el archivo de reporte", ex);
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private File generarReporteAjusteISR(File file) {
        // HSSFWorkbook produces the binary .xls format, matching the extension passed to
        // Util.createFile.
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("AjusteISR");

        Row row = sheet.createRow(0);

        int i = 0;
        row.createCell(i++).setCellValue("No. Empleado");
        row.createCell(i++).setCellValue("Nombre");
        row.createCell(i++).setCellValue("Total retenido");
        row.createCell(i++).setCellValue("Debio retener");
        row.createCell(i++).setCellValue("Diferencia");

        // This is the view's row count, and getValueAt below takes view indices, so a sorted table
        // is exported in its on-screen order.
        int rows = tabla.getRowCount();

        int r = 1;

        for (int a = 0; a < rows; a++) {
            int c = 0;
            // Data rows start at index 1 because row 0 holds the headers.
            row = sheet.createRow(r++);

            // Each column is auto-sized just before its cell in this row is written, so the width
            // reflects the cells present at that moment.
            sheet.autoSizeColumn(c);
            row.createCell(c++).setCellValue(tabla.getValueAt(a, 0).toString());
            sheet.autoSizeColumn(c);
            row.createCell(c++).setCellValue(tabla.getValueAt(a, 1).toString());
            sheet.autoSizeColumn(c);
            // Columns 2 to 4 hold Double values from llenarTabla or the numeric editor, so the
            // Number cast writes the amounts as numeric cells rather than text.
            row.createCell(c++, CellType.NUMERIC).setCellValue(((Number) tabla.getValueAt(a, 2)).doubleValue());
            sheet.autoSizeColumn(c);
            row.createCell(c++, CellType.NUMERIC).setCellValue(((Number) tabla.getValueAt(a, 3)).doubleValue());
            sheet.autoSizeColumn(c);
            row.createCell(c++, CellType.NUMERIC).setCellValue(((Number) tabla.getValueAt(a, 4)).doubleValue());
        }

        // Try-with-resources closes the stream even when the write fails. Any exception shows a
        // dialog, is logged, and makes the method return null.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            workbook.write(out);
            out.close();
            return file;

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    "Ocurrio un error al generar el archivo xls: " + ex.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            logger.error("Error al generar archivo xls", ex);
        }
        return null;
    }

    private void llenarTabla() {
        // The cast holds because initComponents installs a DefaultTableModel subclass.
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        emps.forEach(emp -> {
            try {
                // The projection runs first because it clears and refills the employee's movement
                // lists; the stored totals below come from separate queries.
                Map<String, BigDecimal> estimados = calcularEstimados(emp);

                // ISR withheld for the year is the stored amount plus the projected ISR for the
                // remaining periods.
                BigDecimal retenido = BDN.getInstance().getImpuestoRetenido(emp).add(estimados.get("ISR"));
                // Taxable income for the year likewise combines the stored total with the
                // projected gravado.
                BigDecimal totalGravadoAnual = BDN.getInstance().getTotalGravados(emp).add(estimados.get("Gravado"));
                // Annual ISR due on the whole-year taxable income, with the current date passed
                // along.
                BigDecimal debioRetener = CalculosD.calculoISRAnual(totalGravadoAnual, Calendar.getInstance());
                // Positive means more was withheld than is due; negative means a shortfall. For
                // example, 12,000.00 withheld against 10,500.00 due gives 1,500.00.
                BigDecimal diferencia = retenido.subtract(debioRetener);

                // BigDecimal results are stored as doubles to match the Double column classes.
                dtm.addRow(new Object[]{emp.getNumeroDeEmpleado(), emp.getNombre(),
                    retenido.doubleValue(), debioRetener.doubleValue(), diferencia.doubleValue()});
            } catch (Exception ex) {
                // A failure for one employee shows a dialog and skips only that row. The forEach
                // then continues with the next employee, so several failures produce several
                // dialogs.
                JOptionPane.showMessageDialog(this, "Error al calcular impuestos: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
                logger.error("Error al calcular impuestos: ", ex);
            }
        });
    }

    private Map<String, BigDecimal> calcularEstimados(DatosEmpleado emp) throws Exception{
        // Both keys start at zero so the loop can add to them, and the map is valid even when no
        // period is projected.
        Map<String, BigDecimal> estimados = new HashMap<>();
        estimados.put("Gravado", BigDecimal.ZERO);
        estimados.put("ISR", BigDecimal.ZERO);
        
        // The latest stored payroll anchors the projection. If this yields null, the next line
        // throws and llenarTabla reports the error for this employee.
        Nomina12Dato lastNomina = BDN.getInstance().getUltimaNomina(emp);
        
        // Copies the dates, periodicity and period number from the stored payroll into the
        // PeriodoNomina given to calcularSiguientePeriodo.
        PeriodoNomina pn = new PeriodoNomina();
        pn.setFechaInicial(lastNomina.getFechaInicial());
        pn.setFechaFinal(lastNomina.getFechaFinal());
        pn.setPeriodicidad(lastNomina.getPeriodicidad());
        pn.setPeriodo(lastNomina.getPeriodo());
        
        // Starts with the period after the last stored payroll, so no stored period is counted
        // again on top of the stored totals.
        PeriodoNomina next = CalculosN.calcularSiguientePeriodo(pn);
        
        // Continues while the projected period ends in the current year or earlier. For example,
        // if the last stored period ends 15 June and each next period is half a month, the loop
        // covers 30 June through 31 December and stops at the first period ending next year.
        while(next.getFechaFinal().get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR) + 1) {
            
            // calcularNomina appends to these lists, so they are reset before each period;
            // otherwise each sum would include earlier periods' movements again.
            emp.setPercepcion(new ArrayList<>());
            emp.setDeduccion(new ArrayList<>());
            emp.setOtrosPagos(new ArrayList<>());
            
            // Each projected payroll reuses the type and periodicity of the last stored one, with
            // the dates, number and payment date of the projected period.
            Nomina12Dato proxNomina = calcularNomina(emp, lastNomina.getTipoNomina(), lastNomina.getPeriodicidad(),
                 next.getFechaInicial(), next.getFechaFinal(), next.getPeriodo(), next.getFechaPago());
            
            BigDecimal actual = estimados.get("Gravado");
            // Taxable income is the sum of the gravado amounts of all perceptions. Other payments,
            // such as the subsidy, are not counted.
            BigDecimal nuevo = proxNomina.getEmpleado().getPercepcion().stream()
                    .map(per -> per.getImporteGravado()).reduce(BigDecimal.ZERO, BigDecimal::add);
            estimados.put("Gravado", actual.add(nuevo));
            
            actual = estimados.get("ISR");
            // Only deductions with SAT key 002 count as ISR. The amount is read from ImporteExento
            // because the ISR deductions built in this class store their amount there and leave
            // gravado at zero.
            nuevo = proxNomina.getEmpleado().getDeduccion().stream().filter(ded -> ded.getClaveSat().equals("002"))
                    .map(ded -> ded.getImporteExento()).reduce(BigDecimal.ZERO, BigDecimal::add);
            estimados.put("ISR", actual.add(nuevo));
            
            // Advancing from the period just projected, not from the anchor, moves the loop
            // forward so it can end.
            next = CalculosN.calcularSiguientePeriodo(next);
        }
        
        return estimados;
    }
    
    private Nomina12Dato calcularNomina(DatosEmpleado e, String tipoNomina, String periodicidad,
                Calendar fechaInicial, Calendar fechaFinal, int periodo, Calendar fechaPago) throws Exception {

        // Builds an in-memory payroll record for one period with estado PE, then fills the
        // employee's movement lists through the add calls below.
        Nomina12Dato n = new Nomina12Dato();
        n.setTipoNomina(tipoNomina);
        n.setPeriodicidad(periodicidad);
        // Clones keep the record from sharing Calendar objects with the projected period that the
        // loop keeps advancing.
        n.setFechaInicial((Calendar) fechaInicial.clone());
        n.setFechaFinal((Calendar) fechaFinal.clone());
        n.setFechaEmisión(Calendar.getInstance());
        n.setPeriodo(periodo);
        n.setEmpleado(e);
        n.setId_Sucursal(NominaCsd.cs.getId_Sucursal());
        n.setId_Empresa(NominaCsd.cs.getId_Empresa());
        n.setSalarioBase(e.getSalarioDiario());
        n.setSalarioDiario(e.getSueldoIntegrado());
        n.setPAC(NominaCsd.cs.getPAC());
        n.setEstado("PE");
        n.setObservacion("");
        n.setSerie(NominaCsd.cs.getSerieNomActiva());
        n.setTipoNomina(tipoNomina);
        n.setDatosXML(null);
        n.setFechaTimbrado(null);
        n.setUUID(null);
        
        // The +1 counts both the first and the last date. With a difference of 14 days the period
        // has 15, and two absences leave 13 paid days.
        long days = Util.difDatesDays(fechaInicial.getTime(), fechaFinal.getTime()) + 1;
        // Clones are passed so that any change getFaltasPeriodo makes to its calendars does not
        // reach fechaInicial and fechaFinal, which are used again below.
        long faltas = CalculosN.getFaltasPeriodo(e, (Calendar) fechaInicial.clone(), (Calendar) fechaFinal.clone());
        n.setDiasPagados(new BigDecimal(days - faltas));
        
        // The comparison is lowercased, so any capitalization of "fijo" takes this branch.
        if (e.getTipoDeSueldo().toLowerCase().equals("fijo")) {
            // A regime whose catalog description contains "asimilado" takes the else branch, which
            // adds only a 046 perception and an ISR deduction.
            if (!BDCat.getInstance().getTipoRegimenDescripcion(e.getTipoDeRegimen()).toLowerCase().contains("asimilado")) {
                
                // Stored perceptions are added before the fixed ones, so agregarDeduccionesFijas
                // counts them in its single-perception check and in the ISR base.
                BDN.getInstance().buscarTipoMovimientoYEmpleado("P", e.getID_empleado(), NominaCsd.ce.getId_Empresa())
                        .stream().map(m -> (PercepcionDatos) m).forEach((PercepcionDatos p1) -> {
                    e.addPercepcion(p1);
                });

                // Must run before agregarDeduccionesFijas, which computes ISR, savings and union
                // dues from the perception list filled here.
                agregarPercepcionesFijas(n);
                
                BDN.getInstance().buscarTipoMovimientoYEmpleado("D", e.getID_empleado(), NominaCsd.ce.getId_Empresa())
                        .stream().map(m -> (DeduccionDatos) m).forEach((DeduccionDatos d1) -> {
                            // Keys 010 and 011 depend on optional end dates held as text in getInf
                            // and getFon. Such a deduction is included only while the projected
                            // period ends before that date, or whenever no date is set. Every
                            // other key is always included.
                            switch (d1.getClaveSat()) {
                                case "010":
                                    if (e.getInf() != null && !e.getInf().equals("")) {
                                        Calendar fechaFinalInf = Util.getCalendar(e.getInf());
                                        if (fechaFinal.before(fechaFinalInf)) {
                                            e.addDeduccion(d1);
                                        }
                                    } else {
                                        e.addDeduccion(d1);
                                    }   break;
                                case "011":
                                    if (e.getFon() != null && !e.getFon().equals("")) {
                                        Calendar fechaFinalFon = Util.getCalendar(e.getFon());
                                        if (fechaFinal.before(fechaFinalFon)) {
                                            e.addDeduccion(d1);
                                        }
                                    } else {
                                        e.addDeduccion(d1);
                                    }   break;
                                default:
                                    e.addDeduccion(d1);
                            }
                        });
                
                // fechaFinal here is the caller's calendar rather than the record's clone; it is
                // the date handed to the ISR and IMSS calculations.
                agregarDeduccionesFijas(n, fechaFinal);
                
                // Stored other payments join the list before the subsidy entry is added.
                BDN.getInstance().buscarTipoMovimientoYEmpleado("O", e.getID_empleado(), NominaCsd.ce.getId_Empresa())
                        .stream().map(m -> (OtrosPagosDatos) m).forEach((OtrosPagosDatos o) -> {
                    e.addOtroPago(o);
                });
                
                // Adds the subsidy other payment computed for this record and its periodicity.
                agregarOtrosPagosFijos(n, fechaFinal, periodicidad);

                // These two calls run after every movement has been attached to the employee and
                // the record.
                CalculosP.cuotasPagadasPorPatron(e);
                CalculosN.recalcularSubsidioISR(n);
                
            } else {
                // Counts the calendar days of the record's period rather than paid days, so
                // absences do not change the day count passed to the ISR calculation.
                BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
                // Crear registro de asimilado a salario
                MovimientosDatos cp = BDN.getInstance()
                        .buscarTipoMovimientoYEmpleado("P", e.getID_empleado(), NominaCsd.ce.getId_Empresa())
                        .stream().filter(cat -> cat.getClaveSat().equals("046"))
                        .findFirst().orElse(null);
                
                // Without a stored 046 movement no perception is added, and the ISR below is
                // computed on the perception list that calcularEstimados has just emptied.
                if (cp != null) {
                    PercepcionDatos p = new PercepcionDatos();

                    p.setId_catalogo(cp.getId_catalogo());
                    p.setClaveLocal(cp.getClaveLocal());
                    p.setClaveSat(cp.getClaveSat());
                    p.setIdEmpresa(cp.getIdEmpresa());
                    p.setConcepto(cp.getConcepto());

                    p.setImporteExento(BigDecimal.ZERO);
                    // The stored movement's gravado amount becomes the whole perception, with
                    // nothing exempt.
                    p.setImporteGravado(cp.getImporteGravado());

                    n.getEmpleado().addPercepcion(p);
                }
                
                CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
                DeduccionDatos d = new DeduccionDatos();

                d.setId_catalogo(s.getIdMovimiento());
                d.setClaveLocal(s.getClaveLocal());
                d.setClaveSat(s.getClaveSat());
                d.setIdEmpresa(s.getIdEmpresa());
                d.setConcepto(s.getConcepto());
                // ISR comes from the perceptions just added, the employee's pay period, the end
                // date, the calendar days and the monthly salary. It is stored as ImporteExento,
                // like every ISR deduction built here.
                d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
                d.setImporteGravado(BigDecimal.ZERO);

                n.getEmpleado().addDeduccion(d);
            }
        } else {
            // Crear registro de asimilado a salario
            CatalogoMovimientosDatos cp = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "046", NominaCsd.ce.getId_Empresa());
            
            // Unlike the asimilado branch, this entry comes from the catalog with both amounts at
            // zero, so it adds no income to the ISR base below.
            if (cp != null) {
                PercepcionDatos p = new PercepcionDatos();
                
                p.setId_catalogo(cp.getIdMovimiento());
                p.setClaveLocal(cp.getClaveLocal());
                p.setClaveSat(cp.getClaveSat());
                p.setIdEmpresa(cp.getIdEmpresa());
                p.setConcepto(cp.getConcepto());
                
                p.setImporteExento(BigDecimal.ZERO);
                p.setImporteGravado(BigDecimal.ZERO);
                
                n.getEmpleado().addPercepcion(p);
            }
            
            BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
            CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
            DeduccionDatos d = new DeduccionDatos();

            d.setId_catalogo(s.getIdMovimiento());
            d.setClaveLocal(s.getClaveLocal());
            d.setClaveSat(s.getClaveSat());
            d.setIdEmpresa(s.getIdEmpresa());
            d.setConcepto(s.getConcepto());
            d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
            d.setImporteGravado(BigDecimal.ZERO);
            
            n.getEmpleado().addDeduccion(d);
        }
        
        return n;
    }
    
    private void agregarPercepcionesFijas(Nomina12Dato n) throws Exception {
        // Catalog entry for the 001 salary perception; its identifiers are copied into the new
        // PercepcionDatos.
        CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "001", n.getId_Empresa());
        BigDecimal sueldo = BigDecimal.ZERO;
        // Salary stays zero unless tipo de sueldo is exactly "Fijo". This check is case sensitive,
        // unlike the one in calcularNomina, so a value with other capitalization produces a zero
        // salary perception.
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            sueldo = CalculosP.sueldo(n.getEmpleado(), n.getFechaInicial(), n.getFechaFinal(), NominaCsd.ce.redondearDias());
        }
        PercepcionDatos p = new PercepcionDatos();

        p.setId_catalogo(s.getIdMovimiento());
        p.setClaveLocal(s.getClaveLocal());
        p.setClaveSat(s.getClaveSat());
        p.setIdEmpresa(s.getIdEmpresa());
        p.setConcepto(s.getConcepto());

        p.setImporteExento(BigDecimal.ZERO);
        // The whole salary is taxable.
        p.setImporteGravado(sueldo);

        n.getEmpleado().addPercepcion(p);

        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            // The savings amount derives from salary; when it is zero or less, no savings
            // perception is added.
            BigDecimal fondoAhorro = CalculosP.AhorroTotal(sueldo);
            
            if (fondoAhorro.compareTo(BigDecimal.ZERO) > 0) {
                // The company setting picks key 005 or 006, and agregarDeduccionesFijas looks for
                // these same keys to build the matching deduction.
                if (NominaCsd.ce.getAhorroCual().equals("Fondo Ahorro")) {
                    s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "005", n.getId_Empresa());
                } else if (NominaCsd.ce.getAhorroCual().equals("Caja Ahorro")) {
                    s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "006", n.getId_Empresa());
                }
                
                p = new PercepcionDatos();
                
                p.setId_catalogo(s.getIdMovimiento());
                p.setClaveLocal(s.getClaveLocal());
                p.setClaveSat(s.getClaveSat());
                p.setIdEmpresa(s.getIdEmpresa());
                p.setConcepto(s.getConcepto());
                
                // The exempt part comes from AhorroExento and the rest is taxable, so exempt plus
                // gravado equals fondoAhorro exactly.
                p.setImporteExento(CalculosP.AhorroExento(fondoAhorro));
                p.setImporteGravado(fondoAhorro.subtract(p.getImporteExento()));

                n.getEmpleado().addPercepcion(p);
            }
        }

        // Vales de despensa
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isVales()) {
            // The configured amount is text; it is used only when it is numeric and above 0.01.
            String aux = NominaCsd.ce.getValesCuanto();
            if (Util.isNumber(aux) && Double.parseDouble(aux) > .01) {
                BigDecimal cuota = new BigDecimal(aux);

                switch (NominaCsd.ce.getValesComo()) {
                    case "Por Porcentaje":
                        // Percentage mode takes that share of salary; dividing by 100 is exact for
                        // BigDecimal, and the result is rounded to cents, so 10 percent of
                        // 1,500.00 gives 150.00. Any mode other than the two cases keeps the
                        // configured number as a fixed amount.
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
                        break;
                    case "Por Importe":
                        break;
                }

                s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "029", n.getId_Empresa());

                p = new PercepcionDatos();

                p.setId_catalogo(s.getIdMovimiento());
                p.setClaveLocal(s.getClaveLocal());
                p.setClaveSat(s.getClaveSat());
                p.setIdEmpresa(s.getIdEmpresa());
                p.setConcepto(s.getConcepto());

                // A company setting decides whether the whole voucher amount is exempt or taxable.
                if (NominaCsd.ce.isDespensaExento()) {
                    p.setImporteExento(cuota);
                    p.setImporteGravado(BigDecimal.ZERO);
                } else {
                    p.setImporteGravado(cuota);
                    p.setImporteExento(BigDecimal.ZERO);
                }

                n.getEmpleado().addPercepcion(p);
            }
        }

        // Premios por asistencia
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isPremiosAsistencia()) {
            // The attendance bonus follows the same amount rules as the vouchers and is fully
            // taxable under key 049.
            String aux = NominaCsd.ce.getPremiosAsistenciaCuanto();
            if (Util.isNumber(aux) && Double.parseDouble(aux) > .01) {
                BigDecimal cuota = new BigDecimal(aux);

                switch (NominaCsd.ce.getPremiosAsistenciaComo()) {
                    case "Por Porcentaje":
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
                        break;
                    case "Por Importe":
                        break;
                }

                s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "049", n.getId_Empresa());

                p = new PercepcionDatos();

                p.setId_catalogo(s.getIdMovimiento());
                p.setClaveLocal(s.getClaveLocal());
                p.setClaveSat(s.getClaveSat());
                p.setIdEmpresa(s.getIdEmpresa());
                p.setConcepto(s.getConcepto());

                p.setImporteExento(BigDecimal.ZERO);
                p.setImporteGravado(cuota);

                n.getEmpleado().addPercepcion(p);
            }
        }
        // Premios por puntualidad
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isPremiosPuntualidad()) {
            // The punctuality bonus follows the same rules and is fully taxable under key 010.
            String aux = NominaCsd.ce.getPremiosPuntualidadCuanto();
            if (Util.isNumber(aux) && Double.parseDouble(aux) > .01) {
                BigDecimal cuota = new BigDecimal(aux);

                switch (NominaCsd.ce.getPremiosPuntualidadComo()) {
                    case "Por Porcentaje":
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
                        break;
                    case "Por Importe":
                        break;
                }

                s = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "010", n.getId_Empresa());

                p = new PercepcionDatos();

                p.setId_catalogo(s.getIdMovimiento());
                p.setClaveLocal(s.getClaveLocal());
                p.setClaveSat(s.getClaveSat());
                p.setIdEmpresa(s.getIdEmpresa());
                p.setConcepto(s.getConcepto());

                p.setImporteExento(BigDecimal.ZERO);
                p.setImporteGravado(cuota);

                n.getEmpleado().addPercepcion(p);
            }
        }
    }

    private void agregarDeduccionesFijas(Nomina12Dato n, Calendar fechaFinal) throws Exception {
        // True when the only perception is the 001 salary and it does not exceed the minimum wage
        // times the calendar days. In that case no ISR, IMSS or retirement deduction is added.
        Boolean soloMinimo = false;
        BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
        if (n.getEmpleado().getPercepcion().size() == 1) {
            if (n.getEmpleado().getPercepcion().get(0).getClaveSat().equals("001")) {
                BigDecimal gravado = n.getEmpleado().getPercepcion().get(0).getImporteGravado();
                BigDecimal SM = BDNTab.getInstance().buscarSalariosMinimosFecha(n.getFechaFinal());
                // For example, 15 days at a minimum wage of 200.00 give a limit of 3,000.00, so a
                // salary of 2,800.00 sets the flag and 3,100.00 does not. Any second perception
                // leaves the flag false.
                soloMinimo = gravado.compareTo(diasLaborados.multiply(SM)) <= 0;
            }
        }
        if (!soloMinimo) {
            // Deduccion de Impuestos
            CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
            DeduccionDatos d = new DeduccionDatos();

            d.setId_catalogo(s.getIdMovimiento());
            d.setClaveLocal(s.getClaveLocal());
            d.setClaveSat(s.getClaveSat());
            d.setIdEmpresa(s.getIdEmpresa());
            d.setConcepto(s.getConcepto());
            // ISR for the period is computed from the full perception list and stored in
            // ImporteExento with zero gravado, which is where calcularEstimados reads it.
            d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
            d.setImporteGravado(BigDecimal.ZERO);

            n.getEmpleado().addDeduccion(d);
            // Deducción de IMSS
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "001", n.getId_Empresa());
                
                d = new DeduccionDatos();
                
                d.setId_catalogo(s.getIdMovimiento());
                d.setClaveLocal(s.getClaveLocal());
                d.setClaveSat(s.getClaveSat());
                d.setIdEmpresa(s.getIdEmpresa());
                d.setConcepto(s.getConcepto());
                // IMSS is based on sueldo integrado and the numeric periodicity derived from the
                // employee's pay period.
                d.setImporteExento(CalculosD.calculoIMSS(n.getEmpleado().getSueldoIntegrado(), fechaFinal, CalculosN.periodicidadN(n.getEmpleado().getPeriodoDePago()), NominaCsd.ce.usarUMA()));
                d.setImporteGravado(BigDecimal.ZERO);

                n.getEmpleado().addDeduccion(d);
            }
            // Deduccion de Retiro Cesantía y vejez (Afore)
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "003", n.getId_Empresa());
                
                d = new DeduccionDatos();
                
                d.setId_catalogo(s.getIdMovimiento());
                d.setClaveLocal(s.getClaveLocal());
                d.setClaveSat(s.getClaveSat());
                d.setIdEmpresa(s.getIdEmpresa());
                d.setConcepto(s.getConcepto());
                // The retirement contribution uses sueldo integrado and the calendar days of the
                // record's period.
                d.setImporteExento(CalculosD.retiroCesantiaYVejez(n.getEmpleado().getSueldoIntegrado(), 
                        new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1)));
                d.setImporteGravado(BigDecimal.ZERO);

                n.getEmpleado().addDeduccion(d);
            }
        }
        // Ahorro
        if (NominaCsd.ce.isAhorro()) {
            // Ahorro para caja de Ahorro
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                // Sums the 006 perceptions added in agregarPercepcionesFijas. The sum is a double,
                // so this BigDecimal carries binary fraction digits until setScale rounds it.
                BigDecimal cajaAhorro = new BigDecimal(n.getEmpleado().getPercepcion().stream()
                        .filter(p -> p.getClaveSat().equals("006"))
                        .mapToDouble(p -> p.getImporteExento().doubleValue() + p.getImporteGravado().doubleValue())
                        .sum());

                if (cajaAhorro.compareTo(BigDecimal.ZERO) > 0) {
                    // The deduction is twice the savings perception: a 150.00 perception gives
                    // 300.00.
                    cajaAhorro = cajaAhorro.multiply(new BigDecimal("2")).setScale(2, BigDecimal.ROUND_HALF_UP);
                    CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "018", n.getId_Empresa());
                    DeduccionDatos d = new DeduccionDatos();

                    d.setId_catalogo(s.getIdMovimiento());
                    d.setClaveLocal(s.getClaveLocal());
                    d.setClaveSat(s.getClaveSat());
                    d.setIdEmpresa(s.getIdEmpresa());
                    d.setConcepto(s.getConcepto());

                    d.setImporteExento(cajaAhorro);
                    d.setImporteGravado(BigDecimal.ZERO);

                    // The running total in Dato1 is the Dato1 of the last stored savings
                    // deduction, which must parse as a number, plus this deduction. With none
                    // stored, the total starts at this amount.
                    MovimientosDetallesDatos lastMovimiento = BDN.getInstance().getUltimaDeduccionAhorro(n);
                    BigDecimal acumulado = cajaAhorro;

                    if (lastMovimiento != null) {
                        acumulado = new BigDecimal(lastMovimiento.getDato1()).add(cajaAhorro);
                    }

                    d.setDato1(acumulado.toString());

                    n.getEmpleado().addDeduccion(d);
                }
            }
            // Ahorro para fondo de ahorro
            if (NominaCsd.ce.isAhorro() && n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                // Same computation as the caja block, applied to the 005 perceptions; the result
                // is likewise doubled and rounded to cents.
                BigDecimal fondoAhorro = new BigDecimal(n.getEmpleado().getPercepcion().stream()
                        .filter(p -> p.getClaveSat().equals("005"))
                        .mapToDouble(p -> p.getImporteExento().doubleValue() + p.getImporteGravado().doubleValue())
                        .sum());

                if (fondoAhorro.compareTo(BigDecimal.ZERO) > 0) {
                    fondoAhorro = fondoAhorro.multiply(new BigDecimal("2")).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // This catalog entry is found by its Dato1 text rather than by an SAT key, and
                    // that Dato1 is copied into the deduction's Dato2.
                    CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoDato1("D", "Deduccion de fondo de ahorro", NominaCsd.ce.getId_Empresa());
                    DeduccionDatos d = new DeduccionDatos();

                    d.setId_catalogo(s.getIdMovimiento());
                    d.setClaveLocal(s.getClaveLocal());
                    d.setClaveSat(s.getClaveSat());
                    d.setIdEmpresa(s.getIdEmpresa());
                    d.setConcepto(s.getConcepto());
                    d.setDato2(s.getDato1());

                    d.setImporteExento(fondoAhorro);
                    d.setImporteGravado(BigDecimal.ZERO);

                    MovimientosDetallesDatos lastMovimiento = BDN.getInstance().getUltimaDeduccionAhorro(n);
                    BigDecimal acumulado = fondoAhorro;

                    if (lastMovimiento != null) {
                        acumulado = new BigDecimal(lastMovimiento.getDato1()).add(fondoAhorro);
                    }

                    d.setDato1(acumulado.toString());

                    n.getEmpleado().addDeduccion(d);
                }
            }
        }
        // Cuota Sindical
        if (NominaCsd.ce.isSindicato() && n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            String aux = NominaCsd.ce.getCuotaCuanto();
            // Union dues apply only to unionized employees with a numeric configured value above
            // 0.01.
            if (n.getEmpleado().isSindicalizado() && Util.isNumber(aux) && Double.parseDouble(aux) > .01) {
                BigDecimal cuota = new BigDecimal(aux);

                switch (NominaCsd.ce.getCuotaComo()) {
                    case "Por Porcentaje":
                        // The percentage base is the exempt plus taxable amount of the first 001
                        // perception found, or zero if there is none.
                        BigDecimal sueldo = n.getEmpleado().getPercepcion().stream()
                                .filter(p -> p.getClaveSat().equals("001"))
                                .findAny().map(p -> p.getImporteExento().add(p.getImporteGravado())).orElse(BigDecimal.ZERO);
                        // Divides first, then multiplies and rounds: 2 percent of 3,000.00 is 0.02
                        // × 3,000.00 = 60.00. Any other mode keeps the configured number as the
                        // amount.
                        cuota = cuota.divide(new BigDecimal("100")).multiply(sueldo).setScale(2, BigDecimal.ROUND_HALF_UP);
                        break;
                    case "Por Importe":
                        break;
                }

                CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "019", n.getId_Empresa());
                DeduccionDatos d = new DeduccionDatos();

                d.setId_catalogo(s.getIdMovimiento());
                d.setClaveLocal(s.getClaveLocal());
                d.setClaveSat(s.getClaveSat());
                d.setIdEmpresa(s.getIdEmpresa());
                d.setConcepto(s.getConcepto());
                d.setImporteExento(cuota);
                d.setImporteGravado(BigDecimal.ZERO);

                n.getEmpleado().addDeduccion(d);
            }
        }
    }

    private void agregarOtrosPagosFijos(Nomina12Dato n, Calendar fechaFinal, String periodicidad) throws Exception {
        CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("O", "002", n.getId_Empresa());
        // The subsidy is computed from the record after its perceptions and deductions are
        // attached, and stored as exempt with zero gravado.
        BigDecimal subsidio = CalculosO.calculoSubsidio(n, fechaFinal, periodicidad);
                
        OtrosPagosDatos op = new OtrosPagosDatos();
        
        op.setId_catalogo(s.getIdMovimiento());
        op.setClaveLocal(s.getClaveLocal());
        op.setClaveSat(s.getClaveSat());
        op.setIdEmpresa(s.getIdEmpresa());
        op.setConcepto(s.getConcepto());
        op.setImporteExento(subsidio);
        op.setImporteGravado(BigDecimal.ZERO);

        n.getEmpleado().addOtroPago(op);
    }
}
