package com.valdetra.nominacsd;

import com.valdetra.configuracion.Series;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.core.Crypto;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.stream.Collectors;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Test support: one H2 stand-in server per test JVM with schema.sql loaded, Sistema/config.json
 * (in the test working directory, target/prueba) pointing at it, and companies made through BDN.
 */
public final class EntornoPrueba {

    private static Server servidor;

    private EntornoPrueba() {
    }

    public static synchronized void iniciar() throws Exception {
        if (servidor != null) {
            return;
        }
        File dir = Files.createTempDirectory("nomina-bd").toFile();
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + dir.getAbsolutePath() + "/nomina;MODE=MSSQLServer", "sa", "sa")) {
            RunScript.execute(c, new InputStreamReader(EntornoPrueba.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
        }
        int puerto;
        try (ServerSocket s = new ServerSocket(0)) {
            puerto = s.getLocalPort();
        }
        servidor = Server.createTcpServer("-tcpPort", String.valueOf(puerto), "-baseDir", dir.getAbsolutePath()).start();
        new File("Sistema").mkdirs();
        Files.write(new File("Sistema", "config.json").toPath(), ("{\"servidor\":\"localhost:" + puerto
                + "\",\"instancia\":\"\",\"database\":\"nomina\",\"uss\":\"sa\",\"pass\":\"sa\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The session branch's pending payrolls in id order: a fixed filter, the branch picked here. */
    public static List<Nomina12Dato> pendientes() throws Exception {
        return NominaDAO.getNominasFiltro(" WHERE n.Estado = 'PE' ORDER BY n.id_Nomina").stream()
                .filter(n -> n.getId_Sucursal() == NominaCsd.cs.getId_Sucursal()).collect(Collectors.toList());
    }

    /**
     * A company with one branch ("Matriz") and its active series "NOM", saved through BDN and made
     * the session's (NominaCsd.ce / cs).
     */
    public static ConfiguracionEmpresaN empresa(String rfc, String nombre) throws Exception {
        iniciar();
        ConfiguracionEmpresaN ce = new ConfiguracionEmpresaN(-1, rfc, nombre, "");
        ConfiguracionSucursalN cs = new ConfiguracionSucursalN(-1, -1, "Matriz", "");
        cs.addSerie(new Series(-1, -1, "NOM", "NOM", 1));
        cs.setSerieNomActiva("NOM");
        cs.setPAC("PADE");
        ce.addSucursal(cs);
        BDN.getInstance().saveConfiguracionesEmpresa(ce);
        NominaCsd.ce = ce;
        NominaCsd.cs = cs;
        return ce;
    }

    /** An active user of the branch, password stored hashed as Usuario stores it. */
    public static DatosUsuario usuario(ConfiguracionSucursalN cs, String usuario, String contraseña, boolean administrador) throws Exception {
        DatosUsuario u = new DatosUsuario();
        u.setId_Sucursal(cs.getId_Sucursal());
        u.setUsuario(usuario);
        u.setContraseña(Crypto.encriptarSHA(contraseña));
        u.setNombre(usuario);
        u.setEmail(usuario + "@empresa.example");
        u.setAdministrador(administrador);
        BDN.getInstance().saveUsuario(u, cs.getId_Sucursal());
        return u;
    }

    /**
     * A row of a SAT catalogue (c_X) unless one with that key (first column) is already there, e.g.
     * filaSat("c_Estado", "c_Estado, c_Pais, nombreEstado", "JAL", "MEX", "Jalisco").
     */
    public static void filaSat(String tabla, String columnas, String... valores) throws Exception {
        iniciar();
        Connection c = BDN.getInstance().getConnection();
        try (java.sql.PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM " + tabla + " WHERE " + columnas.split(",")[0] + " = ?")) {
            st.setString(1, valores[0]);
            try (java.sql.ResultSet rs = st.executeQuery()) {
                if (rs.next() && rs.getInt(1) > 0) {
                    return;
                }
            }
        }
        try (java.sql.PreparedStatement st = c.prepareStatement("INSERT INTO " + tabla + "(" + columnas + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(valores.length, "?")) + ")")) {
            for (int i = 0; i < valores.length; i++) {
                st.setString(i + 1, valores[i]);
            }
            st.executeUpdate();
        }
    }

    private static com.valdetra.pac.ServidorPAC pac;

    /**
     * The PAC stand-in on a free port, once per JVM, with pac.pade.url / pac.fel.url pointing at it
     * (set before PADE / FEL build their clients).
     */
    public static synchronized com.valdetra.pac.ServidorPAC pac() throws Exception {
        if (pac == null) {
            int puerto;
            try (ServerSocket s = new ServerSocket(0)) {
                puerto = s.getLocalPort();
            }
            pac = com.valdetra.pac.ServidorPAC.iniciar(puerto);
            System.setProperty("pac.pade.url", "http://localhost:" + puerto + "/pade");
            System.setProperty("pac.fel.url", "http://localhost:" + puerto + "/fel");
        }
        return pac;
    }

    /** A test seal key and certificate under the RFC in Sistema/corasa.jks (made with keytool). */
    public static void llave(String rfc) throws Exception {
        String pass = ConfiguracionEmpresaN.KEY_STORE_PASSWORD;
        if (ConfiguracionEmpresaN.FILE_KEY_STORE.exists()) {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("JKS");
            try (java.io.InputStream in = new java.io.FileInputStream(ConfiguracionEmpresaN.FILE_KEY_STORE)) {
                ks.load(in, pass.toCharArray());
            }
            if (ks.containsAlias(rfc)) {
                return;
            }
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", rfc,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + rfc, "-storetype", "JKS",
                "-keystore", ConfiguracionEmpresaN.FILE_KEY_STORE.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        String salida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(salida);
        }
    }

    /**
     * An employee of the session's branch (not saved) that DatosEmpleado.validacionDatos accepts:
     * quincenal ("04"), régimen "02", contrato "01", jornada "01", Jalisco, bank "002", with the
     * SAT catalogue rows it uses.
     */
    public static DatosEmpleado empleado(String numero, String nombre, String rfc, String curp) throws Exception {
        filaSat("c_PeriodicidadPago", "c_PeriodicidadPago, Descripcion", "04", "Quincenal");
        filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "02", "Sueldos");
        filaSat("c_TipoContrato", "c_TipoContrato, Descripcion", "01", "Contrato de trabajo por tiempo indeterminado");
        filaSat("c_TipoJornada", "c_TipoJornada, Descripcion", "01", "Diurna");
        filaSat("c_Estado", "c_Estado, c_Pais, nombreEstado", "JAL", "MEX", "Jalisco");
        filaSat("c_Banco", "c_Banco, Descripcion, RazonSocial", "002", "BANAMEX", "Banco Nacional de México");
        DatosEmpleado e = new DatosEmpleado();
        e.setID_sucursal(NominaCsd.cs.getId_Sucursal());
        e.setNumeroDeEmpleado(numero);
        e.setNombre(nombre);
        e.setRFC(rfc);
        e.setCURP(curp);
        e.setNSS("12345678901");
        e.setEstado("JAL");
        e.setFechaInicioLaboral(new java.util.GregorianCalendar(2020, java.util.Calendar.JANUARY, 6));
        e.setTipoDeSueldo("Fijo");
        e.setSalarioDiario(new java.math.BigDecimal("400.00"));
        e.setSueldoIntegrado(new java.math.BigDecimal("420.00"));
        e.setPeriodoDePago("04");
        e.setTipoDeRegimen("02");
        e.setTipoDeContrato("01");
        e.setTipoDeJornada("01");
        e.setBanco("002");
        e.setCuentaBancaria("1234567890");
        return e;
    }

    /** The private field of a screen (its NetBeans-style component), for driving it as a user would. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object pantalla, String nombre) {
        for (Class<?> c = pantalla.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return (T) f.get(pantalla);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No existe el campo " + nombre);
    }

    /**
     * Waits up to 10 s for a showing JOptionPane, answers it with that option (for an input dialog
     * with that value first, when not null) and returns its message (a text area's text for a
     * component message).
     */
    public static String responder(int opcion, Object entrada) throws Exception {
        javax.swing.JOptionPane p = null;
        for (int i = 0; i < 100 && p == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (p = buscar(w, javax.swing.JOptionPane.class)) != null) {
                    break;
                }
            }
            if (p == null) {
                Thread.sleep(100);
            }
        }
        if (p == null) {
            throw new AssertionError("No se mostró ningún mensaje");
        }
        javax.swing.JOptionPane pane = p;
        Object m = pane.getMessage();
        javax.swing.JTextArea texto = m instanceof java.awt.Component ? buscar((java.awt.Component) m, javax.swing.JTextArea.class) : null;
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            if (entrada != null) {
                pane.setInputValue(entrada);
            }
            pane.setValue(opcion);
        });
        return texto != null ? texto.getText() : String.valueOf(m);
    }

    /** Waits up to 10 s for a file dialog and chooses that file in it. */
    public static void elegirArchivo(File archivo) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                javax.swing.JFileChooser fc = w.isShowing() ? buscar(w, javax.swing.JFileChooser.class) : null;
                if (fc != null) {
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        fc.setSelectedFile(archivo);
                        fc.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No se mostró el diálogo de archivos");
    }

    private static <T> T buscar(java.awt.Component c, Class<T> clase) {
        if (clase.isInstance(c)) {
            return clase.cast(c);
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component h : ((java.awt.Container) c).getComponents()) {
                T t = buscar(h, clase);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The main window of the session's company for an administrator, with that menu item (its field
     * name, e.g. "jMenuItem1") clicked; the caller disposes the window.
     */
    public static NominaCsd menu(String item) throws Exception {
        DatosUsuario u = new DatosUsuario();
        u.setUsuario("admin");
        u.setAdministrador(true);
        NominaCsd[] n = new NominaCsd[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> n[0] = new NominaCsd(NominaCsd.ce, NominaCsd.cs, u));
        javax.swing.JMenuItem m = campo(n[0], item);
        javax.swing.SwingUtilities.invokeLater(m::doClick);
        return n[0];
    }

    /**
     * Runs the action later on the event thread (e.g. a button's doClick) and waits up to 10 s for a
     * showing window of that class that was not there before (so one left by an earlier test is skipped).
     */
    public static <T extends Window> T ventanaNueva(Class<T> clase, Runnable accion) throws InterruptedException {
        java.util.List<Window> antes = java.util.List.of(Window.getWindows());
        javax.swing.SwingUtilities.invokeLater(accion);
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing() && !antes.contains(w)) {
                    return clase.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No se mostró la ventana " + clase.getSimpleName());
    }

    /** Waits up to 10 s for a showing window of that class. */
    public static <T extends Window> T ventana(Class<T> clase) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing()) {
                    return clase.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No se mostró la ventana " + clase.getSimpleName());
    }
}
