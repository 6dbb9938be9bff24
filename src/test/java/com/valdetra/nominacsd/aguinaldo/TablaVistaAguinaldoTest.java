/*
 * Runs the aguinaldo screen for four employees of a new company. It sets year 2025 and a pay date,
 * calculates, and checks each row's gross, tax and net. It then deletes one row, opens another
 * row's detail window, and saves. Respuestas answers the confirmation dialogs, and edt and clic
 * run work on the event thread. Afterwards the branch's pending payrolls are read back: A04's
 * earlier one plus the two saved rows, with A02's exempt and taxable split and its tax.
 */
package com.valdetra.nominacsd.aguinaldo;

import com.valdetra.nominacsd.TablaInformacion;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.calculo.DatosCalculo.Respuestas;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JSpinner;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.pendientes;
import static com.valdetra.nominacsd.EntornoPrueba.ventanaNueva;
import static com.valdetra.nominacsd.calculo.DatosCalculo.clic;
import static com.valdetra.nominacsd.calculo.DatosCalculo.edt;
import static com.valdetra.nominacsd.calculo.DatosCalculo.fecha;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Nóminas Extraordinarias › Aguinaldo 2025 (15 days, SM 278.80) through TablaVistaAguinaldo. */
class TablaVistaAguinaldoTest {

    @Test
    void calcularBorrarDetallesYGuardar() throws Exception {
        DatosCalculo.empresa("AGU010101AA1");
        // A01 was hired on 15 Oct 2025, so its aguinaldo is prorated over the 78 days to 31 Dec
        // (17 + 30 + 31); A02 and A03 worked full years.
        DatosCalculo.empleado("A01", "04", "Fijo", "300", "313.50", fecha(2025, 10, 15));
        DatosCalculo.empleado("A02", "04", "Fijo", "1000", "1045", fecha(2020, 1, 1));
        DatosCalculo.empleado("A03", "04", "Fijo", "400", "418", fecha(2020, 1, 1));
        // A04 already has a pending aguinaldo of the year: left out.
        DatosCalculo.nomina(DatosCalculo.empleado("A04", "04", "Fijo", "400", "418", fecha(2020, 1, 1)), "PE", "E",
                fecha(2025, 12, 1), "1", "002", "100");

        // r.esperar below waits for a dialog by its text; the block closes r before the database
        // is read.
        try (Respuestas r = new Respuestas()) {
            TablaVistaAguinaldo v = new TablaVistaAguinaldo(null, false);
            // tabla is a static field of the screen, so the rows are read straight from it.
            JXTable t = TablaVistaAguinaldo.tabla;
            edt(() -> {
                v.setVisible(true);
                ((JSpinner) campo(v, "spn_anio")).setValue(2025);
                ((JXDatePicker) campo(v, "dt_fechaPago")).setDate(fecha(2025, 12, 15).getTime());
            });
            clic((JXButton) campo(v, "btn_calcular"));
            // The calculation thread enables Borrar after the last row.
            JXButton borrar = campo(v, "btn_delete");
            for (int i = 0; i < 100 && !borrar.isEnabled(); i++) {
                Thread.sleep(100);
            }
            // An empty task on the event thread runs after every event queued before it, so the
            // rows the calculation posted are in the model before they are read.
            edt(() -> { });
            // A01, hired 15-Oct-2025: 300 × 15 × 78 / 365 = 961.64, all exempt (≤ 30 SM = 8364.00).
            // A02: 1000 × 15 = 15000, exempt 8364.00, taxable 6636; art. 142 over 1000 × 30.4 =
            // 30400: M = 6636 / 365 × 30.4 = 552.6970, (4943.50 − 4825.44) / M = 0.213607 → ISR
            // 1417.50, net 13582.50.
            List<String> filas = java.util.stream.IntStream.range(0, t.getRowCount())
                    .mapToObj(i -> t.getValueAt(i, 0) + " " + t.getValueAt(i, 3) + " " + t.getValueAt(i, 4) + " " + t.getValueAt(i, 5))
                    .collect(Collectors.toList());
            // Columns 0, 3, 4 and 5 are number, gross, tax and net. A03: 400 × 15 = 6000, below
            // the 8364.00 exempt cap, so no tax. A02: 15000 − 1417.5 = 13582.5.
            assertEquals(List.of("A01 961.64 0.0 961.64", "A02 15000.0 1417.5 13582.5", "A03 6000.0 0.0 6000.0"), filas);

            // Row 2 is A03; deleting it leaves A01 and A02 to be saved.
            edt(() -> t.setRowSelectionInterval(2, 2));
            clic((JXButton) campo(v, "btn_delete"));
            r.esperar("Está seguro que desea eliminar al empleado");
            Thread.sleep(300);
            edt(() -> t.setRowSelectionInterval(1, 1));
            // Enter on the selected row, A02, opens a TablaInformacion; ventanaNueva skips one
            // left open by an earlier test.
            TablaInformacion ti = ventanaNueva(TablaInformacion.class, () -> t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
            edt(ti::dispose);

            clic((JXButton) campo(v, "btn_guardar"));
            r.esperar("Nominas Guardadas Correctamente.");
        }
        // In id order, A04's payroll from the setup comes first, then A01 and A02 as saved; A03
        // was deleted, so the count is 3.
        List<Nomina12Dato> pe = pendientes();
        assertEquals(3, pe.size());
        Nomina12Dato a02 = pe.get(2);
        assertEquals("A02", a02.getEmpleado().getNumeroDeEmpleado());
        // A02's first perception carries the 8364.00 exempt and 6636.00 taxable split, and its
        // first deduction holds the 1417.50 tax in ImporteExento.
        PercepcionDatos p002 = a02.getEmpleado().getPercepcion().get(0);
        assertEquals(new BigDecimal("8364.00"), p002.getImporteExento().setScale(2));
        assertEquals(new BigDecimal("6636.00"), p002.getImporteGravado().setScale(2));
        assertEquals(new BigDecimal("1417.50"), a02.getEmpleado().getDeduccion().get(0).getImporteExento().setScale(2));
    }

}
