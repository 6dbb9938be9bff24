/*
 * Modal dialog that records an employee's termination as an incidence, taking a date and a reason
 * chosen from a fixed list. The constructor edits a passed-in Incidencias, loading its date and
 * reason into the form, or else fills a fresh one. When saved, the picked date always goes into
 * the incidence. For a new incidence the user is then asked whether to produce a settlement
 * payroll. Yes hands the employee, the incidence and the date to MovimientosFiniquito. No attaches
 * the incidence to the employee directly and marks the employee inactive.
 */
package com.valdetra.nominacsd.empleado.incidencias;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.finiquito.MovimientosFiniquito;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.ScrollableSizeHint;

public class BajaIncidencia extends JDialog {

    private static final Logger logger = Logger.getLogger(BajaIncidencia.class);
    private final DatosEmpleado em;
    private final Incidencias i;
    /**
     * True until the constructor receives an existing incidence. It decides whether saving asks
     * about the settlement and attaches the incidence, or only updates its date.
     */
    private boolean nueva = true;

    /**
     * Creates new form BajaIncidencia
     * @param parent
     * @param modal
     * @param em
     * @param i
     */

    public BajaIncidencia(java.awt.Dialog parent, boolean modal, DatosEmpleado em, Incidencias i) {
        super(parent, modal);
        // initComponents has to run before llenarCampos, which writes into the date picker and
        // combo box created here; in the other order those fields would still be null.
        initComponents();
        this.em = em;
        // A null incidence means create. A non-null one is edited in place, so the caller's object
        // sees the new date.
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
        jXLabel2 = new JXLabel();
        bajaFecha = new JXDatePicker();
        motivoBaja = new JComboBox<>();
        jXButton1 = new JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baja Laboral");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        jXPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Baja", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N
        jXPanel1.setScrollableHeightHint(ScrollableSizeHint.MINIMUM_STRETCH);
        jXPanel1.setScrollableWidthHint(ScrollableSizeHint.MINIMUM_STRETCH);

        jXLabel1.setText("Fecha de baja");

        jXLabel2.setText("Motivo de baja");

        // The reason is kept as the chosen display text itself, and llenarCampos reselects by that
        // text, so renaming an entry stops older incidences from matching it.
        motivoBaja.setModel(new DefaultComboBoxModel<>(new String[] { "Término de Contrato", "Separación Voluntaria", "Abandono de Empleo", "Defunción", "Clausura", "Otro" }));

        jXButton1.setIcon(new ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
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
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(jXLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(motivoBaja, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(bajaFecha, GroupLayout.PREFERRED_SIZE, 129,
                                        GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE).addComponent(jXButton1, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        jXPanel1Layout.setVerticalGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(bajaFecha, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(motivoBaja, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE).addComponent(jXButton1,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane1));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane1));

        pack();
    }

    /**
     * A SQLException from guardar skips its dispose call, so the dialog stays open after the error
     * is shown and logged, and the user can try again.
     */
    private void jXButton1ActionPerformed(ActionEvent evt) {
       try {
          guardar(); 
       } catch (SQLException ex) {
           // The message shows only the exception text; the full stack trace goes to the log on
           // the next line.
           JOptionPane.showMessageDialog(this, "Error en guardar BajaIncidencia: " + ex.getMessage());
           logger.error("Error en guardar  BajaIncidencia: ", ex);
       }
    }
    
    private void guardar() throws SQLException {
        if (nueva){
            
        }
        if (bajaFecha.getDate() != null) {
            // The picker's Date is wrapped in a default-zone Calendar, the form Incidencias
            // stores. The same Calendar is also handed to the settlement dialog.
            Calendar c = Calendar.getInstance();
            c.setTime(bajaFecha.getDate());
            i.setFechaIncidencia(c);
            
            // For an existing incidence only the date is written back: the reason in the combo box
            // is not copied and no settlement question is asked.
            if (nueva){
                i.setDescripcionDeIncidencia(motivoBaja.getSelectedItem().toString());
                // showConfirmDialog returns YES_OPTION, which equals OK_OPTION (both 0),
                // NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION when the prompt window is closed.
                int seleccion = JOptionPane.showConfirmDialog(this, "¿Quiere generar nomina de finiquito para el empleado?");
                if (seleccion == JOptionPane.OK_OPTION) {
                // The variable is reused for the second answer. Only yes makes the flag true, so
                // no, cancel or closing the prompt all pass false. This branch does not call
                // em.addIncidencias itself.
                seleccion = JOptionPane.showConfirmDialog(this, "¿Renuncia Voluntaria?");
                i.setIncidencia("Baja");
                MovimientosFiniquito mf = new MovimientosFiniquito(this, true, em, i, c, seleccion == JOptionPane.OK_OPTION);
                mf.setLocationRelativeTo(this);
                mf.setVisible(true);
                }else {
                    // No records the termination without a settlement: the incidence is added to
                    // the employee and the employee is deactivated. Cancel or closing the first
                    // prompt does neither.
                    if(seleccion == JOptionPane.NO_OPTION){
                        i.setIncidencia("Baja");
                        em.addIncidencias(i);
                        em.setActivo(false);
                    }
                }
            
            } 
            // Reached on every branch once a date is picked, cancel included, so the dialog closes
            // even when no incidence was attached.
            dispose();
        } else {
            // Without a date nothing is written and the dialog stays open.
            JOptionPane.showMessageDialog(this, "Se necesita Fecha para guardar los datos");
        }
    }
     private void llenarCampos(Incidencias I) {
       // Precondition: the edited incidence carries a date, since getFechaIncidencia is used here
       // without a null check while the constructor runs.
       bajaFecha.setDate(I.getFechaIncidencia().getTime());
       // The combo box is not editable, so a stored reason that matches none of the six entries
       // leaves the first entry selected.
       motivoBaja.setSelectedItem(I.getDescripcionDeIncidencia());
           
    }
    //declaracion de variables

    private JXDatePicker bajaFecha;
    private JScrollPane jScrollPane1;
    private JXButton jXButton1;
    private JXLabel jXLabel1;
    private JXLabel jXLabel2;
    private JXPanel jXPanel1;
    private JComboBox<String> motivoBaja;
}
