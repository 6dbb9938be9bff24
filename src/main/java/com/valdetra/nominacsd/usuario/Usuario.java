/*
 * Edits one user of a branch in a modal form that holds the record being edited in dusr. dusr is
 * either a new DatosUsuario or an existing record whose values llenarCampos copies into the
 * fields. When the name field loses focus, the name is looked up in the branch. If it exists, the
 * form switches to editing that record and locks the name field. Guardar checks the fields in a
 * fixed order and stops at the first failure. It then copies the form into dusr, hashes the
 * password with Crypto.encriptarSHA, saves through BDN and closes the dialog. Pressing Enter in a
 * field moves focus to the next one.
 */
package com.valdetra.nominacsd.usuario;

import com.valdetra.core.Crypto;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;

import java.awt.Component;
import java.awt.Font;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTextField;
import org.jdesktop.swingx.ScrollableSizeHint;

public class Usuario extends JDialog {

    private static final Logger logger = Logger.getLogger(Usuario.class);

    /**
     * The record that guardarCampos fills and saves. Once the constructor returns it is never
     * null, and it may be replaced later by usuarioFocusLost.
     */
    private DatosUsuario dusr;
    /**
     * Branch used both for name lookups and as the id_Sucursal stamped on the record at save time.
     */
    private int idSucursal;
    private JCheckBox administrador;
    private JXTextField emailUsuario;
    private JXButton guardar;
    private JScrollPane jScrollPane1;
    private JXLabel jXLabel1;
    private JXLabel jXLabel2;
    private JXLabel jXLabel3;
    private JXLabel jXLabel4;
    private JXPanel jXPanel1;
    private JXTextField nombreUsuario;
    private JPasswordField passwordUsuario;
    private JXTextField usuario;

    /**
     * first=true checks and disables the administrator box, so that user can only be saved as an
     * administrator. initComponents must run before setUsuario because llenarCampos writes into
     * the widgets. The password field is never filled from the record, so saving an existing user
     * requires typing a password, and that password replaces the stored hash.
     */
    public Usuario(JDialog parent, boolean modal, DatosUsuario user, int idSucursal, boolean first) {
        super(parent, modal);
        initComponents();
        if (first) {
            administrador.setSelected(true);
            administrador.setEnabled(false);
        }
        if (user == null) {
            dusr = new DatosUsuario();
        } else {
            setUsuario(user);
        }
        this.idSucursal = idSucursal;
    }

    /**
     * Switches the form to an existing record and disables the name field. From then on the name
     * that identifies the record cannot be changed in this dialog.
     */
    private void setUsuario(DatosUsuario u) {
        dusr = u;
        usuario.setEnabled(false);
        llenarCampos();
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jXPanel1 = new JXPanel();
        jXLabel1 = new JXLabel();
        usuario = new JXTextField();
        jXLabel2 = new JXLabel();
        passwordUsuario = new JPasswordField();
        jXLabel3 = new JXLabel();
        nombreUsuario = new JXTextField();
        jXLabel4 = new JXLabel();
        emailUsuario = new JXTextField();
        administrador = new JCheckBox();
        guardar = new JXButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alta/Modificación de Usuarios");
        setIconImage(Util.getLogoCorasa());

        jXPanel1.setBorder(BorderFactory.createTitledBorder(null, "Alta Usuario", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 18)));
        jXPanel1.setScrollableHeightHint(ScrollableSizeHint.MINIMUM_STRETCH);
        jXPanel1.setScrollableWidthHint(ScrollableSizeHint.MINIMUM_STRETCH);

        jXLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel1.setText("Usuario:");

