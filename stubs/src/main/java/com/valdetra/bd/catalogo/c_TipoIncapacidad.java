/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoIncapacidad
 * (not available): a row of the SAT catalogue table c_TipoIncapacidad. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoIncapacidad extends CatalogoObj {

    private String c_TipoIncapacidad;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoIncapacidad() {
        return c_TipoIncapacidad;
    }

    public void setC_TipoIncapacidad(String c_TipoIncapacidad) {
        this.c_TipoIncapacidad = c_TipoIncapacidad;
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
