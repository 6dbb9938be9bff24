/*
 * Stand-in for the maker's library class com.valdetra.configuracion.Series (not available): a
 * folio series of a branch. Id -1 = not yet stored.
 */
package com.valdetra.configuracion;

public class Series {

    private int id;
    private int idSucursal;
    private final String tipo;
    private final String serie;
    private int consecutivo;

    public Series(int id, int idSucursal, String tipo, String serie, int consecutivo) {
        this.id = id;
        this.idSucursal = idSucursal;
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

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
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
