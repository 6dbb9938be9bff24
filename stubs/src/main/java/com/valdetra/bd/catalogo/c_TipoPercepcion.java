/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoPercepcion
 * (not available): a row of the SAT catalogue table c_TipoPercepcion. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoPercepcion extends CatalogoObj {

    private String c_TipoPercepcion;
    private String Descripcion;
    private String FechaInicial;
    private String FechaFinal;
    private boolean Activo;

    public String getC_TipoPercepcion() {
        return c_TipoPercepcion;
    }

    public void setC_TipoPercepcion(String c_TipoPercepcion) {
        this.c_TipoPercepcion = c_TipoPercepcion;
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
