/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_OrigenRecurso
 * (not available): a row of the SAT catalogue table c_OrigenRecurso. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_OrigenRecurso extends CatalogoObj {

    private String c_OrigenRecurso;
    private String Descripcion;
    private boolean Activo;

    public void setC_OrigenRecurso(String c_OrigenRecurso) {
        this.c_OrigenRecurso = c_OrigenRecurso;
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
