/*
 * Stamps one pending PTU payroll through TimbradoPTU with the PAC set up by DatosTimbrado.empresa.
 * It then checks the message written into the static PTUTabla.tabla, the stored state, and the
 * UUID and percepción type in the saved XML.
 */
package com.valdetra.nominacsd.ptu;

import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.timbrado.DatosTimbrado;
import com.valdetra.xml.XML;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.timbrado.DatosTimbrado.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** PTU stamped with FEL: saved stamped with the FEL-stamped XML, message in the PTU row. */
class TimbradoPTUTest {

    @Test
    void timbrarPTUConFEL() throws Exception {
        DatosTimbrado.empresa("TPT010101AA1", "FEL", false);
        Nomina12Dato n = DatosTimbrado.nomina("U01", "E", "003");
        PTUTabla[] t = new PTUTabla[1];
        SwingUtilities.invokeAndWait(() -> {
            // The PTUTabla is built on the event thread and given a row for U01. TimbradoPTU
            // writes its result into column 8 of that static table, so the row must exist first.
            t[0] = new PTUTabla(null, false);
            ((DefaultTableModel) PTUTabla.tabla.getModel()).addRow(new Object[]{"U01", "PEGJ800101U01", "Empleado U01"});
        });

        // The assertions follow the constructor with no waiting, which shows that stamping is done
        // by the time it returns.
        new TimbradoPTU(new ArrayList<>(List.of(n)));

        // On failure the message shows the PAC's error details from the payroll's response.
        assertEquals("Nómina timbrada correctamente.", PTUTabla.tabla.getModel().getValueAt(0, 8), n.getResp().getDetallesError()::toString);
        assertEquals("TIM", valor("SELECT Estado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        XML xml = new XML(valor("SELECT XML FROM XML WHERE id_Nominas = ?", n.getId_Nomina()).toString());
        // The UUID kept on the payroll must match the one in the stamp inside the XML saved for
        // it.
        assertEquals(n.getUUID(), xml.getTfd11().getUUID());
        assertEquals("003", xml.getN12().getPercepciones().getPercepcion().get(0).getTipoPercepcion().value());
        SwingUtilities.invokeAndWait(t[0]::dispose);
    }
}
