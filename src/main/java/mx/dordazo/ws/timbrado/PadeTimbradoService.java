/*
 * Declares the SOAP client contract for a remote CFDI stamping, cancellation and query service,
 * with each method bound to one operation through its request and response wrapper classes and
 * action values. Every operation takes the contrato, usuario and passwd credentials as its first
 * three arguments, and the cancellation, cancellation-response, related-query and CSD stamping
 * calls also carry certificate and key bytes plus the key password. Many accept a list of option
 * strings. Every operation returns a String except the availability check, which returns a typed
 * result. Callers get an implementation from Timbrado33's port getter instead of creating one.
 */
package mx.dordazo.ws.timbrado;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The same namespace string appears in every wrapper annotation below and in Timbrado33's QNames,
 * so a change here must be repeated there or requests and the port lookup will no longer match.
 */
@WebService(name = "PadeTimbradoService", targetNamespace = "timbrado.ws.dordazo.mx")
@XmlSeeAlso({
    // @XmlSeeAlso adds ObjectFactory to the JAXB context built for this interface, so the types it
    // reaches are known when the SOAP messages are marshalled and unmarshalled.
    ObjectFactory.class
})
public interface PadeTimbradoService {


    /**
     * 
     * @param uuid
     * @param passwd
     * @param usuario
     * @param contrato
     * @param destinatarios
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "enviarXmlAndPdfPorCorreo", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.EnviarXmlAndPdfPorCorreo")
    @ResponseWrapper(localName = "enviarXmlAndPdfPorCorreoResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.EnviarXmlAndPdfPorCorreoResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/enviarXmlAndPdfPorCorreoRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/enviarXmlAndPdfPorCorreoResponse")
    public String enviarXmlAndPdfPorCorreo(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid,
        @WebParam(name = "destinatarios", targetNamespace = "")
        String destinatarios);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param rfcEmisor
     * @param cert
     * @param keyPass
     * @param arregloUUID
     * @param key
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "cancelarConOpciones", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.CancelarConOpciones")
    @ResponseWrapper(localName = "cancelarConOpcionesResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.CancelarConOpcionesResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/cancelarConOpcionesRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/cancelarConOpcionesResponse")
    public String cancelarConOpciones(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "rfcEmisor", targetNamespace = "")
        String rfcEmisor,
        @WebParam(name = "arregloUUID", targetNamespace = "")
        java.util.List<String> arregloUUID,
        @WebParam(name = "cert", targetNamespace = "")
        byte[] cert,
        @WebParam(name = "key", targetNamespace = "")
        byte[] key,
        @WebParam(name = "keyPass", targetNamespace = "")
        String keyPass,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);


    /**
     * Método para timbrar CFDIs.
     * 
     * @param contrato Contrato con el PAC
     * @param usuario Usuario de acceso al WS de PAC
     * @param passwd Password de acceso al WS de PAC
     * @param cfdiXml CFDI a timbrar
     * @param opciones
     * @return XML timbrado
     */
    @WebMethod(action = "timbrado")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "timbrado", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.Timbrado")
    @ResponseWrapper(localName = "timbradoResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoResponse")
    @Action(input = "timbrado", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/timbradoResponse")
    public String timbrado(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "cfdiXml", targetNamespace = "")
        String cfdiXml,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * Método para hacer pruebas con el WS de timbrado.
     * 
     * @param contrato Contrato con el PAC
     * @param usuario Usuario de acceso al WS de PAC
     * @param passwd Password de acceso al WS de PAC
     * @param cfdiXml CFDI a timbrar
     * @param opciones
     * @return XML timbrado
     */
    @WebMethod(action = "timbradoPrueba")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "timbradoPrueba", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoPrueba")
    @ResponseWrapper(localName = "timbradoPruebaResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoPruebaResponse")
    @Action(input = "timbradoPrueba", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/timbradoPruebaResponse")
    public String timbradoPrueba(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "cfdiXml", targetNamespace = "")
        String cfdiXml,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     * @param uuid
     * @param passwd
     * @param usuario
     * @param contrato
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "cfdiPorUUID", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.CfdiPorUUID")
    @ResponseWrapper(localName = "cfdiPorUUIDResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.CfdiPorUUIDResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/cfdiPorUUIDRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/cfdiPorUUIDResponse")
    public String cfdiPorUUID(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param rfcEmisor
     * @param cert
     * @param keyPass
     * @param arregloUUID
     * @param key
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "cancelar", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.Cancelar")
    @ResponseWrapper(localName = "cancelarResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.CancelarResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/cancelarRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/cancelarResponse")
    public String cancelar(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "rfcEmisor", targetNamespace = "")
        String rfcEmisor,
        @WebParam(name = "arregloUUID", targetNamespace = "")
        java.util.List<String> arregloUUID,
        @WebParam(name = "cert", targetNamespace = "")
        byte[] cert,
        @WebParam(name = "key", targetNamespace = "")
        byte[] key,
        @WebParam(name = "keyPass", targetNamespace = "")
        String keyPass);

    /**
     * 
     * @param uuid
     * @param passwd
     * @param usuario
     * @param contrato
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "acuseCancelacion", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.AcuseCancelacion")
    @ResponseWrapper(localName = "acuseCancelacionResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.AcuseCancelacionResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/acuseCancelacionRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/acuseCancelacionResponse")
    public String acuseCancelacion(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid);

    /**
     * 
     *   Responde las solicitudes pendientes de cancelación de cfdi.
     * 
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param rfcReceptor
     * @param cert
     * @param keyPass
     * @param arregloUUID
     * @param key
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "responderSolicitudCancelacionConOpciones")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "responderSolicitudCancelacionConOpciones", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ResponderSolicitudCancelacionConOpciones")
    @ResponseWrapper(localName = "responderSolicitudCancelacionConOpcionesResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ResponderSolicitudCancelacionConOpcionesResponse")
    @Action(input = "responderSolicitudCancelacionConOpciones", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/responderSolicitudCancelacionConOpcionesResponse")
    public String responderSolicitudCancelacionConOpciones(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "rfcReceptor", targetNamespace = "")
        String rfcReceptor,
        @WebParam(name = "arregloUUID", targetNamespace = "")
        java.util.List<String> arregloUUID,
        @WebParam(name = "cert", targetNamespace = "")
        byte[] cert,
        @WebParam(name = "key", targetNamespace = "")
        byte[] key,
        @WebParam(name = "keyPass", targetNamespace = "")
        String keyPass,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     *  
     *   Permite consultar los CFDIs relacionados con el UUID indicado.
     * 
     * 
     * @param contrato
     * @param rfcReceptor
     * @param passwd
     * @param usuario
     * @param rfcEmisor
     * @param cert
     * @param keyPass
     * @param uuid
     * @param key
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "consultarCfdiRelacionados")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "consultarCfdiRelacionados", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarCfdiRelacionados")
    @ResponseWrapper(localName = "consultarCfdiRelacionadosResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarCfdiRelacionadosResponse")
    @Action(input = "consultarCfdiRelacionados", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/consultarCfdiRelacionadosResponse")
    public String consultarCfdiRelacionados(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "rfcEmisor", targetNamespace = "")
        String rfcEmisor,
        @WebParam(name = "rfcReceptor", targetNamespace = "")
        String rfcReceptor,
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid,
        @WebParam(name = "cert", targetNamespace = "")
        byte[] cert,
        @WebParam(name = "key", targetNamespace = "")
        byte[] key,
        @WebParam(name = "keyPass", targetNamespace = "")
        String keyPass,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     *   Permite obtener el estatus del comprobante en el SAT.
     * 
     * 
     * @param contrato
     * @param rfcReceptor
     * @param total
     * @param passwd
     * @param usuario
     * @param rfcEmisor
     * @param opciones
     * @param uuid
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "consultarEstatusComprobante")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "consultarEstatusComprobante", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarEstatusComprobante")
    @ResponseWrapper(localName = "consultarEstatusComprobanteResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarEstatusComprobanteResponse")
    @Action(input = "consultarEstatusComprobante", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/consultarEstatusComprobanteResponse")
    public String consultarEstatusComprobante(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid,
        @WebParam(name = "rfcEmisor", targetNamespace = "")
        String rfcEmisor,
        @WebParam(name = "rfcReceptor", targetNamespace = "")
        String rfcReceptor,
        @WebParam(name = "total", targetNamespace = "")
        String total,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @return
     *     returns mx.dordazo.ws.timbrado.ResultDisponibilidadServicio
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "consultarDisponibilidadServicio", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarDisponibilidadServicio")
    @ResponseWrapper(localName = "consultarDisponibilidadServicioResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarDisponibilidadServicioResponse")
    @Action(input = "timbrado.ws.dordazo.mx/PadeTimbradoService/consultarDisponibilidadServicioRequest", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/consultarDisponibilidadServicioResponse")
    public ResultDisponibilidadServicio consultarDisponibilidadServicio(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd);

    /**
     * 
     *   Permite obtener los UUIDs pendientes por aceptar o rechazar
     *   para el receptor ingresado, para responderlos con
     *   responderSolicitudCancelacionConOpciones.
     * 
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param rfcReceptor
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "consultarPeticionesPendientes")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "consultarPeticionesPendientes", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarPeticionesPendientes")
    @ResponseWrapper(localName = "consultarPeticionesPendientesResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.ConsultarPeticionesPendientesResponse")
    @Action(input = "consultarPeticionesPendientes", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/consultarPeticionesPendientesResponse")
    public String consultarPeticionesPendientes(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "rfcReceptor", targetNamespace = "")
        String rfcReceptor,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param cfdiXmlBase64
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "timbradoBase64")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "timbradoBase64", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoBase64")
    @ResponseWrapper(localName = "timbradoBase64Response", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoBase64Response")
    @Action(input = "timbradoBase64", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/timbradoBase64Response")
    public String timbradoBase64(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "cfdiXmlBase64", targetNamespace = "")
        String cfdiXmlBase64,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param cert
     * @param passwd
     * @param key
     * @param cfdiXml
     * @param keyPass
     * @param prueba
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "timbradoConCSD")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "timbradoConCSD", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoConCSD")
    @ResponseWrapper(localName = "timbradoConCSDResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoConCSDResponse")
    @Action(input = "timbradoConCSD", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/timbradoConCSDResponse")
    public String timbradoConCSD(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "cfdiXml", targetNamespace = "")
        String cfdiXml,
        @WebParam(name = "cert", targetNamespace = "")
        byte[] cert,
        @WebParam(name = "key", targetNamespace = "")
        byte[] key,
        @WebParam(name = "keyPass", targetNamespace = "")
        String keyPass,
        @WebParam(name = "prueba", targetNamespace = "")
        boolean prueba,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

    /**
     * 
     * @param contrato
     * @param usuario
     * @param passwd
     * @param cfdiXmlBase64
     * @param opciones
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "timbradoBase64Prueba")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "timbradoBase64Prueba", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoBase64Prueba")
    @ResponseWrapper(localName = "timbradoBase64PruebaResponse", targetNamespace = "timbrado.ws.dordazo.mx", className = "mx.dordazo.ws.timbrado.TimbradoBase64PruebaResponse")
    @Action(input = "timbradoBase64Prueba", output = "timbrado.ws.dordazo.mx/PadeTimbradoService/timbradoBase64PruebaResponse")
    public String timbradoBase64Prueba(
        @WebParam(name = "contrato", targetNamespace = "")
        String contrato,
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "passwd", targetNamespace = "")
        String passwd,
        @WebParam(name = "cfdiXmlBase64", targetNamespace = "")
        String cfdiXmlBase64,
        @WebParam(name = "opciones", targetNamespace = "")
        java.util.List<String> opciones);

}
