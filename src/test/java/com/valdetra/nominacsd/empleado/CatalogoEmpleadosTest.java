/*
 * Drives the employee catalogue screen end to end through Swing. Each test seeds a company with
 * EntornoPrueba and opens the screen from the menu. Buttons are clicked with invokeLater so that a
 * modal dialog can open without blocking the test thread; ventana then waits for the new window,
 * and responder answers each option pane and returns its message. Fields are found by name with
 * campo and filled on the event thread inside invokeAndWait. Results are checked both in the
 * tables and in the rows read back through BDN. Later steps depend on earlier saves: the first
 * test creates one employee, then modifies it, then adds incidents to it.
 */
package com.valdetra.nominacsd.empleado;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.finiquito.MovimientosFiniquito;
import com.valdetra.nominacsd.empleado.incidencias.BajaIncidencia;
import com.valdetra.nominacsd.empleado.incidencias.Incapacidad;
import com.valdetra.nominacsd.empleado.incidencias.IncidenciaGenerica;
import com.valdetra.nominacsd.empleado.incidencias.Reingreso_MS;
import com.valdetra.nominacsd.empleado.incidencias.VacacionesIncidencia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.elegirArchivo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Nóminas › Empleados › Empleados: alta, modificación, incidencias, exportación e importación. */
@Timeout(120)
class CatalogoEmpleadosTest {

    @Test
    void altaModificacionEIncidencias() throws Exception {
        EntornoPrueba.empresa("EMP010101AA1", "Empresa Empleados");
        EntornoPrueba.empleado("X", "X", "X", "X"); // filas del SAT que ofrecen los combos
        // abrir clicks the menu item and returns the CatalogoEmpleados window once it appears.
        CatalogoEmpleados ce = abrir();
        JTable empleados = campo(ce, "tabla_empleados");

        // doClick opens a modal Empleado dialog, so it is queued with invokeLater; invokeAndWait
        // would block until the dialog closed.
        SwingUtilities.invokeLater(((JButton) campo(ce, "nuevo"))::doClick);
        Empleado f = ventana(Empleado.class);
        // All edits run in one event-thread task and are finished before guardar queues the click.
        SwingUtilities.invokeAndWait(() -> {
            // Opened at the size its filled combos need: Guardar is in view.
            JButton g = campo(f, "guardar");
            assertTrue(g.getX() + g.getWidth() <= f.getContentPane().getWidth());
            texto(f, "numEmpleado", "E001");
            texto(f, "nombre", "Juan Pérez López");
            texto(f, "rfc", "PELJ800101AB1");
            texto(f, "curp", "PELJ800101HJCRPN09");
            texto(f, "nss", "12345678901");
            combo(f, "sexo", "Masculino");
            combo(f, "estadoCivil", "Casado");
            // GregorianCalendar months start at zero, so (1980, 0, 1) is January 1 and reads back
            // as 1980-01-01.
            fecha(f, "fechaNacimiento", 1980, 0, 1);
            texto(f, "lugarNacimiento", "Guadalajara");
            texto(f, "domicilio", "Av. Juárez 10");
            combo(f, "estado", "Jalisco");
            texto(f, "cp", "44100");
            texto(f, "telefono", "3312345678");
            texto(f, "correo", "juan@empresa.example");
            texto(f, "umf", "12");
            texto(f, "observaciones", "Alta de prueba");
            // Month 2 is March, so the start date is stored as 2021-03-01.
            fecha(f, "fechaInicioLaboral", 2021, 2, 1);
            combo(f, "tipoSueldo", "Fijo");
            texto(f, "salarioDiario", "300");
            texto(f, "sueldoIntegrado", "315.50");
            combo(f, "periodicidad", "Quincenal");
            combo(f, "tipoRegimen", "Sueldos");
            combo(f, "tipoContrato", "Contrato de trabajo por tiempo indeterminado");
            combo(f, "tipoJornada", "Diurna");
            texto(f, "departamento", "Almacén");
            texto(f, "puesto", "Almacenista");
            ((JCheckBox) sinError(f, "sindicalizado")).setSelected(true);
            // Month 11 is December; the date reads back through getInf as 2026-12-31.
            fecha(f, "finInfonavit", 2026, 11, 31);
            combo(f, "banco", "BANAMEX");
            texto(f, "cuentaBancaria", "1234567890");
            texto(f, "clabe", "002180012345678901");
            texto(f, "claveAfore", "AF1");
            texto(f, "contactoUno", "María");
            texto(f, "telefonoUno", "3300000001");
        });
        // guardar only queues the click; responder then waits for the confirmation and returns its
        // text.
        guardar(f, "guardar");
        assertEquals("El empleado se guardó de manera correcta.", responder(JOptionPane.OK_OPTION, null));
        // The table refresh may come after the message, so esperar polls it for up to 5 s.
        esperar(() -> empleados.getRowCount() == 1);

        // get(0) relies on the table check above, which found exactly one employee.
        DatosEmpleado bd = BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal()).get(0);
        // Combo texts are stored as codes: "Jalisco" comes back as JAL and "Quincenal" as 04,
        // while sexo and estado civil keep their text. "300" comes back as 300.00, the checkbox
        // sets sindicalizado, and a new employee is active.
        assertEquals("E001|Juan Pérez López|PELJ800101AB1|PELJ800101HJCRPN09|12345678901|Masculino|Casado|1980-01-01|JAL|04|02|01|01|002"
                + "|1234567890|002180012345678901|Fijo|300.00|315.50|2021-03-01|true|true|2026-12-31|null|juan@empresa.example|Almacén|Almacenista",
                String.join("|", bd.getNumeroDeEmpleado(), bd.getNombre(), bd.getRFC(), bd.getCURP(), bd.getNSS(), bd.getSexo(), bd.getEstadoCivil(),
                        Util.getFecha(bd.getFechaNacimiento().getTime()), bd.getEstado(), bd.getPeriodoDePago(), bd.getTipoDeRegimen(),
                        bd.getTipoDeContrato(), bd.getTipoDeJornada(), bd.getBanco(), bd.getCuentaBancaria(), bd.getCLABE(), bd.getTipoDeSueldo(),
                        bd.getSalarioDiario().toString(), bd.getSueldoIntegrado().toString(), Util.getFecha(bd.getFechaInicioLaboral().getTime()),
                        "" + bd.isSindicalizado(), "" + bd.isActivo(), bd.getInf(), bd.getFon(), bd.getCorreo(), bd.getDepartamento(), bd.getPuesto()));
        assertEquals(null, bd.getContactoDos()); // los campos vacíos quedan en null

