/*
 * Flat record of one detailed movement row: two int ids, a movement type, a key and a local key, a
 * concept text, the taxed and exempt amounts and two free data strings. Unlike MovimientosDatos it
 * inherits nothing and stores every one of these fields itself.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class MovimientosDetallesDatos {
    /**
     * Both ids default to 0 and the strings and amounts to null; no setter checks its argument.
     */
    private int id_Movimiento;
    private int id_Nomina;
    private String TipoMovimiento;
    private String Clave;
    private String ClaveLocal;
    private String Concepto;
    private BigDecimal ImporteGravado;
    private BigDecimal ImporteExento;
    private String Dato1;
    private String Dato2;

    public int getId_Movimiento() {
        return id_Movimiento;
    }

    public void setId_Movimiento(int id_Movimiento) {
        this.id_Movimiento = id_Movimiento;
    }

    public int getId_Nomina() {
        return id_Nomina;
    }

    public void setId_Nomina(int id_Nomina) {
        this.id_Nomina = id_Nomina;
    }

    public String getTipoMovimiento() {
        return TipoMovimiento;
    }

    /**
     * Fields start with a capital while parameters do not, which is why these setters can assign
     * without this.
     */
    public void setTipoMovimiento(String tipoMovimiento) {
        TipoMovimiento = tipoMovimiento;
    }

    public String getClave() {
        return Clave;
    }

    public void setClave(String clave) {
        Clave = clave;
    }

    public String getClaveLocal() {
        return ClaveLocal;
    }

    public void setClaveLocal(String claveLocal) {
        ClaveLocal = claveLocal;
    }

    public String getConcepto() {
        return Concepto;
    }

    public void setConcepto(String concepto) {
        Concepto = concepto;
    }

    public BigDecimal getImporteGravado() {
        return ImporteGravado;
    }

    /**
     * The two amounts are kept apart; any total of them is left to the caller.
     */
    public void setImporteGravado(BigDecimal importeGravado) {
        ImporteGravado = importeGravado;
    }

    public BigDecimal getImporteExento() {
        return ImporteExento;
    }

    public void setImporteExento(BigDecimal importeExento) {
        ImporteExento = importeExento;
    }

    public String getDato1() {
        return Dato1;
    }

    public void setDato1(String dato1) {
        Dato1 = dato1;
    }

    public String getDato2() {
        return Dato2;
    }

    public void setDato2(String dato2) {
        Dato2 = dato2;
    }
}
