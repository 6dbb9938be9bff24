// Stand-in for the maker's mail library: sends through SMTP with javax.mail.
package com.valdetra.email;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Stand-in for the maker's mail library (stubs/): sends a {@link CorreoEnv} through SMTP with
 * javax.mail. Cifrado "SSL" = SMTPS, "TLS" = STARTTLS, anything else ("No") = plain. With a
 * password the session authenticates as the sender. copia sends a blind copy to the sender,
 * confirmacion asks for a read receipt. The system properties correo.servidor and correo.puerto,
 * when set, replace host and port (runs and tests point them at stubs/servidor-correo.sh).
 * A failed send throws an unchecked IllegalStateException.
 */
public class EmailSend {

    private final String password;
    private final String correoSalida;
    private final String smtp;
    private final int puerto;
    private final String cifrado;
    private final boolean copia;
    private final boolean confirmacion;

    public EmailSend(String password, String correoSalida, String smtp, int puerto, String cifrado,
            boolean copia, boolean confirmacion) {
        this.password = password;
        this.correoSalida = correoSalida;
        this.smtp = System.getProperty("correo.servidor", smtp);
        this.puerto = Integer.getInteger("correo.puerto", puerto);
        this.cifrado = cifrado == null ? "No" : cifrado.trim().toUpperCase();
        this.copia = copia;
        this.confirmacion = confirmacion;
    }

    public void sendEmail(CorreoEnv correo) {
        Properties p = new Properties();
        p.put("mail.smtp.host", smtp);
        p.put("mail.smtp.port", String.valueOf(puerto));
        p.put("mail.smtp.connectiontimeout", "30000");
        p.put("mail.smtp.timeout", "60000");
        p.put("mail.smtp.writetimeout", "60000");
        if (cifrado.equals("SSL")) {
            p.put("mail.smtp.ssl.enable", "true");
        } else if (cifrado.equals("TLS")) {
            p.put("mail.smtp.starttls.enable", "true");
            p.put("mail.smtp.starttls.required", "true");
        }
        boolean auth = password != null && !password.isEmpty();
        p.put("mail.smtp.auth", String.valueOf(auth));
        Session session = auth ? Session.getInstance(p, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(correoSalida, password);
            }
        }) : Session.getInstance(p);
        try {
            MimeMessage m = new MimeMessage(session);
            m.setFrom(new InternetAddress(correoSalida));
            m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(correo.getCorreoDestino()));
            if (copia) {
                m.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(correoSalida));
            }
            if (confirmacion) {
                m.setHeader("Disposition-Notification-To", correoSalida);
            }
            m.setSubject(correo.getAsunto(), "UTF-8");
            m.setSentDate(new Date());
            MimeMultipart mp = new MimeMultipart();
            MimeBodyPart texto = new MimeBodyPart();
            texto.setText(correo.getMensaje() == null ? "" : correo.getMensaje(), "UTF-8");
            mp.addBodyPart(texto);
            for (String ruta : correo.getArchivos()) {
                MimeBodyPart adjunto = new MimeBodyPart();
                adjunto.attachFile(new File(ruta));
                mp.addBodyPart(adjunto);
            }
            m.setContent(mp);
            Transport.send(m);
        } catch (MessagingException | java.io.IOException ex) {
            throw new IllegalStateException("Error al enviar correo por " + smtp + ":" + puerto + ": " + ex.getMessage(), ex);
        }
    }
}
