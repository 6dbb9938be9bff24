/*
 * GUI tests of the payroll loader screen CargadorNominas, driven by clicking its buttons through
 * EntornoPrueba.campo, typing a path and starting the import. Each test makes its own company and
 * writes stamped vouchers into a temporary folder. The 4.0 voucher is built with the CFDI library
 * and the 3.3 and 3.2 ones are written as raw XML. importar answers the closing message through
 * EntornoPrueba.responder and then reads the result of each file from the second column of the
 * screen's table. The database is then checked for the employees, the serie, the payrolls and,
 * after an acuse, the cancelled state.
 */
package com.valdetra.nominacsd.cargadornominas;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mx.grupocorasa.sat.cfd._40.Comprobante;
import mx.grupocorasa.sat.cfdi.v4.CFDv40;
import mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital;
import mx.grupocorasa.sat.common.catalogos.CEstado;
import mx.grupocorasa.sat.common.catalogos.CMoneda;
import mx.grupocorasa.sat.common.catalogos.Nomina.CPeriodicidadPago;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoContrato;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoDeduccion;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoHoras;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoJornada;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoNomina;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoPercepcion;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoRegimen;
import mx.grupocorasa.sat.common.nomina12.Nomina;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTextField;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Herramientas › Cargador Nominas: stamped payroll XMLs and cancellation acuses into the database. */
class CargadorNominasTest {

    /** A folder with a 4.0, a 3.3 and a 3.2 payroll of a new serie, then the acuse of the 4.0 one. */
    @Test
    void cargarCarpetaYAcuse() throws Exception {
        // Each test uses its own RFC, so the per-company filter in nominas sees only this test's
        // imports.
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("CAR010101AA1", "Empresa Cargador");
        // Adds the c_TipoRegimen 02 row that the vouchers' receptors carry.
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "02", "Sueldos");
        File dir = Files.createTempDirectory("cfdi").toFile();
        // Upper-cased because the UUIDs are later compared with the stored ones as exact strings.
        String uuid40 = UUID.randomUUID().toString().toUpperCase(), uuid33 = UUID.randomUUID().toString().toUpperCase();
        cfdi40(new File(dir, "a40.xml"), ce.getRfc(), "CAR", uuid40);
        // Hand-written 3.3 voucher: same serie CAR, folio 16, employee 11, with a 1.1 stamp; 5000
        // of sueldo less 600 of ISR gives its Total of 4400.
        escribir(new File(dir, "b33.xml"), "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" xmlns:nomina12=\"http://www.sat.gob.mx/nomina12\" "
                + "xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" Version=\"3.3\" Serie=\"CAR\" Folio=\"16\" Fecha=\"2025-01-31T10:00:00\" "
                + "SubTotal=\"5000\" Moneda=\"MXN\" Total=\"4400\" TipoDeComprobante=\"N\" LugarExpedicion=\"44100\">"
                + "<cfdi:Emisor Rfc=\"" + ce.getRfc() + "\" Nombre=\"Empresa Cargador\" RegimenFiscal=\"601\"/><cfdi:Receptor Rfc=\"BEDO800101AA1\" Nombre=\"Beto Dos\" UsoCFDI=\"P01\"/>"
                + "<cfdi:Complemento>" + nomina("11", "2025-01-16", "2025-01-31")
                + "<tfd:TimbreFiscalDigital Version=\"1.1\" UUID=\"" + uuid33 + "\" FechaTimbrado=\"2025-01-31T10:05:00\" RfcProvCertif=\"SAT970701NN3\" "
                + "SelloCFD=\"c2VsbG9DRkQ=\" NoCertificadoSAT=\"00001000000500000001\" SelloSAT=\"c2VsbG9TQVQ=\"/></cfdi:Complemento></cfdi:Comprobante>");
        // The 3.2 voucher uses that version's lowercase attribute names and a 1.0 stamp; its UUID
        // is not kept, so it only counts toward the three payrolls.
        escribir(new File(dir, "c32.xml"), "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" xmlns:nomina12=\"http://www.sat.gob.mx/nomina12\" "
                + "xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" version=\"3.2\" serie=\"CAR\" folio=\"3\" fecha=\"2017-01-15T10:00:00\" "
                + "sello=\"c2VsbG8=\" noCertificado=\"0001\" total=\"4400\" Moneda=\"MXN\" LugarExpedicion=\"44100\">"
                + "<cfdi:Emisor rfc=\"" + ce.getRfc() + "\" nombre=\"Empresa Cargador\"><cfdi:RegimenFiscal Regimen=\"601\"/></cfdi:Emisor>"
                + "<cfdi:Receptor rfc=\"CETR800101AA1\" nombre=\"Carla Tres\"/><cfdi:Complemento>" + nomina("12", "2017-01-01", "2017-01-15")
                + "<tfd:TimbreFiscalDigital version=\"1.0\" UUID=\"" + UUID.randomUUID() + "\" FechaTimbrado=\"2017-01-15T10:05:00\" "
                + "selloCFD=\"c2VsbG9DRkQ=\" noCertificadoSAT=\"0001\" selloSAT=\"c2VsbG9TQVQ=\"/></cfdi:Complemento></cfdi:Comprobante>");

