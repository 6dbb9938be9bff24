/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_RiesgoPuesto
 * (not available): a row of the SAT catalogue table c_RiesgoPuesto. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_RiesgoPuesto extends CatalogoObj {

    private String c_RiesgoPuesto;
    private String Descripcion;
    private boolean Activo;

    public String getC_RiesgoPuesto() {
        return c_RiesgoPuesto;
    }

    public void setC_RiesgoPuesto(String c_RiesgoPuesto) {
        this.c_RiesgoPuesto = c_RiesgoPuesto;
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
