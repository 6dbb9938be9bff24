/*
 * Lists the employees whose branch id matches NominaCsd.cs.getId_Sucursal, and beside them the
 * incidences of the selected employee, read from BDN again each time the selection settles. New
 * and Modify open the modal Empleado dialog and reload the list from the database when it closes.
 * The incidence buttons open a modal dialog chosen by type, then save the whole employee and
 * reload both tables. Export and template write xls files through ExportarEmpleados. Import reads
 * an xls through ImportarEmpleados, saves each parsed employee and shows a summary. empleados and
 * the employee table model are rebuilt together, so a model row index is always an index into
 * empleados.
 */
package com.valdetra.nominacsd.empleado;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.empleado.incidencias.BajaIncidencia;
import com.valdetra.nominacsd.empleado.incidencias.Incapacidad;
import com.valdetra.nominacsd.empleado.incidencias.IncidenciaGenerica;
import com.valdetra.nominacsd.empleado.incidencias.Reingreso_MS;
import com.valdetra.nominacsd.empleado.incidencias.VacacionesIncidencia;

import java.awt.TrayIcon;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Catálogo de empleados de la sucursal: alta y modificación (con Empleado), incidencias del
 * empleado seleccionado, exportación a Excel, plantilla de importación e importación.
 */
public class CatalogoEmpleados extends javax.swing.JDialog {

    private static final Logger logger = Logger.getLogger(CatalogoEmpleados.class);
    /**
     * Tipos que se ofrecen al crear una incidencia. Reingreso_MS e IncidenciaGenerica guardan como
     * tipo el título de su ventana.
     */
    private static final String[] TIPOS_INCIDENCIA = {"Falta", "Incapacidad", "Vacaciones", "Baja", "Reingreso", "Modificación de Salario"};
    /**
     * Empleados de la sucursal en el orden de las filas del modelo.
     */
    private List<DatosEmpleado> empleados = new ArrayList<>();

