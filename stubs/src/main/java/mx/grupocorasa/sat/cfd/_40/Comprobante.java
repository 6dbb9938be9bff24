/*
 * Binds a CFDI 4.0 voucher both ways: Emisor, Receptor, Conceptos and Complemento as elements in
 * propOrder order, attributes typed with the catalogos classes, and getters or setters for the
 * members the project uses. InformacionGlobal, CfdiRelacionados, Impuestos and Addenda of the 4.0
 * schema have no field here, and neither do attributes such as FormaPago, CondicionesDePago,
 * TipoCambio and Confirmacion. Unmarshalling drops them and marshalling cannot write them, unlike
 * a mapping of the whole schema.
 */
package mx.grupocorasa.sat.cfd._40;

// Stand-in for the maker's CFDI library: the CFDI 4.0 voucher, the nodes and attributes a payroll uses.
// Attributes are declared in the order of the standard, which is the order they are written in and the
// order of the cadena original (CFDv40).

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import mx.grupocorasa.sat.common.Fechas;
import mx.grupocorasa.sat.common.catalogos.CClaveUnidad;
import mx.grupocorasa.sat.common.catalogos.CExportacion;
import mx.grupocorasa.sat.common.catalogos.CMetodoPago;
import mx.grupocorasa.sat.common.catalogos.CMoneda;
import mx.grupocorasa.sat.common.catalogos.CObjetoImp;
import mx.grupocorasa.sat.common.catalogos.CRegimenFiscal;
import mx.grupocorasa.sat.common.catalogos.CTipoDeComprobante;
import mx.grupocorasa.sat.common.catalogos.CUsoCFDI;

@XmlRootElement(name = "Comprobante")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "conceptos", "complemento"})
public class Comprobante {

