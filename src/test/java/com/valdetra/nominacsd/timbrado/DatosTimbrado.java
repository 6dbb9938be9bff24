/*
 * Prepares data for the stamping tests. empresa must run first: it sets up the session's
 * NominaCsd.ce and cs for the given PAC, registers the movement codes and installs the key. nomina
 * then looks those codes up in BDCat to build a pending payroll of a newly saved employee. A mail
 * server and the clearing of old output folders are set up once per JVM under a lock. valor and
 * esperar are query and polling helpers used by the tests.
 */
package com.valdetra.nominacsd.timbrado;

import com.valdetra.email.ServidorCorreo;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;

import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/**
 * Test data of the stamping tests: a company set up for stamping (seal key in Sistema/corasa.jks,
 * PAC stand-in, output folders under salida/&lt;rfc&gt;/, the payroll template, SMTP stand-in) and a
 * payroll of 7,500.00 in salary less ISR 812.34 and IMSS 187.66 (net 6,500.00).
 */
public final class DatosTimbrado {

    /**
     * Folder handed to the mail server; it is also cleared with the output folders.
     */
    public static final File CORREO = new File("correo-timbrado");
    /**
     * Created on the first empresa call and shared by later ones; its port goes into each branch
     * configuration.
     */
    private static ServidorCorreo correo;

    private DatosTimbrado() {
    }

    /** The company and branch of the session (NominaCsd.ce / cs), stamping with that PAC. */
    public static ConfiguracionEmpresaN empresa(String rfc, String pac, boolean prueba) throws Exception {
        EntornoPrueba.pac();
        // The lock makes only one caller clear the folders and start the server, even if tests run
        // in parallel.
        synchronized (DatosTimbrado.class) {
            if (correo == null) {
                // Left from an earlier run of the tests (the database is new each run).
                for (String d : new String[]{CORREO.getPath(), "salida", "DropBox", "TempFiles", "plantillas"}) {
                    borrar(new File(d));
                }
                // Started with port 0; the port actually used is read back from getPuerto below.
                correo = new ServidorCorreo(0, CORREO);
            }
        }
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa(rfc, "Empresa " + rfc);
        ConfiguracionSucursalN cs = NominaCsd.cs;
        ce.setRegimenFiscal("601");
        ce.setCURP("");
        ce.setRegistroPatronal("B5510768108");
        ce.setRiesgoPuesto("1");
        ce.setUsuario("contrato-" + rfc);
        ce.setCuenta("usuario");
        ce.setContrasenia("secreta");
        ce.setEmpresaPrueba(prueba);
        ce.setDistribuidor(true);
        ce.setDistribucion("DÍA");
        cs.setPAC(pac);
        cs.setCodigoPostal("44100");
        cs.setRFCPatronOrigen("");
        // Output paths include the RFC, so companies created by different tests write to separate
        // folders.
        String salida = "salida" + File.separator + rfc + File.separator;
        cs.setXMLRuta(salida + "xml" + File.separator);
        cs.setXMLPDFRuta(salida + "xmlp" + File.separator);
        cs.setPDFRuta(salida + "pdf" + File.separator);
        cs.setPlatillaPDFRuta("plantillas" + File.separator + "Nomina.jasper");
        cs.setDCELogo("");
        cs.setImpresora("");
        cs.setCantidadImpresiones(1);
        cs.setSMPT("localhost");
        cs.setPuertoCorreo(String.valueOf(correo.getPuerto()));
        cs.setCifradoCorreo("No");
        cs.setCorreoSalida("nomina@empresa.example");
        cs.setPasswordCorreo("");
        cs.setAsuntoCorreo("Recibo de nómina");
        cs.setMensajeCorreo("Se adjunta su recibo.");
        BDN.getInstance().saveConfiguracionesEmpresa(ce);
        // Only these five codes exist for the company. nomina and movimiento can use only
        // percepción 001, 002 or 003 and deducción 001 or 002.
        DatosCalculo.movimientos(ce, new String[][]{{"P", "001", "Sueldo"}, {"P", "002", "Aguinaldo"}, {"P", "003", "PTU"},
            {"D", "001", "IMSS"}, {"D", "002", "ISR"}});
        EntornoPrueba.llave(rfc);
        return ce;
    }

