/*
 * Stand-in for the maker's library class com.valdetra.configuracion.Series (not available): a
 * folio series of a branch. Id -1 = not yet stored. The branch is the one whose list holds the
 * series (BDN stores it under that branch), so the idSucursal given is not kept.
 */
package com.valdetra.configuracion;

public class Series {

    private int id;
    private final String tipo;
    private final String serie;
    private int consecutivo;

    public Series(int id, int idSucursal, String tipo, String serie, int consecutivo) {
        this.id = id;
        this.tipo = tipo;
        this.serie = serie;
        this.consecutivo = consecutivo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getSerie() {
        return serie;
    }

    public int getConsecutivo() {
        return consecutivo;
    }

    public void setConsecutivo(int consecutivo) {
        this.consecutivo = consecutivo;
    }
}
