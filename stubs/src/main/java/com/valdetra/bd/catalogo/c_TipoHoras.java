/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoHoras
 * (not available): a row of the SAT catalogue table c_TipoHoras. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoHoras extends CatalogoObj {

    private String c_TipoHoras;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoHoras() {
        return c_TipoHoras;
    }

    public void setC_TipoHoras(String c_TipoHoras) {
        this.c_TipoHoras = c_TipoHoras;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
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
