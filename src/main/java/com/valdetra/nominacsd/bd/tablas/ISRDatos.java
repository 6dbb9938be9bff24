/*
 * Plain mutable holder for one ISR row: a lower and an upper limit, a fixed amount, a percentage,
 * a periodicity label and a start date, each behind a get/set pair with no checks.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;
import java.util.Calendar;

public class ISRDatos {
    /**
     * The limits, cuotaFija and porcentaje start null and are stored as given; nothing here keeps
     * limiteInf at or below limiteSup or fixes the scale of any value.
     */
    private BigDecimal limiteInf;
    private BigDecimal limiteSup;
    private BigDecimal cuotaFija;
    private BigDecimal porcentaje;
    private String periodicidad;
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

    public BigDecimal getCuotaFija() {
        return cuotaFija;
    }

    public void setCuotaFija(BigDecimal cuotaFija) {
        this.cuotaFija = cuotaFija;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
    }

    public Calendar getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Calendar fechaInicio) {
        this.fechaInicio = fechaInicio;
    }
}
