/*
 * These tests drive the Cálculo de Nómina screens end to end. Each test builds a company and its
 * employees with the DatosCalculo helpers, then opens DatosPreNomina or builds a TablaPreNomina
 * directly. It presses buttons on the Swing event thread and answers dialogs inside a Respuestas
 * scope, awaiting the expected messages with esperar. Net pay is read from column 6 of the
 * "empleado" table by employee number, and saved pending payrolls are read back afterwards through
 * pendientes(). Altas runs a polling thread that fills and saves each CatalogMovimientos prompt,
 * so the finiquito and vacation flows can go on without a person at the screen.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.calculo.DatosCalculo;
import com.valdetra.nominacsd.calculo.DatosCalculo.Respuestas;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;
import com.valdetra.nominacsd.vacaciones.SeleccionarPrima;
import com.valdetra.nominacsd.vacaciones.UtilVacaciones;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.filaSat;
import static com.valdetra.nominacsd.EntornoPrueba.pendientes;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static com.valdetra.nominacsd.EntornoPrueba.ventanaNueva;
import static com.valdetra.nominacsd.calculo.DatosCalculo.clic;
import static com.valdetra.nominacsd.calculo.DatosCalculo.edt;
import static com.valdetra.nominacsd.calculo.DatosCalculo.fecha;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Pago de Nómina › Cálculo de Nómina: DatosPreNomina → CalculosPreNomina → TablaPreNomina, driven
 * through the screens, with the saved pending payrolls read back.
 */
class CalculoNominaTest {

    /** Fills DatosPreNomina (ordinary payroll, the periodicity, start and pay date) and loads it. */
    private static TablaPreNomina cargar(String periodicidad, Calendar inicio) throws Exception {
        // The dialog is created non-modal, so showing it inside edt does not block the test
        // thread.
        DatosPreNomina d = new DatosPreNomina(null, false);
        JComboBox<String> tipo = campo(d, "tipoNomina");
        JComboBox<String> per = campo(d, "periodicidad");
        JXDatePicker fi = campo(d, "fechaInicial");
        JXDatePicker fp = campo(d, "fechaPago");
        // The periodicity combo lists descriptions rather than codes, so the code is turned into
        // its description before it is selected.
        String descripcion = BDCat.getInstance().getPeriodoPagoDescripcion(periodicidad);
        // All widget changes run together on the event thread, and the same date is used as both
        // start date and pay date.
        edt(() -> {
            d.setVisible(true);
            tipo.setSelectedItem("Nómina ordinaria");
            per.setSelectedItem(descripcion);
            fi.setDate(inicio.getTime());
            fp.setDate(inicio.getTime());
        });
        // The click that loads the pre-payroll is handed to ventanaNueva, which returns the
        // TablaPreNomina window that this click opens.
        return ventanaNueva(TablaPreNomina.class, ((JXButton) campo(d, "btn_cargarPrenomina"))::doClick);
    }

