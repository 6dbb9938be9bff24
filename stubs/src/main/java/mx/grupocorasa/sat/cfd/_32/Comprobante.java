/*
 * Maps a CFDI 3.2 voucher for reading only: the emitter with its RegimenFiscal children, the
 * receiver and some root attributes, with fecha read through Fechas.FechaHora. Conceptos,
 * Impuestos and Complemento, and attributes such as version, certificado, subTotal and
 * tipoDeComprobante of the 3.2 schema, have no field here. Unmarshalling therefore drops them,
 * unlike a mapping of the whole schema.
 */
package mx.grupocorasa.sat.cfd._32;

// Stand-in for the maker's CFDI library: a CFDI 3.2 voucher as loaded from older XML files, the members the
// project reads (3.2 writes most attribute names in lower case).

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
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
    @XmlAttribute(name = "serie")
    protected String serie;
    @XmlAttribute(name = "folio")
    protected String folio;
    @XmlAttribute(name = "fecha")
    @XmlJavaTypeAdapter(Fechas.FechaHora.class)
    protected LocalDateTime fecha;
    @XmlAttribute(name = "sello")
    protected String sello;
    @XmlAttribute(name = "noCertificado")
    protected String noCertificado;
    @XmlAttribute(name = "total")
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

        @XmlElement(name = "RegimenFiscal")
        protected List<RegimenFiscal> regimenFiscal;
        @XmlAttribute(name = "rfc")
        protected String rfc;
        @XmlAttribute(name = "nombre")
        protected String nombre;

        public List<RegimenFiscal> getRegimenFiscal() {
            if (regimenFiscal == null) {
                regimenFiscal = new ArrayList<>();
            }
            return regimenFiscal;
        }

        public String getRfc() { return rfc; }
        public String getNombre() { return nombre; }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RegimenFiscal {

            @XmlAttribute(name = "Regimen")
            protected String regimen;

            public String getRegimen() { return regimen; }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        @XmlAttribute(name = "rfc")
        protected String rfc;
        @XmlAttribute(name = "nombre")
        protected String nombre;

        public String getRfc() { return rfc; }
        public String getNombre() { return nombre; }
    }
}
