package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * One row of t_SalariosMinimos: the daily amount in force from fechaInicio. tipo is "SM" (salario
 * mínimo) or "UMA".
 */
public class SalariosMinimosDatos {

    private BigDecimal salario;
    private Calendar fechaInicio;
    private String tipo;

    public BigDecimal getSalario() {
        return salario;
    }

    public void setSalario(BigDecimal salario) {
        this.salario = salario;
    }

    public Calendar getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Calendar fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
