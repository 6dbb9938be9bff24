/*
 * Immutable pair of a cancellation reason code and an optional replacement folio, read by both
 * service clients when building a cancellation request.
 */
package com.valdetra.nominacsd.pacs;

public class CancelacionHolder {
    final String motivo;
    final String relacion;

    public CancelacionHolder(String motivo, String relacion) {
        this.motivo = motivo;
        this.relacion = relacion;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getRelacion() {
        return relacion;
    }
}
