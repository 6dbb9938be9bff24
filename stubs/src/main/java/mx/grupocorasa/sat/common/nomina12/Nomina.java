package mx.grupocorasa.sat.common.nomina12;

// Stand-in for the maker's CFDI library: the Nómina 1.2 complement, the nodes and attributes the project
// uses. Attributes are declared in the order of the standard (the order of the cadena original).

import java.math.BigDecimal;
import java.time.LocalDate;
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
import mx.grupocorasa.sat.common.catalogos.CEstado;
import mx.grupocorasa.sat.common.catalogos.Nomina.CBanco;
import mx.grupocorasa.sat.common.catalogos.Nomina.CPeriodicidadPago;
import mx.grupocorasa.sat.common.catalogos.Nomina.CRiesgoPuesto;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoContrato;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoDeduccion;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoHoras;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoIncapacidad;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoJornada;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoNomina;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoOtroPago;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoPercepcion;
import mx.grupocorasa.sat.common.catalogos.Nomina.CTipoRegimen;

@XmlRootElement(name = "Nomina")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "percepciones", "deducciones", "otrosPagos", "incapacidades"})
public class Nomina {

    @XmlElement(name = "Emisor")
    protected Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Receptor receptor;
    @XmlElement(name = "Percepciones")
    protected Percepciones percepciones;
    @XmlElement(name = "Deducciones")
    protected Deducciones deducciones;
    @XmlElement(name = "OtrosPagos")
    protected OtrosPagos otrosPagos;
    @XmlElement(name = "Incapacidades")
    protected Incapacidades incapacidades;
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "TipoNomina", required = true)
    protected CTipoNomina tipoNomina;
    @XmlAttribute(name = "FechaPago", required = true)
    @XmlJavaTypeAdapter(Fechas.Fecha.class)
    protected LocalDate fechaPago;
    @XmlAttribute(name = "FechaInicialPago", required = true)
    @XmlJavaTypeAdapter(Fechas.Fecha.class)
    protected LocalDate fechaInicialPago;
    @XmlAttribute(name = "FechaFinalPago", required = true)
    @XmlJavaTypeAdapter(Fechas.Fecha.class)
    protected LocalDate fechaFinalPago;
    @XmlAttribute(name = "NumDiasPagados", required = true)
    protected BigDecimal numDiasPagados;
    @XmlAttribute(name = "TotalPercepciones")
    protected BigDecimal totalPercepciones;
    @XmlAttribute(name = "TotalDeducciones")
    protected BigDecimal totalDeducciones;
    @XmlAttribute(name = "TotalOtrosPagos")
    protected BigDecimal totalOtrosPagos;

    public Emisor getEmisor() { return emisor; }
    public void setEmisor(Emisor v) { emisor = v; }
    public Receptor getReceptor() { return receptor; }
    public void setReceptor(Receptor v) { receptor = v; }
    public Percepciones getPercepciones() { return percepciones; }
    public void setPercepciones(Percepciones v) { percepciones = v; }
    public Deducciones getDeducciones() { return deducciones; }
    public void setDeducciones(Deducciones v) { deducciones = v; }
    public OtrosPagos getOtrosPagos() { return otrosPagos; }
    public void setOtrosPagos(OtrosPagos v) { otrosPagos = v; }
    public Incapacidades getIncapacidades() { return incapacidades; }
    public void setIncapacidades(Incapacidades v) { incapacidades = v; }
    public void setVersion(String v) { version = v; }
    public CTipoNomina getTipoNomina() { return tipoNomina; }
    public void setTipoNomina(CTipoNomina v) { tipoNomina = v; }
    public LocalDate getFechaPago() { return fechaPago; }
    public void setFechaPago(LocalDate v) { fechaPago = v; }
    public LocalDate getFechaInicialPago() { return fechaInicialPago; }
    public void setFechaInicialPago(LocalDate v) { fechaInicialPago = v; }
    public LocalDate getFechaFinalPago() { return fechaFinalPago; }
    public void setFechaFinalPago(LocalDate v) { fechaFinalPago = v; }
    public BigDecimal getNumDiasPagados() { return numDiasPagados; }
    public void setNumDiasPagados(BigDecimal v) { numDiasPagados = v; }
    public BigDecimal getTotalPercepciones() { return totalPercepciones; }
    public void setTotalPercepciones(BigDecimal v) { totalPercepciones = v; }
    public BigDecimal getTotalDeducciones() { return totalDeducciones; }
    public void setTotalDeducciones(BigDecimal v) { totalDeducciones = v; }
    public BigDecimal getTotalOtrosPagos() { return totalOtrosPagos; }
    public void setTotalOtrosPagos(BigDecimal v) { totalOtrosPagos = v; }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        @XmlAttribute(name = "Curp")
        protected String curp;
        @XmlAttribute(name = "RegistroPatronal")
        protected String registroPatronal;
        @XmlAttribute(name = "RfcPatronOrigen")
        protected String rfcPatronOrigen;

        public void setCurp(String v) { curp = v; }
        public String getRegistroPatronal() { return registroPatronal; }
        public void setRegistroPatronal(String v) { registroPatronal = v; }
        public void setRfcPatronOrigen(String v) { rfcPatronOrigen = v; }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        @XmlElement(name = "SubContratacion")
        protected List<SubContratacion> subContratacion;
        @XmlAttribute(name = "Curp", required = true)
        protected String curp;
        @XmlAttribute(name = "NumSeguridadSocial")
        protected String numSeguridadSocial;
        @XmlAttribute(name = "FechaInicioRelLaboral")
        @XmlJavaTypeAdapter(Fechas.Fecha.class)
        protected LocalDate fechaInicioRelLaboral;
        @XmlAttribute(name = "Antigüedad")
        protected String antigüedad;
        @XmlAttribute(name = "TipoContrato", required = true)
        protected CTipoContrato tipoContrato;
        @XmlAttribute(name = "Sindicalizado")
        protected String sindicalizado;
        @XmlAttribute(name = "TipoJornada")
        protected CTipoJornada tipoJornada;
        @XmlAttribute(name = "TipoRegimen", required = true)
        protected CTipoRegimen tipoRegimen;
        @XmlAttribute(name = "NumEmpleado", required = true)
        protected String numEmpleado;
        @XmlAttribute(name = "Departamento")
        protected String departamento;
        @XmlAttribute(name = "Puesto")
        protected String puesto;
        @XmlAttribute(name = "RiesgoPuesto")
        protected CRiesgoPuesto riesgoPuesto;
        @XmlAttribute(name = "PeriodicidadPago", required = true)
        protected CPeriodicidadPago periodicidadPago;
        @XmlAttribute(name = "Banco")
        protected CBanco banco;
        @XmlAttribute(name = "CuentaBancaria")
        protected String cuentaBancaria;
        @XmlAttribute(name = "SalarioBaseCotApor")
        protected BigDecimal salarioBaseCotApor;
        @XmlAttribute(name = "SalarioDiarioIntegrado")
        protected BigDecimal salarioDiarioIntegrado;
        @XmlAttribute(name = "ClaveEntFed", required = true)
        protected CEstado claveEntFed;

        public List<SubContratacion> getSubContratacion() {
            if (subContratacion == null) {
                subContratacion = new ArrayList<>();
            }
            return subContratacion;
        }

        public String getCurp() { return curp; }
        public void setCurp(String v) { curp = v; }
        public String getNumSeguridadSocial() { return numSeguridadSocial; }
        public void setNumSeguridadSocial(String v) { numSeguridadSocial = v; }
        public LocalDate getFechaInicioRelLaboral() { return fechaInicioRelLaboral; }
        public void setFechaInicioRelLaboral(LocalDate v) { fechaInicioRelLaboral = v; }
        public String getAntigüedad() { return antigüedad; }
        public void setAntigüedad(String v) { antigüedad = v; }
        public CTipoContrato getTipoContrato() { return tipoContrato; }
        public void setTipoContrato(CTipoContrato v) { tipoContrato = v; }
        public String getSindicalizado() { return sindicalizado; }
        public void setSindicalizado(String v) { sindicalizado = v; }
        public CTipoJornada getTipoJornada() { return tipoJornada; }
        public void setTipoJornada(CTipoJornada v) { tipoJornada = v; }
        public CTipoRegimen getTipoRegimen() { return tipoRegimen; }
        public void setTipoRegimen(CTipoRegimen v) { tipoRegimen = v; }
        public String getNumEmpleado() { return numEmpleado; }
        public void setNumEmpleado(String v) { numEmpleado = v; }
        public String getDepartamento() { return departamento; }
        public void setDepartamento(String v) { departamento = v; }
        public String getPuesto() { return puesto; }
        public void setPuesto(String v) { puesto = v; }
        public void setRiesgoPuesto(CRiesgoPuesto v) { riesgoPuesto = v; }
        public CPeriodicidadPago getPeriodicidadPago() { return periodicidadPago; }
        public void setPeriodicidadPago(CPeriodicidadPago v) { periodicidadPago = v; }
        public CBanco getBanco() { return banco; }
        public void setBanco(CBanco v) { banco = v; }
        public String getCuentaBancaria() { return cuentaBancaria; }
        public void setCuentaBancaria(String v) { cuentaBancaria = v; }
        public BigDecimal getSalarioBaseCotApor() { return salarioBaseCotApor; }
        public void setSalarioBaseCotApor(BigDecimal v) { salarioBaseCotApor = v; }
        public BigDecimal getSalarioDiarioIntegrado() { return salarioDiarioIntegrado; }
        public void setSalarioDiarioIntegrado(BigDecimal v) { salarioDiarioIntegrado = v; }
        public CEstado getClaveEntFed() { return claveEntFed; }
        public void setClaveEntFed(CEstado v) { claveEntFed = v; }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SubContratacion {

            @XmlAttribute(name = "RfcLabora", required = true)
            protected String rfcLabora;
            @XmlAttribute(name = "PorcentajeTiempo", required = true)
            protected BigDecimal porcentajeTiempo;

            public void setRfcLabora(String v) { rfcLabora = v; }
            public void setPorcentajeTiempo(BigDecimal v) { porcentajeTiempo = v; }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"percepcion", "separacionIndemnizacion"})
    public static class Percepciones {

        @XmlElement(name = "Percepcion", required = true)
        protected List<Percepcion> percepcion;
        @XmlElement(name = "SeparacionIndemnizacion")
        protected SeparacionIndemnizacion separacionIndemnizacion;
        @XmlAttribute(name = "TotalSueldos")
        protected BigDecimal totalSueldos;
        @XmlAttribute(name = "TotalSeparacionIndemnizacion")
        protected BigDecimal totalSeparacionIndemnizacion;
        @XmlAttribute(name = "TotalGravado", required = true)
        protected BigDecimal totalGravado;
        @XmlAttribute(name = "TotalExento", required = true)
        protected BigDecimal totalExento;

        public List<Percepcion> getPercepcion() {
            if (percepcion == null) {
                percepcion = new ArrayList<>();
            }
            return percepcion;
        }

        public void setSeparacionIndemnizacion(SeparacionIndemnizacion v) { separacionIndemnizacion = v; }
        public void setTotalSueldos(BigDecimal v) { totalSueldos = v; }
        public void setTotalSeparacionIndemnizacion(BigDecimal v) { totalSeparacionIndemnizacion = v; }
        public void setTotalGravado(BigDecimal v) { totalGravado = v; }
        public void setTotalExento(BigDecimal v) { totalExento = v; }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Percepcion {

            @XmlElement(name = "HorasExtra")
            protected List<HorasExtra> horasExtra;
            @XmlAttribute(name = "TipoPercepcion", required = true)
            protected CTipoPercepcion tipoPercepcion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "ImporteGravado", required = true)
            protected BigDecimal importeGravado;
            @XmlAttribute(name = "ImporteExento", required = true)
            protected BigDecimal importeExento;

            public List<HorasExtra> getHorasExtra() {
                if (horasExtra == null) {
                    horasExtra = new ArrayList<>();
                }
                return horasExtra;
            }

            public CTipoPercepcion getTipoPercepcion() { return tipoPercepcion; }
            public void setTipoPercepcion(CTipoPercepcion v) { tipoPercepcion = v; }
            public String getClave() { return clave; }
            public void setClave(String v) { clave = v; }
            public String getConcepto() { return concepto; }
            public void setConcepto(String v) { concepto = v; }
            public BigDecimal getImporteGravado() { return importeGravado; }
            public void setImporteGravado(BigDecimal v) { importeGravado = v; }
            public BigDecimal getImporteExento() { return importeExento; }
            public void setImporteExento(BigDecimal v) { importeExento = v; }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class HorasExtra {

                @XmlAttribute(name = "Dias", required = true)
                protected Integer dias;
                @XmlAttribute(name = "TipoHoras", required = true)
                protected CTipoHoras tipoHoras;
                @XmlAttribute(name = "HorasExtra", required = true)
                protected Integer horasExtra;
                @XmlAttribute(name = "ImportePagado", required = true)
                protected BigDecimal importePagado;

                public Integer getDias() { return dias; }
                public void setDias(int v) { dias = v; }
                public CTipoHoras getTipoHoras() { return tipoHoras; }
                public void setTipoHoras(CTipoHoras v) { tipoHoras = v; }
                public Integer getHorasExtra() { return horasExtra; }
                public void setHorasExtra(int v) { horasExtra = v; }
                public BigDecimal getImportePagado() { return importePagado; }
                public void setImportePagado(BigDecimal v) { importePagado = v; }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SeparacionIndemnizacion {

            @XmlAttribute(name = "TotalPagado", required = true)
            protected BigDecimal totalPagado;
            @XmlAttribute(name = "NumAñosServicio", required = true)
            protected Integer numAñosServicio;
            @XmlAttribute(name = "UltimoSueldoMensOrd", required = true)
            protected BigDecimal ultimoSueldoMensOrd;
            @XmlAttribute(name = "IngresoAcumulable", required = true)
            protected BigDecimal ingresoAcumulable;
            @XmlAttribute(name = "IngresoNoAcumulable", required = true)
            protected BigDecimal ingresoNoAcumulable;

            public void setTotalPagado(BigDecimal v) { totalPagado = v; }
            public void setNumAñosServicio(int v) { numAñosServicio = v; }
            public void setUltimoSueldoMensOrd(BigDecimal v) { ultimoSueldoMensOrd = v; }
            public BigDecimal getIngresoAcumulable() { return ingresoAcumulable; }
            public void setIngresoAcumulable(BigDecimal v) { ingresoAcumulable = v; }
            public void setIngresoNoAcumulable(BigDecimal v) { ingresoNoAcumulable = v; }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Deducciones {

        @XmlElement(name = "Deduccion", required = true)
        protected List<Deduccion> deduccion;
        @XmlAttribute(name = "TotalOtrasDeducciones")
        protected BigDecimal totalOtrasDeducciones;
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;

        public List<Deduccion> getDeduccion() {
            if (deduccion == null) {
                deduccion = new ArrayList<>();
            }
            return deduccion;
        }

        public void setTotalOtrasDeducciones(BigDecimal v) { totalOtrasDeducciones = v; }
        public void setTotalImpuestosRetenidos(BigDecimal v) { totalImpuestosRetenidos = v; }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Deduccion {

            @XmlAttribute(name = "TipoDeduccion", required = true)
            protected CTipoDeduccion tipoDeduccion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public CTipoDeduccion getTipoDeduccion() { return tipoDeduccion; }
            public void setTipoDeduccion(CTipoDeduccion v) { tipoDeduccion = v; }
            public String getClave() { return clave; }
            public void setClave(String v) { clave = v; }
            public String getConcepto() { return concepto; }
            public void setConcepto(String v) { concepto = v; }
            public BigDecimal getImporte() { return importe; }
            public void setImporte(BigDecimal v) { importe = v; }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class OtrosPagos {

        @XmlElement(name = "OtroPago", required = true)
        protected List<OtroPago> otroPago;

        public List<OtroPago> getOtroPago() {
            if (otroPago == null) {
                otroPago = new ArrayList<>();
            }
            return otroPago;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"subsidioAlEmpleo", "compensacionSaldosAFavor"})
        public static class OtroPago {

            @XmlElement(name = "SubsidioAlEmpleo")
            protected SubsidioAlEmpleo subsidioAlEmpleo;
            @XmlElement(name = "CompensacionSaldosAFavor")
            protected CompensacionSaldosAFavor compensacionSaldosAFavor;
            @XmlAttribute(name = "TipoOtroPago", required = true)
            protected CTipoOtroPago tipoOtroPago;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public SubsidioAlEmpleo getSubsidioAlEmpleo() { return subsidioAlEmpleo; }
            public void setSubsidioAlEmpleo(SubsidioAlEmpleo v) { subsidioAlEmpleo = v; }
            public CompensacionSaldosAFavor getCompensacionSaldosAFavor() { return compensacionSaldosAFavor; }
            public void setCompensacionSaldosAFavor(CompensacionSaldosAFavor v) { compensacionSaldosAFavor = v; }
            public CTipoOtroPago getTipoOtroPago() { return tipoOtroPago; }
            public void setTipoOtroPago(CTipoOtroPago v) { tipoOtroPago = v; }
            public String getClave() { return clave; }
            public void setClave(String v) { clave = v; }
            public String getConcepto() { return concepto; }
            public void setConcepto(String v) { concepto = v; }
            public BigDecimal getImporte() { return importe; }
            public void setImporte(BigDecimal v) { importe = v; }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class SubsidioAlEmpleo {

                @XmlAttribute(name = "SubsidioCausado", required = true)
                protected BigDecimal subsidioCausado;

                public BigDecimal getSubsidioCausado() { return subsidioCausado; }
                public void setSubsidioCausado(BigDecimal v) { subsidioCausado = v; }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class CompensacionSaldosAFavor {

                @XmlAttribute(name = "SaldoAFavor", required = true)
                protected BigDecimal saldoAFavor;
                @XmlAttribute(name = "Año", required = true)
                protected Short año;
                @XmlAttribute(name = "RemanenteSalFav", required = true)
                protected BigDecimal remanenteSalFav;

                public void setSaldoAFavor(BigDecimal v) { saldoAFavor = v; }
                public void setAño(Short v) { año = v; }
                public BigDecimal getRemanenteSalFav() { return remanenteSalFav; }
                public void setRemanenteSalFav(BigDecimal v) { remanenteSalFav = v; }
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Incapacidades {

        @XmlElement(name = "Incapacidad", required = true)
        protected List<Incapacidad> incapacidad;

        public List<Incapacidad> getIncapacidad() {
            if (incapacidad == null) {
                incapacidad = new ArrayList<>();
            }
            return incapacidad;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Incapacidad {

            @XmlAttribute(name = "DiasIncapacidad", required = true)
            protected Integer diasIncapacidad;
            @XmlAttribute(name = "TipoIncapacidad", required = true)
            protected CTipoIncapacidad tipoIncapacidad;
            @XmlAttribute(name = "ImporteMonetario")
            protected BigDecimal importeMonetario;

            public Integer getDiasIncapacidad() { return diasIncapacidad; }
            public void setDiasIncapacidad(int v) { diasIncapacidad = v; }
            public CTipoIncapacidad getTipoIncapacidad() { return tipoIncapacidad; }
            public void setTipoIncapacidad(CTipoIncapacidad v) { tipoIncapacidad = v; }
            public BigDecimal getImporteMonetario() { return importeMonetario; }
            public void setImporteMonetario(BigDecimal v) { importeMonetario = v; }
        }
    }
}
