/*
 * Builds a CFDI 4.0 payroll voucher with a Nomina 1.2 complement from one Nomina12Dato record,
 * plus the company settings in NominaCsd.ce and the branch settings in NominaCsd.cs, then seals,
 * verifies, validates and serializes it to XML. One instance holds a single Comprobante and a
 * single Complemento that the setter methods fill in, and selladoCompleto calls those setters in
 * order. getCFDi must come after them, because it seals whatever the Comprobante holds at that
 * moment. Deductions, other payments and perceptions are matched to their SAT and local keys
 * through BDCat catalog lookups. The outcome is reported in a Respuesta carrying a success flag,
 * error text and the XML string.
 */
package com.valdetra.nominacsd.timbrado;

import com.valdetra.core.Crypto;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.CompensacionSaldoAFavor;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.HorasExtraDatos;
import com.valdetra.nominacsd.bd.tablas.IncapacidadDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.bd.tablas.Subcontratacion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import mx.grupocorasa.sat.cfd._40.Comprobante;
import mx.grupocorasa.sat.cfd._40.ObjectFactory;
import mx.grupocorasa.sat.cfdi.v4.CFDv40;
import mx.grupocorasa.sat.common.ValidationErrorHandler;
import mx.grupocorasa.sat.common.catalogos.CClaveUnidad;
import mx.grupocorasa.sat.common.catalogos.CEstado;
import mx.grupocorasa.sat.common.catalogos.CExportacion;
import mx.grupocorasa.sat.common.catalogos.CMetodoPago;
import mx.grupocorasa.sat.common.catalogos.CMoneda;
import mx.grupocorasa.sat.common.catalogos.CObjetoImp;
import mx.grupocorasa.sat.common.catalogos.CRegimenFiscal;
import mx.grupocorasa.sat.common.catalogos.CTipoDeComprobante;
import mx.grupocorasa.sat.common.catalogos.CUsoCFDI;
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
import mx.grupocorasa.sat.common.nomina12.Nomina;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXParseException;

/**
 * Each instance is meant for one voucher: setNomina appends to the shared Complemento on every
 * call, so a second call would add a second payroll complement to the same Comprobante.
 */
public class XMLT {

    /**
     * JAXB factory for the CFDI 4.0 nodes; the payroll nodes use a separate factory created inside
     * setNomina.
     */
    private final ObjectFactory factory;
    /**
     * The voucher that every setter writes into and that getCFDi seals.
     */
    private final Comprobante c;
    /**
     * Complement container that receives the payroll node at the end of setNomina.
     */
    private final Comprobante.Complemento complementos;

    public XMLT() {
        this.factory = new ObjectFactory();
        this.c = factory.createComprobante();
        this.complementos = factory.createComprobanteComplemento();
    }

    /**
     * Runs the setters in the order the voucher needs. The concept amount is perceptions plus
     * other payments and the discount is deductions, so getTotalPercepciones and
     * getTotalOtrosPagos must be non-null here. Example: 10000 in perceptions, 500 in other
     * payments and 1200 in deductions give a subtotal of 10500.00, a discount of 1200.00 and a
     * total of 9300.00. This does not sign anything; getCFDi does that.
     */
    public void selladoCompleto(Nomina12Dato nomina) throws Exception {
        this.setDatosComprobante(nomina);
        this.setEmisor();
        this.setReceptor(nomina.getEmpleado());
        this.setConceptos(nomina.getTotalPercepciones().add(nomina.getTotalOtrosPagos()), nomina.getTotalDeducciones());
        this.setNomina(nomina);
    }

    /**
     * Establece los datos que corresponden al comprobante del CFDi
     *
     * @param cr
     */
    public void setDatosComprobante(Nomina12Dato cr) {
        // getSerie must be non-null because equals is called on it; an empty serie leaves the
        // Serie attribute unset, while the folio is always written.
        c.setVersion("4.0");

        if (!cr.getSerie().equals("")) {
            c.setSerie(cr.getSerie());
        }

        // sin importar el valor de la serie, es necesario conservar el folio.
        c.setFolio(String.valueOf(cr.getFolio()));

        // The emission Calendar is read as an instant and shown in the system default zone;
        // without one, the current time is used.
        if (cr.getFechaEmisión() != null) {
            c.setFecha(LocalDateTime.ofInstant(cr.getFechaEmisión().toInstant(), ZoneId.systemDefault()));
        } else {
            c.setFecha(LocalDateTime.ofInstant(Calendar.getInstance().toInstant(), ZoneId.systemDefault()));
        }

        // Currency, voucher type, export code and payment method are fixed for every payroll
        // voucher built here.
        c.setMoneda(CMoneda.MXN);
        c.setTipoDeComprobante(CTipoDeComprobante.N);
        c.setExportacion(CExportacion.fromValue("01"));
        c.setMetodoPago(CMetodoPago.PUE);
        // The place of issue comes from the branch settings, not from the company settings.
        c.setLugarExpedicion(NominaCsd.cs.getCodigoPostal());

    }

