/*
 * Exercises the employee movements screen. One catalogue entry is seeded per kind: percepción P,
 * deducción D and otro pago O. Movements are added through their dialogs, then saved, and read
 * back with buscarTipoMovimientoYEmpleado, one string per movement. The screen is opened again to
 * edit and delete movements and saved once more. Each save disposes the screen's owner window, so
 * every step opens a fresh window through abrir. The filter combo decides which kind the table
 * shows and which dialog nuevoMovimiento opens.
 */
package com.valdetra.nominacsd.movimientos;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Nóminas › Empleados › Movimientos: percepciones, deducciones y otros pagos fijos del empleado se
 * agregan, modifican y borran en la pantalla, se guardan y vuelven al abrirla otra vez.
 */
@Timeout(120)
class MovimientosTest {

    @Test
    void movimientosFijosDelEmpleado() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("MOV010101AA1", "Empresa Movimientos");
        // Each row is movement type, SAT key, local key and concept.
        for (String[] m : new String[][]{{"P", "001", "SUELDO", "Sueldo"}, {"D", "004", "PRESTAMO", "Préstamo"}, {"O", "999", "VALES", "Vales"}}) {
            CatalogoMovimientosDatos c = new CatalogoMovimientosDatos();
            c.setIdEmpresa(ce.getId_Empresa());
            c.setMovimiento(m[0]);
            c.setClaveSat(m[1]);
            c.setClaveLocal(m[2]);
            c.setConcepto(m[3]);
            BDCat.getInstance().saveCatalogoMovimientos(c);
        }
        DatosEmpleado e = EntornoPrueba.empleado("M001", "Pedro Mora Gil", "MOGP800101AB1", "MOGP800101HJCRLD01");
        // Only one employee exists, and abrir selects it.
        BDN.getInstance().saveEmpleado(e);

        Movimientos m = abrir();
        // A percepción has separate exempt and taxed amounts; the deducción and the otro pago take
        // a single amount.
        nuevo(m, 0, Percepcion.class, d -> {
            texto(d, "importeExento", "0");
            texto(d, "importeGravado", "1500.50");
        });
        nuevo(m, 1, Deduccion.class, d -> texto(d, "importe", "200"));
        nuevo(m, 2, OtrosPagos.class, d -> texto(d, "importe", "50"));
        guardar(m);
        // Each string is the class name, type, SAT key, local key, concept, exempt amount and
        // taxed amount. The single amounts of D and O read back as exempt, with 0.00 taxed.
        assertEquals(List.of("PercepcionDatos P 001 SUELDO Sueldo 0.00 1500.50"), leer("P", e, ce));
        assertEquals(List.of("DeduccionDatos D 004 PRESTAMO Préstamo 200.00 0.00"), leer("D", e, ce));
        assertEquals(List.of("OtrosPagosDatos O 999 VALES Vales 50.00 0.00"), leer("O", e, ce));

        // Al abrir otra vez se muestran; se modifica la percepción y se borra la deducción.
        m = abrir();
        JTable movs = campo(m, "movTabla");
        filtro(m, 0);
        // Column 1 holds the local key and column 4 the taxed amount.
        assertEquals("SUELDO 1500.50", movs.getValueAt(0, 1) + " " + movs.getValueAt(0, 4));
        // m is reassigned, so a lambda cannot use it; mm is a copy that can be captured.
        Movimientos mm = m;
        SwingUtilities.invokeAndWait(() -> movs.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeLater(((JButton) campo(m, "modificarMovimiento"))::doClick);
        Percepcion p = ventana(Percepcion.class);
        SwingUtilities.invokeAndWait(() -> texto(p, "importeGravado", "1600"));
        SwingUtilities.invokeLater(((JButton) campo(p, "guardar"))::doClick);
        // Confirms the saved percepción dialog; the change is written by guardar at 614.
        responder(JOptionPane.OK_OPTION, null);
        // Index 1 shows deducciones, of which there is exactly one.
        filtro(m, 1);
        // Selection and delete run in one event-thread task, so the click acts on that row.
        SwingUtilities.invokeAndWait(() -> {
            movs.setRowSelectionInterval(0, 0);
            ((JButton) sinError(mm, "borrarMovimiento")).doClick();
        });
        // The row leaves the table at once, before anything is saved.
        assertEquals(0, movs.getRowCount());
        guardar(m);
        assertEquals(List.of("PercepcionDatos P 001 SUELDO Sueldo 0.00 1600.00"), leer("P", e, ce));
        // The deleted deducción is gone after the save, while the other two kinds remain.
        assertEquals(List.of(), leer("D", e, ce));
        assertEquals(List.of("OtrosPagosDatos O 999 VALES Vales 50.00 0.00"), leer("O", e, ce));
    }

    private static List<String> leer(String tipo, DatosEmpleado e, ConfiguracionEmpresaN ce) throws Exception {
        return BDN.getInstance().buscarTipoMovimientoYEmpleado(tipo, e.getID_empleado(), ce.getId_Empresa()).stream()
                .map(x -> x.getClass().getSimpleName() + " " + x.getMovimiento() + " " + x.getClaveSat() + " " + x.getClaveLocal() + " "
                + x.getConcepto() + " " + x.getImporteExento() + " " + x.getImporteGravado()).collect(Collectors.toList());
    }

    /**
     * Opens the screen from the menu and selects the first employee row, which the movement
     * buttons act on.
     */
    private static Movimientos abrir() throws Exception {
        EntornoPrueba.menu("jMenuItem4"); // Nóminas › Empleados › Movimientos
        Movimientos m = ventana(Movimientos.class);
        SwingUtilities.invokeAndWait(() -> ((JTable) sinError(m, "tabla_empleado")).setRowSelectionInterval(0, 0));
        return m;
    }

    /**
     * Index 0 shows percepciones, 1 deducciones and 2 otros pagos.
     */
    private static void filtro(Movimientos m, int tipo) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) sinError(m, "movimiento_filtro")).setSelectedIndex(tipo));
    }

    /**
     * Unlike the version in the employee tests, filling cannot throw checked exceptions, so it is
     * called directly inside invokeAndWait.
     */
    private interface Llenado {
        void llenar(JDialog d);
    }

    /** Nuevo movimiento del tipo (0 P, 1 D, 2 O) con el primer concepto del catálogo. */
    private static void nuevo(Movimientos m, int tipo, Class<? extends JDialog> dialogo, Llenado llenado) throws Exception {
        // Setting the filter first selects which dialog the new-movement button opens.
        filtro(m, tipo);
        SwingUtilities.invokeLater(((JButton) campo(m, "nuevoMovimiento"))::doClick);
        JDialog d = ventana(dialogo);
        SwingUtilities.invokeAndWait(() -> llenado.llenar(d));
        SwingUtilities.invokeLater(((JButton) campo(d, "guardar"))::doClick);
        assertEquals("Se guardó de manera correcta.", responder(JOptionPane.OK_OPTION, null));
        // Waits up to 5 s for the dialog to close before the next step.
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Saves all movements, checks the confirmation and closes the screen by disposing its owner.
     */
    private static void guardar(Movimientos m) throws Exception {
        SwingUtilities.invokeLater(((JButton) campo(m, "guardarMovimientos"))::doClick);
        assertEquals("Empleados Guardado Correctamente.", responder(JOptionPane.OK_OPTION, null));
        SwingUtilities.invokeAndWait(m.getOwner()::dispose);
    }

    private static void texto(Object o, String campo, String texto) {
        ((JTextField) sinError(o, campo)).setText(texto);
    }

    private static Object sinError(Object o, String nombre) {
        try {
            return campo(o, nombre);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
