/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_TipoNomina
 * (not available): a row of the SAT catalogue table c_TipoNomina. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_TipoNomina extends CatalogoObj {

    private String c_TipoNomina;
    private String Descripcion;
    private boolean Activo;

    public String getC_TipoNomina() {
        return c_TipoNomina;
    }

    public void setC_TipoNomina(String c_TipoNomina) {
        this.c_TipoNomina = c_TipoNomina;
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