        // The prompt is shown greyed while the field is empty. It is not a default value, and
        // getText still returns the empty string.
        usuario.setPrompt("AuxiliarAdm");
        // Drives the lookup that turns a new-user form into an edit of an existing user.
        usuario.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                usuarioFocusLost(evt);
            }
        });
        usuario.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                usuarioKeyTyped(evt);
            }
        });

        jXLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel2.setText("Password:");

        // The key listeners chain focus on Enter: usuario, then password, nombre, email,
        // administrador, and finally guardar.
        passwordUsuario.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                passwordUsuarioKeyTyped(evt);
            }
        });

        jXLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel3.setText("Nombre:");

        nombreUsuario.setToolTipText("");
        nombreUsuario.setPrompt("Mi Nombre");
        nombreUsuario.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                nombreUsuarioKeyTyped(evt);
            }
        });

        jXLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel4.setText("Email:");

        emailUsuario.setToolTipText("");
        emailUsuario.setPrompt("micorreo@hotmail.com");
        emailUsuario.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                emailUsuarioKeyTyped(evt);
            }
        });

        administrador.setText("Administrador");
        administrador.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                administradorKeyTyped(evt);
            }
        });

        guardar.setIcon(new ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        guardar.setText("Guardar");
        guardar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                guardarActionPerformed(evt);
            }
        });

        // Labels form a left column with an 8-pixel gap before the fields, and the email field's
        // preferred width of 140 sets the fields' width. The bottom row puts the administrator box
        // on the left and Guardar on the right, pushed apart by a stretchable gap.
        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jXLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(8, 8, 8)
                                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(passwordUsuario)
                                                        .addComponent(nombreUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(emailUsuario, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                                                        .addComponent(usuario, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addContainerGap())
                                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                                .addComponent(administrador)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        )
        );

        // Gives the four labels one shared width so the fields start at the same x position.
        jXPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jXLabel1, jXLabel2, jXLabel3, jXLabel4});

        jXPanel1Layout.setVerticalGroup(
                jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(usuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(passwordUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(nombreUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jXLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(emailUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                                .addGap(0, 11, Short.MAX_VALUE)
                                                .addComponent(guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jXPanel1Layout.createSequentialGroup()
                                                .addComponent(administrador)
                                                .addGap(0, 0, Short.MAX_VALUE)))
                        )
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
                        .addComponent(jScrollPane1)
        );

        pack();
    }

    /**
     * Validation and saving are done only in guardarCampos.
     */
    private void guardarActionPerformed(ActionEvent evt) {
        guardarCampos();
    }

    /**
     * Runs on every focus loss, including when the field is empty or Enter moves focus away. If
     * the name exists in the branch, the loaded record replaces dusr and overwrites the name,
     * full-name, email and administrator fields, discarding anything typed there. For example,
     * typing an existing name and pressing Tab loads that user, and Guardar then writes into the
     * loaded record.
     */
    private void usuarioFocusLost(FocusEvent evt) {
        try {
            DatosUsuario u = BDN.getInstance().busquedaPorUsuario(usuario.getText(), idSucursal);
            if (u != null) {
                setUsuario(u);
            }
        } catch (SQLException ex) {
            logger.error("Error en el focusLost Usuario", ex);
            JOptionPane.showMessageDialog(this, "Ocurrió un error al revisar usuario existente: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void usuarioKeyTyped(KeyEvent evt) {
        // In keyTyped, Enter arrives as '\n'. Moving focus also triggers usuarioFocusLost.
        if (evt.getKeyChar() == '\n') {
            passwordUsuario.requestFocus();
        }
    }

    private void passwordUsuarioKeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            nombreUsuario.requestFocus();
        }
    }

    private void nombreUsuarioKeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            emailUsuario.requestFocus();
        }
    }

    private void emailUsuarioKeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            administrador.requestFocus();
        }
    }

    private void administradorKeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            guardar.requestFocus();
        }
    }

    /**
     * The password is left blank on purpose, because the record holds only a hash.
     */
    private void llenarCampos() {
        usuario.setText(dusr.getUsuario());
        nombreUsuario.setText(dusr.getNombre());
        emailUsuario.setText(dusr.getEmail());
        administrador.setSelected(dusr.isAdministrador());
    }

    /**
     * Each failed check shows a warning and returns without saving, leaving the dialog open. Focus
     * goes to the failing field in every check except the email-format check.
     */
    private void guardarCampos() {
        try {
            // Only the trimmed length is checked, so "abc" passes and " ab " (trimmed to two
            // characters) is rejected. The equals("") test is already covered by the length test.
            if (usuario.getText().trim().equals("") || usuario.getText().trim().length() < 3) {
                JOptionPane.showMessageDialog(this, "Es necesario que le asigne un usuario con más de 3 caracteres.", "Error", JOptionPane.WARNING_MESSAGE);
                usuario.requestFocus();
                return;
            }
            // The password is not trimmed, so a password of spaces counts as non-empty.
            if (new String(passwordUsuario.getPassword()).isEmpty()) {
                JOptionPane.showMessageDialog(this, "Es necesario que le asigne una contraseña al usuario.", "Error", JOptionPane.WARNING_MESSAGE);
                passwordUsuario.requestFocus();
                return;
            }
            if (nombreUsuario.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, "Es necesario que le asigne un nombre al usuario.", "Error", JOptionPane.WARNING_MESSAGE);
                nombreUsuario.requestFocus();
                return;
            }
            if (emailUsuario.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, "Es necesario que le asigne un email al usuario.", "Error", JOptionPane.WARNING_MESSAGE);
                emailUsuario.requestFocus();
                return;
            }

            // The format check runs on the untrimmed text, after the trimmed text has been checked
            // for emptiness.
            if (!ValidacionesRegex.validarCorreo(emailUsuario.getText())) {
                JOptionPane.showMessageDialog(this, "El correo es invalido. ejemplo: \nmicorreo@hotmail.com", "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The name, full name and email are stored as typed, without the trimming used in the
            // checks above.
            dusr.setId_Sucursal(idSucursal);
            dusr.setUsuario(usuario.getText());
            // Only the hash returned by Crypto.encriptarSHA is stored in the record, not the typed
            // password.
            dusr.setContraseña(Crypto.encriptarSHA(new String(passwordUsuario.getPassword())));
            dusr.setNombre(nombreUsuario.getText());
            dusr.setEmail(emailUsuario.getText());
            dusr.setAdministrador(administrador.isSelected());
            // If this throws, dusr has already been changed in memory. The dialog stays open with
            // the fields intact so the save can be retried.
            BDN.getInstance().saveUsuario(dusr, idSucursal);
            SysTray.mostrarMensaje("Usuarios", "Usuario " + usuario.getText() + " guardado correctamente.", TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(this, "El usuario se guardó de manera correcta.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            // The dialog closes only after a successful save. That close releases the modal
            // setVisible call in the dialog that opened it.
            dispose();
        } catch (SQLException ex) {
            logger.error("Error al intentar guardar usuario.", ex);
            JOptionPane.showMessageDialog(this, "Error al guardar usuario en base de datos: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
