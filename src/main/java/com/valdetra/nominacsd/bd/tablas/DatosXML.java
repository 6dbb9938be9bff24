package com.valdetra.nominacsd.bd.tablas;

/**
 * Holder for one stored XML document with its UUID, Serie and Folio, tied to a row by id_Nominas.
 */
public class DatosXML {

    /**
     * The ids default to 0 when never set.
     */
    private int id_XML;
    private int id_Nominas;
    private String UUID;
    private String Serie;
    /**
     * Folio is a long, so it defaults to 0 when unset.
     */
    private long Folio;
    private String XML;

    /**
     * @return the id_XML
     */
    public int getId_XML() {
        return id_XML;
    }

    /**
     * @param id_XML the id_XML to set
     */
    public void setId_XML(int id_XML) {
        this.id_XML = id_XML;
    }

    /**
     * @return the id_Nominas
     */
    public int getId_Nominas() {
        return id_Nominas;
    }

    /**
     * @param id_Nominas the id_Nominas to set
     */
    public void setId_Nominas(int id_Nominas) {
        this.id_Nominas = id_Nominas;
    }

    /**
     * @return the UUID
     */
    public String getUUID() {
        return UUID;
    }

    /**
     * @param UUID the UUID to set
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * @return the Serie
     */
    public String getSerie() {
        return Serie;
    }

    /**
     * @param Serie the Serie to set
     */
    public void setSerie(String Serie) {
        this.Serie = Serie;
    }

    /**
     * @return the Folio
     */
    public long getFolio() {
        return Folio;
    }

    /**
     * @param Folio the Folio to set
     */
    public void setFolio(long Folio) {
        this.Folio = Folio;
    }

    /**
     * @return the XML
     */
    public String getXML() {
        return XML;
    }

    /**
     * @param XML the XML to set
     */
    public void setXML(String XML) {
        this.XML = XML;
    }
}
