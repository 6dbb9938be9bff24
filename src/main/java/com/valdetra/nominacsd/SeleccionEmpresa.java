package com.valdetra.nominacsd;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;
import com.valdetra.nominacsd.configuracion.Configurador;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;

/**
 * Start screen: chooses the company whose Login opens. With no company configured it opens the
 * Configurador; with exactly one it goes straight to that company's Login without showing itself.
 */
public class SeleccionEmpresa extends JFrame {

    private static final Logger logger = Logger.getLogger(SeleccionEmpresa.class);

    /**
     * Only the first pass forwards a single company straight to Login. A later pass comes from a
     * Login error (Login.seleccionEmpresa), so it shows the chooser and a lasting error cannot loop.
     */
    private static boolean primeraVez = true;

    public SeleccionEmpresa() {
        initComponents();
        boolean reenviar = primeraVez;
        primeraVez = false;
        List<ConfiguracionEmpresaN> empresas;
        try {
            empresas = ConfiguracionN.getInstance().getEmpresas();
            if (empresas.isEmpty()) {
                JOptionPane.showMessageDialog(null, "No hay ninguna empresa configurada.\n"
                        + "Configure la conexión a la base de datos y la primera empresa con su sucursal y serie.",
                        "Configuración inicial", JOptionPane.INFORMATION_MESSAGE);
                configurar();
                // After a first configuration Configurador restarts the program; reaching this
                // point with no company means nothing was saved.
                empresas = ConfiguracionN.getInstance().getEmpresas();
                if (empresas.isEmpty()) {
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            logger.error("Error al leer la configuración del sistema.", e);
            JOptionPane.showMessageDialog(null, "Error al leer la configuración del sistema: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return;
        }
        empresas.forEach(jcb_empresa::addItem);
        if (empresas.size() == 1 && reenviar && abrirLogin(empresas.get(0))) {
            return;
        }
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {
        jXLabel1 = new JXLabel();
        jLabel1 = new JLabel();
        jcb_empresa = new JComboBox<>();
        btn_aceptar = new JButton();
        btn_salir = new JButton();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Selección de Empresa");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        jXLabel1.setIcon(new ImageIcon(getClass().getResource("/logos/Corasa.png"))); // NOI18N

        jLabel1.setText("Empresa:");

        btn_aceptar.setIcon(new ImageIcon(getClass().getResource("/icons/check.png"))); // NOI18N
        btn_aceptar.setText("Aceptar");
        btn_aceptar.addActionListener(this::btn_aceptarActionPerformed);
        getRootPane().setDefaultButton(btn_aceptar);

        btn_salir.setIcon(new ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        btn_salir.setText("Salir");
        btn_salir.addActionListener(evt -> System.exit(0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jcb_empresa, GroupLayout.PREFERRED_SIZE, 320, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btn_aceptar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btn_salir)))
                .addContainerGap()
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jcb_empresa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btn_aceptar)
                        .addComponent(btn_salir))
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jXLabel1)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void btn_aceptarActionPerformed(ActionEvent evt) {
        ConfiguracionEmpresaN ce = (ConfiguracionEmpresaN) jcb_empresa.getSelectedItem();
        if (ce != null) {
            abrirLogin(ce);
        }
    }

    private void configurar() {
        Configurador c = new Configurador(this, true);
        c.setLocationRelativeTo(null);
        c.setVisible(true);
    }

    /**
     * Login stays hidden for a company without branches, so such a company gets the Configurador
     * instead (no user can exist without a branch, as on the first run). Returns true when Login
     * was opened and this frame released.
     */
    private boolean abrirLogin(ConfiguracionEmpresaN ce) {
        if (ce.getSucursales().isEmpty()) {
            if (JOptionPane.showConfirmDialog(this, "La empresa " + ce + " no tiene sucursales configuradas.\n¿Desea abrir el Configurador?",
                    "Sucursal requerida", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                configurar();
            }
            if (ce.getSucursales().isEmpty()) {
                return false;
            }
        }
        dispose();
        new Login(ce.getId_Empresa()).setLocationRelativeTo(null);
        return true;
    }

    private JButton btn_aceptar;
    private JButton btn_salir;
    private JLabel jLabel1;
    private JXLabel jXLabel1;
    private JComboBox<ConfiguracionEmpresaN> jcb_empresa;
}