        // The screen is built with the company chosen and PADE clicked, then the clicks below run
        // on the event thread through invokeAndWait.
        CargadorNominas cn = pantalla(ce);
        SwingUtilities.invokeAndWait(() -> {
            // darDeAltaSerie is clicked before importing, and the branch is later expected to list
            // the serie CAR of these vouchers.
            pulsar(cn, "darDeAltaSerie");
            pulsar(cn, "CFDI");
        });
        List<String> filas = importar(cn, dir);
        // Each of the three files yields one row with the same success text.
        assertEquals(Collections.nCopies(3, "El documento se ha importado correctamente."), filas);

        // Employees are looked up in the company's first branch by the receptor RFCs of the three
        // vouchers.
        int idSucursal = ce.getSucursales().get(0).getId_Sucursal();
        for (String rfc : new String[]{"ANUN800101AA1", "BEDO800101AA1", "CETR800101AA1"}) {
            assertNotNull(BDN.getInstance().getEmpleadoRFC(rfc, idSucursal), rfc);
        }
        // The company is read back through BDN, so the serie is checked as stored and not on the
        // ce object held here.
        assertTrue(BDN.getInstance().getConfiguracionesEmpresas().stream().filter(c -> c.getId_Empresa() == ce.getId_Empresa())
                .findFirst().get().getSucursales().get(0).getSeries().stream().anyMatch(s -> s.getSerie().equals("CAR")));
        List<Nomina12Dato> noms = nominas(ce);
        assertEquals(3, noms.size());
        // Picks the 4.0 payroll by UUID; state TIM and folio 15 show it was saved as stamped, and
        // buscarUUID must point to the same payroll id.
        Nomina12Dato n40 = noms.stream().filter(n -> uuid40.equals(n.getUUID())).findFirst().get();
        assertEquals("TIM", n40.getEstado());
        assertEquals(15, n40.getFolio());
        assertEquals(n40.getId_Nomina(), BDN.getInstance().buscarUUID(uuid40).getId_Nominas());
        // Overtime: type 01 (400) goes to Dato1, type 02 (200) to Dato2.
        PercepcionDatos horas = n40.getEmpleado().getPercepcion().stream().filter(p -> p.getClaveSat().equals("019")).findFirst().get();
        // compareTo is used because Dato1 and Dato2 are strings whose scale may differ from that
        // of 400 and 200.
        assertEquals(0, new BigDecimal("400").compareTo(new BigDecimal(horas.getDato1())));
        assertEquals(0, new BigDecimal("200").compareTo(new BigDecimal(horas.getDato2())));