    @XmlElement(name = "Emisor", required = true)
    protected Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Receptor receptor;
    @XmlElement(name = "Conceptos", required = true)
    protected Conceptos conceptos;
    @XmlElement(name = "Complemento")
    protected Complemento complemento;
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "Serie")
    protected String serie;
    @XmlAttribute(name = "Folio")
    protected String folio;
    @XmlAttribute(name = "Fecha", required = true)
    @XmlJavaTypeAdapter(Fechas.FechaHora.class)
    protected LocalDateTime fecha;
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    @XmlAttribute(name = "NoCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "Certificado", required = true)
    protected String certificado;
    @XmlAttribute(name = "SubTotal", required = true)
    protected BigDecimal subTotal;
    @XmlAttribute(name = "Descuento")
    protected BigDecimal descuento;
    @XmlAttribute(name = "Moneda", required = true)
    protected CMoneda moneda;
    @XmlAttribute(name = "Total", required = true)
    protected BigDecimal total;
    @XmlAttribute(name = "TipoDeComprobante", required = true)
    protected CTipoDeComprobante tipoDeComprobante;
    @XmlAttribute(name = "Exportacion", required = true)
    protected CExportacion exportacion;
    @XmlAttribute(name = "MetodoPago")
    protected CMetodoPago metodoPago;
    @XmlAttribute(name = "LugarExpedicion", required = true)
    protected String lugarExpedicion;

    public Emisor getEmisor() { return emisor; }
    public void setEmisor(Emisor v) { emisor = v; }
    public Receptor getReceptor() { return receptor; }
    public void setReceptor(Receptor v) { receptor = v; }
    public void setConceptos(Conceptos v) { conceptos = v; }
    public Complemento getComplemento() { return complemento; }
    public void setComplemento(Complemento v) { complemento = v; }
    public void setVersion(String v) { version = v; }
    public String getSerie() { return serie; }
    public void setSerie(String v) { serie = v; }
    public String getFolio() { return folio; }
    public void setFolio(String v) { folio = v; }
    public LocalDateTime getFecha() { return fecha; }
    public void setFecha(LocalDateTime v) { fecha = v; }
    public String getSello() { return sello; }
    public void setSello(String v) { sello = v; }
    public String getNoCertificado() { return noCertificado; }
    public void setNoCertificado(String v) { noCertificado = v; }
    public String getCertificado() { return certificado; }
    public void setCertificado(String v) { certificado = v; }
    public void setSubTotal(BigDecimal v) { subTotal = v; }
    public void setDescuento(BigDecimal v) { descuento = v; }
    public CMoneda getMoneda() { return moneda; }
    public void setMoneda(CMoneda v) { moneda = v; }
    public BigDecimal getTotal() { return total; }
    public void setTotal(BigDecimal v) { total = v; }
    public void setTipoDeComprobante(CTipoDeComprobante v) { tipoDeComprobante = v; }
    public void setExportacion(CExportacion v) { exportacion = v; }
    public void setMetodoPago(CMetodoPago v) { metodoPago = v; }
    public String getLugarExpedicion() { return lugarExpedicion; }
    public void setLugarExpedicion(String v) { lugarExpedicion = v; }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre", required = true)
        protected String nombre;
        @XmlAttribute(name = "RegimenFiscal", required = true)
        protected CRegimenFiscal regimenFiscal;

        public String getRfc() { return rfc; }
        public void setRfc(String v) { rfc = v; }
        public String getNombre() { return nombre; }
        public void setNombre(String v) { nombre = v; }
        public CRegimenFiscal getRegimenFiscal() { return regimenFiscal; }
        public void setRegimenFiscal(CRegimenFiscal v) { regimenFiscal = v; }
    }

    // ResidenciaFiscal and NumRegIdTrib of the 4.0 Receptor have no field in this stub, so they
    // are lost when read and never written.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre", required = true)
        protected String nombre;
        @XmlAttribute(name = "DomicilioFiscalReceptor", required = true)
        protected String domicilioFiscalReceptor;
        @XmlAttribute(name = "RegimenFiscalReceptor", required = true)
        protected CRegimenFiscal regimenFiscalReceptor;
        @XmlAttribute(name = "UsoCFDI", required = true)
        protected CUsoCFDI usoCFDI;

        public String getRfc() { return rfc; }
        public void setRfc(String v) { rfc = v; }
        public String getNombre() { return nombre; }
        public void setNombre(String v) { nombre = v; }
        public void setDomicilioFiscalReceptor(String v) { domicilioFiscalReceptor = v; }
        public void setRegimenFiscalReceptor(CRegimenFiscal v) { regimenFiscalReceptor = v; }
        public void setUsoCFDI(CUsoCFDI v) { usoCFDI = v; }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Conceptos {

        @XmlElement(name = "Concepto", required = true)
        protected List<Concepto> concepto;

        public List<Concepto> getConcepto() {
            if (concepto == null) {
                concepto = new ArrayList<>();
            }
            return concepto;
        }

        /**
         * The 4.0 Concepto also has NoIdentificacion and Unidad attributes and Impuestos,
         * ACuentaTerceros, InformacionAduanera, CuentaPredial and Parte children. None has a field
         * here, so they are dropped when read and never written.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Concepto {

            @XmlAttribute(name = "ClaveProdServ", required = true)
            protected String claveProdServ;
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "ClaveUnidad", required = true)
            protected CClaveUnidad claveUnidad;
            @XmlAttribute(name = "Descripcion", required = true)
            protected String descripcion;
            @XmlAttribute(name = "ValorUnitario", required = true)
            protected BigDecimal valorUnitario;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;
            @XmlAttribute(name = "Descuento")
            protected BigDecimal descuento;
            @XmlAttribute(name = "ObjetoImp", required = true)
            protected CObjetoImp objetoImp;

            public void setClaveProdServ(String v) { claveProdServ = v; }
            public void setCantidad(BigDecimal v) { cantidad = v; }
            public void setClaveUnidad(CClaveUnidad v) { claveUnidad = v; }
            public void setDescripcion(String v) { descripcion = v; }
            public void setValorUnitario(BigDecimal v) { valorUnitario = v; }
            public void setImporte(BigDecimal v) { importe = v; }
            public void setDescuento(BigDecimal v) { descuento = v; }
            public void setObjetoImp(CObjetoImp v) { objetoImp = v; }
        }
    }

    /** The complements: nomina12.Nomina, TimbreFiscalDigital11.TimbreFiscalDigital (or DOM elements). */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Complemento {

        @XmlAnyElement(lax = true)
        protected List<Object> any;

        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return any;
        }
    }
}
