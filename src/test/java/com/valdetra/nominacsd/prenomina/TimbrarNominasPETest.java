/*
 * Checks the Nominas Pendientes dialog against five pending payrolls of one employee: one ordinary
 * and four extraordinary ones, which the row names show are told apart by their percepción code.
 * Each row is selected and opened through abrir, and the TablaPreNomina that opens is checked for
 * its static modalidad and for whether btn_modificar is enabled. The PTU window deletes its
 * payroll, the ordinary one is saved again, and the others are only closed. The database is then
 * read back through pendientes. The second test deletes two of three selected employees from one
 * ordinary payroll.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.calculo.DatosCalculo.Respuestas;

import java.util.List;
import java.util.stream.Collectors;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.pendientes;
import static com.valdetra.nominacsd.EntornoPrueba.ventanaNueva;
import static com.valdetra.nominacsd.calculo.DatosCalculo.clic;
import static com.valdetra.nominacsd.calculo.DatosCalculo.edt;
import static com.valdetra.nominacsd.calculo.DatosCalculo.fecha;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Pago de Nómina › Nominas Pendientes: each pending payroll reopened in TablaPreNomina in its mode. */
class TimbrarNominasPETest {

    /**
     * Selects the row on the event thread before clicking btn_abrir, because the button opens the
     * selected payroll; ventanaNueva returns the TablaPreNomina window that the click opens.
     */
    private static TablaPreNomina abrir(TimbrarNominasPE pe, JXTable t, int fila) throws Exception {
        edt(() -> t.setRowSelectionInterval(fila, fila));
        return ventanaNueva(TablaPreNomina.class, ((JXButton) campo(pe, "btn_abrir"))::doClick);
    }

    @Test
    void reabrirCadaModalidad() throws Exception {
        DatosCalculo.empresa("PEN010101AA1");
        DatosEmpleado e = DatosCalculo.empleado("N01", "04", "Fijo", "300", "313.50", fecha(2020, 1, 1));
        DatosCalculo.nomina(e, "PE", "O", fecha(2025, 1, 15), "15", "001", "4500");
        DatosCalculo.nomina(e, "PE", "E", fecha(2025, 2, 1), "1", "046", "100");
        DatosCalculo.nomina(e, "PE", "E", fecha(2025, 5, 30), "1", "003", "2000");
        DatosCalculo.nomina(e, "PE", "E", fecha(2025, 7, 1), "1", "021", "900");
        DatosCalculo.nomina(e, "PE", "E", fecha(2025, 12, 1), "1", "002", "4500");
        // Taken before any window opens, so that the last assertions can prove that saving the
        // ordinary payroll again kept its id and did not insert a new row.
        int idOrdinaria = pendientes().get(0).getId_Nomina();

        try (Respuestas r = new Respuestas()) {
            TimbrarNominasPE pe = new TimbrarNominasPE(null, false);
            JXTable t = campo(pe, "tabla");
            edt(() -> pe.setVisible(true));
            assertEquals(5, t.getRowCount());
            int[] modos = {TablaPreNomina.ORD, TablaPreNomina.EXT, TablaPreNomina.PTU, TablaPreNomina.VAC, TablaPreNomina.AGUI};
            String[] nombres = {"Ordinaria", "Extraordinaria", "PTU", "Prima Vacacional", "Aguinaldo"};
            // Walks from the last row to the first because the PTU step deletes row 2. Rows 0 and
            // 1, still to be visited, keep their indices; a forward walk would reach the wrong
            // payroll after the deletion.
            for (int i = 4; i >= 0; i--) {
                assertEquals(nombres[i], t.getValueAt(i, 0));
                TablaPreNomina tp = abrir(pe, t, i);
                // modalidad is static, so it holds the mode of the window opened most recently,
                // which is the one just opened.
                assertEquals(modos[i], TablaPreNomina.modalidad);
                // Editing and the global calculations are off in the aguinaldo, PTU and vacation modes.
                assertEquals(modos[i] == TablaPreNomina.ORD || modos[i] == TablaPreNomina.EXT, ((JXButton) campo(tp, "btn_modificar")).isEnabled());
                if (modos[i] == TablaPreNomina.PTU) {
                    // Eliminar de Sistema deletes the saved pending payroll.
                    edt(() -> ((JXTable) campo(tp, "empleado")).setRowSelectionInterval(0, 0));
                    clic((JXButton) campo(tp, "jXButton1"));
                    r.esperar("eliminará de todo el sistema");
                    // The deletion finishes after the confirmation is answered, so a short pause
                    // comes before the window is disposed.
                    Thread.sleep(300);
                    edt(tp::dispose);
                } else if (modos[i] == TablaPreNomina.ORD) {
                    // Saved again: the same payroll is updated, not added.
                    clic((JXButton) campo(tp, "btn_guardarPre"));
                    r.esperar("Nominas Guardadas Correctamente.");
                } else {
                    edt(tp::dispose);
                }
                DatosCalculo.cerrada(tp);
                Thread.sleep(300);
                // The empty edt task comes after the pause so that work queued on the event thread
                // is done before the next row is selected by index.
                edt(() -> { });
            }
            // Five rows minus the deleted PTU payroll.
            assertEquals(4, t.getRowCount());
            edt(pe::dispose);
        }
        List<Nomina12Dato> quedan = pendientes();
        assertEquals(4, quedan.size());
        // The first remaining pending payroll is still the ordinary one. Its employee carries one
        // percepción, so saving again did not duplicate its movements.
        assertEquals(idOrdinaria, quedan.get(0).getId_Nomina());
        assertEquals(1, quedan.get(0).getEmpleado().getPercepcion().size());
    }

    /** Eliminar de Sistema with several rows selected deletes exactly those payrolls. */
    @Test
    void eliminarVariasDelSistema() throws Exception {
        DatosCalculo.empresa("PEV010101AA1");
        for (String num : new String[]{"V01", "V02", "V03"}) {
            DatosCalculo.nomina(DatosCalculo.empleado(num, "04", "Fijo", "300", "313.50", fecha(2020, 1, 1)), "PE", "O", fecha(2025, 1, 15), "15", "001", "4500");
        }
        try (Respuestas r = new Respuestas()) {
            TimbrarNominasPE pe = new TimbrarNominasPE(null, false);
            JXTable t = campo(pe, "tabla");
            edt(() -> pe.setVisible(true));
            TablaPreNomina tp = abrir(pe, t, 0);
            JXTable empleados = campo(tp, "empleado");
            // Selects rows 1 and 2 of the three employees, so only V01 should be left on screen
            // and in the database.
            edt(() -> empleados.setRowSelectionInterval(1, 2));
            clic((JXButton) campo(tp, "jXButton1"));
            r.esperar("eliminará de todo el sistema");
            Thread.sleep(300);
            // The pause and the empty edt task let the table drop the deleted rows before its row
            // count is read.
            edt(() -> { });
            assertEquals(1, empleados.getRowCount());
            edt(tp::dispose);
            edt(pe::dispose);
        }
        assertEquals(List.of("V01"), pendientes().stream().map(n -> n.getEmpleado().getNumeroDeEmpleado()).collect(Collectors.toList()));
    }

}
