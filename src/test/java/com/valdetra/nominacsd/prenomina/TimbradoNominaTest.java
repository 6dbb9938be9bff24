/*
 * This test stamps one ordinary payroll from the pre-payroll table using the PADE provider and
 * checks every effect of stamping. It verifies the row message, the database state, the XML, the
 * series counter and the remaining credits. It then checks the files written under salida and
 * TempFiles, the PDF, the DropBox copy, the printed job and the sent mail. The PDF, backup,
 * printing and mail outputs appear after the stamping call returns, so they are polled with
 * esperar.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.timbrado.DatosTimbrado;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.timbrado.DatosTimbrado.esperar;
import static com.valdetra.nominacsd.timbrado.DatosTimbrado.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Cálculo de Nómina → "Timbrar" with PADE: saved stamped, files, PDF, mail, backup, row message, series. */
class TimbradoNominaTest {

    @Test
    void timbrarDesdeLaPrenomina() throws Exception {
        ConfiguracionEmpresaN ce = DatosTimbrado.empresa("TNO010101AA1", "PADE", false);
        Nomina12Dato n = DatosTimbrado.nomina("N01", "O", "001");
        List<Nomina12Dato> lista = new ArrayList<>(List.of(n));
        TablaPreNomina[] t = new TablaPreNomina[1];
        SwingUtilities.invokeAndWait(() -> {
            t[0] = new TablaPreNomina((java.awt.Dialog) null, false, lista, TablaPreNomina.ORD, "Prenómina");
            t[0].setVisible(true);
        });
        // Printing is on (one copy): the printer stand-in writes the receipt's job as a PostScript file.
        File impresora = new File("salida/impresora");
        System.setProperty("impresora.dir", impresora.getPath());
        JButton timbrar = EntornoPrueba.campo(t[0], "btn_timbrar");
        // The button is pressed on the event thread; stamping then sets n.getResp() when it
        // finishes.
        SwingUtilities.invokeAndWait(timbrar::doClick);
        assertTrue(esperar(() -> n.getResp() != null));
        // The summary dialog is answered with OK and its text must report one correct stamping; if
        // it does not, the provider's error details become the failure message.
        assertTrue(EntornoPrueba.responder(JOptionPane.OK_OPTION, null).contains("Correctas: 1"), n.getResp().getDetallesError()::toString);

        // Column 7 of the static empleado table holds each row's stamping message.
        assertEquals("Nómina timbrada correctamente.", TablaPreNomina.empleado.getModel().getValueAt(0, 7));
        String folio = "NOM" + n.getFolio();
        assertEquals("TIM", valor("SELECT Estado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        assertEquals(n.getUUID(), valor("SELECT UUID FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        assertNotNull(valor("SELECT FechaTimbrado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        assertTrue(valor("SELECT XML FROM XML WHERE id_Nominas = ?", n.getId_Nomina()).toString().contains(n.getUUID()));
        // After stamping, the branch series counter points one past the folio just used.
        assertEquals((int) n.getFolio() + 1, valor("SELECT Consecutivo FROM Series WHERE id_Sucursal = ?",
                ce.getSucursales().get(0).getId_Sucursal()));
        assertTrue(n.getResp().getDetallesError().contains("Creditos restantes: 999"));

        Calendar hoy = Calendar.getInstance();
        // Output folders are year, month and day, with the 0-based Calendar month shifted by one
        // and no zero padding.
        String dia = hoy.get(Calendar.YEAR) + File.separator + (hoy.get(Calendar.MONTH) + 1) + File.separator
                + hoy.get(Calendar.DAY_OF_MONTH) + File.separator;
        String salida = "salida/TNO010101AA1/";
        assertTrue(new File(salida + "xml/" + dia + folio + ".xml").isFile());
        assertTrue(new File(salida + "xmlp/" + dia + folio + "P.xml").isFile());
        assertTrue(new File("TempFiles/TempXML-" + folio + ".xml").isFile());
        // The PDF, DropBox copy, printed job and mail are produced after stamping returns, so each
        // one is polled rather than checked once.
        assertTrue(esperar(() -> new File(salida + "pdf/" + folio + ".pdf").isFile()));
        assertTrue(esperar(() -> new File("DropBox/TNO010101AA1/" + folio + "P.xml").isFile()));
        assertTrue(esperar(() -> impresora.list() != null && impresora.list().length == 1));
        assertTrue(esperar(() -> correo("empleadoN01@correo.example", folio + ".pdf", folio + "P.xml")));
        SwingUtilities.invokeAndWait(t[0]::dispose);
    }

    /** A message received by the SMTP stand-in for that address with those attachments. */
    private static boolean correo(String destino, String... adjuntos) {
        File[] eml = DatosTimbrado.CORREO.listFiles();
        for (File f : eml == null ? new File[0] : eml) {
            try {
                String m = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (m.contains(destino) && java.util.Arrays.stream(adjuntos).allMatch(m::contains)) {
                    return true;
                }
            } catch (IOException e) {
                // still being written
            }
        }
        return false;
    }
}
