/*
 * Sends a complaint through the QuejasSugerencias dialog to a local mail server that writes what
 * it receives as .eml files in a temporary folder. The test then checks the confirmation dialog
 * and the stored message's recipient, subject and body. The correo.servidor and correo.puerto
 * properties point the dialog at that server, and they are cleared in finally so later tests don't
 * reach it.
 */
package com.valdetra.nominacsd;

import com.valdetra.email.ServidorCorreo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Quejas & Sugerencias: the message reaches the support mailbox of the SMTP stand-in. */
class QuejasSugerenciasTest {

    @Test
    void laQuejaLlegaASoporte() throws Exception {
        File buzon = Files.createTempDirectory("buzon").toFile();
        // Built with port 0, the server's real port is read back with getPuerto for the property
        // below; try-with-resources closes it even when an assertion fails.
        try (ServidorCorreo servidor = new ServidorCorreo(0, buzon)) {
            System.setProperty("correo.servidor", "localhost");
            System.setProperty("correo.puerto", String.valueOf(servidor.getPuerto()));
            // The dialog is built with no owner and is not shown; the test drives its fields
            // directly through campo.
            QuejasSugerencias q = new QuejasSugerencias(null, true);
            JComboBox<?> tipo = campo(q, "jcb_tipo");
            JTextComponent asunto = campo(q, "txt_asunto");
            JTextComponent mensaje = campo(q, "txa_mensaje");
            AbstractButton enviar = campo(q, "btn_enviar");
            SwingUtilities.invokeAndWait(() -> {
                tipo.setSelectedItem("Queja");
                asunto.setText("Recibos");
                mensaje.setText("No llegan los recibos por correo.");
                enviar.doClick();
            });
            assertTrue(EntornoPrueba.responder(JOptionPane.OK_OPTION, null).contains("se envió a soporte"));

            // This runs after the confirmation was answered, so the message has to be on disk
            // already. The file is read as ISO-8859-1, which turns each byte into one char, so the
            // ASCII headers match whatever encoding the body uses.
            File[] correos = buzon.listFiles((d, n) -> n.endsWith(".eml"));
            assertEquals(1, correos.length);
            String eml = new String(Files.readAllBytes(correos[0].toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(eml.contains("Delivered-To: soporte@mailer.example"));
            assertTrue(eml.contains("Subject: Queja: Recibos"));
            assertTrue(eml.contains("No llegan los recibos por correo."));
        } finally {
            System.clearProperty("correo.servidor");
            System.clearProperty("correo.puerto");
        }
    }
}
