/*
 * Holds one bracket row: lower and upper BigDecimal limits, an amount, a periodicity string and a
 * start Calendar, each with a plain getter and setter that does no checking, so every field stays
 * null until set.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;
import java.util.Calendar;

public class SubsidioDatos {
    private BigDecimal limiteInf;
    private BigDecimal limiteSup;
    private BigDecimal importeSubsidio;
    private  String periodicidad;

    public String getPeriodicidad() {
        return periodicidad;
    }
    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
    }

    /**
     * The setter keeps the caller's Calendar object itself, so later changes to that object from
     * either side change this row's start date.
     */
    private Calendar fechaInicio;


    public BigDecimal getLimiteInf() {
        return limiteInf;
    }
    public void setLimiteInf(BigDecimal limiteInf) {
        this.limiteInf = limiteInf;
    }
    public BigDecimal getLimiteSup() {
        return limiteSup;
    }
    public void setLimiteSup(BigDecimal limiteSup) {
        this.limiteSup = limiteSup;
    }
    public BigDecimal getImporteSubsidio() {
        return importeSubsidio;
    }
    public void setImporteSubsidio(BigDecimal importeSubsidio) {
        this.importeSubsidio = importeSubsidio;
    }

    public Calendar getFechaInicio() {
        return fechaInicio;
    }
    public void setFechaInicio(Calendar fechaInicio) {
        this.fechaInicio = fechaInicio;
    }


}