    /**
     * Listeners are attached after initComponents creates the tables. actualizarTablaEmpleados
     * runs last, so the first load already triggers the column resizing.
     */
    public CatalogoEmpleados(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // A click or drag fires several selection events. Waiting until getValueIsAdjusting is
        // false reloads the incidences once per settled change, and each reload is a database
        // read.
        tabla_empleados.getSelectionModel().addListSelectionListener((ListSelectionEvent event) -> {
            if (!event.getValueIsAdjusting()) {
                actualizarTablaIncidencias();
            }
        });
        // Every add or clear in the employee model refits its columns, and the incidence listener
        // below does the same for its own table.
        tabla_empleados.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(tabla_empleados, jScrollPane2);
        });
        tabla_incidencias.getModel().addTableModelListener((TableModelEvent e) -> {
            AutoSizeTable.autoResizeColumns(tabla_incidencias, jScrollPane3);
        });
        actualizarTablaEmpleados();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabla_empleados = new org.jdesktop.swingx.JXTable();
        nuevo = new org.jdesktop.swingx.JXButton();
        modificar = new org.jdesktop.swingx.JXButton();
        exportar = new org.jdesktop.swingx.JXButton();
        plantilla = new org.jdesktop.swingx.JXButton();
        importar = new org.jdesktop.swingx.JXButton();
        salir = new org.jdesktop.swingx.JXButton();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        tabla_incidencias = new org.jdesktop.swingx.JXTable();
        nuevaIncidencia = new org.jdesktop.swingx.JXButton();
        modificarIncidencia = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Catálogo de Empleados");
        setIconImage(Util.getLogoCorasa());

        jXPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Empleados", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 18))); // NOI18N

        // The Activo column is typed Boolean, so JTable draws it as a check box rather than text.
        tabla_empleados.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Num Empleado", "Nombre Empleado", "RFC", "Activo"
            }
        ) {
            // types and canEdit need one entry per column; a new column without entries here makes
            // the lookups throw ArrayIndexOutOfBoundsException.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Boolean.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With single selection, getEmpleadoSeleccionado only ever has one row to map back to
        // empleados.
        tabla_empleados.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Only a double click acts; a single click only changes the selection and, through the
        // selection listener, the incidence table.
        tabla_empleados.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tabla_empleadosMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(tabla_empleados);

        nuevo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevo.setText("Nuevo");
        nuevo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nuevoActionPerformed(evt);
            }
        });

        modificar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        modificar.setText("Modificar");
        modificar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modificarActionPerformed(evt);
            }
        });

        exportar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        exportar.setText("Exportar");
        exportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportarActionPerformed(evt);
            }
        });

        plantilla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/down.png"))); // NOI18N
        plantilla.setText("Plantilla");
        plantilla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plantillaActionPerformed(evt);
            }
        });

        importar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/import.png"))); // NOI18N
        importar.setText("Importar");
        importar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importarActionPerformed(evt);
            }
        });

        salir.setBackground(new java.awt.Color(255, 51, 51));
        salir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        salir.setText("Salir");
        salir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salirActionPerformed(evt);
            }
        });

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jLabel1.setText("Incidencias del empleado seleccionado:");

        // Every column is String, so the Fecha column holds text already formatted by
        // Util.getFecha.
        tabla_incidencias.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Incidencia", "Fecha", "Descripción", "Dato Uno", "Dato Dos"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With sorting off, view rows equal model rows. A row index therefore points straight into
        // the selected employee's incidence list, and convertRowIndexToModel in
        // modificarIncidencia returns the same number.
        tabla_incidencias.setSortable(false);
        jScrollPane3.setViewportView(tabla_incidencias);

        nuevaIncidencia.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevaIncidencia.setText("Nueva Incidencia");
        nuevaIncidencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nuevaIncidenciaActionPerformed(evt);
            }
        });

        modificarIncidencia.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        modificarIncidencia.setText("Modificar Incidencia");
        modificarIncidencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modificarIncidenciaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        // The employee table and the incidence table each start at 420 wide and share extra width.
        // The buttons all take the width of the widest one, and a vertical separator with 8-pixel
        // gaps divides the two sides.
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(nuevo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(modificar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exportar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(plantilla, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(importar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(salir, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(nuevaIncidencia, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modificarIncidencia, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // A stretchable gap pushes salir to the bottom of the button column, and an 18-pixel gap
        // separates the edit buttons from the file buttons. The incidence table starts at 300 high
        // and takes extra height.
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(nuevo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modificar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(exportar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(plantilla, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(salir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSeparator1)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(nuevaIncidencia, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(modificarIncidencia, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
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

    /**
     * A tray message is shown first, and then the editor is opened with null instead of an
     * existing record.
     */
    private void nuevoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nuevoActionPerformed
        SysTray.mostrarMensaje("Empleados", "Creando nuevo empleado.", TrayIcon.MessageType.INFO);
        abrirEmpleado(null);
    }//GEN-LAST:event_nuevoActionPerformed

    private void modificarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modificarActionPerformed
        modificar();
    }//GEN-LAST:event_modificarActionPerformed

    /**
     * A double click does the same as the Modificar button, including the error when no row is
     * selected.
     */
    private void tabla_empleadosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tabla_empleadosMouseClicked
        if (evt.getClickCount() == 2) {
            modificar();
        }
    }//GEN-LAST:event_tabla_empleadosMouseClicked

    private void salirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salirActionPerformed
        dispose();
    }//GEN-LAST:event_salirActionPerformed

    /**
     * Exports empleados as last loaded from the database, in load order rather than the table's
     * sort order. Any failure is logged and shown; nothing is retried.
     */
    private void exportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportarActionPerformed
        File file = Util.createFile("xls");
        if (file != null) {
            try {
                ExportarEmpleados.exportar(file, empleados);
                JOptionPane.showMessageDialog(this, "Empleados exportados correctamente.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                logger.error("Error al exportar empleados.", ex);
                JOptionPane.showMessageDialog(this, "Error al exportar empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_exportarActionPerformed

    /**
     * The template needs no data; it only depends on the file chosen by the user.
     */
    private void plantillaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_plantillaActionPerformed
        File file = Util.createFile("xls");
        if (file != null) {
            try {
                ExportarEmpleados.plantilla(file);
                JOptionPane.showMessageDialog(this, "Plantilla de importación creada correctamente.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                logger.error("Error al crear la plantilla de empleados.", ex);
                JOptionPane.showMessageDialog(this, "Error al crear la plantilla de empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_plantillaActionPerformed

    /**
     * Guarda solo los renglones válidos y nuevos; los inválidos y los que ya existen (por RFC) se
     * informan sin guardarse.
     */
    private void importarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importarActionPerformed
        // The import stops quietly when the chooser returns null or blank, or when the path is not
        // an existing regular file.
        String ruta = Util.fileChooser("", "xls");
        if (ruta == null || ruta.trim().isEmpty() || !new File(ruta).isFile()) {
            return;
        }
        try {
            // importar fills getLista, getErr and getYaExiste. Only getLista reaches the database;
            // the other two lists only feed the summary.
            ImportarEmpleados imp = new ImportarEmpleados();
            imp.importar(ruta);
            List<String> noGuardados = new ArrayList<>();
            int guardados = 0;
            // Each employee is saved in its own try, so one failure does not stop the rest. For
            // example, 10 parsed rows with 2 failing report "Empleados importados: 8" and list the
            // 2 failures with their messages.
            for (DatosEmpleado de : imp.getLista()) {
                // La plantilla no trae la sucursal, y el tipo de sueldo puede venir vacío.
                de.setID_sucursal(NominaCsd.cs.getId_Sucursal());
                // A null type, or one that trims to empty such as "  ", becomes Fijo. Any other
                // value is kept exactly as read, untrimmed.
                if (de.getTipoDeSueldo() == null || de.getTipoDeSueldo().trim().isEmpty()) {
                    de.setTipoDeSueldo("Fijo");
                }
                try {
                    BDN.getInstance().saveEmpleado(de);
                    guardados++;
                } catch (Exception ex) {
                    logger.error("Error al guardar empleado importado: " + de, ex);
                    noGuardados.add(de + ": " + ex.getMessage());
                }
            }
            // Sections are appended only when they have entries, so a fully clean import shows
            // just the count.
            StringBuilder sb = new StringBuilder("Empleados importados: " + guardados);
            if (!noGuardados.isEmpty()) {
                sb.append("\n\nNo se pudieron guardar:\n").append(String.join("\n", noGuardados));
            }
            if (!imp.getErr().isEmpty()) {
                sb.append("\n\nCon datos inválidos (no se importaron):\n")
                        .append(imp.getErr().stream().map(e -> e.toString() + " (RFC " + e.getRFC() + ")").collect(Collectors.joining("\n")));
            }
            if (!imp.getYaExiste().isEmpty()) {
                sb.append("\n\nYa existen en la sucursal (no se importaron):\n")
                        .append(imp.getYaExiste().stream().map(e -> e.toString() + " (RFC " + e.getRFC() + ")").collect(Collectors.joining("\n")));
            }
            // The area is 15 rows by 50 columns inside a scroll pane, so long lists scroll instead
            // of growing the message dialog.
            JTextArea resumen = new JTextArea(sb.toString(), 15, 50);
            resumen.setEditable(false);
            JOptionPane.showMessageDialog(this, new JScrollPane(resumen), "Importación de Empleados", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            logger.error("Error al importar empleados.", ex);
            JOptionPane.showMessageDialog(this, "Error al importar empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The reload runs after both success and failure, so the table shows whatever was actually
        // saved.
        actualizarTablaEmpleados();
    }//GEN-LAST:event_importarActionPerformed

    private void nuevaIncidenciaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nuevaIncidenciaActionPerformed
        DatosEmpleado de = getEmpleadoSeleccionado();
        if (de == null) {
            JOptionPane.showMessageDialog(this, "Para agregar una incidencia debe seleccionar al empleado en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Given an array of choices, showInputDialog shows a combo box starting at Falta. It
        // returns null when the user cancels, and nothing is opened in that case.
        Object tipo = JOptionPane.showInputDialog(this, "Tipo de incidencia:", "Nueva Incidencia",
                JOptionPane.QUESTION_MESSAGE, null, TIPOS_INCIDENCIA, TIPOS_INCIDENCIA[0]);
        if (tipo != null) {
            // Passing null as the incidence tells abrirIncidencia to open the dialog without an
            // existing record.
            abrirIncidencia(de, tipo.toString(), null);
        }
    }//GEN-LAST:event_nuevaIncidenciaActionPerformed

    private void modificarIncidenciaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modificarIncidenciaActionPerformed
        DatosEmpleado de = getEmpleadoSeleccionado();
        int r = tabla_incidencias.getSelectedRow();
        // getIncidencias can be null when the incidence table was never filled for this object, so
        // that case is treated like no selection.
        if (de == null || de.getIncidencias() == null || r == -1) {
            JOptionPane.showMessageDialog(this, "Para modificar una incidencia debe seleccionarla en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The list was filled by actualizarTablaIncidencias in the same order as the rows. The
        // stored type string picks the dialog again, so a type that matches no case opens the
        // generic dialog.
        Incidencias i = de.getIncidencias().get(tabla_incidencias.convertRowIndexToModel(r));
        abrirIncidencia(de, i.getIncidencia(), i);
    }//GEN-LAST:event_modificarIncidenciaActionPerformed

    private void modificar() {
        DatosEmpleado de = getEmpleadoSeleccionado();
        if (de != null) {
            SysTray.mostrarMensaje("Empleados", "Modificando empleado: " + de, TrayIcon.MessageType.INFO);
            abrirEmpleado(de);
        } else {
            JOptionPane.showMessageDialog(this, "Para modificar un empleado debe seleccionarlo en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Empleado is modal, so setVisible blocks until it closes. The list is then reloaded, which
     * rebuilds the rows and clears the selection and the incidence table.
     */
    private void abrirEmpleado(DatosEmpleado de) {
        Empleado e = new Empleado(this, true, de);
        e.setLocationRelativeTo(this);
        e.setVisible(true);
        actualizarTablaEmpleados();
    }

    /**
     * Abre el dialogo de la incidencia según su tipo. Los dialogos solo cambian el empleado en
     * memoria; al regresar se guarda el empleado con sus incidencias y se vuelven a leer.
     */
    private void abrirIncidencia(DatosEmpleado de, String tipo, Incidencias i) {
        JDialog d;
        // A null type is switched on as an empty string, because a switch on a null String throws
        // NullPointerException. That empty string then falls to the generic dialog.
        switch (tipo == null ? "" : tipo) {
            case "Baja":
                d = new BajaIncidencia(this, true, de, i);
                break;
            case "Incapacidad":
                d = new Incapacidad(this, true, de, i);
                break;
            case "Vacaciones":
                d = new VacacionesIncidencia(this, true, de, i);
                break;
            // Both types share Reingreso_MS, and the title tells them apart because the dialog
            // stores it as the type.
            case "Reingreso":
            case "Modificación de Salario":
                d = new Reingreso_MS(this, true, de, i);
                d.setTitle(tipo);
                break;
            // Falta, and any type that matches no case, opens here with the type as the title.
            default:
                d = new IncidenciaGenerica(this, true, de, i);
                d.setTitle(tipo);
                break;
        }
        d.setLocationRelativeTo(this);
        // The dialog is modal, so the code below runs only after it closes.
        d.setVisible(true);
        try {
            // The whole employee is saved every time the dialog closes, whatever the user did in
            // it. A failed save is shown, but the reload below still runs.
            BDN.getInstance().saveEmpleado(de);
        } catch (Exception ex) {
            logger.error("Error al guardar las incidencias del empleado.", ex);
            JOptionPane.showMessageDialog(this, "Error al guardar las incidencias del empleado: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The reload replaces every object in empleados and clears the selection, which is why the
        // employee is found again by id below.
        actualizarTablaEmpleados();
        // Se vuelve a seleccionar al mismo empleado para mostrar sus incidencias.
        for (int k = 0; k < empleados.size(); k++) {
            if (empleados.get(k).getID_empleado() == de.getID_empleado()) {
                // k is a model index and is converted to a view index because the employee table
                // may be sorted. Selecting the row fires the selection listener, which reads the
                // incidences again.
                int v = tabla_empleados.convertRowIndexToView(k);
                tabla_empleados.setRowSelectionInterval(v, v);
                break;
            }
        }
    }

    /**
     * Each call replaces empleados with a new list from BDN, so a DatosEmpleado held from before,
     * such as de in abrirIncidencia, is no longer the object in the list.
     */
    private void actualizarTablaEmpleados() {
        try {
            DefaultTableModel dtm = (DefaultTableModel) tabla_empleados.getModel();
            dtm.setRowCount(0);
            empleados = BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal());
            empleados.forEach(e -> dtm.addRow(new Object[]{e.getNumeroDeEmpleado(), e.getNombre(), e.getRFC(), e.isActivo()}));
        } catch (Exception ex) {
            logger.error("Error al cargar lista de empleados", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar lista de empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The incidence table is refreshed in every case, including after a load error.
        actualizarTablaIncidencias();
    }

    /**
     * Lee de la base las incidencias del empleado seleccionado y las muestra.
     */
    private void actualizarTablaIncidencias() {
        // Clearing first means an empty incidence table whenever no employee is selected.
        DefaultTableModel dtm = (DefaultTableModel) tabla_incidencias.getModel();
        dtm.setRowCount(0);
        DatosEmpleado de = getEmpleadoSeleccionado();
        if (de != null) {
            try {
                // The incidences read here are stored on the same object that modificarIncidencia
                // and abrirIncidencia later use.
                de.setIncidencias(BDN.getInstance().getIncidenciasEmpleados(de.getID_empleado()));
                // A null date is put in the cell as null, so the cell shows empty.
                de.getIncidencias().forEach(i -> dtm.addRow(new Object[]{i.getIncidencia(),
                    i.getFechaIncidencia() == null ? null : Util.getFecha(i.getFechaIncidencia().getTime()),
                    i.getDescripcionDeIncidencia(), i.getDatoUno(), i.getDatoDos()}));
            } catch (Exception ex) {
                logger.error("Error al cargar las incidencias del empleado.", ex);
                JOptionPane.showMessageDialog(this, "Error al cargar las incidencias del empleado: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Maps the selected view row back to empleados, since the employee table may be sorted. It
     * returns null when nothing is selected.
     */
    private DatosEmpleado getEmpleadoSeleccionado() {
        int r = tabla_empleados.getSelectedRow();
        if (r != -1) {
            return empleados.get(tabla_empleados.convertRowIndexToModel(r));
        }
        return null;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton exportar;
    private org.jdesktop.swingx.JXButton importar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXButton modificar;
    private org.jdesktop.swingx.JXButton modificarIncidencia;
    private org.jdesktop.swingx.JXButton nuevaIncidencia;
    private org.jdesktop.swingx.JXButton nuevo;
    private org.jdesktop.swingx.JXButton plantilla;
    private org.jdesktop.swingx.JXButton salir;
    /**
     * This table is sortable, so its row indexes are converted before they are used on empleados.
     */
    private org.jdesktop.swingx.JXTable tabla_empleados;
    /**
     * Sorting is off for this table, so its row indexes match the order of the selected employee's
     * incidence list.
     */
    private org.jdesktop.swingx.JXTable tabla_incidencias;
    // End of variables declaration//GEN-END:variables
}
