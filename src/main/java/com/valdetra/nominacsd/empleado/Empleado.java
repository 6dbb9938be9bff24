/*
 * Edits one employee record in a modal dialog with three tabs: personal data, job data, and bank
 * and contact data. The constructor builds the widgets and fills the SAT combo boxes from BDCat
 * catalogs. It then copies the DatosEmpleado into the widgets, turning the stored catalog keys
 * back into descriptions. The save button runs guardarCampos, which checks the required fields,
 * writes every widget back into the same DatosEmpleado, turns descriptions into keys and passes
 * the record to BDN. The record in de is used both for loading and for saving, so a dialog opened
 * on an existing employee changes the caller's object in place.
 */
package com.valdetra.nominacsd.empleado;

import com.valdetra.bd.catalogo.c_Banco;
import com.valdetra.bd.catalogo.c_Estado;
import com.valdetra.bd.catalogo.c_PeriodicidadPago;
import com.valdetra.bd.catalogo.c_TipoContrato;
import com.valdetra.bd.catalogo.c_TipoJornada;
import com.valdetra.bd.catalogo.c_TipoRegimen;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;

import java.awt.Font;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTextField;

/**
 * Alta y modificación de los datos de un empleado. Los campos del SAT se eligen por descripción y
 * se guardan como claves; los campos opcionales vacíos se guardan como null. Valida con
 * DatosEmpleado.validacionDatos(true) antes de guardar con BDN.saveEmpleado.
 */
public class Empleado extends JDialog {

    private static final Logger logger = Logger.getLogger(Empleado.class);
    /**
     * Record shown and edited. For an existing employee it is the caller's own instance, so the
     * setters in guardarCampos change it even when validation or the save fails afterwards.
     */
    private final DatosEmpleado de;
    /**
     * True when the constructor received null. It decides whether the branch ID is set before
     * saving and whether the generated ID is written back afterwards.
     */
    private final boolean nuevo;

    /**
     * @param de si es null es un empleado nuevo de la sucursal actual
     */
    public Empleado(java.awt.Dialog parent, boolean modal, DatosEmpleado de) {
        // initComponents must run first because every later step uses the widgets. cargarCatalogos
        // must come before llenarCampos: seleccionar adds any description it cannot find, so
        // filling the fields first would append each stored description as an extra item. pack
        // runs last so the window is sized to the loaded content.
        super(parent, modal);
        initComponents();
        cargarCatalogos();
        this.nuevo = de == null;
        this.de = nuevo ? new DatosEmpleado() : de;
        llenarCampos();
        pack();
    }

