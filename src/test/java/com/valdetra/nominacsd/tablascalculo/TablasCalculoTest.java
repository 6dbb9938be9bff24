/*
 * Drives the Tablas de cálculo screen. semanal selects the table type and weekly periodicity, and
 * btn_agregar or btn_modificar opens an AlimentarTabla or SalariosMinimos dialog. Rows or amounts
 * are filled on the event thread, saved, answered through Respuestas, and then checked both on the
 * screen list and through BDNTab. Only rows starting with 2026 are compared, so tables already in
 * the database do not affect the results. ISR and subsidy tables are keyed by periodicity and
 * start date. SM and UMA share one store but are listed by the selected type.
 */
package com.valdetra.nominacsd.tablascalculo;

import com.valdetra.bd.catalogo.c_PeriodicidadPago;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.SalariosMinimosDatos;
import com.valdetra.nominacsd.bd.tablas.SubsidioDatos;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.calculo.DatosCalculo.Respuestas;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static com.valdetra.nominacsd.calculo.DatosCalculo.clic;
import static com.valdetra.nominacsd.calculo.DatosCalculo.edt;
import static com.valdetra.nominacsd.calculo.DatosCalculo.fecha;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Nóminas › Tablas de cálculo: an ISR table added, edited and deleted; an SM and a UMA added and deleted; a subsidy table added and edited. */
class TablasCalculoTest {

    /**
     * Column 0 and column 1 of each row joined with a space, such as "2026-01-05 Semanal".
     */
    private static List<String> filas(JXTable t) {
        return java.util.stream.IntStream.range(0, t.getRowCount()).mapToObj(i -> t.getValueAt(i, 0) + " " + t.getValueAt(i, 1))
                .collect(Collectors.toList());
    }