        // The acuse lists the 4.0 UUID with EstatusUUID 201 under the company's RFC.
        File acuse = new File(dir, "acuse.xml");
        escribir(acuse, "<Acuse xmlns=\"http://cancelacfd.sat.gob.mx\" Fecha=\"2025-02-01T09:00:00\" RfcEmisor=\"" + ce.getRfc() + "\">"
                + "<Folios><UUID>" + uuid40 + "</UUID><EstatusUUID>201</EstatusUUID></Folios></Acuse>");
        // After these two clicks importar is given the single acuse file rather than a folder.
        SwingUtilities.invokeAndWait(() -> {
            pulsar(cn, "acuse");
            pulsar(cn, "archivoIndividual");
        });
        // The acuse gives one row, Guardado, and the payroll's state goes from TIM to CA.
        assertEquals(List.of("Guardado"), importar(cn, acuse));
        assertEquals("CA", nominas(ce).stream().filter(n -> n.getId_Nomina() == n40.getId_Nomina()).findFirst().get().getEstado());
    }

    /** Loading the same UUID twice and a voucher of another company: both are reported, one payroll saved. */
    @Test
    void uuidRepetidoYRfcAjeno() throws Exception {
        // Fresh company, so the count of one payroll at the end covers only this import.
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("REP010101AA1", "Empresa Repetidos");
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "02", "Sueldos");
        File dir = Files.createTempDirectory("cfdi").toFile();
        String uuid = UUID.randomUUID().toString().toUpperCase();
        cfdi40(new File(dir, "uno.xml"), ce.getRfc(), "NOM", uuid);
        // The copy carries the same UUID, so one of the two files must be rejected as a duplicate.
        Files.copy(new File(dir, "uno.xml").toPath(), new File(dir, "copia.xml").toPath());
        // Built like the others but issued by an RFC other than the company's.
        cfdi40(new File(dir, "ajeno.xml"), "AJE010101AA1", "NOM", UUID.randomUUID().toString());

        CargadorNominas cn = pantalla(ce);
        SwingUtilities.invokeAndWait(() -> pulsar(cn, "CFDI"));
        List<String> filas = importar(cn, dir);
        // Sorted because the rows follow the order the files are read in, which a folder listing
        // does not fix.
        Collections.sort(filas);
        assertEquals(List.of("El RFC del emisor: 'AJE010101AA1' no coincide con la empresa seleccionada",
                "El UUID " + uuid + " ya existe en la base de datos.", "El documento se ha importado correctamente."), filas);
        // Only one payroll is saved out of the three files.
        assertEquals(1, nominas(ce).size());
    }

    /** The company's payrolls: a fixed filter, the company picked here. */
    private static List<Nomina12Dato> nominas(ConfiguracionEmpresaN ce) throws Exception {
        // An empty filter string returns payrolls of every company, so the id_Empresa check keeps
        // other tests' payrolls out.
        return NominaDAO.getNominasFiltro("").stream().filter(n -> n.getId_Empresa() == ce.getId_Empresa()).collect(Collectors.toList());
    }

    /** The screen with the company chosen and PADE as the PAC. */
    private static CargadorNominas pantalla(ConfiguracionEmpresaN ce) throws Exception {
        // Resets ConfiguracionN's company list before the screen is built; the combo searched
        // below is expected to hold the company made by this test.
        ConfiguracionN.getInstance().setEmpresas(null);
        // Modal with no owner; it is not made visible here, and the test works its fields
        // directly.
        CargadorNominas cn = new CargadorNominas(null, true);
        JComboBox<ConfiguracionEmpresaN> empresas = campo(cn, "empresaCombo");
        SwingUtilities.invokeAndWait(() -> {
            // Selects by RFC; if no item matches, the combo keeps its default selection.
            for (int i = 0; i < empresas.getItemCount(); i++) {
                if (empresas.getItemAt(i).getRfc().equals(ce.getRfc())) {
                    empresas.setSelectedIndex(i);
                }
            }
            // PADE picks the PAC for the loaded payrolls.
            pulsar(cn, "PADE");
        });
        return cn;
    }

    /** Imports the path, closes the end message and returns the messages of the new rows. */
    private static List<String> importar(CargadorNominas cn, File ruta) throws Exception {
        JXTable tabla = campo(cn, "tabla");
        // Rows already in the table are skipped, so only this import's results are returned.
        int antes = tabla.getRowCount();
        // The path and the click go through invokeAndWait; the closing message is answered
        // afterwards from this thread.
        SwingUtilities.invokeAndWait(() -> {
            ((JXTextField) campo(cn, "ruta")).setText(ruta.getAbsolutePath());
            pulsar(cn, "btn_importar");
        });
        // responder answers the dialog with OK and returns the message it showed.
        assertEquals("La importación a terminado.", EntornoPrueba.responder(JOptionPane.OK_OPTION, null));
        List<String> filas = new ArrayList<>();
        for (int r = antes; r < tabla.getRowCount(); r++) {
            // Column 1 of the model holds the result text of each file.
            filas.add(String.valueOf(tabla.getModel().getValueAt(r, 1)));
        }
        return filas;
    }

    /**
     * Clicks synchronously, so callers run it on the event thread.
     */
    private static void pulsar(Object pantalla, String boton) {
        ((AbstractButton) campo(pantalla, boton)).doClick();
    }

    /** A stamped 4.0 payroll of employee 10 (Ana), folio 15, written with the CFDI library. */
    private static void cfdi40(File f, String rfcEmisor, String serie, String uuid) throws Exception {
        // Built from the library's CFDI 4.0 and Nómina 1.2 objects and written with CFDv40, rather
        // than as raw XML like the 3.3 and 3.2 vouchers.
        Comprobante c = new Comprobante();
        c.setVersion("4.0");
        c.setSerie(serie);
        c.setFolio("15");
        c.setFecha(LocalDateTime.of(2025, 2, 15, 10, 0));
        c.setSello("c2VsbG8=");
        c.setNoCertificado("00001000000500000001");
        // SubTotal 5600 = 5000 of sueldo + 300 taxable + 300 exempt overtime; less 600 of ISR
        // gives the Total of 5000.
        c.setSubTotal(new BigDecimal("5600.00"));
        c.setMoneda(CMoneda.fromValue("MXN"));
        c.setTotal(new BigDecimal("5000.00"));
        c.setLugarExpedicion("44100");
        Comprobante.Emisor em = new Comprobante.Emisor();
        em.setRfc(rfcEmisor);
        em.setNombre("Emisor");
        c.setEmisor(em);
        Comprobante.Receptor re = new Comprobante.Receptor();
        re.setRfc("ANUN800101AA1");
        re.setNombre("Ana Uno");
        c.setReceptor(re);
        Nomina n = new Nomina();
        n.setVersion("1.2");
        n.setTipoNomina(CTipoNomina.fromValue("O"));
        n.setFechaPago(LocalDate.of(2025, 2, 15));
        n.setFechaInicialPago(LocalDate.of(2025, 2, 1));
        n.setFechaFinalPago(LocalDate.of(2025, 2, 15));
        n.setNumDiasPagados(new BigDecimal("15"));
        n.setTotalPercepciones(new BigDecimal("5600.00"));
        n.setTotalDeducciones(new BigDecimal("600.00"));
        Nomina.Receptor r = new Nomina.Receptor();
        r.setCurp("UNAA800101MJCNNN01");
        r.setFechaInicioRelLaboral(LocalDate.of(2020, 1, 1));
        r.setTipoContrato(CTipoContrato.fromValue("01"));
        r.setTipoJornada(CTipoJornada.fromValue("01"));
        r.setTipoRegimen(CTipoRegimen.fromValue("02"));
        r.setNumEmpleado("10");
        r.setPeriodicidadPago(CPeriodicidadPago.fromValue("04"));
        r.setSalarioBaseCotApor(new BigDecimal("333.33"));
        r.setClaveEntFed(CEstado.fromValue("JAL"));
        n.setReceptor(r);
        Nomina.Percepciones ps = new Nomina.Percepciones();
        ps.getPercepcion().add(percepcion("001", "S001", "Sueldo", "5000.00", "0.00"));
        // One overtime perception with two HorasExtra entries of types 01 and 02 and 400 and 200
        // paid, which the loader is expected to spread into Dato1 and Dato2.
        Nomina.Percepciones.Percepcion extra = percepcion("019", "S019", "Horas extra", "300.00", "300.00");
        extra.getHorasExtra().add(horas("01", "400.00"));
        extra.getHorasExtra().add(horas("02", "200.00"));
        ps.getPercepcion().add(extra);
        n.setPercepciones(ps);
        Nomina.Deducciones ds = new Nomina.Deducciones();
        Nomina.Deducciones.Deduccion d = new Nomina.Deducciones.Deduccion();
        d.setTipoDeduccion(CTipoDeduccion.fromValue("002"));
        d.setClave("D002");
        d.setConcepto("ISR");
        d.setImporte(new BigDecimal("600.00"));
        ds.getDeduccion().add(d);
        n.setDeducciones(ds);
        TimbreFiscalDigital t = new TimbreFiscalDigital();
        t.setVersion("1.1");
        t.setUUID(uuid);
        t.setFechaTimbrado(LocalDateTime.of(2025, 2, 15, 10, 5));
        t.setRfcProvCertif("SAT970701NN3");
        t.setSelloCFD("c2VsbG9DRkQ=");
        t.setNoCertificadoSAT("00001000000500000001");
        t.setSelloSAT("c2VsbG9TQVQ=");
        // The Nómina and the stamp both go into the Complemento's any-list, Nómina first.
        c.setComplemento(new Comprobante.Complemento());
        c.getComplemento().getAny().add(n);
        c.getComplemento().getAny().add(t);
        try (OutputStream o = new FileOutputStream(f)) {
            new CFDv40(c).guardar(o, true);
        }
    }

    /**
     * Takes gravado before exento: sueldo 5000 taxable, overtime 300 and 300.
     */
    private static Nomina.Percepciones.Percepcion percepcion(String tipo, String clave, String concepto, String gravado, String exento) {
        Nomina.Percepciones.Percepcion p = new Nomina.Percepciones.Percepcion();
        p.setTipoPercepcion(CTipoPercepcion.fromValue(tipo));
        p.setClave(clave);
        p.setConcepto(concepto);
        p.setImporteGravado(new BigDecimal(gravado));
        p.setImporteExento(new BigDecimal(exento));
        return p;
    }

    /**
     * Every overtime line is one day of two hours; only the type and amount vary.
     */
    private static Nomina.Percepciones.Percepcion.HorasExtra horas(String tipo, String importe) {
        Nomina.Percepciones.Percepcion.HorasExtra h = new Nomina.Percepciones.Percepcion.HorasExtra();
        h.setTipoHoras(CTipoHoras.fromValue(tipo));
        h.setDias(1);
        h.setHorasExtra(2);
        h.setImportePagado(new BigDecimal(importe));
        return h;
    }

    /** The Nómina 1.2 node of the hand-written 3.3 and 3.2 vouchers: salary 5000, ISR 600. */
    private static String nomina(String numEmpleado, String inicio, String fin) {
        // Shared by the two hand-written vouchers, varying only the employee number and the dates;
        // 5000 of sueldo less 600 of ISR matches their Total of 4400.
        return "<nomina12:Nomina Version=\"1.2\" TipoNomina=\"O\" FechaPago=\"" + fin + "\" FechaInicialPago=\"" + inicio + "\" FechaFinalPago=\"" + fin
                + "\" NumDiasPagados=\"15\" TotalPercepciones=\"5000\" TotalDeducciones=\"600\">"
                + "<nomina12:Receptor Curp=\"XEXX800101HJCXXX01\" FechaInicioRelLaboral=\"2015-01-01\" TipoContrato=\"01\" TipoRegimen=\"02\" NumEmpleado=\""
                + numEmpleado + "\" PeriodicidadPago=\"04\" ClaveEntFed=\"JAL\"/>"
                + "<nomina12:Percepciones TotalSueldos=\"5000\" TotalGravado=\"5000\" TotalExento=\"0\"><nomina12:Percepcion TipoPercepcion=\"001\" "
                + "Clave=\"S001\" Concepto=\"Sueldo\" ImporteGravado=\"5000\" ImporteExento=\"0\"/></nomina12:Percepciones>"
                + "<nomina12:Deducciones TotalImpuestosRetenidos=\"600\"><nomina12:Deduccion TipoDeduccion=\"002\" Clave=\"D002\" Concepto=\"ISR\" "
                + "Importe=\"600\"/></nomina12:Deducciones></nomina12:Nomina>";
    }

    private static void escribir(File f, String xml) throws Exception {
        // Prefixes the UTF-8 declaration and writes the bytes as UTF-8, so the declared and actual
        // encodings agree.
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

}
