// Stand-in for the mail server: a small SMTP receiver on localhost.
package com.valdetra.email;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mail server (stubs/): a small SMTP receiver on localhost (EHLO/HELO, AUTH
 * PLAIN/LOGIN accepting any credentials, MAIL, RCPT, DATA, RSET, NOOP, QUIT; no TLS). Each
 * received message is kept as a .eml file in the given folder, with Return-Path and Delivered-To
 * headers for the envelope. Start it with stubs/servidor-correo.sh [puerto] [carpeta].
 */
public class ServidorCorreo implements Closeable {

    private final ServerSocket servidor;
    private final File carpeta;
    private final AtomicInteger contador = new AtomicInteger();

    public ServidorCorreo(int puerto, File carpeta) throws IOException {
        this.carpeta = carpeta;
        Files.createDirectories(carpeta.toPath());
        servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::aceptar, "servidor-correo");
        t.setDaemon(true);
        t.start();
    }

    public int getPuerto() {
        return servidor.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        servidor.close();
    }

    private void aceptar() {
        while (!servidor.isClosed()) {
            try {
                Socket s = servidor.accept();
                Thread t = new Thread(() -> atender(s), "sesion-correo");
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                if (!servidor.isClosed()) {
                    System.err.println("Error al aceptar conexión: " + ex.getMessage());
                }
            }
        }
    }

    private void atender(Socket s) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
            responder(out, "220 localhost ESMTP servidor de correo de pruebas");
            String de = null;
            List<String> para = new ArrayList<>();
            String linea;
            while ((linea = in.readLine()) != null) {
                String cmd = linea.toUpperCase();
                if (cmd.startsWith("EHLO")) {
                    // Unlike a usual SMTP server, this one never advertises STARTTLS and answers
                    // it with 502, and it talks only plain text. So an EmailSend set to "TLS"
                    // (which requires STARTTLS) or to "SSL" (which starts with a TLS handshake)
                    // fails against it, and only the plain setting can deliver here.
                    responder(out, "250-localhost\r\n250-AUTH PLAIN LOGIN\r\n250-8BITMIME\r\n250 OK");
                } else if (cmd.startsWith("HELO")) {
                    responder(out, "250 localhost");
                } else if (cmd.startsWith("AUTH PLAIN")) {
                    if (linea.trim().length() <= 10) {
                        responder(out, "334 ");
                        in.readLine();
                    }
                    responder(out, "235 2.7.0 Autenticado");
                } else if (cmd.startsWith("AUTH LOGIN")) {
                    if (linea.trim().length() <= 10) {
                        responder(out, "334 VXNlcm5hbWU6");
                        in.readLine();
                    }
                    responder(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    responder(out, "235 2.7.0 Autenticado");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    de = direccion(linea.substring(10));
                    para.clear();
                    responder(out, "250 OK");
                } else if (cmd.startsWith("RCPT TO:")) {
                    if (de == null) {
                        responder(out, "503 Falta MAIL FROM");
                    } else {
                        para.add(direccion(linea.substring(8)));
                        responder(out, "250 OK");
                    }
                } else if (cmd.equals("DATA")) {
                    if (para.isEmpty()) {
                        responder(out, "503 Falta RCPT TO");
                        continue;
                    }
                    responder(out, "354 Termine con <CRLF>.<CRLF>");
                    StringBuilder sb = new StringBuilder("Return-Path: <" + de + ">\r\n");
                    para.forEach(p -> sb.append("Delivered-To: ").append(p).append("\r\n"));
                    while ((linea = in.readLine()) != null && !linea.equals(".")) {
                        sb.append(linea.startsWith(".") ? linea.substring(1) : linea).append("\r\n");
                    }
                    guardar(sb.toString());
                    de = null;
                    para.clear();
                    responder(out, "250 OK mensaje guardado");
                } else if (cmd.startsWith("RSET")) {
                    de = null;
                    para.clear();
                    responder(out, "250 OK");
                } else if (cmd.startsWith("NOOP")) {
                    responder(out, "250 OK");
                } else if (cmd.startsWith("QUIT")) {
                    responder(out, "221 Adios");
                    break;
                } else {
                    responder(out, "502 Comando no implementado");
                }
            }
        } catch (IOException ex) {
            System.err.println("Error en sesión de correo: " + ex.getMessage());
        }
    }

    private static String direccion(String s) {
        s = s.trim();
        int a = s.indexOf('<'), b = s.indexOf('>');
        return a >= 0 && b > a ? s.substring(a + 1, b) : s.split(" ")[0];
    }

    private static void responder(Writer out, String texto) throws IOException {
        out.write(texto + "\r\n");
        out.flush();
    }

    /** Written under a temporary name and then renamed, so a reader never sees half a message. */
    private void guardar(String mensaje) throws IOException {
        String nombre = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + contador.incrementAndGet();
        File tmp = new File(carpeta, nombre + ".tmp");
        Files.write(tmp.toPath(), mensaje.getBytes(StandardCharsets.ISO_8859_1));
        Files.move(tmp.toPath(), new File(carpeta, nombre + ".eml").toPath(), StandardCopyOption.ATOMIC_MOVE);
        System.out.println("Correo recibido: " + nombre + ".eml");
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        File carpeta = new File(args.length > 1 ? args[1] : "stubs/correo");
        ServidorCorreo s = new ServidorCorreo(puerto, carpeta);
        System.out.println("Servidor de correo en localhost:" + s.getPuerto() + ", guardando en " + carpeta.getAbsolutePath());
        Thread.currentThread().join();
    }
}
