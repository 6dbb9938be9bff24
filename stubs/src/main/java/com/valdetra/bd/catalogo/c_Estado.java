/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_Estado
 * (not available): a row of the SAT catalogue table c_Estado. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_Estado extends CatalogoObj {

    private String c_Estado;
    private String c_Pais;
    private String nombreEstado;
    private boolean Activo;

    public String getC_Estado() {
        return c_Estado;
    }

    public void setC_Estado(String c_Estado) {
        this.c_Estado = c_Estado;
    }

    public void setC_Pais(String c_Pais) {
        this.c_Pais = c_Pais;
    }

    public String getNombreEstado() {
        return nombreEstado;
    }

    public void setNombreEstado(String nombreEstado) {
        this.nombreEstado = nombreEstado;
    }

    public void setActivo(boolean Activo) {
        this.Activo = Activo;
    }

    /** The description, as combos show it. */
    @Override
    public String toString() {
        return nombreEstado;
    }
}
