/*
 * Implements the PAC contract over a second SOAP service whose replies arrive as XML text.
 * Stamping sends the document together with a fixed options list. Cancellation sends a
 * pipe-delimited record plus the company's certificate and private key read from a key store.
 * Replies are not parsed as XML: getValueNode cuts out the text between tags, ignoring case, and
 * two converters map those values into Respuesta. The port is built once per singleton and can be
 * pointed at an address taken from a system property.
 */
package com.valdetra.nominacsd.pacs;

import com.valdetra.core.Crypto;
import com.valdetra.core.Respuesta;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.ws.BindingProvider;

import mx.dordazo.ws.timbrado.PadeTimbradoService;
import mx.dordazo.ws.timbrado.Timbrado33;

import org.apache.commons.codec.binary.Base64;

public class PADE extends PAC {

    private static PADE instance;
    /**
     * No initializers here either, because PAC's constructor assigns both fields before PADE's
     * initializers would run.
     */
    private Timbrado33 service;
    private PadeTimbradoService port;

    public static PADE getInstance() {
        if (instance == null) {
            instance = new PADE();
        }
        return instance;
    }

    /**
     * Success requires the extracted text to be exactly "true". The error is always set to "Error
     * código: " plus the code, even on success or when the code is absent. The Base64
     * acknowledgement is decoded as UTF-8, and an absent one decodes to an empty string.
     */
    private static Respuesta convertirCancelacion(String r) {
        String aux;
        Respuesta rc = new Respuesta();
        aux = getValueNode(r, "statusOk");
        rc.setExito(aux.equals("true"));
        aux = getValueNode(r, "codigo");
        rc.setError("Error código: " + aux);
        aux = getValueNode(r, "mensaje");
        rc.addDetalleError(aux);
        aux = getValueNode(r, "acuseCancelBase64");
        try {
            aux = new String(Base64.decodeBase64(aux.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            aux = new String(Base64.decodeBase64(aux));
        }
        rc.setResult(aux);
        return rc;
    }

    /**
     * Matching ignores case but needs the bare tag with no attributes. For example, r
     * "<Codigo>301</codigo>" and node "codigo" give "301". A missing opening tag returns "". An
     * opening tag with no closing tag makes substring throw, and so does a null r.
     */
    private static String getValueNode(String r, String node) {
        if (r.toLowerCase().contains("<" + node.toLowerCase() + ">")) {
            return r.substring(r.toLowerCase().indexOf("<" + node.toLowerCase() + ">") + ("<" + node.toLowerCase() + ">").length(), r.toLowerCase().indexOf("</" + node.toLowerCase() + ">"));
        }
        return "";
    }

    /**
     * With the system property pac.pade.url (e.g. the local stand-in server) the service is built
     * from the WSDL copy in the resources, without fetching the remote one, and sent to that address.
     */
    @Override
    public void inicializarServicio() {
        String url = System.getProperty("pac.pade.url");
        // Without the property, the generated service's built-in WSDL location and endpoint are
        // used.
        service = url == null ? new Timbrado33() : new Timbrado33(PADE.class.getResource("/wsdl/Timbrado33.wsdl"));
        port = service.getPadeTimbradoServicePort();
        if (url != null) {
            ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
        }
    }

    @Override
    public Respuesta timbradoXML(String xml, String folio, boolean prueba) {
        try {
            new File("TempFiles").mkdirs();
            try (BufferedWriter br = new BufferedWriter(new FileWriter("TempFiles" + File.separator + "TempXML-" + folio + ".xml"))) {
                br.write(xml);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String t = null;
        // The same two options go out in both test and live calls, and prueba only chooses which
        // port operation is called.
        List<String> ops = Arrays.asList("CONSULTAR_SALDO", "REGRESAR_CON_ERROR_307_XML");
        if (prueba) {
            t = port.timbradoPrueba(NominaCsd.ce.getUsuario(), NominaCsd.ce.getCuenta(), NominaCsd.ce.getContrasenia(), xml, ops);
        } else {
            t = port.timbrado(NominaCsd.ce.getUsuario(), NominaCsd.ce.getCuenta(), NominaCsd.ce.getContrasenia(), xml, ops);
        }
        return PADEaCSD(t);
    }

    @Override
    public Respuesta cancelacionXML(Nomina12Dato nomina, CancelacionHolder cancelacionHolder) throws Exception {
        ConfiguracionEmpresaN ce = ConfiguracionN.getInstance().getEmpresaId(nomina.getId_Empresa());
        List<String> list;
        // The record has the form uuid|employee RFC|company RFC|total|reason, with |relation
        // appended only when the relation is non-empty, and it is sent as a one-element list.
        if (cancelacionHolder.relacion != null && !cancelacionHolder.relacion.isEmpty()) {
            list = Stream.of(nomina.getUUID() + "|" + nomina.getEmpleado().getRFC() + "|" + ce.getRfc() + "|" + nomina.getTotalAPagar() + "|" + cancelacionHolder.getMotivo() + "|" + cancelacionHolder.getRelacion()).collect(Collectors.toList());
        } else {
            list = Stream.of(nomina.getUUID() + "|" + nomina.getEmpleado().getRFC() + "|" + ce.getRfc() + "|" + nomina.getTotalAPagar() + "|" + cancelacionHolder.getMotivo()).collect(Collectors.toList());
        }

        // The certificate and private key are found in the key store under the company RFC as
        // alias and are sent as encoded bytes, along with the seal password.
        String result = port.cancelar(ce.getUsuario(), ce.getCuenta(), ce.getContrasenia(), ce.getRfc(), list, Crypto.getCertificado(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD, ce.getRfc()).getEncoded(), Crypto.getPrivateKey(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD, ce.getRfc()).getEncoded(), ce.getContraseñaSello());
        return convertirCancelacion(result);
    }

    /**
     * On success the "saldo" value is stored in the error field and the Base64 "xmlBase64" is
     * decoded into the result. On failure the code and message become the error text. A null reply
     * throws in getValueNode.
     */
    private Respuesta PADEaCSD(String r) {
        String aux;
        Respuesta rc = new Respuesta();
        aux = getValueNode(r, "timbradoOk");
        rc.setExito(aux.equals("true"));
        if (rc.isExito()) {
            aux = getValueNode(r, "saldo");
            rc.setError(aux);
            aux = getValueNode(r, "xmlBase64");
            aux = Util.b64ToString(aux);
            rc.setResult(aux);
        } else {
            aux = getValueNode(r, "codigo");
            rc.setError("Error código: " + aux);
            aux = getValueNode(r, "mensaje");
            rc.addDetalleError(aux);
        }
        return rc;
    }
}
