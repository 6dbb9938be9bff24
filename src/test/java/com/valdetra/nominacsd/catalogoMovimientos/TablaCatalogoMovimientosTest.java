/*
 * Drives the movement-catalogue screens through Swing and checks three things: a movement added,
 * edited and given a Dato 1 stays one database row; answering the missing-movement prompt stores
 * the movement, so a second check does not ask again; and a failed clave SAT lookup stores
 * nothing. Each test creates its own company through EntornoPrueba. Buttons that open windows or
 * messages are clicked later on the event thread, and those messages are answered from the test
 * thread with responder. The SAT percepción rows seeded once in catalogosSat supply the
 * descriptions the tests pick in the SAT combo.
 */
package com.valdetra.nominacsd.catalogoMovimientos;

import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static com.valdetra.nominacsd.EntornoPrueba.ventana;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Catálogo Movimiento Local: alta y modificación en la pantalla, y los movimientos que pide el cálculo. */
@org.junit.jupiter.api.Timeout(120)
class TablaCatalogoMovimientosTest {

    /**
     * Runs once before every test, so both descriptions exist before any screen loads its SAT
     * combo; the first test expects clave SAT 001 for the first description.
     */
    @BeforeAll
    static void catalogosSat() throws Exception {
        // The description, double space included, must match character for character the item
        // selected in altaYModificacionDesdeLaPantalla.
        EntornoPrueba.filaSat("c_TipoPercepcion", "c_TipoPercepcion, Descripcion", "001", "Sueldos, Salarios  Rayas y Jornales");
        EntornoPrueba.filaSat("c_TipoPercepcion", "c_TipoPercepcion, Descripcion", "038", "Otros ingresos por salarios");
    }

    @Test
    void altaYModificacionDesdeLaPantalla() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("CMO010101AA1", "Empresa Catálogo");
        EntornoPrueba.menu("jMenuItem7"); // Nóminas › Empleados › Catalogo Movimiento Local
        TablaCatalogoMovimientos t = ventana(TablaCatalogoMovimientos.class);
        JButton nuevo = campo(t, "nuevo");
        // invokeLater rather than invokeAndWait, so this thread is not blocked if the window the
        // click opens is modal; ventana then finds that window from here.
        SwingUtilities.invokeLater(nuevo::doClick);

        CatalogMovimientos cm = ventana(CatalogMovimientos.class);
        JComboBox<String> sat = campo(cm, "jcb_catalogoSat");
        // Fields are filled on the event thread and are in place before the save click is queued
        // after them.
        SwingUtilities.invokeAndWait(() -> {
            sat.setSelectedItem("Sueldos, Salarios  Rayas y Jornales");
            ((JTextField) campo(cm, "txt_claveLocal")).setText("SUELDO");
            ((JTextField) campo(cm, "txt_concepto")).setText("Sueldo");
        });
        SwingUtilities.invokeLater(((JButton) campo(cm, "btn_guardar"))::doClick);
        // Saving reports in a message; responder answers it with OK, and the text it returns is
        // compared with the success message.
        assertEquals("Se guardó de manera correcta.", responder(JOptionPane.OK_OPTION, null));
        // The movement the dialog kept is read from its field mov, so its generated id can be
        // compared with the stored row.
        CatalogoMovimientosDatos guardado = campo(cm, "mov");

        List<CatalogoMovimientosDatos> bd = BDCat.getInstance().getCatalogoMovimientos(ce.getId_Empresa());
        assertEquals(1, bd.size());
        assertEquals(bd.get(0).getIdMovimiento(), guardado.getIdMovimiento());
        // texto joins movimiento, clave SAT, clave local and concepto, so "P 001 SUELDO Sueldo"
        // shows that the chosen description became clave SAT 001 under movement P.
        assertEquals("P 001 SUELDO Sueldo", texto(bd.get(0)));
        JTable tabla = campo(t, "tabla");
        // The table fills in after the save, so its row count is polled instead of read once;
        // column 1 holds the clave local.
        esperar(() -> tabla.getRowCount() == 1);
        assertEquals("SUELDO", tabla.getValueAt(0, 1));

