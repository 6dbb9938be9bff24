package com.valdetra.pac;

// Stand-in for PADE's stamping service (part of ServidorPAC, stubs/): the PadeTimbradoService port under the
// service and port names the client's WSDL gives. Answers are the tagged text PADE.java reads.

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.jws.WebService;

import com.valdetra.pac.ServidorPAC.ErrorPAC;

import mx.dordazo.ws.timbrado.PadeTimbradoService;
import mx.dordazo.ws.timbrado.ResultDisponibilidadServicio;

@WebService(serviceName = "Timbrado3.3", portName = "PadeTimbradoServicePort", targetNamespace = "timbrado.ws.dordazo.mx",
        endpointInterface = "mx.dordazo.ws.timbrado.PadeTimbradoService")
public class TimbradoPADE implements PadeTimbradoService {

    private final ServidorPAC pac;

    TimbradoPADE(ServidorPAC pac) {
        this.pac = pac;
    }

    @Override
    public String timbrado(String contrato, String usuario, String passwd, String cfdiXml, List<String> opciones) {
        return timbrar(contrato, usuario, passwd, cfdiXml, false);
    }

    /** The same stamp, not charged. */
    @Override
    public String timbradoPrueba(String contrato, String usuario, String passwd, String cfdiXml, List<String> opciones) {
        return timbrar(contrato, usuario, passwd, cfdiXml, true);
    }

    private String timbrar(String contrato, String usuario, String passwd, String xml, boolean prueba) {
        try {
            ServidorPAC.autenticar(contrato, usuario, passwd);
            String timbrado = pac.timbrar(xml);
            int saldo = prueba ? pac.saldo(contrato) : pac.cobrar(contrato);
            return "<respuesta><timbradoOk>true</timbradoOk><saldo>" + saldo + "</saldo><xmlBase64>"
                    + Base64.getEncoder().encodeToString(timbrado.getBytes(StandardCharsets.UTF_8)) + "</xmlBase64></respuesta>";
        } catch (ErrorPAC e) {
            return "<respuesta><timbradoOk>false</timbradoOk><codigo>" + e.codigo + "</codigo><mensaje>"
                    + ServidorPAC.texto(e.getMessage()) + "</mensaje></respuesta>";
        }
    }

    /**
     * arregloUUID: "UUID|rfcReceptor|rfcEmisor|total|motivo[|folioSustitucion]" each. The certificate and the
     * key (PKCS#8) must be a pair.
     */
    @Override
    public String cancelar(String contrato, String usuario, String passwd, String rfcEmisor, List<String> arregloUUID,
            byte[] cert, byte[] key, String keyPass) {
        try {
            ServidorPAC.autenticar(contrato, usuario, passwd);
            try {
                X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
                PrivateKey k = KeyFactory.getInstance(c.getPublicKey().getAlgorithm()).generatePrivate(new PKCS8EncodedKeySpec(key));
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initSign(k);
                s.update(cert);
                byte[] firma = s.sign();
                s.initVerify(c);
                s.update(cert);
                if (!s.verify(firma)) {
                    throw new Exception();
                }
            } catch (Exception e) {
                throw new ErrorPAC("203", "El certificado y la llave privada no corresponden.");
            }
            List<String[]> folios = new ArrayList<>();
            for (String solicitud : arregloUUID) {
                String[] p = solicitud.split("\\|", -1);
                folios.add(new String[]{p[0], pac.estatus(p[0], p.length > 4 ? p[4] : null, p.length > 5 ? p[5] : null)});
            }
            boolean ok = folios.stream().allMatch(f -> f[1].equals("201") || f[1].equals("202"));
            return "<respuesta><statusOk>" + ok + "</statusOk><codigo>" + folios.get(0)[1] + "</codigo><mensaje>"
                    + (ok ? "Solicitud de cancelación recibida." : "Solicitud de cancelación rechazada.") + "</mensaje><acuseCancelBase64>"
                    + Base64.getEncoder().encodeToString(ServidorPAC.acuse(rfcEmisor, folios).getBytes(StandardCharsets.UTF_8))
                    + "</acuseCancelBase64></respuesta>";
        } catch (ErrorPAC e) {
            return "<respuesta><statusOk>false</statusOk><codigo>" + e.codigo + "</codigo><mensaje>"
                    + ServidorPAC.texto(e.getMessage()) + "</mensaje></respuesta>";
        }
    }

    // Operations the program does not call: the stand-in does not offer them.
    private static UnsupportedOperationException noDisponible() {
        return new UnsupportedOperationException("Operación no disponible en el PAC sustituto.");
    }

    @Override
    public String enviarXmlAndPdfPorCorreo(String contrato, String usuario, String passwd, String uuid, String destinatarios) {
        throw noDisponible();
    }

    @Override
    public String cancelarConOpciones(String contrato, String usuario, String passwd, String rfcEmisor, List<String> arregloUUID,
            byte[] cert, byte[] key, String keyPass, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String cfdiPorUUID(String contrato, String usuario, String passwd, String uuid) {
        throw noDisponible();
    }

    @Override
    public String acuseCancelacion(String contrato, String usuario, String passwd, String uuid) {
        throw noDisponible();
    }

    @Override
    public String responderSolicitudCancelacionConOpciones(String contrato, String usuario, String passwd, String rfcReceptor,
            List<String> arregloUUID, byte[] cert, byte[] key, String keyPass, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String consultarCfdiRelacionados(String contrato, String usuario, String passwd, String rfcEmisor, String rfcReceptor,
            String uuid, byte[] cert, byte[] key, String keyPass, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String consultarEstatusComprobante(String contrato, String usuario, String passwd, String uuid, String rfcEmisor,
            String rfcReceptor, String total, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public ResultDisponibilidadServicio consultarDisponibilidadServicio(String contrato, String usuario, String passwd) {
        throw noDisponible();
    }

    @Override
    public String consultarPeticionesPendientes(String contrato, String usuario, String passwd, String rfcReceptor, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String timbradoBase64(String contrato, String usuario, String passwd, String cfdiXmlBase64, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String timbradoConCSD(String contrato, String usuario, String passwd, String cfdiXml, byte[] cert, byte[] key,
            String keyPass, boolean prueba, List<String> opciones) {
        throw noDisponible();
    }

    @Override
    public String timbradoBase64Prueba(String contrato, String usuario, String passwd, String cfdiXmlBase64, List<String> opciones) {
        throw noDisponible();
    }
}
