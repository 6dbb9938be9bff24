/*
 * Bean holding a day count, a type string and an amount, exposed through get/set pairs without
 * validation.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class IncapacidadDatos {
    /**
     * dias defaults to 0, while tipoIncapacidad and importe stay null until set.
     */
    private int dias;
    private String tipoIncapacidad;
    private BigDecimal importe;

    public int getDias() {
        return dias;
    }

    public void setDias(int dias) {
        this.dias = dias;
    }

    public String getTipoIncapacidad() {
        return tipoIncapacidad;
    }

    public void setTipoIncapacidad(String tipoIncapacidad) {
        this.tipoIncapacidad = tipoIncapacidad;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }
}
