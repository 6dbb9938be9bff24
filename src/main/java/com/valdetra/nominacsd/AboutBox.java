/*
 * Shows a fixed information dialog with a logo, a title, a description, contact and author labels
 * and the running version, closed by one button. The constructor builds and lays out every
 * component through initComponents. It then overwrites the placeholder version label with the
 * implementation version read from the package. That overwrite must come after initComponents,
 * because the label does not exist before it. Both the close button and the window's close box
 * dispose the dialog rather than hide it.
 */
package com.valdetra.nominacsd;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;

public class AboutBox extends JDialog {
    /**
     * parent and modal go straight to JDialog; with modal true, setVisible(true) blocks the caller
     * until the dialog is disposed.
     */
    public AboutBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Package.getImplementationVersion returns null when the classes do not come from a JAR
        // whose manifest carries that attribute, such as when running from plain class folders, so
        // the label then shows no text and the placeholder set in initComponents is gone.
        jXLabel9.setText(AboutBox.class.getPackage().getImplementationVersion());
    }

    /**
     * Creates the labels and the button, sets their texts, icons and fonts, then places them with
     * a GroupLayout: the logo is a left column over the full height, and the right column stacks
     * the title, the description and a block of caption/value rows, with the close button beside
     * that block. pack() comes last so the dialog is sized to the finished layout's preferred
     * size.
     */
    private void initComponents() {
        jXLabel1 = new JXLabel();
        jXLabel2 = new JXLabel();
        jXLabel3 = new JXLabel();
        jXLabel4 = new JXLabel();
        jXLabel5 = new JXLabel();
        jXLabel6 = new JXLabel();
        btn_cerrar = new JXButton();
        jXLabel7 = new JXLabel();
        jXLabel8 = new JXLabel();
        jXLabel9 = new JXLabel();

        // DISPOSE_ON_CLOSE frees the dialog when the window's close box is used, which is the same
        // thing the close button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acerca de...");

        jXLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null if the image is not on the classpath, and the ImageIcon
        // constructor then throws, so the dialog cannot be built without this resource.
        jXLabel1.setIcon(new ImageIcon(getClass().getResource("/logos/Corasa.png"))); // NOI18N
        jXLabel1.setText("http://acmesoft.example/");
        // A centred horizontal text position plus a bottom vertical position puts the caption
        // under the icon instead of beside it.
        jXLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jXLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);

        jXLabel2.setText("Sistema de Nóminas Acmesoft");
        jXLabel2.setFont(new Font("Dialog", Font.BOLD, 14));  //Font.BOLD, 14

        jXLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel3.setText("Contacto: ");

        jXLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel4.setText("Autores:");

        jXLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jXLabel5.setText("Versión:");

        // The leading html tag makes the label render HTML, which lets this long text wrap within
        // the width the layout gives it instead of running on one line.
        jXLabel6.setText("<html>Sistema desarrollado por Acmesoft para el cálculo, timbrado y control de las nóminas " +
                "emitidas por los contribuyentes. El sistema se encarga de timbrar con proveedores " +
                "autorizados de certificación.");

        btn_cerrar.setText("Cerrar");
        btn_cerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_cerrarActionPerformed(evt);
            }
        });

        jXLabel7.setText("soporte@acmesoft.example");
        jXLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));  //Font.PLAIN, 11

        // HTML line breaks put each name on its own line; the vertical layout fixes this label at
        // 45 pixels high, so extra lines may not fit.
        jXLabel8.setText("<html>Juan Pérez López<br>María García Ruiz<br>Luis Hernández Díaz");
        jXLabel8.setFont(new Font("Dialog", Font.PLAIN, 11));  //Font.PLAIN, 11

        // Placeholder only; the constructor replaces it as soon as initComponents returns.
        jXLabel9.setText("(la versión se pone de manera automática)");
        jXLabel9.setFont(new Font("Dialog", Font.PLAIN, 11));  //Font.PLAIN, 11

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal axis: the logo keeps its preferred width, then a column starts, indented 68
        // px for the title and 18 px for everything else. In that column the description and the
        // version value may stretch up to Short.MAX_VALUE while the captions stay at preferred
        // width. The version value's preferred width of 280 widens the column, and the close
        // button follows the contact/authors block on the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                        addGroup(layout.createSequentialGroup().
                                addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                        addGroup(layout.createSequentialGroup().
                                                addGap(68, 68, 68).
                                                addComponent(jXLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
                                        addGroup(layout.createSequentialGroup().
                                                addGap(18, 18, 18).
                                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                                        addComponent(jXLabel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).
                                                        addGroup(layout.createSequentialGroup().
                                                                addComponent(jXLabel5, GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                                addComponent(jXLabel9, GroupLayout.DEFAULT_SIZE,
                                                                        280, Short.MAX_VALUE)).
                                                        addGroup(layout.createSequentialGroup().
                                                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                                                        addGroup(layout.createSequentialGroup().
                                                                                addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE,
                                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                                                addComponent(jXLabel7, GroupLayout.DEFAULT_SIZE,
                                                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
                                                                        addGroup(layout.createSequentialGroup().
                                                                                addComponent(jXLabel4, GroupLayout.PREFERRED_SIZE,
                                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                                                addComponent(jXLabel8))).
                                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                                addComponent(btn_cerrar, GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))).
                                addContainerGap())
        );

        // Equal widths for the three captions make the value labels after them start at the same
        // x, so the right-aligned captions line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jXLabel3, jXLabel4, jXLabel5});

        // Vertical axis: the logo stretches over the whole height. The right column runs title,
        // description (preferred 78 px, stretchable), then the version, authors and contact rows.
        // That row block and the close button share a TRAILING group, so the button's bottom edge
        // lines up with the contact row. BASELINE groups keep caption and value text on one line,
        // and the authors caption starts 7 px down.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                        addComponent(jXLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE).
                        addGroup(layout.createSequentialGroup().
                                addContainerGap().
                                addComponent(jXLabel2, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                addComponent(jXLabel6, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE).
                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                                        addGroup(layout.createSequentialGroup().
                                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                                                        addComponent(jXLabel5, GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                                        addComponent(jXLabel9, GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                                        addGroup(layout.createSequentialGroup().
                                                                addGap(7, 7, 7).
                                                                addComponent(jXLabel4, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)).
                                                        addGroup(layout.createSequentialGroup().
                                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                                addComponent(jXLabel8, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))).
                                                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                                                        addComponent(jXLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                                                        addComponent(jXLabel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).
                                        addComponent(btn_cerrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).
                                addContainerGap())
        );

        pack();
    }

    /**
     * Wired to the close button; dispose frees the dialog and, when it is modal, lets the
     * setVisible(true) call that opened it return.
     */
    private void btn_cerrarActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Assigned only in initComponents, so these are null until it runs; jXLabel9 is the only one
     * touched after that.
     */
    private JXButton btn_cerrar;
    private JXLabel jXLabel1;
    private JXLabel jXLabel2;
    private JXLabel jXLabel3;
    private JXLabel jXLabel4;
    private JXLabel jXLabel5;
    private JXLabel jXLabel6;
    private JXLabel jXLabel7;
    private JXLabel jXLabel8;
    private JXLabel jXLabel9;
}
