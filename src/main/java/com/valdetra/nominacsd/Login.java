/*
 * Runs sign-in for one company. The constructor loads that company's configuration and fills the
 * branch combo with its branch names. Adding the first item to the emptied combo selects it, which
 * fires the selection handler during construction. That handler loads the branch and its users,
 * and it either shows this frame or, when there are no users, opens a dialog to register one and
 * then calls Util.restarApplication. Signing in checks the credentials against the selected branch
 * and, on success, opens NominaCsd with company, branch and user and disposes this frame. Load
 * failures, and Cancel when there are several companies, go back to company selection.
 */
package com.valdetra.nominacsd;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.nominacsd.usuario.Usuario;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;

public final class Login extends JFrame{
    private static final Logger logger = Logger.getLogger(SeleccionEmpresa.class);
    /**
     * Company configuration, set once in the constructor and read by the handlers; it stays null
     * if that load throws.
     */
    private ConfiguracionEmpresaN ce;
    /**
     * Branch for the current combo selection, set only by the item handler and read by inicio; it
     * stays null until a selection has been handled, and inicio then fails inside its catch.
     */
    private ConfiguracionSucursalN cs;

    public Login(int idEmpresa) {
        initComponents();
        try {
            ce = ConfiguracionN.getInstance().getEmpresaId(idEmpresa);
            // Emptying the combo first makes the next addItem select the first branch, and that
            // fires jcb_sucursalItemStateChanged right away. That handler is the only place that
            // makes this frame visible.
            jcb_sucursal.removeAllItems();
            ce.getSucursales().stream()
                    .map(css -> css.getNombre())
                    .forEach(csn -> jcb_sucursal.addItem(csn));
            txt_usuario.requestFocus();
        } catch (Exception e) {
            logger.error("Error al cargar configuración de empresa con id: " + idEmpresa, e);
            JOptionPane.showMessageDialog(this, "Error al cargar configuración de empresa con id: " + idEmpresa+"\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            // Any exception here shows the error, clears the shared company and replaces this
            // frame with company selection.
            seleccionEmpresa();
        }
	}

    /**
     * Builds the labels, fields, buttons, branch combo and logo and lays them out; each listener
     * only forwards to a private handler. Nothing here makes the frame visible.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        txt_usuario = new JTextField();
        jLabel2 = new JLabel();
        txt_password = new JPasswordField();
        btn_iniciar = new JButton();
        btn_cancelar = new JButton();
        jLabel3 = new JLabel();
        jcb_sucursal = new JComboBox<>();
        jXLabel1 = new JXLabel();

        // EXIT_ON_CLOSE: closing the window ends the whole JVM, whereas Cancel may go back to
        // company selection instead.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Inicio de Sesión");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Usuario:");

        // Enter typed in the user field moves focus to the password field, and Enter in the
        // password field submits, so sign-in works from the keyboard alone.
        txt_usuario.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                txt_usuarioKeyTyped(evt);
            }
        });

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Contraseña:");

        txt_password.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                txt_passwordKeyTyped(evt);
            }
        });

        // getResource returns null if the icon is missing from the classpath, and the ImageIcon
        // constructor then throws during construction.
        btn_iniciar.setIcon(new ImageIcon(getClass().getResource("/icons/security.png"))); // NOI18N
        btn_iniciar.setText("Iniciar Sesión");
        btn_iniciar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_iniciarActionPerformed(evt);
            }
        });

        btn_cancelar.setIcon(new ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        btn_cancelar.setText("Cancelar");
        btn_cancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_cancelarActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Sucursal:");

        jcb_sucursal.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jcb_sucursalItemStateChanged(evt);
            }
        });

        jXLabel1.setIcon(new ImageIcon(getClass().getResource("/logos/Corasa.png"))); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal axis: the logo is fixed at 88 px, then captions and fields share the rest,
        // with the fields stretching. In the button row the gap is at least 42 px and grows, which
        // pushes Cancel to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(txt_usuario)
                            .addComponent(txt_password)
                            .addComponent(jcb_sucursal, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btn_iniciar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                        .addComponent(btn_cancelar)))
                .addContainerGap())
        );

        // Equal caption widths make all three fields start at the same x.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2, jLabel3});

        // Vertical axis: branch, user and password rows from the top, then a stretchable gap that
        // keeps the buttons at the bottom. The logo sits in its own parallel sequence, 30 px from
        // the top and 101 px tall.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jcb_sucursal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txt_usuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txt_password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btn_iniciar)
                    .addComponent(btn_cancelar))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * With more than one company it returns to company selection; with one or none there is
     * nothing else to choose, so the application exits. An error while reading the list is shown
     * and then also exits.
     */
    private void btn_cancelarActionPerformed(ActionEvent evt) {
        try {
            if(ConfiguracionN.getInstance().getEmpresas().size()>1)
                seleccionEmpresa();
            else
                System.exit(0);
        } catch (Exception e) {
            logger.error("Error al consultar las empresas disponibles.", e);
            JOptionPane.showMessageDialog(this, "Error al consultas las empresas disponibles: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    private void btn_iniciarActionPerformed(ActionEvent evt) {
        inicio();
    }

    /**
     * Only SELECTED events with an item are handled; the DESELECTED event that comes with each
     * change is skipped, so the lookup runs once per choice.
     */
    private void jcb_sucursalItemStateChanged(ItemEvent evt) {
        if(evt.getStateChange()==ItemEvent.SELECTED && evt.getItem()!=null) {
            try {
                // The branch is looked up by the name shown in the combo, because the combo holds
                // only names.
                cs = ce.getSucursal(evt.getItem().toString());
                List<DatosUsuario> ussrs = BDN.getInstance().getAllUsuarios(cs.getId_Sucursal());
                // An empty user list means no one can sign in. The Usuario dialog is opened for
                // this branch, and afterwards Util.restarApplication is called with this class
                // instead of showing the login.
                if(ussrs.isEmpty()){
                    JOptionPane.showMessageDialog(null,
                            "No cuenta con ningún usuario, registre a su primer usuario.",
                            "Usuario Requerido",
                            JOptionPane.INFORMATION_MESSAGE);
                    Usuario ua = new Usuario(null, true, null, cs.getId_Sucursal(), true);
                    ua.setLocationRelativeTo(null);
                    ua.setVisible(true);
                    Util.restarApplication(Login.class);
                }else{
                    // Showing the frame here rather than in the constructor means the login window
                    // appears only once a branch with users has been selected.
                    this.setVisible(true);
                }
            } catch (Exception e) {
                logger.error("Error al cargar configuración de sucursal con nombre: " + evt.getItem(), e);
                JOptionPane.showMessageDialog(this, "Error al cargar configuración de empresa con id: " + evt.getItem()+"\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                // A failed branch or user load returns to company selection and disposes this
                // frame.
                seleccionEmpresa();
            }
        }
    }

    private void txt_usuarioKeyTyped(KeyEvent evt){
        if(evt.getKeyChar()=='\n')
            txt_password.requestFocus();
    }

    private void txt_passwordKeyTyped(KeyEvent evt){
        if(evt.getKeyChar()=='\n')
            inicio();
    }

    /**
     * Clears the static company in NominaCsd, creates a SeleccionEmpresa centred on screen and
     * disposes this frame; setVisible is not called on the new window here.
     */
    public void seleccionEmpresa(){
        NominaCsd.ce=null;
        SeleccionEmpresa nom = new SeleccionEmpresa();
        nom.setLocationRelativeTo(null);
        dispose();
    }

    /**
     * Authenticates the typed name and password against the selected branch, then finds the user's
     * record again by exact name among that branch's users. If no record matches,
     * findAny().orElse(null) passes null as the user. On success it hands company, branch and user
     * to NominaCsd and disposes this frame. On a rejected login both fields are cleared for a
     * retry. Any exception, including one from a null branch, is logged and shown, and the fields
     * are left as they are.
     */
    private void inicio(){
        String usuario = txt_usuario.getText();
        // getPassword returns a char array, which is turned into a String here so it can be passed
        // to autenticacion.
        String cont = new String(txt_password.getPassword());

        try {
            boolean auth = BDN.getInstance().autenticacion(cs.getId_Sucursal(), usuario, cont);
            if(auth){
                DatosUsuario uss = BDN.getInstance().getAllUsuarios(cs.getId_Sucursal()).stream()
                        .filter(u -> u.getUsuario().equals(usuario))
                        .findAny()
                        .orElse(null);
                NominaCsd nom = new NominaCsd(ce, cs, uss);
                nom.setLocationRelativeTo(null);
                nom.setVisible(true);
                dispose();
            }else{
                logger.warn("El usuario: "+usuario+", ha fallado al intentar autenticarse.");
                JOptionPane.showMessageDialog(this, "El usuario o la contraseña no existe.", "Error de autenticación.", JOptionPane.ERROR_MESSAGE);
                // Both fields are cleared, so a retry starts from an empty form.
                txt_usuario.setText("");
                txt_password.setText("");
            }
        } catch (Exception e) {
            logger.error("Error al autenticar usuario: " + usuario, e);
            JOptionPane.showMessageDialog(this, "Error al autenticar con usuario "+usuario+": "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Created only in initComponents; jcb_sucursal holds branch names as plain strings, which the
     * item handler passes to ce.getSucursal.
     */
    private JButton btn_cancelar;
    private JButton btn_iniciar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JXLabel jXLabel1;
    private JComboBox<String> jcb_sucursal;
    private JPasswordField txt_password;
    private JTextField txt_usuario;
}
