/*
 * Modal dialog for incidences that carry only a date. Editing reuses a passed-in Incidencias and
 * loads its date; creating fills a fresh one. On save, the dialog's current title becomes the type
 * name of a new incidence and the picked date is stored. A new incidence is then attached to the
 * employee, and a tray notice and a message box confirm the save.
 */
package com.valdetra.nominacsd.empleado.incidencias;

import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

/**
 *              ******IMPORTANTE******
 * Esta incidencia es una clase generica para dar de altar incidencias que 
 * solo lleven una fecha.
 * No usarla para una incidencia que necesite mas datos, por eso se crean por separado las clases.
 * 
 */
public class IncidenciaGenerica extends JDialog {

    private static final Logger logger = Logger.getLogger(IncidenciaGenerica.class);
    private final DatosEmpleado em;
    private final Incidencias i;
    /**
     * Cleared when an existing incidence is passed in. Only new incidences get a type name and are
     * added to the employee.
     */
    private boolean nueva = true;
    
    /**
     * Creates new form IncidenciaGenerica
     */
    public IncidenciaGenerica(java.awt.Dialog parent, boolean modal, DatosEmpleado em, Incidencias i) {
        super(parent, modal);
        // Components come first because llenarCampos writes into the date picker.
        initComponents();
        this.em = em;
        if (i != null) {
            this.nueva=false;
            this.i = i;
            llenarCampos(i);
        } else {
            this.i = new Incidencias();
        }
    }
    
    @SuppressWarnings("unchecked")
        private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jXPanel1 = new JXPanel();
        jXLabel1 = new JXLabel();
        fecha_rem = new JXDatePicker();
        jXButton1 = new JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // This title is later used as the stored type name, so a new record saved without a later
        // setTitle call is typed "Incidencias".
        setTitle("Incidencias");
        setResizable(false);

        jXPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Remplazar", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12))); // NOI18N

        jXLabel1.setText("Fecha");

        jXButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        jXButton1.setText("Guardar");
        jXButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGroup(jXPanel1Layout.createSequentialGroup()
                                        .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(fecha_rem, GroupLayout.PREFERRED_SIZE, 110,
                                                GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jXPanel1Layout.setVerticalGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(fecha_rem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                        .addComponent(jXButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        jScrollPane1.setViewportView(jXPanel1);

        jXPanel1.getAccessibleContext().setAccessibleName("Vacaciones");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane1));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1)
                        .addGap(0, 0, 0)));

        pack();
    }

    private void jXButton1ActionPerformed(ActionEvent evt) {
         
       // The title is read at click time, not during construction, so the last setTitle before
       // saving decides the stored type.
       guardar(getTitle());
                
    }
    
   private void guardar(String incidenciasNombre) {
        // Editing never renames the type, even when the title now differs.
        if (nueva){
                i.setIncidencia(incidenciasNombre);
            
        }
        // A missing date stops the save before the date or the employee is touched. On a new
        // incidence the type name is already set, but nothing is attached.
        if (fecha_rem.getDate() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(fecha_rem.getDate());
            // The picker's Date, wrapped in a default-zone Calendar, replaces any earlier date on
            // the incidence.
            i.setFechaIncidencia(c);
            if (nueva){
                    // An edited incidence is changed in place and not added again.
                    em.addIncidencias(i);
            
            } 
            SysTray.mostrarMensaje("Incidencias", "Incidencia guardada correctamente.", TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(this, "Incidencia Guardada Correctamente.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            // dispose runs only after the confirmation message box is dismissed.
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, "Se necesita Fecha para guardar los datos", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
   
    private void llenarCampos(Incidencias I){
        // A missing date is tolerated here and leaves the picker empty, so the user must pick one
        // before saving succeeds.
        if(I.getFechaIncidencia() != null){
            fecha_rem.setDate(I.getFechaIncidencia().getTime());
        }
    }
    
    //declaracion de variables

    private JXDatePicker fecha_rem;
    private JScrollPane jScrollPane1;
    private JXButton jXButton1;
    private JXLabel jXLabel1;
    private JXPanel jXPanel1;
}
