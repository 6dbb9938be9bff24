package com.valdetra.nominacsd;

import com.valdetra.configuracion.Series;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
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

    /** The private field of a screen (its NetBeans-style component), for driving it as a user would. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object pantalla, String nombre) throws Exception {
        Class<?> c = pantalla.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return (T) f.get(pantalla);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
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
