/*
 * Builds a payroll receipt PDF from a stamped CFDI XML with a payroll complement, sends a PDF to a
 * printer chosen by name, and writes a copy of a PDF with an image stamped on every page. generar
 * collects the complement's movements as report rows in a ContenidoNomina and the voucher and
 * stamp data in a parameter map. It then fills a compiled Jasper template, compiling it from a
 * bundled JRXML on first use and caching it at a configured path. The methods share only the
 * logger and the class lock used while compiling, and none has to be called before another.
 */
package com.valdetra.nominacsd.pdf;

import com.valdetra.core.Conversion;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.xml.XML;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import mx.grupocorasa.sat.cfd._32.Comprobante;
import mx.grupocorasa.sat.common.TimbreFiscalDigital10.TimbreFiscalDigital;
import mx.grupocorasa.sat.common.nomina12.Nomina;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSaver;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;

public class NominaPDF {

    private static final Logger logger = Logger.getLogger(NominaPDF.class);

    /**
     * Builds the payroll receipt PDF for a stamped XML at pdfRuta using the configured Jasper
     * template. idEmpresa selects the company whose local movement keys are looked up. Receptor
     * fields other than fechaIngreso and the optional tipoJornada, and the comprobante and timbre
     * fields, are read without a guard, so a missing node throws out of this method.
     */
    public static void generar(File xmlFile, String pdfRuta, int idEmpresa) throws Exception {
        // The compiled template is cached on disk at the configured path and reloaded from there
        // on every call.
        File jasperFile = new File(NominaCsd.cs.getPlatillaPDFRuta()); //ruta donde se encuentra el archivo jasper
        // Locking on the class keeps two concurrent first calls from compiling and writing the
        // same file at once; a file that already exists is never recompiled, even if the bundled
        // JRXML changes.
        synchronized (NominaPDF.class) { // la primera vez se compila ahí la plantilla incluida
            if (!jasperFile.exists()) {
                // Parent folders are created first because JRSaver only writes the file itself.
                jasperFile.getAbsoluteFile().getParentFile().mkdirs();
                JRSaver.saveObject(JasperCompileManager.compileReport(NominaPDF.class.getResourceAsStream("/plantillas/Nomina.jrxml")), jasperFile);
            }
        }
        File logo = new File(NominaCsd.cs.getDCELogo()); //ruta del logo de la empresas, si es que tiene
        // Rows are added in a fixed order (perceptions, then other payments, then deductions), and
        // the report lists them in that order because contenido is its data source.
        ContenidoNomina contenido=new ContenidoNomina();
        // Every key put here must match a parameter name declared in the template; keys that are
        // never put reach the report as null.
        HashMap datos = new HashMap();
        XML xml = new XML(xmlFile);
        Nomina nom = xml.getN12();
        String totalesNombre="",totalesImporte="";
        // The empty catch covers a missing Percepciones node, which gives no perception rows; any
        // exception inside the loop also stops the remaining perceptions silently while keeping
        // the rows already added.
        try{
            List<Nomina.Percepciones.Percepcion> percepciones=nom.getPercepciones().getPercepcion();
            percepciones.stream().forEach((percepcion) -> {
                MovimientoNomina mov = new MovimientoNomina();
                mov.setTipo("PERCEPCION");
                // The shown amount is exempt plus taxed, e.g. 100.00 exempt and 250.50 taxed give
                // 350.50 before currency formatting.
                mov.setCantidadPercepcion(Util.tryCurrency((percepcion.getImporteExento().add(percepcion.getImporteGravado())).toString()));
                mov.setClaveSAT(percepcion.getTipoPercepcion().value());
                try{
                    // The catalog lookup is keyed by a category letter, the SAT type value and
                    // idEmpresa; on failure only an error is logged and the row keeps no local
                    // key.
                    mov.setClaveLocal(BDCat.getInstance().getCatalogoMovimientoClaveSat("P",percepcion.getTipoPercepcion().value(),idEmpresa).getClaveLocal());
                }catch(Exception ex){
                    logger.error("Error al buscar clave local");
                }
                String concepto=percepcion.getConcepto();
                if(percepcion.getHorasExtra()!=null){
                    // reduce starts from the concept text and appends one indented line per
                    // overtime entry in order, e.g. two entries turn "X" into "X\n    2 HORAS
                    // ...\n    3 HORAS ...".
                    concepto=percepcion.getHorasExtra().stream().map((horaExtra) -> {
                        String tipoHora="";
                        try{
                            // A failed description lookup leaves tipoHora empty, so the line is
                            // still written without the hour type.
                            tipoHora=BDCat.getInstance().getTipoHoraDescripcion(horaExtra.getTipoHoras().value());
                        }catch(Exception ex1){
                            logger.error("Error al conseguir la descripcion dl tipo de hora de la base de datos", ex1);
                        }
                        return "\n"+"    "+horaExtra.getHorasExtra() + " HORAS "+ tipoHora
                                + " EN " +horaExtra.getDias() +" DÍAS POR LA CANTIDAD DE: " + Util.tryCurrency(horaExtra.getImportePagado().toString() );
                    }).reduce(concepto, String::concat);
                }
                mov.setConcepto(concepto);
                contenido.getMovs().add(mov);
            });
        }catch(Exception e){}
        try{
            // Same pattern as perceptions, with the amount read from Importe and placed in the
            // perception column.
            List<Nomina.OtrosPagos.OtroPago> otrosPagos=nom.getOtrosPagos().getOtroPago();
            otrosPagos.stream().forEach((otroPago) -> {
                MovimientoNomina mov = new MovimientoNomina();
                mov.setTipo("OTRO PAGO");
                mov.setCantidadPercepcion(Util.tryCurrency(otroPago.getImporte().toString()));
                mov.setClaveSAT(otroPago.getTipoOtroPago().value());
                try{
                    mov.setClaveLocal(BDCat.getInstance().getCatalogoMovimientoClaveSat("O",otroPago.getTipoOtroPago().value(),idEmpresa).getClaveLocal());
                }catch(Exception ex){
                    logger.error("Error al buscar clave local");
                }
                String concepto=otroPago.getConcepto();
                if(otroPago.getSubsidioAlEmpleo()!=null){
                    // The employment subsidy adds one indented line showing the subsidy caused,
                    // separate from the amount paid.
                    concepto+="\n"+"    "+"SUBSIDIO CAUSADO: "+Util.tryCurrency(otroPago.getSubsidioAlEmpleo().getSubsidioCausado().toString());
                }
                mov.setConcepto(concepto);
                contenido.getMovs().add(mov);
            });
        }catch(Exception e){}
        try{
            List<Nomina.Deducciones.Deduccion> deducciones=nom.getDeducciones().getDeduccion();
            deducciones.stream().forEach((deduccion) -> {
                MovimientoNomina mov = new MovimientoNomina();
                mov.setTipo("DEDUCCION");
                // Deductions fill the deduction column instead of the perception column, so the
                // template can total each side separately.
                mov.setCantidadDeduccion(Util.tryCurrency(deduccion.getImporte().toString()));
                mov.setClaveSAT(deduccion.getTipoDeduccion().value());
                try{
                    mov.setClaveLocal(BDCat.getInstance().getCatalogoMovimientoClaveSat("D",deduccion.getTipoDeduccion().value(),idEmpresa).getClaveLocal());
                }catch(Exception ex){
                    logger.error("Error al buscar clave local");
                }
                String concepto=deduccion.getConcepto();
                // Incapacity lines are appended only when the complement has an Incapacidades node
                // and the deduction's type value is "006"; every incapacity of the whole payroll
                // goes onto each such deduction.
                if(nom.getIncapacidades()!=null){
                    if(deduccion.getTipoDeduccion().value().equals("006")){
                        concepto=nom.getIncapacidades().getIncapacidad().stream().map((incapacidad) -> {
                            String descripcionIncapacidad="",aux = "";
                            try{
                                descripcionIncapacidad=BDCat.getInstance().getTipoIncapacidadDescripcion(incapacidad.getTipoIncapacidad().value());
                            }catch(Exception ex1){
                                logger.error("Error al conseguir descripcion de incapacidad de la base de datos", ex1);
                            }
                            // On a failed lookup descripcionIncapacidad stays empty and the
                            // sentence is still built around it.
                            aux += "\n"+"    "+incapacidad.getDiasIncapacidad() + " DIAS DE INCAPACIDAD POR MOTIVO DE "+ descripcionIncapacidad
                                    +" POR LA CANTIDAD DE: " + Util.tryCurrency(incapacidad.getImporteMonetario().toString() );
                            return aux;
                        }).reduce(concepto, String::concat);
                    }
                }
                mov.setConcepto(concepto);
                contenido.getMovs().add(mov);
            });
        }catch(Exception e){}
        
        datos.put("documento","NÓMINA");
        // Emisor is optional in the complement, so registroPatronal is only put when that node is
        // present.
        if(nom.getEmisor()!=null)
            datos.put("registroPatronal",nom.getEmisor().getRegistroPatronal());
        if(nom.getReceptor()!=null){
            Nomina.Receptor rec=nom.getReceptor();
            datos.put("departamento",rec.getDepartamento());
            datos.put("curp",rec.getCurp());
            // The salarioDiario parameter is filled from SalarioBaseCotApor.
            datos.put("salarioDiario",rec.getSalarioBaseCotApor());
            datos.put("antiguedad",rec.getAntigüedad());
            datos.put("tipoJornada",rec.getTipoJornada()==null?null:rec.getTipoJornada().value());
            datos.put("numeroEmpleado",rec.getNumEmpleado());
            datos.put("puesto",rec.getPuesto());
            datos.put("NSS",rec.getNumSeguridadSocial());
            try{
                // The start date is taken as midnight in the system time zone and turned into a
                // Date for Util.getFecha; any failure, including a missing date, gives an empty
                // string instead of throwing.
                datos.put("fechaIngreso", Util.getFecha(Date.from(rec.getFechaInicioRelLaboral().atStartOfDay(ZoneId.systemDefault()).toInstant())));
            }catch(Exception e){
                datos.put("fechaIngreso","");
            }
            datos.put("tipoContrato",rec.getTipoContrato().value());
        }
        // The period fields below are optional; when absent their keys are never put and the
        // template receives null.
        if(nom.getNumDiasPagados()!=null)
            datos.put("diasTrabajados",nom.getNumDiasPagados().toPlainString());
        if(nom.getFechaInicialPago()!=null)
            datos.put("fechaInicial",Util.getFecha(Date.from(nom.getFechaInicialPago().atStartOfDay(ZoneId.systemDefault()).toInstant())));
        if(nom.getFechaFinalPago()!=null)
            datos.put("fechaFinal",Util.getFecha(Date.from(nom.getFechaFinalPago().atStartOfDay(ZoneId.systemDefault()).toInstant())));
        if(nom.getFechaPago()!=null)
            datos.put("fechaPago",Util.getFecha(Date.from(nom.getFechaPago().atStartOfDay(ZoneId.systemDefault()).toInstant())));
                // The CFDI version picks the branch: "32" and "33" are handled explicitly, and any
                // other value is read as a 4.0 voucher with a 1.1 stamp.
                if(xml.getVersionCfdi().equals("32")){
            Comprobante comp32=xml.getC32();
            TimbreFiscalDigital tfd10=xml.getTfd10();
            // The logo parameter is only set when the configured path has a non-empty file name;
            // the file's existence is not checked here.
            if (!logo.getName().equals("")) {
                datos.put("logo", logo.getAbsolutePath());
            }

            datos.put("razonSocial",comp32.getEmisor().getNombre());
            datos.put("rfc",comp32.getEmisor().getRfc());
            // Only the first fiscal regime in the list is printed; an empty list throws.
            datos.put("regimen","RÉGIMEN FISCAL: "+comp32.getEmisor().getRegimenFiscal().get(0).getRegimen());
            // Series and folio are joined with no separator, using "S/F" when there is no folio:
            // series "A" with no folio gives "AS/F", and no series with folio "15" gives "15".
            datos.put("folio",(comp32.getSerie()==null?"":comp32.getSerie())+ (comp32.getFolio()==null?"S/F":comp32.getFolio()));
            datos.put("folioFiscal",tfd10.getUUID());
            datos.put("certificadoSAT",tfd10.getNoCertificadoSAT());
            datos.put("certificadoEmisor",comp32.getNoCertificado());
            // The voucher's LocalDateTime is read in the system default zone before formatting, so
            // the printed time depends on the machine's zone setting.
            datos.put("fechaExpedicion",Util.getFechaHora(Date.from(comp32.getFecha().atZone(ZoneId.systemDefault()).toInstant())));
            datos.put("fechaCertificacion",Util.getFechaHora(Date.from(tfd10.getFechaTimbrado().atZone(ZoneId.systemDefault()).toInstant())));
            datos.put("nombreReceptor",comp32.getReceptor().getNombre());
            datos.put("rfcReceptor",comp32.getReceptor().getRfc());
            datos.put("lugarExpedicion",comp32.getLugarExpedicion());

            // The total is rounded to two decimals with HALF_UP before it is written in words,
            // e.g. 1234.565 becomes "1234.57".
            datos.put("importeLetra",Conversion.importeConLetra(comp32.getTotal().setScale(2,RoundingMode.HALF_UP).toString(),comp32.getMoneda()));
            datos.put("selloEmisor",comp32.getSello());
            datos.put("selloSAT",tfd10.getSelloSAT());
            // The timbrado date and time go through Util.getFechaHora, then every "/" becomes "-"
            // and every space becomes "T" before it is joined into the pipe-delimited string.
            datos.put("cadenaOriginal","||"+tfd10.getVersion()+"|"+tfd10.getUUID()+"|"+Util.getFechaHora(Date.from(tfd10.getFechaTimbrado().atZone(ZoneId.systemDefault()).toInstant())).replace("/","-").replace(" ","T")+"|"+tfd10.getSelloCFD()+"|"+tfd10.getNoCertificadoSAT()+"||");
            // The QR text is the verification query: UUID, issuer RFC, receiver RFC, the total
            // exactly as BigDecimal.toString prints it (1500.5 stays "1500.5"), and the last eight
            // characters of the CFD seal. A seal shorter than eight characters throws.
            String cbbText="https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" +tfd10.getUUID() +
                    "&re=" +comp32.getEmisor().getRfc() +
                    "&rr=" +comp32.getReceptor().getRfc() +
                    "&tt=" +comp32.getTotal().toString() +
                    "&fe=" +tfd10.getSelloCFD().substring(tfd10.getSelloCFD().length() - 8);
            datos.put("cbb",cbbText);
            // Each total defaults to zero so that NETO can still be computed when a section is
            // absent.
            BigDecimal tp=BigDecimal.ZERO,to=BigDecimal.ZERO,td=BigDecimal.ZERO;
            // Presence is tested on the Percepciones node but the value comes from
            // TotalPercepciones, so that attribute must be set whenever the node exists.
            if(nom.getPercepciones()!=null){
                totalesNombre+=("TOTAL DE PERCEPCIONES: \n");
                tp=nom.getTotalPercepciones();
                totalesImporte+=(Util.tryCurrency(tp.toString())+"\n");
            }
            if(nom.getTotalOtrosPagos()!=null){
                totalesNombre+=("TOTAL DE OTROS PAGOS: \n");
                to=nom.getTotalOtrosPagos();
                totalesImporte+=(Util.tryCurrency(to.toString())+"\n");
            }
            if(nom.getDeducciones()!=null){
                totalesNombre+=("TOTAL DE DEDUCCIONES: \n");
                td=nom.getTotalDeducciones();
                totalesImporte+=(Util.tryCurrency(td.toString())+"\n");
            }
            // The two strings stay line-aligned, one label line per amount line, so the template
            // can print them side by side.
            totalesNombre+="NETO: \n";
            // NETO is perceptions plus other payments minus deductions, e.g. 5000 + 200 − 800 =
            // 4400; NETO A PAGAR below is taken separately from the voucher total.
            totalesImporte+=Util.tryCurrency(tp.add(to).subtract(td).toString())+"\n";
            totalesNombre+="NETO A PAGAR: \n";
            totalesImporte+=Util.tryCurrency(comp32.getTotal().toString())+"\n";
            datos.put("totalesNombre",totalesNombre);
            datos.put("totalesImportes",totalesImporte);


        }
        else if(xml.getVersionCfdi().equals("33")){
            mx.grupocorasa.sat.cfd._33.Comprobante comp33=xml.getC33();
            // A 3.3 voucher carries stamp 1.0 or 1.1, read as the loader reads it.
            TimbreFiscalDigital tfd10=xml.getTfd10();
            mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital tfd11=xml.getTfd11();
            // Each stamp field comes from the 1.0 stamp when it exists and from the 1.1 stamp
            // otherwise; if neither is present this throws.
            String uuid=tfd10!=null?tfd10.getUUID():tfd11.getUUID(), versionTfd=tfd10!=null?tfd10.getVersion():tfd11.getVersion();
            String noCertificadoSAT=tfd10!=null?tfd10.getNoCertificadoSAT():tfd11.getNoCertificadoSAT(), selloSAT=tfd10!=null?tfd10.getSelloSAT():tfd11.getSelloSAT();
            String selloCFD=tfd10!=null?tfd10.getSelloCFD():tfd11.getSelloCFD();
            java.time.LocalDateTime fechaTimbrado=tfd10!=null?tfd10.getFechaTimbrado():tfd11.getFechaTimbrado();
            if (!logo.getName().equals("")) {
                datos.put("logo", logo.getAbsolutePath());
            }

            datos.put("razonSocial",comp33.getEmisor().getNombre());
            datos.put("rfc",comp33.getEmisor().getRfc());
            // Here the regime is used directly rather than through a list or value(), as the 3.3
            // model exposes it.
            datos.put("regimen","RÉGIMEN FISCAL: "+comp33.getEmisor().getRegimenFiscal());
            datos.put("folio",(comp33.getSerie()==null?"":comp33.getSerie())+ (comp33.getFolio()==null?"S/F":comp33.getFolio()));
            datos.put("folioFiscal",uuid);
            datos.put("certificadoSAT",noCertificadoSAT);
            datos.put("certificadoEmisor",comp33.getNoCertificado());
            datos.put("fechaExpedicion",Util.getFechaHora(Date.from(comp33.getFecha().atZone(ZoneId.systemDefault()).toInstant())));
            // The certification date uses the timbrado date chosen above, so it matches whichever
            // stamp version is present.
            datos.put("fechaCertificacion",Util.getFechaHora(Date.from(fechaTimbrado.atZone(ZoneId.systemDefault()).toInstant())));
            datos.put("nombreReceptor",comp33.getReceptor().getNombre());
            datos.put("rfcReceptor",comp33.getReceptor().getRfc());
            datos.put("lugarExpedicion",comp33.getLugarExpedicion());

            datos.put("importeLetra",Conversion.importeConLetra(comp33.getTotal().setScale(2,RoundingMode.HALF_UP).toString(),comp33.getMoneda()));
            datos.put("selloEmisor",comp33.getSello());
            datos.put("selloSAT",selloSAT);
            // Built like the 3.2 chain, but from the version, UUID, date, seal and certificate
            // chosen from whichever stamp exists.
            datos.put("cadenaOriginal","||"+versionTfd+"|"+uuid+"|"+Util.getFechaHora(Date.from(fechaTimbrado.atZone(ZoneId.systemDefault()).toInstant())).replace("/","-").replace(" ","T")+"|"+selloCFD+"|"+noCertificadoSAT+"||");
            String cbbText="https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" +uuid +
                    "&re=" +comp33.getEmisor().getRfc() +
                    "&rr=" +comp33.getReceptor().getRfc() +
                    "&tt=" +comp33.getTotal().toString() +
                    "&fe=" +selloCFD.substring(selloCFD.length() - 8);
            datos.put("cbb",cbbText);
            BigDecimal tp=BigDecimal.ZERO,to=BigDecimal.ZERO,td=BigDecimal.ZERO;
            // The totals block repeats the 3.2 rules: optional sections are added only when
            // present, and NETO is computed from them.
            if(nom.getPercepciones()!=null){
                totalesNombre+=("TOTAL DE PERCEPCIONES: \n");
                tp=nom.getTotalPercepciones();
                totalesImporte+=(Util.tryCurrency(tp.toString())+"\n");
            }
            if(nom.getTotalOtrosPagos()!=null){
                totalesNombre+=("TOTAL DE OTROS PAGOS: \n");
                to=nom.getTotalOtrosPagos();
                totalesImporte+=(Util.tryCurrency(to.toString())+"\n");
            }
            if(nom.getDeducciones()!=null){
                totalesNombre+=("TOTAL DE DEDUCCIONES: \n");
                td=nom.getTotalDeducciones();
                totalesImporte+=(Util.tryCurrency(td.toString())+"\n");
            }
            totalesNombre+="NETO: \n";
            totalesImporte+=Util.tryCurrency(tp.add(to).subtract(td).toString())+"\n";
            totalesNombre+="NETO A PAGAR: \n";
            totalesImporte+=Util.tryCurrency(comp33.getTotal().toString())+"\n";
            datos.put("totalesNombre",totalesNombre);
            datos.put("totalesImportes",totalesImporte);


        }
        else{
            mx.grupocorasa.sat.cfd._40.Comprobante comp40 = xml.getC40();
            // A 4.0 voucher is read only with the 1.1 stamp model; a missing stamp throws at the
            // first field read.
            mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital tfd11 = xml.getTfd11();
            if (!logo.getName().equals("")) {
                datos.put("logo", logo.getAbsolutePath());
            }

            datos.put("razonSocial", comp40.getEmisor().getNombre());
            datos.put("rfc", comp40.getEmisor().getRfc());
            // In 4.0 the regime and the currency are enum-like values, read through value() and
            // toString().
            datos.put("regimen", "RÉGIMEN FISCAL: " + comp40.getEmisor().getRegimenFiscal().value());
            datos.put("folio", (comp40.getSerie() == null ? "" : comp40.getSerie()) + (comp40.getFolio() == null ? "S/F" : comp40.getFolio()));
            datos.put("folioFiscal", tfd11.getUUID());
            datos.put("certificadoSAT", tfd11.getNoCertificadoSAT());
            datos.put("certificadoEmisor", comp40.getNoCertificado());
            datos.put("fechaExpedicion", Util.getFechaHora(Date.from(comp40.getFecha().atZone(ZoneId.systemDefault()).toInstant())));
            datos.put("fechaCertificacion", Util.getFechaHora(Date.from(tfd11.getFechaTimbrado().atZone(ZoneId.systemDefault()).toInstant())));
            datos.put("nombreReceptor", comp40.getReceptor().getNombre());
            datos.put("rfcReceptor", comp40.getReceptor().getRfc());
            datos.put("lugarExpedicion", comp40.getLugarExpedicion());

            datos.put("importeLetra", Conversion.importeConLetra(comp40.getTotal().setScale(2, RoundingMode.HALF_UP).toString(), comp40.getMoneda().toString()));
            datos.put("selloEmisor", comp40.getSello());
            datos.put("selloSAT", tfd11.getSelloSAT());
            // Same pipe-delimited chain and date rewriting as the 3.2 branch, built from the 1.1
            // stamp.
            datos.put("cadenaOriginal", "||" + tfd11.getVersion() + "|" + tfd11.getUUID() + "|" + Util.getFechaHora(Date.from(tfd11.getFechaTimbrado().atZone(ZoneId.systemDefault()).toInstant())).replace("/", "-").replace(" ", "T") + "|" + tfd11.getSelloCFD() + "|" + tfd11.getNoCertificadoSAT() + "||");
            String cbbText = "https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + tfd11.getUUID() +
                    "&re=" + comp40.getEmisor().getRfc() +
                    "&rr=" + comp40.getReceptor().getRfc() +
                    "&tt=" + comp40.getTotal().toString() +
                    "&fe=" + tfd11.getSelloCFD().substring(tfd11.getSelloCFD().length() - 8);
            datos.put("cbb", cbbText);
            BigDecimal tp = BigDecimal.ZERO, to = BigDecimal.ZERO, td = BigDecimal.ZERO;
            // The totals block repeats the same rules as the other branches.
            if (nom.getPercepciones() != null) {
                totalesNombre += ("TOTAL DE PERCEPCIONES: \n");
                tp = nom.getTotalPercepciones();
                totalesImporte += (Util.tryCurrency(tp.toString()) + "\n");
            }
            if (nom.getTotalOtrosPagos() != null) {
                totalesNombre += ("TOTAL DE OTROS PAGOS: \n");
                to = nom.getTotalOtrosPagos();
                totalesImporte += (Util.tryCurrency(to.toString()) + "\n");
            }
            if (nom.getDeducciones() != null) {
                totalesNombre += ("TOTAL DE DEDUCCIONES: \n");
                td = nom.getTotalDeducciones();
                totalesImporte += (Util.tryCurrency(td.toString()) + "\n");
            }
            totalesNombre += "NETO: \n";
            totalesImporte += Util.tryCurrency(tp.add(to).subtract(td).toString()) + "\n";
            totalesNombre += "NETO A PAGAR: \n";
            totalesImporte += Util.tryCurrency(comp40.getTotal().toString()) + "\n";
            datos.put("totalesNombre", totalesNombre);
            datos.put("totalesImportes", totalesImporte);

        }

        // The template is loaded after the parameter map is complete; fillReport then reads the
        // map and walks contenido as the rows, and the export writes the file at pdfRuta.
        JasperReport plantilla = (JasperReport)JRLoader.loadObject(jasperFile);
        JasperPrint jprint = JasperFillManager.fillReport(plantilla, datos, contenido);
        JasperExportManager.exportReportToPdfFile(jprint, pdfRuta);
    }
    
