package com.valdetra.nominacsd.tablascalculo;

import com.valdetra.core.AutoSizeTable;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.SubsidioDatos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Formulario modal para el ingreso de nuevas tablas de ISR o Tablas de Subsidio
 *
 */
public class AlimentarTabla extends javax.swing.JDialog {

    /**
     * datos and periodicidad are static, so every instance shares them. Each new dialog overwrites
     * them in its constructor.
     */
    private static List<Object> datos;      //Lista de información un consulta de tabla existentes para mostrar el contenido al abrir la ventana
    private static String periodicidad;     //Almacenará la periodicidad actual de la nómina seleccionada para poder guardar la tabla a esta periodicidad. 
    /**
     * A value of 1 means the ISR table. Key handling, loading and saving treat any other value as
     * the subsidy table.
     */
    private final int modalidad;            //Dependiendo de la modalida, será Tabla ISR o Tabla Subsidio al empleo. 

    /**Creates new form AlimentarTabla
     * @param parent Formulario padre
     * @param modal Si es modal o no
     * @param datos Lista de Object para cargar en la tabla. Si se envía null, cargará petición de una tabla nueva de ingreso. 
     * @param modalidad Tipo de dato que se ingresará
     * @param periodicidad Periodcidad de nómina de dicha tabla. 
     */
    public AlimentarTabla(JDialog parent, boolean modal, List<Object> datos, int modalidad, String periodicidad) {
        super(parent, modal);
        initComponents();
        // Resizes the columns on every change to the model built in initComponents.
        tabla.getModel().addTableModelListener(e -> {
            AutoSizeTable.autoResizeColumns(tabla, jScrollPane2);
        });
        // These fields are set before llenarTabla or cargarVacia because both of them read them.
        AlimentarTabla.periodicidad = periodicidad;
        this.modalidad = modalidad;
        AlimentarTabla.datos = datos;
        // With a non-null list, datos must be non-empty and hold only ISRDatos for modalidad 1, or
        // only SubsidioDatos otherwise. llenarTabla reads the start date from the first element
        // and casts every element.
        if (datos != null) {
            llenarTabla();
        } else {
            cargarVacia();
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        tabla = new org.jdesktop.swingx.JXTable();
        jXLabel3 = new org.jdesktop.swingx.JXLabel();
        dt_fechaInicio = new org.jdesktop.swingx.JXDatePicker();
        btn_guardarTabla = new org.jdesktop.swingx.JXButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consulta de Tablas");
        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Límite Inferior", "Límite Superior", "Cuota Fija", "%"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            // Límite Inferior is read-only because validation fills it from the previous row's
            // upper limit plus 0.01.
            boolean[] canEdit = new boolean [] {
                false, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Each row's lower limit is derived from the row above it, so the rows keep a fixed order.
        tabla.setSortable(false);
        tabla.getTableHeader().setReorderingAllowed(false);
        // Validation runs on every typed key and may append a row, so typing is what grows the
        // table.
        tabla.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tablaKeyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(tabla);

        jXLabel3.setText("Fecha Inicio de Tabla:");

        dt_fechaInicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dt_fechaInicioActionPerformed(evt);
            }
        });
        dt_fechaInicio.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                dt_fechaInicioPropertyChange(evt);
            }
        });

        btn_guardarTabla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btn_guardarTabla.setText("Guardar Tabla");
        btn_guardarTabla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_guardarTablaActionPerformed(evt);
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
                        .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dt_fechaInicio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btn_guardarTabla, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jXLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dt_fechaInicio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btn_guardarTabla, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    //<editor-fold defaultstate="collapsed" desc="Eventos">
    /**
     * Evento para el ingreso de datos en la tabla
     *
     * @param evt
     */
    private void tablaKeyTyped(java.awt.event.KeyEvent evt) {
        if (modalidad == TablasCalculo.ISR) //ISR
        {
            //Validamos que el campo límite sea numérico. 
            validarTablaISR();
        } else {
            validarTablaSubsidio();
        }
    }

    private void dt_fechaInicioActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void dt_fechaInicioPropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    /**
     * Método para guardar la tabla a la base de datos. Mira la modalidad y
     * guarda en base a esto a un método u otro.
     *
     * @param evt
     */
    private void btn_guardarTablaActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            // Without a start date nothing is saved and the dialog stays open.
            if (dt_fechaInicio.getDate() != null) {
                // Modalidad 1 writes rows through guardarTablaISR, any other through
                // guardarTablaSubsidio.
                if (modalidad == TablasCalculo.ISR) {
                    guardarTablaISR();
                } else {
                    guardarTablaSubsidio();
                }
                JOptionPane.showMessageDialog(this, "Guardado Correctamente", "Correcto", JOptionPane.INFORMATION_MESSAGE);
                this.dispose();
            } else {
                JOptionPane.showMessageDialog(this, "Debe seleccionar fecha para la tabla");
                dt_fechaInicio.requestFocus();
            }
        } catch (Exception ex) {
            // Save failures, such as a non-numeric upper limit on a row that is not the last, are
            // shown to the user and the dialog stays open.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error al guardar la tabla: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    //</editor-fold>

    /**
     * Llena la tabla con objectos ISR o de Subsidio. Este método se llama cuando el
     * formulario fue abierto con un listado de tabla ISR o de Subsidio para ver los datos de
     * la misma.
     */
    private void llenarTabla() {
        if (modalidad == TablasCalculo.ISR) {
            // The start date of the whole table comes from the first element.
            this.dt_fechaInicio.setDate(((ISRDatos) datos.get(0)).getFechaInicio().getTime());
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            dtm.setRowCount(0);

            datos.stream().forEach((dato) -> {
                ISRDatos row = (ISRDatos) dato; //Casteo del objeto Object a objeto de tipo ISRDatos
                dtm.addRow(new Object[]{row.getLimiteInf(), textoLimiteSup(row.getLimiteSup()), row.getCuotaFija(), row.getPorcentaje()});
            });
            tabla.setModel(dtm);
        } else {
            // The subsidy table gets its three-column model, filled the same way.
            this.dt_fechaInicio.setDate(((SubsidioDatos) datos.get(0)).getFechaInicio().getTime());
            DefaultTableModel dtm = getModeloSubsidio();
            datos.stream().forEach((dato) -> {
                SubsidioDatos row = (SubsidioDatos) dato;
                dtm.addRow(new Object[]{row.getLimiteInf(), textoLimiteSup(row.getLimiteSup()), row.getImporteSubsidio()});
            });
            tabla.setModel(dtm);
        }
    }

    /**
     * Valida los datos de la tabla. Además de crear la siguiente fila si el
     * actual fue llenada.
     */
    private void validarTablaSubsidio() {
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        // When every row is valid and the last row's upper limit is numeric, a new row is appended
        // starting 0.01 above it. For example, 5000.00 gives 5000.01. An empty last upper limit
        // appends nothing.
        if (validarRowsSubsidio()) {
            //Agregar uan nueva fila
            String aux = dtm.getValueAt(dtm.getRowCount() - 1, 1).toString();
            if (Util.isNumber(aux)) {
                //Si la fila actual está completa procedemos a crear una nueva
                BigDecimal limSup = new BigDecimal(aux).add(new BigDecimal("0.01"));
                dtm.addRow(new String[]{limSup.toString(), "", "", ""});
                tabla.setModel(dtm);
            }
        }
    }

    /**
     * Valida que todos los campos estén llenos.
     *
     * @return
     */
    private boolean validarRowsSubsidio() {
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        // Every row needs a numeric lower limit and cuota fija. Every row but the last also needs
        // a numeric upper limit that is not below its lower limit, and equal is accepted. Returns
        // false at the first failing row.
        for (int i = 0; i < dtm.getRowCount(); i++) {
            //Validamos que el Límite Inferior esté numérico. 
            if (!Util.isNumber(dtm.getValueAt(i, 0).toString())) {
                return false;
            } //Validamos que el Límite Superior esté numérico. 
            else if ((i != dtm.getRowCount() - 1) && !Util.isNumber(dtm.getValueAt(i, 1).toString())) {
                return false;
            } //Validamos que el Límite Inferior sea menor al Superior. 
            else if ((i != dtm.getRowCount() - 1) && new BigDecimal(dtm.getValueAt(i, 0).toString()).compareTo(new BigDecimal(dtm.getValueAt(i, 1).toString())) > 0) {
                return false;
            } //Validamos que el Cuota Fija sea numérico. 
            else if (!Util.isNumber(dtm.getValueAt(i, 2).toString())) {
                return false;
            }
            
            //Llenamos la siguiente fila con el valor del límite superior actual
            if (i + 1 < dtm.getRowCount()) {
                // Row i is not the last here, so its upper limit was already checked as numeric.
                // Rewriting the next lower limit on each pass keeps the ranges chained after any
                // edit. Rows before a failing row keep their rewrite.
                dtm.setValueAt(
                        new BigDecimal(dtm.getValueAt(i, 1).toString()).add(new BigDecimal("0.01")), i + 1, 0
                );
            }
        }
        //Todas las filas son válidas. 
        return true;
    }

    /**
     * Método para corroborar que la tabla sea correcta para guardar informacion
     */
    private void validarTablaISR() {

        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();

        // Same flow as validarTablaSubsidio, but built on validarRowsISR.
        if (validarRowsISR()) {
            //Agregar uan nueva fila
            String aux = dtm.getValueAt(dtm.getRowCount() - 1, 1).toString();
            if (Util.isNumber(aux)) {
                //Si la fila actual está completa procedemos a crear una nueva
                BigDecimal limSup = new BigDecimal(aux).add(new BigDecimal("0.01"));
                dtm.addRow(new String[]{limSup.toString(), "", "", ""});
                tabla.setModel(dtm);
            }
        }
    }

    /**
     * Valida que todos los campos estén llenos.
     *
     * @return
     */
    private boolean validarRowsISR() {
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        // Same rules as validarRowsSubsidio, plus a numeric percentage in column 3 on every row,
        // including the last.
        for (int i = 0; i < dtm.getRowCount(); i++) {
            //Validamos que el Límite Inferior esté numérico. 
            if (!Util.isNumber(dtm.getValueAt(i, 0).toString())) {
                return false;
            } //Validamos que el Límite Superior esté numérico. 
            //Sin embargo, no se validará esta situación cuando se sea la última fila
            else if ((i != dtm.getRowCount() - 1) && !Util.isNumber(dtm.getValueAt(i, 1).toString())) {
                return false;
            } //Validamos que el Límite Inferior sea menor al Superior. 
            //Sin embargo, no se validará esta situación cuando se sea la última fila
            else if ((i != dtm.getRowCount() - 1) && new BigDecimal(dtm.getValueAt(i, 0).toString()).compareTo(new BigDecimal(dtm.getValueAt(i, 1).toString())) > 0) {
                return false;
            } //Validamos que el Cuota Fija sea numérico. 
            else if (!Util.isNumber(dtm.getValueAt(i, 2).toString())) {
                return false;
            } //Validamos que el Interés % sea numérico.
            else if (!Util.isNumber(dtm.getValueAt(i, 3).toString())) {
                return false;
            }

            //Llenamos la siguiente fila con el valor del límite superior actual
            if (i + 1 < dtm.getRowCount()) {
                dtm.setValueAt(
                        new BigDecimal(dtm.getValueAt(i, 1).toString()).add(new BigDecimal("0.01")), i + 1, 0
                );
            }
        }

        //Todas las filas son válidas. 
        return true;
    }

    /**
     * Método para guardar la tabla ingresada a la base de datos. Iterará en la
     * tabla En cada fila, llenará el objeto ISRDatos y lo guardará en la lista
     * de INSERT de la base de datos.
     */
    private void guardarTablaISR() throws Exception {
        //Objeto de tipo DefaultTableModel para trabajar sobre la tabla que contiene los datos. 
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();

        //Lista de ISRDatos para almacenar los datos de la tabla. 
        List<ISRDatos> l = new ArrayList<>();

        //Apartir de este momento procedemos a crear la consulta, iterando sobre cada fila. 
        for (int i = 0; i < dtm.getRowCount(); i++) {
            //Objeto ISRDatos que llenaremos apartir de los datos de la tabla.
            ISRDatos s = new ISRDatos();

            // A new Calendar is made per row, so no two ISRDatos share one instance.
            Calendar fecha = Calendar.getInstance();
            fecha.setTime(dt_fechaInicio.getDate());

            s.setFechaInicio(fecha);    //Seteamos la fecha de inicio para la tabla de ISR
            s.setPeriodicidad(periodicidad);

            //Obtenemos el límite inferior
            s.setLimiteInf(new BigDecimal(dtm.getValueAt(i, 0).toString()));

            //Obtenemos el límite superior
            s.setLimiteSup(limiteSup(dtm, i));

            //Procedemos a setear la cuota fija y porcentaje unicamente si antes ambos datos no estén vacíos
            if (!dtm.getValueAt(i, 2).equals("") && !dtm.getValueAt(i, 3).equals("")) {
                // Reached only when cuota fija and porcentaje are both non-empty. Other rows, such
                // as the blank row appended after the last complete one, are not saved.
                s.setCuotaFija(new BigDecimal(dtm.getValueAt(i, 2).toString()));
                s.setPorcentaje(new BigDecimal(dtm.getValueAt(i, 3).toString()));
                //Agregamos a la lista el objeto ISRDatos. 
                l.add(s);
            }
        }

        //Procedemos a guardar la lista de objetos a base de datos. 
        BDNTab.getInstance().saveTablaISR(l);
    }

    /**
     * Método para guardar la tabla de subsidio ingresada a la base de datos,
     * con las mismas reglas que guardarTablaISR.
     */
    private void guardarTablaSubsidio() throws Exception {
        DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
        List<SubsidioDatos> l = new ArrayList<>();
        for (int i = 0; i < dtm.getRowCount(); i++) {
            SubsidioDatos s = new SubsidioDatos();
            Calendar fecha = Calendar.getInstance();
            fecha.setTime(dt_fechaInicio.getDate());
            s.setFechaInicio(fecha);
            s.setPeriodicidad(periodicidad);
            s.setLimiteInf(new BigDecimal(dtm.getValueAt(i, 0).toString()));
            s.setLimiteSup(limiteSup(dtm, i));
            //Solo se guarda la fila si el importe del subsidio no está vacío
            if (!dtm.getValueAt(i, 2).equals("")) {
                s.setImporteSubsidio(new BigDecimal(dtm.getValueAt(i, 2).toString()));
                l.add(s);
            }
        }
        BDNTab.getInstance().saveTablaSubsidio(l);
    }

    /**
     * Límite superior de la fila i. Si el renglón es el último valor (límite superior vacío)
     * colocamos valor arbitrario: an empty upper limit is accepted only on the last row and stored
     * as 999999999, which textoLimiteSup shows as empty again. An empty upper limit on any row but
     * the last throws NumberFormatException here, and no row is saved.
     */
    private static BigDecimal limiteSup(DefaultTableModel dtm, int i) {
        if (i == dtm.getRowCount() - 1 && (dtm.getValueAt(i, 1) == null || dtm.getValueAt(i, 1).equals(""))) {
            return new BigDecimal("999999999");
        }
        return new BigDecimal(dtm.getValueAt(i, 1).toString());
    }

    /**
     * 999999999 is the value limiteSup stores for an empty last upper limit. Showing it as empty
     * lets the table be saved again unchanged.
     */
    private static String textoLimiteSup(BigDecimal limiteSup) {
        return limiteSup.compareTo(new BigDecimal("999999999")) != 0 ? limiteSup.toString() : "";
    }

    /**
     * Carga campoas vacios a la tabla.
     */
    private void cargarVacia() {
        // The first lower limit is always 0.01. The ISR table keeps its four-column model, while
        // any other modalidad gets a fresh three-column model.
        if (modalidad == TablasCalculo.ISR) {
            DefaultTableModel dtm = (DefaultTableModel) tabla.getModel();
            dtm.setRowCount(0);
            dtm.addRow(new String[]{"0.01", "", "", ""});
            tabla.setModel(dtm);
        } else {
            DefaultTableModel dtm = getModeloSubsidio();
            dtm.setRowCount(0);
            dtm.addRow(new String[]{"0.01", "", ""});
            tabla.setModel(dtm);
        }
    }

    /**
     * Modelo de datos para la tabla
     *
     * @return El modelo de datos para la tabla de éste formulario. Las columnas
     * permitidas cambian ya que depende del tipo de ventana
     */
    private DefaultTableModel getModeloSubsidio() {
        // Three columns, without the percentage, for the subsidy table. The new model needs its
        // own resize listener; the one added in the constructor stays on the replaced model.
        DefaultTableModel dtm = new DefaultTableModel(
                new Object[][]{},
                new String[]{"Límite Inferior", "Límite Superior", "Importe Subsidio"}
        ) {
            Class[] types = new Class[]{
                java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean[]{
                false, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        dtm.addTableModelListener(e -> AutoSizeTable.autoResizeColumns(tabla, jScrollPane2));
        return dtm;
    }

    // <editor-fold defaultstate="collapsed" desc=" Variables declaration ">
    private org.jdesktop.swingx.JXButton btn_guardarTabla;
    private org.jdesktop.swingx.JXDatePicker dt_fechaInicio;
    private javax.swing.JScrollPane jScrollPane2;
    private org.jdesktop.swingx.JXLabel jXLabel3;
    private org.jdesktop.swingx.JXTable tabla;
    // End of variables declaration // </editor-fold>
}
