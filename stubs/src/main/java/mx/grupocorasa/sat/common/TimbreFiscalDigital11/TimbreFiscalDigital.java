package mx.grupocorasa.sat.common.TimbreFiscalDigital11;

// Stand-in for the maker's CFDI library: the stamp (TimbreFiscalDigital 1.1) a PAC adds to the Complemento.
// Attributes in the order of the standard; its cadena original is CFDv40.cadenaOriginal(TimbreFiscalDigital).

import java.time.LocalDateTime;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import mx.grupocorasa.sat.common.Fechas;

@XmlRootElement(name = "TimbreFiscalDigital")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class TimbreFiscalDigital {

    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "UUID", required = true)
    protected String uuid;
    @XmlAttribute(name = "FechaTimbrado", required = true)
    @XmlJavaTypeAdapter(Fechas.FechaHora.class)
    protected LocalDateTime fechaTimbrado;
    /**
     * This stub maps no Leyenda attribute, which the TimbreFiscalDigital 1.1 standard allows as
     * optional between RfcProvCertif and SelloCFD, so a stamp that carries one keeps no Leyenda
     * value here.
     */
    @XmlAttribute(name = "RfcProvCertif", required = true)
    protected String rfcProvCertif;
    @XmlAttribute(name = "SelloCFD", required = true)
    protected String selloCFD;
    @XmlAttribute(name = "NoCertificadoSAT", required = true)
    protected String noCertificadoSAT;
    @XmlAttribute(name = "SelloSAT", required = true)
    protected String selloSAT;

    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public String getUUID() { return uuid; }
    public void setUUID(String v) { uuid = v; }
    public LocalDateTime getFechaTimbrado() { return fechaTimbrado; }
    public void setFechaTimbrado(LocalDateTime v) { fechaTimbrado = v; }
    public String getRfcProvCertif() { return rfcProvCertif; }
    public void setRfcProvCertif(String v) { rfcProvCertif = v; }
    public String getSelloCFD() { return selloCFD; }
    public void setSelloCFD(String v) { selloCFD = v; }
    public String getNoCertificadoSAT() { return noCertificadoSAT; }
    public void setNoCertificadoSAT(String v) { noCertificadoSAT = v; }
    public String getSelloSAT() { return selloSAT; }
    public void setSelloSAT(String v) { selloSAT = v; }
}
