/*
 * Runs the main window of a payroll desktop program: main opens a company selection window on the
 * event thread, and the constructor takes the chosen company, branch and user, stores them in
 * public static fields, builds the menu bar and sets the title. Each menu item opens its own
 * window. Most handlers catch construction errors, log them and show them. The constructor
 * replaces the process-wide uncaught exception handler with one that shows a dialog and logs.
 * Closing the frame goes through cerrar, which waits until the shared enProceso list is empty and
 * then exits. validarMovimientosGenerales checks six movement catalog keys for the stored company
 * and opens a prefilled form for each one that is missing.
 */
package com.valdetra.nominacsd;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.aguinaldo.TablaVistaAguinaldo;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.cargadornominas.CargadorNominas;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;
import com.valdetra.nominacsd.catalogoMovimientos.TablaCatalogoMovimientos;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.nominacsd.configuracion.Configurador;
import com.valdetra.nominacsd.consulta.FiltrarNominas;
import com.valdetra.nominacsd.consulta.reporte.AjusteISR;
import com.valdetra.nominacsd.empleado.CatalogoEmpleados;
import com.valdetra.nominacsd.importarcatalogonomina.ImportarCatalogoNomina;
import com.valdetra.nominacsd.movimientos.Movimientos;
import com.valdetra.nominacsd.prenomina.DatosPreNomina;
import com.valdetra.nominacsd.prenomina.TimbrarNominasPE;
import com.valdetra.nominacsd.ptu.PTUTabla;
import com.valdetra.nominacsd.tablascalculo.TablasCalculo;
import com.valdetra.nominacsd.usuario.CatalogoUsuario;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class NominaCsd extends javax.swing.JFrame {

    /**
     * Shared by instance and static methods, including the uncaught exception handler and cerrar,
     * which runs off the event thread.
     */
    private static final Logger logger = Logger.getLogger(NominaCsd.class);

    /**
     * Company, branch and user of the session, set only by the constructor; each new frame
     * overwrites them, so static readers see the values of the frame built last. Until then they
     * are null, and validarMovimientosGenerales then throws inside each of its six try blocks and
     * only logs.
     */
    public static ConfiguracionEmpresaN ce;
    public static ConfiguracionSucursalN cs;
    public static DatosUsuario user;
    
    /**
     * Names of work that must not be cut off by closing; cerrar polls it and prints it in its
     * warning through the list's toString, for example [X, Y]. The list itself is synchronized;
     * volatile covers only the reference.
     */
    public static volatile java.util.List<String> enProceso = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * All three arguments must be non-null: ce and cs are read for the title, and user is read for
     * the admin check.
     */
    public NominaCsd(ConfiguracionEmpresaN cee, ConfiguracionSucursalN css, DatosUsuario uss) {
        // The static fields are assigned before initComponents, so any code that runs while the
        // frame is being built already sees this session.
        ce = cee;
        cs = css;
        user = uss;
        // Creates the menu items. menu_configurador and menu_usuarios are null until this call
        // returns, so it must come before the admin check below.
        initComponents();
        // Replaces the plain title set inside initComponents with one that adds the company and
        // branch names, for example "Sistema de Nóminas Ejemplo - A - B".
        super.setTitle("Sistema de Nóminas Ejemplo - " + ce.getNombre() + " - " + cs.getNombre());
        // Users who are not administrators keep every menu except Configurador and Usuarios, which
        // are disabled for the life of this frame.
        if (!user.isAdministrador()) {
            menu_configurador.setEnabled(false);
            menu_usuarios.setEnabled(false);
        }

        // Process-wide and set on every construction, so the handler applies to every thread that
        // has no handler of its own, including exceptions that escape the event thread.
        Thread.setDefaultUncaughtExceptionHandler((th, ex) -> {

            // The dialog runs on a new thread, so the handler returns at once instead of blocking
            // the failing thread until the user answers. If the exception has no message, the text
            // shows "null".
            Thread t = new Thread(() -> {
                JOptionPane.showMessageDialog(null,
                        "Excepción inesperada: " + ex.getMessage(),
                        "Error", JOptionPane.ERROR_MESSAGE);
            });
            t.start();

            // Logs the full stack trace. Only the message reaches the dialog.
            logger.error("Excepción inesperada.", ex);

        });

    }

    /**
     * Start of the program: log4j reads log4j.properties from the classpath; company selection
     * opens on the event thread.
     */
    public static void main(String[] args) {
        logger.info("Inicio del sistema.");
        // SeleccionEmpresa::new runs as a Runnable, so the selection window is built on the event
        // dispatch thread and main returns right away.
        java.awt.EventQueue.invokeLater(SeleccionEmpresa::new);
    }

    /**
     * Blocks the calling thread until enProceso is empty, then always ends the JVM with status 0;
     * it never returns normally. The window-closing listener runs it on a thread of its own, so the
     * frame stays responsive and the listed work can finish while it waits.
     */
    public static void cerrar() {

        //Si está en proceso algún proceso...
        if (!enProceso.isEmpty()) {

            //Mostrar mensaje.
            Thread t = new Thread(() -> {
                // The warning runs on its own thread so the polling loop starts without waiting
                // for the user to press OK.
                JOptionPane.showMessageDialog(null,
                        "Actualmente existen los siguientes proceso que no se deben interrumpir: " + enProceso + ".\n"
                        + "Tan pronto como estos procesos terminen el programa se cerrará automáticamente.",
                        "Advertencia", JOptionPane.WARNING_MESSAGE);
            });
            t.start();

            // Polls every five seconds, so the exit comes up to five seconds after the list
            // empties. For example, if the last entry is removed one second into a sleep, exit
            // follows about four seconds later.
            while (!enProceso.isEmpty()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    // An interrupt does not cancel the wait: it is logged and the loop goes on
                    // checking the list.
                    logger.error("Error al dormir el hilo del windowd closing.", ex);
                }
            }

        }

        // Ends every thread, including any warning dialog that is still open, with status 0
        // whether or not anything was waited for.
        System.exit(0);

    }

    /**
     * Builds every component, wires each menu item to its handler and lays out the frame. It runs
     * once per frame, from the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All components are created first and configured afterwards. The fields stay null until
        // this point, so no handler or setter can run before it.
        jScrollPane1 = new javax.swing.JScrollPane();
        jXPanel1 = new org.jdesktop.swingx.JXPanel();
        jXPanel2 = new org.jdesktop.swingx.JXPanel();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        barra = new javax.swing.JMenuBar();
        menu_herramientas = new javax.swing.JMenu();
        menu_configurador = new javax.swing.JMenuItem();
        menu_usuarios = new javax.swing.JMenuItem();
        menu_cargadorCatalogos = new javax.swing.JMenuItem();
        menu_cargadorNominas = new javax.swing.JMenuItem();
        jMenuItem14 = new javax.swing.JMenuItem();
        menu_nominas = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenu5 = new javax.swing.JMenu();
        jMenuItem9 = new javax.swing.JMenuItem();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenu6 = new javax.swing.JMenu();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenu7 = new javax.swing.JMenu();
        consultar_nominas = new javax.swing.JMenuItem();
        ajuste_isr = new javax.swing.JMenuItem();
        menu_ayuda = new javax.swing.JMenu();
        jMenuItem12 = new javax.swing.JMenuItem();
        jMenuItem11 = new javax.swing.JMenuItem();

        // Closing does nothing by itself: formWindowClosing starts cerrar, which waits for the
        // listed work and then ends the program with System.exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Sistema de Nóminas Ejemplo");
        // The frame icon comes from Util, which is shared with the rest of the program.
        setIconImage(Util.getLogoCorasa());
        // windowClosing is the only close path, because the default close operation does nothing.
        // Every close request, even a repeated one, reaches formWindowClosing.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jXPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jXPanel2.setLayout(new java.awt.BorderLayout());

        // A single space gives the label a text height while it is empty. jXLabel1 is public
        // static, so other code can write status text into it.
        jXLabel1.setText(" ");
        jXPanel2.add(jXLabel1, java.awt.BorderLayout.CENTER);

        javax.swing.GroupLayout jXPanel1Layout = new javax.swing.GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        // The status strip jXPanel2 spans the full width; 589 is its preferred width, and it can
        // grow without limit.
        jXPanel1Layout.setHorizontalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jXPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
        );
        // A flexible gap above the strip (minimum 0, preferred 284, no maximum) takes up all extra
        // height, which keeps the strip pinned to the bottom edge.
        jXPanel1Layout.setVerticalGroup(
            jXPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jXPanel1Layout.createSequentialGroup()
                .addGap(0, 284, Short.MAX_VALUE)
                .addComponent(jXPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The whole panel sits inside a scroll pane, so shrinking the window below the strip's
        // size brings up scrollbars instead of clipping it.
        jScrollPane1.setViewportView(jXPanel1);

        barra.setToolTipText("");

        menu_herramientas.setText("Herramientas");

        // F5 opens Configurador and F6 opens Usuarios. These two items are the ones the
        // constructor disables for users who are not administrators.
        menu_configurador.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0));
        menu_configurador.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/settings.png"))); // NOI18N
        menu_configurador.setText("Configurador");
        menu_configurador.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menu_configuradorActionPerformed(evt);
            }
        });
        menu_herramientas.add(menu_configurador);

        menu_usuarios.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, 0));
        menu_usuarios.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/users.png"))); // NOI18N
        menu_usuarios.setText("Usuarios");
        menu_usuarios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menu_usuariosActionPerformed(evt);
            }
        });
        menu_herramientas.add(menu_usuarios);

        menu_cargadorCatalogos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/catalog.png"))); // NOI18N
        menu_cargadorCatalogos.setText("Cargador Catalogos");
        menu_cargadorCatalogos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menu_cargadorCatalogosActionPerformed(evt);
            }
        });
        menu_herramientas.add(menu_cargadorCatalogos);

        menu_cargadorNominas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/down.png"))); // NOI18N
        menu_cargadorNominas.setText("Cargador Nominas");
        menu_cargadorNominas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menu_cargadorNominasActionPerformed(evt);
            }
        });
        menu_herramientas.add(menu_cargadorNominas);

        // Ctrl+R runs the restart that brings company selection back.
        jMenuItem14.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/change.png"))); // NOI18N
        jMenuItem14.setText("Cambiar Empresa");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        menu_herramientas.add(jMenuItem14);

        barra.add(menu_herramientas);

        menu_nominas.setText("Nóminas");

        jMenuItem3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/tables.png"))); // NOI18N
        jMenuItem3.setText("Tablas de cálculo");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        menu_nominas.add(jMenuItem3);

        jMenu4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/employee.png"))); // NOI18N
        jMenu4.setText("Empleados");

        jMenuItem7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/catalog.png"))); // NOI18N
        jMenuItem7.setText("Catalogo Movimiento Local");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem7);

        jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/employe.png"))); // NOI18N
        jMenuItem1.setText("Empleados");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem1);

        jMenuItem4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/relation.png"))); // NOI18N
        jMenuItem4.setText("Movimientos");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem4);

        menu_nominas.add(jMenu4);

        jMenu5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/extraDoc.png"))); // NOI18N
        jMenu5.setText("Nóminas Extraordinarias");

        jMenuItem9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/money.png"))); // NOI18N
        jMenuItem9.setText("PTU");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem9);

        jMenuItem8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/glasses.png"))); // NOI18N
        jMenuItem8.setText("Aguinaldo");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem8);

        menu_nominas.add(jMenu5);

        jMenu6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/cash.png"))); // NOI18N
        jMenu6.setText("Pago de Nómina");

        jMenuItem5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calculator.png"))); // NOI18N
        jMenuItem5.setText("Cálculo de Nómina");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem5);

        jMenuItem10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/pending.png"))); // NOI18N
        jMenuItem10.setText("Nominas Pendientes");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem10);

        menu_nominas.add(jMenu6);

        jMenu7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/report.png"))); // NOI18N
        jMenu7.setText("Reportes de Nómina");

        consultar_nominas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/tables.png"))); // NOI18N
        consultar_nominas.setText("Consultar Nóminas");
        consultar_nominas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                consultar_nominasActionPerformed(evt);
            }
        });
        jMenu7.add(consultar_nominas);

        ajuste_isr.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/tables.png"))); // NOI18N
        ajuste_isr.setText("Ajuste ISR Anual");
        ajuste_isr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ajuste_isrActionPerformed(evt);
            }
        });
        jMenu7.add(ajuste_isr);

        menu_nominas.add(jMenu7);

        barra.add(menu_nominas);

        menu_ayuda.setText("Ayuda");

        // F2 opens the suggestions window and F1 opens the about box.
        jMenuItem12.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0));
        jMenuItem12.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/mail.png"))); // NOI18N
        jMenuItem12.setText("Quejas & Sugerencias");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        menu_ayuda.add(jMenuItem12);

        jMenuItem11.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        jMenuItem11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/help.png"))); // NOI18N
        jMenuItem11.setText("Acerca de . . .");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        menu_ayuda.add(jMenuItem11);

        barra.add(menu_ayuda);

        setJMenuBar(barra);

        // The scroll pane fills the content pane on both axes, so resizing the frame resizes the
        // scroll pane.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Sizes the frame to its preferred layout: roughly 589 wide and 284 plus the strip's
        // height, plus the menu bar.
        pack();
    }

    /**
     * Each click builds a new window that is not modal, so several copies can be open at once. Any
     * exception from construction is logged with its trace and shown in a dialog, and the main
     * frame stays usable.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            CatalogoEmpleados emp = new CatalogoEmpleados(this, false);
            emp.setLocationRelativeTo(this);
            emp.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al cargar el catalogo de empleados", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al cargar el catalogo de empleados: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reached only by administrators, because the item is disabled otherwise; it follows the same
     * open, log and show pattern.
     */
    private void menu_usuariosActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            CatalogoUsuario usu = new CatalogoUsuario(this, false);
            usu.setLocationRelativeTo(this);
            usu.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al cargar el catalogo de usuarios", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al cargar el catalogo de usuarios: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the calculation tables window as a non-modal child of this frame.
     */
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            TablasCalculo t = new TablasCalculo(this, false);
            t.setLocationRelativeTo(this);
            t.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the movements window without a modal block, using the same error handling as the
     * window above.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Movimientos m = new Movimientos(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the payroll calculation window without a modal block; construction errors are logged
     * and shown.
     */
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            DatosPreNomina m = new DatosPreNomina(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al cargar Tablas de ISR, SalariosMinimos y Subsidio: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Each close request starts a new waiting thread, so repeated attempts leave several threads
     * polling the list. Whichever sees it empty first ends the program.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        new Thread(NominaCsd::cerrar).start();
    }

    /**
     * Opens Configurador without a modal block. It is reachable only by administrators, since the
     * constructor disables the item for other users.
     */
    private void menu_configuradorActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Configurador m = new Configurador(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al abrir Configurador", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al abrir Configurador: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the local movement catalog window as a non-modal child.
     */
    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            TablaCatalogoMovimientos m = new TablaCatalogoMovimientos(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al abrir Catalogo Movimiento", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al abrir Catalogo Movimiento: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the year-end bonus window as a non-modal child; errors are logged and shown.
     */
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            TablaVistaAguinaldo m = new TablaVistaAguinaldo(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al abrir Aguinaldo Tabla", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al abrir Aguinaldo Tabla: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the PTU window as a non-modal child; errors are logged and shown.
     */
    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            PTUTabla m = new PTUTabla(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al abrir PTU Tabla", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al abrir PTU Tabla: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the pending payrolls window without a modal block; errors are logged and shown.
     */
    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            TimbrarNominasPE m = new TimbrarNominasPE(this, false);
            m.setLocationRelativeTo(this);
            m.setVisible(true);
        } catch (Exception ex) {
            logger.error("ocurrio un error al abrir TimbrarNominasPE", ex);
            JOptionPane.showMessageDialog(this, "ocurrio un error al abrir TimbrarNominasPE: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The modal about box blocks input to this frame until it closes and is centered on the
     * screen, not on the frame. Nothing is caught here, so a construction error goes to the
     * uncaught exception handler set in the constructor.
     */
    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {
        AboutBox ab = new AboutBox(this, true);
        ab.setLocationRelativeTo(null);
        ab.setVisible(true);
    }

    /**
     * The modal suggestions window is centered on the screen and blocks until closed; like the
     * about box, it has no local try/catch.
     */
    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {
        QuejasSugerencias qs = new QuejasSugerencias(this, true);
        qs.setLocationRelativeTo(null);
        qs.setVisible(true);
    }

    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Restarts the application so the company can be chosen again. If the restart fails,
            // it is logged and shown, and the current session stays open.
            Util.restarApplication(NominaCsd.class);
        } catch (Exception e) {
            logger.error("Error al reiniciar aplicación.", e);
            JOptionPane.showMessageDialog(this, "Error al reiniciar aplicación: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * FiltrarNominas is modal, so this handler blocks until the filter window closes. A failure is
     * only logged here, with no dialog for the user.
     */
    private void consultar_nominasActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            FiltrarNominas fn = null;

            fn = new FiltrarNominas(this, true);

            fn.setLocationRelativeTo(null);
            fn.setVisible(true);

        } catch (Exception ex) {
            logger.error("Error al intentar abrir ventana de filtrado", ex);
        }
    }

    /**
     * The modal importer has a null owner, so it is not tied to this frame and is centered on the
     * screen. Construction errors are not caught here.
     */
    private void menu_cargadorCatalogosActionPerformed(java.awt.event.ActionEvent evt) {
        ImportarCatalogoNomina ic = new ImportarCatalogoNomina(null, true);
        ic.setLocationRelativeTo(null);
        ic.setVisible(true);
    }

    /**
     * The payroll loader opens the same way: modal, with no owner, centered on the screen and
     * without local error handling.
     */
    private void menu_cargadorNominasActionPerformed(java.awt.event.ActionEvent evt) {
        CargadorNominas cabc = new CargadorNominas(null, true);
        cabc.setLocationRelativeTo(null);
        cabc.setVisible(true);
    }

    /**
     * The dialog has no owner but is positioned against this frame. It is modal, so this handler
     * waits until it closes.
     */
    private void ajuste_isrActionPerformed(java.awt.event.ActionEvent evt) {
        AjusteISR isr = new AjusteISR(null, true);
        isr.setLocationRelativeTo(this);
        isr.setVisible(true);
    }
    
    /**
     * Checks six pairs of movement type and SAT key for the stored company, one after another:
     * P/001, P/046, D/001, D/002, D/003 and O/002. For each pair the lookup returns null, it opens
     * a modal CatalogMovimientos prefilled with that pair, so the caller blocks until the user
     * closes each form. Each check has its own try, so one failure is logged and the remaining
     * checks still run.
     */
    public static void validarMovimientosGenerales(){
        //Validar movimientos generales del sistema.
        try {

            // A null result means the pair is not registered for this company's id, and that is
            // the only case that opens the form.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "001", ce.getId_Empresa());
            if (movimiento == null) {

                // Only the type and SAT key are prefilled; the user fills in the rest of the
                // movement in the form.
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("001");

                // Modal with no owner, so the next check does not start until this form is closed.
                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            // Concatenation logs only the exception's toString, not its stack trace.
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {

            // Same check for type P with key 046; it runs even if the check above failed.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "046", ce.getId_Empresa());
            if (movimiento == null) {

                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("046");

                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {

            // The three deduction checks follow, each with the same lookup, prefill and modal
            // form.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "001", ce.getId_Empresa());
            if (movimiento == null) {

                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("D");
                mov.setClaveSat("001");

                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {

            // Type D with key 002, handled like the other pairs.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", ce.getId_Empresa());
            if (movimiento == null) {

                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("D");
                mov.setClaveSat("002");

                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {

            // Type D with key 003; a form closed without saving is not checked again here.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "003", ce.getId_Empresa());
            if (movimiento == null) {

                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("D");
                mov.setClaveSat("003");

                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            logger.error("Error al agregar movimiento: " + ex);
        }

        try {

            // The last pair, type O with key 002; once its form closes the method returns.
            CatalogoMovimientosDatos movimiento = BDCat.getInstance().getCatalogoMovimientoClaveSat("O", "002", ce.getId_Empresa());
            if (movimiento == null) {

                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("O");
                mov.setClaveSat("002");

                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);

            }

        } catch (Exception ex) {
            // Errors here are logged the same way and end the method without showing anything to
            // the user.
            logger.error("Error al agregar movimiento: " + ex);
        }
        
    }

    private javax.swing.JMenuBar barra;
    private javax.swing.JMenuItem consultar_nominas;
    private javax.swing.JMenuItem ajuste_isr;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenu jMenu6;
    private javax.swing.JMenu jMenu7;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem11;
    private javax.swing.JMenuItem jMenuItem12;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JMenuItem jMenuItem9;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Public and static, so it holds the status label of the frame built last; it is reassigned
     * each time initComponents runs.
     */
    public static org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXPanel jXPanel1;
    private org.jdesktop.swingx.JXPanel jXPanel2;
    private javax.swing.JMenu menu_ayuda;
    /**
     * Disabled by the constructor for users who are not administrators, together with
     * menu_usuarios.
     */
    private javax.swing.JMenuItem menu_configurador;
    private javax.swing.JMenu menu_herramientas;
    private javax.swing.JMenu menu_nominas;
    private javax.swing.JMenuItem menu_usuarios;
    private javax.swing.JMenuItem menu_cargadorCatalogos;
    private javax.swing.JMenuItem menu_cargadorNominas;
}
