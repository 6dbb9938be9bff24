// Stand-in for the maker's mail library.
package com.valdetra.email;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's mail library (stubs/): one outgoing mail, its subject, text, recipients
 * (comma separated) and attached files. Sent by {@link EmailSend}.
 */
public class CorreoEnv {

    private String asunto = "";
    private String mensaje = "";
    private String correoDestino = "";
    private final List<String> archivos = new ArrayList<>();

    public void addArchivo(String ruta) {
        archivos.add(ruta);
    }

    public List<String> getArchivos() {
        return archivos;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getCorreoDestino() {
        return correoDestino;
    }

    public void setCorreoDestino(String correoDestino) {
        this.correoDestino = correoDestino;
    }
}
