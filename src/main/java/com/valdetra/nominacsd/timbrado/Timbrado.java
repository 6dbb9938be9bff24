/*
 * Stamps payroll receipts through an external PAC and then starts the follow-up work for each one.
 * The constructor picks the PAC, gives each payroll an emission date, folio and totals, and runs
 * procesar on the payrolls one at a time. procesar drops zero amounts, seals the XML locally,
 * sends it for stamping, stores the result and writes a plain XML file and a print XML file. After
 * a successful stamp, background threads back up the print XML, build the PDF, print copies and
 * send emails, and all of them add their notes to the same Respuesta. Subclasses report each
 * outcome through updateMessage, and three boolean flags track whether print, email and backup
 * threads are running.
 */
package com.valdetra.nominacsd.timbrado;

import com.valdetra.clouding.DropBox;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.email.CorreoEnv;
import com.valdetra.email.EmailSend;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.SysTray;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosXML;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.pacs.FEL;
import com.valdetra.nominacsd.pacs.PAC;
import com.valdetra.nominacsd.pacs.PADE;
import com.valdetra.nominacsd.pdf.NominaPDF;
import com.valdetra.xml.XML;
import com.valdetra.xml.addendas.AddendaCsd;

import java.awt.TrayIcon;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class Timbrado {

    private static final Logger logger = Logger.getLogger(Timbrado.class);

    /**
     * Stamping service chosen once in the constructor. It is null when the configured PAC name is
     * unknown, and then no payroll is processed.
     */
    protected final PAC p;
    /**
     * Attempt counter for the connection-reset retry in procesar. It is reset to 0 before each
     * payroll, so each payroll gets its own budget of three calls to timbradoXML.
     */
    private int intentos = 0;

    /**
     * Cleared when a ThreadImpresion starts and set again when it ends, whether or not printing
     * worked. It starts true because no print job is pending.
     */
    protected boolean impreso = true;
    /**
     * Follows the same pattern for ThreadEmail: false while a send is running, true once run gets
     * past its try/catch.
     */
    protected boolean emailEnviado = true;
    /**
     * Set false when a ThreadRespaldo starts and true when it finishes. Unlike the other two
     * flags, it starts false.
     */
    protected boolean archivoRespaldado = false;

    public Timbrado(List<Nomina12Dato> nominas) {

        // Because p is final, every branch must assign it. The default branch assigns null and
        // shows a dialog, and the check below then stops the constructor before any payroll is
        // touched.
        switch (NominaCsd.cs.getPAC()) {
            case "PADE" ->
                p = PADE.getInstance();
            case "FEL" ->
                p = FEL.getInstance();
            default -> {
                p = null;
                JOptionPane.showMessageDialog(null, "Errors se desconoce el PAC: " + NominaCsd.cs.getPAC());
            }
        }

        if (p == null)
            return;

        SysTray.mostrarMensaje("Timbrado iniciado", "el proceso puede tardar unos minutos", TrayIcon.MessageType.INFO);

        // The "Timbrado de Nómina" entry marks the batch as running while the loop below runs, and
        // it is removed only after the loop finishes.
        NominaCsd.enProceso.add("Timbrado de Nómina");

        // Payrolls are handled one after another on the calling thread. Each gets the current time
        // as its emission date and a folio from getFolioOSeries before its totals are computed, so
        // the sealed XML carries those values. updateMessage is therefore called during
        // construction, before any subclass constructor body has run.
        nominas.forEach(nom -> {
            nom.setFechaEmisión(Calendar.getInstance());
            nom.setFolio(NominaCsd.cs.getFolioOSeries());
            nom.calcularTotales();
            // Resetting the counter here gives each payroll a fresh retry count. The recursive
            // retries inside procesar do not reset it.
            intentos = 0;
            procesar(nom);
        });

        NominaCsd.enProceso.remove("Timbrado de Nómina");

        // Company configuration is saved once after the whole batch. A failure here is only
        // logged.
        try {
            BDN.getInstance().saveConfiguracionesEmpresa(NominaCsd.ce);
        } catch (Exception ex) {
            logger.error("Error al guardar configuracion despues del timbrado: ", ex);
        }
    }

    /**
     * Handles one payroll from start to finish. On the normal path it ends by storing
     * respuestaLocal on the payroll and calling updateMessage; on the retry path the recursive
     * call does that instead. Steps that fail after the stamp mark respuestaLocal as failed but do
     * not stop the steps that follow.
     */
    public void procesar(Nomina12Dato nomina) {

        // Payrolls of tipo "E" are forced to periodicity "99" before sealing.
        if (nomina.getTipoNomina().equals("E"))
            nomina.setPeriodicidad("99");

        // respuesta holds the sealing result and then the PAC result. It stays null when sealing
        // is never reached, and the summary at the end uses that null to choose its message.
        Respuesta respuesta = null;
        // respuestaLocal starts as successful and collects each step's outcome. Any later step
        // that fails flips it to false without undoing the steps that already succeeded.
        Respuesta respuestaLocal = new Respuesta();
        respuestaLocal.setExito(true);
        // The error field carries the serie+folio label; for example, serie "A" with folio 15
        // gives "A15". In the filter below, a perception is removed only when both exento and
        // gravado are zero or negative, so a perception with exento 0 and gravado 150 stays.
        respuestaLocal.setError(nomina.getSerie() + nomina.getFolio());
        //Filtra las percepciones importes en cero
        if ((nomina.getEmpleado().getPercepcion() != null && !nomina.getEmpleado().getPercepcion().isEmpty()) || (nomina.getEmpleado().getOtrosPagos() != null && !nomina.getEmpleado().getOtrosPagos().isEmpty())) {
            //Elimina las percepciones con importe exento y gravado en 0
            if (nomina.getEmpleado().getPercepcion() != null && !nomina.getEmpleado().getPercepcion().isEmpty())
                nomina.getEmpleado().getPercepcion().removeIf(per -> per.getImporteExento().compareTo(BigDecimal.ZERO) <= 0 && per.getImporteGravado().compareTo(BigDecimal.ZERO) <= 0);
        } else {
            // Neither perceptions nor other payments exist, so the payroll is treated as empty. It
            // goes straight to the not-generated branch below without calling the PAC.
            respuestaLocal.setExito(false);
            respuestaLocal.addDetalleError("Nómina vacía");
        }
        //Elimina las deducciones con importe en 0
        if (nomina.getEmpleado().getDeduccion() != null && !nomina.getEmpleado().getDeduccion().isEmpty())
            nomina.getEmpleado().getDeduccion().removeIf(ded -> ded.getImporteExento().compareTo(BigDecimal.ZERO) <= 0);
        //Elimina todas las deducciones si estan vacias
        if (nomina.getEmpleado().getDeduccion() != null && nomina.getEmpleado().getDeduccion().isEmpty()) {
            // Deductions are judged only by importeExento, so an entry with importeExento 0 is
            // removed whatever its other amounts are. An emptied deduction list is replaced by
            // null and the total deductions are cleared as well.
            nomina.getEmpleado().setDeduccion(null);
            nomina.setTotalDeducciones(null);
        }
        //Elimina otros pagos importe 0, excepto la clave 002
        if (nomina.getEmpleado().getOtrosPagos() != null && !nomina.getEmpleado().getOtrosPagos().isEmpty())
            nomina.getEmpleado().getOtrosPagos().removeIf(op -> !op.getClaveSat().equalsIgnoreCase("002") && op.getImporteExento().compareTo(BigDecimal.ZERO) <= 0);
        // Other payments with clave "002" are kept even at a zero amount, while any other clave
        // with importeExento <= 0 is dropped. An emptied list becomes null, as with deductions.
        if (nomina.getEmpleado().getOtrosPagos() != null && nomina.getEmpleado().getOtrosPagos().isEmpty())
            nomina.getEmpleado().setOtrosPagos(null);
        try {
            if (respuestaLocal.isExito()) {
                // Sealing happens locally first. getCFDi then builds the result using the keystore
                // file and password from ConfiguracionEmpresaN, and only a successful result is
                // sent to the PAC.
                XMLT xmlt = new XMLT();
                xmlt.selladoCompleto(nomina);
                respuestaLocal.addDetalleError("XML local generado y sellado de manera correcta.");

                respuesta = xmlt.getCFDi(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD);
                if (respuesta.isExito()) {
                    try {
                        // The serie+folio string is passed with the sealed text, together with the
                        // company's test flag from isEmpresaPrueba.
                        respuesta = p.timbradoXML(respuesta.getResult(), nomina.getSerie() + nomina.getFolio(), NominaCsd.ce.isEmpresaPrueba());
                    } catch (Exception ex) {
                        //Reintenta el timbrado si se perdio la conexion con el PAC
                        if (ex.getMessage().toLowerCase().contains("connection reset") && ++intentos < 3) {
                            // Retry rule: when the message contains "connection reset" and
                            // intentos is still below 3 after incrementing, the code waits five
                            // seconds and runs procesar again from the start. Traced: 0 becomes 1
                            // (retry), 1 becomes 2 (retry), 2 becomes 3 (falls through). The
                            // return stops this call from also reporting a result.
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e1) {
                            }
                            procesar(nomina);
                            return;
                        }

                        // Reached for a reset only after the retries are used up. The folio
                        // counter is adjusted with substractFolioOSeries, and support is mailed
                        // with the RFC and serie+folio. A failure to send that mail is only
                        // logged.
                        if (ex.getMessage().toLowerCase().contains("connection reset")) {
                            try {
                                NominaCsd.cs.substractFolioOSeries();
                                String titulo = "Error crítico con WebService " + NominaCsd.cs.getPAC();
                                String mensaje = "Debido a conexiones con el PAC, la nomina de: " + NominaCsd.ce.getRfc()
                                        + " " + nomina.getSerie() + nomina.getFolio() + " no pudo ser timbrado despues de 3 intentos.";
                                CorreoEnv emailObject = new CorreoEnv();
                                EmailSend email = new EmailSend("PASSWORD_CORREO", "noreply@mailer.example",
                                        "mail.mailer.example", 26, "26", false, false);
                                emailObject.setAsunto(titulo);
                                emailObject.setMensaje(mensaje);
                                emailObject.setCorreoDestino("soporte@mailer.example");
                                email.sendEmail(emailObject);
                            } catch (Exception e1) {
                                logger.error("Error al enviar correo con error crítico de PAC.", e1);
                            }
                        }
                        // For any PAC exception, respuesta still holds the successful sealing
                        // result, so it is flipped to failed. The code below then takes the
                        // not-stamped branch.
                        SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "Error al realizar timbrado con el PAC", TrayIcon.MessageType.ERROR);
                        respuesta.setExito(false);
                        respuesta.addDetalleError("Error al realizar timbrado con el PAC: " + ex.getMessage());
                        logger.error("Error al realizar timbrado con el PAC: ", ex);
                    }

                    if (respuesta.isExito()) {
                        // On success, the PAC's error field is shown as the remaining credits. The
                        // returned text is parsed as XML to read the stamp's UUID and time.
                        respuestaLocal.addDetalleError("Nomina timbrada Correctamente.");
                        respuestaLocal.addDetalleError("Creditos restantes: " + respuesta.getError());

                        XML xml = new XML(respuesta.getResult());

                        nomina.setEstado("TIM");
                        nomina.setUUID(xml.getTfd11().getUUID());
                        // The stamp time is a local date-time. It is interpreted in the system
                        // zone before Util turns it into a Calendar.
                        nomina.setFechaTimbrado(Util.getCalendar(Util.getFechaHora(Date.from(xml.getTfd11().getFechaTimbrado().atZone(ZoneId.systemDefault()).toInstant()))));

                        // The stored XML record holds the stamped text as returned by the PAC.
                        // Both ids are set to -1 before the save below.
                        DatosXML datosXML = new DatosXML();
                        datosXML.setXML(respuesta.getResult());
                        datosXML.setId_Nominas(-1);
                        datosXML.setId_XML(-1);
                        datosXML.setFolio(nomina.getFolio());
                        datosXML.setSerie(nomina.getSerie());
                        datosXML.setUUID(nomina.getUUID());

                        nomina.setDatosXML(datosXML);

                        try {
                            // Saving happens before any file is written. A failure is reported as
                            // a local error, and file output still goes ahead.
                            BDN.getInstance().saveNomina12FULL(nomina);
                            respuestaLocal.addDetalleError("Guardado en base de datos correctamente.");
                        } catch (Exception ex) {
                            SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "Error al guardar XML en base de datos.", TrayIcon.MessageType.INFO);
                            respuestaLocal.addDetalleError("No pudo guardarse en base de datos: " + ex.getMessage());
                            respuestaLocal.setExito(false);
                            logger.error("Error al guardar XML timbrado en BD.", ex);
                        }

                        // dist is an optional subfolder prefix used only for distributors. "AÑO"
                        // gives year/, "MES" gives year/month/ and "DÍA" gives year/month/day/,
                        // matched after upper-casing. Any other value, a null setting or an
                        // exception leaves it empty. Calendar.MONTH is zero-based, hence the +1,
                        // and numbers are not zero padded, so the third month becomes "3".
                        String dist = "";
                        try {
                            if (NominaCsd.ce.isDistribuidor()) {
                                if (NominaCsd.ce.getDistribucion() == null)
                                    dist = "";
                                else {
                                    Calendar cal = Calendar.getInstance();
                                    switch (NominaCsd.ce.getDistribucion().toUpperCase()) {
                                        case "AÑO" -> dist = cal.get(Calendar.YEAR) + File.separator;
                                        case "MES" ->
                                                dist = cal.get(Calendar.YEAR) + File.separator + (cal.get(Calendar.MONTH) + 1) + File.separator;
                                        case "DÍA" ->
                                                dist = cal.get(Calendar.YEAR) + File.separator + (cal.get(Calendar.MONTH) + 1) + File.separator + cal.get(Calendar.DAY_OF_MONTH) + File.separator;
                                        default -> dist = "";
                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }

                        // The plain XML path is getXMLRuta + dist + serie+folio + ".xml", joined
                        // by simple concatenation, so a route without a trailing separator is
                        // glued to the file name. After a first failure the write is tried once
                        // more without creating folders, and only a second failure is reported.
                        File pathXML = new File(NominaCsd.cs.getXMLRuta() + dist + nomina.getSerie() + nomina.getFolio() + ".xml");
                        try {
                            pathXML.getParentFile().mkdirs();
                            xml.escribirXML(pathXML);
                            respuestaLocal.addDetalleError("Archivo XML generado correctamente.");
                        } catch (Exception ignored) {
                            try {
                                xml.escribirXML(pathXML);
                            } catch (Exception ex) {
                                SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "El XML no pudo generarse de manera correcta.", TrayIcon.MessageType.ERROR);
                                respuestaLocal.addDetalleError("El XML no pudo generarse de manera correcta: " + ex.getMessage());
                                respuestaLocal.setExito(false);
                                logger.error("Error al generar el XML limpio del PAC.", ex);
                            }
                        }

                        // The print copy adds "P" before the extension, as in A15P.xml, and
                        // carries the payroll's etiquetas. getAbsoluteFile makes sure a parent
                        // folder can be found even for a bare relative name.
                        File pathXMLP = new File(NominaCsd.cs.getXMLPDFRuta() + dist + nomina.getSerie() + nomina.getFolio() + "P" + ".xml");
                        try {
                            pathXMLP.getAbsoluteFile().getParentFile().mkdirs();
                            xml.setEtiquetas(nomina.getEtiquetas());
                            xml.escribirXML(pathXMLP);
                            // After the write, the in-memory DatosXML text is replaced with what
                            // leerXML(true) returns. The database record saved above is not
                            // written again here.
                            nomina.getDatosXML().setXML(xml.leerXML(true));
                            // Backup of the print XML runs in its own thread as soon as the file
                            // is written, independent of the PDF thread below.
                            new ThreadRespaldo(pathXMLP.getAbsolutePath()).start();

                            respuestaLocal.addDetalleError("XML para impresion generado correctamente");
                        } catch (Exception e1) {
                            SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "El XML para la impresión no pudo generarse.", TrayIcon.MessageType.ERROR);
                            respuestaLocal.addDetalleError("El XML para la impresión no pudo generarse: " + e1.getMessage());
                            respuestaLocal.setExito(false);
                            logger.error("El XML para la impresión no pudo generarse.", e1);
                        }

                        // Everything after this depends on the print XML existing. PDF, printing
                        // and email share one background thread, so procesar reports before they
                        // finish, and their notes and any failure are added to respuestaLocal
                        // afterwards.
                        if (pathXMLP.exists()) {
                            Thread t = new Thread(() -> {
                                boolean pdfOGenerado = false;
                                // The PDF path uses getPDFRuta plus serie+folio, with no dist
                                // subfolder. Generation is tried twice, and pdfOGenerado stays
                                // false only if both attempts throw.
                                File pathPDF = new File(NominaCsd.cs.getPDFRuta() + nomina.getSerie() + nomina.getFolio() + ".pdf");
                                try {
                                    pathPDF.getParentFile().mkdirs();
                                    NominaPDF.generar(pathXMLP, pathPDF.getAbsolutePath(), NominaCsd.ce.getId_Empresa());
                                    pdfOGenerado = true;
                                    respuestaLocal.addDetalleError("PDF original generado correctamente.");
                                } catch (Exception e) {
                                    try {
                                        NominaPDF.generar(pathXMLP, pathPDF.getAbsolutePath(), NominaCsd.ce.getId_Empresa());
                                        pdfOGenerado = true;
                                        respuestaLocal.addDetalleError("PDF original generado correctamente.");
                                    } catch (Exception ex) {
                                        SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "El XML para la impresión no pudo generarse.", TrayIcon.MessageType.ERROR);
                                        respuestaLocal.addDetalleError("El PDF original del comprobante no pudo generarse de manera correcta: " + ex.getMessage());
                                        respuestaLocal.setExito(false);
                                        logger.error("Error al generar el PDF original.", ex);
                                        pdfOGenerado = false;
                                    }
                                }

                                try {
                                    int imps = NominaCsd.cs.getCantidadImpresiones();
                                    // Printing starts only when imps is greater than 0 and a
                                    // PDF attempt succeeded.
                                    if (imps > 0 && pdfOGenerado) {
                                        new ThreadImpresion(pathPDF, NominaCsd.cs.getImpresora(), imps).start();
                                        respuestaLocal.addDetalleError("Impresiones copias generadas de manera correcta.");
                                    }
                                } catch (Exception e) {
                                    SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "El documento copia no pudo imprimirse.", TrayIcon.MessageType.ERROR);
                                    respuestaLocal.addDetalleError("El documento copia no pudo imprimirse: " + e.getMessage());
                                    respuestaLocal.setExito(false);
                                    logger.error("El documento copia no pudo imprimirse.", e);
                                }

                                try {

                                    // The employee field may hold several addresses separated by
                                    // commas with optional spaces, so a value like "first ,
                                    // second" yields two entries. Each entry that is non-empty and
                                    // valid gets its own ThreadEmail with the PDF and the print
                                    // XML, but only when the sender address is valid too.
                                    String mailString = nomina.getEmpleado().getCorreo();

                                    if (mailString != null) {
                                        String[] mails = mailString.trim().split("\\s*,\\s*");
                                        for (String mail : mails) {

                                            if (!mail.equals("") && ValidacionesRegex.validarCorreo(NominaCsd.cs.getCorreoSalida()) && ValidacionesRegex.validarCorreo(mail))
                                                new ThreadEmail(pathPDF.getAbsolutePath(), pathXMLP.getAbsolutePath(), nomina.getSerie() + nomina.getFolio(), mail).start();
                                        }

                                        // This note is added whenever the field is non-null,
                                        // whether or not any thread was started. When the field is
                                        // null, a note that no address is configured is recorded
                                        // instead.
                                        respuestaLocal.addDetalleError("Documento enviado por email de manera correcta.");
                                    } else
                                        respuestaLocal.addDetalleError("El email de: " + nomina.getEmpleado().getNombre() + " no ha sido configurado");
                                } catch (Exception e) {
                                    SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "No pudo enviar el documento por Email", TrayIcon.MessageType.ERROR);
                                    respuestaLocal.addDetalleError("No pudo enviar el documento por Email: " + e.getMessage());
                                    respuestaLocal.setExito(false);
                                    logger.error("No pudo enviar el documento por Email", e);
                                }
                            });

                            t.start();
                        } else {
                            respuestaLocal.addDetalleError("El XML con addenda no pudo generarse, por lo que no saldran las etiquetas especiales.");
                        }
                    } else {
                        // Here the PAC call failed or was refused. The folio counter is adjusted,
                        // the payroll's folio is set to 0, and the PAC's error and details are
                        // copied into respuestaLocal. The tray title is built after the folio
                        // becomes 0.
                        NominaCsd.cs.substractFolioOSeries();
                        nomina.setFolio(0);
                        SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "No pudo timbrarse el comprobante.", TrayIcon.MessageType.ERROR);
                        respuestaLocal.addDetalleError(respuesta.getError());
                        respuestaLocal.getDetallesError().addAll(respuesta.getDetallesError());
                        respuestaLocal.setExito(false);
                    }
                } else {
                    // Local sealing produced an unsuccessful result, so nothing is sent to the
                    // PAC. The same reporting and folio handling as for a PAC failure apply.
                    SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "No pudo timbrarse el comprobante.", TrayIcon.MessageType.ERROR);
                    respuestaLocal.addDetalleError(respuesta.getError());
                    respuestaLocal.getDetallesError().addAll(respuesta.getDetallesError());
                    respuestaLocal.setExito(false);

                    nomina.setFolio(0);
                    NominaCsd.cs.substractFolioOSeries();
                }
            } else {
                // Empty payroll path: no sealing takes place, respuesta stays null, and the folio
                // is handled as in the other failures.
                respuestaLocal.addDetalleError("El documento no pudo ser generado, revise detalles de la nomina");
                NominaCsd.cs.substractFolioOSeries();
                nomina.setFolio(0);
            }
        } catch (Exception ex) {
            // Any exception not handled deeper, including one from sealing or getCFDi, ends here
            // with the folio handled as a failure. At this point respuesta may still be null or
            // may hold an earlier result.
            NominaCsd.cs.substractFolioOSeries();
            nomina.setFolio(0);
            SysTray.mostrarMensaje(nomina.getSerie() + nomina.getFolio(), "El documento copia no pudo timbrarse correctamente.", TrayIcon.MessageType.ERROR);
            respuestaLocal.addDetalleError("El documento copia no pudo timbrarse correctamente: " + ex.getMessage());
            respuestaLocal.setExito(false);
            logger.error("El documento copia no pudo timbrarse correctamente.", ex);
        }
        // The summary picks one of four messages: both results successful; stamped but some local
        // step failed; a failed sealing or PAC result; or no result at all. Only the third case
        // saves the payroll again, with folio 0, as pending.
        nomina.setResp(respuestaLocal);
        if (respuesta != null && respuesta.isExito() && respuestaLocal.isExito()) {
            updateMessage(nomina, "Nómina timbrada correctamente.");
        } else if (respuesta != null && respuesta.isExito() && !respuestaLocal.isExito()) {
            updateMessage(nomina, "Error menor en Nómina.");
        } else if (respuesta != null && !respuesta.isExito()) {
            updateMessage(nomina, "Error fatal.");
            // The pending save reuses saveNomina12FULL with folio 0. If it fails, the user also
            // gets a blocking dialog.
            try {
                nomina.setFolio(0);
                BDN.getInstance().saveNomina12FULL(nomina);
                respuestaLocal.addDetalleError("Nomina guardada como pendiente.");
            } catch (Exception ee) {
                logger.error("Error al guardar nomina pendiente.", ee);
                respuestaLocal.addDetalleError("Error al guardar nomina pendiente: " + ee.getMessage());
                respuestaLocal.setExito(false);
                JOptionPane.showMessageDialog(null, "Error al guardar nomina pendiente: " + ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } //Guarda la nómina pendiente
        } else {
            updateMessage(nomina, "Error Fatal.");
        }

        // Stored again so that any notes added by the pending-save branch are on the payroll. It
        // is the same object that was set above.
        nomina.setResp(respuestaLocal);
    }

    /**
     * Called at the end of procesar with the payroll and a short status text. Implementations can
     * read getResp for the step details.
     */
    public abstract void updateMessage(Nomina12Dato nomina, String texto);

    /**
     * Builds one addenda label from a name and a value.
     */
    private AddendaCsd.Etiquetas etiquetaFactory(String nombre, String valor) {
        AddendaCsd.Etiquetas etiqueta = new AddendaCsd.Etiquetas();

        etiqueta.nombre = nombre;
        etiqueta.valor = valor;

        return etiqueta;
    }

    /**
     * Prints a generated PDF in the background and toggles impreso around the job.
     */
    public class ThreadImpresion extends Thread {

        File pathPDF;
        int copias;

        public ThreadImpresion(File pathPDF, String impresora, int copias) {
            this.pathPDF = pathPDF;
            this.copias = copias;
        }

        @Override
        public void run() {
            try {
                impreso = false;
                // The printer and the copy count are read from the configuration when the thread
                // runs.
                NominaPDF.imprimir(pathPDF, NominaCsd.cs.getImpresora(), NominaCsd.cs.getCantidadImpresiones());
                SysTray.mostrarMensaje("Impresión", "PDF impreso de manera correcta.", TrayIcon.MessageType.INFO);
            } catch (Exception e) {
                SysTray.mostrarMensaje("Impresión", "Error al imprimir el PDF: " + e.getMessage(), TrayIcon.MessageType.ERROR);
                logger.error("Error en la impresión.", e);
            }
            // Placed after the try/catch, so impreso is restored on both success and failure.
            impreso = true;
        }
    }

    /**
     * Sends one payroll's PDF and print XML to one address, using the SMTP settings from the
     * configuration.
     */
    public class ThreadEmail extends Thread {

        String pathPDF;
        String pathXML;
        String folioFEL;
        String correos;

        public ThreadEmail(String pathPDF, String pathXML, String folio, String correos) {
            this.pathPDF = pathPDF;
            this.pathXML = pathXML;
            this.folioFEL = folio;
            this.correos = correos;
        }

        @Override
        public void run() {
            try {
                emailEnviado = false;
                // The port is parsed from text. A non-numeric value raises NumberFormatException,
                // which is shown in the tray and logged.
                EmailSend email = new EmailSend(
                        NominaCsd.cs.getPasswordCorreo(),
                        NominaCsd.cs.getCorreoSalida(),
                        NominaCsd.cs.getSMPT(),
                        Integer.parseInt(NominaCsd.cs.getPuertoCorreo()),
                        NominaCsd.cs.getCifradoCorreo(),
                        NominaCsd.cs.isCopiaCorreo(),
                        NominaCsd.cs.isConfirmacionCorreo());

                CorreoEnv c = new CorreoEnv();
                c.addArchivo(pathPDF);
                c.addArchivo(pathXML);
                c.setAsunto(NominaCsd.cs.getAsuntoCorreo());
                c.setMensaje(NominaCsd.cs.getMensajeCorreo());
                c.setCorreoDestino(correos);

                email.sendEmail(c);
                SysTray.mostrarMensaje("Email", "E-Mail enviado correctamente.", TrayIcon.MessageType.INFO);
            } catch (NumberFormatException e) {
                SysTray.mostrarMensaje("Email", "Error al enviar E-Mail: " + e.getMessage(), TrayIcon.MessageType.ERROR);
                logger.error("Error al enviar email.", e);
            }
            // Reached after a successful send or a handled parse error, and restores emailEnviado.
            emailEnviado = true;
        }
    }

    /**
     * Backs up a print XML to DropBox under the company RFC. If that throws, it mails the file to
     * support instead.
     */
    public class ThreadRespaldo extends Thread {

        String pathXML;

        public ThreadRespaldo(String pathXML) {
            this.pathXML = pathXML;
        }

        @Override
        public void run() {
            try {
                archivoRespaldado = false;
                DropBox dp = new DropBox(NominaCsd.ce.getRfc());
                // A missing file is skipped with no upload and no mail.
                if (new File(pathXML).exists())
                    dp.uploadXMLemitido(new File(pathXML));
            } catch (Exception e) {
                // The fallback mail attaches the XML and, when it exists, Sistema/NominaCsd.log,
                // and puts the exception message and stack trace in the body. A failure to send
                // this mail is only logged.
                try {
                    EmailSend email = new EmailSend(
                            "PASSWORD_CORREO",
                            "noreply@mailer.example",
                            "mail.mailer.example", 26,
                            "No",
                            false,
                            false);

                    CorreoEnv c = new CorreoEnv();
                    c.addArchivo(pathXML);
                    if (new File("Sistema/NominaCsd.log").exists()) {
                        c.addArchivo("Sistema/NominaCsd.log");
                    }
                    c.setAsunto("Error al respaldar xml de cliente: " + NominaCsd.ce.getRfc());
                    c.setMensaje("Este correo es para protección y resguardo de información, el archivo no pudo " +
                            "ser respaldado debido a: " + e.getMessage() + Arrays.toString(e.getStackTrace()));
                    c.setCorreoDestino("soporte@mailer.example");

                    email.sendEmail(c);
                } catch (Exception ex) {
                    logger.error("Error al notificar la falla de respaldo.", ex);
                }
            }
            // Set on every path that leaves the try/catch, so it marks the end of the attempt, not
            // a successful backup.
            archivoRespaldado = true;
        }
    }
}
