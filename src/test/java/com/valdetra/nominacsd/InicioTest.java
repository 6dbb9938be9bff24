/*
 * Drives the start-up screens end to end against the shared test database. A company and an
 * administrator are saved through EntornoPrueba, and the company-selection window is built on the
 * event thread. The test picks its company and accepts, fills the login form, and checks the
 * session statics NominaCsd.ce and NominaCsd.user once the main window shows. It ends by checking
 * that closing the main window while NominaCsd.enProceso holds a name shows a message naming it,
 * then disposes the window itself.
 */
package com.valdetra.nominacsd;

import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start path: company selection → login → main window, through the program's own screens. */
class InicioTest {

    @Test
    void empresaLoginVentanaPrincipal() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("INI010101AA1", "Empresa Inicio");
        EntornoPrueba.usuario(ce.getSucursales().get(0), "admin", "secreta", true);
        ConfiguracionN.getInstance().setEmpresas(null);

        // invokeAndWait returns only after the constructor has run, and the loop below looks at
        // the windows once without waiting, so the selection window has to be showing by then or
        // nothing is chosen and the wait for Login fails.
        SwingUtilities.invokeAndWait(SeleccionEmpresa::new);
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof SeleccionEmpresa && w.isShowing()) {
                // Other tests' companies are there too: choose ours.
                SeleccionEmpresa se = (SeleccionEmpresa) w;
                JComboBox<ConfiguracionEmpresaN> combo = campo(se, "jcb_empresa");
                SwingUtilities.invokeAndWait(() -> {
                    for (int i = 0; i < combo.getItemCount(); i++) {
                        // Matching is by RFC, not by position, because the combo also lists other
                        // tests' companies; the loop doesn't stop at the first match, so if two
                        // items share the RFC the last one is selected.
                        if (combo.getItemAt(i).getRfc().equals(ce.getRfc())) {
                            combo.setSelectedIndex(i);
                        }
                    }
                    ((JButton) campo(se, "btn_aceptar")).doClick();
                });
            }
        }
        Login l = ventana(Login.class);
        JTextField usuario = campo(l, "txt_usuario");
        JPasswordField password = campo(l, "txt_password");
        JButton iniciar = campo(l, "btn_iniciar");
        SwingUtilities.invokeAndWait(() -> {
            usuario.setText("admin");
            password.setText("secreta");
            iniciar.doClick();
        });

        NominaCsd principal = ventana(NominaCsd.class);
        // These are the statics the main window reads for its session; the login has to have set
        // them to the chosen company and the typed user.
        assertEquals(ce.getRfc(), NominaCsd.ce.getRfc());
        assertEquals("admin", NominaCsd.user.getUsuario());
        assertTrue(NominaCsd.user.isAdministrador());

        // Closing while a listed process runs leaves the window working until the list empties.
        // The name stays listed, so this test run is never ended by that wait.
        NominaCsd.enProceso.add("Prueba de cierre");
        // The close request is queued on the event thread, and the latch task is queued after it;
        // the latch can only count down once the thread has returned from handling the close, so a
        // handler that blocks on the listed process fails the assertion after 10 s.
        SwingUtilities.invokeLater(() -> principal.dispatchEvent(new WindowEvent(principal, WindowEvent.WINDOW_CLOSING)));
        CountDownLatch atendido = new CountDownLatch(1);
        SwingUtilities.invokeLater(atendido::countDown);
        assertTrue(atendido.await(10, TimeUnit.SECONDS), "el hilo de eventos quedó detenido");
        // The message names each running process in brackets; OK dismisses it, and the window is
        // then disposed directly because enProceso is never emptied here.
        assertTrue(responder(JOptionPane.OK_OPTION, null).contains("[Prueba de cierre]"));
        SwingUtilities.invokeAndWait(principal::dispose);
    }

}
