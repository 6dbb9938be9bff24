package mx.grupocorasa.sat.cfdi.v4;

// Stand-in for the maker's CFDI 4.0 library: seals, verifies, validates and writes a cfd._40.Comprobante
// with its Nómina 1.2 (and, once stamped, TimbreFiscalDigital 1.1) complement. No SAT XSLT or XSD ships
// with the project: the cadena original is built here by the published rule of the standard, and the
// schema used by validar is generated from the JAXB classes (structure, required attributes, catalogues).

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import mx.grupocorasa.sat.cfd._40.Comprobante;
import mx.grupocorasa.sat.common.Fechas;
import mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital;
import mx.grupocorasa.sat.common.ValidationErrorHandler;
import mx.grupocorasa.sat.common.nomina12.Nomina;

public class CFDv40 {

    public static final String CFDI = "http://www.sat.gob.mx/cfd/4";
    public static final String NOMINA12 = "http://www.sat.gob.mx/nomina12";
    public static final String TFD = "http://www.sat.gob.mx/TimbreFiscalDigital";
    private static final String UBICACION = CFDI + " http://www.sat.gob.mx/sitio_internet/cfd/4/cfdv40.xsd "
            + NOMINA12 + " http://www.sat.gob.mx/sitio_internet/cfd/nomina/nomina12.xsd";
    private static final String UBICACION_TFD = " " + TFD
            + " http://www.sat.gob.mx/sitio_internet/cfd/TimbreFiscalDigital/TimbreFiscalDigitalv11.xsd";
    private static final Class<?>[] CLASES = {Comprobante.class, Nomina.class, TimbreFiscalDigital.class};
    private static JAXBContext base;
    private static Schema esquemaBase;

    private final Comprobante comprobante;
    private final JAXBContext contexto;

    /**
     * @param contextos packages of further complements (each with its ObjectFactory) besides Nómina 1.2
     * and TimbreFiscalDigital 1.1
     */
    public CFDv40(Comprobante comprobante, String... contextos) throws Exception {
        this.comprobante = comprobante;
        if (contextos.length == 0) {
            this.contexto = contextoBase();
        } else {
            List<Class<?>> clases = new ArrayList<>(Arrays.asList(CLASES));
            for (String paquete : contextos) {
                clases.add(Class.forName(paquete + ".ObjectFactory"));
            }
            this.contexto = JAXBContext.newInstance(clases.toArray(new Class<?>[0]));
        }
    }

    /** Sets NoCertificado and Certificado from the certificate and Sello = SHA256withRSA over the cadena original. */
    public void sellar(PrivateKey llave, X509Certificate certificado) throws Exception {
        comprobante.setNoCertificado(noCertificado(certificado));
        comprobante.setCertificado(Base64.getEncoder().encodeToString(certificado.getEncoded()));
        comprobante.setSello(firmar(cadena(contexto, comprobante), llave));
    }

    /** @throws Exception when Sello does not match the cadena original and Certificado */
    public void verificar() throws Exception {
        verificar(contexto, comprobante);
    }

    /** Validates against the schema of the JAXB classes; the errors go to the handler. */
    public void validar(ValidationErrorHandler handler) throws Exception {
        Schema esquema = contexto == contextoBase() ? esquemaBase() : esquema(contexto);
        Validator validador = esquema.newValidator();
        validador.setErrorHandler(handler);
        validador.validate(new StreamSource(new ByteArrayInputStream(xml(contexto, comprobante, false))));
    }

    /** Writes the document in UTF-8; formato = indented. */
    public void guardar(OutputStream salida, boolean formato) throws Exception {
        marshaller(contexto, comprobante, formato).marshal(comprobante, salida);
    }

    /** Cadena original of the voucher and its complements (without Sello, Certificado and the stamp). */
    public static String cadenaOriginal(Comprobante c) throws Exception {
        return cadena(contextoBase(), c);
    }

    /** Cadena original of the stamp: ||Version|UUID|FechaTimbrado|RfcProvCertif|SelloCFD|NoCertificadoSAT||. */
    public static String cadenaOriginal(TimbreFiscalDigital t) {
        return "||" + String.join("|", t.getVersion(), t.getUUID(), Fechas.FECHA_HORA.format(t.getFechaTimbrado()),
                t.getRfcProvCertif(), t.getSelloCFD(), t.getNoCertificadoSAT()) + "||";
    }

