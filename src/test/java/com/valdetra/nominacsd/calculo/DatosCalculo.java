package com.valdetra.nominacsd.calculo;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.SalariosMinimosDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test data of the calculation tests: SAT catalogue rows, the 2025 monthly and fortnightly ISR
 * tables (no weekly or daily one: those go through the monthly table), SM 278.80
 * and UMA 113.14 from 1-Jan-2025, companies with their catalogue movements, and employees; plus
 * an answerer for the JOptionPane dialogs the screens show.
 */
public final class DatosCalculo {

    private static boolean tablas;

    /** 2025 monthly ISR table: LimiteInf, LimiteSup, CuotaFija, Porcentaje. */
    static final String[][] ISR_MENSUAL = {
        {"0.01", "746.04", "0.00", "1.92"}, {"746.05", "6332.05", "14.32", "6.40"},
        {"6332.06", "11128.01", "371.83", "10.88"}, {"11128.02", "12935.82", "893.63", "16.00"},
        {"12935.83", "15487.71", "1182.88", "17.92"}, {"15487.72", "31236.49", "1640.18", "21.36"},
        {"31236.50", "49233.00", "5004.12", "23.52"}, {"49233.01", "93993.90", "9236.89", "30.00"},
        {"93993.91", "125325.20", "22665.17", "32.00"}, {"125325.21", "375975.61", "32691.18", "34.00"},
        {"375975.62", "9999999999.00", "117912.32", "35.00"}};

    /** 2025 fortnightly ISR table (same columns). */
    static final String[][] ISR_QUINCENAL = {
        {"0.01", "368.10", "0.00", "1.92"}, {"368.11", "3124.35", "7.05", "6.40"},
        {"3124.36", "5490.75", "183.45", "10.88"}, {"5490.76", "6382.80", "441.00", "16.00"},
        {"6382.81", "7641.90", "583.65", "17.92"}, {"7641.91", "15412.80", "809.25", "21.36"},
        {"15412.81", "24292.65", "2469.15", "23.52"}, {"24292.66", "46378.50", "4557.75", "30.00"},
        {"46378.51", "61838.10", "11183.40", "32.00"}, {"61838.11", "185514.30", "16130.55", "34.00"},
        {"185514.31", "9999999999.00", "58180.35", "35.00"}};

    private DatosCalculo() {
    }

    public static Calendar fecha(int año, int mes, int dia) {
        return new GregorianCalendar(año, mes - 1, dia);
    }

    /** Catalogues, the monthly ISR table and SM / UMA, once per JVM. */
    public static synchronized void tablas() throws Exception {
        if (tablas) {
            return;
        }
        EntornoPrueba.iniciar();
        catalogo("c_TipoNomina", "O", "Nómina ordinaria");
        catalogo("c_TipoNomina", "E", "Nómina extraordinaria");
        catalogo("c_PeriodicidadPago", "01", "Diario");
        catalogo("c_PeriodicidadPago", "02", "Semanal");
        catalogo("c_PeriodicidadPago", "04", "Quincenal");
        catalogo("c_PeriodicidadPago", "05", "Mensual");
        catalogo("c_PeriodicidadPago", "99", "Otra Periodicidad");
        catalogo("c_TipoRegimen", "02", "Sueldos");
        catalogo("c_TipoRegimen", "09", "Asimilados Honorarios");
        isr("05", ISR_MENSUAL);
        isr("04", ISR_QUINCENAL);
        // As the SAT's, the UMA starts on another date than the SM (a row per start date).
        salario("SM", "278.80", fecha(2025, 1, 1));
        salario("UMA", "113.14", fecha(2024, 2, 1));
        tablas = true;
    }

    private static void isr(String periodicidad, String[][] filas) throws Exception {
        List<ISRDatos> isr = new ArrayList<>();
        for (String[] r : filas) {
            ISRDatos d = new ISRDatos();
            d.setLimiteInf(new BigDecimal(r[0]));
            d.setLimiteSup(new BigDecimal(r[1]));
            d.setCuotaFija(new BigDecimal(r[2]));
            d.setPorcentaje(new BigDecimal(r[3]));
            d.setPeriodicidad(periodicidad);
            d.setFechaInicio(fecha(2025, 1, 1));
            isr.add(d);
        }
        BDNTab.getInstance().saveTablaISR(isr);
    }

