/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_Banco
 * (not available): a row of the SAT catalogue table c_Banco. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_Banco extends CatalogoObj {

    private String c_Banco;
    private String Descripcion;
    private String RazonSocial;
    private boolean Activo;

    public String getC_Banco() {
        return c_Banco;
    }

    public void setC_Banco(String c_Banco) {
        this.c_Banco = c_Banco;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
    }

    public void setRazonSocial(String RazonSocial) {
        this.RazonSocial = RazonSocial;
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
