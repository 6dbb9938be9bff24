/*
 * Swing dialog that creates or edits one entry of a company's local movement catalog, pairing a
 * local key and concept with a SAT catalog item. The constructor reads the movement type ("P", "D"
 * or "O") from the given CatalogoMovimientosDatos and uses it to set the title and fill the SAT
 * combo box. With an existing SAT key the box shows only that item's description and is locked;
 * otherwise the choices are loaded from BDCat. Pressing Guardar runs guardar, which validates the
 * fields, maps the chosen description back to a SAT key, writes the values into the same object
 * and saves it through BDCat.
 */
package com.valdetra.nominacsd.catalogoMovimientos;

import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;

import java.awt.Component;
import java.sql.SQLException;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class CatalogMovimientos extends javax.swing.JDialog {

    private final static Logger logger = Logger.getLogger(CatalogMovimientos.class);
    /**
     * The entry being edited; it is the caller's object, and guardar changes it in place before
     * saving, so the caller sees the new values. Its movement type decides which BDCat lookups run
     * in every method below.
     */
    private final CatalogoMovimientosDatos mov;

    /**
     * Crea el dialogo de alta/edicion del catalogo local de movimientos.
     *
     * @param parent
     * @param modal
     * @param movimiento
     */
    public CatalogMovimientos(java.awt.Dialog parent, boolean modal, CatalogoMovimientosDatos movimiento) {
        super(parent, modal);
        // Must run first so the combo box and text fields exist before they are filled below, and
        // so the title set next replaces the generic one from initComponents.
        initComponents();
        this.mov = movimiento;
        // Only "P", "D" and "O" change the title; any other type keeps the title set in
        // initComponents.
        if (mov != null && mov.getMovimiento() != null) {
            switch (mov.getMovimiento()) {
                case "P":
                    this.setTitle("Dar de alta Percepción");
                    break;
                case "D":
                    this.setTitle("Dar de alta Deducción");

                    break;
                case "O":
                    this.setTitle("Dar de alta Otro Pago");

                    break;
            }
        }

        if (mov != null && mov.getMovimiento() != null) {
            // A non-empty SAT key means an existing entry: the box gets just that key's
            // description, which is selected and then disabled so the SAT item cannot be changed.
            // A null or empty key loads the full choice list instead.
            if (mov.getClaveSat() != null && !mov.getClaveSat().equals("")) {
                try {
                    this.jcb_catalogoSat.removeAllItems();

                    switch (mov.getMovimiento()) {
                        case "P":
                            this.jcb_catalogoSat.addItem(BDCat.getInstance().getTipoPercepcionDescripcion(mov.getClaveSat()));
                            break;
                        case "D":
                            this.jcb_catalogoSat.addItem(BDCat.getInstance().getTipoDeduccionDescripcion(mov.getClaveSat()));
                            break;
                        case "O":
                            this.jcb_catalogoSat.addItem(BDCat.getInstance().getTipoOtroPagoDescripcion(mov.getClaveSat()));
                            break;

                    }

                } catch (Exception ex) {
                    // A failed lookup is only logged; putDescripcionClave still runs next and
                    // reports its own error.
                    logger.error("Error al agregar movimiento al combobox.", ex);
                }
                putDescripcionClave();
                this.jcb_catalogoSat.setEnabled(false);
            } else {
                cargarCatalogos();
            }
            // The concept is shown even when no local key exists yet.
            if (mov.getConcepto() != null) {
                txt_concepto.setText(mov.getConcepto());
            }

            // llenarDatos needs both values, and it fills the local key field as well as setting
            // the concept again.
            if (mov.getClaveLocal() != null && mov.getConcepto() != null) {
                llenarDatos();
            }
        } else {
            // A null entry or type only shows this message; the dialog is still built, with the
            // empty combo box left by initComponents.
            JOptionPane.showMessageDialog(this, "Debe indicar que tipo de movimiento se está dando de alta en el catálogo local.");
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        jcb_catalogoSat = new javax.swing.JComboBox<>();
        jXLabel2 = new org.jdesktop.swingx.JXLabel();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        txt_claveLocal = new org.jdesktop.swingx.JXTextField();
        txt_concepto = new org.jdesktop.swingx.JXTextField();
        btn_guardar = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alta/Edicion de Catálogo Local");

        jXLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel1.setText("Catalogo SAT:");

        jXLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel2.setText("Clave Local:");

        jXLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jXLabel3.setText("Concepto:");

        btn_guardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btn_guardar.setText("Guardar");
        btn_guardar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_guardarActionPerformed(evt);
            }
        });

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btn_guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jXPanel1Layout.createSequentialGroup()
                        .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jXLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jXLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jcb_catalogoSat, 0, 316, Short.MAX_VALUE)
                            .addComponent(txt_claveLocal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txt_concepto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        // Gives the three labels the same width so the fields to their right line up.
        jXPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jXLabel1, jXLabel2, jXLabel3});

        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jXPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcb_catalogoSat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txt_claveLocal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jXPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txt_concepto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jScrollPane1.setViewportView(jXPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btn_guardarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_guardarActionPerformed

        try {
            // Any exception from guardar, including a SAT key lookup failure that
            // getClaveDescripcion rethrows, ends here with a log entry and an error dialog, and
            // the dialog stays open.
            guardar();
        } catch (Exception ex) {
            logger.error("Error al Guardar Catálogo de Movimientos.", ex);
            JOptionPane.showMessageDialog(this, "Error al Guardar Catálogo de Movimientos.", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_btn_guardarActionPerformed

    /**
     * Llena el JComboBox.
     */
    private void cargarCatalogos() {
        try {
            this.jcb_catalogoSat.removeAllItems();
            // The box holds description strings, not keys; guardar maps the selected description
            // back to a key. The items come from getTipoMovimientoFaltantes for this movement type
            // and the company id from NominaCsd.ce.
            BDCat.getInstance().getTipoMovimientoFaltantes(mov.getMovimiento(), NominaCsd.ce.getId_Empresa()).stream().
                    forEach(d -> {
                        this.jcb_catalogoSat.addItem(d);
                    });
        } catch (SQLException e) {
            logger.error("Error al cargar catálogo local de los movimientos: " + mov.getMovimiento(), e);
            JOptionPane.showMessageDialog(this, "Error al cargar catálogo local de los movimientos " + mov.getMovimiento() + ": " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Pone en el JCombobox la descripción en caso de que ya haya sido cargada
     * en la BD.
     */
    private void putDescripcionClave() {
        try {
            String select = null;
            // For an unknown type select stays null after the message, so the selection below is
            // cleared.
            switch (mov.getMovimiento()) {
                case "P":
                    select = BDCat.getInstance().getTipoPercepcionDescripcion(mov.getClaveSat());
                    break;
                case "D":
                    select = BDCat.getInstance().getTipoDeduccionDescripcion(mov.getClaveSat());
                    break;
                case "O":
                    select = BDCat.getInstance().getTipoOtroPagoDescripcion(mov.getClaveSat());
                    break;

                default:
                    JOptionPane.showMessageDialog(this, "El tipo de movimiento: " + mov.getMovimiento() + ", no está identificado por el sistema.", "Error", JOptionPane.ERROR_MESSAGE);
                    break;

            }
            // The constructor has just added this same description to the box, so it matches an
            // item and becomes selected; a non-editable JComboBox ignores values that are not in
            // its list.
            this.jcb_catalogoSat.setSelectedItem(select);
        } catch (Exception e) {
            logger.error("Error al cargar catálogo local de los movimientos: " + mov.getMovimiento(), e);
            JOptionPane.showMessageDialog(this, "Error al cargar catálogo local de los movimientos " + mov.getMovimiento() + ": " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Llena los JTextField con los datos del movimiento.
     *
     */
    private void llenarDatos() {
        txt_claveLocal.setText(mov.getClaveLocal());
        txt_concepto.setText(mov.getConcepto());
    }

    /**
     * Obtiene la clave SAT de acuerdo a la descripcion seleccionada en el
     * JComboBox.
     *
     * @return String
     */
    private String getClaveDescripcion() throws Exception {
        // Maps the selected description back to its SAT key. It returns null after showing a
        // message when the type is unknown. A failed lookup is shown and thrown on, so the caller
        // saves nothing. The caller must make sure an item is selected, because the selection is
        // dereferenced here.
        String clave = null;
        try {
            switch (mov.getMovimiento()) {
                case "P":
                    clave = BDCat.getInstance().getTipoPercepcionClave(this.jcb_catalogoSat.getSelectedItem().toString());
                    break;
                case "D":
                    clave = BDCat.getInstance().getTipoDeduccionClave(this.jcb_catalogoSat.getSelectedItem().toString());

                    break;
                case "O":
                    clave = BDCat.getInstance().getTipoOtroPagoClave(this.jcb_catalogoSat.getSelectedItem().toString());

                    break;
                default:
                    JOptionPane.showMessageDialog(this, "El tipo de movimiento: " + mov.getMovimiento() + ", no está identificado por el sistema.", "Error", JOptionPane.ERROR_MESSAGE);
                    break;
            }

        } catch (Exception e) {
            logger.error("Error al cargar catálogo local de los movimientos: " + mov.getMovimiento(), e);
            JOptionPane.showMessageDialog(this, "Error al cargar catálogo local de los movimientos " + mov.getMovimiento() + ": " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            throw e;
        }
        return clave;
    }

    private void guardar() throws Exception {
        // Checks run in this order: key format, key uniqueness, SAT selection, SAT key lookup,
        // concept format. The first failure shows its message, or throws, and nothing is saved.
        if (ValidacionesRegex.validarClaveDePercepcion(txt_claveLocal.getText())) {
            // The company's catalog is read on every save and its local keys collected. A match
            // counts as a duplicate unless it equals the entry's own current key. Example: with
            // P001 and P002 stored and an entry whose key is P001, typing P001 passes as the
            // unchanged key, while typing P002 is rejected.
            if (BDCat.getInstance().getCatalogoMovimientos(NominaCsd.ce.getId_Empresa()).stream().map(m -> m.getClaveLocal()).collect(Collectors.toList()).contains(txt_claveLocal.getText())
                    && !txt_claveLocal.getText().equals(mov.getClaveLocal())) {
                JOptionPane.showMessageDialog(this, "El campo clave local ya existe en el sistema", "Error", JOptionPane.ERROR_MESSAGE);
                txt_claveLocal.requestFocus();
            } else {
                // The key is written into mov before the remaining checks. If a later check fails,
                // the object already holds the typed key, and the next attempt's uniqueness check
                // compares against that value.
                mov.setClaveLocal(txt_claveLocal.getText());
                // A null selection happens when the box is empty, for example when the catalog
                // lookup returned no items or failed.
                if (this.jcb_catalogoSat.getSelectedItem() != null) {
                    // A failed lookup throws here, before anything is saved.
                    mov.setClaveSat(getClaveDescripcion());
                    if (ValidacionesRegex.validarConceptoDePercepcion(txt_concepto.getText())) {
                        mov.setConcepto(txt_concepto.getText());
                        // The company id is set just before saving, so the saved entry belongs to
                        // the company given by NominaCsd.ce.
                        mov.setIdEmpresa(NominaCsd.ce.getId_Empresa());

                        // The dialog closes only after saveCatalogoMovimientos returns; if it
                        // throws, the button handler shows an error and the dialog stays open.
                        BDCat.getInstance().saveCatalogoMovimientos(mov);
                        JOptionPane.showMessageDialog(this, "Se guardó de manera correcta.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
                        this.dispose();
                    } else {
                        JOptionPane.showMessageDialog(this, "El campo Concepto es invalido", "Error", JOptionPane.ERROR_MESSAGE);
                        txt_concepto.requestFocus();
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "Debe seleccionar el catálogo correcto del SAT.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "El campo clave local es invalido.", "Error", JOptionPane.ERROR_MESSAGE);
            txt_claveLocal.requestFocus();
        }

    }

    // Variables declaration//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXButton btn_guardar;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXLabel jXLabel2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    /**
     * Holds SAT item descriptions; the SAT key is looked up from the selected text when saving.
     */
    private javax.swing.JComboBox<String> jcb_catalogoSat;
    private org.jdesktop.swingx.JXTextField txt_claveLocal;
    private org.jdesktop.swingx.JXTextField txt_concepto;
    // End of variables declaration//GEN-END:variables
}
