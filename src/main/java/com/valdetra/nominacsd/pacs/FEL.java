/*
 * Implements the PAC contract over a SOAP stamping service built from generated client classes. A
 * lazily created singleton gets its port once, through PAC's constructor. Stamping writes the XML
 * to a temporary file and then calls the port with credentials from NominaCsd.ce. Cancellation
 * builds a one-item detail list from the payroll record, using the credentials of that record's
 * company. Both kinds of reply are copied field by field into a Respuesta, and a field is left
 * unset when the reply omits it.
 */
package com.valdetra.nominacsd.pacs;

import com.valdetra.core.Respuesta;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.datacontract.schemas._2004._07.tes_tfd_v33.ArrayOfDetalleCFDICancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.DetalleCFDICancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.ObjectFactory;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33;
import org.tempuri.IWSCFDI33;
import org.tempuri.WSCFDI33;

public class FEL extends PAC {

    private static FEL instance;
    /**
     * These fields have no initializers on purpose. PAC's constructor fills them through
     * inicializarServicio before FEL's own field initializers run, so adding "= null" here would
     * wipe out the port.
     */
    WSCFDI33 service;
    IWSCFDI33 port;

    /**
     * The first call creates the instance, and the base constructor has already built the port by
     * the time it is returned.
     */
    public static FEL getInstance() {
        if (instance == null) {
            instance = new FEL();
        }
        return instance;
    }

    /**
     * The reply wraps each optional element. A null wrapper means the element was absent, so the
     * matching Respuesta field keeps its default; the acknowledgement XML becomes the result.
     */
    private static Respuesta convertirCancelacion(RespuestaCancelacion sendResult) {
        Respuesta resp = new Respuesta();
        resp.setExito(sendResult.isOperacionExitosa());
        if (sendResult.getMensajeError() != null) {
            resp.setError(sendResult.getMensajeError().getValue());
        }
        if (sendResult.getMensajeErrorDetallado() != null) {
            resp.addDetalleError(sendResult.getMensajeErrorDetallado().getValue());
        }
        if (sendResult.getXMLAcuse() != null) {
            resp.setResult(sendResult.getXMLAcuse().getValue());
        }

        return resp;
    }

    @Override
    public void inicializarServicio() {
        service = new WSCFDI33();
        port = service.getSoapHttpEndpoint();
    }

    @Override
    public Respuesta timbradoXML(String xml, String folio, boolean prueba) {
        try {
            // A copy of the request is kept at TempFiles/TempXML-<folio>.xml, so folio "A12" gives
            // TempFiles/TempXML-A12.xml. Reusing a folio overwrites the earlier copy. An
            // IOException is ignored, so stamping goes ahead even if no copy was written.
            new File("TempFiles").mkdirs();
            try (BufferedWriter br = new BufferedWriter(new FileWriter("TempFiles" + File.separator + "TempXML-" + folio + ".xml"))) {
                br.write(xml);
            }
        } catch (IOException e) {
        }
        
        // Test mode never calls the service: nothing is stamped.
        if (prueba) {
            Respuesta r = new Respuesta();
            r.setExito(false);
            r.setError("FEL no timbra en modo de prueba.");
            return r;
        }
        // The port gets the folio alongside the XML. A null reply reaches FELaCSD and comes back
        // as null, so callers of timbradoXML must allow for a null result.
        RespuestaTFD33 respuesta = port.timbrarCFDI(NominaCsd.ce.getUsuario(), NominaCsd.ce.getContrasenia(), xml, folio);
        return FELaCSD(respuesta);
    }

    /**
     * Returns null only when the reply itself is null. The success flag is copied only when the
     * service sent it, and otherwise stays at Respuesta's default.
     */
    private Respuesta FELaCSD(RespuestaTFD33 r) {
        if (r == null) {
            return null;
        }
        Respuesta res = new Respuesta();
        if (r.isOperacionExitosa() != null) {
            res.setExito(r.isOperacionExitosa());
        }
        if (r.getMensajeError() != null) {
            res.setError(r.getMensajeError().getValue());
        }
        if (r.getMensajeErrorDetallado() != null) {
            res.addDetalleError(r.getMensajeErrorDetallado().getValue());
        }
        if (r.getXMLResultado() != null) {
            res.setResult(r.getXMLResultado().getValue());
        }
        return res;
    }

    @Override
    public Respuesta cancelacionXML(Nomina12Dato nomina, CancelacionHolder cancelacionHolder) throws Exception {
        // The credentials come from the configuration of the payroll's own company, looked up by
        // its id, not from NominaCsd.ce as in stamping.
        ConfiguracionEmpresaN ce = ConfiguracionN.getInstance().getEmpresaId(nomina.getId_Empresa());
        ArrayOfDetalleCFDICancelacion detalles = new ArrayOfDetalleCFDICancelacion();
        DetalleCFDICancelacion detalle = new DetalleCFDICancelacion();
        ObjectFactory factory = new ObjectFactory();
        detalle.setRFCReceptor(factory.createDetalleCFDICancelacionRFCReceptor(nomina.getEmpleado().getRFC()));
        detalle.setUUID(factory.createDetalleCFDICancelacionUUID(nomina.getUUID()));
        detalle.setTotal(nomina.getTotalAPagar());
        // The reason is always sent. The replacement folio is added only when the relation is
        // non-null and non-empty, so an empty string counts the same as no relation.
        detalle.setMotivo(factory.createDetalleCFDICancelacionMotivo(cancelacionHolder.getMotivo()));
        if (cancelacionHolder.getRelacion() != null && !cancelacionHolder.getRelacion().isEmpty()) {
            detalle.setFolioSustitucion(factory.createDetalleCFDICancelacionFolioSustitucion(cancelacionHolder.getRelacion()));
        }
        detalles.getDetalleCFDICancelacion().add(detalle);

        // Sends the company's PFX and seal password together with the single-detail list; the
        // reply goes through convertirCancelacion.
        RespuestaCancelacion result = port.cancelarCFDIConValidacion(ce.getUsuario(), ce.getContrasenia(), ce.getRfc(), detalles, ce.getPFX(), ce.getContraseñaSello());
        return convertirCancelacion(result);
    }
}