        // Modificar: la clave SAT queda fija y se actualiza el mismo registro.
        SwingUtilities.invokeAndWait(() -> tabla.setRowSelectionInterval(0, 0));
        // Modificar acts on the selected row, which is why the selection is made on the event
        // thread first.
        SwingUtilities.invokeLater(((JButton) campo(t, "modificar"))::doClick);
        CatalogMovimientos cm2 = ventana(CatalogMovimientos.class);
        SwingUtilities.invokeAndWait(() -> {
            // While editing, the SAT combo is disabled, so an existing movement's clave SAT cannot
            // be changed from here.
            assertFalse(((JComboBox<?>) campo(cm2, "jcb_catalogoSat")).isEnabled());
            ((JTextField) campo(cm2, "txt_concepto")).setText("Sueldo base");
        });
        SwingUtilities.invokeLater(((JButton) campo(cm2, "btn_guardar"))::doClick);
        responder(JOptionPane.OK_OPTION, null);
        bd = BDCat.getInstance().getCatalogoMovimientos(ce.getId_Empresa());
        // Prefixing the id proves that the edit updated the original row rather than inserting a
        // second one: the list holds exactly one entry, with the old id.
        assertEquals(List.of(guardado.getIdMovimiento() + " P 001 SUELDO Sueldo base"),
                bd.stream().map(m -> m.getIdMovimiento() + " " + texto(m)).collect(Collectors.toList()));
        // Column 2 shows the concepto after the table reloads.
        esperar(() -> tabla.getRowCount() == 1 && "Sueldo base".equals(tabla.getValueAt(0, 2)));

