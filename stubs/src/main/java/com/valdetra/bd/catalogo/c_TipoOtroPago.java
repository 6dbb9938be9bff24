/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoOtroPago
 * (not available): a row of the SAT catalogue table c_TipoOtroPago. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoOtroPago extends CatalogoObj {

    private String c_TipoOtroPago;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoOtroPago() {
        return c_TipoOtroPago;
    }

    public void setC_TipoOtroPago(String c_TipoOtroPago) {
        this.c_TipoOtroPago = c_TipoOtroPago;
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
