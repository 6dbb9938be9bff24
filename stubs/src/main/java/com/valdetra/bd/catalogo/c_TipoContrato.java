/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoContrato
 * (not available): a row of the SAT catalogue table c_TipoContrato. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoContrato extends CatalogoObj {

    private String c_TipoContrato;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoContrato() {
        return c_TipoContrato;
    }

    public void setC_TipoContrato(String c_TipoContrato) {
        this.c_TipoContrato = c_TipoContrato;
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
