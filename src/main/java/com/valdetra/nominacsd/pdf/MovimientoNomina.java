/*
 * Plain holder for one report row. Every value, amounts included, is stored as a String, so
 * formatting has to be done before setting, and the report receives the text as it is.
 */
package com.valdetra.nominacsd.pdf;

public class MovimientoNomina {

    /**
     * ContenidoNomina reads each field under its own name, so renaming one here also requires
     * changing the matching case there and the field in the report.
     */
    private String tipo;
    private String claveSAT;
    private String claveLocal;
    private String concepto;
    private String cantidadPercepcion;
    private String cantidadDeduccion;

    public String getClaveSAT() {
        return claveSAT;
    }

    public void setClaveSAT(String claveSAT) {
        this.claveSAT = claveSAT;
    }

    public String getClaveLocal() {
        return claveLocal;
    }

    public void setClaveLocal(String claveLocal) {
        this.claveLocal = claveLocal;
    }

    public String getCantidadPercepcion() {
        return cantidadPercepcion;
    }

    public void setCantidadPercepcion(String cantidadPercepcion) {
        this.cantidadPercepcion = cantidadPercepcion;
    }

    public String getCantidadDeduccion() {
        return cantidadDeduccion;
    }

    public void setCantidadDeduccion(String cantidadDeduccion) {
        this.cantidadDeduccion = cantidadDeduccion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

}
