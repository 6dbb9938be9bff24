/*
 * Stand-in for the maker's library class com.valdetra.configuracion.Configuracion (not
 * available): named settings kept in a JSON file (a flat object); each change is written
 * through to the file.
 */
package com.valdetra.configuracion;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class Configuracion {

    private final File archivo;
    private final Map<String, String> entradas;

    /** A missing or empty file gives no entries. */
    public Configuracion(File archivo) throws Exception {
        this.archivo = archivo;
        entradas = Entradas.leer(archivo.isFile() ? new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8) : null);
    }

    /** The value, or null when the key is not set. */
    public String getConfiguracion(String key) {
        return entradas.get(key);
    }

    /** Adds the entry or replaces its value, and saves the file (creating its folder). */
    public void agregarConfiguracion(String key, String value) {
        entradas.put(key, value);
        try {
            if (archivo.getAbsoluteFile().getParentFile() != null) {
                Files.createDirectories(archivo.getAbsoluteFile().getParentFile().toPath());
            }
            Files.write(archivo.toPath(), Entradas.escribir(entradas).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException("No se pudo guardar " + archivo.getPath(), ex);
        }
    }

    public int getSizeConf() {
        return entradas.size();
    }
}
