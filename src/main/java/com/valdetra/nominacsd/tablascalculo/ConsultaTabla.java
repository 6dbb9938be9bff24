package com.valdetra.nominacsd.tablascalculo;

/**
 * One stored calculation table as listed by BDNTab: its start date as the database text (the
 * first ten characters are the date) and the description of its periodicity.
 */
public class ConsultaTabla {

    private String fecha;
    private String periodicidad;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
    }
}
