/*
 * Stand-in for the maker's library class com.valdetra.core.Respuesta (not available): result of a
 * seal, stamp or cancel step.
 */
package com.valdetra.core;

import java.util.ArrayList;
import java.util.List;

public class Respuesta {

    private boolean exito = false;
    private String error;
    private String result;
    private final List<String> detallesError = new ArrayList<>();

    public boolean isExito() {
        return exito;
    }

    public void setExito(boolean exito) {
        this.exito = exito;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void addDetalleError(String detalle) {
        detallesError.add(detalle);
    }

    /** The live list: callers add to it. */
    public List<String> getDetallesError() {
        return detallesError;
    }
}
