/*
 * Shows a list of payroll records in a read-only table, writes all of them to a PDF or spreadsheet
 * report that the desktop then opens, and cancels one stamped record through the PAC named on it.
 * The constructor copies the list and fills the table from it. listaNomina is the single source
 * for the rows, the reports and the cancellation, so a model row index is an index into that list.
 * Cancellation checks the selection, reason and PAC on the event thread and sends the request on a
 * worker thread. On success it saves the acuse, marks the record and its PDF as cancelled, and
 * rebuilds the table back on the event thread.
 */
package com.valdetra.nominacsd.consulta;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.AcuseDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.nominacsd.consulta.reporte.Reporte;
import com.valdetra.nominacsd.pacs.CancelacionHolder;
import com.valdetra.nominacsd.pacs.FEL;
import com.valdetra.nominacsd.pacs.PAC;
import com.valdetra.nominacsd.pacs.PADE;
import com.valdetra.nominacsd.pdf.NominaPDF;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Dialog that lists the payrolls found by FiltrarNominas, exports them as the PDF report or the two
 * spreadsheets, and cancels a stamped payroll at the PAC that stamped it.
 */
public class TablaNominas extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(TablaNominas.class);
    /**
     * Rows of the table are added in this order, so a model row index is an index of this list.
     * Reporte.generarReporteBasicoPDF needs an ArrayList.
     */
    private final ArrayList<Nomina12Dato> listaNomina;
    /**
     * Branch of the search; its PDFRuta holds the payroll PDFs marked on cancellation.
     */
    private final ConfiguracionSucursalN cs;
    /**
     * Shown as the dialog title and passed to generarReporteBasicoPDF.
     */
    private final String titulo;

    /**
     * initComponents must run first because it creates tabla and jScrollPane2, which the listener
     * and llenarTabla use. The list itself is copied, so later changes to the caller's list do not
     * shift rows against the indexes the table relies on. The Nomina12Dato objects are shared, so
     * a state change made during cancellation is also seen through the caller's list.
     */
    public TablaNominas(java.awt.Dialog parent, boolean modal, List<Nomina12Dato> listaNomina, ConfiguracionSucursalN cs, String titulo) {
        super(parent, modal);
        initComponents();
        this.listaNomina = new ArrayList<>(listaNomina);
        this.cs = cs;
        this.titulo = titulo;
        this.setTitle(titulo);
        // Every model change fires this, including the clear and each row added by llenarTabla, so
        // the columns are refitted to their contents after each rebuild.
        tabla.getModel().addTableModelListener(e -> AutoSizeTable.autoResizeColumns(tabla, jScrollPane2));
        llenarTabla();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        jXPanel2 = new org.jdesktop.swingx.JXPanel();
        btn_reportePDF = new org.jdesktop.swingx.JXButton();
        btn_reporteXLS = new org.jdesktop.swingx.JXButton();
        btn_reporteMovimientos = new org.jdesktop.swingx.JXButton();
        jXPanel3 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        combo_motivo = new javax.swing.JComboBox<>();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        txt_folioSustitucion = new org.jdesktop.swingx.JXTextField();
        btn_cancelar = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The ten headers must stay in the same order as the values llenarTabla puts in each row.
        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Serie", "Folio", "Estado", "Número Empleado", "Nombre", "Periodo", "Fecha de Pago", "Fecha de Timbrado", "Neto Pagado", "UUID"
            }
        ) {
            // This array needs one entry per column; a column added without an entry here makes
            // isCellEditable throw ArrayIndexOutOfBoundsException.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(tabla);

        jXPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Reportes"));

        btn_reportePDF.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/report.png"))); // NOI18N
        btn_reportePDF.setText("Reporte PDF");
        btn_reportePDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_reportePDFActionPerformed(evt);
            }
        });

        btn_reporteXLS.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btn_reporteXLS.setText("Hoja de cálculo");
        btn_reporteXLS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_reporteXLSActionPerformed(evt);
            }
        });

        btn_reporteMovimientos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btn_reporteMovimientos.setText("Movimientos por empleado");
        btn_reporteMovimientos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_reporteMovimientosActionPerformed(evt);
            }
        });

        GroupLayout jXPanel2Layout = new GroupLayout(jXPanel2);
        jXPanel2.setLayout(jXPanel2Layout);
        jXPanel2Layout.setHorizontalGroup(
            jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btn_reportePDF)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_reporteXLS)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_reporteMovimientos)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jXPanel2Layout.setVerticalGroup(
            jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btn_reportePDF)
                .addComponent(btn_reporteXLS)
                .addComponent(btn_reporteMovimientos))
        );

        jXPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Cancelación ante el SAT"));

        jXLabel1.setText("Motivo:");

        // btn_cancelar takes the first two characters of the chosen entry as the reason code, so
        // any new entry must start with its two-digit code.
        combo_motivo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "01 - Comprobante emitido con errores con relación", "02 - Comprobante emitido con errores sin relación", "03 - No se llevó a cabo la operación", "04 - Operación nominativa relacionada en una factura global" }));

        jXLabel2.setText("UUID que la sustituye:");

        btn_cancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/delete.png"))); // NOI18N
        btn_cancelar.setText("Cancelar Nómina");
        btn_cancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_cancelarActionPerformed(evt);
            }
        });

        GroupLayout jXPanel3Layout = new GroupLayout(jXPanel3);
        jXPanel3.setLayout(jXPanel3Layout);
        jXPanel3Layout.setHorizontalGroup(
            jXPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(combo_motivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txt_folioSustitucion, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btn_cancelar)
                .addContainerGap())
        );
        jXPanel3Layout.setVerticalGroup(
            jXPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(combo_motivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(txt_folioSustitucion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btn_cancelar))
        );

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addComponent(jXPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jXPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jXPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jXPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Placing the whole panel in a scroll pane keeps every control reachable when the dialog
        // is smaller than the panel.
        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_reportePDFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_reportePDFActionPerformed
        File file = Util.createFile("pdf");
        // Nothing is generated when createFile returns null; a failed report has already shown its
        // error and returns null.
        if (file != null) {
            // The report always covers every record in listaNomina, in list order, whatever rows
            // are selected or however the table is sorted.
            abrir(new Reporte(listaNomina, file).generarReporteBasicoPDF(titulo));
        }
    }//GEN-LAST:event_btn_reportePDFActionPerformed

    private void btn_reporteXLSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_reporteXLSActionPerformed
        File file = Util.createFile("xls");
        if (file != null) {
            // The XLS flow is the same as the PDF flow but uses generarReporteBasico; abrir
            // ignores a null return.
            abrir(new Reporte(listaNomina, file).generarReporteBasico());
        }
    }//GEN-LAST:event_btn_reporteXLSActionPerformed

    private void btn_reporteMovimientosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_reporteMovimientosActionPerformed
        File file = Util.createFile("xls");
        if (file != null) {
            // This writes a second spreadsheet layout from the same full list, through
            // generarReporteMovimientos.
            abrir(new Reporte(listaNomina, file).generarReporteMovimientos());
        }
    }//GEN-LAST:event_btn_reporteMovimientosActionPerformed

    private void btn_cancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_cancelarActionPerformed
        // The selected row is a view index. tabla can be sorted, so the value is converted to a
        // model index before it is used on the list.
        int row = tabla.getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Seleccione en la tabla la nómina a cancelar.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // For example, after sorting by Nombre, view row 0 may be list item 5;
        // convertRowIndexToModel returns 5.
        Nomina12Dato nom = listaNomina.get(tabla.convertRowIndexToModel(row));
        // Only state TIM passes. Writing the literal first makes a record with a null state fail
        // the check instead of throwing.
        if (!"TIM".equals(nom.getEstado())) {
            JOptionPane.showMessageDialog(this, "Solo se pueden cancelar nóminas timbradas.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Keeps only the code; for example, the entry starting "02 - " gives "02".
        String motivo = combo_motivo.getSelectedItem().toString().substring(0, 2);
        // The substituting UUID only goes with reason 01, which requires it.
        String relacion = motivo.equals("01") ? txt_folioSustitucion.getText().trim() : "";
        // For example, reason 01 with a field of only spaces trims to empty and is refused. Reason
        // 02 sends an empty relation whatever the field holds.
        if (motivo.equals("01") && relacion.isEmpty()) {
            JOptionPane.showMessageDialog(this, "El motivo 01 requiere el UUID de la nómina que la sustituye.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The PAC that stamped the payroll is the one that cancels it.
        String nombrePAC = String.valueOf(nom.getPAC());
        // String.valueOf turns a null PAC into "null", which fails both comparisons, so such a
        // record gets this message instead of a NullPointerException.
        if (!nombrePAC.equals("PADE") && !nombrePAC.equals("FEL")) {
            JOptionPane.showMessageDialog(this, "No es posible cancelar con el PAC: " + nom.getPAC(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Any answer other than Yes, including closing the confirmation, leaves without sending
        // anything.
        if (JOptionPane.showConfirmDialog(this, "¿Desea cancelar la nómina " + nom.getSerie() + nom.getFolio() + " de "
                + nom.getEmpleado().getNombre() + "?", "Cancelar Nómina", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        // The request to the PAC runs outside the event thread; the button stays disabled until
        // it ends. The table, the messages and the button go back to the event thread.
        btn_cancelar.setEnabled(false);
        new Thread(() -> {
            try {
                // nombrePAC was already limited to PADE or FEL above, so any value that is not
                // PADE here is FEL.
                PAC pac = nombrePAC.equals("PADE") ? PADE.getInstance() : FEL.getInstance();
                // The reason and the substituting UUID travel together in a CancelacionHolder. On
                // success, r.getResult is what gets stored as the acuse XML.
                Respuesta r = pac.cancelacionXML(nom, new CancelacionHolder(motivo, relacion));
                if (r.isExito()) {
                    // Same sequence as the acuse import of CargadorNominas: acuse first, then the
                    // payroll state.
                    AcuseDatos acuse = new AcuseDatos();
                    acuse.setUUID(nom.getUUID());
                    acuse.setXML(r.getResult());
                    acuse.setId_Nomina(nom.getId_Nomina());
                    BDN.getInstance().guardarAcuse(acuse);
                    BDN.getInstance().cancelarNomina(nom.getId_Nomina());
                    // Updating the shared record lets llenarTabla show CA, and a second attempt on
                    // the same row is then refused by the TIM check.
                    nom.setEstado("CA");
                    // The path is PDFRuta followed directly by serie and folio plus .pdf. For
                    // example, serie A and folio 15 give PDFRuta + "A15.pdf". No separator is
                    // added between PDFRuta and the file name.
                    NominaPDF.cancelar(cs.getPDFRuta() + nom.getSerie() + nom.getFolio() + ".pdf", getClass().getResource("/icons/cancelado.png"));
                    // setEstado ran on the worker thread, and the table is rebuilt here on the
                    // event thread, where Swing models must be changed.
                    SwingUtilities.invokeLater(() -> {
                        llenarTabla();
                        btn_cancelar.setEnabled(true);
                        JOptionPane.showMessageDialog(this, "La nómina " + nom.getSerie() + nom.getFolio() + " fue cancelada.", "Cancelación", JOptionPane.INFORMATION_MESSAGE);
                    });
                } else {
                    // On a refusal the record is left untouched. The message shows r.getError and
                    // then each detail on its own line.
                    SwingUtilities.invokeLater(() -> {
                        btn_cancelar.setEnabled(true);
                        JOptionPane.showMessageDialog(this, "El PAC no canceló la nómina.\n" + r.getError() + "\n"
                                + String.join("\n", r.getDetallesError()), "Error", JOptionPane.ERROR_MESSAGE);
                    });
                }
            } catch (Exception ex) {
                // Any exception thrown on the worker thread is logged with its stack trace. The
                // user sees only its message, and the button is re-enabled on the event thread.
                logger.error("Error al cancelar la nómina", ex);
                SwingUtilities.invokeLater(() -> {
                    btn_cancelar.setEnabled(true);
                    JOptionPane.showMessageDialog(this, "Error al cancelar la nómina: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                });
            }
        }).start();
    }//GEN-LAST:event_btn_cancelarActionPerformed

    /**
     * Opens the report with the desktop's default application for its file type. A null file means
     * there is no report and is skipped. An IOException is only logged, so the user sees no
     * message.
     */
    private void abrir(File archivo) {
        if (archivo != null) {
            try {
                Desktop.getDesktop().open(archivo);
            } catch (IOException ex) {
                logger.error("Error al abrir el archivo de reporte", ex);
            }
        }
    }

    /**
     * Pending payrolls have no stamp date nor UUID; their cells stay empty.
     */
    private void llenarTabla() {
        // Clearing first makes each call a full rebuild, so refreshing after a cancellation does
        // not duplicate rows.
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        dtm.setRowCount(0);
        for (Nomina12Dato n : listaNomina) {
            // The dates go through Util.getFecha, and Neto Pagado is shown as the text of
            // getTotalAPagar.
            dtm.addRow(new Object[]{n.getSerie(), n.getFolio(), n.getEstado(), n.getEmpleado().getNumeroDeEmpleado(),
                n.getEmpleado().getNombre(), n.getPeriodo(), n.getFechaPago() == null ? "" : Util.getFecha(n.getFechaPago().getTime()),
                n.getFechaTimbrado() == null ? "" : Util.getFecha(n.getFechaTimbrado().getTime()), n.getTotalAPagar().toString(),
                n.getUUID() == null ? "" : n.getUUID()});
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton btn_cancelar;
    private org.jdesktop.swingx.JXButton btn_reporteMovimientos;
    private org.jdesktop.swingx.JXButton btn_reportePDF;
    private org.jdesktop.swingx.JXButton btn_reporteXLS;
    /**
     * The entries carry their reason code as a two-character prefix.
     */
    private javax.swing.JComboBox<String> combo_motivo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXPanel jXPanel2;
    private org.jdesktop.swingx.JXPanel jXPanel3;
    /**
     * The table is sortable by the user, so its view row indexes can differ from model and list
     * indexes.
     */
    private org.jdesktop.swingx.JXTable tabla;
    /**
     * This field is read only when reason 01 is chosen.
     */
    private org.jdesktop.swingx.JXTextField txt_folioSustitucion;
    // End of variables declaration//GEN-END:variables
}
