/*
 * Bean for one subcontracting row: its own id, a nomina id, an RFC string and a time percentage,
 * each with a get/set pair.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class Subcontratacion {
    private int id_Subcontratacion;
    private int id_Nomina;
    private String RfcLabora;
    /**
     * Stored as given with no range check; Nomina12Dato keeps these rows in its sc list via addSc
     * or setSc.
     */
    private BigDecimal PorcentajeTiempo;

    public int getId_Subcontratacion() {
        return id_Subcontratacion;
    }

    public void setId_Subcontratacion(int id_Subcontratacion) {
        this.id_Subcontratacion = id_Subcontratacion;
    }

    public int getId_Nomina() {
        return id_Nomina;
    }

    public void setId_Nomina(int id_Nomina) {
        this.id_Nomina = id_Nomina;
    }

    public String getRfcLabora() {
        return RfcLabora;
    }

    public void setRfcLabora(String rfcLabora) {
        RfcLabora = rfcLabora;
    }

    public BigDecimal getPorcentajeTiempo() {
        return PorcentajeTiempo;
    }

    public void setPorcentajeTiempo(BigDecimal porcentajeTiempo) {
        PorcentajeTiempo = porcentajeTiempo;
    }
}
