/*
 * Mutable holder for one employee's payroll row in the profit-sharing split, filled through
 * setters. FactoresPTU sums diasLaborados and salarioPercibido over a whole list of these rows.
 */
package com.valdetra.nominacsd.ptu;

import java.math.BigDecimal;

public class ListadoPTU {

    private int idNomina;
    private String numEmpleado;
    private int diasLaborados;
    /**
     * Must be set before the list reaches FactoresPTU, whose sum adds each row's value to
     * BigDecimal.ZERO.
     */
    private BigDecimal salarioPercibido;

    public int getIdNomina() {
        return idNomina;
    }

    public void setIdNomina(int idNomina) {
        this.idNomina = idNomina;
    }

    public String getNumEmpleado() {
        return numEmpleado;
    }

    public void setNumEmpleado(String numEmpleado) {
        this.numEmpleado = numEmpleado;
    }

    public int getDiasLaborados() {
        return diasLaborados;
    }

    public void setDiasLaborados(int diasLaborados) {
        this.diasLaborados = diasLaborados;
    }

    public BigDecimal getSalarioPercibido() {
        return salarioPercibido;
    }

    public void setSalarioPercibido(BigDecimal salarioPercibido) {
        this.salarioPercibido = salarioPercibido;
    }

}