    /**
     * Every matching row is selected in turn, so the last row whose first column starts with the
     * prefix ends up selected.
     */
    private static void seleccionar(JXTable t, String inicio) throws Exception {
        edt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                if (t.getValueAt(i, 0).toString().startsWith(inicio)) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    /** Shows the screen with that table type and the weekly ("02") periodicity. */
    private static void semanal(TablasCalculo tc, String tipo) throws Exception {
        // Selects the periodicity by its code, not by its index, so the code does not depend on
        // the order of the combo items.
        JComboBox<c_PeriodicidadPago> per = campo(tc, "jcb_periodicidad");
        edt(() -> {
            tc.setVisible(true);
            ((JComboBox<String>) campo(tc, "jcb_tipoTabla")).setSelectedItem(tipo);
            for (int i = 0; i < per.getItemCount(); i++) {
                if ("02".equals(per.getItemAt(i).getC_Periodicidad())) {
                    per.setSelectedIndex(i);
                }
            }
        });
    }

    /** Modificar on the 5-Jan-2026 table: it opens with its two rows; one cell of the second changes and is saved. */
    private static void modificarSegundaFila(TablasCalculo tc, JXTable tabla, Respuestas r, int columna, String valor) throws Exception {
        // Modificar acts on the selected row, so the table starting 2026-01-05 is selected first.
        seleccionar(tabla, "2026-01-05");
        clic((JXButton) campo(tc, "btn_modificar"));
        AlimentarTabla edit = ventana(AlimentarTabla.class);
        JXTable filasEdit = campo(edit, "tabla");
        assertEquals(2, filasEdit.getRowCount());
        // Sets the cell through the model, so columna is a model index. Column 2 is the fixed fee
        // for ISR and the subsidy amount for Subsidio, as the later BDNTab reads show.
        edt(() -> filasEdit.getModel().setValueAt(valor, 1, columna));
        clic((JXButton) campo(edit, "btn_guardarTabla"));
        r.esperar("Guardado Correctamente");
        DatosCalculo.cerrada(edit);
    }

    /**
     * Adds one amount of the selected type, starting on the first day of month mes of 2026. The
     * dialog must report success before the next step.
     */
    private static void salario(TablasCalculo tc, Respuestas r, int mes, String importe) throws Exception {
        clic((JXButton) campo(tc, "btn_agregar"));
        SalariosMinimos sm = ventana(SalariosMinimos.class);
        JXDatePicker inicio = campo(sm, "fechaInicio");
        JFormattedTextField salario = campo(sm, "salario");
        edt(() -> {
            inicio.setDate(fecha(2026, mes, 1).getTime());
            salario.setValue(new BigDecimal(importe));
        });
        clic((JXButton) campo(sm, "btn_guardar"));
        r.esperar("se guardó de manera correcta");
        DatosCalculo.cerrada(sm);
    }

    @Test
    void isrSalarioMinimoYUma() throws Exception {
        DatosCalculo.empresa("TAB010101AA1");
        try (Respuestas r = new Respuestas()) {
            TablasCalculo tc = new TablasCalculo(null, false);
            JComboBox<String> tipo = campo(tc, "jcb_tipoTabla");
            JXTable tabla = campo(tc, "tabla");
            semanal(tc, "ISR");

            // Add a two-row weekly table from 5-Jan-2026.
            clic((JXButton) campo(tc, "btn_agregar"));
            AlimentarTabla at = ventana(AlimentarTabla.class);
            JXTable filasIsr = campo(at, "tabla");
            edt(() -> {
                ((JXDatePicker) campo(at, "dt_fechaInicio")).setDate(fecha(2026, 1, 5).getTime());
                DefaultTableModel m = (DefaultTableModel) filasIsr.getModel();
                // The dialog's table is emptied before the two rows are added, so exactly two rows
                // are saved.
                m.setRowCount(0);
                m.addRow(new Object[]{"0.01", "171.78", "0.00", "1.92"});
                // A blank upper limit on the last row is accepted here. The subsidy test shows a
                // blank on the first row fails to save.
                m.addRow(new Object[]{"171.79", "", "3.29", "6.40"});
            });
            clic((JXButton) campo(at, "btn_guardarTabla"));
            r.esperar("Guardado Correctamente");
            DatosCalculo.cerrada(at);
            assertEquals(List.of("2026-01-05 Semanal"), filas(tabla).stream().filter(f -> f.startsWith("2026")).collect(Collectors.toList()));

            // Edit it: the second row's fixed fee becomes 3.30.
            modificarSegundaFila(tc, tabla, r, 2, "3.30");
            // Reads back by periodicity code "02" and start date. Two rows show the edit replaced
            // the rows rather than adding to them.
            List<ISRDatos> guardada = BDNTab.getInstance().getTablaISRespecifica("02", fecha(2026, 1, 5));
            assertEquals(2, guardada.size());
            assertEquals(0, new BigDecimal("3.30").compareTo(guardada.get(1).getCuotaFija()));

            // Delete it.
            seleccionar(tabla, "2026-01-05");
            clic((JXButton) campo(tc, "btn_eliminar"));
            r.esperar("eliminar la tabla seleccionada");
            Thread.sleep(300);
            edt(() -> { });
            // After deletion the same lookup returns no rows.
            assertEquals(0, BDNTab.getInstance().getTablaISRespecifica("02", fecha(2026, 1, 5)).size());

            // The SM from January, the UMA from February; each list shows its own.
            edt(() -> tipo.setSelectedItem("Salario Mínimo"));
            salario(tc, r, 1, "315.04");
            edt(() -> tipo.setSelectedItem("UMA"));
            salario(tc, r, 2, "117.31");
            // The store holds both entries of 2026, SM and UMA, while the list below shows only
            // the UMA one because UMA is selected.
            List<SalariosMinimosDatos> del2026 = BDNTab.getInstance().getTablaSalarioMinimo().stream()
                    .filter(s -> s.getFechaInicio().get(java.util.Calendar.YEAR) == 2026).collect(Collectors.toList());
            assertEquals(2, del2026.size());
            assertEquals(List.of("2026-02-01 117.31"), filas(tabla).stream().filter(f -> f.startsWith("2026")).collect(Collectors.toList()));
            seleccionar(tabla, "2026-02-01");
            clic((JXButton) campo(tc, "btn_eliminar"));
            r.esperar("eliminar la tabla seleccionada");
            Thread.sleep(300);
            // Switching the type reloads the list, which now shows only the January SM. The UMA
            // entry deleted above is gone.
            edt(() -> tipo.setSelectedItem("Salario Mínimo"));
            assertEquals(List.of("2026-01-01 315.04"), filas(tabla).stream().filter(f -> f.startsWith("2026")).collect(Collectors.toList()));
            seleccionar(tabla, "2026-01-01");
            clic((JXButton) campo(tc, "btn_eliminar"));
            r.esperar("eliminar la tabla seleccionada");
            Thread.sleep(300);
            edt(() -> { });
            assertEquals(0, BDNTab.getInstance().getTablaSalarioMinimo().stream()
                    .filter(s -> s.getFechaInicio().get(java.util.Calendar.YEAR) == 2026).count());
            edt(tc::dispose);
        }
    }

    /** A subsidy table: a failed save says so and keeps the dialog; it is then saved, listed, edited. */
    @Test
    void subsidioGuardarYModificar() throws Exception {
        DatosCalculo.empresa("TAS010101AA1");
        try (Respuestas r = new Respuestas()) {
            TablasCalculo tc = new TablasCalculo(null, false);
            JXTable tabla = campo(tc, "tabla");
            semanal(tc, "Subsidio");
            clic((JXButton) campo(tc, "btn_agregar"));
            AlimentarTabla at = ventana(AlimentarTabla.class);
            DefaultTableModel m = (DefaultTableModel) ((JXTable) campo(at, "tabla")).getModel();
            edt(() -> {
                ((JXDatePicker) campo(at, "dt_fechaInicio")).setDate(fecha(2026, 1, 5).getTime());
                m.setRowCount(0);
                m.addRow(new Object[]{"0.01", "", "93.73"});
                m.addRow(new Object[]{"407.34", "", "93.66"});
            });
            // The first row lacks its upper limit: nothing is saved and the user is told.
            clic((JXButton) campo(at, "btn_guardarTabla"));
            // The failed save leaves the dialog open with the same model, so the blank cell can be
            // filled and saved again.
            r.esperar("Error al guardar la tabla");
            edt(() -> m.setValueAt("407.33", 0, 1));
            clic((JXButton) campo(at, "btn_guardarTabla"));
            r.esperar("Guardado Correctamente");
            DatosCalculo.cerrada(at);
            assertEquals(List.of("2026-01-05 Semanal"), filas(tabla).stream().filter(f -> f.startsWith("2026")).collect(Collectors.toList()));

            modificarSegundaFila(tc, tabla, r, 2, "93.70");
            List<SubsidioDatos> guardada = BDNTab.getInstance().getTablaSubsidioEspecifica("02", fecha(2026, 1, 5));
            assertEquals(2, guardada.size());
            // compareTo ignores scale, so 93.70 matches whatever scale the store returns.
            assertEquals(0, new BigDecimal("93.70").compareTo(guardada.get(1).getImporteSubsidio()));
            edt(tc::dispose);
        }
    }

}
