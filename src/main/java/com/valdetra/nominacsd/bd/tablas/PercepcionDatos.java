/*
 * Perception movement that adds to MovimientosDatos a list of HorasExtraDatos, which stays null
 * until setHorasExtras is called.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.util.List;

public class PercepcionDatos extends MovimientosDatos {
    private List<HorasExtraDatos> horasExtras;

    public List<HorasExtraDatos> getHorasExtras() {
        return horasExtras;
    }

    public void setHorasExtras(List<HorasExtraDatos> horasExtras) {
        this.horasExtras = horasExtras;
    }
}
