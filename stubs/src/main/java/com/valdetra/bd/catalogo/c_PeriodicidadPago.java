/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_PeriodicidadPago
 * (not available): a row of the SAT catalogue table c_PeriodicidadPago. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_PeriodicidadPago extends CatalogoObj {

    private String c_PeriodicidadPago;
    private String Descripcion;
    private String FechaInicial;
    private String FechaFinal;
    private boolean Activo;

    public String getC_Periodicidad() {
        return c_PeriodicidadPago;
    }

    public void setC_Periodicidad(String c_PeriodicidadPago) {
        this.c_PeriodicidadPago = c_PeriodicidadPago;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
    }

    public void setFechaInicial(String FechaInicial) {
        this.FechaInicial = FechaInicial;
    }

    public void setFechaFinal(String FechaFinal) {
        this.FechaFinal = FechaFinal;
    }

    public void setActivo(boolean Activo) {
        this.Activo = Activo;
    }

    /** The description, as combos show it. */
    @Override
    public String toString() {
        return Descripcion;
    }
}
