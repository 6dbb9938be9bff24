/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoJornada
 * (not available): a row of the SAT catalogue table c_TipoJornada. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoJornada extends CatalogoObj {

    private String c_TipoJornada;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoJornada() {
        return c_TipoJornada;
    }

    public void setC_TipoJornada(String c_TipoJornada) {
        this.c_TipoJornada = c_TipoJornada;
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
