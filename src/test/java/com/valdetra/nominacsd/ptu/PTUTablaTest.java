/*
 * Checks the PTU screen: calculation under both ISR methods chosen in jComboBox1, deletion of an
 * employee, the details window, saving as a pending extraordinary payroll, and the paths with no
 * data, a failing query and an excluded employee. Input is set through named fields read with
 * campo. Calculation runs off the event thread and ends by enabling btn_delete, so calcular polls
 * for that before rows are read through fila. Dialog answers and their texts come from Respuestas.
 */
package com.valdetra.nominacsd.ptu;

import com.valdetra.nominacsd.TablaInformacion;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.calculo.DatosCalculo.Respuestas;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;

import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Nóminas Extraordinarias › PTU: 2025 PTU of 20000 over two employees with stamped 2025 payrolls
 * (T01: 200 days, 10000; T02: 200 days, 30000), 2025 tables, SM caps the exempt part.
 */
class PTUTablaTest {

    /**
     * Joins columns 0, 4, 5 and 6 with spaces. The assertions read these as employee number,
     * exempt part, taxable part and ISR.
     */
    private static String fila(JXTable t, int fila) {
        return t.getValueAt(fila, 0) + " " + t.getValueAt(fila, 4) + " " + t.getValueAt(fila, 5) + " " + t.getValueAt(fila, 6);
    }

