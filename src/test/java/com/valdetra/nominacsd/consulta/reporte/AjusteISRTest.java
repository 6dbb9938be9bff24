/*
 * Checks the annual ISR adjustment report against hand-computed figures. Setup stores 10-day and
 * annual ISR tables, payroll catalog entries, an employee with a fixed 5,000.00 taxed movement and
 * two stamped December payrolls. The report window must then show withheld tax, annual tax and
 * their difference for that employee. It must accept an edited withheld amount and write it to a
 * spreadsheet. The helpers tabla, catalogo and nomina persist these fixtures through the
 * data-access singletons, all dated within the current year.
 */
package com.valdetra.nominacsd.consulta.reporte;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Reportes › Ajuste ISR Anual. */
class AjusteISRTest {

    /**
     * Both ISR tables take effect on 1 January of this year and both payrolls fall in its
     * December, so the year is read once.
     */
    private static final int AÑO = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * An "asimilado" on a 10-day period with 5,000.00 taxed and 500.00 ISR stamped for 1-10 and
     * 11-20 Dec; 21-30 Dec is projected with the 10-day table (10 % over 0.01: 499.999 → 500.00).
     * Withheld 1,000 + 500 = 1,500.00; taxed 15,000.00; annual table: (15,000 − 10,000.01) × 12 %
     * + 500 = 1,099.9988 → 1,100.00; difference 400.00. Then "Total Retenido" edited to 1,600 and
     * the spreadsheet written with numeric cells.
     */
    @Test
    void retenidoContraAnualConProyeccion() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("AJU010101AA1", "Empresa Ajuste");
        // Regime "09" is added to the SAT catalog so the employee's regime below has a matching
        // row.
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "09", "Asimilados Honorarios");
        // A single bracket from 0.01 with no fixed fee at 10 %: (5,000 − 0.01) × 10 % = 499.999,
        // rounded to 500.00 for the projected period.
        tabla("10", new String[][]{{"0.01", "9999999.00", "0.00", "10"}});
        // 15,000.00 taxed falls in the second bracket, giving the 1,100.00 in the method comment.
        tabla("Anual", new String[][]{{"0.01", "10000.00", "0.00", "5"}, {"10000.01", "9999999.00", "500.00", "12"}});
        // The entry is kept for its id, which the fixed movement below references.
        CatalogoMovimientosDatos p046 = catalogo(ce, "P", "046", "Asimilados");
        catalogo(ce, "D", "002", "ISR");

        DatosEmpleado e = new DatosEmpleado();
        e.setNumeroDeEmpleado("7");
        e.setNombre("Asimilado Siete");
        e.setRFC("ASIS800101AA1");
        e.setTipoDeSueldo("Fijo");
        e.setTipoDeRegimen("09");
        e.setPeriodoDePago("10");
        e.setSalarioDiario(new BigDecimal("500"));
        e.setSueldoIntegrado(new BigDecimal("500"));
        e.setFechaInicioLaboral(Util.getCalendar("2020-01-01"));
        BDN.getInstance().saveEmpleado(e);
        // This movement gives the employee a standing 5,000.00 taxed "asimilados" perception.
        MovimientosDatos fijo = new MovimientosDatos();
        fijo.setId_emp(e.getID_empleado());
        fijo.setId_catalogo(p046.getIdMovimiento());
        fijo.setImporteGravado(new BigDecimal("5000"));
        fijo.setImporteExento(BigDecimal.ZERO);
        List<MovimientosDatos> fijos = new ArrayList<>();
        fijos.add(fijo);
        BDN.getInstance().saveMovimientosEmpleado(fijos, true);
        // Only two of the three 10-day December periods are stamped, so 21-30 Dec is the one the
        // report projects.
        nomina(ce, e, 1, "-12-01", "-12-10");
        nomina(ce, e, 2, "-12-11", "-12-20");

        // The window is modal, so it is opened with invokeLater and then awaited.
        SwingUtilities.invokeLater(() -> new AjusteISR(null, true).setVisible(true));
        AjusteISR a = EntornoPrueba.ventana(AjusteISR.class);
        JXTable tabla = campo(a, "tabla");
        // A single row is expected; columns 2, 3 and 4 hold withheld, annual tax and difference as
        // Doubles.
        assertEquals(1, tabla.getRowCount());
        assertEquals("Asimilado Siete", tabla.getValueAt(0, 1));
        assertEquals(1500.0, (Double) tabla.getValueAt(0, 2), 0.001);
        assertEquals(1100.0, (Double) tabla.getValueAt(0, 3), 0.001);
        assertEquals(400.0, (Double) tabla.getValueAt(0, 4), 0.001);

        // The edit runs on the event thread, and stopCellEditing commits 1600 to the model before
        // the export reads it.
        SwingUtilities.invokeAndWait(() -> {
            tabla.editCellAt(0, 2);
            ((JTextField) tabla.getEditorComponent()).setText("1600");
            tabla.getCellEditor().stopCellEditing();
        });
        File xls = new File(Files.createTempDirectory("ajuste").toFile(), "ajuste.xls");
        JButton generar = campo(a, "jButton1");
        SwingUtilities.invokeLater(generar::doClick);
        // Answers the file chooser that the export button opens, with the temporary path.
        EntornoPrueba.elegirArchivo(xls);
        // Polls up to 100 × 100 ms = 10 s for the file to get bytes, then sleeps 300 ms more so
        // writing has finished before POI reads it.
        for (int i = 0; i < 100 && xls.length() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            // Row 1 is the first data row, after the header in row 0.
            Row r = wb.getSheet("AjusteISR").getRow(1);
            assertEquals("7", r.getCell(0).getStringCellValue());
            // The exported withheld value must be a numeric cell holding the edited 1,600.00,
            // while the difference cell holds the 400.00 asserted before the edit.
            assertEquals(CellType.NUMERIC, r.getCell(2).getCellTypeEnum());
            assertEquals(1600.0, r.getCell(2).getNumericCellValue(), 0.001);
            assertEquals(1100.0, r.getCell(3).getNumericCellValue(), 0.001);
            assertEquals(400.0, r.getCell(4).getNumericCellValue(), 0.001);
        }
        SwingUtilities.invokeAndWait(a::dispose);
    }

    /**
     * Each row is lower limit, upper limit, fixed fee and percentage; every row gets the same
     * periodicity and a 1 January start.
     */
    private static void tabla(String periodicidad, String[][] filas) throws Exception {
        List<ISRDatos> l = new ArrayList<>();
        for (String[] f : filas) {
            ISRDatos d = new ISRDatos();
            d.setLimiteInf(new BigDecimal(f[0]));
            d.setLimiteSup(new BigDecimal(f[1]));
            d.setCuotaFija(new BigDecimal(f[2]));
            d.setPorcentaje(new BigDecimal(f[3]));
            d.setPeriodicidad(periodicidad);
            d.setFechaInicio(Util.getCalendar(AÑO + "-01-01"));
            l.add(d);
        }
        BDNTab.getInstance().saveTablaISR(l);
    }

    private static CatalogoMovimientosDatos catalogo(ConfiguracionEmpresaN ce, String tipo, String clave, String concepto) throws Exception {
        CatalogoMovimientosDatos c = new CatalogoMovimientosDatos();
        c.setIdEmpresa(ce.getId_Empresa());
        c.setMovimiento(tipo);
        c.setClaveSat(clave);
        // The local key is type plus SAT key, for example "P" + "046" = "P046", matching the keys
        // nomina() puts on its lines.
        c.setClaveLocal(tipo + clave);
        c.setConcepto(concepto);
        // The id returned by the save is stored back so callers can link movements to it.
        c.setIdMovimiento(BDCat.getInstance().saveCatalogoMovimientos(c));
        return c;
    }

    /** A stamped ordinary 10-day payroll of this year: 5,000.00 asimilados, 500.00 ISR. */
    private static void nomina(ConfiguracionEmpresaN ce, DatosEmpleado e, int periodo, String inicio, String fin) throws Exception {
        // A fresh employee carrying only the id holds this payroll's perception and deduction
        // lines.
        DatosEmpleado emp = new DatosEmpleado();
        emp.setID_empleado(e.getID_empleado());
        PercepcionDatos p = new PercepcionDatos();
        p.setClaveSat("046");
        p.setClaveLocal("P046");
        p.setConcepto("Asimilados");
        p.setImporteGravado(new BigDecimal("5000"));
        p.setImporteExento(BigDecimal.ZERO);
        emp.addPercepcion(p);
        DeduccionDatos d = new DeduccionDatos();
        d.setClaveSat("002");
        d.setClaveLocal("D002");
        d.setConcepto("ISR");
        d.setImporteGravado(BigDecimal.ZERO);
        // The 500.00 ISR is entered as exempt with zero taxed.
        d.setImporteExento(new BigDecimal("500"));
        emp.addDeduccion(d);
        Nomina12Dato n = new Nomina12Dato();
        n.setEmpleado(emp);
        n.setId_Empresa(ce.getId_Empresa());
        n.setId_Sucursal(ce.getSucursales().get(0).getId_Sucursal());
        // Folio and period both take the periodo argument, so the two payrolls are NOM-1 and
        // NOM-2, periods 1 and 2.
        n.setEstado("TIM");
        n.setSerie("NOM");
        n.setFolio(periodo);
        n.setTipoNomina("O");
        n.setPeriodicidad("10");
        n.setPeriodo(periodo);
        n.setFechaInicial(Util.getCalendar(AÑO + inicio));
        n.setFechaFinal(Util.getCalendar(AÑO + fin));
        // Payment, issue and stamp dates all fall on the period's last day.
        n.setFechaPago(Util.getCalendar(AÑO + fin));
        n.setFechaEmisión(Util.getCalendar(AÑO + fin));
        n.setFechaTimbrado(Util.getCalendar(AÑO + fin));
        n.setDiasPagados(BigDecimal.TEN);
        n.setTotalPercepciones(new BigDecimal("5000"));
        n.setTotalDeducciones(new BigDecimal("500"));
        n.setTotalOtrosPagos(BigDecimal.ZERO);
        n.setUUID(java.util.UUID.randomUUID().toString());
        BDN.getInstance().saveNomina12FULL(n);
    }
}