    /**
     * Prints every page of the PDF at f with the requested number of copies. Although it declares
     * Exception, any failure (a missing file, no print services, a null printer name) is only
     * logged and the call returns normally.
     */
    public static void imprimir(File f, String impresora, int copias) throws Exception {
        try (PDDocument document = PDDocument.load(f))
        {
            // With both arguments null the lookup returns every print service the machine knows.
            PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
            // se usa la última impresora cuyo nombre contenga el indicado
            int n=0;
            // The match ignores case and surrounding spaces, e.g. with "Front Laser" and "Back
            // Laser" installed, "laser" selects index 1; with no match n stays 0 and the first
            // service is used.
            for(int i=0;i<ps.length;i++){
                if(ps[i].getName().toUpperCase().trim().contains(impresora.toUpperCase().trim()))
                    n=i;
            }
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPageable(new PDFPageable(document));
            Paper paper = new Paper();
            // The imageable area is set to the whole sheet, removing the default margins of a new
            // Paper.
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            PageFormat pageFormat = new PageFormat();
            pageFormat.setPaper(paper);

            Book book = new Book();
            // add page(s)
            book.append(new PDFPrintable(document), pageFormat, document.getNumberOfPages());

            // The Book with the custom page format is the pageable the job actually prints, since
            // it replaces the one set above.
            job.setPageable(book);
            job.setJobName(f.getName());
            // With no print services at all, ps[n] throws and the error is only logged by the
            // catch below.
            job.setPrintService(ps[n]);
            job.setCopies(copias);
            job.print();

        }
        catch(Exception ex){
            logger.error("error al imprimir",ex);
        }

    }
    
