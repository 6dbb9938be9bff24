/*
 * Shows the users of the current branch (NominaCsd.cs.getId_Sucursal()) in a read-only table and
 * lets the operator add a user, edit one, or flip a user's active flag. actualizarTabla clears the
 * table model and refills it from BDN.getInstance().getAllUsuarios. Each button handler reads the
 * user name from column 0 of the selected row and looks that user up again in BDN. It then either
 * opens the Usuario dialog or saves the flipped flag directly. Usuario is opened modal, so
 * setVisible blocks until that dialog closes, and the refresh that follows sees whatever it saved.
 */
package com.valdetra.nominacsd.usuario;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.ScrollableSizeHint;

public class CatalogoUsuario extends JDialog {

    private static final Logger logger = Logger.getLogger(CatalogoUsuario.class);
    private JXButton estatus;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JXPanel jXPanel1;
    private JXButton modificar;
    private JXButton nuevo;
    private JXButton salir;
    private JXTable usuarios_tabla;

    /**
     * initComponents must run first so the table and its DefaultTableModel exist before the
     * listener is attached. actualizarTabla refills that same model object, so the listener stays
     * attached for the dialog's whole life.
     */
    public CatalogoUsuario(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Fires for every model change, including setRowCount(0) and each addRow, so the columns
        // are re-measured as rows come in.
        usuarios_tabla.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(usuarios_tabla, jScrollPane2);
        });
        // Only queued here (actualizarTabla uses invokeLater), so the rows appear after the
        // constructor has returned.
        actualizarTabla();
    }

    /**
     * Rebuilds the table from scratch rather than merging rows. An empty list leaves an empty
     * table. If the query throws, the rows were already cleared, so the table stays empty and the
     * error is logged and shown.
     */
    private void actualizarTabla() {
        // On the event thread: a model changed from another thread races with the table's painting.
        SwingUtilities.invokeLater(() -> {
            
            try {
                // The cast holds because initComponents installs a DefaultTableModel subclass.
                DefaultTableModel dtm = (DefaultTableModel) usuarios_tabla.getModel();
                dtm.setRowCount(0);
                List<DatosUsuario> lista = BDN.getInstance().getAllUsuarios(NominaCsd.cs.getId_Sucursal());
                lista.stream().forEach(u -> {
                    // Values are in the order of the model's column classes (String, Boolean,
                    // Boolean). This lets the two flags render as check boxes rather than text.
                    Object[] fila = {u.getUsuario(), u.isAdministrador(), u.isActivo()};
                    dtm.addRow(fila);
                });
                // dtm is the table's own model, so this hands the same object back to the table.
                usuarios_tabla.setModel(dtm);
            } catch (Exception e) {
                logger.error("Error al actualizar tabla", e);
                // Inside the lambda `this` is still the dialog, so the message is centered on it.
                JOptionPane.showMessageDialog(this, "Error al actualizar tabla de usuarios: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jXPanel1 = new JXPanel();
        jScrollPane2 = new JScrollPane();
        usuarios_tabla = new JXTable();
        nuevo = new JXButton();
        modificar = new JXButton();
        salir = new JXButton();
        estatus = new JXButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Catálogo de Usuarios");
        setIconImage(Util.getLogoCorasa());

        jXPanel1.setBorder(BorderFactory.createTitledBorder(null, "Nuevo Usuario", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 18)));
        // With MINIMUM_STRETCH the panel grows to fill the scroll pane's viewport and scrolls only
        // once the window is smaller than the panel's minimum size.
        jXPanel1.setScrollableHeightHint(ScrollableSizeHint.MINIMUM_STRETCH);
        jXPanel1.setScrollableWidthHint(ScrollableSizeHint.MINIMUM_STRETCH);

        // getColumnClass and isCellEditable index the two arrays by column, so each array needs
        // one entry per header. With every canEdit entry false, no cell can be edited in place and
        // changes go only through the buttons.
        usuarios_tabla.setModel(new DefaultTableModel(new Object[][]{}, new String[]{ "Usuario", "Administrador", "Activo"}) {

            Class[] types = new Class[]{String.class, Boolean.class, Boolean.class};
            boolean[] canEdit = new boolean[]{false, false, false};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane2.setViewportView(usuarios_tabla);

        // Icons are loaded from /icons at the classpath root.
        nuevo.setIcon(new ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        nuevo.setText("Nuevo");
        nuevo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                nuevoActionPerformed(evt);
            }
        });

        modificar.setIcon(new ImageIcon(getClass().getResource("/icons/modify.png"))); // NOI18N
        modificar.setText("Modificar");
        modificar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                modificarActionPerformed(evt);
            }
        });

        salir.setBackground(new Color(255, 51, 51));
        salir.setIcon(new ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        salir.setText("Salir");
        salir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                salirActionPerformed(evt);
            }
        });

        estatus.setIcon(new ImageIcon(getClass().getResource("/icons/check.png"))); // NOI18N
        estatus.setText("Estatus");
        estatus.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                estatusActionPerformed(evt);
            }
        });

        // The four buttons sit in a non-resizable parallel group with an unbounded maximum, so
        // they share one width. The table sits to their right with a preferred width of 285 and
        // takes any extra space.
        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(nuevo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(modificar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(salir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(estatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                        )
        );
        // The 72-pixel preferred gap, which can stretch without limit, pushes Salir to the bottom
        // of the column and keeps the other three buttons at the top.
        jXPanel1Layout.setVerticalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                                .addComponent(nuevo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(modificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(estatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
                                                .addComponent(salir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );

        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING)
        );

        pack();
    }

    /**
     * A null user makes Usuario start from an empty DatosUsuario, and first=false keeps the
     * administrator box editable. The refresh runs once the modal dialog closes, whether or not
     * anything was saved.
     */
    private void nuevoActionPerformed(ActionEvent evt) {
        SysTray.mostrarMensaje("Usuarios", "Creando nuevo usuario.", TrayIcon.MessageType.INFO);
        Usuario ua = new Usuario(this, true, null, NominaCsd.cs.getId_Sucursal(), false);
        ua.setLocationRelativeTo(null);
        ua.setVisible(true);
        actualizarTabla();
    }

    private void salirActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Reopens the selected user from the database instead of using the table values, because the
     * table holds only the name and two flags. If the lookup returns null, nothing opens and the
     * table is not refreshed.
     */
    private void modificarActionPerformed(ActionEvent evt) {
        try {
            int r = usuarios_tabla.getSelectedRow();
            if (r != -1) {
                // JXTable can sort, so view and model order may differ. For example, view row 0
                // can be model row 2, and reading the model with the raw view index would pick
                // another user.
                int index = usuarios_tabla.convertRowIndexToModel(r);
                DefaultTableModel dtm = (DefaultTableModel) usuarios_tabla.getModel();
                // The user name is the key used for the lookup, together with the current branch
                // id.
                String uss = dtm.getValueAt(index, 0).toString();
                DatosUsuario u = BDN.getInstance().busquedaPorUsuario(uss, NominaCsd.cs.getId_Sucursal());
                if (u != null) {
                    SysTray.mostrarMensaje("Usuarios", "Modificando usuario: " + uss, TrayIcon.MessageType.INFO);
                    Usuario ua = new Usuario(this, true, u, NominaCsd.cs.getId_Sucursal(), false);
                    ua.setLocationRelativeTo(null);
                    ua.setVisible(true);
                    actualizarTabla();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Para modificar un usuario debe seleccionarlo en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
            }

        } catch (HeadlessException | SQLException ex) {
            logger.error("Ocurrio un error al abrir usuario", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al abrir el usuario.", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Reloads the user by name, inverts its active flag, and saves it in the same branch. For
     * example, a user shown with Activo checked is saved with activo=false.
     */
    private void estatusActionPerformed(ActionEvent evt) {
        try {
            int r = usuarios_tabla.getSelectedRow();
            if (r != -1) {
                int index = usuarios_tabla.convertRowIndexToModel(r);
                DefaultTableModel dtm = (DefaultTableModel) usuarios_tabla.getModel();
                String uss = dtm.getValueAt(index, 0).toString();
                SysTray.mostrarMensaje("Usuarios", "Modificando estatus de usuario: " + uss, TrayIcon.MessageType.INFO);
                DatosUsuario u = BDN.getInstance().busquedaPorUsuario(uss, NominaCsd.cs.getId_Sucursal());
                // A user missing from the database is turned into an SQLException so it takes the
                // same log-and-show path as a database failure.
                if (u == null) {
                    throw new SQLException("el usuario " + uss + " ya no existe.");
                }
                if (u.isActivo()) {
                    u.setActivo(false);
                } else {
                    u.setActivo(true);
                }
                BDN.getInstance().saveUsuario(u, NominaCsd.cs.getId_Sucursal());
            } else {
                JOptionPane.showMessageDialog(this, "Para modificar el estatus de un usuario debe seleccionarlo en la tabla.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (SQLException ex) {
            logger.error("Error al cambiar estatus de usuario.", ex);
            JOptionPane.showMessageDialog(this, "Error al cambiar estatus de usuario: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Runs after every path, including no selection and a failed save, so the table always
        // shows the stored state.
        actualizarTabla();
    }


}
