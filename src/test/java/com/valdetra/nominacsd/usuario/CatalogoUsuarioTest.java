/*
 * Two tests cover user accounts within the current sucursal. The first drives the Swing catalogue
 * and its form: it fills fields on the event thread with invokeAndWait, presses buttons with
 * clicLuego, and answers the dialogs through EntornoPrueba.responder. It then checks the stored
 * row and toggles Estatus from the table, and finally checks the menus a non-administrator gets.
 * The second creates users through EntornoPrueba.usuario and tries BDN.autenticacion one input at
 * a time. Private widgets are reached by name through EntornoPrueba.campo.
 */
package com.valdetra.nominacsd.usuario;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Usuarios: new user through the catalogue and its form, Estatus, and who may log in. */
class CatalogoUsuarioTest {

    @Test
    void nuevoUsuarioYEstatus() throws Exception {
        // The company is set up first because suc is read from NominaCsd.cs right after it.
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("USU010101AA1", "Empresa Usuarios");
        int suc = NominaCsd.cs.getId_Sucursal();
        // The one-element array lets the lambda hand back the window it builds on the event
        // thread.
        CatalogoUsuario[] cat = new CatalogoUsuario[1];
        SwingUtilities.invokeAndWait(() -> cat[0] = new CatalogoUsuario(null, false));

        clicLuego(campo(cat[0], "nuevo"));
        Usuario form = EntornoPrueba.ventana(Usuario.class);
        JTextComponent email = campo(form, "emailUsuario");
        SwingUtilities.invokeAndWait(() -> {
            escribir(form, "usuario", "pepe");
            ((JPasswordField) campo(form, "passwordUsuario")).setText("clave1");
            escribir(form, "nombreUsuario", "Pepe Pérez");
            email.setText("malo");
        });
        clicLuego(campo(form, "guardar"));
        // The first save, with the mail "malo", must be refused with a message about an invalid
        // address.
        assertTrue(EntornoPrueba.responder(JOptionPane.OK_OPTION, null).contains("correo es invalido"));
        SwingUtilities.invokeAndWait(() -> email.setText("pepe@empresa.example"));
        clicLuego(campo(form, "guardar"));
        // The second dialog confirms the save; its text is not checked.
        EntornoPrueba.responder(JOptionPane.OK_OPTION, null);

        DatosUsuario u = BDN.getInstance().busquedaPorUsuario("pepe", suc);
        // SHA-256 of "clave1", from sha256sum.
        assertEquals("9010e72389a80487d473017425c6ec7951068abed82a4df32459c91f0e45d2ea", u.getContraseña());
        assertTrue(u.isActivo());
        assertFalse(u.isAdministrador());
        // Login takes the plain password even though only its hash is stored.
        assertTrue(BDN.getInstance().autenticacion(suc, "pepe", "clave1"));

        JTable tabla = campo(cat[0], "usuarios_tabla");
        // The table fills asynchronously, so this polls up to 100 times at 100 ms, about 10
        // seconds in all, until it shows exactly the one user.
        for (int i = 0; i < 100 && tabla.getRowCount() != 1; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is selected first so that Estatus acts on pepe.
            tabla.setRowSelectionInterval(0, 0);
            ((AbstractButton) campo(cat[0], "estatus")).doClick();
        });
        // Estatus turns the active user inactive, and an inactive user can no longer log in.
        assertFalse(BDN.getInstance().busquedaPorUsuario("pepe", suc).isActivo());
        assertFalse(BDN.getInstance().autenticacion(suc, "pepe", "clave1"));

        // A non-administrator sees Configurador and Usuarios greyed out.
        SwingUtilities.invokeAndWait(() -> {
            // The window gets u, which was read while the user was still active and not an
            // administrator.
            NominaCsd principal = new NominaCsd(ce, NominaCsd.cs, u);
            assertFalse(((JMenuItem) campo(principal, "menu_configurador")).isEnabled());
            assertFalse(((JMenuItem) campo(principal, "menu_usuarios")).isEnabled());
            principal.dispose();
            cat[0].dispose();
        });
    }

    @Test
    void autenticacionPideUsuarioActivoYContraseñaExacta() throws Exception {
        EntornoPrueba.empresa("USU020202BB2", "Empresa Autenticación");
        int suc = NominaCsd.cs.getId_Sucursal();
        EntornoPrueba.usuario(NominaCsd.cs, "ana", "secreta", true);
        DatosUsuario inactivo = EntornoPrueba.usuario(NominaCsd.cs, "luis", "secreta", false);
        // The user is marked inactive and saved, so luis is stored with Activo false.
        inactivo.setActivo(false);
        BDN.getInstance().saveUsuario(inactivo, suc);

        assertTrue(BDN.getInstance().autenticacion(suc, "ana", "secreta"));
        // The password check is case-sensitive, and the next line shows the user name check is as
        // well.
        assertFalse(BDN.getInstance().autenticacion(suc, "ana", "Secreta"));
        assertFalse(BDN.getInstance().autenticacion(suc, "Ana", "secreta"));
        // The stored hash (SHA-256 of "secreta") is not a password.
        assertFalse(BDN.getInstance().autenticacion(suc, "ana", "dadcad000cac6b4cda0ee36d86c7cb763784b594b25b0f16cdbcccf297d318d2"));
        assertFalse(BDN.getInstance().autenticacion(suc, "luis", "secreta"));
        // The same name and password are refused under another sucursal id.
        assertFalse(BDN.getInstance().autenticacion(suc + 1000, "ana", "secreta"));
    }

    private static void clicLuego(AbstractButton b) {
        // invokeLater returns at once, so a modal dialog the click opens does not hold up the test
        // thread, which can then answer it.
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void escribir(Object pantalla, String nombre, String texto) {
        ((JTextComponent) campo(pantalla, nombre)).setText(texto);
    }

}
