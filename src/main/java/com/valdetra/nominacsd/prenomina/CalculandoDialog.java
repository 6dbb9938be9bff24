/*
 * Shows a fixed-size waiting window with a bold centred message and an indeterminate progress bar.
 * The constructor only builds the components. Callers change the message through setText, which on
 * the event thread forces an immediate repaint so the text appears even if that thread stays busy
 * right after.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.Util;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXLabel;

/**
 * Ventana no modal de "espere un momento" que se muestra mientras corre un proceso largo. El texto
 * se cambia con setText, también desde un hilo de trabajo.
 */
public class CalculandoDialog extends JDialog {

    private JXLabel mensaje;
    private JProgressBar progreso;

    public CalculandoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Cambia el mensaje que se muestra. Desde el hilo de eventos se pinta en el acto, porque quien
     * llama ocupa ese hilo con el cálculo enseguida.
     */
    public void setText(String texto) {
        mensaje.setText(texto);
        // Off the event thread only the text is set and the normal repaint shows it; on that
        // thread, and only while the window is visible, the whole root pane is painted at once,
        // because a queued repaint would wait until the thread is free again.
        if (SwingUtilities.isEventDispatchThread() && isShowing()) {
            getRootPane().paintImmediately(getRootPane().getBounds());
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        mensaje = new JXLabel();
        progreso = new JProgressBar();

        // The window button does nothing, so the dialog stays until the code that opened it hides
        // or disposes of it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Procesando");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        mensaje.setFont(new Font("Tahoma", Font.BOLD, 12));
        mensaje.setHorizontalAlignment(SwingConstants.CENTER);
        mensaje.setText("Espere un momento...");

        // An indeterminate bar needs no progress values, so nothing else updates it.
        progreso.setIndeterminate(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(mensaje, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                        .addComponent(progreso, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(mensaje, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(progreso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        pack();
    }
}
