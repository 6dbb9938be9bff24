/*
 * Carries one compensation-of-balance-in-favor entry: the balance amount, the year it applies to
 * and the remaining balance, stored as independent fields with no computation linking them.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class CompensacionSaldoAFavor {

    private BigDecimal saldoAFavor;
    private int anio;
    private BigDecimal remanenteSaldo;

    public BigDecimal getSaldoAFavor() {
        return saldoAFavor;
    }

    public void setSaldoAFavor(BigDecimal saldoAFavor) {
        this.saldoAFavor = saldoAFavor;
    }

    public int getAnio() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }

    public BigDecimal getRemanenteSaldo() {
        return remanenteSaldo;
    }

    public void setRemanenteSaldo(BigDecimal remanenteSaldo) {
        this.remanenteSaldo = remanenteSaldo;
    }

}
