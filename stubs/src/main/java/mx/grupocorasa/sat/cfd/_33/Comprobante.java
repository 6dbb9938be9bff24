/*
 * Maps a CFDI 3.3 voucher for reading only, with capitalised attribute names and the emitter's
 * RegimenFiscal as an attribute. CfdiRelacionados, Conceptos, Impuestos and Complemento, and
 * attributes such as Version, Certificado, SubTotal and TipoDeComprobante of the 3.3 schema, have
 * no field here. Unmarshalling drops them, unlike a mapping of the whole schema.
 */
package mx.grupocorasa.sat.cfd._33;

// Stand-in for the maker's CFDI library: a CFDI 3.3 voucher as loaded from older XML files, the members the
// project reads.

import java.math.BigDecimal;
import java.time.LocalDateTime;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import mx.grupocorasa.sat.common.Fechas;

@XmlRootElement(name = "Comprobante")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Comprobante {

    @XmlElement(name = "Emisor")
    protected Emisor emisor;
    @XmlElement(name = "Receptor")
    protected Receptor receptor;
    @XmlAttribute(name = "Serie")
    protected String serie;
    @XmlAttribute(name = "Folio")
    protected String folio;
    @XmlAttribute(name = "Fecha")
    @XmlJavaTypeAdapter(Fechas.FechaHora.class)
    protected LocalDateTime fecha;
    @XmlAttribute(name = "Sello")
    protected String sello;
    @XmlAttribute(name = "NoCertificado")
    protected String noCertificado;
    @XmlAttribute(name = "Total")
    protected BigDecimal total;
    @XmlAttribute(name = "Moneda")
    protected String moneda;
    @XmlAttribute(name = "LugarExpedicion")
    protected String lugarExpedicion;

    public Emisor getEmisor() { return emisor; }
    public Receptor getReceptor() { return receptor; }
    public String getSerie() { return serie; }
    public String getFolio() { return folio; }
    public LocalDateTime getFecha() { return fecha; }
    public String getSello() { return sello; }
    public String getNoCertificado() { return noCertificado; }
    public BigDecimal getTotal() { return total; }
    public String getMoneda() { return moneda; }
    public String getLugarExpedicion() { return lugarExpedicion; }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        @XmlAttribute(name = "Rfc")
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;
        @XmlAttribute(name = "RegimenFiscal")
        protected String regimenFiscal;

        public String getRfc() { return rfc; }
        public String getNombre() { return nombre; }
        public String getRegimenFiscal() { return regimenFiscal; }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        @XmlAttribute(name = "Rfc")
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;

        public String getRfc() { return rfc; }
        public String getNombre() { return nombre; }
    }
}
