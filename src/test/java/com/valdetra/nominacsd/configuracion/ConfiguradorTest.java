/*
 * Exercises Configurador from end to end: it creates a company, a branch and two series through
 * the screen's buttons, imports a PKCS12 seal made with the JDK keytool, and saves. It then reads
 * the settings back from the database and the seal from the key store, and removes the series,
 * branch and company again. A second test saves settings through BDN directly and checks that each
 * one survives a reload. ConfiguracionN caches the company list, so setEmpresas(null) clears that
 * cache whenever the database must be read again, including after every test.
 */
package com.valdetra.nominacsd.configuracion;

import com.valdetra.configuracion.Series;
import com.valdetra.core.Crypto;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDN;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Configurador: a company, branch and series with their settings, the seal key, and their removal. */
class ConfiguradorTest {

    /**
     * This RFC is the company created on screen, the subject of the keytool certificate, and the
     * alias the seal is read back under.
     */
    private static final String RFC = "CFG020202BB2";

    /** The other tests' companies come after this one's: the list is read again when next needed. */
    @AfterEach
    void olvidarEmpresas() throws Exception {
        ConfiguracionN.getInstance().setEmpresas(null);
    }

    @Test
    void empresaSucursalSerieYLlaveDeSello() throws Exception {
        // A base company is created first, then the cached list is dropped so the screen reads the
        // current list.
        EntornoPrueba.empresa("CFG010101AA1", "Empresa Base");
        ConfiguracionN.getInstance().setEmpresas(null);
        // createTempFile only reserves a unique name; the file is deleted so that keytool creates
        // a new keystore at that path instead of finding an empty file there.
        File pfx = File.createTempFile("csd", ".pfx");
        pfx.delete();
        // keytool -genkeypair writes an RSA key with a self-signed certificate whose subject is CN
        // plus the RFC into a PKCS12 store; its store password is the one later typed as the seal
        // password.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "csd", "-keyalg", "RSA",
                "-dname", "CN=" + RFC, "-storetype", "PKCS12", "-keystore", pfx.getPath(), "-storepass", "12345678a").start();
        // Exit code 0 means keytool wrote the keystore.
        assertEquals(0, p.waitFor());

        Configurador c = abrir();
        clic(c, "btn_nuevaEmpresa");
        // Nueva empresa asks two questions in turn: first the RFC, then the name.
        responder(JOptionPane.OK_OPTION, RFC);
        responder(JOptionPane.OK_OPTION, "Empresa Configurada");
        SwingUtilities.invokeAndWait(() -> {
            combo(c, "jcb_regimen").setSelectedItem("601");
            texto(c, "txt_diasAguinaldo", "15");
            ((JCheckBox) sinError(c, "chk_distribuidor")).setSelected(true);
            combo(c, "jcb_distribucion").setSelectedItem("MES");
            combo(c, "jcb_cuotaComo").setSelectedItem("Por Importe");
            texto(c, "txt_cuotaCuanto", "100");
            texto(c, "txt_contraseniaSello", "12345678a");
            // txt_cer is given the .pfx path, and the seal password matches the store password so
            // the import can open it.
            texto(c, "txt_cer", pfx.getPath());
        });
        clic(c, "btn_importar");
        // The import reports success in a message containing "importados".
        assertTrue(responder(JOptionPane.OK_OPTION, null).contains("importados"));
        clic(c, "btn_nuevaSucursal");
        responder(JOptionPane.OK_OPTION, "Norte");
        SwingUtilities.invokeAndWait(() -> {
            texto(c, "txt_cp", "26015");
            texto(c, "txt_xmlRuta", "/tmp/xml");
            ((JSpinner) sinError(c, "spn_impresiones")).setValue(2);
        });
        // The two series are added in order, and after the reload the first one, NTE, is the
        // active series.
        for (String serie : new String[]{"NTE", "NT2"}) {
            clic(c, "btn_agregarSerie");
            responder(JOptionPane.OK_OPTION, serie);
        }
        clic(c, "btn_guardar");
        assertTrue(responder(JOptionPane.OK_OPTION, null).contains("se guardó"));
        SwingUtilities.invokeAndWait(c::dispose);

        // What the readers of the settings see after a restart: reloaded from the database.
        ConfiguracionN.getInstance().setEmpresas(null);
        // With the cache cleared, getEmpresa reads from the database, so these checks see what was
        // stored rather than the screen's objects.
        ConfiguracionEmpresaN ce = ConfiguracionN.getInstance().getEmpresa(RFC);
        assertEquals("601", ce.getRegimenFiscal());
        assertEquals("15", ce.getDiasAguinaldo());
        assertTrue(ce.isDistribuidor());
        assertEquals("MES", ce.getDistribucion());
        assertEquals("Por Importe", ce.getCuotaComo());
        assertEquals("100", ce.getCuotaCuanto());
        // A CURP that was never filled in comes back as empty text.
        assertEquals("", ce.getCURP());
        ConfiguracionSucursalN norte = ce.getSucursal("Norte");
        assertEquals("26015", norte.getCodigoPostal());
        // The XML path comes back with a file separator appended.
        assertEquals("/tmp/xml" + File.separator, norte.getXMLRuta());
        assertEquals(2, norte.getCantidadImpresiones());
        assertEquals("NTE", norte.getSerieNomActiva());
        assertEquals("[NTE, NT2]", norte.getSeries().stream().map(Series::getSerie).collect(Collectors.toList()).toString());
        // The seal key is where stamping and cancellation open it.
        X509Certificate cer = (X509Certificate) Crypto.getCertificado(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD, RFC);
        // The certificate is read from the program's own key store under the RFC alias, which
        // shows the import copied it there.
        assertEquals("CN=" + RFC, cer.getSubjectX500Principal().getName());
        assertNotNull(Crypto.getPrivateKey(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD, RFC));

