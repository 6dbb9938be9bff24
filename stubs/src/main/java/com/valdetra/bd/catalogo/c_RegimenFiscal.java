/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_RegimenFiscal
 * (not available): a row of the SAT catalogue table c_RegimenFiscal. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_RegimenFiscal extends CatalogoObj {

    private String c_RegimenFiscal;
    private String Descripcion;
    private boolean Fisica;
    private boolean Moral;
    private String FechaInicial;
    private String FechaFinal;
    private boolean Activo;

    public String getC_RegimenFiscal() {
        return c_RegimenFiscal;
    }

    public void setC_RegimenFiscal(String c_RegimenFiscal) {
        this.c_RegimenFiscal = c_RegimenFiscal;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
    }

    public void setFisica(boolean Fisica) {
        this.Fisica = Fisica;
    }

    public void setMoral(boolean Moral) {
        this.Moral = Moral;
    }

    public void setFechaInicial(String FechaInicial) {
        this.FechaInicial = FechaInicial;
    }

    public void setFechaFinal(String FechaFinal) {
        this.FechaFinal = FechaFinal;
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