    /** Calculates and waits for the calculation thread's end (it enables Borrar last). */
    private static void calcular(PTUTabla p) throws Exception {
        JXButton borrar = campo(p, "btn_delete");
        clic((JXButton) campo(p, "btn_calcularPTU"));
        // Polls up to 100 times at 100 ms, about 10 s. If Borrar never turns on, it returns anyway
        // and the row assertions then fail.
        for (int i = 0; i < 100 && !borrar.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // An empty event-thread task after the button turns on, so that row inserts queued before
        // it are in the table.
        edt(() -> { });
    }

    @Test
    void calcularBorrarDetallesYGuardar() throws Exception {
        DatosCalculo.empresa("PTU010101AA1");
        DatosCalculo.nomina(DatosCalculo.empleado("T01", "04", "Fijo", "300", "313.50", fecha(2020, 1, 1)), "TIM", "O",
                fecha(2025, 6, 30), "200", "001", "10000");
        DatosCalculo.nomina(DatosCalculo.empleado("T02", "04", "Fijo", "500", "522.50", fecha(2020, 1, 1)), "TIM", "O",
                fecha(2025, 6, 30), "200", "001", "30000");

        try (Respuestas r = new Respuestas()) {
            PTUTabla p = new PTUTabla(null, false);
            JXTable t = campo(p, "tabla");
            JXDatePicker pago = campo(p, "dt_fechaPago");
            JFormattedTextField monto = campo(p, "txt_monto");
            JComboBox<String> isr = campo(p, "jComboBox1");
            edt(() -> {
                p.setVisible(true);
                ((JSpinner) campo(p, "spn_anio")).setValue(2025);
                monto.setValue(new BigDecimal("20000"));
                pago.setDate(fecha(1985, 5, 15).getTime());
            });

            // Guardar before calculating saves nothing (and fails on nothing).
            clic((JXButton) campo(p, "jXButton1"));
            r.esperar("guardar la Nómina sin Timbrar");
            // No monthly ISR table in force on 15-May-1985: its own message, then the catalogue on D 002.
            CatalogMovimientos cm = ventanaNueva(CatalogMovimientos.class, ((JXButton) campo(p, "btn_calcularPTU"))::doClick);
            r.esperar("es necesario dar de alta una tabla de ISR mensual");
            assertEquals("D002", ((CatalogoMovimientosDatos) campo(cm, "mov")).getMovimiento()
                    + ((CatalogoMovimientosDatos) campo(cm, "mov")).getClaveSat());
            edt(cm::dispose);
            // The first two messages are the Guardar one and the ISR-table one. Any later message
            // would mean the failed calculation showed a second dialog.
            assertEquals(List.of(), r.mensajes.subList(2, r.mensajes.size()));

            // RLISR. Factors 10000 / 400 days = 25 and 10000 / 40000 = 0.25: T01 5000 + 2500 = 7500,
            // T02 5000 + 7500 = 12500; exempt 15 SM = 4182.00, taxable 3318 and 8318. ISR by art. 142
            // over the last monthly salary (SD × 30.4): T01 3318 × (705.22 − 675.16) / 276.3485 =
            // 360.92; T02 8318 × (1726.70 − 1588.62) / 692.7868 = 1657.87.
            edt(() -> pago.setDate(fecha(2025, 5, 15).getTime()));
            calcular(p);
            assertEquals("T01 4182.00 3318.00 360.92", fila(t, 0));
            assertEquals("T02 4182.00 8318.00 1657.87", fila(t, 1));

            // LISR (art. 96): ISR of taxable + monthly salary: T01 ISR(3318 + 9120) = 893.63 +
            // (12438 − 11128.02) × 16 % = 1103.23.
            clic((JXButton) campo(p, "btn_limpiarTabla"));
            // Index 1 selects the LISR art. 96 method. Clearing the table first makes the new
            // calculation replace the RLISR rows.
            edt(() -> isr.setSelectedIndex(1));
            calcular(p);
            assertEquals("T01 4182.00 3318.00 1103.23", fila(t, 0));

            // Deleting T02 spreads all 20000 over T01: taxable 15818, ISR(15818 + 9120) = 1640.18 +
            // (24938 − 15487.72) × 21.36 % = 3658.76.
            edt(() -> t.setRowSelectionInterval(1, 1));
            clic((JXButton) campo(p, "btn_delete"));
            // Answering the confirmation removes T02 and recalculates the remaining row. That is
            // why T01's taxable part and ISR change after the pause.
            r.esperar("Está seguro que desea eliminar al empleado");
            Thread.sleep(300);
            edt(() -> { });
            assertEquals(1, t.getRowCount());
            assertEquals("T01 4182.00 15818.00 3658.76", fila(t, 0));

            // Details before stamping: the stamping log screen with nothing in it yet.
            edt(() -> t.setRowSelectionInterval(0, 0));
            // A synthetic double click, click count 2 at (5, 5) on the selected row, opens the
            // details window.
            TablaInformacion ti = ventanaNueva(TablaInformacion.class, () -> t.dispatchEvent(
                    new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
            edt(ti::dispose);

            clic((JXButton) campo(p, "jXButton1"));
            r.esperar("Nominas Guardadas Correctamente.");
        }
        List<Nomina12Dato> pe = pendientes();
        assertEquals(1, pe.size());
        // Saved as type "E" with periodo set to the PTU year 2025. Totals are compared at scale 2,
        // so 20000 and 20000.00 are equal.
        assertEquals("E", pe.get(0).getTipoNomina());
        assertEquals(2025, pe.get(0).getPeriodo());
        assertEquals(new BigDecimal("20000.00"), pe.get(0).getTotalPercepciones().setScale(2));
        assertEquals(new BigDecimal("3658.76"), pe.get(0).getTotalDeducciones().setScale(2));
    }

    /**
     * A year with no stamped payrolls leaves Calcular usable; a failing query shows its error; T03,
     * re-hired 10 days ago (60-day filter) with a 2025 payroll of 200 days and 30000, takes no part
     * in the factors; the table's rows are added on the event thread.
     */
    @Test
    void calcularSinNominasConErrorYSinExcluidos() throws Exception {
        DatosCalculo.empresa("PTX010101AA1");
        DatosCalculo.nomina(DatosCalculo.empleado("T01", "04", "Fijo", "300", "313.50", fecha(2020, 1, 1)), "TIM", "O",
                fecha(2025, 6, 30), "200", "001", "10000");
        // The re-hire date is computed from today, so it always falls within the last 60 days
        // whenever the test runs.
        Calendar reingreso = Calendar.getInstance();
        reingreso.add(Calendar.DAY_OF_MONTH, -10);
        DatosCalculo.nomina(DatosCalculo.empleado("T03", "04", "Fijo", "500", "522.50", reingreso), "TIM", "O",
                fecha(2025, 6, 30), "200", "001", "30000");
        // A thread-safe list, because the listener may fire from any thread. It records whether
        // each model change came on the event thread.
        List<Boolean> enEdt = new CopyOnWriteArrayList<>();
        try (Respuestas r = new Respuestas()) {
            PTUTabla p = new PTUTabla(null, false);
            JXTable t = campo(p, "tabla");
            JSpinner anio = campo(p, "spn_anio");
            JXButton calcular = campo(p, "btn_calcularPTU");
            edt(() -> {
                p.setVisible(true);
                anio.setValue(2024);
                ((JFormattedTextField) campo(p, "txt_monto")).setValue(new BigDecimal("20000"));
                ((JXDatePicker) campo(p, "dt_fechaPago")).setDate(fecha(2025, 5, 15).getTime());
                t.getModel().addTableModelListener(e -> enEdt.add(SwingUtilities.isEventDispatchThread()));
            });

            clic(calcular);
            r.esperar("No se obtuvieron registros de empleados");
            // After the no-records message, Calcular must become usable again. The loop waits up
            // to about 5 s before the assertion.
            for (int i = 0; i < 50 && !calcular.isEnabled(); i++) {
                Thread.sleep(100);
            }
            assertTrue(calcular.isEnabled());

            edt(() -> anio.setValue(2025));
            // Renaming the employees table makes the calculation query fail. The finally block
            // restores the name, so the next calculation and later tests still find it.
            sql("ALTER TABLE Empleados RENAME TO EmpleadosX");
            try {
                clic(calcular);
                r.esperar("Ocurrió un error al hacer cálculos en la tabla de PTU");
            } finally {
                sql("ALTER TABLE EmpleadosX RENAME TO Empleados");
            }

            // T01 alone takes the 20000: 10000 / 200 days × 200 + 10000 / 10000 × 10000.
            calcular(p);
            // Only T01 is calculated; T03 is left out by the re-hire filter.
            assertEquals(1, t.getRowCount());
            assertEquals("T01 4182.00 15818.00", t.getValueAt(0, 0) + " " + t.getValueAt(0, 4) + " " + t.getValueAt(0, 5));
            assertFalse(enEdt.contains(false));
            edt(p::dispose);
        }
    }

    /**
     * Runs a DDL or update statement on the shared BDN connection and closes only the statement.
     */
    private static void sql(String sentencia) throws Exception {
        try (Statement st = BDN.getInstance().getConnection().createStatement()) {
            st.executeUpdate(sentencia);
        }
    }

}
