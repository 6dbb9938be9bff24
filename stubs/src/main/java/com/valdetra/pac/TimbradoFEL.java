package com.valdetra.pac;

// Stand-in for FEL's stamping service (part of ServidorPAC, stubs/): the IWSCFDI33 port under the service
// and port names the client's WSDL gives, answering RespuestaTFD33 / RespuestaCancelacion as FEL.java reads them.

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;
import com.valdetra.pac.ServidorPAC.ErrorPAC;

import org.datacontract.schemas._2004._07.tes_tfd_v33.ArrayOfDetalleCFDICancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.ArrayOfUUIDProcesarRespuesta;
import org.datacontract.schemas._2004._07.tes_tfd_v33.DetalleCFDICancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.ObjectFactory;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaAceptacionRechazo;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacionAsincrona;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCreditos;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaEstatusCancelacionAsincrona;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaPeticionesPendientes;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaRelacionados;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaReporte;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33;
import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaValidacionRFC;
import org.tempuri.IWSCFDI33;

@WebService(serviceName = "WSCFDI33", portName = "soapHttpEndpoint", targetNamespace = "http://tempuri.org/",
        endpointInterface = "org.tempuri.IWSCFDI33")
public class TimbradoFEL implements IWSCFDI33 {

    private static final ObjectFactory F = new ObjectFactory();
    private final ServidorPAC pac;

    TimbradoFEL(ServidorPAC pac) {
        this.pac = pac;
    }

    @Override
    public RespuestaTFD33 timbrarCFDI(String usuario, String password, String cadenaXML, String referencia) {
        RespuestaTFD33 r = new RespuestaTFD33();
        try {
            ServidorPAC.autenticar(usuario, password);
            r.setXMLResultado(F.createRespuestaTFD33XMLResultado(pac.timbrar(cadenaXML)));
            r.setOperacionExitosa(true);
        } catch (ErrorPAC e) {
            r.setOperacionExitosa(false);
            r.setMensajeError(F.createRespuestaTFD33MensajeError("Error " + e.codigo));
            r.setMensajeErrorDetallado(F.createRespuestaTFD33MensajeErrorDetallado(e.getMessage()));
        }
        return r;
    }

    @Override
    public RespuestaCancelacion cancelarCFDIConValidacion(String usuario, String password, String rFCEmisor,
            ArrayOfDetalleCFDICancelacion listaCFDI, String clavePrivada_Base64, String passwordClavePrivada) {
        RespuestaCancelacion r = new RespuestaCancelacion();
        try {
            ServidorPAC.autenticar(usuario, password);
            List<String[]> folios = new ArrayList<>();
            for (DetalleCFDICancelacion d : listaCFDI.getDetalleCFDICancelacion()) {
                String uuid = valor(d.getUUID());
                folios.add(new String[]{uuid, pac.estatus(uuid, valor(d.getMotivo()), valor(d.getFolioSustitucion()))});
            }
            boolean ok = !folios.isEmpty() && folios.stream().allMatch(f -> f[1].equals("201") || f[1].equals("202"));
            r.setOperacionExitosa(ok);
            r.setXMLAcuse(F.createRespuestaCancelacionXMLAcuse(ServidorPAC.acuse(rFCEmisor, folios)));
            if (!ok) {
                r.setMensajeError(F.createRespuestaCancelacionMensajeError("Solicitud de cancelación rechazada."));
            }
        } catch (ErrorPAC e) {
            r.setOperacionExitosa(false);
            r.setMensajeError(F.createRespuestaCancelacionMensajeError("Error " + e.codigo));
            r.setMensajeErrorDetallado(F.createRespuestaCancelacionMensajeErrorDetallado(e.getMessage()));
        }
        return r;
    }

    private static String valor(javax.xml.bind.JAXBElement<String> e) {
        return e == null ? null : e.getValue();
    }

    // Operations the program does not call: the stand-in does not offer them.
    private static UnsupportedOperationException noDisponible() {
        return new UnsupportedOperationException("Operación no disponible en el PAC sustituto.");
    }

    @Override
    public RespuestaCancelacion cancelarCFDI(String usuario, String password, String rFCEmisor, ArrayOfDetalleCFDICancelacion listaCFDI,
            String clavePrivada_Base64, String passwordClavePrivada) {
        throw noDisponible();
    }

    @Override
    public RespuestaCancelacionAsincrona cancelacionAsincrona(String usuario, String password, String rFCEmisor, ArrayOfstring listaCFDI,
            String clavePrivada_Base64, String passwordClavePrivada) {
        throw noDisponible();
    }

    @Override
    public RespuestaEstatusCancelacionAsincrona estatusCancelacionAsincrona(String usuario, String password, String referencia) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 obtenerPDF(String usuario, String password, String uUID, String LogoBase64) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 obtenerAcuseEnvio(String usuario, String password, String uUID) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 obtenerAcuseCancelacion(String usuario, String password, String uUID) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 cambiarPassword(String usuario, String passwordActual, String passwordNuevo) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 consultarComplementoTimbre(String usuario, String password, String uUID) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 consultarTimbrePorReferencia(String usuario, String password, String referencia) {
        throw noDisponible();
    }

    @Override
    public RespuestaTFD33 consultarTimbrePorSello(String usuario, String password, String sello) {
        throw noDisponible();
    }

    @Override
    public RespuestaCreditos consultarCreditos(String usuario, String password) {
        throw noDisponible();
    }

    @Override
    public RespuestaReporte consultarComprobantes(String usuario, String password, XMLGregorianCalendar fechaInicial,
            XMLGregorianCalendar fechaFinal, Integer filaInicial) {
        throw noDisponible();
    }

    @Override
    public RespuestaValidacionRFC validarRFC(String usuario, String password, String rfc) {
        throw noDisponible();
    }

    @Override
    public RespuestaPeticionesPendientes obtenerPeticionesPendientesCancelacion(String usuario, String password, String rFCReceptor) {
        throw noDisponible();
    }

    @Override
    public RespuestaAceptacionRechazo procesarAceptacionRechazo(String usuario, String password, String rFCReceptor,
            ArrayOfUUIDProcesarRespuesta uUIDs, String clavePrivada_Base64, String passwordClavePrivada) {
        throw noDisponible();
    }

    @Override
    public RespuestaRelacionados consultarComprobantesRelacionados(String usuario, String password, String uuid, String rfcReceptor,
            String rfcEmisor, String pfxReceptorBase64, String passwdPfx) {
        throw noDisponible();
    }
}
