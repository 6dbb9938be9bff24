/*
 * Dialog that records a re-entry style incidence for an employee: a date plus two amounts, which
 * are written both into the incidence and into the employee's salary fields. The constructor
 * builds the form, then fills it first from the employee's current salaries and, when an existing
 * incidence is passed, again from that incidence so its stored values win. The save button runs
 * guardar with the dialog title as the incidence name. It checks the date, then the base amount,
 * then the daily amount, and only once all three pass does it attach a new incidence, reactivate
 * the employee and close.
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
import java.math.BigDecimal;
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

public class Reingreso_MS extends javax.swing.JDialog {

    /**
     * Componente para la generacion del trazado
     */
    private static final Logger logger = Logger.getLogger(Reingreso_MS.class);
    /**
     * Employee whose start date, salaries, active flag and incidence list guardar updates; guardar
     * uses it without a null check, so saving needs a non-null employee.
     */
    private final DatosEmpleado em;
    /**
     * Incidence being created or edited: either the caller's instance or a fresh one made in the
     * constructor, so it is non-null once construction finishes.
     */
    private final Incidencias i;
    /**
     * True while the dialog creates an incidence rather than editing one; in guardar it decides
     * whether the name is set, the incidence is attached and the employee is reactivated.
     */
    private boolean nueva = true;
    private JXDatePicker fechaRE_MOD;
    private JScrollPane jScrollPane1;
    private JXButton jXButton1;
    private JXLabel jXLabel1;
    private JXLabel jXLabel2;
    private JXLabel jXLabel3;
    private JXPanel jXPanel1;
    private JXTextField sueldoBaseRE_MOD;
    private JXTextField sueldoDiarioRE_MOD;

    /**
     * Creates new form Reingreso_MS
     */
    public Reingreso_MS(java.awt.Dialog parent, boolean modal, DatosEmpleado em, Incidencias i) {
        super(parent, modal);
        initComponents();
        this.em = em;
        // At this point this.i has not been assigned yet, so llenarCampos sees it as null and
        // takes the employee branch, preloading the current salaries.
        if (em != null) {
            llenarCampos();
        }
        // A second fill from the passed incidence overwrites the employee values, so an edited
        // incidence shows its own stored date and amounts.
        if (i != null) {
            nueva = false;
            this.i = i;
            llenarCampos();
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
        jXLabel2 = new JXLabel();
        jXLabel3 = new JXLabel();
        jXButton1 = new JXButton();
        fechaRE_MOD = new JXDatePicker();
        sueldoBaseRE_MOD = new JXTextField();
        sueldoDiarioRE_MOD = new JXTextField();

        // Closing with the window button disposes the dialog without running guardar, so nothing
        // in i or em is changed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // guardar uses this title as the incidence name and compares it with Reingreso, so a
        // caller that wants the employee's start date updated must retitle the dialog before
        // saving.
        setTitle("Incidencias");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        jXPanel1.setBorder(BorderFactory.createTitledBorder(null, "Remplazar", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14))); // NOI18N

        jXLabel1.setText("Fecha");

        jXLabel2.setText("Sueldo base");

        jXLabel3.setText("Salario diario");

        jXButton1.setIcon(new ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        jXButton1.setText("Guardar");
        jXButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jXLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jXLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jXLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(fechaRE_MOD, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sueldoBaseRE_MOD, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sueldoDiarioRE_MOD, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fechaRE_MOD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sueldoBaseRE_MOD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sueldoDiarioRE_MOD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
            .addComponent(jScrollPane1)
        );

        // Sizes the non-resizable dialog to the preferred sizes worked out by the two layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jXButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jXButton1ActionPerformed
        // The current title becomes the name of a new incidence and is also inserted into the
        // missing-date message.
        guardar(this.getTitle());
    }//GEN-LAST:event_jXButton1ActionPerformed

    private void guardar(String incidenciaNombre) {
        // An edited incidence keeps its original name whatever the title is now.
        if (nueva) {
            i.setIncidencia(incidenciaNombre);
        }
        // preparar JXDatePickers
        if (fechaRE_MOD.getDate() != null) {
            // The picker's Date is wrapped in a fresh Calendar; for Reingreso the same Calendar
            // instance is handed to both the incidence and the employee's start date.
            Calendar c = Calendar.getInstance();
            c.setTime(fechaRE_MOD.getDate());
            i.setFechaIncidencia(c);
            // guarda la fecha de ingreso al empleado
            if (this.getTitle().equals("Reingreso")) {
                em.setFechaInicioLaboral(c);
            }
            // sueldo base obligatorio
            if (Util.isNumber(sueldoBaseRE_MOD.getText())) {
                i.setDatoUno(sueldoBaseRE_MOD.getText());
                // The base amount is kept as text on the incidence and converted with new
                // BigDecimal into the employee's salario diario.
                em.setSalarioDiario(new BigDecimal(sueldoBaseRE_MOD.getText()));
                // salario diario obligatorio
                if (Util.isNumber(sueldoDiarioRE_MOD.getText())) {
                    // The daily amount goes to the employee's sueldo integrado and, as text, to
                    // the incidence's second data slot.
                    em.setSueldoIntegrado(new BigDecimal(sueldoDiarioRE_MOD.getText()));
                    i.setDatoDos(sueldoDiarioRE_MOD.getText());
                    // solo una incidencia nueva se agrega al empleado y lo reactiva
                    if (nueva) {
                        em.addIncidencias(i);
                        em.setActivo(true);
                    }
                    // Success is reported both as a tray notification and as a modal message, and
                    // the dialog is disposed only after the user closes that message.
                    SysTray.mostrarMensaje("Incidencias", "Incidencia guardada correctamente.", TrayIcon.MessageType.INFO);
                    JOptionPane.showMessageDialog(this, "Incidencia Guardada Correctamente.", "Correto", JOptionPane.INFORMATION_MESSAGE);
                    this.dispose();
                } else {
                    // The dialog stays open so the daily amount can be corrected and saved again.
                    JOptionPane.showMessageDialog(this, "El salario diario es un dato obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }// FIN IF SALARIO DIARIO //////
            } else {
                JOptionPane.showMessageDialog(this, "El sueldo base es un dato obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                sueldoBaseRE_MOD.requestFocus();
            } // fin if sueldo base
        } else {
            // Example: with the title Reingreso and no date chosen, the message reads Se necesita
            // Fecha de Reingreso para guardar los datos.
            JOptionPane.showMessageDialog(this, "Se necesita Fecha de " + incidenciaNombre + " para guardar los datos.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Fills the fields from the incidence when one is set, otherwise from the employee; a text
     * field is left unchanged when its source value is null.
     */
    private void llenarCampos() {
        if (i != null) {
            fechaRE_MOD.setDate(i.getFechaIncidencia().getTime());
            if (i.getDatoUno() != null) {
                sueldoBaseRE_MOD.setText(i.getDatoUno());
            }
            if (i.getDatoDos() != null) {
                sueldoDiarioRE_MOD.setText(i.getDatoDos());
            }
        } else if (em != null) {
            if (em.getSalarioDiario() != null) {
                // Amounts are shown in their BigDecimal string form, which is the text guardar
                // later parses back.
                sueldoBaseRE_MOD.setText(em.getSalarioDiario().toString());
            }
            if (em.getSueldoIntegrado() != null) {
                sueldoDiarioRE_MOD.setText(em.getSueldoIntegrado().toString());
            }
        }
    }
}