    private static void salario(String tipo, String importe, Calendar inicio) throws Exception {
        SalariosMinimosDatos s = new SalariosMinimosDatos();
        s.setTipo(tipo);
        s.setSalario(new BigDecimal(importe));
        s.setFechaInicio(inicio);
        BDNTab.getInstance().saveSalariosMinimos(s);
    }

    private static void catalogo(String tabla, String clave, String descripcion) throws Exception {
        EntornoPrueba.filaSat(tabla, tabla + ", Descripcion", clave, descripcion);
    }

    /**
     * A company (EntornoPrueba.empresa) with 15 days of aguinaldo and the catalogue movements the
     * calculation needs (as CatalogMovimientos saves them).
     */
    public static ConfiguracionEmpresaN empresa(String rfc) throws Exception {
        tablas();
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa(rfc, "Empresa " + rfc);
        ce.setDiasAguinaldo("15");
        movimientos(ce, new String[][]{{"P", "001", "Sueldo"}, {"P", "002", "Aguinaldo"}, {"P", "003", "PTU"},
            {"P", "021", "Prima vacacional"}, {"P", "046", "Asimilados"}, {"D", "001", "IMSS"}, {"D", "002", "ISR"},
            {"D", "003", "Cesantía y vejez"}, {"D", "004", "Otros descuentos"}, {"O", "002", "Subsidio para el empleo"},
            {"O", "999", "Otro pago"}});
        return ce;
    }

    /**
     * The company's catalogue movements {movimiento, clave SAT, concepto}, with both as clave
     * local, as CatalogMovimientos saves them.
     */
    public static void movimientos(ConfiguracionEmpresaN ce, String[][] movs) throws Exception {
        for (String[] m : movs) {
            CatalogoMovimientosDatos c = new CatalogoMovimientosDatos();
            c.setIdEmpresa(ce.getId_Empresa());
            c.setMovimiento(m[0]);
            c.setClaveSat(m[1]);
            c.setClaveLocal(m[0] + m[1]);
            c.setConcepto(m[2]);
            BDCat.getInstance().saveCatalogoMovimientos(c);
        }
    }

    /** An active employee of the session branch, régimen 02, saved through BDN. */
    public static DatosEmpleado empleado(String numero, String periodicidad, String tipoSueldo, String salarioDiario,
            String sdi, Calendar ingreso) throws Exception {
        DatosEmpleado e = new DatosEmpleado();
        e.setNumeroDeEmpleado(numero);
        e.setNombre("Empleado " + numero);
        e.setRFC("XAXX01010" + numero);
        e.setCURP("XAXX010101HDFXX" + numero);
        e.setNSS("12345678" + numero);
        e.setFechaInicioLaboral(ingreso);
        e.setTipoDeSueldo(tipoSueldo);
        e.setSalarioDiario(new BigDecimal(salarioDiario));
        e.setSueldoIntegrado(new BigDecimal(sdi));
        e.setPeriodoDePago(periodicidad);
        e.setTipoDeRegimen("02");
        e.setTipoDeContrato("01");
        e.setTipoDeJornada("01");
        e.setActivo(true);
        BDN.getInstance().saveEmpleado(e);
        return e;
    }

    /** A standing movement of the employee (P, D or O by its catalogue key), saved through BDN. */
    public static void movimientoFijo(DatosEmpleado e, String tipo, String clave, String exento, String gravado) throws Exception {
        CatalogoMovimientosDatos c = BDCat.getInstance().getCatalogoMovimientoClaveSat(tipo, clave, com.valdetra.nominacsd.NominaCsd.ce.getId_Empresa());
        com.valdetra.nominacsd.bd.tablas.MovimientosDatos m = new com.valdetra.nominacsd.bd.tablas.DeduccionDatos();
        m.setId_emp(e.getID_empleado());
        m.setId_catalogo(c.getIdMovimiento());
        m.setImporteExento(new BigDecimal(exento));
        m.setImporteGravado(new BigDecimal(gravado));
        BDN.getInstance().saveMovimientosEmpleado(List.of(m), true);
    }

