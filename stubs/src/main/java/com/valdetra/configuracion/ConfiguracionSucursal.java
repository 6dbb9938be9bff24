/*
 * Stand-in for the maker's library class com.valdetra.configuracion.ConfiguracionSucursal (not
 * available): a branch with its named settings (confG, JSON text) and its folio series.
 */
package com.valdetra.configuracion;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionSucursal extends Entradas {

    private int id_Sucursal;
    private int id_Empresa;
    private String nombre;
    protected List<Series> series = new ArrayList<>();

    public ConfiguracionSucursal(int idSucursal, int idEmpresa, String nombre, String confG) {
        super(confG);
        this.id_Sucursal = idSucursal;
        this.id_Empresa = idEmpresa;
        this.nombre = nombre;
    }

    /** 0 when the key is missing or not a whole number. */
    public int getConfiguracionI(String key) {
        String v = getConfiguracion(key);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void agregarConfiguracion(String key, int value) {
        agregarConfiguracion(key, String.valueOf(value));
    }

    /** The live list (the same as the field series). */
    public List<Series> getSeries() {
        return series;
    }

    public void addSerie(Series serie) {
        series.add(serie);
    }

    public int getId_Sucursal() {
        return id_Sucursal;
    }

    public void setId_Sucursal(int id_Sucursal) {
        this.id_Sucursal = id_Sucursal;
    }

    public int getId_Empresa() {
        return id_Empresa;
    }

    public void setId_Empresa(int id_Empresa) {
        this.id_Empresa = id_Empresa;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
