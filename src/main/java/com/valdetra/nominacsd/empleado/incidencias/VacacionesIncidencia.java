/*
 * Dialog that records a vacation incidence for an employee: a required date and an optional whole
 * number of days. The constructor builds the form and, when an existing incidence is passed, marks
 * the dialog as editing and loads that incidence's date into the picker. Saving through the button
 * writes the date and days into the incidence, attaches it to the employee only when it is new,
 * reports success and closes. Without a date it shows an error and keeps the dialog open.
 */
package com.valdetra.nominacsd.empleado.incidencias;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;

import java.awt.Font;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTextField;

public class VacacionesIncidencia extends javax.swing.JDialog {

    /**
     * Componente para la generacion del trazado
     */
    private static final Logger logger = Logger.getLogger(VacacionesIncidencia.class);
    /**
     * Employee that receives a new incidence; guardar calls it without a null check whenever nueva
     * is true.
     */
    private final DatosEmpleado em;
    /**
     * Either the caller's incidence or a fresh one made in the constructor, so guardar can always
     * write into it.
     */
    private final Incidencias i;
    /**
     * Decides whether guardar names the incidence Vacaciones and adds it to the employee's list.
     */
    private boolean nueva = true;
    private JXTextField dias;
    private JXDatePicker fecha_rem;
    private JScrollPane jScrollPane1;
    private JXButton jXButton1;
    private JXLabel jXLabel1;
    private JXLabel jXLabel2;
    private JXPanel jXPanel1;

    /**
     * Creates new form VacacionesIncidencia
     */
    public VacacionesIncidencia(java.awt.Dialog parent, boolean modal, DatosEmpleado em, Incidencias i) {
        super(parent, modal);
        initComponents();
        this.em = em;
        // Editing path: only the date is loaded into the form, so the days field starts empty.
        if (i != null) {
            nueva = false;
            this.i = i;
            llenarCampos(i);
        } else {
            this.i = new Incidencias();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jXPanel1 = new JXPanel();
        jXLabel1 = new JXLabel();
        fecha_rem = new JXDatePicker();
        jXButton1 = new JXButton();
        jXLabel2 = new JXLabel();
        dias = new JXTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // guardar here does not read the title; a new incidence always gets the fixed name
        // Vacaciones.
        setTitle("Incidencias");
        setResizable(false);

        jXPanel1.setBorder(BorderFactory.createTitledBorder(null, "Vacaciones", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12))); // NOI18N

        jXLabel1.setText("Fecha");

        jXButton1.setIcon(new ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        jXButton1.setText("Guardar");
        jXButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        jXLabel2.setText("Dias");

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(fecha_rem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(dias, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fecha_rem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14)
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1)
                .addGap(0, 0, 0))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jXButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jXButton1ActionPerformed
        // The button is the only path to saving; closing the window disposes the dialog without
        // writing anything.
        guardar();
    }//GEN-LAST:event_jXButton1ActionPerformed

    private void guardar() {
        if (nueva) {
            i.setIncidencia("Vacaciones");
        }
        // preparar JXDatePicker
        if (fecha_rem.getDate() != null) {
            // The picker's Date is turned into a fresh Calendar because the incidence stores dates
            // as Calendar.
            Calendar c = Calendar.getInstance();
            c.setTime(fecha_rem.getDate());
            i.setFechaIncidencia(c);

            // Days are stored as text in the incidence's second data slot only when Util.isEntero
            // accepts them; for text it rejects, the save still goes ahead and any value already
            // in that slot is left unchanged.
            if (Util.isEntero(dias.getText())) {
                i.setDatoDos(dias.getText());
            }
            // An edited incidence is already in the employee's list, so only a new one is added;
            // unlike the reingreso dialog, the employee's active flag is not touched.
            if (nueva) {
                em.addIncidencias(i);
            }
            // Success is shown as a tray notification and then as a modal message, after which the
            // dialog is disposed.
            SysTray.mostrarMensaje("Incidencias", "Incidencia guardada correctamente.", TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(this, "Incidencia Guardada Correctamente.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            this.dispose();

        } else {
            // The dialog stays open with the incidence's name possibly already set, so the user
            // can pick a date and save again.
            JOptionPane.showMessageDialog(this, "Se necesita Fecha para guardar los datos", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads only the date from the given incidence; a null date leaves the picker at its initial
     * value.
     */
    private void llenarCampos(Incidencias I) {
        if (I.getFechaIncidencia() != null) {
            fecha_rem.setDate(I.getFechaIncidencia().getTime());
        }
    }
}
