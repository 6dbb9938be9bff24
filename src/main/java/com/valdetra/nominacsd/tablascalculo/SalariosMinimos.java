/*
 * Modal dialog that records one minimum-salary entry of the kind the caller passes as tipo. The
 * user picks a start date and types an amount, and the save button runs guardar. guardar checks
 * the date first and the amount second, and stops with an error message at the first check that
 * fails. It then builds a SalariosMinimosDatos from the date, the amount and tipo and hands it to
 * BDNTab. The dialog closes only after a save that raises no exception; a failed check or a failed
 * save leaves it open with the entered values for another try.
 */
package com.valdetra.nominacsd.tablascalculo;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.SalariosMinimosDatos;

import java.awt.TrayIcon;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class SalariosMinimos extends javax.swing.JDialog {

    /**
     * Receives the exception from a failed save, so the stack trace is kept alongside the short
     * message the user sees.
     */
    private static final Logger logger = Logger.getLogger(SalariosMinimos.class);
    /**
     * Kind of entry chosen by the caller; it is copied into the saved record and inserted into
     * every success and error text.
     */
    private String tipo;

    /**
     * tipo is assigned after initComponents because no setup step reads it; it is first used when
     * the user saves.
     */
    public SalariosMinimos(java.awt.Dialog parent, boolean modal, String tipo) {
        super(parent, modal);
        initComponents();
        this.tipo = tipo;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        btn_guardar = new org.jdesktop.swingx.JXButton();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        fechaInicio = new org.jdesktop.swingx.JXDatePicker();
        salario = new javax.swing.JFormattedTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alta Salario Mínimo");
        setIconImage(Util.getLogoCorasa());
        setResizable(false);

        jXLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel2.setText("Salario:");

        btn_guardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btn_guardar.setText("Guardar");
        btn_guardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_guardarActionPerformed(evt);
            }
        });

        jXLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel1.setText("Fecha Inicio:");

        // The field parses and shows amounts in the default locale's currency format, so getValue
        // returns a parsed Number rather than the typed text.
        salario.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getCurrencyInstance())));
        salario.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        salario.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                salarioFocusLost(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(jXLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
                                                .addComponent(jXLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(fechaInicio, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                                                .addComponent(salario)))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                                        layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(btn_guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jXLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(salario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(fechaInicio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btn_guardar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );

        pack();
    }

    /**
     * The button only delegates; all checks and the database write happen in guardar.
     */
    private void btn_guardarActionPerformed(java.awt.event.ActionEvent evt) {
        guardar();
    }

    private void salarioFocusLost(java.awt.event.FocusEvent evt) {
        Util.currencyText(salario);
    }

    /**
     * Método para guardar el registro de salario a la base de datos. Corrobora
     * los campos y guarda el registro a la base de datos.
     */
    private void guardar() {
        // Any exception from the checks or the write, including one from BDNTab, is caught below,
        // so the dialog never closes on failure.
        try {
            // The record is created before the checks but is only passed on if both succeed; an
            // early return discards it.
            SalariosMinimosDatos sm = new SalariosMinimosDatos();
            //Corroboramos que el campo fecha inicio tenga una fecha. 
            if (fechaInicio.getDate() == null) {
                // The date is checked before the salary, so a missing date is reported first even
                // when the amount is also wrong.
                JOptionPane.showMessageDialog(
                        this,
                        "Fecha de Inicio no es valida.",
                        "Error",
                        JOptionPane.ERROR_MESSAGE
                );
                return;
            }

            //Llenamos los datos restantes al objeto SalariosMinimosDatos
            Calendar c = Calendar.getInstance();
            // getInstance starts from the current moment in the default time zone; setTime
            // replaces that with the picker's date, so only the chosen date reaches the record.
            c.setTime(fechaInicio.getDate());
            sm.setFechaInicio(c);

            //Corrobotamos que el salario sea realmente numérico. 
            if (Util.isNumber(salario.getValue().toString())) {
                // Parses the string form of the formatter's Number: an amount parsed as 141.7
                // becomes "141.7" and then BigDecimal 141.7. If the field holds no value yet,
                // getValue is null and the toString in the check above throws into the catch
                // block.
                sm.setSalario(new BigDecimal(salario.getValue().toString()));
            } else {
                // Returns without saving and keeps the dialog open so the amount can be corrected.
                JOptionPane.showMessageDialog(this, "EL campo salario debe ser numérico.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // tipo is set last, once both checks have passed.
            sm.setTipo(tipo);
            // Database write; the tray notice and the success dialog below run only if this call
            // returns normally.
            BDNTab.getInstance().saveSalariosMinimos(sm);

            // Tray notification carrying the tipo, shown before the modal confirmation.
            SysTray.mostrarMensaje(
                    "Usuarios",
                    tipo + " guardado correctamente.",
                    TrayIcon.MessageType.INFO
            );

            JOptionPane.showMessageDialog(this,
                    "El " + tipo + " se guardó de manera correcta.",
                    "Correcto",
                    JOptionPane.INFORMATION_MESSAGE
            );

            // The dialog is closed only on this success path.
            this.dispose();
        } catch (Exception ex) {
            // Both the log entry and the dialog report the failure; nothing is confirmed and the
            // dialog stays open.
            logger.error("Error al intentar guardar salario mínimo.", ex);
            JOptionPane.showMessageDialog(
                    this,
                    "Error al guardar " + tipo + " en base de datos: " + ex.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Variables declaration ">                   
    private org.jdesktop.swingx.JXButton btn_guardar;
    /**
     * Start date of the entry; a null date blocks saving.
     */
    private org.jdesktop.swingx.JXDatePicker fechaInicio;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    /**
     * Amount field, read through getValue rather than getText.
     */
    private javax.swing.JFormattedTextField salario;
    // End of variables declaration // </editor-fold>
}
