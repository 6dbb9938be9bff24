/*
 * Checks the Consultar Nóminas filter screen and the reports built from its results, using four
 * payrolls saved once for the class. The two employees differ in periodicity, regime, workday,
 * contract and department, and the payrolls differ in state, series, folio, type and dates. Each
 * test sets the session's company, branch and user in NominaCsd's static fields before creating
 * FiltrarNominas. The private validarFiltros is called by reflection, and the condiciones text it
 * leaves is passed to NominaDAO.getNominasFiltro. Results are cut down to the class's four ids, so
 * payrolls of other companies in the same database do not count. Report files are opened with
 * PDFBox and POI to check their contents.
 */
package com.valdetra.nominacsd.consulta;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.nominacsd.consulta.reporte.Reporte;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.JCheckBox;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Reportes › Consultar Nóminas: the filters, the list and its reports. */
class FiltrarNominasTest {

    /**
     * These are shared by every test in the class and set once in datos.
     */
    private static ConfiguracionEmpresaN ce;
    private static DatosEmpleado e1, e2;
    /** Timbrada NOM-1 (e1), pendiente NOM-0 (e2), cancelada extraordinaria OTR-7 (e1), timbrada NOM-9 (e2). */
    private static int n1, n2, n3, n4;

    /**
     * The SAT rows give descriptions for the codes the two employees use; cadaCondicion looks
     * those descriptions up to pick combo items.
     */
    @BeforeAll
    static void datos() throws Exception {
        ce = EntornoPrueba.empresa("FIL010101AA1", "Empresa Filtros");
        EntornoPrueba.filaSat("c_PeriodicidadPago", "c_PeriodicidadPago, Descripcion", "02", "Semanal");
        EntornoPrueba.filaSat("c_PeriodicidadPago", "c_PeriodicidadPago, Descripcion", "04", "Quincenal");
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "02", "Sueldos");
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "09", "Asimilados Honorarios");
        EntornoPrueba.filaSat("c_TipoJornada", "c_TipoJornada, Descripcion", "01", "Diurna");
        EntornoPrueba.filaSat("c_TipoJornada", "c_TipoJornada, Descripcion", "02", "Nocturna");
        EntornoPrueba.filaSat("c_TipoContrato", "c_TipoContrato, Descripcion", "01", "Contrato de trabajo por tiempo indeterminado");
        EntornoPrueba.filaSat("c_TipoContrato", "c_TipoContrato, Descripcion", "03", "Contrato de trabajo por tiempo determinado");
        // Ana has periodicity 04, regime 02, workday 01, contract 01 and department Ventas, and
        // Beto differs in each one, so every employee-based filter splits the payrolls by
        // employee.
        e1 = empleado("1", "Ana Uno", "04", "02", "01", "01", "Ventas");
        e2 = empleado("2", "Beto Dos", "02", "09", "02", "03", "Almacén");
        // The amounts 1000, 2000, 300 and 4000 add up to the 7300 the reports are checked against.
        // n3 alone has series OTR and type E, and folios 1, 0, 7 and 9 let a range of 1 to 8 keep
        // only n1 among series NOM.
        n1 = nomina(e1, "TIM", "NOM", 1, "O", "2025-01-10", "2025-01-15", "1000");
        n2 = nomina(e2, "PE", "NOM", 0, "O", "2025-02-10", "2025-02-14", "2000");
        n3 = nomina(e1, "CA", "OTR", 7, "E", "2025-03-05", "2025-03-06", "300");
        n4 = nomina(e2, "TIM", "NOM", 9, "O", "2025-04-01", "2025-04-03", "4000");
    }

    /** A non-administrator searches by state, sees the list and takes the PDF report and both spreadsheets. */
    @Test
    void consultarYReportes() throws Exception {
        // The session is set before the screen is built.
        NominaCsd.ce = ce;
        NominaCsd.cs = ce.getSucursales().get(0);
        // A non-administrator searches here.
        NominaCsd.user = usuario(false);
        FiltrarNominas f = new FiltrarNominas(null, true);
        JComboBox<String> estado = campo(f, "combo_estadoNomina");
        JXButton cargar = campo(f, "btn_cargarNominas");

        // Nothing cancelled in the first week of 2025: the screen says so.
        SwingUtilities.invokeAndWait(() -> {
            // Cancelada with only a final pay date of 2025-01-07 matches nothing: the one
            // cancelled payroll, n3, is paid in March.
            estado.setSelectedItem("Cancelada");
            ((JXDatePicker) campo(f, "date_pagoFinal")).setDate(Util.getCalendar("2025-01-07").getTime());
            ((JCheckBox) campo(f, "check_fechaPago")).setSelected(true);
            cargar.doClick();
        });
        assertEquals("No se localizaron nóminas con los filtros seleccionados.", EntornoPrueba.responder(JOptionPane.OK_OPTION, null));
        // Waits up to ten seconds, 100 times 100 ms, for the load button to be enabled again
        // before the next search.
        for (int i = 0; i < 100 && !cargar.isEnabled(); i++) {
            Thread.sleep(100);
        }

        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) campo(f, "check_fechaPago")).setSelected(false);
            // With the state cleared and the date unticked, this user's search returns the four
            // payrolls of the session's branch.
            estado.setSelectedItem(null);
            cargar.doClick();
        });
        // The results open in a TablaNominas window.
        TablaNominas tn = EntornoPrueba.ventana(TablaNominas.class);
        JXTable tabla = campo(tn, "tabla");
        assertEquals(4, tabla.getRowCount());

        File dir = Files.createTempDirectory("reportes").toFile();
        File pdf = new File(dir, "reporte.pdf"), xls = new File(dir, "nominas.xls"), movs = new File(dir, "movimientos.xls");
        // Any ReporteNomina.jasper left in the working directory is deleted before the PDF is
        // made.
        new File("ReporteNomina.jasper").delete();
        boton(tn, "btn_reportePDF", pdf);
        // The PDF text must name the company, show Beto with NOM-9, and show the total 7300 = 1000
        // + 2000 + 300 + 4000.
        try (PDDocument d = PDDocument.load(pdf)) {
            String texto = new PDFTextStripper().getText(d);
            assertTrue(texto.contains("Reporte de nominas de la empresa: Empresa Filtros"), texto);
            assertTrue(texto.contains("Beto Dos") && texto.contains("NOM-9"), texto);
            assertTrue(texto.contains("7300"), texto);
        }
        boton(tn, "btn_reporteXLS", xls);
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet s = wb.getSheet("Nominas");
            // getLastRowNum is zero-based: a header in row 0, then rows 1 to 4, one per payroll.
            assertEquals(4, s.getLastRowNum());
            // Column 15 holds the net as a number, not text, so it can be summed; with no
            // deductions, each net equals its amount.
            assertEquals(CellType.NUMERIC, s.getRow(1).getCell(15).getCellTypeEnum());
            double neto = 0;
            for (int r = 1; r <= 4; r++) {
                neto += s.getRow(r).getCell(15).getNumericCellValue();
            }
            assertEquals(7300, neto, 0.001);
        }
        boton(tn, "btn_reporteMovimientos", movs);
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(movs))) {
            Sheet s = wb.getSheet("Percepciones");
            // One row per employee: Ana 1000 + 300, Beto 2000 + 4000, all taxed (/G column).
            assertEquals("S001/G", s.getRow(0).getCell(4).getStringCellValue());
            // The test does not fix the order of the two employees, so the expected amount is
            // chosen from the name in row 2: 1300 if it is Ana, otherwise Beto's 6000; row 3 must
            // then hold 7300 minus that.
            double ana = s.getRow(2).getCell(0).getStringCellValue().contains("Ana") ? 1300 : 6000;
            assertEquals(ana, s.getRow(2).getCell(4).getNumericCellValue(), 0.001);
            assertEquals(7300 - ana, s.getRow(3).getCell(4).getNumericCellValue(), 0.001);
        }
        SwingUtilities.invokeAndWait(tn::dispose);
    }

    /** Each kind of condition of validarFiltros gives a WHERE that finds exactly its payrolls. */
    @Test
    void cadaCondicion() throws Exception {
        NominaCsd.ce = ce;
        NominaCsd.cs = ce.getSucursales().get(0);
        // An administrator is used for every condition below.
        NominaCsd.user = usuario(true);
        FiltrarNominas f = new FiltrarNominas(null, true);
        BDCat cat = BDCat.getInstance();

        // The TIM payrolls are n1 and n4, the PE payroll is n2, and the CA payroll is n3.
        assertEquals(ids(n1, n4), buscar(f, "combo_estadoNomina", "Timbrada"));
        assertEquals(ids(n2), buscar(f, "combo_estadoNomina", "Pendiente"));
        assertEquals(ids(n3), buscar(f, "combo_estadoNomina", "Cancelada"));
        // The company is read again from BDN rather than using ce.
        ConfiguracionEmpresaN empresa = BDN.getInstance().getConfiguracionesEmpresas().stream()
                .filter(c -> c.getId_Empresa() == ce.getId_Empresa()).findFirst().get();
        assertEquals(ids(n1, n2, n3, n4), buscar(f, "combo_empresa", empresa));
        ConfiguracionSucursalN sucursal = empresa.getSucursales().get(0);
        // The company stays selected, because buscar does not clear combo_empresa, and the branch
        // is searched under it.
        SwingUtilities.invokeAndWait(() -> ((JComboBox<ConfiguracionEmpresaN>) campo(f, "combo_empresa")).setSelectedItem(empresa));
        assertEquals(ids(n1, n2, n3, n4), buscar(f, "combo_sucursal", sucursal));
        // n3 is the only OTR payroll, so series NOM gives the other three.
        assertEquals(ids(n1, n2, n4), buscar(f, "combo_serie", "NOM"));
        // The folio range 1 to 8 under series NOM keeps n1 (folio 1) and drops n2 (0) and n4 (9);
        // buscar leaves these fields set for the next search too.
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) campo(f, "check_folio")).setSelected(true);
            ((JXTextField) campo(f, "text_folioInicial")).setText("1");
            ((JXTextField) campo(f, "text_folioFinal")).setText("8");
        });
        assertEquals(ids(n1), buscar(f, "combo_serie", "NOM"));
        // The folio range still applies: n3 has folio 7, inside 1 to 8, and is the only type E
        // payroll.
        assertEquals(ids(n3), buscar(f, "combo_tipoNomina", "Extraordinaria"));
        // Dates: a final date alone is the first condition (it becomes the WHERE).
        assertEquals(ids(n1, n2), fechas(f, "Emision", null, "2025-02-10"));
        // Starting at 03-05 inclusive gives n3 and n4.
        assertEquals(ids(n3, n4), fechas(f, "Emision", "2025-03-05", null));
        assertEquals(ids(n2, n3), fechas(f, "Emision", "2025-02-01", "2025-03-31"));
        // Pay dates are 01-15, 02-14, 03-06 and 04-03, so an end of 01-15 keeps n1 alone.
        assertEquals(ids(n1), fechas(f, "Pago", null, "2025-01-15"));
        assertEquals(ids(n3, n4), fechas(f, "Pago", "2025-03-01", "2025-04-30"));
        // Beto is read again from the database and found in the combo by id rather than by object.
        DatosEmpleado beto = BDN.getInstance().getEmpleados(e2.getID_empleado());
        JComboBox<DatosEmpleado> empleados = campo(f, "combo_empleado");
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < empleados.getItemCount(); i++) {
                if (empleados.getItemAt(i).getID_empleado() == beto.getID_empleado()) {
                    empleados.setSelectedIndex(i);
                }
            }
        });
        assertEquals(ids(n2, n4), buscar(f, "combo_empleado", empleados.getSelectedItem()));
        // The descriptions come from the SAT rows seeded in datos: periodicity 02, workday 02 and
        // contract 03 are Beto's, and regime 02 is Ana's.
        assertEquals(ids(n2, n4), buscar(f, "combo_periodicidad", cat.getPeriodoPagoDescripcion("02")));
        assertEquals(ids(n1, n3), buscar(f, "combo_tipoRegimen", cat.getTipoRegimenDescripcion("02")));
        assertEquals(ids(n2, n4), buscar(f, "combo_tipoJornada", cat.getTipoJornadaDescripcion("02")));
        assertEquals(ids(n2, n4), buscar(f, "combo_tipoContrato", cat.getTipoContratoDescripcion("03")));
        assertEquals(ids(n1, n3), buscar(f, "combo_departamento", "Ventas"));
    }

    /** A series picked and its box unticked again filters nothing; a non-administrator searches the session's own branch. */
    @Test
    void serieDesmarcadaYSucursalDeLaSesion() throws Exception {
        NominaCsd.ce = ce;
        NominaCsd.cs = ce.getSucursales().get(0);
        NominaCsd.user = usuario(true);
        FiltrarNominas f = new FiltrarNominas(null, true);
        JCheckBox serie = campo(f, "check_serie");
        SwingUtilities.invokeAndWait(() -> {
            // Ticking the box, choosing NOM and unticking it again must leave no series condition.
            serie.setSelected(true);
            ((JComboBox<String>) campo(f, "combo_serie")).setSelectedItem("NOM");
            serie.setSelected(false);
        });
        Method m = FiltrarNominas.class.getDeclaredMethod("validarFiltros");
        m.setAccessible(true);
        assertTrue((Boolean) m.invoke(f));
        // condiciones is the empty string when no filter applies.
        assertEquals("", campo(f, "condiciones"));

        // A company with two branches is built in memory only, with id -1; the non-administrator
        // session is placed in its branch Sur.
        ConfiguracionEmpresaN dos = new ConfiguracionEmpresaN(-1, "DOS010101AA1", "Dos Sucursales", "");
        ConfiguracionSucursalN sur = new ConfiguracionSucursalN(-1, -1, "Sur", "");
        dos.addSucursal(new ConfiguracionSucursalN(-1, -1, "Norte", ""));
        dos.addSucursal(sur);
        NominaCsd.ce = dos;
        NominaCsd.cs = sur;
        NominaCsd.user = usuario(false);
        FiltrarNominas g = new FiltrarNominas(null, true);
        // The session goes back to this class's saved company, since the two-branch one is in memory only.
        NominaCsd.ce = ce;
        NominaCsd.cs = ce.getSucursales().get(0);
        // Even after the session changed back, the title names Dos Sucursales and Sur, the company
        // and branch current when g was built.
        assertTrue((Boolean) m.invoke(g));
        assertEquals("Reporte de nominas de la empresa: Dos Sucursales de la sucursal: Sur ", campo(g, "titulo"));
    }

    /**
     * A payroll with no percepciones (the list null, as NominaDAO leaves it) beside one with them: the
     * movimientos and pre-nómina spreadsheets are still made, and the pre-nómina adds no cell style per
     * payroll (an .xls holds at most 4000).
     */
    @Test
    void reportesConNominaSinPercepciones() throws Exception {
        // con has a 500 percepción and no deductions; sin has only an 80 deduction.
        Nomina12Dato con = enMemoria("500", null), sin = enMemoria(null, "80");
        File dir = Files.createTempDirectory("reportes").toFile();
        // Both payrolls belong to employee 9, so each sheet has one data row, at index 2, holding
        // the only amount of its kind.
        File movs = new Reporte(Arrays.asList(con, sin), new File(dir, "movimientos.xls")).generarReporteMovimientos();
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(movs))) {
            assertEquals(500, wb.getSheet("Percepciones").getRow(2).getCell(4).getNumericCellValue(), 0.001);
            assertEquals(80, wb.getSheet("Deducciones").getRow(2).getCell(4).getNumericCellValue(), 0.001);
        }
        // The same payroll is reported once and then three times, with sin in between; equal style
        // counts show that styles do not grow with the number of payrolls.
        File uno = new Reporte(Arrays.asList(con), new File(dir, "uno.xls")).generarReportePreNomina();
        File tres = new Reporte(Arrays.asList(con, sin, con), new File(dir, "tres.xls")).generarReportePreNomina();
        try (HSSFWorkbook a = new HSSFWorkbook(new FileInputStream(uno)); HSSFWorkbook b = new HSSFWorkbook(new FileInputStream(tres))) {
            assertEquals(a.getNumCellStyles(), b.getNumCellStyles());
        }
    }

    /** Only that combo selected (the folio fields as they are), then the search; the ids of this company found. */
    private static Set<Integer> buscar(FiltrarNominas f, String combo, Object valor) throws Exception {
        // combo_empresa and combo_sucursal are not in this list, so a company picked earlier stays
        // selected.
        SwingUtilities.invokeAndWait(() -> {
            for (String c : Arrays.asList("combo_estadoNomina", "combo_serie", "combo_tipoNomina", "combo_empleado", "combo_periodicidad",
                    "combo_tipoRegimen", "combo_tipoJornada", "combo_tipoContrato", "combo_departamento")) {
                ((JComboBox<?>) campo(f, c)).setSelectedItem(null);
            }
            ((JCheckBox) campo(f, "check_fechaEmision")).setSelected(false);
            ((JCheckBox) campo(f, "check_fechaPago")).setSelected(false);
            // A null combo name only resets the filters; fechas relies on this.
            if (combo != null) {
                ((JComboBox<Object>) campo(f, combo)).setSelectedItem(valor);
            }
        });
        Method m = FiltrarNominas.class.getDeclaredMethod("validarFiltros");
        m.setAccessible(true);
        // validarFiltros must return true, meaning the filters were accepted.
        assertTrue((Boolean) m.invoke(f));
        List<Nomina12Dato> l = NominaDAO.getNominasFiltro(campo(f, "condiciones"));
        // Ids outside n1 to n4 are dropped so rows from other companies do not count; a TreeSet
        // makes the comparison independent of order.
        return l.stream().map(Nomina12Dato::getId_Nomina).filter(ids(n1, n2, n3, n4)::contains).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Unlike buscar, this also unticks the folio box and clears the company combo before setting
     * one date range.
     */
    private static Set<Integer> fechas(FiltrarNominas f, String cual, String desde, String hasta) throws Exception {
        ((JCheckBox) campo(f, "check_folio")).setSelected(false);
        ((JComboBox<?>) campo(f, "combo_empresa")).setSelectedItem(null);
        // buscar clears the other filters; its own result is discarded.
        buscar(f, null, null);
        ((JCheckBox) campo(f, "check_fecha" + cual)).setSelected(true);
        ((JXDatePicker) campo(f, "date_" + cual.toLowerCase() + "Inicial")).setDate(desde == null ? null : Util.getCalendar(desde).getTime());
        ((JXDatePicker) campo(f, "date_" + cual.toLowerCase() + "Final")).setDate(hasta == null ? null : Util.getCalendar(hasta).getTime());
        // A null date leaves that end of the range open; the return value of validarFiltros is not
        // checked here.
        Method m = FiltrarNominas.class.getDeclaredMethod("validarFiltros");
        m.setAccessible(true);
        m.invoke(f);
        return NominaDAO.getNominasFiltro(campo(f, "condiciones")).stream().map(Nomina12Dato::getId_Nomina)
                .filter(ids(n1, n2, n3, n4)::contains).collect(Collectors.toCollection(TreeSet::new));
    }

    private static void boton(TablaNominas tn, String nombre, File archivo) throws Exception {
        JXButton b = campo(tn, nombre);
        // Clicked later because the button opens a file chooser, which elegirArchivo answers with
        // the target file.
        SwingUtilities.invokeLater(b::doClick);
        EntornoPrueba.elegirArchivo(archivo);
        // Polls for up to 30 seconds until the file has content, then pauses another 300 ms before
        // the size is checked.
        for (int i = 0; i < 300 && archivo.length() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertTrue(archivo.length() > 0, nombre);
    }

    private static Set<Integer> ids(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /**
     * Only the user name and the administrator flag are set.
     */
    private static DatosUsuario usuario(boolean administrador) {
        DatosUsuario u = new DatosUsuario();
        u.setUsuario(administrador ? "admin" : "capturista");
        u.setAdministrador(administrador);
        return u;
    }

    private static DatosEmpleado empleado(String numero, String nombre, String periodicidad, String regimen, String jornada,
            String contrato, String departamento) throws Exception {
        DatosEmpleado e = new DatosEmpleado();
        e.setNumeroDeEmpleado(numero);
        e.setNombre(nombre);
        // Inserting the employee number keeps each RFC different.
        e.setRFC("XAXX01010" + numero + "AA");
        e.setPeriodoDePago(periodicidad);
        e.setTipoDeRegimen(regimen);
        e.setTipoDeJornada(jornada);
        e.setTipoDeContrato(contrato);
        e.setDepartamento(departamento);
        e.setTipoDeSueldo("Fijo");
        // The payrolls refer to the employee through e.getID_empleado() after this save.
        BDN.getInstance().saveEmpleado(e);
        return e;
    }

    /** A payroll with one taxed salary line (S001) of that amount, saved as the program saves it. */
    private static int nomina(DatosEmpleado e, String estado, int folio, String tipo, String emision, String pago, String importe) throws Exception {
        // The series defaults to NOM.
        return nomina(e, estado, "NOM", folio, tipo, emision, pago, importe);
    }

    private static int nomina(DatosEmpleado e, String estado, String serie, int folio, String tipo, String emision, String pago, String importe) throws Exception {
        // A fresh DatosEmpleado carrying only the saved employee's id links the payroll to that
        // employee and holds its single percepción line.
        DatosEmpleado emp = new DatosEmpleado();
        emp.setID_empleado(e.getID_empleado());
        PercepcionDatos p = new PercepcionDatos();
        p.setClaveSat("001");
        p.setClaveLocal("S001");
        p.setConcepto("Sueldo");
        p.setImporteGravado(new BigDecimal(importe));
        p.setImporteExento(BigDecimal.ZERO);
        emp.addPercepcion(p);
        Nomina12Dato n = new Nomina12Dato();
        n.setEmpleado(emp);
        n.setId_Empresa(ce.getId_Empresa());
        n.setId_Sucursal(ce.getSucursales().get(0).getId_Sucursal());
        n.setEstado(estado);
        n.setSerie(serie);
        n.setFolio(folio);
        n.setTipoNomina(tipo);
        n.setPeriodicidad(e.getPeriodoDePago());
        // Emission is at 10:00 on its date; the period start, the period end and the pay date all
        // fall on the pago date.
        n.setFechaEmisión(Util.getCalendar(emision + "T10:00:00"));
        n.setFechaInicial(Util.getCalendar(pago));
        n.setFechaFinal(Util.getCalendar(pago));
        n.setFechaPago(Util.getCalendar(pago));
        n.setDiasPagados(BigDecimal.ONE);
        n.setTotalPercepciones(new BigDecimal(importe));
        n.setTotalDeducciones(BigDecimal.ZERO);
        n.setTotalOtrosPagos(BigDecimal.ZERO);
        n.setPAC("PADE");
        // Only payrolls that are not PE get a stamp time five minutes after emission and a random
        // upper-case UUID.
        if (!estado.equals("PE")) {
            n.setFechaTimbrado(Util.getCalendar(emision + "T10:05:00"));
            n.setUUID(java.util.UUID.randomUUID().toString().toUpperCase());
        }
        BDN.getInstance().saveNomina12FULL(n);
        // The id is read back from the payroll object after saving.
        return n.getId_Nomina();
    }

    /** Employee 9's payroll in memory with a salary line and/or a loan deduction; a missing kind stays null as NominaDAO leaves it. */
    private static Nomina12Dato enMemoria(String percepcion, String deduccion) {
        // The payroll is not saved; its employee has only a number and a name.
        DatosEmpleado emp = new DatosEmpleado();
        emp.setNumeroDeEmpleado("9");
        emp.setNombre("Ceci Nueve");
        Nomina12Dato n = new Nomina12Dato();
        n.setEmpleado(emp);
        n.setDiasPagados(BigDecimal.ONE);
        // Each total follows the one line given, and is 0 for the missing kind.
        n.setTotalPercepciones(new BigDecimal(percepcion == null ? "0" : percepcion));
        n.setTotalDeducciones(new BigDecimal(deduccion == null ? "0" : deduccion));
        n.setTotalOtrosPagos(BigDecimal.ZERO);
        if (percepcion != null) {
            PercepcionDatos p = new PercepcionDatos();
            p.setClaveLocal("S001");
            p.setConcepto("Sueldo");
            p.setImporteGravado(new BigDecimal(percepcion));
            p.setImporteExento(BigDecimal.ZERO);
            emp.addPercepcion(p);
        }
        if (deduccion != null) {
            DeduccionDatos d = new DeduccionDatos();
            d.setClaveLocal("D001");
            d.setConcepto("Préstamo");
            d.setImporteExento(new BigDecimal(deduccion));
            emp.addDeduccion(d);
        }
        return n;
    }

}