    /**
     * A payroll of the employee saved through BDN in the given state ("TIM" stands for one already
     * stamped), with one percepción of each given key (its amount all taxable).
     */
    public static com.valdetra.nominacsd.bd.tablas.Nomina12Dato nomina(DatosEmpleado e, String estado, String tipoNomina, Calendar fin,
            String dias, String... clavesImportes) throws Exception {
        com.valdetra.nominacsd.bd.tablas.Nomina12Dato n = new com.valdetra.nominacsd.bd.tablas.Nomina12Dato();
        e.setPercepcion(new ArrayList<>());
        e.setDeduccion(new ArrayList<>());
        e.setOtrosPagos(new ArrayList<>());
        for (int i = 0; i < clavesImportes.length; i += 2) {
            CatalogoMovimientosDatos c = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", clavesImportes[i], com.valdetra.nominacsd.NominaCsd.ce.getId_Empresa());
            com.valdetra.nominacsd.bd.tablas.PercepcionDatos p = new com.valdetra.nominacsd.bd.tablas.PercepcionDatos();
            p.setId_catalogo(c.getIdMovimiento());
            p.setClaveSat(c.getClaveSat());
            p.setClaveLocal(c.getClaveLocal());
            p.setConcepto(c.getConcepto());
            p.setImporteExento(BigDecimal.ZERO);
            p.setImporteGravado(new BigDecimal(clavesImportes[i + 1]));
            e.addPercepcion(p);
        }
        n.setEmpleado(e);
        n.setEstado(estado);
        n.setTipoNomina(tipoNomina);
        n.setPeriodicidad(e.getPeriodoDePago());
        n.setPeriodo(1);
        n.setFechaEmisión(fin);
        n.setFechaInicial(fin);
        n.setFechaFinal(fin);
        n.setFechaPago(fin);
        n.setDiasPagados(new BigDecimal(dias));
        n.setSalarioBase(e.getSalarioDiario());
        n.setSalarioDiario(e.getSueldoIntegrado());
        n.setId_Empresa(com.valdetra.nominacsd.NominaCsd.ce.getId_Empresa());
        n.setId_Sucursal(com.valdetra.nominacsd.NominaCsd.cs.getId_Sucursal());
        n.setSerie("NOM");
        n.setPAC("PADE");
        n.calcularTotales();
        BDN.getInstance().saveNomina12FULL(n);
        return n;
    }

    /** Clicks the button on the event thread without waiting (it may open a modal dialog). */
    public static void clic(javax.swing.AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits up to 10 s for the window to close, then for the event thread to settle. */
    public static void cerrada(Window w) throws Exception {
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            Thread.sleep(100);
        }
        edt(() -> { });
    }

    /** Runs on the event thread and waits. */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Answers every JOptionPane that shows, from a daemon thread, with what the function gives for
     * its message (an Integer option, or a String for an input dialog), and keeps the messages.
     */
    public static final class Respuestas implements AutoCloseable {

        public final List<String> mensajes = new java.util.concurrent.CopyOnWriteArrayList<>();
        private volatile boolean activo = true;

        public Respuestas(Function<String, Object> respuesta) {
            Thread t = new Thread(() -> {
                while (activo) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            String m = String.valueOf(p.getMessage());
                            Object r = respuesta.apply(m);
                            try {
                                SwingUtilities.invokeAndWait(() -> {
                                    if (w.isShowing()) {
                                        mensajes.add(m);
                                        if (r instanceof String) {
                                            p.setInputValue(r);
                                            p.setValue(JOptionPane.OK_OPTION);
                                        } else {
                                            p.setValue(r);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                throw new IllegalStateException(ex);
                            }
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /** Yes / OK to everything. */
        public Respuestas() {
            this(m -> JOptionPane.YES_OPTION);
        }

        private int leidos;

        /** Waits up to 20 s for a message containing the text, after those already waited for. */
        public String esperar(String texto) throws InterruptedException {
            for (int i = 0; i < 400; i++) {
                for (int j = leidos; j < mensajes.size(); j++) {
                    if (mensajes.get(j).contains(texto)) {
                        leidos = j + 1;
                        return mensajes.get(j);
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("No se mostró \"" + texto + "\"; mensajes: " + mensajes);
        }

        @Override
        public void close() {
            activo = false;
        }
    }
}
