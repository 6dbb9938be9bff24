/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoDeduccion
 * (not available): a row of the SAT catalogue table c_TipoDeduccion. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoDeduccion extends CatalogoObj {

    private String c_TipoDeduccion;
    private String Descripcion;
    private String FechaInicial;
    private String FechaFinal;
    private boolean Activo;

    public String getC_TipoDeduccion() {
        return c_TipoDeduccion;
    }

    public void setC_TipoDeduccion(String c_TipoDeduccion) {
        this.c_TipoDeduccion = c_TipoDeduccion;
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
