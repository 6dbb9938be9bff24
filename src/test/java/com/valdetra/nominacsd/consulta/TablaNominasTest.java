/*
 * Drives two cancellation paths end to end against the test database and the PAC services. The
 * first stamps a payroll through the pre-payroll window and reopens it in the payroll query window
 * as the only row. It picks a cancellation reason and confirms, then checks the stored state, the
 * table cell, the stored acuse and the cancellation PDF. The second calls FEL cancellation
 * directly, with a SOAP handler spliced into the port's handler chain to capture the outgoing
 * body. It resets the cached company list and the chain afterwards so other tests see the normal
 * state.
 */
package com.valdetra.nominacsd.consulta;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;
import com.valdetra.nominacsd.pacs.CancelacionHolder;
import com.valdetra.nominacsd.pacs.FEL;
import com.valdetra.nominacsd.prenomina.TablaPreNomina;
import com.valdetra.nominacsd.timbrado.DatosTimbrado;
import com.valdetra.xml.XML;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.timbrado.DatosTimbrado.esperar;
import static com.valdetra.nominacsd.timbrado.DatosTimbrado.valor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Consultar Nóminas › "Cancelar Nómina": a payroll stamped by the program cancelled at its PAC. */
class TablaNominasTest {

    @Test
    void cancelarEnElPAC() throws Exception {
        // The payroll built on the next line is stamped for the company set up here.
        DatosTimbrado.empresa("CAN010101AA1", "PADE", false);
        Nomina12Dato n = DatosTimbrado.nomina("C01", "O", "001");
        // A one-element array lets the lambda running on the event thread hand the window back,
        // since a captured local must be effectively final.
        TablaPreNomina[] t = new TablaPreNomina[1];
        // invokeAndWait guarantees the window exists before its stamp button is looked up and
        // clicked.
        SwingUtilities.invokeAndWait(() -> {
            t[0] = new TablaPreNomina((java.awt.Dialog) null, false, new ArrayList<>(List.of(n)), TablaPreNomina.ORD, "Prenómina");
            t[0].setVisible(true);
        });
        SwingUtilities.invokeAndWait(((JButton) campo(t[0], "btn_timbrar"))::doClick);
        // Stamping runs off the calling thread, so the test polls until the payroll carries a
        // response object.
        assertTrue(esperar(() -> n.getResp() != null));
        EntornoPrueba.responder(JOptionPane.OK_OPTION, null);
        // The path is captured now because the end of the test derives the cancellation PDF from
        // it by turning ".pdf" into "cancel.pdf".
        String pdf = NominaCsd.cs.getPDFRuta() + n.getSerie() + n.getFolio() + ".pdf";
        // The PDF is written on its own thread: wait until it is complete, not only created.
        assertTrue(esperar(() -> n.getResp().getDetallesError().contains("PDF original generado correctamente.")));
        SwingUtilities.invokeAndWait(t[0]::dispose);

        // Reloading from the database hands the window the stored record, and filtering on the id
        // makes this payroll row 0.
        List<Nomina12Dato> l = NominaDAO.getNominasFiltro("").stream()
                .filter(x -> x.getId_Nomina() == n.getId_Nomina()).collect(Collectors.toList());
        // invokeLater is needed because the dialog is modal and would block invokeAndWait; ventana
        // then waits for it to appear.
        SwingUtilities.invokeLater(() -> new TablaNominas(null, true, l, NominaCsd.cs, "Nóminas").setVisible(true));
        TablaNominas tn = EntornoPrueba.ventana(TablaNominas.class);
        JXTable tabla = campo(tn, "tabla");
        JComboBox<String> motivo = campo(tn, "combo_motivo");
        // The click opens a modal confirmation, so it is queued rather than awaited; the row and
        // the reason must be set before the click reads them.
        SwingUtilities.invokeLater(() -> {
            tabla.setRowSelectionInterval(0, 0);
            motivo.setSelectedIndex(1);
            ((JButton) campo(tn, "btn_cancelar")).doClick();
        });
        // Answers Yes and checks that the confirmation names the payroll by serie followed by
        // folio.
        assertTrue(EntornoPrueba.responder(JOptionPane.YES_OPTION, null).startsWith("¿Desea cancelar la nómina " + n.getSerie() + n.getFolio()));
        // The result is shown from the event thread, not from the thread that asked the PAC.
        assertTrue(esperar(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(h -> h.getKey().getName().startsWith("AWT-EventQueue")
                && Arrays.stream(h.getValue()).anyMatch(m -> m.getMethodName().equals("showMessageDialog")))));
        // Closes the result dialog, whose text must report the cancellation.
        assertEquals("La nómina " + n.getSerie() + n.getFolio() + " fue cancelada.", EntornoPrueba.responder(JOptionPane.OK_OPTION, null));

        // The state must be "CA" both in the database and in column 2 of the table, so the table
        // was refreshed after cancelling.
        assertEquals("CA", valor("SELECT Estado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        assertEquals("CA", tabla.getValueAt(0, 2));
        // The acuse stored under the payroll's UUID must list exactly that one UUID.
        assertArrayEquals(new String[]{n.getUUID()}, XML.getUUIDAcuse(BDN.getInstance().getAcuse(n.getUUID()).getXML()));
        assertTrue(new File(pdf.replace(".pdf", "cancel.pdf")).isFile());
        SwingUtilities.invokeAndWait(tn::dispose);
    }

    /** FEL cancellation sends the company's PFX with the company's own seal password. */
    @Test
    void cancelarEnFELEnviaLaContraseñaDelSello() throws Exception {
        ConfiguracionEmpresaN ce = DatosTimbrado.empresa("CFE010101AA1", "FEL", false);
        ce.setContraseñaSello("sello-CFE");
        // The final assertion expects this PFX value followed directly by the seal password in the
        // SOAP body text.
        ce.setPFX("UEZY");
        BDN.getInstance().saveConfiguracionesEmpresa(ce);
        // The program's cached company list is dropped, so cancellation reads it again with this
        // company; it is dropped again at the end, so later tests read theirs.
        Field empresas = ConfiguracionN.class.getDeclaredField("empresas");
        empresas.setAccessible(true);
        empresas.set(null, null);
        Nomina12Dato n = DatosTimbrado.nomina("C02", "O", "001");
        // A random UUID gives the cancellation a folio to cancel without stamping first.
        n.setUUID(UUID.randomUUID().toString());
        List<String> enviado = new ArrayList<>();
        BindingProvider port = campo(FEL.getInstance(), "port");
        // JAX-WS hands back a copy of the chain, so the handler takes effect only once
        // setHandlerChain is called below.
        List<Handler> cadena = port.getBinding().getHandlerChain();
        cadena.add(new SOAPHandler<SOAPMessageContext>() {
            @Override
            public boolean handleMessage(SOAPMessageContext c) {
                try {
                    // handleMessage also sees the inbound reply, so the request is the first
                    // captured body.
                    enviado.add(c.getMessage().getSOAPBody().getTextContent());
                } catch (SOAPException e) {
                    throw new IllegalStateException(e);
                }
                // Returning true lets the message continue through the chain and out to the
                // service.
                return true;
            }

            @Override
            public boolean handleFault(SOAPMessageContext c) {
                return true;
            }

            @Override
            public void close(MessageContext c) {
            }

            @Override
            public Set<QName> getHeaders() {
                return null;
            }
        });
        port.getBinding().setHandlerChain(cadena);
        try {
            assertTrue(FEL.getInstance().cancelacionXML(n, new CancelacionHolder("02", null)).isExito());
        } finally {
            cadena.clear();
            port.getBinding().setHandlerChain(cadena);
            empresas.set(null, null);
        }
        // The supplier prints every captured body if the text is missing.
        assertTrue(enviado.get(0).contains("UEZYsello-CFE"), enviado::toString);
    }

}
