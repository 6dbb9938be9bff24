/*
 * Declares a SOAP web-service contract of 18 remote operations, which JAX-WS turns into a client
 * proxy or an endpoint. The operations cover stamping an XML document, synchronous and
 * asynchronous cancellation, receipts and PDFs, lookups by reference, seal or UUID, credit and
 * report queries, RFC validation, and accept/reject processing. The interface holds no state, so
 * each call carries its own credentials. Every operation takes `usuario` first, and all except
 * `cambiarPassword` pass `password` second. On the wire, each call is wrapped in the matching
 * org.tempuri request/response bean, whose propOrder must follow the Java parameter order. For
 * example, TimbrarCFDI sends usuario, password, cadenaXML, referencia.
 */
package org.tempuri;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import org.datacontract.schemas._2004._07.tes_tfd_v33.ArrayOfDetalleCFDICancelacion;
import org.datacontract.schemas._2004._07.tes_tfd_v33.ArrayOfUUIDProcesarRespuesta;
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

@WebService(name = "IWSCFDI33", targetNamespace = "http://tempuri.org/")
@XmlSeeAlso({
    // The four ObjectFactory registries are pulled into the JAXB context built for this interface.
    // Their element declarations let JAXB resolve the JAXBElement-typed fields that the wrapper
    // beans map with @XmlElementRef, along with the array and data-contract types used as
    // parameters and results. If a registry is dropped, marshalling any bean whose elements are
    // declared only there fails.
    com.microsoft.schemas._2003._10.serialization.ObjectFactory.class,
    com.microsoft.schemas._2003._10.serialization.arrays.ObjectFactory.class,
    org.datacontract.schemas._2004._07.tes_tfd_v33.ObjectFactory.class,
    ObjectFactory.class
})
public interface IWSCFDI33 {


    /**
     * 
     * @param usuario
     * @param cadenaXML
     * @param password
     * @param referencia
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "TimbrarCFDI", action = "http://tempuri.org/IWSCFDI33/TimbrarCFDI")
    @WebResult(name = "TimbrarCFDIResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "TimbrarCFDI", targetNamespace = "http://tempuri.org/", className = "org.tempuri.TimbrarCFDI")
    @ResponseWrapper(localName = "TimbrarCFDIResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.TimbrarCFDIResponse")
    public RespuestaTFD33 timbrarCFDI(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "cadenaXML", targetNamespace = "http://tempuri.org/")
        String cadenaXML,
        @WebParam(name = "referencia", targetNamespace = "http://tempuri.org/")
        String referencia);

    /**
     * 
     * @param listaCFDI
     * @param rFCEmisor
     * @param usuario
     * @param password
     * @param clavePrivada_Base64
     * @param passwordClavePrivada
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacion
     */
    @WebMethod(operationName = "CancelarCFDI", action = "http://tempuri.org/IWSCFDI33/CancelarCFDI")
    @WebResult(name = "CancelarCFDIResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "CancelarCFDI", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelarCFDI")
    @ResponseWrapper(localName = "CancelarCFDIResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelarCFDIResponse")
    public RespuestaCancelacion cancelarCFDI(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rFCEmisor", targetNamespace = "http://tempuri.org/")
        String rFCEmisor,
        @WebParam(name = "listaCFDI", targetNamespace = "http://tempuri.org/")
        ArrayOfDetalleCFDICancelacion listaCFDI,
        @WebParam(name = "clavePrivada_Base64", targetNamespace = "http://tempuri.org/")
        String clavePrivada_Base64,
        @WebParam(name = "passwordClavePrivada", targetNamespace = "http://tempuri.org/")
        String passwordClavePrivada
    );
    /**
     * 
     * @param listaCFDI
     * @param rFCEmisor
     * @param usuario
     * @param password
     * @param clavePrivada_Base64
     * @param passwordClavePrivada
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacionAsincrona
     */
    @WebMethod(operationName = "CancelacionAsincrona", action = "http://tempuri.org/IWSCFDI33/CancelacionAsincrona")
    @WebResult(name = "CancelacionAsincronaResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "CancelacionAsincrona", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelacionAsincrona")
    @ResponseWrapper(localName = "CancelacionAsincronaResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelacionAsincronaResponse")
    public RespuestaCancelacionAsincrona cancelacionAsincrona(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rFCEmisor", targetNamespace = "http://tempuri.org/")
        String rFCEmisor,
        @WebParam(name = "listaCFDI", targetNamespace = "http://tempuri.org/")
        ArrayOfstring listaCFDI,
        @WebParam(name = "clavePrivada_Base64", targetNamespace = "http://tempuri.org/")
        String clavePrivada_Base64,
        @WebParam(name = "passwordClavePrivada", targetNamespace = "http://tempuri.org/")
        String passwordClavePrivada
    );

