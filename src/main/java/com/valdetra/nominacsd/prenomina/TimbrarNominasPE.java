/*
 * Loads the pending nóminas from the database and keeps those of the current branch. It groups
 * them by computed mode, type, periodicity, period and the three dates, and shows one row per
 * group with its count and summed net pay. grupos and modalidades are filled in the same order as
 * the table rows, so one selected row index picks both the nóminas and the mode to open them in.
 * abrir hands the group to TablaPreNomina and reloads everything when that dialog returns.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.aguinaldo.TablaVistaAguinaldo;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.NominaDAO;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.calculo.CalculosN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Nóminas Pendientes: lista las nóminas pendientes ("PE") de la sucursal agrupadas por tipo,
 * periodicidad, periodo y fechas, y abre el grupo seleccionado en TablaPreNomina para timbrarlo,
 * guardarlo o eliminarlo.
 */
public class TimbrarNominasPE extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(TimbrarNominasPE.class);

    /**
     * One entry per table row, in row order (sorting is off).
     */
    private final List<List<Nomina12Dato>> grupos = new ArrayList<>();
    /**
     * Mode of each group, computed by modalidad during the load and stored at the same index as
     * its group in grupos.
     */
    private final List<Integer> modalidades = new ArrayList<>();

    /**
     * The listener is added before cargarNominas so that the first load already resizes the
     * columns.
     */
    public TimbrarNominasPE(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        tabla.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(tabla, jScrollPane2);
        });
        cargarNominas();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        btn_abrir = new org.jdesktop.swingx.JXButton();
        btn_actualizar = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nóminas Pendientes");

        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Tipo", "Periodicidad", "Periodo", "Fecha Inicial", "Fecha Final", "Fecha Pago", "Nóminas", "Total A Pagar"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With sorting off and single selection, the selected view row indexes grupos and
        // modalidades directly.
        tabla.setSortable(false);
        tabla.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tablaMouseClicked(evt);
            }
        });
        tabla.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tablaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabla);

        btn_abrir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        btn_abrir.setText("Abrir");
        btn_abrir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_abrirActionPerformed(evt);
            }
        });

        btn_actualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/search.png"))); // NOI18N
        btn_actualizar.setText("Actualizar");
        btn_actualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_actualizarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btn_actualizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btn_abrir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btn_abrir, btn_actualizar});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btn_abrir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_actualizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_abrirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_abrirActionPerformed
        abrir();
    }//GEN-LAST:event_btn_abrirActionPerformed

    private void btn_actualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_actualizarActionPerformed
        cargarNominas();
    }//GEN-LAST:event_btn_actualizarActionPerformed

    private void tablaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tablaMouseClicked
        if (evt.getClickCount() == 2) {
            abrir();
        }
    }//GEN-LAST:event_tablaMouseClicked

    private void tablaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tablaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Consuming the event stops JTable's own Enter binding, which moves the selection down
            // a row, from running after this listener.
            evt.consume();
            abrir();
        }
    }//GEN-LAST:event_tablaKeyPressed

    /**
     * Reads the pending nóminas of the current branch and groups them; each group is one row.
     */
    private void cargarNominas() {
        // The rows and both lists are cleared together. Each group is then added to all three in
        // the same iteration, so their indexes stay in step even if the load stops partway.
        grupos.clear();
        modalidades.clear();
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        dtm.setRowCount(0);
        try {
            // The previsiones de aguinaldo key stays null when the company has no such catalog
            // entry. modalidad then accepts only a bare 002 set as aguinaldo.
            String clavePrevisiones = null;
            CatalogoMovimientosDatos prev = BDCat.getInstance().getCatalogoMovimientoDato1("P",
                    TablaVistaAguinaldo.PREVISIONES_AGUINALDO, NominaCsd.ce.getId_Empresa());
            if (prev != null) {
                clavePrevisiones = prev.getClaveSat();
            }
            // LinkedHashMap keeps keys in first-seen order, which follows the query's ORDER BY, so
            // groups appear by final date.
            Map<String, List<Nomina12Dato>> mapa = new LinkedHashMap<>();
            Map<String, Integer> modos = new LinkedHashMap<>();
            for (Nomina12Dato n : NominaDAO.getNominasFiltro(" WHERE n.Estado = 'PE' ORDER BY n.FechaFinal, n.id_Nomina")) {
                // The query asks only for state PE; the branch is filtered here, in memory.
                if (n.getId_Sucursal() != NominaCsd.cs.getId_Sucursal()) {
                    continue;
                }
                int modo = modalidad(n, clavePrevisiones);
                // Two nóminas share a group only when all seven parts match. A null date becomes
                // an empty part, so two nóminas that both lack a payment date can still share a
                // group.
                String llave = modo + "|" + n.getTipoNomina() + "|" + n.getPeriodicidad() + "|" + n.getPeriodo() + "|"
                        + fecha(n.getFechaInicial()) + "|" + fecha(n.getFechaFinal()) + "|" + fecha(n.getFechaPago());
                mapa.computeIfAbsent(llave, k -> new ArrayList<>()).add(n);
                // The mode is the first part of the key, so every nómina of a group stores the
                // same value here.
                modos.put(llave, modo);
            }
            for (Map.Entry<String, List<Nomina12Dato>> e : mapa.entrySet()) {
                List<Nomina12Dato> g = e.getValue();
                // Display values come from the first nómina; the key guarantees the others show
                // the same ones.
                Nomina12Dato n = g.get(0);
                BigDecimal total = BigDecimal.ZERO;
                for (Nomina12Dato x : g) {
                    // Each nómina's totals are recomputed before being summed. For example,
                    // 1000.00, 1500.50 and 999.995 add up to 3500.495, which is shown as 3500.50.
                    x.calcularTotales();
                    total = total.add(x.getTotalAPagar());
                }
                grupos.add(g);
                modalidades.add(modos.get(e.getKey()));
                dtm.addRow(new Object[]{nombreModalidad(modos.get(e.getKey())), periodicidad(n.getPeriodicidad()),
                    n.getPeriodo(), fecha(n.getFechaInicial()), fecha(n.getFechaFinal()), fecha(n.getFechaPago()),
                    g.size(), total.setScale(2, java.math.RoundingMode.HALF_UP).toString()});
            }
        } catch (Exception ex) {
            logger.error("Error al cargar nóminas pendientes", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar nóminas pendientes: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the selected group in TablaPreNomina in the mode that matches its nóminas, then
     * reloads: stamped or deleted nóminas are no longer pending.
     */
    private void abrir() {
        int r = tabla.getSelectedRow();
        if (r == -1) {
            JOptionPane.showMessageDialog(this, "Para abrir nóminas pendientes primero debe seleccionarlas en la tabla.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Sorting is off, so this conversion returns r itself; the model index matches grupos and
        // modalidades.
        int index = tabla.convertRowIndexToModel(r);
        List<Nomina12Dato> lista = grupos.get(index);
        int modo = modalidades.get(index);
        Nomina12Dato n = lista.get(0);
        String titulo = "Nóminas Pendientes - " + nombreModalidad(modo) + " - Periodicidad: " + periodicidad(n.getPeriodicidad());
        // Ordinary groups get a title showing the period instead of the mode name.
        if (modo == TablaPreNomina.ORD) {
            titulo = "Nóminas Pendientes - Periodo:" + n.getPeriodo() + " - Periodicidad: " + periodicidad(n.getPeriodicidad());
        }
        try {
            if (modo == TablaPreNomina.ORD) {
                // Incapacities are not stored with the nómina: they come again from the incidences.
                for (Nomina12Dato p : lista) {
                    p.setInc(CalculosN.getIncapacidadesPeriodo(p.getEmpleado(), p.getFechaInicial(), p.getFechaFinal()));
                }
            }
            // TablaPreNomina receives the same list object held in grupos, together with the mode
            // stored for that row.
            TablaPreNomina tv = new TablaPreNomina(this, true, lista, modo, titulo);
            tv.setLocationRelativeTo(null);
            tv.setVisible(true);
        } catch (Exception ex) {
            logger.error("Error al abrir nóminas pendientes", ex);
            JOptionPane.showMessageDialog(this, "Error al abrir nóminas pendientes: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Also runs after an error, so the list always reflects the database once the editor is
        // gone.
        cargarNominas();
    }

    /**
     * Ordinary nóminas open as ORD. An extraordinary nómina made only of aguinaldo (002, plus the
     * previsiones de aguinaldo movement), only of PTU (003) or only of prima vacacional (021) opens
     * in that mode, where editing is locked; any other one opens as EXT.
     */
    private static int modalidad(Nomina12Dato n, String clavePrevisiones) {
        if ("O".equals(n.getTipoNomina())) {
            return TablaPreNomina.ORD;
        }
        // Keys are turned into a set with String.valueOf, so repeated keys collapse and a null key
        // becomes the text "null". An employee with no percepción list yields an empty set, which
        // ends as EXT.
        Set<String> claves = n.getEmpleado().getPercepcion() == null ? Set.of()
                : n.getEmpleado().getPercepcion().stream().map(p -> String.valueOf(p.getClaveSat())).collect(Collectors.toSet());
        // The sets must be exactly equal, so a nómina with 003 plus any other key is not PTU.
        if (claves.equals(Set.of("003"))) {
            return TablaPreNomina.PTU;
        }
        if (claves.equals(Set.of("021"))) {
            return TablaPreNomina.VAC;
        }
        // For example, {002, previsiones key} gives AGUI, {002, 021} gives EXT, and the
        // previsiones key alone gives EXT because 002 must be present.
        if (claves.contains("002") && claves.stream().allMatch(c -> c.equals("002") || c.equals(clavePrevisiones))) {
            return TablaPreNomina.AGUI;
        }
        return TablaPreNomina.EXT;
    }

    /**
     * Any mode not listed, EXT included, is shown as Extraordinaria.
     */
    private static String nombreModalidad(int modo) {
        switch (modo) {
            case TablaPreNomina.ORD:
                return "Ordinaria";
            case TablaPreNomina.AGUI:
                return "Aguinaldo";
            case TablaPreNomina.PTU:
                return "PTU";
            case TablaPreNomina.VAC:
                return "Prima Vacacional";
            default:
                return "Extraordinaria";
        }
    }

    /**
     * Falls back to the raw key when the catalog has no description or the lookup throws, so a
     * catalog error does not stop the load.
     */
    private static String periodicidad(String clave) {
        try {
            String d = BDCat.getInstance().getPeriodoPagoDescripcion(clave);
            return d != null ? d : clave;
        } catch (Exception ex) {
            return clave;
        }
    }

    /**
     * A null date gives an empty string, both in the row and in the grouping key.
     */
    private static String fecha(Calendar c) {
        return c == null ? "" : Util.getFecha(c.getTime());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton btn_abrir;
    private org.jdesktop.swingx.JXButton btn_actualizar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    /**
     * Row i shows the group grupos.get(i) in mode modalidades.get(i).
     */
    private org.jdesktop.swingx.JXTable tabla;
    // End of variables declaration//GEN-END:variables
}
