/*
 * Holds one overtime line as four private fields with plain getters and setters that neither
 * validate nor convert what they receive.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

/**
 * One overtime entry of a P019 percepción (HorasExtra). tipoHoras is the c_TipoHoras key: "01"
 * dobles, "02" triples, "03" simples.
 */
public class HorasExtraDatos {

    private int dias;
    /**
     * Stored as given, with no check that it is one of the three keys.
     */
    private String tipoHoras;
    private int horasExtras;
    /**
     * Null until set; nothing here rounds or checks the amount.
     */
    private BigDecimal importePago;

    public int getDias() {
        return dias;
    }

    public void setDias(int dias) {
        this.dias = dias;
    }

    public String getTipoHoras() {
        return tipoHoras;
    }

    public void setTipoHoras(String tipoHoras) {
        this.tipoHoras = tipoHoras;
    }

    public int getHorasExtras() {
        return horasExtras;
    }

    public void setHorasExtras(int horasExtras) {
        this.horasExtras = horasExtras;
    }

    public BigDecimal getImportePago() {
        return importePago;
    }

    public void setImportePago(BigDecimal importePago) {
        this.importePago = importePago;
    }
}