    /**
     * 
     * @param usuario
     * @param password
     * @param referencia
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaEstatusCancelacionAsincrona
     */
    @WebMethod(operationName = "EstatusCancelacionAsincrona", action = "http://tempuri.org/IWSCFDI33/EstatusCancelacionAsincrona")
    @WebResult(name = "EstatusCancelacionAsincronaResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "EstatusCancelacionAsincrona", targetNamespace = "http://tempuri.org/", className = "org.tempuri.EstatusCancelacionAsincrona")
    @ResponseWrapper(localName = "EstatusCancelacionAsincronaResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.EstatusCancelacionAsincronaResponse")
    public RespuestaEstatusCancelacionAsincrona estatusCancelacionAsincrona(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "referencia", targetNamespace = "http://tempuri.org/")
        String referencia);

    /**
     * 
     * @param usuario
     * @param uUID
     * @param password
     * @param LogoBase64
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ObtenerPDF", action = "http://tempuri.org/IWSCFDI33/ObtenerPDF")
    @WebResult(name = "ObtenerPDFResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ObtenerPDF", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerPDF")
    @ResponseWrapper(localName = "ObtenerPDFResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerPDFResponse")
    public RespuestaTFD33 obtenerPDF(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "uUID", targetNamespace = "http://tempuri.org/")
        String uUID,
        @WebParam(name = "LogoBase64", targetNamespace = "http://tempuri.org/")
        String LogoBase64);

    /**
     * 
     * @param usuario
     * @param uUID
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ObtenerAcuseEnvio", action = "http://tempuri.org/IWSCFDI33/ObtenerAcuseEnvio")
    @WebResult(name = "ObtenerAcuseEnvioResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ObtenerAcuseEnvio", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerAcuseEnvio")
    @ResponseWrapper(localName = "ObtenerAcuseEnvioResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerAcuseEnvioResponse")
    public RespuestaTFD33 obtenerAcuseEnvio(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "uUID", targetNamespace = "http://tempuri.org/")
        String uUID);

    /**
     * 
     * @param usuario
     * @param uUID
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ObtenerAcuseCancelacion", action = "http://tempuri.org/IWSCFDI33/ObtenerAcuseCancelacion")
    @WebResult(name = "ObtenerAcuseCancelacionResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ObtenerAcuseCancelacion", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerAcuseCancelacion")
    @ResponseWrapper(localName = "ObtenerAcuseCancelacionResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerAcuseCancelacionResponse")
    public RespuestaTFD33 obtenerAcuseCancelacion(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "uUID", targetNamespace = "http://tempuri.org/")
        String uUID);

    /**
     * 
     * @param passwordNuevo
     * @param usuario
     * @param passwordActual
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "CambiarPassword", action = "http://tempuri.org/IWSCFDI33/CambiarPassword")
    @WebResult(name = "CambiarPasswordResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "CambiarPassword", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CambiarPassword")
    @ResponseWrapper(localName = "CambiarPasswordResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CambiarPasswordResponse")
    public RespuestaTFD33 cambiarPassword(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "passwordActual", targetNamespace = "http://tempuri.org/")
        String passwordActual,
        @WebParam(name = "passwordNuevo", targetNamespace = "http://tempuri.org/")
        String passwordNuevo);

    /**
     * 
     * @param usuario
     * @param uUID
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ConsultarComplementoTimbre", action = "http://tempuri.org/IWSCFDI33/ConsultarComplementoTimbre")
    @WebResult(name = "ConsultarComplementoTimbreResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarComplementoTimbre", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComplementoTimbre")
    @ResponseWrapper(localName = "ConsultarComplementoTimbreResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComplementoTimbreResponse")
    public RespuestaTFD33 consultarComplementoTimbre(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "uUID", targetNamespace = "http://tempuri.org/")
        String uUID);

    /**
     * 
     * @param usuario
     * @param password
     * @param referencia
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ConsultarTimbrePorReferencia", action = "http://tempuri.org/IWSCFDI33/ConsultarTimbrePorReferencia")
    @WebResult(name = "ConsultarTimbrePorReferenciaResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarTimbrePorReferencia", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarTimbrePorReferencia")
    @ResponseWrapper(localName = "ConsultarTimbrePorReferenciaResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarTimbrePorReferenciaResponse")
    public RespuestaTFD33 consultarTimbrePorReferencia(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "referencia", targetNamespace = "http://tempuri.org/")
        String referencia);

    /**
     * 
     * @param sello
     * @param usuario
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33
     */
    @WebMethod(operationName = "ConsultarTimbrePorSello", action = "http://tempuri.org/IWSCFDI33/ConsultarTimbrePorSello")
    @WebResult(name = "ConsultarTimbrePorSelloResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarTimbrePorSello", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarTimbrePorSello")
    @ResponseWrapper(localName = "ConsultarTimbrePorSelloResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarTimbrePorSelloResponse")
    public RespuestaTFD33 consultarTimbrePorSello(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "sello", targetNamespace = "http://tempuri.org/")
        String sello);

