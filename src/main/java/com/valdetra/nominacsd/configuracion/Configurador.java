/*
 * Builds a tabbed Swing form over the ConfiguracionN singleton and moves values between its
 * widgets and the company and branch objects: cargarEmpresa and cargarSucursal copy an object into
 * the widgets, aplicarEmpresa and aplicarSucursal copy the widgets back. Before the form is
 * reloaded for another company, branch or series list, it is applied to the objects it showed,
 * except when that object is being deleted, so edits survive navigation without being written
 * anywhere. The cargando flag silences the combo listeners while llenarEmpresas and
 * llenarSucursales refill them. Guardar applies and validates, writes a changed connection and
 * saves each company through BDN. The import button reads a PKCS#12 file, or a certificate with
 * its PKCS#8 key decrypted by a small DER reader, and stores them in a Java keystore.
 */
package com.valdetra.nominacsd.configuracion;

import com.valdetra.configuracion.Series;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;

/**
 * Administrator's configuration editor: the database connection (Sistema/config.json), the
 * companies with every setting, their branches and series, and the import of the company's seal
 * certificate and key into Sistema/corasa.jks under its RFC. It edits the same objects that
 * ConfiguracionN.getEmpresas() holds, so the running session sees the changes. It needs no session
 * (first run, from SeleccionEmpresa).
 */
public class Configurador extends JDialog {

    private static final Logger logger = Logger.getLogger(Configurador.class);

    /**
     * Shared by the four "how" combos (cuota, vales, asistencia, puntualidad); the selected text
     * itself is what aplicarEmpresa stores.
     */
    private static final String[] COMO = {"Por Porcentaje", "Por Importe"};
    /** DER content of the PBES2 object identifier (1.2.840.113549.1.5.13). */
    private static final byte[] PBES2 = {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x05, 0x0D};

    private final ConfiguracionN conf;
    /**
     * Company count when the dialog opened; zero marks a first setup, which lets Guardar restart
     * the program afterwards.
     */
    private final int empresasAlAbrir;
    /**
     * The five connection fields joined by conexion(), as loaded or as last written; Guardar
     * compares against it to detect a change.
     */
    private String conexionAlAbrir;
    /**
     * Company and branch the form currently shows and the targets of aplicarEmpresa and
     * aplicarSucursal; null when the respective list is empty.
     */
    private ConfiguracionEmpresaN empresa;
    private ConfiguracionSucursalN sucursal;
    /** True while the combos are refilled, so their listeners do not apply the form. */
    private boolean cargando;

    public Configurador(Frame parent, boolean modal) {
        super(parent, modal);
        // conf is final, so a read failure can only end construction; it is rethrown unchecked
        // with the reason in the message.
        try {
            conf = ConfiguracionN.getInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("No se pudo leer la configuración: " + ex.getMessage(), ex);
        }
        initComponents();
        txt_servidor.setText(s(conf.getServidor()));
        txt_instancia.setText(s(conf.getInstancia()));
        txt_database.setText(s(conf.getDatabase()));
        txt_uss.setText(s(conf.getUss()));
        txt_pass.setText(s(conf.getPass()));
        // Taken only after the five fields are filled, so an untouched form compares equal on
        // save.
        conexionAlAbrir = conexion();
        empresasAlAbrir = conf.getEmpresas().size();
        // Installed printers become suggestions in the editable printer combo; a stored printer
        // not among them is still shown as typed.
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            jcb_impresora.addItem(ps.getName());
        }
        // Loads the first company, or with null clears the form to blanks.
        llenarEmpresas(conf.getEmpresas().isEmpty() ? null : conf.getEmpresas().get(0));
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Configurador");
        setIconImage(Util.getLogoCorasa());

        // RFC and both names are shown but cannot be typed in; they are fixed when the company or
        // branch is created.
        for (JTextField t : new JTextField[]{txt_rfc, txt_nombre, txt_sucursal}) {
            t.setEditable(false);
        }
        // Editable combos accept codes outside their lists, which sel() then shows as typed.
        jcb_regimen.setEditable(true);
        jcb_riesgo.setEditable(true);
        jcb_impresora.setEditable(true);
        txa_mensaje.setLineWrap(true);
        txa_mensaje.setWrapStyleWord(true);

        jcb_empresa.addItemListener(this::jcb_empresaItemStateChanged);
        jcb_sucursal.addItemListener(this::jcb_sucursalItemStateChanged);
        btn_nuevaEmpresa.addActionListener(this::btn_nuevaEmpresaActionPerformed);
        btn_eliminarEmpresa.addActionListener(this::btn_eliminarEmpresaActionPerformed);
        btn_nuevaSucursal.addActionListener(this::btn_nuevaSucursalActionPerformed);
        btn_eliminarSucursal.addActionListener(this::btn_eliminarSucursalActionPerformed);
        btn_agregarSerie.addActionListener(this::btn_agregarSerieActionPerformed);
        btn_eliminarSerie.addActionListener(this::btn_eliminarSerieActionPerformed);
        btn_importar.addActionListener(this::btn_importarActionPerformed);
        btn_pfx.addActionListener(this::btn_pfxActionPerformed);
        btn_guardar.addActionListener(this::btn_guardarActionPerformed);
        btn_cerrar.addActionListener(evt -> dispose());

        JTabbedPane tabsEmpresa = new JTabbedPane();
        // Each formulario call takes caption and field pairs; a check box may stand as the caption
        // of the row that holds its amount controls.
        tabsEmpresa.addTab("Datos", formulario(
                "RFC:", txt_rfc,
                "Nombre:", txt_nombre,
                "Régimen fiscal:", jcb_regimen,
                "CURP:", txt_curp,
                "Registro patronal:", txt_registroPatronal,
                "Riesgo de puesto:", jcb_riesgo,
                "Opciones:", fila(chk_activa, chk_prueba, chk_calculo, chk_globos),
                chk_distribuidor, fila(new JLabel("Distribución:"), jcb_distribucion)));
        tabsEmpresa.addTab("PAC y sello", formulario(
                "Usuario PAC:", txt_usuarioPac,
                "Cuenta PAC:", txt_cuenta,
                "Contraseña PAC:", txt_contrasenia,
                "Token de acceso:", txt_token,
                "PFX (Base64):", conBoton(txt_pfx, btn_pfx),
                "Contraseña del sello:", txt_contraseniaSello,
                "Certificado (.cer/.pfx):", conBoton(txt_cer, buscar(txt_cer, false, "Certificado o PKCS#12", "cer", "pfx", "p12")),
                "Llave privada (.key):", conBoton(txt_key, buscar(txt_key, false, "Llave privada", "key")),
                "", fila(btn_importar)));
        tabsEmpresa.addTab("Prestaciones", formulario(
                "Días de aguinaldo:", txt_diasAguinaldo,
                "Prima vacacional (%):", txt_primaVacacional,
                "Cálculo:", fila(chk_uma, chk_redondear, chk_previsiones, chk_despensa),
                "Pagado por el patrón:", fila(chk_imss, chk_sindicatoPatron),
                chk_sindicato, fila(jcb_cuotaComo, txt_cuotaCuanto),
                chk_ahorro, fila(jcb_ahorroCual, txt_ahorroCuanto),
                chk_vales, fila(jcb_valesComo, txt_valesCuanto),
                chk_asistencia, fila(jcb_asistenciaComo, txt_asistenciaCuanto),
                chk_puntualidad, fila(jcb_puntualidadComo, txt_puntualidadCuanto)));

