/*
 * Holds one acknowledgment record: its own id, its UUID and its XML text, plus the id of the
 * payroll it belongs to, exposed through plain getters and setters with no validation or
 * conversion.
 */
package com.valdetra.nominacsd.bd.tablas;

public class AcuseDatos {

    private int id_Acuse;
    private String UUID;
    private String XML;
    private int id_Nomina;

    public int getId_Nomina() {
        return id_Nomina;
    }

    public void setId_Nomina(int id_Nomina) {
        this.id_Nomina = id_Nomina;
    }

    public int getId_Acuse() {
        return id_Acuse;
    }

    public void setId_Acuse(int id_Acuse) {
        this.id_Acuse = id_Acuse;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getXML() {
        return XML;
    }

    public void setXML(String XML) {
        this.XML = XML;
    }

}
