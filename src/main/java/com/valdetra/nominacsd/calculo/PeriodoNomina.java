package com.valdetra.nominacsd.calculo;

import java.util.Calendar;

/**
 * A pay period: its number within the year, the SAT periodicity key and its dates. The Calendars
 * given to the setters are kept as they are, not copied.
 */
public class PeriodoNomina {

    private int periodo;
    private String periodicidad;
    private Calendar fechaInicial;
    private Calendar fechaFinal;
    private Calendar fechaPago;

    public int getPeriodo() {
        return periodo;
    }

    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }

    public String getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
    }

    public Calendar getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Calendar fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Calendar getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(Calendar fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public Calendar getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(Calendar fechaPago) {
        this.fechaPago = fechaPago;
    }
}
