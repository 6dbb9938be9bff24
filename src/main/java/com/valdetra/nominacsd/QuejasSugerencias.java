package com.valdetra.nominacsd;

import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.email.CorreoEnv;
import com.valdetra.email.EmailSend;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Complaint or suggestion form. The text, with the session's company, branch and user, is mailed
 * to support through the same fixed support mail server that Timbrado uses.
 */
public class QuejasSugerencias extends JDialog {

    private static final Logger logger = Logger.getLogger(QuejasSugerencias.class);

    public QuejasSugerencias(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        if (NominaCsd.user != null && NominaCsd.user.getEmail() != null) {
            txt_correo.setText(NominaCsd.user.getEmail());
        }
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jcb_tipo = new JComboBox<>(new String[]{"Sugerencia", "Queja"});
        jLabel2 = new JLabel();
        txt_correo = new JTextField();
        jLabel3 = new JLabel();
        txt_asunto = new JTextField();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txa_mensaje = new JTextArea();
        btn_enviar = new JButton();
        btn_cancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Quejas & Sugerencias");
        setIconImage(Util.getLogoCorasa());

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Tipo:");
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Correo de contacto:");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Asunto:");
        jLabel4.setText("Mensaje:");

        txa_mensaje.setColumns(40);
        txa_mensaje.setRows(8);
        txa_mensaje.setLineWrap(true);
        txa_mensaje.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txa_mensaje);

        btn_enviar.setIcon(new ImageIcon(getClass().getResource("/icons/mail.png"))); // NOI18N
        btn_enviar.setText("Enviar");
        btn_enviar.addActionListener(this::btn_enviarActionPerformed);

        btn_cancelar.setIcon(new ImageIcon(getClass().getResource("/icons/exit.png"))); // NOI18N
        btn_cancelar.setText("Cancelar");
        btn_cancelar.addActionListener(evt -> dispose());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jcb_tipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txt_correo)
                                .addComponent(txt_asunto)))
                        .addComponent(jLabel4)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(btn_enviar)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(btn_cancelar)))
                    .addContainerGap())
        );
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel1, jLabel2, jLabel3});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(jcb_tipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(txt_correo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(txt_asunto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLabel4)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btn_enviar)
                        .addComponent(btn_cancelar))
                    .addContainerGap())
        );

        pack();
    }

    private void btn_enviarActionPerformed(ActionEvent evt) {
        String correo = txt_correo.getText().trim();
        if (txa_mensaje.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Escriba su mensaje.", "Error", JOptionPane.WARNING_MESSAGE);
            txa_mensaje.requestFocus();
            return;
        }
        if (!correo.isEmpty() && !ValidacionesRegex.validarCorreo(correo)) {
            JOptionPane.showMessageDialog(this, "El correo de contacto es invalido. ejemplo: \nmicorreo@hotmail.com", "Error", JOptionPane.WARNING_MESSAGE);
            txt_correo.requestFocus();
            return;
        }
        CorreoEnv c = new CorreoEnv();
        c.setAsunto(jcb_tipo.getSelectedItem() + ": " + txt_asunto.getText().trim());
        c.setMensaje("Empresa: " + (NominaCsd.ce != null ? NominaCsd.ce : "")
                + "\nSucursal: " + (NominaCsd.cs != null ? NominaCsd.cs : "")
                + "\nUsuario: " + (NominaCsd.user != null ? NominaCsd.user.getUsuario() : "")
                + "\nCorreo de contacto: " + correo + "\n\n" + txa_mensaje.getText());
        c.setCorreoDestino("soporte@mailer.example");
        btn_enviar.setEnabled(false);
        // Sent off the event thread: the mail server may take a while to answer.
        new Thread(() -> {
            try {
                new EmailSend("PASSWORD_CORREO", "noreply@mailer.example", "mail.mailer.example", 26, "No", false, false).sendEmail(c);
                SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(this, "Su mensaje se envió a soporte. Gracias.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
                    dispose();
                });
            } catch (Exception ex) {
                logger.error("Error al enviar queja o sugerencia.", ex);
                SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(this, "No se pudo enviar el mensaje: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    btn_enviar.setEnabled(true);
                });
            }
        }).start();
    }

    private JButton btn_cancelar;
    private JButton btn_enviar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JComboBox<String> jcb_tipo;
    private JTextArea txa_mensaje;
    private JTextField txt_asunto;
    private JTextField txt_correo;
}
