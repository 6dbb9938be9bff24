/*
 * Stand-in for the maker's library class com.valdetra.configuracion.ConfiguracionEmpresa (not
 * available): a company with its named settings (confG, JSON text).
 */
package com.valdetra.configuracion;

public class ConfiguracionEmpresa extends Entradas {

    private int id_Empresa;
    private String rfc;
    private String nombre;

    public ConfiguracionEmpresa(int id, String rfc, String nombre, String confG) {
        super(confG);
        this.id_Empresa = id;
        this.rfc = rfc;
        this.nombre = nombre;
    }

    public int getId_Empresa() {
        return id_Empresa;
    }

    public void setId_Empresa(int id_Empresa) {
        this.id_Empresa = id_Empresa;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
