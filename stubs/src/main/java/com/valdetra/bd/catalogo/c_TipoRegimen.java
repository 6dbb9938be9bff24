/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoRegimen
 * (not available): a row of the SAT catalogue table c_TipoRegimen. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoRegimen extends CatalogoObj {

    private String c_TipoRegimen;
    private String Descripcion;
    private String FechaInicial;
    private String FechaFinal;
    private boolean Activo;

    public String getC_TipoRegimen() {
        return c_TipoRegimen;
    }

    public void setC_TipoRegimen(String c_TipoRegimen) {
        this.c_TipoRegimen = c_TipoRegimen;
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