        // Modificar: el formulario muestra lo guardado y se actualiza el mismo empleado.
        SwingUtilities.invokeAndWait(() -> empleados.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeLater(((JButton) campo(ce, "modificar"))::doClick);
        Empleado m = ventana(Empleado.class);
        SwingUtilities.invokeAndWait(() -> {
            // The stored codes are shown again as combo texts.
            assertEquals("Jalisco", ((JComboBox<?>) sinError(m, "estado")).getSelectedItem());
            assertEquals("BANAMEX", ((JComboBox<?>) sinError(m, "banco")).getSelectedItem());
            texto(m, "salarioDiario", "350");
        });
        guardar(m, "guardar");
        responder(JOptionPane.OK_OPTION, null);
        // Still one row, so the save updated the employee instead of adding one; 350 reads back as
        // 350.00.
        List<DatosEmpleado> todos = BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal());
        assertEquals(1, todos.size());
        assertEquals("350.00", todos.get(0).getSalarioDiario().toString());

        // Incidencias, cada una con su diálogo; se guardan con el empleado y se vuelven a mostrar.
        SwingUtilities.invokeAndWait(() -> empleados.setRowSelectionInterval(0, 0));
        // incidencia picks the type from the option pane, fills its dialog and saves it. Month 4
        // is May, so this date reads back as 2024-05-06.
        incidencia(ce, "Falta", IncidenciaGenerica.class, d -> fecha(d, "fecha_rem", 2024, 4, 6));
        incidencia(ce, "Incapacidad", Incapacidad.class, d -> {
            fecha(d, "fechaIncapacidad", 2024, 4, 7);
            texto(d, "numDiasIncapacidad", "3");
            texto(d, "FolioIncapacidad", "FOL1");
            combo(d, "RamoIncapacidad", "Enfermedad En General");
        });
        incidencia(ce, "Vacaciones", VacacionesIncidencia.class, d -> {
            fecha(d, "fecha_rem", 2024, 5, 3);
            texto(d, "dias", "5");
        });
        incidencia(ce, "Modificación de Salario", Reingreso_MS.class, d -> {
            fecha(d, "fechaRE_MOD", 2024, 6, 1);
            texto(d, "sueldoBaseRE_MOD", "380");
            texto(d, "sueldoDiarioRE_MOD", "399.50");
        });
        // Baja is not sent through incidencia: after it is saved, the screen asks about a
        // finiquito instead of confirming the incidencia.
        SwingUtilities.invokeLater(((JButton) campo(ce, "nuevaIncidencia"))::doClick);
        responder(JOptionPane.OK_OPTION, "Baja");
        BajaIncidencia b = ventana(BajaIncidencia.class);
        SwingUtilities.invokeAndWait(() -> fecha(b, "bajaFecha", 2024, 7, 15));
        guardar(b, "jXButton1");
        // Answering NO records the baja without opening the finiquito screen.
        assertEquals("¿Quiere generar nomina de finiquito para el empleado?", responder(JOptionPane.NO_OPTION, null));

