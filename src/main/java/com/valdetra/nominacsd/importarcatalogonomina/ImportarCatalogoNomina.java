/*
 * Dialog that takes a spreadsheet path and imports it as catalogs through LeerExcel, with a second
 * button that passes a fixed page address to Util.irUrl. The import handler first checks that the
 * path exists and asks for confirmation. It then shows a CalculandoDialog, disables every input
 * and runs LeerExcel.leer on a separate thread. After a successful read it returns to the event
 * thread to close the progress dialog, report the result and ask whether to restart. On failure it
 * re-enables the inputs and reports the error, leaving this dialog open so the user can retry.
 */
package com.valdetra.nominacsd.importarcatalogonomina;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.prenomina.CalculandoDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTextField;

public class ImportarCatalogoNomina extends javax.swing.JDialog
{

	private static final Logger logger = Logger.getLogger(ImportarCatalogoNomina.class);
	/**
	 * Address handed to Util.irUrl when the download button is pressed.
	 */
	private static final String URL = "http://www.sat.gob.mx/informacion_fiscal/factura_electronica/Paginas/complemento_nomina.aspx";
	
	/**
	 * All work happens in initComponents, which must run before any handler because the listeners
	 * use the component fields it assigns.
	 */
	public ImportarCatalogoNomina(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();		
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		jXLabel1 = new JXLabel();
		rut = new JXTextField();
		descargar = new JXButton();
		importar = new JXButton();
		jXButton1 = new JXButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importar Catálogo del SAT");
		setIconImage(Util.getLogoCorasa());
		setResizable(false);

		jXLabel1.setText("Ruta del archivo:");

		rut.setAutoscrolls(false);

		descargar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/down.png"))); // NOI18N
		descargar.setText("Descargar Archivo");
		descargar.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				descargarActionPerformed(evt);
			}

		});

		importar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/import.png"))); // NOI18N
		importar.setText("Importar");
		importar.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				importarActionPerformed(evt);
			}

		});

		jXButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/folder.png"))); // NOI18N
		jXButton1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				jXButton1ActionPerformed(evt);
			}

		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The first row holds the label, the path field and the folder button; the field takes any
		// spare width, starting at 255 pixels. The second row holds the download button on the
		// left and the import button pushed to the right by a flexible gap.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(rut, javax.swing.GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jXButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup()
												.addComponent(descargar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(importar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		// Below a fixed 16-pixel top gap, the label and field share a baseline with the folder
		// button beside them, and the two action buttons form the next row.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(16, 16, 16)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(rut, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jXLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(jXButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(importar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(descargar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Sizes the window to the preferred sizes from the layout; because resizing is off, this
		// is its final size.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Any exception from Util.irUrl is both shown to the user and logged, and the dialog stays
	 * open.
	 */
	private void descargarActionPerformed(ActionEvent evt)
	{
		try
		{
			Util.irUrl(URL);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, "No pude abrir la liga debido a: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			logger.error("No pude abrir la liga. ", ex);
		}
		
	}
	
	private void importarActionPerformed(ActionEvent evt)
	{
		// The text field is taken as the path as typed. A path that does not exist goes straight
		// to the error message in the else branch, with no confirmation.
		File archivo=new File(rut.getText());
		if(archivo.exists())
		{
			// Only an explicit Yes starts the import; No or closing the prompt leaves everything
			// unchanged.
			if(JOptionPane.showConfirmDialog(this, "El proceso puede tardar unos minutos, está seguro que desea continuar?", "Confirmación", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
			{
				// The progress dialog and the controls are only touched on the event thread, as here.
				CalculandoDialog cd = new CalculandoDialog(null, false);
				cd.setAlwaysOnTop(true);
				cd.setLocationRelativeTo(null);
				cd.setVisible(true);
				cd.setText("Importando catalogos... espere un momento");  
				// The worker reads rut's text again, so the field is locked to keep the path
				// fixed; disabling the buttons also stops a second import from starting.
				this.importar.setEnabled(false);
				this.descargar.setEnabled(false);
				this.jXButton1.setEnabled(false);
				this.rut.setEnabled(false);
				// The file is read off the event thread so the progress dialog can keep painting
				// while LeerExcel works.
				Thread hilo=new Thread (()->{
					
				try
				{	
					LeerExcel.leer(rut.getText());	
					// A one-element array lets the event-thread lambda hand the user's answer
					// back, since a captured local must be effectively final.
					boolean[] reiniciar = new boolean[1];
					// invokeAndWait blocks the worker until both dialogs are answered, so
					// reiniciar[0] is set before it is tested below.
					SwingUtilities.invokeAndWait(() -> {
					cd.dispose();
					JOptionPane.showMessageDialog(this, "El proceso ha terminado", "Correcto.", JOptionPane.INFORMATION_MESSAGE);
					reiniciar[0] = JOptionPane.showConfirmDialog(this, "El sistema requiere un reinicio para funcionar con los nuevos catalogos \n ¿Quieres reiniciar?", "Confirmar", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION;
					});
					// A restart ends this process; if it throws, the catch block reports it.
					if(reiniciar[0])
						Util.restarApplication(getClass());
					// Reached when the user declines the restart; the import dialog is closed and
					// its controls re-enabled.
					SwingUtilities.invokeAndWait(() -> {
					this.dispose();
					importar.setEnabled(true);
					this.descargar.setEnabled(true);
					this.jXButton1.setEnabled(true);
					this.rut.setEnabled(true);
					});
				}
				catch(Exception e)
					{
					// invokeLater is enough here because the worker ends right after; the import
					// dialog stays open with its inputs enabled so the user can pick another file.
					SwingUtilities.invokeLater(() -> {
					importar.setEnabled(true);
					this.descargar.setEnabled(true);
					this.jXButton1.setEnabled(true);
					this.rut.setEnabled(true);
					cd.dispose();	
					logger.error("Error al leer el archivo", e);
					JOptionPane.showMessageDialog(this, "Error al leer el archivo: "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					});
					
					}
			});
			hilo.start();
			}
			
		}
		else JOptionPane.showMessageDialog(this, "No existe el archivo: "+archivo.getPath(), "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Util.fileChooser receives the current path and the "xls" extension, and whatever it returns
	 * replaces the field's text.
	 */
	private void jXButton1ActionPerformed(ActionEvent evt)
	{
		rut.setText(Util.fileChooser(rut.getText(), "xls"));
	}
	
	private org.jdesktop.swingx.JXButton descargar;
	private org.jdesktop.swingx.JXButton importar;
	private org.jdesktop.swingx.JXButton jXButton1;
	private org.jdesktop.swingx.JXLabel jXLabel1;
	private org.jdesktop.swingx.JXTextField rut;
	// End of variables declaration//GEN-END:variables

}