        Configurador d = abrir();
        SwingUtilities.invokeAndWait(() -> {
            // The reloaded company and branch objects are selected; row 1 of the series table is
            // NT2, the second series.
            combo(d, "jcb_empresa").setSelectedItem(ce);
            combo(d, "jcb_sucursal").setSelectedItem(norte);
            ((JTable) sinError(d, "tbl_series")).setRowSelectionInterval(1, 1);
        });
        clic(d, "btn_eliminarSerie");
        // Each removal asks for confirmation first.
        confirmar();
        assertEquals(1, recargada().getSucursal("Norte").getSeries().size());
        clic(d, "btn_eliminarSucursal");
        confirmar();
        assertNull(recargada().getSucursal("Norte"));
        clic(d, "btn_eliminarEmpresa");
        confirmar();
        // recargada gives null once the company is gone from the database.
        assertNull(recargada());
        SwingUtilities.invokeAndWait(d::dispose);
        // The temporary .pfx is removed after use.
        Files.deleteIfExists(pfx.toPath());
    }

    @Test
    void losAjustesSobrevivenGuardarYRecargar() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("CFG030303CC3", "Empresa Ida y Vuelta");
        ConfiguracionSucursalN cs = ce.getSucursales().get(0);
        // The series RTP is added with 10 as its last constructor argument and made active, and
        // getFolioOSeries then reports 10.
        cs.addSerie(new Series(-1, cs.getId_Sucursal(), "NOM", "RTP", 10));
        cs.setSerieNomActiva("RTP");
        // Values with ñ and accented letters check that text comes back from the database
        // unchanged.
        ce.setContraseñaSello("ñandú");
        ce.setCURP("");
        ce.setDistribuidor(true);
        ce.setDistribucion("DÍA");
        cs.setCantidadImpresiones(3);
        cs.setCopiaCorreo(true);
        assertEquals(10, cs.getFolioOSeries());
        BDN.getInstance().saveConfiguracionesEmpresa(ce);

        ConfiguracionEmpresaN r = BDN.getInstance().getConfiguracionesEmpresas().stream()
                .filter(e -> e.getRfc().equals(ce.getRfc())).findFirst().get();
        // The branch first taken with get(0) is found again by its name, Matriz.
        ConfiguracionSucursalN rs = r.getSucursal("Matriz");
        assertEquals("ñandú", r.getContraseñaSello());
        assertEquals("", r.getCURP());
        assertTrue(r.isDistribuidor());
        assertEquals("DÍA", r.getDistribucion());
        assertEquals(3, rs.getCantidadImpresiones());
        assertTrue(rs.isCopiaCorreo());
        assertEquals("RTP", rs.getSerieNomActiva());
        // The folio taken before saving is not handed out again.
        assertEquals(11, rs.getFolioOSeries());
    }

    private static Configurador abrir() throws Exception {
        Configurador[] c = new Configurador[1];
        // The screen is built on the event thread; the array carries it out of the lambda.
        SwingUtilities.invokeAndWait(() -> c[0] = new Configurador(null, false));
        return c[0];
    }

    private static ConfiguracionEmpresaN recargada() throws Exception {
        // Reads through BDN, bypassing the ConfiguracionN cache; gives null once the company is
        // deleted.
        return BDN.getInstance().getConfiguracionesEmpresas().stream().filter(e -> e.getRfc().equals(RFC)).findFirst().orElse(null);
    }

    /** Answers yes and waits until the event thread has carried out the removal. */
    private static void confirmar() throws Exception {
        responder(JOptionPane.YES_OPTION, null);
        // The empty task is queued behind the removal, so invokeAndWait returns only after the
        // removal has run.
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    /** Clicks later on the event thread: the button may open a modal message. */
    private static void clic(Object pantalla, String boton) throws Exception {
        AbstractButton b = campo(pantalla, boton);
        SwingUtilities.invokeLater(b::doClick);
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Object pantalla, String nombre) {
        return (JComboBox<Object>) sinError(pantalla, nombre);
    }

    private static void texto(Object pantalla, String nombre, String valor) {
        ((JTextComponent) sinError(pantalla, nombre)).setText(valor);
    }

    /**
     * campo throws a checked exception; wrapping it lets combo and texto be called inside Runnable
     * lambdas, which cannot throw checked exceptions.
     */
    private static Object sinError(Object o, String nombre) {
        try {
            return campo(o, nombre);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
