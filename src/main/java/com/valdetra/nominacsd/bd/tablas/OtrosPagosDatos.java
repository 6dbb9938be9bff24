/*
 * Other-payment movement that adds a subsidy amount and a CompensacionSaldoAFavor to
 * MovimientosDatos; both stay null until set.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class OtrosPagosDatos extends MovimientosDatos {
    private BigDecimal subsidioCausado;
    private CompensacionSaldoAFavor compensacionSaldoAFavor;

    public BigDecimal getSubsidioCausado() {
        return subsidioCausado;
    }

    public void setSubsidioCausado(BigDecimal subsidioCausado) {
        this.subsidioCausado = subsidioCausado;
    }

    public CompensacionSaldoAFavor getCompensacionSaldoAFavor() {
        return compensacionSaldoAFavor;
    }

    public void setCompensacionSaldoAFavor(CompensacionSaldoAFavor compensacionSaldoAFavor) {
        this.compensacionSaldoAFavor = compensacionSaldoAFavor;
    }

    /**
     * Starts the inherited taxed amount at zero while the exempt half stays null, so totals add
     * nothing taxed unless setImporteGravado changes it.
     */
    public OtrosPagosDatos(){
        super.setImporteGravado(BigDecimal.ZERO);
    }
}