        JTabbedPane tabsSucursal = new JTabbedPane();
        tabsSucursal.addTab("Datos", formulario(
                "Nombre:", txt_sucursal,
                "PAC:", jcb_pac,
                "Código postal:", txt_cp,
                "RFC patrón origen:", txt_rfcOrigen,
                "Registro patronal:", txt_registroSucursal,
                "Opciones:", fila(chk_sucursalActiva, chk_isrPatron)));
        JPanel pnlSeries = new JPanel(new BorderLayout());
        pnlSeries.add(new JScrollPane(tbl_series), BorderLayout.CENTER);
        pnlSeries.add(fila(btn_agregarSerie, btn_eliminarSerie, new JLabel("Serie activa:"), jcb_serieActiva), BorderLayout.SOUTH);
        tabsSucursal.addTab("Series", pnlSeries);
        tabsSucursal.addTab("Archivos e impresión", formulario(
                "Ruta XML:", conBoton(txt_xmlRuta, buscar(txt_xmlRuta, true, null)),
                "Ruta XML impresión:", conBoton(txt_xmlPdfRuta, buscar(txt_xmlPdfRuta, true, null)),
                "Ruta PDF:", conBoton(txt_pdfRuta, buscar(txt_pdfRuta, true, null)),
                "Plantilla PDF (.jasper):", conBoton(txt_plantilla, buscar(txt_plantilla, false, "Plantilla", "jasper")),
                "Logo:", conBoton(txt_logo, buscar(txt_logo, false, "Imagen", "png", "jpg", "jpeg", "gif")),
                "Correo (recibo):", txt_dceCorreo,
                "Web (recibo):", txt_dceWeb,
                "Teléfono (recibo):", txt_dceTelefono,
                "Impresora:", jcb_impresora,
                "Copias a imprimir:", spn_impresiones));
        tabsSucursal.addTab("Correo", formulario(
                "Servidor SMTP:", txt_smtp,
                "Puerto:", txt_puerto,
                "Cifrado:", jcb_cifrado,
                "Correo de salida:", txt_correoSalida,
                "Contraseña:", txt_passwordCorreo,
                "Asunto:", txt_asunto,
                "Mensaje:", new JScrollPane(txa_mensaje),
                "Archivo:", txt_archivoCorreo,
                "Opciones:", fila(chk_copia, chk_confirmacion)));

        JPanel pnlSucursales = new JPanel(new BorderLayout());
        pnlSucursales.add(fila(new JLabel("Sucursal:"), jcb_sucursal, btn_nuevaSucursal, btn_eliminarSucursal), BorderLayout.NORTH);
        pnlSucursales.add(tabsSucursal, BorderLayout.CENTER);
        tabsEmpresa.addTab("Sucursales", pnlSucursales);

