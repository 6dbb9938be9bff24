/*
 * Stamps one pending aguinaldo payroll through TimbradoAguinaldo, with the company set up in test
 * mode. It then checks that the result message landed in column 6 of the screen's static table and
 * that the reply reports the remaining credits. It also checks that the Nominas row now has state
 * TIM and the payroll's UUID. The screen has to exist with a row for the employee before stamping,
 * since the message is written into that table.
 */
package com.valdetra.nominacsd.aguinaldo;

import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.timbrado.DatosTimbrado;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.timbrado.DatosTimbrado.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Aguinaldo stamped in PADE's test mode: stamped by timbradoPrueba (no credit taken), message in its row. */
class TimbradoAguinaldoTest {

    @Test
    void timbrarAguinaldoEnModoPrueba() throws Exception {
        DatosTimbrado.empresa("TAG010101AA1", "PADE", true);
        Nomina12Dato n = DatosTimbrado.nomina("A01", "E", "002");
        TablaVistaAguinaldo[] t = new TablaVistaAguinaldo[1];
        SwingUtilities.invokeAndWait(() -> {
            t[0] = new TablaVistaAguinaldo(null, false);
            ((DefaultTableModel) TablaVistaAguinaldo.tabla.getModel()).addRow(new Object[]{"A01", "PEGJ800101A01", "Empleado A01"});
        });

        // The assertions follow without any wait, so the stamping has finished by the time the
        // constructor returns.
        new TimbradoAguinaldo(new ArrayList<>(List.of(n)));

        // The supplier prints the reply's error details only when the message differs.
        assertEquals("Nómina timbrada correctamente.", TablaVistaAguinaldo.tabla.getModel().getValueAt(0, 6), n.getResp().getDetallesError()::toString);
        assertTrue(n.getResp().getDetallesError().contains("Creditos restantes: 1000"));
        assertEquals("TIM", valor("SELECT Estado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        assertEquals(n.getUUID(), valor("SELECT UUID FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        SwingUtilities.invokeAndWait(t[0]::dispose);
    }
}