        // Dato 1 se edita en la tabla y se guarda en el mismo registro.
        SwingUtilities.invokeAndWait(() -> tabla.setValueAt("Vacaciones", 0, 3));
        // setValueAt on column 3 writes Dato 1 to the database; the lookup by movement P and Dato
        // 1 finds it, and the count of one shows that no row was added.
        assertEquals("Vacaciones", BDCat.getInstance().getCatalogoMovimientoDato1("P", "Vacaciones", ce.getId_Empresa()).getDato1());
        assertEquals(1, BDCat.getInstance().getCatalogoMovimientos(ce.getId_Empresa()).size());
        // Closing the owner window takes the table screen with it.
        SwingUtilities.invokeAndWait(t.getOwner()::dispose);
    }

    /** El aviso de un movimiento requerido que falta guarda el movimiento y no vuelve a salir. */
    @Test
    void movimientoRequeridoSeGuardaUnaVez() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("CMO020202AA2", "Empresa Requeridos");
        // Each code is split into its movement letter and clave SAT, e.g. "D002" becomes
        // movimiento D with clave 002, and the whole code also serves as clave local and concepto;
        // P001 is absent, and it is the movement the window is then filled in for.
        for (String m : new String[]{"P046", "D001", "D002", "D003", "O002"}) {
            CatalogoMovimientosDatos c = new CatalogoMovimientosDatos();
            c.setIdEmpresa(ce.getId_Empresa());
            c.setMovimiento(m.substring(0, 1));
            c.setClaveSat(m.substring(1));
            c.setClaveLocal(m);
            c.setConcepto(m);
            BDCat.getInstance().saveCatalogoMovimientos(c);
        }
        // validarMovimientosGenerales runs on its own thread, so the window it opens can be filled
        // in from here while that call is still running.
        Thread t = new Thread(NominaCsd::validarMovimientosGenerales);
        t.start();
        CatalogMovimientos cm = ventana(CatalogMovimientos.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) campo(cm, "txt_claveLocal")).setText("P001");
            ((JTextField) campo(cm, "txt_concepto")).setText("Sueldo");
        });
        SwingUtilities.invokeLater(((JButton) campo(cm, "btn_guardar"))::doClick);
        responder(JOptionPane.OK_OPTION, null);
        // The join is bounded at 10 seconds; a thread still alive means the validation was still
        // waiting for input.
        t.join(10000);
        assertFalse(t.isAlive());

        // A second run must end on its own without opening a window, because P001 is now stored.
        Thread otra = new Thread(NominaCsd::validarMovimientosGenerales);
        otra.start();
        otra.join(10000);
        assertFalse(otra.isAlive(), "volvió a pedir un movimiento");
        // Exactly one P row with clave 001 shows the prompt saved the movement once.
        assertEquals(1, BDCat.getInstance().getCatalogoMovimientos(ce.getId_Empresa()).stream()
                .filter(m -> m.getMovimiento().equals("P") && m.getClaveSat().equals("001")).count());
    }

    /** Si la búsqueda de la clave SAT falla al guardar, el movimiento no se guarda sin clave. */
    @Test
    void claveSatQueNoSeLeeNoSeGuarda() throws Exception {
        ConfiguracionEmpresaN ce = EntornoPrueba.empresa("CMO030303AA3", "Empresa Clave SAT");
        CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
        mov.setMovimiento("P");
        // A one-element array lets the lambda that runs on the event thread hand the dialog back
        // to this thread.
        CatalogMovimientos[] cm = new CatalogMovimientos[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built directly with a new movement of type P instead of through the
            // menu.
            cm[0] = new CatalogMovimientos(null, false, mov);
            ((JComboBox<?>) campo(cm[0], "jcb_catalogoSat")).setSelectedItem("Otros ingresos por salarios");
            ((JTextField) campo(cm[0], "txt_claveLocal")).setText("OTROS");
            ((JTextField) campo(cm[0], "txt_concepto")).setText("Otros");
        });
        try (java.sql.Statement st = BDCat.getInstance().getConnection().createStatement()) {
            // Renaming the SAT percepción table makes the save-time clave SAT lookup fail, while
            // the table itself stays in the database.
            st.execute("ALTER TABLE c_TipoPercepcion RENAME TO c_TipoPercepcionFuera");
            try {
                SwingUtilities.invokeLater(((JButton) campo(cm[0], "btn_guardar"))::doClick);
                // Two messages come in order: first the catalogue load error, then the save error.
                assertTrue(responder(JOptionPane.OK_OPTION, null).startsWith("Error al cargar catálogo local"));
                assertEquals("Error al Guardar Catálogo de Movimientos.", responder(JOptionPane.OK_OPTION, null));
            } finally {
                // The rename is undone in finally, so a failed assertion does not leave the
                // catalogue missing for later tests.
                st.execute("ALTER TABLE c_TipoPercepcionFuera RENAME TO c_TipoPercepcion");
            }
        }
        // No row for this company means the movement was not stored without a clave.
        assertTrue(BDCat.getInstance().getCatalogoMovimientos(ce.getId_Empresa()).isEmpty());
        SwingUtilities.invokeAndWait(cm[0]::dispose);
    }

    /**
     * Fields are separated by single spaces; a null field prints as "null" through string
     * concatenation.
     */
    private static String texto(CatalogoMovimientosDatos m) {
        return m.getMovimiento() + " " + m.getClaveSat() + " " + m.getClaveLocal() + " " + m.getConcepto();
    }

    /** Espera hasta 5 s a que la condición, leída en el hilo de eventos, se cumpla. */
    private static void esperar(java.util.function.BooleanSupplier c) throws Exception {
        // A one-element array carries the result out of the event-thread lambda.
        boolean[] ok = new boolean[1];
        // At most 50 checks, 100 ms apart, make about 5 seconds; the loop stops as soon as the
        // condition holds.
        for (int i = 0; i < 50 && !ok[0]; i++) {
            SwingUtilities.invokeAndWait(() -> ok[0] = c.getAsBoolean());
            // No sleep once the condition holds, so no time is lost before the loop exits.
            Thread.sleep(ok[0] ? 0 : 100);
        }
        assertTrue(ok[0]);
    }

}