    /**
     * Establece los datos correspondientes al emisor.
     *
     */
    public void setEmisor() {

        // Name, tax regime and RFC all come from the shared company settings in NominaCsd.ce, so
        // these must be loaded before this runs; the RFC set here is also the alias that getCFDi
        // uses to find the key and certificate.
        Comprobante.Emisor e = factory.createComprobanteEmisor();

        e.setNombre(NominaCsd.ce.getNombre());
        e.setRegimenFiscal(CRegimenFiscal.fromValue(NominaCsd.ce.getRegimenFiscal()));
        e.setRfc(NominaCsd.ce.getRfc());

        c.setEmisor(e);

    }

    /**
     * Establece los datos correspondientes al receptor a partir de los datos
     * del empleado.
     *
     * @param datosEmpleado
     */
    public void setReceptor(DatosEmpleado datosEmpleado) {

        // Name, RFC and postal code come from the employee, while the receiver's tax regime and
        // CFDI use are fixed values for every employee.
        Comprobante.Receptor r = factory.createComprobanteReceptor();

        r.setNombre(datosEmpleado.getNombre());
        r.setRfc(datosEmpleado.getRFC());
        r.setDomicilioFiscalReceptor(datosEmpleado.getCP());
        r.setRegimenFiscalReceptor(CRegimenFiscal.fromValue("605"));
        r.setUsoCFDI(CUsoCFDI.CN_01);

        c.setReceptor(r);
    }

    /**
     * Establece los datos correspondientes en la sección de los conceptos
     *
     * @param importes
     * @param descuentos
     */
    public void setConceptos(BigDecimal importes, BigDecimal descuentos) {

        // A null discount is treated as zero, so both the concept and the voucher leave out their
        // Descuento attribute.
        if (descuentos == null) {
            descuentos = BigDecimal.ZERO;
        }

        Comprobante.Conceptos conc = factory.createComprobanteConceptos();
        Comprobante.Conceptos.Concepto con = factory.createComprobanteConceptosConcepto();

        // A single concept with quantity one stands for the whole payroll, so its unit value and
        // its amount are the same rounded figure.
        con.setClaveProdServ("84111505");
        con.setCantidad(BigDecimal.ONE);
        con.setClaveUnidad(CClaveUnidad.fromValue("ACT"));
        con.setDescripcion("Pago de nómina");
        con.setValorUnitario(importes.setScale(2, RoundingMode.HALF_UP));
        con.setImporte(importes.setScale(2, RoundingMode.HALF_UP));

        // Descuento is written only when it is non-zero, both here and on the voucher below.
        if (descuentos.compareTo(BigDecimal.ZERO) != 0) {
            con.setDescuento(descuentos.setScale(2, RoundingMode.HALF_UP));
        }

        con.setObjetoImp(CObjetoImp.fromValue("01"));
        conc.getConcepto().add(con);
        c.setSubTotal(importes.setScale(2, RoundingMode.HALF_UP));
        if (descuentos.compareTo(BigDecimal.ZERO) != 0) {
            c.setDescuento(descuentos.setScale(2, RoundingMode.HALF_UP));
        }
        // The total is worked out from the unrounded values and then rounded HALF_UP to two
        // places; for example, 10500.50 minus 1200.25 gives 9300.25.
        c.setTotal(importes.subtract(descuentos).setScale(2, RoundingMode.HALF_UP));
        c.setConceptos(conc);
    }