    /**
     * Writes a copy of the PDF at ruta with the image from resource stamped on every page; errors
     * are logged, not thrown. The output path replaces each ".pdf" in ruta with "cancel.pdf", so
     * "recibo.pdf" becomes "recibocancel.pdf".
     */
    public static void cancelar(String ruta,URL resource){
        PdfReader pdfReader;
        try {
            pdfReader = new PdfReader(ruta);
            try (FileOutputStream salida = new FileOutputStream(ruta.replace(".pdf","cancel.pdf"))) {
                PdfStamper pdfStamper = new PdfStamper(pdfReader, salida);
                Image imagen=Image.getInstance(resource);
                // estampa la imagen bajo el contenido de cada página
                for(int i=1;i<=pdfReader.getNumberOfPages();i++){
                    PdfContentByte dc=pdfStamper.getUnderContent(i);
                    // Every page gets the image at the same fixed absolute position, measured from
                    // the page's lower-left corner.
                    imagen.setAbsolutePosition(80,350);
                    dc.addImage(imagen);
                }
                // The stamper must be closed before the output stream so that the stamped PDF is
                // fully written; the try-with-resources closes the stream only after this line.
                pdfStamper.close();
            } finally {
                // The reader is closed in finally so its file is released even when stamping
                // fails.
                pdfReader.close();
            }
        } catch (FileNotFoundException ex) {
            logger.error("Archivo pdf no encontrado",ex);
        } catch (DocumentException | IOException ex) {
            logger.error("Error en el archivo PDF",ex);
        }
    }
}
