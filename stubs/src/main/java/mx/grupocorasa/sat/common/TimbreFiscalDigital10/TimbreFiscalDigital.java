package mx.grupocorasa.sat.common.TimbreFiscalDigital10;

// Stand-in for the maker's CFDI library: the stamp of CFDI 3.2 / 3.3 documents (TimbreFiscalDigital 1.0), read only.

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

    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "UUID")
    protected String uuid;
    @XmlAttribute(name = "FechaTimbrado")
    @XmlJavaTypeAdapter(Fechas.FechaHora.class)
    protected LocalDateTime fechaTimbrado;
    @XmlAttribute(name = "selloCFD")
    protected String selloCFD;
    @XmlAttribute(name = "noCertificadoSAT")
    protected String noCertificadoSAT;
    @XmlAttribute(name = "selloSAT")
    protected String selloSAT;

    public String getVersion() { return version; }
    public String getUUID() { return uuid; }
    public LocalDateTime getFechaTimbrado() { return fechaTimbrado; }
    public String getSelloCFD() { return selloCFD; }
    public String getNoCertificadoSAT() { return noCertificadoSAT; }
    public String getSelloSAT() { return selloSAT; }
}