    /**
     * Establece los datos correspondientes a la sección del complemento de
     * nomina
     *
     * @param nomina
     * @throws Exception
     */
    public void setNomina(Nomina12Dato nomina) throws Exception {

        // A separate factory is needed because the payroll complement types live in their own
        // generated package.
        mx.grupocorasa.sat.common.nomina12.ObjectFactory factoryN = new mx.grupocorasa.sat.common.nomina12.ObjectFactory();
        mx.grupocorasa.sat.common.nomina12.Nomina nom = factoryN.createNomina();

        nom.setVersion("1.2");

        // The payroll type is upper-cased and trimmed before the catalog lookup, so " o " becomes
        // "O"; getTipoNomina must be non-null.
        if (!nomina.getTipoNomina().equals("")) {
            String aux = nomina.getTipoNomina().toUpperCase().trim();
            nom.setTipoNomina(CTipoNomina.fromValue(aux));
        }

        // Each date is read in its own Calendar's time zone, and only the date part is kept.
        if (nomina.getFechaPago() != null) {
            nom.setFechaPago(LocalDateTime.ofInstant(nomina.getFechaPago().toInstant(), nomina.getFechaPago().getTimeZone().toZoneId()).toLocalDate());
        }

        if (nomina.getFechaInicial() != null) {
            nom.setFechaInicialPago(LocalDateTime.ofInstant(nomina.getFechaInicial().toInstant(), nomina.getFechaInicial().getTimeZone().toZoneId()).toLocalDate());
        }

        if (nomina.getFechaFinal() != null) {
            nom.setFechaFinalPago(LocalDateTime.ofInstant(nomina.getFechaFinal().toInstant(), nomina.getFechaFinal().getTimeZone().toZoneId()).toLocalDate());
        }

        if (nomina.getDiasPagados() != null) {
            // Paid days are rounded HALF_UP to three decimals, so 15.0004 becomes 15.000.
            nom.setNumDiasPagados(nomina.getDiasPagados().setScale(3, RoundingMode.HALF_UP));
        }

        if (nomina.getTotalPercepciones() != null) {
            nom.setTotalPercepciones(nomina.getTotalPercepciones().setScale(2, RoundingMode.HALF_UP));
        }

        if (nomina.getTotalDeducciones() != null) {
            nom.setTotalDeducciones(nomina.getTotalDeducciones().setScale(2, RoundingMode.HALF_UP));
        }

        if (nomina.getTotalOtrosPagos() != null) {
            nom.setTotalOtrosPagos(nomina.getTotalOtrosPagos().setScale(2, RoundingMode.HALF_UP));
        }

        // The payroll issuer node is built only when the company settings are loaded.
        if (NominaCsd.ce != null) {
            Nomina.Emisor ne = factoryN.createNominaEmisor();

            if (!ValidacionesRegex.validarRfcPersonaMoral(NominaCsd.ce.getCURP()) && !NominaCsd.ce.getCURP().equals("")) {
                ne.setCurp(NominaCsd.ce.getCURP());
            }
            // The branch employer registration takes priority; the company-level one is used only
            // when the branch has none.
            if (NominaCsd.cs.getRegistroPatronal() != null && !NominaCsd.cs.getRegistroPatronal().equals("")) {
                ne.setRegistroPatronal(NominaCsd.cs.getRegistroPatronal());
            }

            if (ne.getRegistroPatronal() == null || ne.getRegistroPatronal().equals("")) {
                if (!NominaCsd.ce.getRegistroPatronal().equals("")) {
                    ne.setRegistroPatronal(NominaCsd.ce.getRegistroPatronal());
                }
            }

            // The origin employer RFC is read from the branch settings and written only when it is
            // non-empty.
            if (!NominaCsd.cs.getRFCPatronOrigen().equals("")) {
                ne.setRfcPatronOrigen(NominaCsd.cs.getRFCPatronOrigen());
            }

            nom.setEmisor(ne);
        }

        // Receiver data comes mostly from the employee record; optional attributes are written
        // only when their source is non-null and non-empty.
        if (nomina.getEmpleado() != null) {

            mx.grupocorasa.sat.common.nomina12.Nomina.Receptor nr = factoryN.createNominaReceptor();
            DatosEmpleado r = nomina.getEmpleado();

            if (!r.getCURP().equals("")) {
                nr.setCurp(r.getCURP());
            }

            if (r.getNSS() != null && !r.getNSS().equals("")) {
                nr.setNumSeguridadSocial(r.getNSS());
            }

            if (r.getFechaInicioLaboral() != null) {
                nr.setFechaInicioRelLaboral(LocalDateTime.ofInstant(r.getFechaInicioLaboral().toInstant(), r.getFechaInicioLaboral().getTimeZone().toZoneId()).toLocalDate());
            }

            // Seniority is worked out by DatosEmpleado from the period end and start dates.
            String antiguedad = r.getAntiguedad(nomina.getFechaFinal(), nomina.getFechaInicial());
            if (antiguedad != null && !antiguedad.equals("")) {
                nr.setAntigüedad(antiguedad);
            }

            if (r.getTipoDeContrato() != null && !r.getTipoDeContrato().equals("")) {
                nr.setTipoContrato(CTipoContrato.fromValue(r.getTipoDeContrato()));
            }

            // Sindicalizado is always written, as "Sí" or "No".
            if (r.isSindicalizado()) {
                nr.setSindicalizado("Sí");
            } else {
                nr.setSindicalizado("No");
            }
            if (r.getTipoDeJornada() != null && !r.getTipoDeJornada().equals("")) {
                nr.setTipoJornada(CTipoJornada.fromValue(r.getTipoDeJornada()));
            }

            if (r.getTipoDeRegimen() != null && !r.getTipoDeRegimen().equals("")) {
                nr.setTipoRegimen(CTipoRegimen.fromValue(r.getTipoDeRegimen()));
            }

            if (r.getNumeroDeEmpleado() != null && !r.getNumeroDeEmpleado().equals("")) {
                nr.setNumEmpleado(r.getNumeroDeEmpleado());
            }

            if (r.getDepartamento() != null && !r.getDepartamento().equals("")) {
                nr.setDepartamento(r.getDepartamento());
            }

            if (r.getPuesto() != null && !r.getPuesto().equals("")) {
                nr.setPuesto(r.getPuesto());
            }

            // Job risk comes from the company settings and is left out when it is empty or "99".
            if (NominaCsd.ce.getRiesgoPuesto() != null && !NominaCsd.ce.getRiesgoPuesto().equals("") && !NominaCsd.ce.getRiesgoPuesto().equals("99")) {
                nr.setRiesgoPuesto(CRiesgoPuesto.fromValue(NominaCsd.ce.getRiesgoPuesto()));
            }

            if (r.getPeriodoDePago() != null && !r.getPeriodoDePago().equals("")) {
                nr.setPeriodicidadPago(CPeriodicidadPago.fromValue(r.getPeriodoDePago()));
            }

            if (r.getBanco() != null && !r.getBanco().equals("")) {
                nr.setBanco(CBanco.fromValue(r.getBanco()));
            }

            if (r.getCuentaBancaria() != null && !r.getCuentaBancaria().equals("")) {
                nr.setCuentaBancaria(r.getCuentaBancaria());
            }

            // When the employee has a daily salary, the contribution base and the integrated daily
            // salary are taken from the payroll record.
            if (r.getSalarioDiario() != null) {
                nr.setSalarioBaseCotApor(nomina.getSalarioBase());
                nr.setSalarioDiarioIntegrado(nomina.getSalarioDiario());
            }

            // Runs after the block above, so the employee's own integrated salary, when present,
            // overwrites the value taken from the payroll record.
            if (r.getSueldoIntegrado() != null) {
                nr.setSalarioDiarioIntegrado(r.getSueldoIntegrado());
            }

            if (StringUtils.isNotBlank(r.getEstado())) {
                nr.setClaveEntFed(CEstado.fromValue(r.getEstado()));
            }

            if (nomina.getSc() != null) {
                // One SubContratacion node is added per entry; getRfcLabora must be non-null
                // because equals is called on it.
                for (Subcontratacion sc : nomina.getSc()) {

                    Nomina.Receptor.SubContratacion nsc = factoryN.createNominaReceptorSubContratacion();

                    if (!sc.getRfcLabora().equals("")) {
                        nsc.setRfcLabora(sc.getRfcLabora());
                    }

                    if (sc.getPorcentajeTiempo() != null) {
                        nsc.setPorcentajeTiempo(sc.getPorcentajeTiempo());
                    }

                    nr.getSubContratacion().add(nsc);
                }
            }

            nom.setReceptor(nr);
        }

        // Builds the perceptions and keeps five running sums: taxed, exempt, wages, and the taxed
        // and exempt parts of separation pay.
        if (nomina.getEmpleado().getPercepcion() != null) {

            Nomina.Percepciones npers = factoryN.createNominaPercepciones();
            List<PercepcionDatos> pers = nomina.getEmpleado().getPercepcion();
            BigDecimal totalSuP = BigDecimal.ZERO;
            BigDecimal totalGrP = BigDecimal.ZERO;
            BigDecimal totalExP = BigDecimal.ZERO;
            BigDecimal totalSeparacionIndemnizacionExento = BigDecimal.ZERO;
            BigDecimal totalSeparacionIndemnizacionGravado = BigDecimal.ZERO;

            for (PercepcionDatos p : pers) {

                Nomina.Percepciones.Percepcion np = factoryN.createNominaPercepcionesPercepcion();
                // The catalog entry is looked up by the item's catalog id and the company id, and
                // its SAT key decides which running sums the amounts go into.
                CatalogoMovimientosDatos CMD = BDCat.getInstance().getCatalogoMovimientoID(p.getId_catalogo(), NominaCsd.ce.getId_Empresa());

                np.setTipoPercepcion(CTipoPercepcion.fromValue(p.getClaveSat()));
                np.setClave(p.getClaveLocal());
                np.setConcepto(p.getConcepto());
                np.setImporteGravado(p.getImporteGravado().setScale(2, RoundingMode.HALF_UP));
                np.setImporteExento(p.getImporteExento().setScale(2, RoundingMode.HALF_UP));
                
                // Keys 022, 023 and 025 feed the separation totals. Example: key 001 with 8000
                // taxed, plus key 025 with 3000 taxed and 2000 exempt, gives wages 8000,
                // separation 5000, taxed 11000 and exempt 2000.
                if (CMD.getClaveSat().equals("022") || CMD.getClaveSat().equals("023") || CMD.getClaveSat().equals("025")) {
                    if (p.getImporteGravado() != null) {
                        totalSeparacionIndemnizacionGravado = totalSeparacionIndemnizacionGravado.add(p.getImporteGravado());
                    }
                    if (p.getImporteExento() != null) {
                        totalSeparacionIndemnizacionExento = totalSeparacionIndemnizacionExento.add(p.getImporteExento());
                    }
                }

                // The wage total takes the taxed and exempt amounts of every key except 022, 023,
                // 025, 039 and 044.
                if (!(CMD.getClaveSat().equals("022") || CMD.getClaveSat().equals("023") || CMD.getClaveSat().equals("025") || CMD.getClaveSat().equals("039") || CMD.getClaveSat().equals("044"))) {
                    if (p.getImporteGravado() != null) {
                        totalSuP = totalSuP.add(p.getImporteGravado());
                    }
                    if (p.getImporteExento() != null) {
                        totalSuP = totalSuP.add(p.getImporteExento());
                    }
                }

                if (p.getImporteGravado() != null) {
                    totalGrP = totalGrP.add(p.getImporteGravado());
                }

                if (p.getImporteExento() != null) {
                    totalExP = totalExP.add(p.getImporteExento());
                }

                if (p.getHorasExtras() != null) {

                    // One HorasExtra node is added per overtime entry attached to the perception.
                    for (HorasExtraDatos he : p.getHorasExtras()) {
                        Nomina.Percepciones.Percepcion.HorasExtra nhe = factoryN.createNominaPercepcionesPercepcionHorasExtra();
                        nhe.setDias(he.getDias());
                        nhe.setTipoHoras(CTipoHoras.fromValue(he.getTipoHoras()));
                        nhe.setHorasExtra(he.getHorasExtras());
                        nhe.setImportePagado(he.getImportePago());
                        np.getHorasExtra().add(nhe);
                    }

                }

                npers.getPercepcion().add(np);
            }

            // Whether to add a SeparacionIndemnizacion node is decided from each item's own SAT
            // key, not from the catalog lookup.
            List<String> clavesPercepciones = nomina.getEmpleado().getPercepcion().stream().map(percepcion -> percepcion.getClaveSat()).collect(Collectors.toList());
            if (clavesPercepciones.contains("022") || clavesPercepciones.contains("023") || clavesPercepciones.contains("025")) {
                Nomina.Percepciones.SeparacionIndemnizacion sepInd = factoryN.createNominaPercepcionesSeparacionIndemnizacion();
                // Years of service are the days from the hire date to the period end divided by
                // 365, rounded HALF_UP: 2000 days gives 5.48, so 5, and 2008 days gives 5.50, so
                // 6.
                sepInd.setNumAñosServicio(
                    (new BigDecimal(Util.difDatesDays(nomina.getEmpleado().getFechaInicioLaboral().getTime(), nomina.getFechaFinal().getTime())))
                    .divide(new BigDecimal("365"), 0,  RoundingMode.HALF_UP).intValue()
                );
                sepInd.setTotalPagado(totalSeparacionIndemnizacionExento.add(totalSeparacionIndemnizacionGravado).setScale(2, RoundingMode.HALF_UP));
                sepInd.setUltimoSueldoMensOrd(nomina.getEmpleado().getSueldoMensual().setScale(2, RoundingMode.HALF_UP));
                
                // The cumulative income is the smaller of the separation pay and the last monthly
                // salary, and the non-cumulative income is the rest. Example: 50000 paid against a
                // monthly salary of 12000 gives 12000.00 cumulative and 38000.00 non-cumulative;
                // 9000 paid gives 9000 and 0.
                BigDecimal netoPagado =  totalSeparacionIndemnizacionGravado.add(totalSeparacionIndemnizacionExento);
                
                if (netoPagado.compareTo(nomina.getEmpleado().getSueldoMensual()) > 0) {
                   sepInd.setIngresoAcumulable(nomina.getEmpleado().getSueldoMensual().setScale(2, RoundingMode.HALF_UP));
                } else {
                   sepInd.setIngresoAcumulable(netoPagado);
                }
                
                sepInd.setIngresoNoAcumulable(netoPagado.subtract(sepInd.getIngresoAcumulable()));
                npers.setSeparacionIndemnizacion(sepInd);
            }
            
            // The taxed and exempt totals are always written, even when they are zero.
            npers.setTotalExento(totalExP.setScale(2, RoundingMode.HALF_UP));
            npers.setTotalGravado(totalGrP.setScale(2, RoundingMode.HALF_UP));
            
            // TotalSueldos is written only when the wage sum is positive.
            if (totalSuP.compareTo(BigDecimal.ZERO) > 0) {
                npers.setTotalSueldos(totalSuP.setScale(2, RoundingMode.HALF_UP));
            }

            // The separation total is written only when it is non-zero.
            if (totalSeparacionIndemnizacionExento
                .add(totalSeparacionIndemnizacionGravado)
                .compareTo(BigDecimal.ZERO) != 0
            ) {
                npers.setTotalSeparacionIndemnizacion(
                    totalSeparacionIndemnizacionExento
                    .add(totalSeparacionIndemnizacionGravado)
                    .setScale(2, RoundingMode.HALF_UP)
                );
            }

            nom.setPercepciones(npers);
        }

        // Each deduction takes its type, concept and local key from the catalog, and its amount
        // from the item's exempt amount.
        if (nomina.getEmpleado().getDeduccion() != null) {

            Nomina.Deducciones ndeds = factoryN.createNominaDeducciones();
            List<DeduccionDatos> deds = nomina.getEmpleado().getDeduccion();
            BigDecimal totalOtrasD = BigDecimal.ZERO;

            for (DeduccionDatos dd : deds) {

                Nomina.Deducciones.Deduccion nd = factoryN.createNominaDeduccionesDeduccion();
                CatalogoMovimientosDatos CMD = BDCat.getInstance().getCatalogoMovimientoID(dd.getId_catalogo(), NominaCsd.ce.getId_Empresa());

                nd.setTipoDeduccion(CTipoDeduccion.fromValue(CMD.getClaveSat()));
                nd.setConcepto(CMD.getConcepto());
                nd.setImporte(dd.getImporteExento().setScale(2, RoundingMode.HALF_UP));
                nd.setClave(CMD.getClaveLocal());

                // Key 002 sets the retained-tax total to this item's amount, so with several 002
                // items the last one wins; every other key is added to the other-deductions sum.
                if (CMD.getClaveSat().equals("002")) {
                    ndeds.setTotalImpuestosRetenidos(dd.getImporteExento().setScale(2, RoundingMode.HALF_UP));
                } else {
                    totalOtrasD = totalOtrasD.add(dd.getImporteExento());
                }

                ndeds.getDeduccion().add(nd);

            }

            // TotalOtrasDeducciones is written only when that sum is positive.
            if (totalOtrasD.compareTo(BigDecimal.ZERO) > 0) {
                ndeds.setTotalOtrasDeducciones(totalOtrasD.setScale(2, RoundingMode.HALF_UP));
            }

            nom.setDeducciones(ndeds);

        }

        // Each other-payment item takes its local key and type from the catalog, and its concept
        // and amount from the item itself.
        if (nomina.getEmpleado().getOtrosPagos() != null) {

            Nomina.OtrosPagos nopp = factoryN.createNominaOtrosPagos();

            for (OtrosPagosDatos op : nomina.getEmpleado().getOtrosPagos()) {

                Nomina.OtrosPagos.OtroPago nop = factoryN.createNominaOtrosPagosOtroPago();
                CatalogoMovimientosDatos CMD = BDCat.getInstance().getCatalogoMovimientoID(op.getId_catalogo(), NominaCsd.ce.getId_Empresa());

                nop.setClave(CMD.getClaveLocal());
                nop.setConcepto(op.getConcepto());
                nop.setTipoOtroPago(CTipoOtroPago.fromValue(CMD.getClaveSat()));
                nop.setImporte(op.getImporteExento().setScale(2, RoundingMode.HALF_UP));

                // Key 002 gets a SubsidioAlEmpleo node, whose caused subsidy falls back to zero
                // when none is recorded.
                if (CMD.getClaveSat().equals("002")) {
                    Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo nopse = factoryN.createNominaOtrosPagosOtroPagoSubsidioAlEmpleo();
                    if (op.getSubsidioCausado() == null) {
                        nopse.setSubsidioCausado(BigDecimal.ZERO);
                    } else {
                        nopse.setSubsidioCausado(op.getSubsidioCausado());
                    }
                    nop.setSubsidioAlEmpleo(nopse);
                }

                if (op.getCompensacionSaldoAFavor() != null) {

                    Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor nopcs = factoryN.createNominaOtrosPagosOtroPagoCompensacionSaldosAFavor();
                    CompensacionSaldoAFavor opcs = op.getCompensacionSaldoAFavor();

                    if (opcs.getSaldoAFavor() != null) {
                        nopcs.setSaldoAFavor(opcs.getSaldoAFavor());
                    }

                    // A year of 0 means there is no year; other values go through a String to fit
                    // the Short attribute, which fails for values outside the Short range.
                    if (opcs.getAnio() != 0) {
                        nopcs.setAño(Short.valueOf(String.valueOf(opcs.getAnio())));
                    }

                    // The balance and the remaining balance are each written only when they are
                    // non-null.
                    if (opcs.getRemanenteSaldo() != null) {
                        nopcs.setRemanenteSalFav(opcs.getRemanenteSaldo());
                    }

                    nop.setCompensacionSaldosAFavor(nopcs);

                }

                nopp.getOtroPago().add(nop);

            }

            nom.setOtrosPagos(nopp);

        }

        // Each sick-leave entry writes days only when they are non-zero, and its type only when it
        // is non-empty.
        if (nomina.getInc() != null) {

            Nomina.Incapacidades nis = factoryN.createNominaIncapacidades();

            for (IncapacidadDatos i : nomina.getInc()) {

                Nomina.Incapacidades.Incapacidad ni = factoryN.createNominaIncapacidadesIncapacidad();

                if (i.getDias() != 0) {
                    ni.setDiasIncapacidad(i.getDias());
                }
                if (!i.getTipoIncapacidad().equals("")) {
                    ni.setTipoIncapacidad(CTipoIncapacidad.fromValue(i.getTipoIncapacidad()));
                }
                if (i.getImporte() != null) {
                    ni.setImporteMonetario(i.getImporte());
                }
                nis.getIncapacidad().add(ni);
            }

            nom.setIncapacidades(nis);

        }

        // The header totals set earlier are cleared for any section that was not built, so a total
        // never appears without its node.
        if (nom.getPercepciones() == null) {
            nom.setTotalPercepciones(null);
        }
        if (nom.getDeducciones() == null) {
            nom.setTotalDeducciones(null);
        }
        if (nom.getOtrosPagos() == null) {
            nom.setTotalOtrosPagos(null);
        }

        // The contract type must have been set here, because its catalog value is parsed as an
        // integer; for example, "09" gives 9, which is above 8, so the employer registration is
        // removed.
        if (nom.getReceptor() != null) {

            int tipoContrato = Integer.parseInt(nom.getReceptor().getTipoContrato().value());

            if (tipoContrato > 8 && nom.getEmisor() != null) {
                //Sin registro patronal para tipos de contrato posteriores al 08
                nom.getEmisor().setRegistroPatronal(null);
            }

            // Cleared only when the stored value is exactly 18 characters long; other lengths are
            // kept.
            if (nom.getReceptor().getCuentaBancaria() != null && nom.getReceptor().getCuentaBancaria().length() == 18) {
                //Ponemos cuenta bancaria en nulo si es una clave CLABE
                nom.getReceptor().setCuentaBancaria(null);
            }

        }

        // Extraordinary payroll (type E) forces the pay frequency to "99", replacing the
        // employee's own value.
        if (nom.getTipoNomina() != null && nom.getTipoNomina() == CTipoNomina.E && nom.getReceptor() != null) {
            nom.getReceptor().setPeriodicidadPago(CPeriodicidadPago.fromValue("99"));

        }

        // The payroll node is appended to the complement, which is then attached to the voucher.
        complementos.getAny().add(nom);

        c.setComplemento(complementos);

    }

