/*
 * Modal dialog that creates or edits a disability incidence for an employee: a date, a number of
 * days, a folio and a Ramo value from three fixed entries. The constructor switches to edit mode
 * when given an existing Incidencias and loads its values into the form; otherwise it fills a
 * fresh object. Saving checks the date first, then the days. It copies the days into datoDos, the
 * Ramo into datoUno and the folio into the description. Only a new incidence is then attached to
 * the employee. The system tray and a message box confirm the save before the dialog closes.
 */
package com.valdetra.nominacsd.empleado.incidencias;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

public class Incapacidad extends JDialog {

    private static final Logger logger = Logger.getLogger(Incapacidad.class);

    private final DatosEmpleado em;

    private final Incidencias i;

    /**
     * Cleared when an existing incidence is passed in. Controls whether guardar sets the type name
     * and adds the incidence to the employee.
     */
    private boolean nueva = true;

    /**
     * Creates new form Incapacidad
     * @param parent
     * @param modal
     * @param em
     * @param i
     */
    public Incapacidad(Dialog parent, boolean modal, DatosEmpleado em, Incidencias i) {
        super(parent, modal);
        // Components must exist before llenarCampos writes into them, so initComponents comes
        // first.
        initComponents();
        this.em = em;
        // An existing incidence is edited in place; the caller's object receives every change and
        // is not added again.
        if (i != null) {
            this.nueva = false;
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
        jXLabel3 = new JXLabel();
        jXLabel4 = new JXLabel();
        fechaIncapacidad = new JXDatePicker();
        // Plain text field, so the number of days is checked only at save time, through
        // Util.isEntero.
        numDiasIncapacidad = new JXTextField();
        FolioIncapacidad = new JXTextField();
        RamoIncapacidad = new JComboBox<>();
        jXButton1 = new JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alta/Modificación de Incapacidades");
        setResizable(false);

        jXPanel1.setBorder(BorderFactory.createTitledBorder(null, "Incapacidad", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N

        jXLabel1.setText("Fecha");

        jXLabel2.setText("Número de días");

        jXLabel3.setText("Folio incapacidad");

        jXLabel4.setText("Ramo");

        // The selected text is what goes into datoUno, and llenarCampos reselects by equal text,
        // so these strings have to match the stored data.
        RamoIncapacidad.setModel(new DefaultComboBoxModel<>(new String[] { "Riesgo de Trabajo", "Enfermedad En General", "Maternidad" }));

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
                                .addComponent(jXLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jXLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jXLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jXLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(fechaIncapacidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(numDiasIncapacidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(FolioIncapacidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(RamoIncapacidad, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jXButton1,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));
        jXPanel1Layout.setVerticalGroup(jXPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(fechaIncapacidad, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(numDiasIncapacidad, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(FolioIncapacidad, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jXLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(RamoIncapacidad, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED, 19, Short.MAX_VALUE).addComponent(jXButton1,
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
     * guardar reports every problem through message boxes and declares no checked exception, so no
     * catch is needed here.
     */
    private void jXButton1ActionPerformed(ActionEvent evt) {
        guardar();
    }

    private void guardar() {
        // The type name is set before any check. A rejected save on a new incidence still leaves
        // it labelled, but nothing is attached to the employee.
        if (nueva){
                i.setIncidencia("Incapacidad");
            
            }
        if (fechaIncapacidad.getDate() != null) {
            // The picker's Date is wrapped in a default-zone Calendar, the form Incidencias keeps
            // dates in.
            Calendar c = Calendar.getInstance();
            c.setTime(fechaIncapacidad.getDate());
            // Days must pass Util.isEntero. The value is stored as the typed text, not as a
            // number. The date is stored only then, so a rejected edit leaves it as it was.
            if (Util.isEntero(numDiasIncapacidad.getText())) {
                i.setFechaIncidencia(c);
                i.setDatoDos(numDiasIncapacidad.getText());
                // A blank or whitespace-only folio leaves the description untouched, so an edit
                // with an empty folio keeps the earlier one. A non-blank folio is stored
                // untrimmed: " F12 " keeps its spaces.
                if (!FolioIncapacidad.getText().trim().equals("")) {
                    i.setDescripcionDeIncidencia(FolioIncapacidad.getText());
                }
                // The Ramo text is overwritten on every accepted save, new or edited.
                i.setDatoUno(RamoIncapacidad.getSelectedItem().toString());
                if (nueva) {
                    
                    // An edited incidence is changed in place and not added a second time.
                    em.addIncidencias(i);
                }
                // Success is reported twice, as a tray notification and as a modal message. The
                // dialog closes only after that message is dismissed.
                SysTray.mostrarMensaje("Incidencias", "Incidencia de incapacidad guardada correctamente.",
                        TrayIcon.MessageType.INFO);
                JOptionPane.showMessageDialog(this, "Incidencia Guardada Correctamente.", "Correto",
                        JOptionPane.INFORMATION_MESSAGE);
                dispose();
            } else {
                // Days text that Util.isEntero rejects ends here. The dialog stays open and the
                // incidence keeps its earlier values, apart from the type name set above on a new
                // one.
                JOptionPane.showMessageDialog(this, "Se requiere el número de días de incapacidad.", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // The date is checked first, so a missing date is reported even when the days are also
            // invalid.
            JOptionPane.showMessageDialog(this, "Se necesita Fecha de incapacidad para guardar los datos", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void llenarCampos(Incidencias I) {
        // Precondition: the edited incidence has a date. Unlike the folio and the days, it is read
        // without a null check.
        fechaIncapacidad.setDate(I.getFechaIncidencia().getTime());
        if (I.getDescripcionDeIncidencia() != null) {
            FolioIncapacidad.setText(I.getDescripcionDeIncidencia());
        }
        if(I.getDatoDos()!=null){
            numDiasIncapacidad.setText(I.getDatoDos());
        }
        // A Ramo text matching none of the three entries leaves the first entry selected, and that
        // entry is saved unless the user changes it.
        RamoIncapacidad.setSelectedItem(I.getDatoUno());
    }


    /**
     * Its text becomes the incidence description only when it is not blank.
     */
    private JXTextField FolioIncapacidad;

    private JComboBox<String> RamoIncapacidad;

    private JXDatePicker fechaIncapacidad;

    private JScrollPane jScrollPane1;

    private JXButton jXButton1;

    private JXLabel jXLabel1;

    private JXLabel jXLabel2;

    private JXLabel jXLabel3;

    private JXLabel jXLabel4;

    private JXPanel jXPanel1;

    /**
     * Holds the days as typed; guardar stores this same text in datoDos once it passes the check.
     */
    private JXTextField numDiasIncapacidad;
}
