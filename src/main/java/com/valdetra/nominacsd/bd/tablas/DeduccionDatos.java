/*
 * Deduction movement whose taxable amount starts at zero when created.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class DeduccionDatos extends MovimientosDatos {

    public DeduccionDatos() {
        super.setImporteGravado(BigDecimal.ZERO);
    }
}
