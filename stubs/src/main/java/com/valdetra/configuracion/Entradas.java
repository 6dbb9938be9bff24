/*
 * Part of the stand-in for the maker's library com.valdetra.configuracion (not available): the
 * named string settings of a company or branch, kept as a flat JSON object (the confG text).
 */
package com.valdetra.configuracion;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class Entradas {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> entradas;

    Entradas(String confG) {
        entradas = leer(confG);
    }

    /** Flat JSON object to key/value text; null or blank gives no entries. */
    static Map<String, String> leer(String json) {
        Map<String, String> m = new LinkedHashMap<>();
        if (json == null || json.trim().isEmpty()) {
            return m;
        }
        try {
            Map<?, ?> leido = MAPPER.readValue(json, LinkedHashMap.class);
            leido.forEach((k, v) -> m.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException("Configuración ilegible: " + ex.getOriginalMessage(), ex);
        }
        return m;
    }

    static String escribir(Map<String, String> m) {
        try {
            return MAPPER.writeValueAsString(m);
        } catch (JsonProcessingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The value, or null when the key is not set. */
    public String getConfiguracion(String key) {
        return entradas.get(key);
    }

    /** "S" and "true" read as true; anything else, or a missing key, as false. */
    public boolean getConfiguracionB(String key) {
        String v = entradas.get(key);
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("S"));
    }

    /** Adds the entry or replaces its value. */
    public void agregarConfiguracion(String key, String value) {
        entradas.put(key, value);
    }

    public void agregarConfiguracion(String key, boolean value) {
        entradas.put(key, String.valueOf(value));
    }

    /** The entries as JSON text, as stored in the database. */
    public String getConfG() {
        return escribir(entradas);
    }
}