    /**
     * Una vez que se hayan establecido todos los datos correspondientes a cada
     * nodo requerido para generar el CFD, se procede a sellar el CFDi y se
     * hacen las respectivas validaciones.
     *
     * @param keyStorePath
     * @param keyStorePassword
     * @return una respuesta con el ok de la operación y el resultado de tener
     * el CFDi.
     */
    public Respuesta getCFDi(File keyStorePath, String keyStorePassword) {

        // Each stage has its own catch that returns a failed Respuesta with an empty result, so a
        // later stage never runs after an earlier failure.
        Respuesta r = new Respuesta();

        try {
            // Wraps the voucher built by the setters, with no extra JAXB context packages.
            CFDv40 cfdi = new CFDv40(c, new String[0]);

            try {
                // The private key and certificate are read from the keystore using the issuer RFC
                // as the alias, so setEmisor must have run first.
                PrivateKey key = Crypto.getPrivateKey(keyStorePath, keyStorePassword, c.getEmisor().getRfc());
                X509Certificate certificado = (X509Certificate) Crypto.getCertificado(keyStorePath, keyStorePassword, c.getEmisor().getRfc());
                
                cfdi.sellar(key, certificado);
                
            } catch (Exception e) {
                r.setExito(false);
                r.setError("Ocurrió un error al sellar el comprobante.");
                r.addDetalleError(e.getMessage());
                r.setResult("");
                return r;
            }

            // Schema errors are collected by the handler instead of being thrown, so validation
            // problems do not stop the XML from being produced.
            ValidationErrorHandler handler = new ValidationErrorHandler();

            try {
                cfdi.verificar();
                cfdi.validar(handler);
            } catch (Exception e) {
                r.setExito(false);
                r.setError("Ocurrió un error al verificar y validar el cfdi.");
                r.addDetalleError(e.getMessage());
                r.setResult("");
                return r;
            }

            List<SAXParseException> errors = handler.getErrors();

            // When any schema error exists, success is false and each message is added as a
            // detail, but the XML is still serialized and returned below.
            if (!errors.isEmpty()) {
                r.setError("Error de generación de XML:");
                r.setExito(false);
                errors.forEach((se) -> {
                    r.addDetalleError(se.getMessage());
                });
                r.addDetalleError("Para brindar una descripción mas clara del error, puede comunicarse con soporte@proveedor.example\nActualmente se envió un correo con el error por lo que se solucionará lo antes posible.");
            } else {
                r.setExito(true);

            }

            ByteArrayOutputStream by = new ByteArrayOutputStream();

            // The sealed XML is written to TempCFDi.xml in the working directory, replacing it on
            // every call, and then again to memory for the result.
            try (FileOutputStream temp = new FileOutputStream("TempCFDi.xml")) {
                cfdi.guardar(temp, false);
            }
            cfdi.guardar(by, false);
            
            // The in-memory copy is decoded as UTF-8 to build the result string.
            String resp = by.toString("UTF-8");

            r.setResult(resp);

        } catch (Exception e) {
            // Catches failures outside the sealing and validation stages, such as building the
            // wrapper or writing the output.
            r.setExito(false);
            r.setError("Ocurrió un error al generar CFDi.");
            r.addDetalleError(e.getMessage());
            r.setResult("");
        }

        return r;
    }
}