        JTable incidencias = campo(ce, "tabla_incidencias");
        // Five incidencias are expected: four from incidencia and the baja.
        esperar(() -> incidencias.getRowCount() == 5);
        DatosEmpleado e = BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal()).get(0);
        // Each entry is type, date, description, datoUno and datoDos. The baja keeps the first
        // motivoBaja item, since the test never changes that combo.
        assertEquals(List.of("Falta 2024-05-06 null null null", "Incapacidad 2024-05-07 FOL1 Enfermedad En General 3",
                "Vacaciones 2024-06-03 null null 5", "Modificación de Salario 2024-07-01 null 380 399.50",
                "Baja 2024-08-15 " + ((JComboBox<?>) campo(b, "motivoBaja")).getItemAt(0) + " null null"),
                BDN.getInstance().getIncidenciasEmpleados(e.getID_empleado()).stream().map(i -> i.getIncidencia() + " "
                + Util.getFecha(i.getFechaIncidencia().getTime()) + " " + i.getDescripcionDeIncidencia() + " " + i.getDatoUno() + " " + i.getDatoDos())
                        .collect(Collectors.toList()));
        assertEquals("Falta", incidencias.getValueAt(0, 0));
        // The salary change copied 380 and 399.50 into the employee's two salaries, and the baja
        // left the employee inactive.
        assertEquals("380.00 399.50 false", e.getSalarioDiario() + " " + e.getSueldoIntegrado() + " " + e.isActivo());

        // Reingreso: vuelve a estar activo con la nueva fecha de ingreso.
        SwingUtilities.invokeAndWait(() -> empleados.setRowSelectionInterval(0, 0));
        // Reingreso opens the same Reingreso_MS dialog; incidencia checks that its title is
        // "Reingreso".
        incidencia(ce, "Reingreso", Reingreso_MS.class, d -> {
            fecha(d, "fechaRE_MOD", 2024, 9, 1);
            texto(d, "sueldoBaseRE_MOD", "400");
            texto(d, "sueldoDiarioRE_MOD", "420");
        });
        // The employee is read again because e still holds the values from before the reingreso.
        e = BDN.getInstance().getEmpleados(e.getID_empleado());
        // Month 9 is October, so the new start date is 2024-10-01, and the base salary of 400
        // becomes the salario diario.
        assertEquals("true 2024-10-01 400.00", e.isActivo() + " " + Util.getFecha(e.getFechaInicioLaboral().getTime()) + " " + e.getSalarioDiario());
        // Disposing the owner window also disposes the catalogue dialog it owns.
        SwingUtilities.invokeAndWait(ce.getOwner()::dispose);
    }

    @Test
    void exportarPlantillaEImportar() throws Exception {
        EntornoPrueba.empresa("EMP020202AA2", "Empresa Importación");
        // The one stored employee, I001, is both exported and later used as the duplicate.
        BDN.getInstance().saveEmpleado(EntornoPrueba.empleado("I001", "Luis Gómez Díaz", "GODL750505H10", "GODL750505HJCMZS01"));
        CatalogoEmpleados ce = abrir();
        // The export, the template and the import all use files in this temporary directory.
        File dir = Files.createTempDirectory("empleados").toFile();

        File exportado = new File(dir, "empleados.xls");
        SwingUtilities.invokeLater(((JButton) campo(ce, "exportar"))::doClick);
        // elegirArchivo answers the file chooser that the button opens with the given path.
        elegirArchivo(exportado);
        assertEquals("Empleados exportados correctamente.", responder(JOptionPane.OK_OPTION, null));
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(exportado))) {
            // Row 0 is the header, so row 1 is the first employee; columns 0, 1 and 15 hold the
            // name, number and RFC, the same columns fila fills.
            Row r = wb.getSheetAt(0).getRow(1);
            assertEquals("Luis Gómez Díaz I001 GODL750505H10", r.getCell(0).getStringCellValue() + " "
                    + r.getCell(1).getStringCellValue() + " " + r.getCell(15).getStringCellValue());
        }

        File plantilla = new File(dir, "plantilla.xls");
        SwingUtilities.invokeLater(((JButton) campo(ce, "plantilla"))::doClick);
        elegirArchivo(plantilla);
        responder(JOptionPane.OK_OPTION, null);
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(plantilla))) {
            Sheet s = wb.getSheetAt(0);
            // The template has only its header row.
            assertEquals(1, s.getPhysicalNumberOfRows());
            // Row 1 is valid, row 2 has an invalid CURP, and row 3 repeats the RFC and CURP of
            // I001.
            fila(s, 1, "Rosa Vega Luna", "I002", "VELR900202AB3", "VELR900202MJCGNS02");
            fila(s, 2, "Mal Curp", "I003", "MACU900202AB3", "CURP-MALA");
            fila(s, 3, "Ya Existe", "I004", "GODL750505H10", "GODL750505HJCMZS01");
            try (FileOutputStream o = new FileOutputStream(plantilla)) {
                wb.write(o);
            }
        }
        SwingUtilities.invokeLater(((JButton) campo(ce, "importar"))::doClick);
        elegirArchivo(plantilla);
        // The summary counts imported rows and then lists the rejected ones, by number and name,
        // under their reasons.
        String resumen = responder(JOptionPane.OK_OPTION, null);
        assertTrue(resumen.startsWith("Empleados importados: 1"), resumen);
        assertTrue(resumen.contains("Con datos inválidos (no se importaron):\nI003 - Mal Curp"), resumen);
        assertTrue(resumen.contains("Ya existen en la sucursal (no se importaron):\nI004 - Ya Existe"), resumen);
        // The workbook is closed once read: no descriptor of this process points at it.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            // Each entry in /proc/self/fd is a link to an open file; isSameFile resolves it and
            // compares it with the template.
            assertFalse(fds.anyMatch(fd -> mismoArchivo(fd, plantilla)), "el libro quedó abierto");
        }

        List<DatosEmpleado> bd = BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal());
        // The numbers are sorted so that row order does not matter; only I002 was added.
        assertEquals(List.of("I001", "I002"), bd.stream().map(DatosEmpleado::getNumeroDeEmpleado).sorted().collect(Collectors.toList()));
        DatosEmpleado rosa = BDN.getInstance().getEmpleadoRFC("VELR900202AB3", NominaCsd.cs.getId_Sucursal());
        // fila leaves tipo de sueldo blank, yet Fijo is stored; the date, periodo 04 and JAL come
        // from template columns 22, 26 and 4.
        assertEquals("Fijo 2019-02-01 04 JAL", rosa.getTipoDeSueldo() + " " + Util.getFecha(rosa.getFechaInicioLaboral().getTime())
                + " " + rosa.getPeriodoDePago() + " " + rosa.getEstado());
        JTable empleados = campo(ce, "tabla_empleados");
        // The table shows both employees once it has refreshed.
        esperar(() -> empleados.getRowCount() == 2);
        SwingUtilities.invokeAndWait(ce.getOwner()::dispose);
    }

    /** Baja con finiquito: la nómina de finiquito queda pendiente, la baja registrada y el empleado inactivo. */
    @Test
    void bajaConFiniquito() throws Exception {
        ConfiguracionEmpresaN emp = EntornoPrueba.empresa("EMP030303AA3", "Empresa Finiquito");
        // Aguinaldo days and prima vacacional are set as text on the company configuration.
        emp.setDiasAguinaldo("15");
        emp.setPrimaVacacional("25");
        // Each code is split into type and SAT key: "D002" becomes D, 002, local key D002, concept
        // D002 and no dato1. The longer "P001Vacaciones" becomes P, 001 with local key VAC, and
        // both concept and dato1 set to Vacaciones.
        for (String m : new String[]{"P001", "P002", "P021", "P046", "D001", "D002", "D003", "O002", "P001Vacaciones"}) {
            CatalogoMovimientosDatos c = new CatalogoMovimientosDatos();
            c.setIdEmpresa(emp.getId_Empresa());
            c.setMovimiento(m.substring(0, 1));
            c.setClaveSat(m.substring(1, 4));
            c.setClaveLocal(m.length() > 4 ? "VAC" : m);
            c.setConcepto(m.length() > 4 ? "Vacaciones" : m);
            c.setDato1(m.length() > 4 ? "Vacaciones" : null);
            BDCat.getInstance().saveCatalogoMovimientos(c);
        }
        // Tablas de 1990, que no alcanzan las fechas de otras pruebas.
        try (Statement st = BDN.getInstance().getConnection().createStatement()) {
            // Minimum wage and UMA both start at 10.00.
            st.executeUpdate("INSERT INTO t_SalariosMinimos(Salario, FechaInicio, Tipo) VALUES (10.00, '1990-01-01', 'SM')");
            st.executeUpdate("INSERT INTO t_SalariosMinimos(Salario, FechaInicio, Tipo) VALUES (10.00, '1990-01-01', 'UMA')");
            // One ISR bracket with no fixed fee and a 10 percent rate covers the whole range, for
            // periodicities 04 and 05.
            st.executeUpdate("INSERT INTO t_ISR(LimiteInf, LimiteSup, CuotaFija, Porcentaje, Periodicidad, FechaInicio) VALUES (0.01, 999999, 0, 10, '04', '1990-01-01')");
            st.executeUpdate("INSERT INTO t_ISR(LimiteInf, LimiteSup, CuotaFija, Porcentaje, Periodicidad, FechaInicio) VALUES (0.01, 999999, 0, 10, '05', '1990-01-01')");
        }
        DatosEmpleado e = EntornoPrueba.empleado("F001", "Eva Luna Paz", "LUPE800101AB1", "LUPE800101MJCNZV01");
        // Month 2 is March, so the employee starts on 1988-03-01, before the 1990 baja.
        e.setFechaInicioLaboral(new GregorianCalendar(1988, 2, 1));
        BDN.getInstance().saveEmpleado(e);
        CatalogoEmpleados ce = abrir();
        // The one employee must be selected for nuevaIncidencia to act on it.
        SwingUtilities.invokeAndWait(() -> ((JTable) sinError(ce, "tabla_empleados")).setRowSelectionInterval(0, 0));

        SwingUtilities.invokeLater(((JButton) campo(ce, "nuevaIncidencia"))::doClick);
        responder(JOptionPane.OK_OPTION, "Baja");
        BajaIncidencia b = ventana(BajaIncidencia.class);
        // Month 5 is June, so the baja is recorded as 1990-06-30.
        SwingUtilities.invokeAndWait(() -> fecha(b, "bajaFecha", 1990, 5, 30));
        guardar(b, "jXButton1");
        responder(JOptionPane.YES_OPTION, null); // generar finiquito
        // Answering YES opens the MovimientosFiniquito screen.
        assertEquals("¿Renuncia Voluntaria?", responder(JOptionPane.YES_OPTION, null));
        MovimientosFiniquito mf = ventana(MovimientosFiniquito.class);
        // Five days of salary go into the finiquito.
        SwingUtilities.invokeAndWait(() -> texto(mf, "diasSueldo", "5"));
        guardar(mf, "calcular");
        responder(JOptionPane.OK_OPTION, null); // proporción del último año
        JTable t = campo(mf, "tabla");
        esperar(() -> t.getRowCount() > 0);
        // Columns 0, 1, 2, 4 and 5 of the first row are joined; column 3 is not checked.
        assertEquals("Percepción 001 P001 0 2000.00", t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2)
                + " " + t.getValueAt(0, 4) + " " + t.getValueAt(0, 5)); // 5 días × 400
        guardar(mf, "guardar");
        // Only the beginning of the message is compared.
        assertTrue(responder(JOptionPane.OK_OPTION, null).startsWith("El finiquito se guardó como nómina pendiente"));

        // Saving the finiquito also leaves the employee inactive.
        assertFalse(BDN.getInstance().getEmpleados(e.getID_empleado()).isActivo());
        // The baja is the employee's only incidencia.
        assertEquals(List.of("Baja 1990-06-30"), BDN.getInstance().getIncidenciasEmpleados(e.getID_empleado()).stream()
                .map(i -> i.getIncidencia() + " " + Util.getFecha(i.getFechaIncidencia().getTime())).collect(Collectors.toList()));
        try (PreparedStatement st = BDN.getInstance().getConnection().prepareStatement(
                "SELECT Estado, Periodicidad FROM Nominas WHERE id_Empleado = ?")) {
            st.setInt(1, e.getID_empleado());
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                // The pending nómina is stored with state PE and periodicity 99.
                assertEquals("PE 99", rs.getString(1) + " " + rs.getString(2));
            }
        }
        SwingUtilities.invokeAndWait(ce.getOwner()::dispose);
    }

    /**
     * Checks whether a /proc descriptor link points at the given file. A link that cannot be
     * resolved counts as a different file, so the scan goes on.
     */
    private static boolean mismoArchivo(java.nio.file.Path fd, File f) {
        try {
            return Files.isSameFile(fd, f.toPath());
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Un renglón de la plantilla con los datos del SAT de EntornoPrueba.empleado; sin tipo de sueldo. */
    private static void fila(Sheet s, int n, String nombre, String numero, String rfc, String curp) {
        Row r = s.createRow(n);
        String[] v = new String[34];
        v[0] = nombre;
        v[1] = numero;
        v[4] = "JAL";
        v[15] = rfc;
        v[17] = curp;
        v[22] = "2019-02-01";
        v[23] = "310";
        v[24] = "325";
        v[26] = "04";
        v[27] = "02";
        v[28] = "01";
        for (int i = 0; i < v.length; i++) {
            if (v[i] != null) {
                r.createCell(i).setCellValue(v[i]);
            }
        }
    }

    private static CatalogoEmpleados abrir() throws Exception {
        EntornoPrueba.menu("jMenuItem1"); // Nóminas › Empleados › Empleados
        return ventana(CatalogoEmpleados.class);
    }

    /**
     * Lets a filling step throw checked exceptions; incidencia wraps them, because a Runnable
     * cannot throw them.
     */
    private interface Llenado {
        void llenar(JDialog d) throws Exception;
    }

    /** Nueva incidencia del tipo elegido en la lista, llenada en su diálogo y guardada. */
    private static <T extends JDialog> void incidencia(CatalogoEmpleados ce, String tipo, Class<T> dialogo, Llenado llenado) throws Exception {
        SwingUtilities.invokeLater(((JButton) campo(ce, "nuevaIncidencia"))::doClick);
        responder(JOptionPane.OK_OPTION, tipo);
        T d = ventana(dialogo);
        // Both of these dialogs serve several types, and their title holds the type that is saved.
        if (dialogo == IncidenciaGenerica.class || dialogo == Reingreso_MS.class) {
            assertEquals(tipo, d.getTitle()); // el tipo que guardan
        }
        SwingUtilities.invokeAndWait(() -> {
            try {
                llenado.llenar(d);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        guardar(d, "jXButton1");
        assertEquals("Incidencia Guardada Correctamente.", responder(JOptionPane.OK_OPTION, null));
        // Waits up to 5 s, in 100 ms steps, for the dialog to close before the next incidencia is
        // opened.
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
    }

    /**
     * Only queues the click and returns at once; the caller waits for whatever the click shows.
     */
    private static void guardar(JDialog d, String boton) throws Exception {
        SwingUtilities.invokeLater(((JButton) campo(d, boton))::doClick);
    }

    private static void texto(Object o, String campo, String texto) {
        ((JTextField) sinError(o, campo)).setText(texto);
    }

    private static void combo(Object o, String campo, String valor) {
        ((JComboBox<?>) sinError(o, campo)).setSelectedItem(valor);
    }

    /**
     * mes is zero-based, as in GregorianCalendar.
     */
    private static void fecha(Object o, String campo, int año, int mes, int dia) {
        ((JXDatePicker) sinError(o, campo)).setDate(new GregorianCalendar(año, mes, dia).getTime());
    }

    /** Espera hasta 5 s a que la condición, leída en el hilo de eventos, se cumpla. */
    private static void esperar(java.util.function.BooleanSupplier c) throws Exception {
        // The result is kept in an array so that the lambda run on the event thread can set it.
        boolean[] ok = new boolean[1];
        for (int i = 0; i < 50 && !ok[0]; i++) {
            SwingUtilities.invokeAndWait(() -> ok[0] = c.getAsBoolean());
            // There is no pause once the condition holds, and the loop ends at its next check.
            Thread.sleep(ok[0] ? 0 : 100);
        }
        // Fails once 50 checks, about 5 s, have not met the condition.
        assertTrue(ok[0]);
    }

    /**
     * Turns campo's checked exception into an unchecked one, so that it can be called inside
     * lambdas passed to invokeAndWait.
     */
    private static Object sinError(Object o, String nombre) {
        try {
            return campo(o, nombre);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