    /**
     * 
     * @param usuario
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCreditos
     */
    @WebMethod(operationName = "ConsultarCreditos", action = "http://tempuri.org/IWSCFDI33/ConsultarCreditos")
    @WebResult(name = "ConsultarCreditosResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarCreditos", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarCreditos")
    @ResponseWrapper(localName = "ConsultarCreditosResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarCreditosResponse")
    public RespuestaCreditos consultarCreditos(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password);

    /**
     * 
     * @param usuario
     * @param password
     * @param fechaFinal
     * @param fechaInicial
     * @param filaInicial
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaReporte
     */
    @WebMethod(operationName = "ConsultarComprobantes", action = "http://tempuri.org/IWSCFDI33/ConsultarComprobantes")
    @WebResult(name = "ConsultarComprobantesResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarComprobantes", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComprobantes")
    @ResponseWrapper(localName = "ConsultarComprobantesResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComprobantesResponse")
    public RespuestaReporte consultarComprobantes(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "fechaInicial", targetNamespace = "http://tempuri.org/")
        XMLGregorianCalendar fechaInicial,
        @WebParam(name = "fechaFinal", targetNamespace = "http://tempuri.org/")
        XMLGregorianCalendar fechaFinal,
        @WebParam(name = "filaInicial", targetNamespace = "http://tempuri.org/")
        Integer filaInicial);

    /**
     * 
     * @param rfc
     * @param usuario
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaValidacionRFC
     */
    @WebMethod(operationName = "ValidarRFC", action = "http://tempuri.org/IWSCFDI33/ValidarRFC")
    @WebResult(name = "ValidarRFCResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ValidarRFC", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ValidarRFC")
    @ResponseWrapper(localName = "ValidarRFCResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ValidarRFCResponse")
    public RespuestaValidacionRFC validarRFC(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rfc", targetNamespace = "http://tempuri.org/")
        String rfc);

    /**
     * 
     * @param rFCReceptor
     * @param usuario
     * @param password
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaPeticionesPendientes
     */
    @WebMethod(operationName = "ObtenerPeticionesPendientesCancelacion", action = "http://tempuri.org/IWSCFDI33/ObtenerPeticionesPendientesCancelacion")
    @WebResult(name = "ObtenerPeticionesPendientesCancelacionResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ObtenerPeticionesPendientesCancelacion", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerPeticionesPendientesCancelacion")
    @ResponseWrapper(localName = "ObtenerPeticionesPendientesCancelacionResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ObtenerPeticionesPendientesCancelacionResponse")
    public RespuestaPeticionesPendientes obtenerPeticionesPendientesCancelacion(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rFCReceptor", targetNamespace = "http://tempuri.org/")
        String rFCReceptor);

    /**
     * 
     * @param rFCReceptor
     * @param uUIDs
     * @param usuario
     * @param password
     * @param clavePrivada_Base64
     * @param passwordClavePrivada
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaAceptacionRechazo
     */
    @WebMethod(operationName = "ProcesarAceptacionRechazo", action = "http://tempuri.org/IWSCFDI33/ProcesarAceptacionRechazo")
    @WebResult(name = "ProcesarAceptacionRechazoResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ProcesarAceptacionRechazo", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ProcesarAceptacionRechazo")
    @ResponseWrapper(localName = "ProcesarAceptacionRechazoResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ProcesarAceptacionRechazoResponse")
    public RespuestaAceptacionRechazo procesarAceptacionRechazo(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rFCReceptor", targetNamespace = "http://tempuri.org/")
        String rFCReceptor,
        @WebParam(name = "uUIDs", targetNamespace = "http://tempuri.org/")
        ArrayOfUUIDProcesarRespuesta uUIDs,
        @WebParam(name = "clavePrivada_Base64", targetNamespace = "http://tempuri.org/")
        String clavePrivada_Base64,
        @WebParam(name = "passwordClavePrivada", targetNamespace = "http://tempuri.org/")
        String passwordClavePrivada);

    /**
     * 
     * @param listaCFDI
     * @param rFCEmisor
     * @param usuario
     * @param password
     * @param clavePrivada_Base64
     * @param passwordClavePrivada
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaCancelacion
     */
    @WebMethod(operationName = "CancelarCFDIConValidacion", action = "http://tempuri.org/IWSCFDI33/CancelarCFDIConValidacion")
    @WebResult(name = "CancelarCFDIConValidacionResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "CancelarCFDIConValidacion", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelarCFDIConValidacion")
    @ResponseWrapper(localName = "CancelarCFDIConValidacionResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.CancelarCFDIConValidacionResponse")
    public RespuestaCancelacion cancelarCFDIConValidacion(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "rFCEmisor", targetNamespace = "http://tempuri.org/")
        String rFCEmisor,
        @WebParam(name = "listaCFDI", targetNamespace = "http://tempuri.org/")
        ArrayOfDetalleCFDICancelacion listaCFDI,
        @WebParam(name = "clavePrivada_Base64", targetNamespace = "http://tempuri.org/")
        String clavePrivada_Base64,
        @WebParam(name = "passwordClavePrivada", targetNamespace = "http://tempuri.org/")
        String passwordClavePrivada
    );

    /**
     * 
     * @param rfcEmisor
     * @param uuid
     * @param rfcReceptor
     * @param usuario
     * @param password
     * @param pfxReceptorBase64
     * @param passwdPfx
     * @return
     *     returns org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaRelacionados
     */
    @WebMethod(operationName = "ConsultarComprobantesRelacionados", action = "http://tempuri.org/IWSCFDI33/ConsultarComprobantesRelacionados")
    @WebResult(name = "ConsultarComprobantesRelacionadosResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "ConsultarComprobantesRelacionados", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComprobantesRelacionados")
    @ResponseWrapper(localName = "ConsultarComprobantesRelacionadosResponse", targetNamespace = "http://tempuri.org/", className = "org.tempuri.ConsultarComprobantesRelacionadosResponse")
    public RespuestaRelacionados consultarComprobantesRelacionados(
        @WebParam(name = "usuario", targetNamespace = "http://tempuri.org/")
        String usuario,
        @WebParam(name = "password", targetNamespace = "http://tempuri.org/")
        String password,
        @WebParam(name = "UUID", targetNamespace = "http://tempuri.org/")
        String uuid,
        @WebParam(name = "RFCReceptor", targetNamespace = "http://tempuri.org/")
        String rfcReceptor,
        @WebParam(name = "RFCEmisor", targetNamespace = "http://tempuri.org/")
        String rfcEmisor,
        @WebParam(name = "pfxReceptorBase64", targetNamespace = "http://tempuri.org/")
        String pfxReceptorBase64,
        @WebParam(name = "passwdPfx", targetNamespace = "http://tempuri.org/")
        String passwdPfx);

}
