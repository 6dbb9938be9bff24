/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.c_CodigoPostal
 * (not available): a row of the SAT catalogue table c_CodigoPostal. Field names and order are the
 * table's columns.
 */
package com.valdetra.bd.catalogo;

public class c_CodigoPostal extends CatalogoObj {

    private String c_CodigoPostal;
    private String c_Estado;
    private String c_Municipio;
    private String c_Localidad;
    private boolean Activo;

    public void setC_CodigoPostal(String c_CodigoPostal) {
        this.c_CodigoPostal = c_CodigoPostal;
    }

    public void setC_Estado(String c_Estado) {
        this.c_Estado = c_Estado;
    }

    public void setC_Municipio(String c_Municipio) {
        this.c_Municipio = c_Municipio;
    }

    public void setC_Localidad(String c_Localidad) {
        this.c_Localidad = c_Localidad;
    }

    public void setActivo(boolean Activo) {
        this.Activo = Activo;
    }
}