    /** Base64 of the SHA256withRSA signature of the cadena. */
    public static String firmar(String cadena, PrivateKey llave) throws Exception {
        Signature firma = Signature.getInstance("SHA256withRSA");
        firma.initSign(llave);
        firma.update(cadena.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(firma.sign());
    }

    /** True when sello (Base64) is the SHA256withRSA signature of the cadena by the certificate's key. */
    public static boolean verificarSello(String cadena, String sello, X509Certificate certificado) throws Exception {
        Signature firma = Signature.getInstance("SHA256withRSA");
        firma.initVerify(certificado.getPublicKey());
        firma.update(cadena.getBytes(StandardCharsets.UTF_8));
        return firma.verify(Base64.getDecoder().decode(sello));
    }

    /** @throws Exception when the voucher's Sello does not match its cadena original and Certificado */
    public static void verificar(Comprobante c) throws Exception {
        verificar(contextoBase(), c);
    }

    /**
     * The certificate number as the SAT writes it: SAT serials hold the ASCII digits of the number; any
     * other serial is given in decimal.
     */
    public static String noCertificado(X509Certificate certificado) {
        String ascii = new String(certificado.getSerialNumber().toByteArray(), StandardCharsets.US_ASCII);
        return ascii.matches("[0-9]+") ? ascii : certificado.getSerialNumber().toString();
    }

    private static void verificar(JAXBContext ctx, Comprobante c) throws Exception {
        if (c.getSello() == null || c.getCertificado() == null) {
            throw new Exception("El comprobante no está sellado.");
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(c.getCertificado())));
        if (!noCertificado(cert).equals(c.getNoCertificado())) {
            throw new Exception("El NoCertificado no corresponde con el certificado del comprobante.");
        }
        if (!verificarSello(cadena(ctx, c), c.getSello(), cert)) {
            throw new Exception("El sello del comprobante no corresponde con su cadena original.");
        }
    }

    /**
     * The rule of the standard: the values of the attributes of each node in document order (the order of
     * the standard, as the JAXB classes write them), whitespace collapsed, separated by "|", between "||".
     * Left out: Sello and Certificado of the voucher, namespace and xsi attributes, the TimbreFiscalDigital
     * and the Addenda.
     */
    private static String cadena(JAXBContext ctx, Comprobante c) throws Exception {
        XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new ByteArrayInputStream(xml(ctx, c, false)));
        StringBuilder sb = new StringBuilder("|");
        int nivel = 0, omitir = 0;
        while (r.hasNext()) {
            int evento = r.next();
            if (evento == XMLStreamConstants.END_ELEMENT) {
                nivel--;
                omitir = Math.max(0, omitir - 1);
            } else if (evento == XMLStreamConstants.START_ELEMENT) {
                nivel++;
                if (omitir > 0 || TFD.equals(r.getNamespaceURI()) || (nivel == 2 && "Addenda".equals(r.getLocalName()))) {
                    omitir++;
                    continue;
                }
                for (int i = 0; i < r.getAttributeCount(); i++) {
                    String ns = r.getAttributeNamespace(i), nombre = r.getAttributeLocalName(i);
                    if ((ns != null && !ns.isEmpty()) || (nivel == 1 && (nombre.equals("Sello") || nombre.equals("Certificado")))) {
                        continue;
                    }
                    sb.append('|').append(r.getAttributeValue(i).trim().replaceAll("\\s+", " "));
                }
            }
        }
        return sb.append("||").toString();
    }

    private static byte[] xml(JAXBContext ctx, Comprobante c, boolean formato) throws JAXBException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        marshaller(ctx, c, formato).marshal(c, salida);
        return salida.toByteArray();
    }

    private static Marshaller marshaller(JAXBContext ctx, Comprobante c, boolean formato) throws JAXBException {
        boolean timbrado = c.getComplemento() != null
                && c.getComplemento().getAny().stream().anyMatch(o -> o instanceof TimbreFiscalDigital);
        Marshaller m = ctx.createMarshaller();
        m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formato);
        m.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, timbrado ? UBICACION + UBICACION_TFD : UBICACION);
        return m;
    }

    private static synchronized JAXBContext contextoBase() throws JAXBException {
        if (base == null) {
            base = JAXBContext.newInstance(CLASES);
        }
        return base;
    }

    private static synchronized Schema esquemaBase() throws Exception {
        if (esquemaBase == null) {
            esquemaBase = esquema(contextoBase());
        }
        return esquemaBase;
    }

    /**
     * The schema documents JAXB generates for the context, one per namespace. They are loaded last one first:
     * each imports only those written after it (the catalogue types come last), so every import finds its
     * namespace already loaded.
     */
    private static Schema esquema(JAXBContext ctx) throws Exception {
        List<DOMResult> documentos = new ArrayList<>();
        ctx.generateSchema(new SchemaOutputResolver() {
            @Override
            public Result createOutput(String namespace, String archivo) {
                DOMResult r = new DOMResult();
                r.setSystemId(archivo);
                documentos.add(0, r);
                return r;
            }
        });
        Source[] fuentes = documentos.stream().map(r -> new DOMSource(r.getNode(), r.getSystemId())).toArray(Source[]::new);
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(fuentes);
    }
}