    /**
     * A pending payroll of a new employee (number numero) of the session branch: tipo "O" with
     * percepción 001 or "E" with that percepción (002 aguinaldo, 003 PTU), 7,500.00 gravado, less
     * ISR 812.34 and IMSS 187.66.
     */
    public static Nomina12Dato nomina(String numero, String tipo, String percepcion) throws Exception {
        DatosEmpleado e = new DatosEmpleado();
        e.setNumeroDeEmpleado(numero);
        e.setNombre("Empleado " + numero);
        e.setRFC("PEGJ800101" + numero);
        // substring(1) drops the first character of numero: "U01" gives "01", so the NSS
        // "123456789" plus "01" has 11 characters.
        e.setCURP("PEGJ800101HJCRRN" + numero.substring(1));
        e.setNSS("123456789" + numero.substring(1));
        e.setCP("44100");
        e.setEstado("JAL");
        e.setFechaInicioLaboral(new GregorianCalendar(2020, 0, 6));
        e.setTipoDeSueldo("Fijo");
        e.setSalarioDiario(new BigDecimal("500.00"));
        e.setSueldoIntegrado(new BigDecimal("522.60"));
        e.setPeriodoDePago("04");
        e.setTipoDeRegimen("02");
        e.setTipoDeContrato("01");
        e.setTipoDeJornada("01");
        e.setDepartamento("Ventas");
        e.setPuesto("Vendedor");
        e.setCorreo("empleado" + numero + "@correo.example");
        e.setActivo(true);
        // The employee is saved first so that getID_empleado has a value for the payroll below.
        // Movements are attached afterwards, only in memory.
        BDN.getInstance().saveEmpleado(e);
        e.addPercepcion(movimiento(new PercepcionDatos(), "P", percepcion, "7500.00", "0.00"));
        e.addDeduccion(movimiento(new DeduccionDatos(), "D", "002", "0.00", "812.34"));
        e.addDeduccion(movimiento(new DeduccionDatos(), "D", "001", "0.00", "187.66"));

        Nomina12Dato n = new Nomina12Dato();
        n.setEmpleado(e);
        n.setId_Empleado(e.getID_empleado());
        n.setId_Empresa(NominaCsd.ce.getId_Empresa());
        n.setId_Sucursal(NominaCsd.cs.getId_Sucursal());
        n.setSerie(NominaCsd.cs.getSerieNomActiva());
        n.setEstado("PE");
        n.setPAC(NominaCsd.cs.getPAC());
        n.setTipoNomina(tipo);
        n.setPeriodicidad("04");
        n.setPeriodo(1);
        n.setFechaInicial(new GregorianCalendar(2025, 0, 1));
        n.setFechaFinal(new GregorianCalendar(2025, 0, 15));
        n.setFechaPago(new GregorianCalendar(2025, 0, 15));
        n.setDiasPagados(new BigDecimal("15"));
        n.setSalarioBase(new BigDecimal("500.00"));
        n.setSalarioDiario(new BigDecimal("522.60"));
        // Totals come from the attached movements, so this must follow the addPercepcion and
        // addDeduccion calls.
        n.calcularTotales();
        return n;
    }

    /**
     * Fills a percepción or deducción from the catalogue entry of this company with that type and
     * SAT code. That entry exists only for codes registered by empresa.
     */
    private static <T extends com.valdetra.nominacsd.bd.tablas.MovimientosDatos> T movimiento(T m, String tipo, String claveSat,
            String gravado, String exento) throws Exception {
        CatalogoMovimientosDatos c = BDCat.getInstance().getCatalogoMovimientoClaveSat(tipo, claveSat, NominaCsd.ce.getId_Empresa());
        m.setId_catalogo(c.getIdMovimiento());
        m.setMovimiento(tipo);
        m.setClaveSat(claveSat);
        m.setClaveLocal(c.getClaveLocal());
        m.setConcepto(c.getConcepto());
        m.setImporteGravado(new BigDecimal(gravado));
        m.setImporteExento(new BigDecimal(exento));
        return m;
    }

    private static void borrar(File f) {
        File[] hijos = f.listFiles();
        // listFiles returns null for a missing path or a plain file, so recursion stops there. The
        // delete result is ignored, and a missing folder is not an error.
        for (File h : hijos == null ? new File[0] : hijos) {
            borrar(h);
        }
        f.delete();
    }

    /** The first column of the first row of the query, or null. */
    public static Object valor(String sql, Object... parametros) throws Exception {
        try (PreparedStatement st = BDN.getInstance().getConnection().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                // JDBC parameters are numbered from 1.
                st.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Waits up to 60 s for the condition. */
    public static boolean esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 600 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is checked once more after the loop, so the result reflects its state at
        // the end of the wait.
        return condicion.getAsBoolean();
    }
}
