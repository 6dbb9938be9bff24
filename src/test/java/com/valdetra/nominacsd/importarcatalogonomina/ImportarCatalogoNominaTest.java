/*
 * Tests the catalogue loader with .xls workbooks built by POI in temporary files. The loader is
 * run either directly through LeerExcel.leer or from the ImportarCatalogoNomina dialog. Results
 * are read back over JDBC, mainly from c_OrigenRecurso, as sorted "code=active" pairs. Each test
 * calls EntornoPrueba.iniciar first. A second load shows that codes missing from it stay stored
 * but become inactive.
 */
package com.valdetra.nominacsd.importarcatalogonomina;

import com.valdetra.bd.catalogo.c_TipoHoras;
import com.valdetra.nominacsd.EntornoPrueba;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.EntornoPrueba.campo;
import static com.valdetra.nominacsd.EntornoPrueba.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Cargador Catalogos: a workbook with the SAT sheet layout (title rows, data from the sixth row)
 * loaded into c_OrigenRecurso, which no other test uses; a sheet that is no catalogue is skipped.
 */
class ImportarCatalogoNominaTest {

    @Test
    void cargaElLibroDesdeLaPantalla() throws Exception {
        EntornoPrueba.iniciar();
        File libro = libro("IP", "IF", "IM");
        ImportarCatalogoNomina[] d = new ImportarCatalogoNomina[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built on the event thread with no owner; the test sets the path in its
            // text field and uses its import button.
            d[0] = new ImportarCatalogoNomina(null, true);
            ((JTextComponent) sinError(d[0], "rut")).setText(libro.getPath());
        });
        AbstractButton importar = campo(d[0], "importar");
        // The import disables its controls and enables them again on the event thread.
        List<Boolean> enHiloDeEventos = new CopyOnWriteArrayList<>();
        // Records, for each change to enabled, whether it ran on the event thread.
        importar.addPropertyChangeListener("enabled", e -> enHiloDeEventos.add(SwingUtilities.isEventDispatchThread()));
        SwingUtilities.invokeLater(importar::doClick);
        // The panes come in order: a confirmation answered yes, the end message, and a question
        // about a restart answered no.
        assertTrue(responder(JOptionPane.YES_OPTION, null).contains("puede tardar"));
        assertEquals("El proceso ha terminado", responder(JOptionPane.OK_OPTION, null));
        assertTrue(responder(JOptionPane.NO_OPTION, null).contains("reinicio"));
        // Waits up to 5 s for both changes, the disable and the re-enable.
        for (int i = 0; i < 50 && enHiloDeEventos.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals("[true, true]", enHiloDeEventos.toString());
        List<String> activos = origenes();
        // Inactive rows are dropped, so rows left inactive by another load in the same database do
        // not affect the check.
        activos.removeIf(o -> o.endsWith("false"));
        assertEquals("[IF=true, IM=true, IP=true]", activos.toString());
    }

    @Test
    void filasQueYaNoEstanQuedanInactivas() throws Exception {
        EntornoPrueba.iniciar();
        LeerExcel.leer(libro("IP", "IF", "IM").getPath());
        // IF is missing from the second workbook, so it becomes inactive, and XX is added as
        // active.
        LeerExcel.leer(libro("IP", "IM", "XX").getPath());
        assertEquals("[IF=false, IM=true, IP=true, XX=true]", origenes().toString());
        // A non-breaking space after a code is not part of it.
        LeerExcel.leer(libro("IP", "IM\u00A0", "XX").getPath());
        // The result is unchanged: "IM" followed by a non-breaking space matched IM and added no
        // row.
        assertEquals("[IF=false, IM=true, IP=true, XX=true]", origenes().toString());
    }

    @Test
    void textosConApostrofo() throws Exception {
        // c_TipoHoras, which no other test uses: a description with a quote is imported as it is
        // read, and editing or adding an entry keeps its quote too.
        EntornoPrueba.iniciar();
        HSSFWorkbook wb = new HSSFWorkbook();
        // Row index 5 is the sixth row, where catalogue data starts.
        Row r = wb.createSheet("c_TipoHoras").createRow(5);
        r.createCell(0).setCellValue("01");
        r.createCell(1).setCellValue("Horas de O'Brien");
        File f = File.createTempFile("catalogo", ".xls");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        LeerExcel.leer(f.getPath());
        c_TipoHoras h = (c_TipoHoras) BDCat.getInstance().buscarCatalogo("01", "c_TipoHoras");
        assertEquals("Horas de O'Brien", h.getDescripcion());
        h.setDescripcion("Dobles de D'Arcy");
        BDCat.getInstance().saveCatalogoIndividual(h, "c_TipoHoras");
        // Changing the key and saving again stores a second entry, 02, while 01 keeps the edited
        // text.
        h.setC_TipoHoras("02");
        BDCat.getInstance().saveCatalogoIndividual(h, "c_TipoHoras");
        assertEquals("Dobles de D'Arcy", BDCat.getInstance().buscarCatalogo("01", "c_TipoHoras").toString());
        assertEquals("Dobles de D'Arcy", BDCat.getInstance().buscarCatalogo("02", "c_TipoHoras").toString());
    }

    /**
     * Writes a catalogue sheet with a title in row 0 and one code per row from row 5, each
     * described as "Origen " plus the code. It adds an eight-row sheet that is no catalogue, for
     * the loader to skip. The file is deleted when the JVM exits.
     */
    private static File libro(String... claves) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s = wb.createSheet("c_OrigenRecurso");
        s.createRow(0).createCell(0).setCellValue("Catálogo de origen del recurso");
        for (int i = 0; i < claves.length; i++) {
            Row r = s.createRow(5 + i);
            r.createCell(0).setCellValue(claves[i]);
            r.createCell(1).setCellValue("Origen " + claves[i]);
        }
        HSSFSheet otra = wb.createSheet("Hoja1");
        for (int i = 0; i < 8; i++) {
            otra.createRow(i).createCell(0).setCellValue("nota " + i);
        }
        File f = File.createTempFile("catalogo", ".xls");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        return f;
    }

    /**
     * Returns every c_OrigenRecurso row as "code=active", sorted by code.
     */
    private static List<String> origenes() throws Exception {
        List<String> l = new ArrayList<>();
        try (Statement st = BDN.getInstance().getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT c_OrigenRecurso, Activo FROM c_OrigenRecurso ORDER BY c_OrigenRecurso")) {
            while (rs.next()) {
                l.add(rs.getString(1) + "=" + rs.getBoolean(2));
            }
        }
        return l;
    }

    /**
     * Turns campo's checked exception into an unchecked one, so that it can be used inside
     * invokeAndWait.
     */
    private static Object sinError(Object o, String nombre) {
        try {
            return campo(o, nombre);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