    /**
     * Creates every widget before laying them out. The fields get their values here rather than at
     * declaration, so no other method may touch them before this runs.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pestanas = new JTabbedPane();
        personales = new JXPanel();
        laborales = new JXPanel();
        bancarios = new JXPanel();
        numEmpleado = new JXTextField();
        nombre = new JXTextField();
        rfc = new JXTextField();
        curp = new JXTextField();
        nss = new JXTextField();
        sexo = new JComboBox<>();
        estadoCivil = new JComboBox<>();
        fechaNacimiento = new JXDatePicker();
        lugarNacimiento = new JXTextField();
        domicilio = new JXTextField();
        estado = new JComboBox<>();
        cp = new JXTextField();
        telefono = new JXTextField();
        correo = new JXTextField();
        umf = new JXTextField();
        observaciones = new JXTextField();
        fechaInicioLaboral = new JXDatePicker();
        tipoSueldo = new JComboBox<>();
        salarioDiario = new JXTextField();
        sueldoIntegrado = new JXTextField();
        periodicidad = new JComboBox<>();
        tipoRegimen = new JComboBox<>();
        tipoContrato = new JComboBox<>();
        tipoJornada = new JComboBox<>();
        departamento = new JXTextField();
        puesto = new JXTextField();
        sindicalizado = new JCheckBox();
        activo = new JCheckBox();
        finInfonavit = new JXDatePicker();
        finFonacot = new JXDatePicker();
        banco = new JComboBox<>();
        cuentaBancaria = new JXTextField();
        clabe = new JXTextField();
        claveAfore = new JXTextField();
        contactoUno = new JXTextField();
        telefonoUno = new JXTextField();
        contactoDos = new JXTextField();
        telefonoDos = new JXTextField();
        guardar = new JXButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alta/Modificación de Empleados");
        setIconImage(Util.getLogoCorasa());

        // Sexo and estado civil are editable, so the user may type a value outside the list.
        // guardarCampos reads whatever getSelectedItem returns, typed text included, through
        // texto.
        sexo.setModel(new DefaultComboBoxModel<>(new String[] { "", "Masculino", "Femenino" }));
        sexo.setEditable(true);
        estadoCivil.setModel(new DefaultComboBoxModel<>(new String[] { "", "Soltero", "Casado", "Divorciado", "Viudo", "Unión libre" }));
        estadoCivil.setEditable(true);
        // Tipo de sueldo has no empty option and is not editable, so it always has a selection and
        // guardarCampos can call toString on it without a null check.
        tipoSueldo.setModel(new DefaultComboBoxModel<>(new String[] { "Fijo", "Variable" }));
        rfc.setPrompt("13 caracteres");
        correo.setPrompt("correo@dominio.com, otro@dominio.com");
        sindicalizado.setText("Sindicalizado");
        activo.setText("Activo");
        // This checked state is replaced by llenarCampos with the value from the record.
        activo.setSelected(true);

        personales.setBorder(BorderFactory.createTitledBorder(null, "Datos Personales", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14)));
        // Label and field pairs go in reading order. acomodar puts four components in each row, so
        // these 32 components make eight rows of two pairs.
        acomodar(personales,
                new JXLabel("Número de empleado:"), numEmpleado, new JXLabel("Nombre:"), nombre,
                new JXLabel("RFC:"), rfc, new JXLabel("CURP:"), curp,
                new JXLabel("Número de seguro social:"), nss, new JXLabel("Sexo:"), sexo,
                new JXLabel("Estado civil:"), estadoCivil, new JXLabel("Fecha de nacimiento:"), fechaNacimiento,
                new JXLabel("Lugar de nacimiento:"), lugarNacimiento, new JXLabel("Domicilio:"), domicilio,
                new JXLabel("Entidad federativa:"), estado, new JXLabel("Código postal:"), cp,
                new JXLabel("Teléfono:"), telefono, new JXLabel("Correo:"), correo,
                new JXLabel("Unidad médica familiar:"), umf, new JXLabel("Observaciones:"), observaciones);
        pestanas.addTab("Personales", personales);

        laborales.setBorder(BorderFactory.createTitledBorder(null, "Datos Laborales", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14)));
        // These 28 components make seven rows. The empty labels keep both check boxes in the field
        // columns.
        acomodar(laborales,
                new JXLabel("Fecha de inicio laboral:"), fechaInicioLaboral, new JXLabel("Tipo de sueldo:"), tipoSueldo,
                new JXLabel("Salario diario:"), salarioDiario, new JXLabel("Salario diario integrado:"), sueldoIntegrado,
                new JXLabel("Periodicidad de pago:"), periodicidad, new JXLabel("Tipo de régimen:"), tipoRegimen,
                new JXLabel("Tipo de contrato:"), tipoContrato, new JXLabel("Tipo de jornada:"), tipoJornada,
                new JXLabel("Departamento:"), departamento, new JXLabel("Puesto:"), puesto,
                new JXLabel("Fin descuento INFONAVIT:"), finInfonavit, new JXLabel("Fin descuento FONACOT:"), finFonacot,
                new JXLabel(""), sindicalizado, new JXLabel(""), activo);
        pestanas.addTab("Laborales", laborales);

        bancarios.setBorder(BorderFactory.createTitledBorder(null, "Datos Bancarios y Contactos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14)));
        // These 16 components make four rows of two pairs.
        acomodar(bancarios,
                new JXLabel("Banco:"), banco, new JXLabel("Cuenta bancaria:"), cuentaBancaria,
                new JXLabel("CLABE:"), clabe, new JXLabel("Clave AFORE:"), claveAfore,
                new JXLabel("Contacto 1:"), contactoUno, new JXLabel("Teléfono contacto 1:"), telefonoUno,
                new JXLabel("Contacto 2:"), contactoDos, new JXLabel("Teléfono contacto 2:"), telefonoDos);
        pestanas.addTab("Bancarios y Contactos", bancarios);

        guardar.setIcon(new ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        guardar.setText("Guardar");
        // The button only delegates to guardarActionPerformed, which runs guardarCampos.
        guardar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                guardarActionPerformed(evt);
            }
        });

        // The tabs take all spare space in both directions. The save button keeps its preferred
        // size and, through the trailing alignment, sits at the right edge below the tabs.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(pestanas)
                                        .addComponent(guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pestanas)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(guardar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }

    /**
     * Acomoda los componentes en filas de dos pares etiqueta-campo.
     */
    private static void acomodar(JXPanel panel, JComponent... c) {
        // GroupLayout is bound to the container it is created with, so it is installed on that
        // same panel.
        GroupLayout l = new GroupLayout(panel);
        panel.setLayout(l);
        l.setAutoCreateGaps(true);
        l.setAutoCreateContainerGaps(true);
        // There are four columns. Columns 0 and 2 hold labels and are right-aligned so each label
        // ends next to its field. Columns 1 and 3 hold fields and are left-aligned.
        GroupLayout.ParallelGroup[] columnas = new GroupLayout.ParallelGroup[4];
        for (int k = 0; k < 4; k++) {
            columnas[k] = l.createParallelGroup(k % 2 == 0 ? GroupLayout.Alignment.TRAILING : GroupLayout.Alignment.LEADING);
        }
        GroupLayout.SequentialGroup vertical = l.createSequentialGroup();
        // Walks the components four at a time, one row per step. The bound j < c.length lets the
        // last row hold fewer than four: for example, six components give one full row and a
        // second row with a single pair.
        for (int k = 0; k < c.length; k += 4) {
            GroupLayout.ParallelGroup fila = l.createParallelGroup(GroupLayout.Alignment.BASELINE);
            for (int j = k; j < k + 4 && j < c.length; j++) {
                // Position j % 4 picks the column; for j = 5, the first field of the second row,
                // that is column 1. Fields get a preferred width of 200 and may grow without
                // limit, while labels keep their natural size.
                if (j % 2 == 0) {
                    columnas[j % 4].addComponent(c[j]);
                } else {
                    columnas[j % 4].addComponent(c[j], GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE);
                }
                // Every component goes into both a column and its row, because GroupLayout needs
                // each component placed in both the horizontal and the vertical group. Baseline
                // alignment lines up the label text with the field text.
                fila.addComponent(c[j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            vertical.addGroup(fila);
        }
        // Columns are placed side by side from left to right, so the order of c decides which pair
        // of a row lands on the left.
        GroupLayout.SequentialGroup horizontal = l.createSequentialGroup();
        for (GroupLayout.ParallelGroup columna : columnas) {
            horizontal.addGroup(columna);
        }
        l.setHorizontalGroup(horizontal);
        l.setVerticalGroup(vertical);
    }

    /**
     * Save handler. All of the work, including error handling, is done in guardarCampos.
     */
    private void guardarActionPerformed(ActionEvent evt) {
        guardarCampos();
    }

    /**
     * Los combos del SAT muestran las descripciones del catálogo activo; la primera opción vacía
     * deja el campo sin valor.
     */
    private void cargarCatalogos() {
        // Each combo gets its empty entry before the catalog descriptions. Because it is the first
        // item added to an empty DefaultComboBoxModel, it becomes the selection, and seleccionar
        // leaves it selected when a record has no key. All six catalogs share one try, so an
        // exception stops the filling, and combos later in the sequence get no items at all.
        try {
            estado.addItem("");
            // Each catalog entry is cast to its concrete class to read its description. An entry
            // of another class raises ClassCastException, which the catch below reports.
            BDCat.getInstance().getCatalogo("c_Estado").stream().map(c -> ((c_Estado) c).getNombreEstado()).forEach(estado::addItem);
            periodicidad.addItem("");
            BDCat.getInstance().getCatalogo("c_PeriodicidadPago").stream().map(c -> ((c_PeriodicidadPago) c).getDescripcion()).forEach(periodicidad::addItem);
            tipoRegimen.addItem("");
            BDCat.getInstance().getCatalogo("c_TipoRegimen").stream().map(c -> ((c_TipoRegimen) c).getDescripcion()).forEach(tipoRegimen::addItem);
            tipoContrato.addItem("");
            BDCat.getInstance().getCatalogo("c_TipoContrato").stream().map(c -> ((c_TipoContrato) c).getDescripcion()).forEach(tipoContrato::addItem);
            tipoJornada.addItem("");
            BDCat.getInstance().getCatalogo("c_TipoJornada").stream().map(c -> ((c_TipoJornada) c).getDescripcion()).forEach(tipoJornada::addItem);
            banco.addItem("");
            BDCat.getInstance().getCatalogo("c_Banco").stream().map(c -> ((c_Banco) c).getDescripcion()).forEach(banco::addItem);
        } catch (Exception ex) {
            logger.error("Error al cargar catálogos del SAT.", ex);
            JOptionPane.showMessageDialog(this, "Error al cargar catálogos del SAT: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * For a new employee this reads a freshly built DatosEmpleado, so the widgets show whatever
     * that class starts with.
     */
    private void llenarCampos() {
        numEmpleado.setText(de.getNumeroDeEmpleado());
        nombre.setText(de.getNombre());
        rfc.setText(de.getRFC());
        curp.setText(de.getCURP());
        nss.setText(de.getNSS());
        sexo.setSelectedItem(de.getSexo());
        estadoCivil.setSelectedItem(de.getEstadoCivil());
        fechaNacimiento.setDate(fecha(de.getFechaNacimiento()));
        lugarNacimiento.setText(de.getLugarNacimiento());
        domicilio.setText(de.getDomicilio());
        cp.setText(de.getCP());
        telefono.setText(de.getTelefono());
        correo.setText(de.getCorreo());
        umf.setText(de.getUnidadMedicaFamiliar());
        observaciones.setText(de.getObservaciones());
        fechaInicioLaboral.setDate(fecha(de.getFechaInicioLaboral()));
        // Only a non-null type replaces the default Fijo. On this non-editable combo, a value
        // missing from the list leaves the selection unchanged.
        if (de.getTipoDeSueldo() != null) {
            tipoSueldo.setSelectedItem(de.getTipoDeSueldo());
        }
        // A null amount becomes setText(null), which leaves the field blank.
        salarioDiario.setText(de.getSalarioDiario() == null ? null : de.getSalarioDiario().toString());
        sueldoIntegrado.setText(de.getSueldoIntegrado() == null ? null : de.getSueldoIntegrado().toString());
        departamento.setText(de.getDepartamento());
        puesto.setText(de.getPuesto());
        sindicalizado.setSelected(de.isSindicalizado());
        activo.setSelected(de.isActivo());
        // The INFONAVIT and FONACOT end dates are turned into a Calendar by Util.getCalendar and
        // then into a Date. Saving converts them back through Util.getFecha.
        finInfonavit.setDate(fecha(Util.getCalendar(de.getInf())));
        finFonacot.setDate(fecha(Util.getCalendar(de.getFon())));
        cuentaBancaria.setText(de.getCuentaBancaria());
        clabe.setText(de.getCLABE());
        claveAfore.setText(de.getClaveAFORE());
        contactoUno.setText(de.getContactoUno());
        telefonoUno.setText(de.getContactoTelefonoUno());
        contactoDos.setText(de.getContactoDos());
        telefonoDos.setText(de.getContactoTelefonoDos());
        // The record stores catalog keys, but the combos hold descriptions, so each key is looked
        // up first. One try covers all six lookups, so a failure leaves the later combos on their
        // empty entry.
        try {
            seleccionar(estado, BDCat.getInstance().getEntidadFederativaNombre(de.getEstado()));
            seleccionar(periodicidad, BDCat.getInstance().getPeriodoPagoDescripcion(de.getPeriodoDePago()));
            seleccionar(tipoRegimen, BDCat.getInstance().getTipoRegimenDescripcion(de.getTipoDeRegimen()));
            seleccionar(tipoContrato, BDCat.getInstance().getTipoContratoDescripcion(de.getTipoDeContrato()));
            seleccionar(tipoJornada, BDCat.getInstance().getTipoJornadaDescripcion(de.getTipoDeJornada()));
            seleccionar(banco, BDCat.getInstance().getBancoDescripcion(de.getBanco()));
        } catch (Exception ex) {
            logger.error("Error al mostrar los datos del SAT del empleado.", ex);
            JOptionPane.showMessageDialog(this, "Error al mostrar los datos del SAT del empleado: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Una descripción que ya no está en el catálogo activo se agrega para no perder la clave.
     */
    private static void seleccionar(JComboBox<String> combo, String descripcion) {
        // A null description, as for a missing key, keeps the current selection, which is the
        // empty entry set up by cargarCatalogos. The cast holds because these combos use the
        // DefaultComboBoxModel that JComboBox creates.
        if (descripcion != null) {
            // getIndexOf compares with equals, so a description that differs in case or spacing
            // from the catalog text is added as a separate item.
            if (((DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(descripcion) == -1) {
                combo.addItem(descripcion);
            }
            combo.setSelectedItem(descripcion);
        }
    }

    private static Date fecha(Calendar c) {
        // Converts every date the record supplies and passes null through, so an absent date
        // leaves the picker empty.
        return c == null ? null : c.getTime();
    }

    private static Calendar calendario(JXDatePicker d) {
        // An empty picker gives null, so optional dates are stored as absent.
        if (d.getDate() == null) {
            return null;
        }
        // The Calendar uses the default time zone and locale and holds the same instant as the
        // picker's Date.
        Calendar c = Calendar.getInstance();
        c.setTime(d.getDate());
        return c;
    }

    /**
     * El texto sin espacios a los lados, o null si queda vacío.
     */
    private static String texto(Object o) {
        // Takes Object so combo selections can be passed directly. For example, "  Ana " gives
        // "Ana" and "   " gives null, which is how the empty catalog entry becomes no key.
        if (o == null || o.toString().trim().isEmpty()) {
            return null;
        }
        return o.toString().trim();
    }

    private void guardarCampos() {
        // The checks run in order: name, start date, then both amounts through Util.isNumber. Each
        // failure returns with the dialog open before any field is written. After that, everything
        // writes into de, so an exception thrown partway through leaves de partly changed.
        try {
            if (texto(nombre.getText()) == null) {
                JOptionPane.showMessageDialog(this, "Es necesario que le asigne un nombre al empleado.", "Error", JOptionPane.WARNING_MESSAGE);
                nombre.requestFocus();
                return;
            }
            if (fechaInicioLaboral.getDate() == null) {
                JOptionPane.showMessageDialog(this, "La fecha de inicio laboral es un campo obligatorio.", "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Any exception thrown later, while writing the fields or saving, reaches the catch at
            // the end, which logs it, shows the message and keeps the dialog open.
            if (!Util.isNumber(salarioDiario.getText())) {
                JOptionPane.showMessageDialog(this, "El salario diario no es válido.", "Error", JOptionPane.WARNING_MESSAGE);
                salarioDiario.requestFocus();
                return;
            }
            if (!Util.isNumber(sueldoIntegrado.getText())) {
                JOptionPane.showMessageDialog(this, "El salario diario integrado no es válido.", "Error", JOptionPane.WARNING_MESSAGE);
                sueldoIntegrado.requestFocus();
                return;
            }
            if (nuevo) {
                // The branch is set only for new employees, from NominaCsd.cs, so editing never
                // changes an employee's branch.
                de.setID_sucursal(NominaCsd.cs.getId_Sucursal());
            }
            de.setNumeroDeEmpleado(texto(numEmpleado.getText()));
            de.setNombre(texto(nombre.getText()));
            de.setRFC(texto(rfc.getText()));
            de.setCURP(texto(curp.getText()));
            de.setNSS(texto(nss.getText()));
            de.setSexo(texto(sexo.getSelectedItem()));
            de.setEstadoCivil(texto(estadoCivil.getSelectedItem()));
            de.setFechaNacimiento(calendario(fechaNacimiento));
            de.setLugarNacimiento(texto(lugarNacimiento.getText()));
            de.setDomicilio(texto(domicilio.getText()));
            // BDCat maps the chosen description back to its key. texto turns the empty entry into
            // null before the lookup.
            de.setEstado(BDCat.getInstance().getEntidadFederativaClave(texto(estado.getSelectedItem())));
            de.setCP(texto(cp.getText()));
            de.setTelefono(texto(telefono.getText()));
            de.setCorreo(texto(correo.getText()));
            de.setUnidadMedicaFamiliar(texto(umf.getText()));
            de.setObservaciones(texto(observaciones.getText()));
            de.setFechaInicioLaboral(calendario(fechaInicioLaboral));
            de.setTipoDeSueldo(tipoSueldo.getSelectedItem().toString());
            // The text is trimmed because BigDecimal rejects leading or trailing spaces.
            de.setSalarioDiario(new BigDecimal(salarioDiario.getText().trim()));
            de.setSueldoIntegrado(new BigDecimal(sueldoIntegrado.getText().trim()));
            de.setPeriodoDePago(BDCat.getInstance().getPeriodoPagoClave(texto(periodicidad.getSelectedItem())));
            de.setTipoDeRegimen(BDCat.getInstance().getTipoRegimenClave(texto(tipoRegimen.getSelectedItem())));
            de.setTipoDeContrato(BDCat.getInstance().getTipoContratoClave(texto(tipoContrato.getSelectedItem())));
            de.setTipoDeJornada(BDCat.getInstance().getTipoJornadaClave(texto(tipoJornada.getSelectedItem())));
            de.setDepartamento(texto(departamento.getText()));
            de.setPuesto(texto(puesto.getText()));
            de.setSindicalizado(sindicalizado.isSelected());
            de.setActivo(activo.isSelected());
            // An empty picker stores null. Otherwise the Date goes through Util.getFecha, the
            // reverse of the conversion in llenarCampos.
            de.setInf(finInfonavit.getDate() == null ? null : Util.getFecha(finInfonavit.getDate()));
            de.setFon(finFonacot.getDate() == null ? null : Util.getFecha(finFonacot.getDate()));
            de.setBanco(BDCat.getInstance().getBancoClave(texto(banco.getSelectedItem())));
            de.setCuentaBancaria(texto(cuentaBancaria.getText()));
            de.setCLABE(texto(clabe.getText()));
            de.setClaveAFORE(texto(claveAfore.getText()));
            de.setContactoUno(texto(contactoUno.getText()));
            de.setContactoTelefonoUno(texto(telefonoUno.getText()));
            de.setContactoDos(texto(contactoDos.getText()));
            de.setContactoTelefonoDos(texto(telefonoDos.getText()));

            // Validation runs on the fully filled record with the flag true. On a false result
            // this method shows nothing itself and only returns, leaving the dialog open.
            if (!de.validacionDatos(true)) {
                return;
            }
            // saveEmpleado returns an ID. Only a new record takes it; an existing record keeps its
            // own.
            int id = BDN.getInstance().saveEmpleado(de);
            if (nuevo) {
                de.setID_empleado(id);
            }
            // After a successful save the user is told twice, through the tray and a dialog, and
            // only then is the window closed. On any exception the dialog stays open with the
            // entered data.
            SysTray.mostrarMensaje("Empleados", "Empleado " + de.getNombre() + " guardado correctamente.", TrayIcon.MessageType.INFO);
            JOptionPane.showMessageDialog(this, "El empleado se guardó de manera correcta.", "Correcto", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception ex) {
            logger.error("Error al intentar guardar empleado.", ex);
            JOptionPane.showMessageDialog(this, "Error al guardar empleado en base de datos: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    //declaracion de variables
    private JCheckBox activo;
    private JComboBox<String> banco;
    private JXPanel bancarios;
    private JXTextField clabe;
    private JXTextField claveAfore;
    private JXTextField contactoDos;
    private JXTextField contactoUno;
    private JXTextField correo;
    private JXTextField cp;
    private JXTextField cuentaBancaria;
    private JXTextField curp;
    private JXTextField departamento;
    private JXTextField domicilio;
    /**
     * Holds the entidad federativa descriptions from c_Estado; civil status is kept in
     * estadoCivil.
     */
    private JComboBox<String> estado;
    private JComboBox<String> estadoCivil;
    private JXDatePicker fechaInicioLaboral;
    private JXDatePicker fechaNacimiento;
    private JXDatePicker finFonacot;
    private JXDatePicker finInfonavit;
    private JXButton guardar;
    private JXPanel laborales;
    private JXTextField lugarNacimiento;
    private JXTextField nombre;
    private JXTextField nss;
    private JXTextField numEmpleado;
    private JXTextField observaciones;
    private JComboBox<String> periodicidad;
    private JXPanel personales;
    private JTabbedPane pestanas;
    private JXTextField puesto;
    private JXTextField rfc;
    private JXTextField salarioDiario;
    private JComboBox<String> sexo;
    private JCheckBox sindicalizado;
    /**
     * Holds the salario diario integrado, which is parsed as a BigDecimal when saving.
     */
    private JXTextField sueldoIntegrado;
    private JXTextField telefono;
    private JXTextField telefonoDos;
    private JXTextField telefonoUno;
    private JComboBox<String> tipoContrato;
    private JComboBox<String> tipoJornada;
    private JComboBox<String> tipoRegimen;
    private JComboBox<String> tipoSueldo;
    private JXTextField umf;
}