        JPanel pnlEmpresas = new JPanel(new BorderLayout());
        pnlEmpresas.add(fila(new JLabel("Empresa:"), jcb_empresa, btn_nuevaEmpresa, btn_eliminarEmpresa), BorderLayout.NORTH);
        pnlEmpresas.add(tabsEmpresa, BorderLayout.CENTER);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Conexión", formulario(
                "Servidor:", txt_servidor,
                "Instancia:", txt_instancia,
                "Base de datos:", txt_database,
                "Usuario:", txt_uss,
                "Contraseña:", txt_pass));
        tabs.addTab("Empresas", pnlEmpresas);
        // Opens on the Empresas tab.
        tabs.setSelectedIndex(1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(btn_guardar)
                    .addComponent(btn_cerrar)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btn_guardar)
                    .addComponent(btn_cerrar))
                .addContainerGap()
        );
        layout.setAutoCreateGaps(true);

        pack();
    }

    /** Form of caption / field rows; a caption is a text or a component (a check box). */
    private static JPanel formulario(Object... pares) {
        JPanel p = new JPanel();
        GroupLayout l = new GroupLayout(p);
        p.setLayout(l);
        l.setAutoCreateGaps(true);
        l.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup etiquetas = l.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup campos = l.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup filas = l.createSequentialGroup();
        for (int i = 0; i < pares.length; i += 2) {
            // A String caption becomes a JLabel; anything else is cast, so it must be a JComponent
            // such as a check box.
            JComponent e = pares[i] instanceof String ? new JLabel((String) pares[i]) : (JComponent) pares[i];
            JComponent c = (JComponent) pares[i + 1];
            etiquetas.addComponent(e);
            campos.addComponent(c, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            filas.addGroup(l.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(e)
                    .addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        l.setHorizontalGroup(l.createSequentialGroup().addGroup(etiquetas).addGroup(campos));
        l.setVerticalGroup(filas);
        return p;
    }

    private static JPanel fila(JComponent... cs) {
        // Components sit left to right with 4-pixel horizontal gaps and no vertical gap.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));
        for (JComponent c : cs) {
            p.add(c);
        }
        return p;
    }

    private static JPanel conBoton(JTextField campo, JButton boton) {
        // The field takes the remaining width and the button stays at its right edge.
        JPanel p = new JPanel(new BorderLayout(4, 0));
        p.add(campo, BorderLayout.CENTER);
        p.add(boton, BorderLayout.EAST);
        return p;
    }

    /** Button that puts a chosen folder (ending with a separator) or file into the field. */
    private JButton buscar(JTextField campo, boolean carpeta, String descripcion, String... ext) {
        JButton b = boton("...", "folder");
        b.addActionListener(evt -> {
            File f = elegir(campo.getText(), carpeta, descripcion, ext);
            if (f != null) {
                // A folder gets a trailing separator so it can be joined with a file name
                // directly. Example: choosing /datos/xml gives "/datos/xml/" on Unix.
                campo.setText(f.getAbsolutePath() + (carpeta ? File.separator : ""));
            }
        });
        return b;
    }

    private File elegir(String actual, boolean carpeta, String descripcion, String... ext) {
        // Starts in the path already typed in the field, or in the chooser's default folder when
        // it is blank; returns null on cancel.
        JFileChooser fc = new JFileChooser(actual.isEmpty() ? null : new File(actual));
        if (carpeta) {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else {
            // Only file mode builds the filter: FileNameExtensionFilter rejects an empty extension
            // list, and folder buttons pass none.
            fc.setFileFilter(new FileNameExtensionFilter(descripcion, ext));
        }
        return fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    private static JButton boton(String texto, String icono) {
        JButton b = new JButton(texto);
        // Icons are looked up as /icons/<name>.png on the classpath, so every name passed here
        // must exist there.
        b.setIcon(new ImageIcon(Configurador.class.getResource("/icons/" + icono + ".png"))); // NOI18N
        return b;
    }

    private static String s(String v) {
        // Turns null into "" so setText and isEmpty checks never see null.
        return v == null ? "" : v;
    }

    private static String t(JTextField campo) {
        return campo.getText().trim();
    }

    /** Puts the value in the combo; an editable combo takes any text, a fixed one stays on its first item. */
    private static void sel(JComboBox<String> c, String v) {
        // Example: a fixed combo given "" first goes to index 0, then setSelectedItem("") finds no
        // match and leaves it there; an editable combo is cleared to -1 and then shows "".
        c.setSelectedIndex(c.getItemCount() > 0 && !c.isEditable() ? 0 : -1);
        c.setSelectedItem(s(v));
    }

    private static String sel(JComboBox<String> c) {
        // Returns the selected or typed text trimmed, or "" when nothing is selected.
        return c.getSelectedItem() == null ? "" : c.getSelectedItem().toString().trim();
    }

    private String conexion() {
        // Example: server "srv", instance "inst", database "nom", user "admin" and a blank
        // password give "srv\ninst\nnom\nadmin\n"; an empty server makes the text start with "\n",
        // which Guardar relies on. The password is not trimmed.
        return String.join("\n", t(txt_servidor), t(txt_instancia), t(txt_database), t(txt_uss), new String(txt_pass.getPassword()));
    }

    private void llenarEmpresas(ConfiguracionEmpresaN seleccion) {
        // Set while the combo is refilled: adding items fires SELECTED events, which would
        // otherwise apply the form to an object it is not showing.
        cargando = true;
        jcb_empresa.removeAllItems();
        conf.getEmpresas().forEach(jcb_empresa::addItem);
        // The match is by equals against the listed objects; when seleccion is not found the combo
        // keeps the first item it added.
        jcb_empresa.setSelectedItem(seleccion);
        cargando = false;
        // Read back from the combo after the flag is cleared, then loaded explicitly, since the
        // silenced listener did not load it.
        empresa = (ConfiguracionEmpresaN) jcb_empresa.getSelectedItem();
        cargarEmpresa();
    }

    private void llenarSucursales(ConfiguracionSucursalN seleccion) {
        cargando = true;
        jcb_sucursal.removeAllItems();
        // Needs empresa already set; with none the branch combo stays empty and the form is
        // cleared.
        if (empresa != null) {
            empresa.getSucursales().forEach(jcb_sucursal::addItem);
        }
        jcb_sucursal.setSelectedItem(seleccion);
        cargando = false;
        sucursal = (ConfiguracionSucursalN) jcb_sucursal.getSelectedItem();
        cargarSucursal();
    }

    private void cargarEmpresa() {
        // With no company a blank placeholder with id -1 fills the form; it is never added to the
        // list.
        ConfiguracionEmpresaN e = empresa != null ? empresa : new ConfiguracionEmpresaN(-1, "", "", "");
        txt_rfc.setText(e.getRfc());
        txt_nombre.setText(e.getNombre());
        sel(jcb_regimen, e.getRegimenFiscal());
        txt_curp.setText(s(e.getCURP()));
        txt_registroPatronal.setText(s(e.getRegistroPatronal()));
        sel(jcb_riesgo, e.getRiesgoPuesto());
        chk_activa.setSelected(e.isEmpresaActiva());
        chk_prueba.setSelected(e.isEmpresaPrueba());
        chk_calculo.setSelected(e.getCalculoActivado());
        chk_globos.setSelected(e.isGlobosInformativos());
        chk_distribuidor.setSelected(e.isDistribuidor());
        sel(jcb_distribucion, e.getDistribucion());
        txt_usuarioPac.setText(s(e.getUsuario()));
        txt_cuenta.setText(s(e.getCuenta()));
        txt_contrasenia.setText(s(e.getContrasenia()));
        txt_token.setText(s(e.getAccesToken()));
        txt_pfx.setText(s(e.getPFX()));
        txt_contraseniaSello.setText(s(e.getContraseñaSello()));
        // The .cer and .key paths are not kept in the company, so they are cleared on each load
        // and an import cannot pick up another company's files.
        txt_cer.setText("");
        txt_key.setText("");
        txt_diasAguinaldo.setText(s(e.getDiasAguinaldo()));
        txt_primaVacacional.setText(s(e.getPrimaVacacional()));
        chk_uma.setSelected(e.usarUMA());
        chk_redondear.setSelected(e.redondearDias());
        chk_previsiones.setSelected(e.previsionesAguinaldo());
        chk_despensa.setSelected(e.isDespensaExento());
        chk_imss.setSelected(e.isImssPagadoPatron());
        chk_sindicatoPatron.setSelected(e.isSindicatoPagadoPatron());
        chk_sindicato.setSelected(e.isSindicato());
        sel(jcb_cuotaComo, e.getCuotaComo());
        txt_cuotaCuanto.setText(s(e.getCuotaCuanto()));
        chk_ahorro.setSelected(e.isAhorro());
        sel(jcb_ahorroCual, e.getAhorroCual());
        txt_ahorroCuanto.setText(s(e.getAhorroCuanto()));
        chk_vales.setSelected(e.isVales());
        sel(jcb_valesComo, e.getValesComo());
        txt_valesCuanto.setText(s(e.getValesCuanto()));
        chk_asistencia.setSelected(e.isPremiosAsistencia());
        sel(jcb_asistenciaComo, e.getPremiosAsistenciaComo());
        txt_asistenciaCuanto.setText(s(e.getPremiosAsistenciaCuanto()));
        chk_puntualidad.setSelected(e.isPremiosPuntualidad());
        sel(jcb_puntualidadComo, e.getPremiosPuntualidadComo());
        txt_puntualidadCuanto.setText(s(e.getPremiosPuntualidadCuanto()));
        // Branches load last; each company opens on its first branch.
        llenarSucursales(empresa == null || empresa.getSucursales().isEmpty() ? null : empresa.getSucursales().get(0));
    }

    /** Writes every company key from the form ("" when blank). */
    private void aplicarEmpresa() {
        // Nothing to write when there are no companies.
        if (empresa == null) {
            return;
        }
        // RFC and name are not written back; only the editable settings are.
        empresa.setRegimenFiscal(sel(jcb_regimen));
        empresa.setCURP(t(txt_curp));
        empresa.setRegistroPatronal(t(txt_registroPatronal));
        empresa.setRiesgoPuesto(sel(jcb_riesgo));
        empresa.setEmpresaActiva(chk_activa.isSelected());
        empresa.setEmpresaPrueba(chk_prueba.isSelected());
        empresa.setCalculoActivado(chk_calculo.isSelected());
        empresa.setGlobosInformativos(chk_globos.isSelected());
        empresa.setDistribuidor(chk_distribuidor.isSelected());
        empresa.setDistribucion(sel(jcb_distribucion));
        empresa.setUsuario(t(txt_usuarioPac));
        empresa.setCuenta(t(txt_cuenta));
        // Password fields are read with getPassword and not trimmed, so spaces in a password are
        // kept.
        empresa.setContrasenia(new String(txt_contrasenia.getPassword()));
        empresa.setAccesToken(t(txt_token));
        empresa.setPFX(t(txt_pfx));
        empresa.setContraseñaSello(new String(txt_contraseniaSello.getPassword()));
        empresa.setDiasAguinaldo(t(txt_diasAguinaldo));
        empresa.setPrimaVacacional(t(txt_primaVacacional));
        empresa.setUsarUMA(chk_uma.isSelected());
        empresa.setRedondearDias(chk_redondear.isSelected());
        empresa.setPrevisionesAguinaldo(chk_previsiones.isSelected());
        empresa.setDespensaExento(chk_despensa.isSelected());
        empresa.setImssPagadoPatron(chk_imss.isSelected());
        empresa.setSindicatoPagadoPatron(chk_sindicatoPatron.isSelected());
        empresa.setSindicato(chk_sindicato.isSelected());
        empresa.setCuotaComo(sel(jcb_cuotaComo));
        empresa.setCuotaCuanto(t(txt_cuotaCuanto));
        empresa.setAhorro(chk_ahorro.isSelected());
        empresa.setAhorroCual(sel(jcb_ahorroCual));
        empresa.setAhorroCuanto(t(txt_ahorroCuanto));
        empresa.setVales(chk_vales.isSelected());
        empresa.setValesComo(sel(jcb_valesComo));
        empresa.setValesCuanto(t(txt_valesCuanto));
        empresa.setPremiosAsistencia(chk_asistencia.isSelected());
        empresa.setPremiosAsistenciaComo(sel(jcb_asistenciaComo));
        empresa.setPremiosAsistenciaCuanto(t(txt_asistenciaCuanto));
        empresa.setPremiosPuntualidad(chk_puntualidad.isSelected());
        empresa.setPremiosPuntualidadComo(sel(jcb_puntualidadComo));
        empresa.setPremiosPuntualidadCuanto(t(txt_puntualidadCuanto));
    }

    private void cargarSucursal() {
        // Same placeholder idea as for companies: a blank branch with ids -1 clears the form.
        ConfiguracionSucursalN c = sucursal != null ? sucursal : new ConfiguracionSucursalN(-1, -1, "", "");
        txt_sucursal.setText(c.getNombre());
        sel(jcb_pac, c.getPAC());
        txt_cp.setText(s(c.getCodigoPostal()));
        txt_rfcOrigen.setText(s(c.getRFCPatronOrigen()));
        txt_registroSucursal.setText(s(c.getRegistroPatronal()));
        chk_sucursalActiva.setSelected(c.isSucursalActiva());
        chk_isrPatron.setSelected(c.isIsrPagadoPatron());
        txt_xmlRuta.setText(s(c.getXMLRuta()));
        txt_xmlPdfRuta.setText(s(c.getXMLPDFRuta()));
        txt_pdfRuta.setText(s(c.getPDFRuta()));
        txt_plantilla.setText(s(c.getPlatillaPDFRuta()));
        txt_logo.setText(s(c.getDCELogo()));
        txt_dceCorreo.setText(s(c.getDCECorreo()));
        txt_dceWeb.setText(s(c.getDCEWeb()));
        txt_dceTelefono.setText(s(c.getDCEtelefono()));
        sel(jcb_impresora, c.getImpresora());
        spn_impresiones.setValue(c.getCantidadImpresiones());
        txt_smtp.setText(s(c.getSMPT()));
        txt_puerto.setText(s(c.getPuertoCorreo()));
        sel(jcb_cifrado, c.getCifradoCorreo());
        txt_correoSalida.setText(s(c.getCorreoSalida()));
        txt_passwordCorreo.setText(s(c.getPasswordCorreo()));
        txt_asunto.setText(s(c.getAsuntoCorreo()));
        txa_mensaje.setText(s(c.getMensajeCorreo()));
        txt_archivoCorreo.setText(s(c.getArchivoCorreo()));
        chk_copia.setSelected(c.isCopiaCorreo());
        chk_confirmacion.setSelected(c.isConfirmacionCorreo());
        // The series list follows the branch, with its stored active series preselected.
        cargarSeries(c.getSerieNomActiva());
    }

    private void cargarSeries(String activa) {
        // Table rows and combo items are filled in the order of sucursal.getSeries(), so row i is
        // series i; aplicarSucursal and the delete button depend on that.
        mdl_series.setRowCount(0);
        jcb_serieActiva.removeAllItems();
        if (sucursal != null) {
            for (Series se : sucursal.getSeries()) {
                mdl_series.addRow(new Object[]{se.getSerie(), se.getConsecutivo()});
                jcb_serieActiva.addItem(se.getSerie());
            }
        }
        // When activa is null or not in the list, the combo keeps the first series it received,
        // since a fixed combo ignores an unknown item.
        if (activa != null) {
            jcb_serieActiva.setSelectedItem(activa);
        }
    }

    /**
     * Writes every branch key from the form ("" when blank) and the counters of the series table.
     * The active series is written only when one is chosen: its readers take null as "not chosen".
     */
    private void aplicarSucursal() {
        if (sucursal == null) {
            return;
        }
        // An open cell editor still holds the typed counter; stopping it commits the value to the
        // model before it is read.
        if (tbl_series.isEditing()) {
            tbl_series.getCellEditor().stopCellEditing();
        }
        List<Series> series = sucursal.getSeries();
        // Rows and series are paired by index and the loop stops at the shorter of the two.
        // Example: a counter of 15 typed in the third row goes to the third series.
        for (int i = 0; i < series.size() && i < mdl_series.getRowCount(); i++) {
            // Safe to cast only because the model's column 1 class is Integer, so edited cells are
            // converted to Integer.
            series.get(i).setConsecutivo((Integer) mdl_series.getValueAt(i, 1));
        }
        if (jcb_serieActiva.getSelectedItem() != null) {
            sucursal.setSerieNomActiva(jcb_serieActiva.getSelectedItem().toString());
        }
        sucursal.setPAC(sel(jcb_pac));
        sucursal.setCodigoPostal(t(txt_cp));
        sucursal.setRFCPatronOrigen(t(txt_rfcOrigen));
        sucursal.setRegistroPatronal(t(txt_registroSucursal));
        sucursal.setSucursalActiva(chk_sucursalActiva.isSelected());
        sucursal.setIsrPagadoPatron(chk_isrPatron.isSelected());
        // Output folders pass through carpeta() so they end with a separator.
        sucursal.setXMLRuta(carpeta(txt_xmlRuta));
        sucursal.setXMLPDFRuta(carpeta(txt_xmlPdfRuta));
        sucursal.setPDFRuta(carpeta(txt_pdfRuta));
        sucursal.setPlatillaPDFRuta(t(txt_plantilla));
        sucursal.setDCELogo(t(txt_logo));
        sucursal.setDCECorreo(t(txt_dceCorreo));
        sucursal.setDCEWeb(t(txt_dceWeb));
        sucursal.setDCEtelefono(t(txt_dceTelefono));
        sucursal.setImpresora(sel(jcb_impresora));
        sucursal.setCantidadImpresiones((Integer) spn_impresiones.getValue());
        sucursal.setSMPT(t(txt_smtp));
        sucursal.setPuertoCorreo(t(txt_puerto));
        sucursal.setCifradoCorreo(sel(jcb_cifrado));
        sucursal.setCorreoSalida(t(txt_correoSalida));
        sucursal.setPasswordCorreo(new String(txt_passwordCorreo.getPassword()));
        sucursal.setAsuntoCorreo(t(txt_asunto));
        // Stored untrimmed, keeping the message's line breaks and spacing.
        sucursal.setMensajeCorreo(txa_mensaje.getText());
        sucursal.setArchivoCorreo(t(txt_archivoCorreo));
        sucursal.setCopiaCorreo(chk_copia.isSelected());
        sucursal.setConfirmacionCorreo(chk_confirmacion.isSelected());
    }

    /** The output folders are joined directly with the file name, so they end with a separator. */
    private static String carpeta(JTextField campo) {
        String r = t(campo);
        // Example: "C:\nomina" on Windows becomes "C:\nomina\"; "/datos/" stays as is; "" stays ""
        // so a blank path does not turn into a lone separator.
        return r.isEmpty() || r.endsWith("/") || r.endsWith(File.separator) ? r : r + File.separator;
    }

    private void jcb_empresaItemStateChanged(ItemEvent evt) {
        // Only SELECTED acts; at that moment empresa is still the company being left, so its
        // branch and its data are applied before the switch.
        if (evt.getStateChange() == ItemEvent.SELECTED && !cargando) {
            aplicarSucursal();
            aplicarEmpresa();
            empresa = (ConfiguracionEmpresaN) evt.getItem();
            cargarEmpresa();
        }
    }

    private void jcb_sucursalItemStateChanged(ItemEvent evt) {
        // Same order for branches: the branch being left is applied, then the new one loaded; the
        // company form is untouched.
        if (evt.getStateChange() == ItemEvent.SELECTED && !cargando) {
            aplicarSucursal();
            sucursal = (ConfiguracionSucursalN) evt.getItem();
            cargarSucursal();
        }
    }

    private void btn_nuevaEmpresaActionPerformed(ActionEvent evt) {
        String rfc = JOptionPane.showInputDialog(this, "RFC de la nueva empresa:", "Nueva empresa", JOptionPane.QUESTION_MESSAGE);
        // null means the input dialog was cancelled.
        if (rfc == null) {
            return;
        }
        // Trimmed and upper-cased before validation and the duplicate check, so a lower-case entry
        // matches an existing upper-case RFC.
        rfc = rfc.trim().toUpperCase();
        if (!ValidacionesRegex.validarRFC(rfc)) {
            JOptionPane.showMessageDialog(this, "El RFC " + rfc + " no es válido.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (conf.getEmpresa(rfc) != null) {
            JOptionPane.showMessageDialog(this, "Ya existe una empresa con el RFC " + rfc + ".", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String nombre = JOptionPane.showInputDialog(this, "Nombre o razón social:", "Nueva empresa", JOptionPane.QUESTION_MESSAGE);
        if (nombre == null || nombre.trim().isEmpty()) {
            return;
        }
        // The current company's edits are applied before the form is reloaded for the new one.
        aplicarSucursal();
        aplicarEmpresa();
        // Id -1 marks a company not yet in the database; deletion uses it to drop the object from
        // the list only.
        ConfiguracionEmpresaN nueva = new ConfiguracionEmpresaN(-1, rfc, nombre.trim(), "");
        conf.addEmpresa(nueva);
        llenarEmpresas(nueva);
        // Only the form is ticked; the flag reaches the new company on the next apply, at a switch
        // or on save.
        chk_activa.setSelected(true);
    }

    private void btn_eliminarEmpresaActionPerformed(ActionEvent evt) {
        if (empresa == null) {
            return;
        }
        // Compared by identity with the session company.
        if (empresa == NominaCsd.ce) {
            JOptionPane.showMessageDialog(this, "No puede eliminar la empresa de la sesión actual.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "¿Eliminar la empresa " + empresa + " con sus sucursales y series?",
                "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // An unsaved company is just removed from the list; a saved one goes through
            // removeEmpresa by RFC.
            if (empresa.getId_Empresa() == -1) {
                conf.getEmpresas().remove(empresa);
            } else {
                conf.removeEmpresa(empresa.getRfc());
            }
            // Both references are cleared before the refill sets them again from the combos; the
            // deleted company's pending form edits are not applied.
            empresa = null;
            sucursal = null;
            llenarEmpresas(conf.getEmpresas().isEmpty() ? null : conf.getEmpresas().get(0));
        } catch (Exception ex) {
            logger.error("Error al eliminar empresa.", ex);
            JOptionPane.showMessageDialog(this, "Error al eliminar empresa: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btn_nuevaSucursalActionPerformed(ActionEvent evt) {
        if (empresa == null) {
            JOptionPane.showMessageDialog(this, "Primero agregue o seleccione una empresa.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String nombre = JOptionPane.showInputDialog(this, "Nombre de la nueva sucursal:", "Nueva sucursal", JOptionPane.QUESTION_MESSAGE);
        if (nombre == null || nombre.trim().isEmpty()) {
            return;
        }
        // Duplicate branch names within the company are refused.
        if (empresa.getSucursal(nombre) != null) {
            JOptionPane.showMessageDialog(this, "La empresa ya tiene una sucursal " + nombre.trim() + ".", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        aplicarSucursal();
        // Takes the company's id, which is also -1 when the company is not saved yet.
        ConfiguracionSucursalN nueva = new ConfiguracionSucursalN(-1, empresa.getId_Empresa(), nombre.trim(), "");
        empresa.addSucursal(nueva);
        llenarSucursales(nueva);
        // As with a new company, the active flag is set in the form and reaches the branch on the
        // next apply.
        chk_sucursalActiva.setSelected(true);
    }

    private void btn_eliminarSucursalActionPerformed(ActionEvent evt) {
        if (sucursal == null) {
            return;
        }
        if (sucursal == NominaCsd.cs) {
            JOptionPane.showMessageDialog(this, "No puede eliminar la sucursal de la sesión actual.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "¿Eliminar la sucursal " + sucursal + " con sus series?",
                "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Unsaved branches leave the list directly; saved ones go through removeSucursales by
            // name.
            if (sucursal.getId_Sucursal() == -1) {
                empresa.getSucursales().remove(sucursal);
            } else {
                empresa.removeSucursales(sucursal.getNombre());
            }
            sucursal = null;
            llenarSucursales(empresa.getSucursales().isEmpty() ? null : empresa.getSucursales().get(0));
        } catch (Exception ex) {
            logger.error("Error al eliminar sucursal.", ex);
            JOptionPane.showMessageDialog(this, "Error al eliminar sucursal: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btn_agregarSerieActionPerformed(ActionEvent evt) {
        if (sucursal == null) {
            JOptionPane.showMessageDialog(this, "Primero agregue o seleccione una sucursal.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String serie = JOptionPane.showInputDialog(this, "Serie de nómina:", "Nueva serie", JOptionPane.QUESTION_MESSAGE);
        if (serie == null || serie.trim().isEmpty()) {
            return;
        }
        serie = serie.trim();
        // The series is checked against every branch of the company, not only this one.
        if (empresa.existeSerie(serie)) {
            JOptionPane.showMessageDialog(this, "La serie " + serie + " ya existe en la empresa.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Applied first so counters typed in the table survive the cargarSeries reload below.
        aplicarSucursal();
        // A new series has id -1 until saved and its counter starts at 1.
        sucursal.addSerie(new Series(-1, sucursal.getId_Sucursal(), "NOM", serie, 1));
        // A branch's first series becomes its active one; otherwise the active series that was
        // just applied stays selected.
        cargarSeries(jcb_serieActiva.getItemCount() == 0 ? serie : sucursal.getSerieNomActiva());
    }

    private void btn_eliminarSerieActionPerformed(ActionEvent evt) {
        int fila = tbl_series.getSelectedRow();
        if (sucursal == null || fila < 0) {
            return;
        }
        // The view row is converted to a model row, which equals the index in the series list.
        Series se = sucursal.getSeries().get(tbl_series.convertRowIndexToModel(fila));
        if (JOptionPane.showConfirmDialog(this, "¿Eliminar la serie " + se.getSerie() + "?", "Confirmar",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Applied before removal: aplicarSucursal pairs rows and series by index, and removing
            // a series would shift that pairing.
            aplicarSucursal();
            if (se.getId() == -1) {
                sucursal.getSeries().remove(se);
            } else {
                sucursal.removeSerie(se.getSerie());
            }
            // If the removed series was active, the combo falls back to the first remaining one,
            // which the next apply stores.
            cargarSeries(sucursal.getSerieNomActiva());
        } catch (Exception ex) {
            logger.error("Error al eliminar serie.", ex);
            JOptionPane.showMessageDialog(this, "Error al eliminar serie: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btn_pfxActionPerformed(ActionEvent evt) {
        File f = elegir("", false, "PKCS#12", "pfx", "p12");
        if (f != null) {
            try {
                // The whole file is kept in the field as Base64 text and reaches the company on
                // the next apply; a read error leaves the field unchanged.
                txt_pfx.setText(Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "No se pudo leer el archivo: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Stores the company's certificate and private key in Sistema/corasa.jks under its RFC, the
     * entry sealing and cancellation read. The key is protected with the store password.
     */
    private void btn_importarActionPerformed(ActionEvent evt) {
        // A certificate path is required; the .key path is only read on the certificate route.
        if (empresa == null || t(txt_cer).isEmpty()) {
            JOptionPane.showMessageDialog(this, "Seleccione la empresa y el certificado (.cer con su .key, o .pfx).", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The seal password opens the PKCS#12 file or decrypts the .key.
        char[] pwd = txt_contraseniaSello.getPassword();
        try {
            PrivateKey llave = null;
            Certificate[] cadena = null;
            String cer = t(txt_cer);
            // The extension, in any case, picks the route: .pfx or .p12 are read as PKCS#12,
            // anything else as an X.509 certificate plus a separate .key.
            if (cer.toLowerCase().endsWith(".pfx") || cer.toLowerCase().endsWith(".p12")) {
                KeyStore p12 = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(cer)) {
                    p12.load(in, pwd);
                }
                // The first alias holding a key is used together with its chain; certificate-only
                // entries are skipped.
                for (String alias : Collections.list(p12.aliases())) {
                    if (p12.isKeyEntry(alias)) {
                        llave = (PrivateKey) p12.getKey(alias, pwd);
                        cadena = p12.getCertificateChain(alias);
                        break;
                    }
                }
                if (llave == null) {
                    throw new IllegalArgumentException("El archivo no contiene una llave privada.");
                }
            } else {
                X509Certificate c;
                try (InputStream in = new FileInputStream(cer)) {
                    c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
                }
                try {
                    llave = leerLlave(Files.readAllBytes(new File(t(txt_key)).toPath()), pwd);
                } catch (java.security.GeneralSecurityException ex) {
                    throw new IllegalArgumentException("Contraseña incorrecta o llave inválida.", ex);
                }
                // The moduli must match when both keys are RSA; otherwise the check is not made.
                if (c.getPublicKey() instanceof RSAPublicKey && llave instanceof RSAPrivateKey
                        && !((RSAPublicKey) c.getPublicKey()).getModulus().equals(((RSAPrivateKey) llave).getModulus())) {
                    throw new IllegalArgumentException("La llave no corresponde al certificado.");
                }
                cadena = new Certificate[]{c};
            }
            File almacen = ConfiguracionN.getKeyStore();
            char[] kp = ConfiguracionN.getKeyStorePassword().toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            // Opens the existing store, or starts an empty one and creates its folder.
            if (almacen.exists()) {
                try (InputStream in = new FileInputStream(almacen)) {
                    ks.load(in, kp);
                }
            } else {
                ks.load(null, kp);
                almacen.getAbsoluteFile().getParentFile().mkdirs();
            }
            // The RFC is the alias, and setKeyEntry replaces any entry already stored under it.
            ks.setKeyEntry(empresa.getRfc(), llave, kp, cadena);
            // The whole store is rewritten with the same password.
            try (OutputStream out = new FileOutputStream(almacen)) {
                ks.store(out, kp);
            }
            // cadena[0] is the end-entity certificate on both routes; its expiry date is shown.
            JOptionPane.showMessageDialog(this, "Certificado y llave de " + empresa.getRfc() + " importados.\nVigente hasta: "
                    + ((X509Certificate) cadena[0]).getNotAfter(), "Correcto", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            logger.error("Error al importar certificado.", ex);
            JOptionPane.showMessageDialog(this, "Error al importar certificado: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads a PKCS#8 private key (the SAT .key). Java cannot open PBES2 with 3DES, which SAT keys
     * use, so PBES2 (PBKDF2 with 3DES or AES in CBC) is decrypted here; PBES1 goes through the JDK.
     */
    private static PrivateKey leerLlave(byte[] b, char[] pwd) throws Exception {
        // info is the outer SEQUENCE and alg its first element: an unencrypted PrivateKeyInfo
        // starts with its version INTEGER (tag 0x02), an encrypted one with the algorithm
        // SEQUENCE.
        int[] info = der(b, 0), alg = der(b, info[1]);
        byte[] pkcs8;
        if (alg[0] == 0x02) {
            pkcs8 = b; // sin cifrar
        } else if (Arrays.equals(valor(b, der(b, alg[1])), PBES2)) {
            // params follows the OID; kdf is its first SEQUENCE; kp is the PBKDF2 parameter
            // SEQUENCE after the KDF's OID, holding the salt, the iteration count and optional
            // fields.
            int[] params = der(b, fin(der(b, alg[1]))), kdf = der(b, params[1]), kp = der(b, fin(der(b, kdf[1])));
            int[] sal = der(b, kp[1]), it = der(b, fin(sal));
            // HMAC-SHA1 is PBKDF2's default when the parameters name no PRF.
            String prf = "PBKDF2WithHmacSHA1";
            // Visits the elements after the iteration count; an INTEGER key length is skipped,
            // because the key size comes from the scheme OID below.
            for (int p = fin(it); p < fin(kp); p = fin(der(b, p))) {
                if (der(b, p)[0] == 0x30) {
                    // ultimo is the last byte of the PRF's OID; the code maps 9 and 11 to SHA-256
                    // and SHA-512 and keeps the current choice for any other value.
                    int ultimo = b[fin(der(b, der(b, p)[1])) - 1];
                    prf = ultimo == 9 ? "PBKDF2WithHmacSHA256" : ultimo == 11 ? "PBKDF2WithHmacSHA512" : prf;
                }
            }
            // esquema is the encryption scheme that follows kdf; its OID selects the cipher and
            // key size, and the OCTET STRING after that OID is the IV.
            int[] esquema = der(b, fin(kdf)), oid = der(b, esquema[1]);
            byte[] o = valor(b, oid);
            boolean des = o[o.length - 2] == 3 && o[o.length - 1] == 7;
            // n is the key length in bytes: 24 on the 3DES branch, otherwise 16, 24 or 32 by the
            // OID's last byte. Example: last byte 2 gives 16 bytes, passed as 128 bits to
            // PBEKeySpec.
            int n = des ? 24 : o[o.length - 1] == 2 ? 16 : o[o.length - 1] == 22 ? 24 : 32;
            byte[] k = SecretKeyFactory.getInstance(prf).generateSecret(
                    new PBEKeySpec(pwd, valor(b, sal), new BigInteger(valor(b, it)).intValue(), n * 8)).getEncoded();
            Cipher c = Cipher.getInstance(des ? "DESede/CBC/PKCS5Padding" : "AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, des ? "DESede" : "AES"), new IvParameterSpec(valor(b, der(b, fin(oid)))));
            // The ciphertext is the OCTET STRING after alg in the outer SEQUENCE; a padding error
            // here is what btn_importar reports as a wrong password or invalid key.
            pkcs8 = c.doFinal(valor(b, der(b, fin(alg))));
        } else {
            // Any other scheme is left to the JDK's EncryptedPrivateKeyInfo and PBE ciphers.
            EncryptedPrivateKeyInfo e = new EncryptedPrivateKeyInfo(b);
            Cipher c = Cipher.getInstance(e.getAlgName());
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(e.getAlgName()).generateSecret(new PBEKeySpec(pwd)), e.getAlgParameters());
            pkcs8 = c.doFinal(e.getEncryptedData());
        }
        // The decrypted bytes are read as an RSA key only; other key types fail here.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /** {tag, start of the value, length} of the DER element at p. */
    private static int[] der(byte[] b, int p) {
        // Short form: the length byte is the length. Long form: its low 7 bits count the length
        // bytes that follow. Example: 30 82 04 BE at p gives {0x30, p+4, 1214}; 04 08 gives {0x04,
        // p+2, 8}.
        int len = b[p + 1] & 0xff, i = p + 2;
        if (len > 0x80) {
            int n = len & 0x7f;
            len = 0;
            while (n-- > 0) {
                len = (len << 8) | (b[i++] & 0xff);
            }
        }
        // The tag is returned unsigned, so 0x30 compares as 48 and not as a negative byte.
        return new int[]{b[p] & 0xff, i, len};
    }

    private static int fin(int[] e) {
        // Index just past the element's value, where its next sibling starts.
        return e[1] + e[2];
    }

    private static byte[] valor(byte[] b, int[] e) {
        // Copies only the value bytes, without tag or length.
        return Arrays.copyOfRange(b, e[1], fin(e));
    }

    /** Returns the first amount or port that is not a number, or null. */
    private String validar() {
        // Checks every company and branch in conf, not only the one shown, and returns the first
        // failure found.
        for (ConfiguracionEmpresaN ce : conf.getEmpresas()) {
            String[][] importes = {{"Días de aguinaldo", ce.getDiasAguinaldo()}, {"Prima vacacional", ce.getPrimaVacacional()},
                {"Cuota sindical", ce.getCuotaCuanto()}, {"Ahorro", ce.getAhorroCuanto()}, {"Vales", ce.getValesCuanto()},
                {"Premio de asistencia", ce.getPremiosAsistenciaCuanto()}, {"Premio de puntualidad", ce.getPremiosPuntualidadCuanto()}};
            for (String[] v : importes) {
                // Blank values pass; only non-blank text that is not a number fails.
                if (!s(v[1]).isEmpty() && !Util.isNumber(v[1])) {
                    return v[0] + " de " + ce + " debe ser un número.";
                }
            }
            for (ConfiguracionSucursalN cs : ce.getSucursales()) {
                if (!s(cs.getPuertoCorreo()).isEmpty() && !Util.isEntero(cs.getPuertoCorreo())) {
                    return "El puerto de correo de la sucursal " + cs + " debe ser un número entero.";
                }
            }
        }
        return null;
    }

    /**
     * A changed connection is written to Sistema/config.json; when one was already in use the
     * program restarts on it (the database objects keep the old one). Otherwise every company is
     * saved with its branches and series. After the first configuration the program restarts so
     * company selection goes on to Login.
     */
    private void btn_guardarActionPerformed(ActionEvent evt) {
        // The form goes into the objects before validation, so what is checked and saved includes
        // the latest edits.
        aplicarSucursal();
        aplicarEmpresa();
        String error = validar();
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            // Only a changed connection is written; conexionAlAbrir then takes the new value so a
            // later save does not write it again.
            if (!conexion().equals(conexionAlAbrir)) {
                // The server is the first line: none before means no database object was connected.
                boolean habiaConexion = !conexionAlAbrir.startsWith("\n");
                conf.setServidor(t(txt_servidor));
                conf.setInstancia(t(txt_instancia));
                conf.setDatabase(t(txt_database));
                conf.setUss(t(txt_uss));
                conf.setPass(new String(txt_pass.getPassword()));
                conexionAlAbrir = conexion();
                // On a first connection there is nothing to restart, so saving continues below.
                if (habiaConexion) {
                    JOptionPane.showMessageDialog(this, "La conexión a la base de datos cambió. El sistema se reiniciará para usarla;\n"
                            + "los cambios de empresas de esta sesión no se guardan.", "Reinicio", JOptionPane.INFORMATION_MESSAGE);
                    reiniciar();
                    return;
                }
            }
            // Reached unless a replaced connection returned early above.
            for (ConfiguracionEmpresaN ce : conf.getEmpresas()) {
                BDN.getInstance().saveConfiguracionesEmpresa(ce);
            }
            JOptionPane.showMessageDialog(this, "La configuración se guardó correctamente.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            // A first setup restarts only when getConfiguracionDatabaseThrowException() also
            // returns a non-empty result.
            if (empresasAlAbrir == 0 && !conf.getConfiguracionDatabaseThrowException().isEmpty()) {
                JOptionPane.showMessageDialog(this, "El sistema se reiniciará para iniciar sesión.", "Reinicio", JOptionPane.INFORMATION_MESSAGE);
                reiniciar();
            }
        } catch (Exception ex) {
            logger.error("Error al guardar la configuración.", ex);
            JOptionPane.showMessageDialog(this, "Error al guardar la configuración: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void reiniciar() {
        try {
            // If the restart fails the dialog stays open and the user is asked to reopen the
            // program.
            Util.restarApplication(Configurador.class);
        } catch (Exception ex) {
            logger.error("Error al reiniciar aplicación.", ex);
            JOptionPane.showMessageDialog(this, "No se pudo reiniciar, vuelva a abrir el sistema: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Widgets are created by these field initializers, which run before the constructor body, so
     * they already exist when initComponents wires them.
     */
    private final JTextField txt_servidor = new JTextField(25);
    private final JTextField txt_instancia = new JTextField();
    private final JTextField txt_database = new JTextField();
    private final JTextField txt_uss = new JTextField();
    private final JPasswordField txt_pass = new JPasswordField();
    private final JComboBox<ConfiguracionEmpresaN> jcb_empresa = new JComboBox<>();
    private final JButton btn_nuevaEmpresa = boton("Nueva", "plus");
    private final JButton btn_eliminarEmpresa = boton("Eliminar", "delete");
    private final JTextField txt_rfc = new JTextField(25);
    private final JTextField txt_nombre = new JTextField();
    /**
     * Offered in an editable combo, so a code outside this list can also be typed and stored.
     */
    private final JComboBox<String> jcb_regimen = new JComboBox<>(new String[]{"601", "603", "605", "606", "607", "608", "610", "611", "612", "614", "615", "616", "620", "621", "622", "623", "624", "625", "626"});
    private final JTextField txt_curp = new JTextField();
    private final JTextField txt_registroPatronal = new JTextField();
    private final JComboBox<String> jcb_riesgo = new JComboBox<>(new String[]{"1", "2", "3", "4", "5", "99"});
    private final JCheckBox chk_activa = new JCheckBox("Empresa activa");
    private final JCheckBox chk_prueba = new JCheckBox("Timbrado de prueba");
    private final JCheckBox chk_calculo = new JCheckBox("Cálculo activado");
    private final JCheckBox chk_globos = new JCheckBox("Globos informativos");
    private final JCheckBox chk_distribuidor = new JCheckBox("Distribuir en carpetas");
    /**
     * Not editable: a stored value outside the list shows the first entry, and the next apply
     * stores that entry.
     */
    private final JComboBox<String> jcb_distribucion = new JComboBox<>(new String[]{"AÑO", "MES", "DÍA"});
    private final JTextField txt_usuarioPac = new JTextField();
    private final JTextField txt_cuenta = new JTextField();
    private final JPasswordField txt_contrasenia = new JPasswordField();
    private final JTextField txt_token = new JTextField();
    private final JTextField txt_pfx = new JTextField();
    private final JButton btn_pfx = boton("...", "folder");
    private final JPasswordField txt_contraseniaSello = new JPasswordField();
    private final JTextField txt_cer = new JTextField();
    private final JTextField txt_key = new JTextField();
    private final JButton btn_importar = boton("Importar certificado y llave", "certificate");
    private final JTextField txt_diasAguinaldo = new JTextField(8);
    private final JTextField txt_primaVacacional = new JTextField(8);
    private final JCheckBox chk_uma = new JCheckBox("Usar UMA");
    private final JCheckBox chk_redondear = new JCheckBox("Redondear días");
    private final JCheckBox chk_previsiones = new JCheckBox("Previsiones de aguinaldo");
    private final JCheckBox chk_despensa = new JCheckBox("Despensa exenta");
    private final JCheckBox chk_imss = new JCheckBox("IMSS");
    private final JCheckBox chk_sindicatoPatron = new JCheckBox("Cuota sindical");
    private final JCheckBox chk_sindicato = new JCheckBox("Cuota sindical:");
    private final JComboBox<String> jcb_cuotaComo = new JComboBox<>(COMO);
    private final JTextField txt_cuotaCuanto = new JTextField(8);
    private final JCheckBox chk_ahorro = new JCheckBox("Ahorro:");
    private final JComboBox<String> jcb_ahorroCual = new JComboBox<>(new String[]{"Fondo Ahorro", "Caja Ahorro"});
    private final JTextField txt_ahorroCuanto = new JTextField(8);
    private final JCheckBox chk_vales = new JCheckBox("Vales de despensa:");
    private final JComboBox<String> jcb_valesComo = new JComboBox<>(COMO);
    private final JTextField txt_valesCuanto = new JTextField(8);
    private final JCheckBox chk_asistencia = new JCheckBox("Premio de asistencia:");
    private final JComboBox<String> jcb_asistenciaComo = new JComboBox<>(COMO);
    private final JTextField txt_asistenciaCuanto = new JTextField(8);
    private final JCheckBox chk_puntualidad = new JCheckBox("Premio de puntualidad:");
    private final JComboBox<String> jcb_puntualidadComo = new JComboBox<>(COMO);
    private final JTextField txt_puntualidadCuanto = new JTextField(8);
    private final JComboBox<ConfiguracionSucursalN> jcb_sucursal = new JComboBox<>();
    private final JButton btn_nuevaSucursal = boton("Nueva", "plus");
    private final JButton btn_eliminarSucursal = boton("Eliminar", "delete");
    private final JTextField txt_sucursal = new JTextField(25);
    private final JComboBox<String> jcb_pac = new JComboBox<>(new String[]{"PADE", "FEL"});
    private final JTextField txt_cp = new JTextField();
    private final JTextField txt_rfcOrigen = new JTextField();
    private final JTextField txt_registroSucursal = new JTextField();
    private final JCheckBox chk_sucursalActiva = new JCheckBox("Sucursal activa");
    private final JCheckBox chk_isrPatron = new JCheckBox("ISR pagado por el patrón");
    /**
     * Only the Consecutivo column can be edited, and it holds Integer, which aplicarSucursal
     * casts.
     */
    private final DefaultTableModel mdl_series = new DefaultTableModel(new Object[]{"Serie", "Consecutivo"}, 0) {
        @Override
        public Class<?> getColumnClass(int c) {
            return c == 1 ? Integer.class : String.class;
        }

        @Override
        public boolean isCellEditable(int r, int c) {
            return c == 1;
        }
    };
    private final JXTable tbl_series = new JXTable(mdl_series);
    private final JButton btn_agregarSerie = boton("Agregar", "plus");
    private final JButton btn_eliminarSerie = boton("Eliminar", "delete");
    /**
     * Not editable, so only a series already in the table can become the active one.
     */
    private final JComboBox<String> jcb_serieActiva = new JComboBox<>();
    private final JTextField txt_xmlRuta = new JTextField(25);
    private final JTextField txt_xmlPdfRuta = new JTextField();
    private final JTextField txt_pdfRuta = new JTextField();
    private final JTextField txt_plantilla = new JTextField();
    private final JTextField txt_logo = new JTextField();
    private final JTextField txt_dceCorreo = new JTextField();
    private final JTextField txt_dceWeb = new JTextField();
    private final JTextField txt_dceTelefono = new JTextField();
    private final JComboBox<String> jcb_impresora = new JComboBox<>();
    /**
     * Copies range from 0 to 99 in steps of 1.
     */
    private final JSpinner spn_impresiones = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
    private final JTextField txt_smtp = new JTextField(25);
    private final JTextField txt_puerto = new JTextField();
    private final JComboBox<String> jcb_cifrado = new JComboBox<>(new String[]{"No", "SSL", "TLS"});
    private final JTextField txt_correoSalida = new JTextField();
    private final JPasswordField txt_passwordCorreo = new JPasswordField();
    private final JTextField txt_asunto = new JTextField();
    /**
     * Four rows by 25 columns; word wrapping is switched on in initComponents.
     */
    private final JTextArea txa_mensaje = new JTextArea(4, 25);
    private final JTextField txt_archivoCorreo = new JTextField();
    private final JCheckBox chk_copia = new JCheckBox("Copia al remitente");
    private final JCheckBox chk_confirmacion = new JCheckBox("Confirmación de lectura");
    private final JButton btn_guardar = boton("Guardar", "save");
    private final JButton btn_cerrar = boton("Cerrar", "exit");
}