    /**
     * Selects the row whose column 0 equals the employee number. If several rows match, the last
     * one stays selected; if none match, the selection is left as it was.
     */
    private static void seleccionar(JXTable t, String numEmpleado) throws Exception {
        edt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                if (t.getValueAt(i, 0).equals(numEmpleado)) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    /**
     * Returns column 6 of the first matching row as text, or null when the employee is not in the
     * table, so an assertEquals against it then fails with null.
     */
    private static String neto(JXTable t, String numEmpleado) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (t.getValueAt(i, 0).equals(numEmpleado)) {
                return t.getValueAt(i, 6).toString();
            }
        }
        return null;
    }

    @Test
    void quincenaModificarGuardarYDiaria() throws Exception {
        // Each test uses its own company RFC, so the pending payrolls read at the end belong to
        // this test only.
        DatosCalculo.empresa("PRE010101AA1");
        DatosEmpleado p01 = DatosCalculo.empleado("P01", "04", "Fijo", "500", "522.50", fecha(2020, 1, 1));
        // P03 and P04 exist only to be removed later, by Borrar and by Eliminar de Sistema, which
        // leaves P01 as the single fortnight row.
        DatosCalculo.empleado("P03", "04", "Fijo", "400", "418", fecha(2020, 1, 1));
        DatosCalculo.empleado("P04", "04", "Fijo", "400", "418", fecha(2020, 1, 1));
        // P02 has periodicity "01", so it is left out of the fortnight load and appears only in
        // the daily load further down.
        DatosCalculo.empleado("P02", "01", "Fijo", "290", "303", fecha(2020, 1, 1));
        // The standing D004 deduction of 250 on P01 is part of the 1239.22 total deductions
        // checked after saving.
        DatosCalculo.movimientoFijo(p01, "D", "004", "250", "0");

        // Every dialog raised inside this block is answered by Respuestas, and each expected
        // message is awaited with r.esperar before the test goes on.
        try (Respuestas r = new Respuestas()) {
            TablaPreNomina t = cargar("04", fecha(2025, 1, 1));
            JXTable tabla = campo(t, "empleado");
            // P01, 1–15 Jan 2025, 15.2 days × 500 = 7600.00. ISR (fortnight table): (7600 − 6382.81)
            // × 17.92 % + 583.65 = 801.77, no subsidy (7600 × 30.4 / 15.2 = 15200 > 9081); IMSS
            // 522.50 × 1.25 % × 15.2 = 99.275 → 99.28 (under 3 SM); CEAV 522.50 × 1.125 % × 15 =
            // 88.17; standing D004 250. Net 7600 − 1239.22 = 6360.78.
            assertEquals("6360.78", neto(tabla, "P01"));

            // Modificar: an otro pago of 100 through OtrosPagosNom; the net grows by 100.
            seleccionar(tabla, "P01");
            clic((JXButton) campo(t, "btn_modificar"));
            TablaMovimientos tm = ventana(TablaMovimientos.class);
            // Filter index 2 is chosen before nuevoMovimiento, because the test expects that
            // button to open OtrosPagosNom.
            edt(() -> ((JComboBox) campo(tm, "movimiento_filtro")).setSelectedIndex(2));
            clic((JXButton) campo(tm, "nuevoMovimiento"));
            OtrosPagosNom op = ventana(OtrosPagosNom.class);
            edt(() -> {
                ((JComboBox) campo(op, "otrosPagos")).setSelectedItem("Otro pago");
                ((JTextField) campo(op, "importe")).setText("100");
            });
            clic((JXButton) campo(op, "guardar"));
            // The test waits for the save confirmation before reading lbl_neto, and the empty edt
            // call after it lets queued UI updates finish first.
            r.esperar("Se guardó de manera correcta.");
            edt(() -> { });
            assertEquals("6460.78", ((org.jdesktop.swingx.JXLabel) campo(tm, "lbl_neto")).getText());
            clic((JXButton) campo(tm, "btn_aceptar"));
            // The table is read only after the movements dialog is confirmed closed, so the
            // 6460.78 net is the value written back to the pre-payroll.
            DatosCalculo.cerrada(tm);
            assertEquals("6460.78", neto(tabla, "P01"));

            // Subcontratación: one row, blank RFC, 100 %.
            seleccionar(tabla, "P01");
            clic((JXButton) campo(t, "btn_subcontratacion"));
            SubcontratacionTabla sc = ventana(SubcontratacionTabla.class);
            // A single row at 100 % with a blank RFC is the one subcontratación entry later seen
            // in quincena.getSc().
            edt(() -> ((JTextField) campo(sc, "txt_porcentaje")).setText("100"));
            clic((JXButton) campo(sc, "btn_agregar"));
            clic((JXButton) campo(sc, "btn_guardar"));
            r.esperar("Se guardó de manera correcta.");
            DatosCalculo.cerrada(sc);

            // (Info de Timbre stays disabled until stamping.)
            assertEquals(false, ((JXButton) campo(t, "btn_info")).isEnabled());

            // Borrar drops P04 from the list; Eliminar de Sistema drops the never saved P03.
            seleccionar(tabla, "P04");
            clic((JXButton) campo(t, "btn_borrar"));
            r.esperar("Está seguro que desea eliminar al empleado");
            seleccionar(tabla, "P03");
            // jXButton1 is the Eliminar de Sistema button described in the comment above.
            clic((JXButton) campo(t, "jXButton1"));
            r.esperar("eliminará de todo el sistema");
            // The short sleep gives both removals time to reach the table before the row count is
            // read; the one row left is P01.
            Thread.sleep(300);
            assertEquals(1, tabla.getRowCount());

            // Saving here stores the fortnight payroll that is read back as pe.get(0) below.
            clic((JXButton) campo(t, "btn_guardarPre"));
            r.esperar("Nominas Guardadas Correctamente.");

            // Daily ("01") payroll of 6-Jan-2025 (period 6): 290.00; ISR 290 × 30.4 = 8816 monthly →
            // 642.08 / 30.4 = 21.12, subsidy 113.14 × 11.82 % = 13.37 → ISR 21.12 − 13.37 = 7.75;
            // IMSS 303 × 1.25 % = 3.79; CEAV 303 × 1.125 % = 3.41. Net 290 − 14.95 = 275.05.
            t = cargar("01", fecha(2025, 1, 6));
            assertEquals("275.05", neto(campo(t, "empleado"), "P02"));
            // A second save adds the daily payroll, which makes two pending payrolls in all.
            clic((JXButton) campo(t, "btn_guardarPre"));
            r.esperar("Nominas Guardadas Correctamente.");
            DatosCalculo.cerrada(t);
        }

        List<Nomina12Dato> pe = pendientes();
        // Two pending payrolls are expected: the fortnight saved first and the daily payroll saved
        // second, taken by index in that order.
        assertEquals(2, pe.size());
        Nomina12Dato quincena = pe.get(0);
        Nomina12Dato diaria = pe.get(1);
        assertEquals(6, diaria.getPeriodo());
        // setScale(2) is needed because BigDecimal.equals also compares scale, so 275.05 held with
        // another scale would not match.
        assertEquals(new BigDecimal("275.05"), diaria.getTotalAPagar().setScale(2));
        assertEquals(1, quincena.getPeriodo());
        assertEquals(new BigDecimal("7600.00"), quincena.getTotalPercepciones().setScale(2));
        assertEquals(new BigDecimal("1239.22"), quincena.getTotalDeducciones().setScale(2));
        // The 100.00 total comes from the otro pago added through Modificar.
        assertEquals(new BigDecimal("100.00"), quincena.getTotalOtrosPagos().setScale(2));
        assertEquals(1, quincena.getSc().size());

        // The next fortnight is proposed from the saved one: 16–31 Jan, period 2.
        DatosPreNomina d = new DatosPreNomina(null, false);
        // The periodicity is selected by its description again; changing it makes the dialog
        // propose the next fortnight after the one just saved.
        String quincenal = BDCat.getInstance().getPeriodoPagoDescripcion("04");
        edt(() -> ((JComboBox) campo(d, "periodicidad")).setSelectedItem(quincenal));
        assertEquals(fecha(2025, 1, 16).getTime(), ((JXDatePicker) campo(d, "fechaInicial")).getDate());
        assertEquals(2, ((JComboBox) campo(d, "periodo")).getSelectedItem());
        // The dialog is only used to check the proposed values, so it is disposed without loading
        // anything.
        d.dispose();

        // Periodicity 99 has no end-date rule: after the start date the period stays 0 and the end
        // date is typed.
        DatosCalculo.empleado("P05", "99", "Fijo", "400", "418", fecha(2020, 1, 1));
        // P05 gives periodicity "99" an employee, so selecting it has someone to load.
        DatosPreNomina otra = new DatosPreNomina(null, false);
        String otraPer = BDCat.getInstance().getPeriodoPagoDescripcion("99");
        try (Respuestas r = new Respuestas()) {
            edt(() -> {
                ((JComboBox) campo(otra, "tipoNomina")).setSelectedItem("Nómina ordinaria");
                ((JComboBox) campo(otra, "periodicidad")).setSelectedItem(otraPer);
                ((JXDatePicker) campo(otra, "fechaInicial")).setDate(fecha(2025, 2, 1).getTime());
            });
            // With no end-date rule, the period stays 0 and the end-date picker is left editable
            // for typing.
            assertEquals(0, ((JComboBox) campo(otra, "periodo")).getSelectedItem());
            assertEquals(true, ((JXDatePicker) campo(otra, "fechaFinal")).isEditable());
            // An empty message list proves that choosing this periodicity and start date raised no
            // dialog.
            assertEquals(List.of(), r.mensajes);
        }
        otra.dispose();
    }

    /** Switching the pay type proposes that pay type's next period with its own dates. */
    @Test
    void cambioDeTipoDePago() throws Exception {
        DatosCalculo.empresa("PTP010101AA1");
        // T01 (Fijo) gets a stamped ordinary payroll dated 15 Jan 2025, from which the Fijo
        // proposal is derived.
        DatosCalculo.nomina(DatosCalculo.empleado("T01", "04", "Fijo", "300", "313.50", fecha(2020, 1, 1)), "TIM", "O", fecha(2025, 1, 15), "15", "001", "4500");
        // T02 (Variable) gets a payroll dated 15 Feb 2025 whose period is then changed to 3 and
        // saved again, so the Variable history ends at period 3.
        Nomina12Dato variable = DatosCalculo.nomina(DatosCalculo.empleado("T02", "04", "Variable", "300", "313.50", fecha(2020, 1, 1)),
                "TIM", "O", fecha(2025, 2, 15), "15", "001", "4500");
        variable.setPeriodo(3);
        BDN.getInstance().saveNomina12FULL(variable);
        try (Respuestas r = new Respuestas()) {
            DatosPreNomina d = new DatosPreNomina(null, false);
            // The period for the initial pay type is 2. Switching to Variable proposes period 4 (3
            // + 1) with a start of 16 Feb, the day after T02's saved date.
            assertEquals(2, ((JComboBox) campo(d, "periodo")).getSelectedItem());
            edt(() -> ((JComboBox) campo(d, "tipo_de_pago")).setSelectedItem("Variable"));
            assertEquals(4, ((JComboBox) campo(d, "periodo")).getSelectedItem());
            assertEquals(fecha(2025, 2, 16).getTime(), ((JXDatePicker) campo(d, "fechaInicial")).getDate());
            edt(d::dispose);
        }
    }

    /**
     * An otro pago of subsidy edited in an extraordinary payroll with the calculation active: the
     * dialog opens with no error, and a mistyped subsidio causado leaves the entry as it was.
     */
    @Test
    void otroPagoSubsidioExtraordinaria() throws Exception {
        // Turning the calculation on is what makes the subsidy path ask for the subsidio causado.
        DatosCalculo.empresa("POS010101AA1").setCalculoActivado(true);
        DatosEmpleado e = DatosCalculo.empleado("S01", "04", "Fijo", "300", "313.50", fecha(2020, 1, 1));
        // An empty percepción list gives the employee nothing but this otro pago.
        e.setPercepcion(new ArrayList<>());
        OtrosPagosDatos op = new OtrosPagosDatos();
        op.setClaveLocal("O002");
        // The exempt amount of 10 is the value that must survive the rejected edit.
        op.setImporteExento(new BigDecimal("10"));
        // modalidad is static, so EXT stays in force for anything built later in the same JVM
        // until it is set again, as aguinaldoYPtuGlobales does with ORD.
        TablaPreNomina.modalidad = TablaPreNomina.EXT;
        // Prompts that mention "subsidio causado" get the non-numeric answer "diez", and every
        // other dialog gets YES_OPTION.
        try (Respuestas r = new Respuestas(m -> m.contains("subsidio causado") ? "diez" : JOptionPane.YES_OPTION)) {
            // A one-element array lets the lambda hand the dialog it builds on the event thread
            // back to the test thread.
            OtrosPagosNom[] d = new OtrosPagosNom[1];
            edt(() -> {
                d[0] = new OtrosPagosNom(null, false, e, op);
                ((JTextField) campo(d[0], "importe")).setText("20");
                d[0].setVisible(true);
            });
            clic((JXButton) campo(d[0], "guardar"));
            // The non-numeric subsidio is rejected, so the importe of 20 typed into the field
            // never reaches op, whose exempt amount stays 10.
            r.esperar("El Importe no es valido");
            assertEquals(new BigDecimal("10"), op.getImporteExento());
            // The exact list also pins the order of the two messages: the prompt comes first, then
            // the rejection.
            assertEquals(List.of("Ingrese el subsidio causado", "El Importe no es valido"), r.mensajes);
            edt(d[0]::dispose);
        }
    }

    @Test
    void aguinaldoYPtuGlobales() throws Exception {
        DatosCalculo.empresa("PRG010101AA1");
        DatosEmpleado e = DatosCalculo.empleado("Q01", "04", "Fijo", "1000", "1045", fecha(2020, 1, 1));
        // A prior stamped payroll records the 200 days and the 10000 paid in 2025 that the PTU
        // split uses.
        DatosCalculo.nomina(e, "TIM", "O", fecha(2025, 6, 30), "200", "001", "10000");
        TablaPreNomina.modalidad = TablaPreNomina.ORD;
        // The payroll list for 1–15 Dec 2025, period 23, Fijo, is computed directly with
        // CalculosPreNomina, bypassing the DatosPreNomina screen.
        List<Nomina12Dato> l = new CalculosPreNomina("O", "04", fecha(2025, 12, 1), fecha(2025, 12, 15), 23, fecha(2025, 12, 15), "Fijo").getNominas();
        // The "Indique…" prompt receives the PTU amount of 1000, the "meses completos" question is
        // answered 1, and any other dialog is answered 0.
        try (Respuestas r = new Respuestas(m -> m.startsWith("Indique") ? "1000" : m.contains("meses completos") ? 1 : 0)) {
            TablaPreNomina[] t = new TablaPreNomina[1];
            edt(() -> {
                // Casting null to Dialog selects the Dialog-owner constructor.
                t[0] = new TablaPreNomina((java.awt.Dialog) null, false, l, TablaPreNomina.ORD, "Prenomina");
                t[0].setVisible(true);
            });
            JXTable tabla = campo(t[0], "empleado");
            // Aguinaldo by days: 1000 × 15 = 15000, exempt 30 SM = 8364.00, taxable 6636. ISR: sueldo
            // 15200 (fortnight table) (15200 − 7641.91) × 21.36 % + 809.25 = 2423.66, plus art. 142
            // 6636 × 0.213607 = 1417.50 (over 1000 × 30.4 = 30400), 3841.16; IMSS 1045 × 1.25 % ×
            // 15.2 = 198.55 + (1045 − 836.40) × 0.4 % × 15.2 = 12.68 → 211.23; CEAV 1045 × 1.125 % ×
            // 15 = 176.34. Net 15200 + 15000 − 4228.73 = 25971.27.
            clic((JXButton) campo(t[0], "btn_aguinaldo"));
            r.esperar("meses completos");
            // After the message is answered, the sleep and the empty edt call let the
            // recalculation reach the table before it is read.
            Thread.sleep(300);
            edt(() -> { });
            assertEquals("25971.27", neto(tabla, "Q01"));
            // PTU of 1000 over this employee alone (200 days, 10000 in 2025): all 1000, all exempt.
            clic((JXButton) campo(t[0], "btn_ptu"));
            r.esperar("Indique el monto a repartir");
            Thread.sleep(300);
            edt(() -> { });
            // The PTU raises the net by the full 1000: 25971.27 becomes 26971.27.
            assertEquals("26971.27", neto(tabla, "Q01"));
            edt(t[0]::dispose);
        }
    }

    /** SAT rows the catalogue prompts show, and a company with a 25 % vacation premium. */
    private static void empresaVacaciones(String rfc) throws Exception {
        // These SAT percepción rows are what the catalogue prompts opened during the finiquito and
        // vacation flows need to find.
        for (String[] p : new String[][]{{"001", "Sueldos"}, {"021", "Prima vacacional"}, {"022", "Prima por antigüedad"},
            {"025", "Indemnizaciones"}}) {
            filaSat("c_TipoPercepcion", "c_TipoPercepcion, Descripcion", p[0], p[1]);
        }
        DatosCalculo.empresa(rfc).setPrimaVacacional("25");
    }

    /**
     * Fills in and saves, from a daemon thread, every catalogue prompt (CatalogMovimientos) that
     * shows until closed, and keeps the movements asked ("P022", "P001 Vacaciones").
     */
    private static final class Altas implements AutoCloseable {

        /**
         * The list is written by the watcher thread and read by the test thread, so a
         * copy-on-write list is used.
         */
        final List<String> pedidos = new CopyOnWriteArrayList<>();
        /**
         * volatile makes the write in close() visible to the polling loop on the other thread.
         */
        private volatile boolean activo = true;

        Altas() {
            Thread h = new Thread(() -> {
                // vistas.add returns false for a window already handled, so each prompt is filled
                // and saved only once.
                Set<Window> vistas = new HashSet<>();
                while (activo) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof CatalogMovimientos && w.isShowing() && vistas.add(w)) {
                            try {
                                CatalogoMovimientosDatos m = campo(w, "mov");
                                // dato1 is either empty or carries a leading space, so it can be
                                // appended directly to the recorded text.
                                String dato1 = m.getDato1() != null ? " " + m.getDato1() : "";
                                // The local key becomes "F" plus the SAT key plus the trimmed
                                // dato1: for example, SAT 001 with dato1 "Vacaciones" gives
                                // "F001Vacaciones". A concepto is filled in only when the movement
                                // has none.
                                edt(() -> {
                                    ((JTextField) campo(w, "txt_claveLocal")).setText("F" + m.getClaveSat() + dato1.trim());
                                    if (m.getConcepto() == null) {
                                        ((JTextField) campo(w, "txt_concepto")).setText("Concepto " + m.getClaveSat());
                                    }
                                });
                                // The recorded entry is the movement type, the SAT key and dato1,
                                // which gives the "P001 Vacaciones" and "P022" strings asserted by
                                // the tests.
                                pedidos.add(m.getMovimiento() + m.getClaveSat() + dato1);
                                clic((JXButton) campo(w, "btn_guardar"));
                            } catch (Exception e) {
                                // Any failure ends the watcher thread, and the test then notices
                                // through an unsaved prompt or a missing entry in pedidos.
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                    try {
                        // The windows are polled every 50 ms.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            // As a daemon, the watcher thread cannot keep the JVM alive after the tests end.
            h.setDaemon(true);
            h.start();
        }

        @Override
        public void close() {
            // The loop sees the flag and stops within about one poll interval.
            activo = false;
        }
    }

    @Test
    void finiquito() throws Exception {
        empresaVacaciones("PRF010101AA1");
        DatosCalculo.empleado("F01", "04", "Fijo", "400", "418", fecha(2020, 1, 1));
        // The try-with-resources closes Respuestas before Altas, in the reverse of the order they
        // were opened.
        try (Altas a = new Altas(); Respuestas r = new Respuestas()) {
            TablaPreNomina t = cargar("04", fecha(2025, 1, 1));
            JXTable tabla = campo(t, "empleado");
            seleccionar(tabla, "F01");
            // Baja on 15-Jan-2025 after 1841 days. Sueldo 15.2 × 400 = 6080.00; aguinaldo 400 × 15 ×
            // 14/365 = 230.14 exempt; prima vacacional (6th year, 14 days) 400 × 25 % × 14 × 0.0438356
            // (1841/365 − 5) = 61.37 exempt; vacaciones 400 × 14 × 0.0438356 = 245.48; prima de
            // antigüedad 5 years × 12 × 400 = 24000.00 exempt; indemnización 418 × 30.4 × 3 + 5.0438356
            // × 418 × 20 = 80288.07, 90 SM = 25092.00 exempt. Percepciones 110905.06. ISR on 6080 +
            // 245.48 + 55196.07 = 61521.55: (61521.55 − 46378.51) × 32 % + 11183.40 = 16029.17; IMSS
            // 418 × 1.25 % × 15.2 = 79.42; CEAV 418 × 1.125 % × 15 = 70.54. Net 110905.06 − 16179.13.
            clic((AbstractButton) campo(t, "btn_finiquito"));
            r.esperar("incidencia de baja laboral");
            // The prompt reports the 0.043836 last-year proportion used by the aguinaldo, prima
            // and vacation figures in the trace above.
            r.esperar("proporcion estimada del último año es 0.043836");
            // The recalculation finishes asynchronously, so the net is polled for up to 200 × 50
            // ms, about 10 s, before the assertion.
            for (int i = 0; i < 200 && !"94725.93".equals(neto(tabla, "F01")); i++) {
                Thread.sleep(50);
            }
            assertEquals("94725.93", neto(tabla, "F01"));
            // The finiquito asked for three missing movements in this order: vacation pay, prima
            // de antigüedad and indemnización.
            assertEquals(List.of("P001 Vacaciones", "P022", "P025"), a.pedidos);
            clic((JXButton) campo(t, "btn_guardarPre"));
            r.esperar("Nominas Guardadas Correctamente.");
        }
        Nomina12Dato pe = pendientes().get(0);
        assertEquals(new BigDecimal("110905.06"), pe.getTotalPercepciones().setScale(2));
        assertEquals(new BigDecimal("16179.13"), pe.getTotalDeducciones().setScale(2));
        // Saving the finiquito also deactivates the employee and records a "Baja" incidence.
        assertEquals(false, pe.getEmpleado().isActivo());
        assertEquals("Baja", BDN.getInstance().getIncidenciasEmpleados(pe.getEmpleado().getID_empleado()).get(0).getIncidencia());
    }

    @Test
    void primaVacacional() throws Exception {
        empresaVacaciones("PRV010101AA1");
        // Hired 730 days ago: anniversaries 1 and 2 pending. Paid in this month's first fortnight;
        // the "Vacaciones" percepción is asked for.
        Calendar hoy = Calendar.getInstance();
        // fecha takes a 1-based month, while Calendar.MONTH is 0-based, hence the + 1.
        Calendar ingreso = fecha(hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1, hoy.get(Calendar.DAY_OF_MONTH));
        // Moving the start date back 730 days means two anniversaries are pending on today's date.
        ingreso.add(Calendar.DAY_OF_MONTH, -730);
        DatosCalculo.empleado("V01", "04", "Fijo", "400", "418", ingreso);
        try (Altas a = new Altas(); Respuestas r = new Respuestas()) {
            // The payroll starts on day 1 of the current month, which is this month's first
            // fortnight.
            TablaPreNomina t = cargar("04", fecha(hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1, 1));
            JXTable tabla = campo(t, "empleado");
            // 15.2 × 400 = 6080.00; ISR (6080 − 5490.76) × 16 % + 441.00 = 535.28, IMSS 79.42, CEAV
            // 70.54: net 5394.76.
            assertEquals("5394.76", neto(tabla, "V01"));
            seleccionar(tabla, "V01");
            clic((AbstractButton) campo(t, "btn_vacaciones"));
            SeleccionarPrima sp = ventana(SeleccionarPrima.class);
            JList<?> primas = campo(sp, "primas");
            edt(() -> {
                // Both pending anniversaries are offered, and anniversary "2" is chosen.
                assertEquals(2, primas.getModel().getSize());
                primas.setSelectedValue("2", false);
            });
            clic((AbstractButton) campo(sp, "jButton1"));
            // 2nd year, 8 days: prima 400 × 25 % × 8 = 800.00, all exempt (under 15 SM); vacation
            // days 400 × 8 = 3200.00. ISR recomputed on 9280 taxed: (9280 − 7641.91) × 21.36 % + 809.25
            // = 1159.15. Net 10080 − 1159.15 − 79.42 − 70.54 = 8770.89.
            r.esperar("pago adicional por los dias de vacaciones");
            DatosCalculo.cerrada(sp);
            for (int i = 0; i < 200 && !"8770.89".equals(neto(tabla, "V01")); i++) {
                Thread.sleep(50);
            }
            assertEquals("8770.89", neto(tabla, "V01"));
            // Only the vacation-pay movement was missing; prima vacacional 021 already had its
            // catalogue row.
            assertEquals(List.of("P001 Vacaciones"), a.pedidos);
            clic((JXButton) campo(t, "btn_guardarPre"));
            r.esperar("Nominas Guardadas Correctamente.");
        }
        Nomina12Dato pe = pendientes().get(0);
        assertEquals(new BigDecimal("10080.00"), pe.getTotalPercepciones().setScale(2));
        assertEquals(new BigDecimal("1309.11"), pe.getTotalDeducciones().setScale(2));
        // Only percepciones with a dato1 are kept: the prima carries its anniversary year and the
        // vacation pay carries "Vacaciones", each with exempt plus taxed amounts.
        assertEquals(List.of("021 2 800.00", "001 Vacaciones 3200.00"), pe.getEmpleado().getPercepcion().stream()
                .filter(p -> p.getDato1() != null).map(p -> p.getClaveSat() + " " + p.getDato1() + " "
                + p.getImporteExento().add(p.getImporteGravado()).setScale(2)).collect(Collectors.toList()));
    }

    /** Only completed years give a prima: 200 days of service none, 548 days the first alone. */
    @Test
    void primasSoloDeAñosCumplidos() throws Exception {
        DatosCalculo.empresa("PRA010101AA1");
        Calendar hoy = Calendar.getInstance();
        // A clone is taken so that moving the start date back leaves hoy unchanged for the call
        // below.
        Calendar ingreso = (Calendar) hoy.clone();
        ingreso.add(Calendar.DAY_OF_MONTH, -200);
        DatosEmpleado e = DatosCalculo.empleado("V03", "04", "Fijo", "400", "418", ingreso);
        // 200 days is less than one completed year, so no prima is pending.
        assertEquals(List.of(), UtilVacaciones.calcularPrimasPendientes(e, hoy.getTime()));
        ingreso = (Calendar) hoy.clone();
        ingreso.add(Calendar.DAY_OF_MONTH, -548);
        // The same employee is reused with 548 days of service, which completes the first year
        // only.
        e.setFechaInicioLaboral(ingreso);
        assertEquals(List.of(1), UtilVacaciones.calcularPrimasPendientes(e, hoy.getTime()));
        assertEquals(List.of(1), UtilVacaciones.calcularPrimas(e, hoy.getTime()));
    }

    /** No "Vacaciones" movement (prompt closed unsaved): the extra payment's failure is shown. */
    @Test
    void primaVacacionalSinMovimientoDeVacaciones() throws Exception {
        empresaVacaciones("PRN010101AA1");
        Calendar hoy = Calendar.getInstance();
        Calendar ingreso = fecha(hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1, hoy.get(Calendar.DAY_OF_MONTH));
        ingreso.add(Calendar.DAY_OF_MONTH, -400);
        DatosCalculo.empleado("V02", "04", "Fijo", "400", "418", ingreso);
        try (Respuestas r = new Respuestas()) {
            TablaPreNomina t = cargar("04", fecha(hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1, 1));
            seleccionar(campo(t, "empleado"), "V02");
            // The vacation button first opens the catalogue prompt, which is captured here and
            // disposed unsaved, so there is still no "Vacaciones" movement.
            CatalogMovimientos cm = ventanaNueva(CatalogMovimientos.class, ((AbstractButton) campo(t, "btn_vacaciones"))::doClick);
            edt(cm::dispose);
            SeleccionarPrima sp = ventana(SeleccionarPrima.class);
            // The first pending anniversary is chosen so the extra payment is attempted.
            edt(() -> ((JList<?>) campo(sp, "primas")).setSelectedIndex(0));
            clic((AbstractButton) campo(sp, "jButton1"));
            r.esperar("pago adicional por los dias de vacaciones");
            // Without the movement, the extra payment fails and this error is shown to the user.
            r.esperar("Ocurrió un error al agregar la prima vacacional");
            DatosCalculo.cerrada(sp);
            edt(t::dispose);
        }
    }

    /**
     * Previsiones de aguinaldo on but not in the catalogue: the finiquito asks for the movement (the
     * helper's key is too long for it, so the prompt is given "FPREV" and SAT 038) and adds it.
     */
    @Test
    void finiquitoPideMovimientoDePrevisiones() throws Exception {
        empresaVacaciones("PRP010101AA1");
        // The previsiones flag is set on the shared company configuration, NominaCsd.ce.
        NominaCsd.ce.setPrevisionesAguinaldo(true);
        // The SAT 038 row lets the prompt offer "Otros ingresos por salarios".
        filaSat("c_TipoPercepcion", "c_TipoPercepcion, Descripcion", "038", "Otros ingresos por salarios");
        DatosCalculo.empleado("F02", "04", "Fijo", "400", "418", fecha(2020, 1, 1));
        try (Altas a = new Altas(); Respuestas r = new Respuestas()) {
            TablaPreNomina t = cargar("04", fecha(2025, 1, 1));
            seleccionar(campo(t, "empleado"), "F02");
            clic((AbstractButton) campo(t, "btn_finiquito"));
            r.esperar("incidencia de baja laboral");
            r.esperar("clave local es invalido");
            // The reopened prompt is filled by the test itself with FPREV and SAT 038 before it is
            // saved.
            CatalogMovimientos cm = ventana(CatalogMovimientos.class);
            edt(() -> {
                ((JTextField) campo(cm, "txt_claveLocal")).setText("FPREV");
                ((JComboBox<?>) campo(cm, "jcb_catalogoSat")).setSelectedItem("Otros ingresos por salarios");
            });
            clic((JXButton) campo(cm, "btn_guardar"));
            r.esperar("proporcion estimada del último año");
            List<Nomina12Dato> l = campo(t, "listaNomina");
            Nomina12Dato n = l.get(0);
            // The finiquito completes asynchronously; the employee becoming inactive is polled for
            // up to about 10 s as its completion signal.
            for (int i = 0; i < 200 && n.getEmpleado().isActivo(); i++) {
                Thread.sleep(50);
            }
            // The added percepción is recognised by SAT key 038 and the "Previsiones de aguinaldo"
            // concepto.
            assertTrue(n.getEmpleado().getPercepcion().stream()
                    .anyMatch(p -> "038".equals(p.getClaveSat()) && "Previsiones de aguinaldo".equals(p.getConcepto())));
            edt(t::dispose);
        }
    }
}
