/*
 * Parses the text with a namespace-aware DOM, rejects any root that is not a Comprobante in the
 * cfd/3 or cfd/4 namespace, and picks the voucher class from the namespace and the Version or
 * version attribute. It then binds the voucher, the first Nómina 1.2 element and the first 1.0 and
 * 1.1 stamps through JAXB contexts cached per class. leerXML returns the loaded text, or splices
 * the marshalled labels into it without marshalling the voucher again.
 */
package com.valdetra.xml;

// Stand-in for the maker's XML library: reads a CFDI 3.2 / 3.3 / 4.0 with its Nómina and
// TimbreFiscalDigital complements through the mx.grupocorasa.sat JAXB classes, and writes the document
// back as it was loaded, or with the label addenda (AddendaCsd) for the "P" copy.

import com.valdetra.xml.addendas.AddendaCsd;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import mx.grupocorasa.sat.common.nomina12.Nomina;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XML {

    private static final String CFD3 = "http://www.sat.gob.mx/cfd/3";
    private static final String CFD4 = "http://www.sat.gob.mx/cfd/4";
    private static final String TFD = "http://www.sat.gob.mx/TimbreFiscalDigital";
    private static final Map<Class<?>, JAXBContext> CONTEXTOS = new ConcurrentHashMap<>();

    private final String texto;
    private final Element raiz;
    private final String versionCfdi;
    private mx.grupocorasa.sat.cfd._32.Comprobante c32;
    private mx.grupocorasa.sat.cfd._33.Comprobante c33;
    private mx.grupocorasa.sat.cfd._40.Comprobante c40;
    private mx.grupocorasa.sat.common.TimbreFiscalDigital10.TimbreFiscalDigital tfd10;
    private mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital tfd11;
    private final Nomina n12;
    private final Element n11;
    private AddendaCsd.EtiquetasPersonalizadas etiquetas;

    public XML(File archivo) throws Exception {
        this(new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));
    }

    /** @throws Exception when the text is not a CFDI */
    public XML(String xml) throws Exception {
        texto = xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
        Document doc = parsear(texto);
        raiz = doc.getDocumentElement();
        String ns = raiz.getNamespaceURI();
        if (!"Comprobante".equals(raiz.getLocalName()) || !(CFD3.equals(ns) || CFD4.equals(ns))) {
            throw new Exception("El documento no es un CFDI.");
        }
        if (CFD4.equals(ns)) {
            versionCfdi = "40";
            c40 = leer(raiz, mx.grupocorasa.sat.cfd._40.Comprobante.class);
        } else if ("3.3".equals(raiz.getAttribute("Version"))) {
            versionCfdi = "33";
            c33 = leer(raiz, mx.grupocorasa.sat.cfd._33.Comprobante.class);
        } else if ("3.2".equals(raiz.getAttribute("version"))) {
            versionCfdi = "32";
            c32 = leer(raiz, mx.grupocorasa.sat.cfd._32.Comprobante.class);
        } else {
            versionCfdi = (raiz.getAttribute("Version") + raiz.getAttribute("version")).replace(".", "");
        }
        Element nomina = primero(doc, "http://www.sat.gob.mx/nomina12", "Nomina");
        n12 = nomina == null ? null : leer(nomina, Nomina.class);
        n11 = primero(doc, "http://www.sat.gob.mx/nomina", "Nomina");
        NodeList timbres = doc.getElementsByTagNameNS(TFD, "TimbreFiscalDigital");
        for (int i = 0; i < timbres.getLength(); i++) {
            Element t = (Element) timbres.item(i);
            if (tfd11 == null && "1.1".equals(t.getAttribute("Version"))) {
                tfd11 = leer(t, mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital.class);
            } else if (tfd10 == null && "1.0".equals(t.getAttribute("version"))) {
                tfd10 = leer(t, mx.grupocorasa.sat.common.TimbreFiscalDigital10.TimbreFiscalDigital.class);
            }
        }
    }

    /** "32", "33" or "40". */
    public String getVersionCfdi() {
        return versionCfdi;
    }

    public mx.grupocorasa.sat.cfd._32.Comprobante getC32() {
        return c32;
    }

    public mx.grupocorasa.sat.cfd._33.Comprobante getC33() {
        return c33;
    }

    public mx.grupocorasa.sat.cfd._40.Comprobante getC40() {
        return c40;
    }

    public mx.grupocorasa.sat.common.TimbreFiscalDigital10.TimbreFiscalDigital getTfd10() {
        return tfd10;
    }

    public mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital getTfd11() {
        return tfd11;
    }

    /** The Nómina 1.2 complement, null when absent. */
    public Nomina getN12() {
        return n12;
    }

    /** The Nómina 1.1 complement (its DOM element), null when absent. */
    public Object getN11() {
        return n11;
    }

    public void setEtiquetas(AddendaCsd.EtiquetasPersonalizadas etiquetas) {
        this.etiquetas = etiquetas;
    }

    /** Writes the document, with the label addenda when labels were set. */
    public void escribirXML(File archivo) throws Exception {
        Files.write(archivo.toPath(), leerXML(true).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The document text: as loaded, or (conEtiquetas) with the labels as an Addenda, the last node of the
     * voucher. The loaded text is kept byte for byte, so the seal and stamp stay valid.
     */
    public String leerXML(boolean conEtiquetas) throws Exception {
        if (!conEtiquetas || etiquetas == null || etiquetas.etiquetas == null || etiquetas.etiquetas.isEmpty()) {
            return texto;
        }
        StringWriter addenda = new StringWriter();
        Marshaller m = contexto(AddendaCsd.EtiquetasPersonalizadas.class).createMarshaller();
        m.setProperty(Marshaller.JAXB_FRAGMENT, true);
        m.marshal(etiquetas, addenda);
        String p = raiz.getPrefix() == null ? "" : raiz.getPrefix() + ":";
        int i = texto.lastIndexOf("</" + p + "Addenda>");
        String insertar = addenda.toString();
        // With no Addenda in the text, a new Addenda holding the labels goes before the last "</"
        // plus the root tag name, as in "</cfdi:Comprobante>". Otherwise the labels go inside the
        // last Addenda, just before its closing tag.
        if (i < 0) {
            i = texto.lastIndexOf("</" + raiz.getTagName());
            insertar = "<" + p + "Addenda>" + insertar + "</" + p + "Addenda>";
        }
        return texto.substring(0, i) + insertar + texto.substring(i);
    }

    /** The UUIDs (Folios/UUID) of a SAT cancellation acuse; null when the text is not one. */
    public static String[] getUUIDAcuse(String xml) {
        try {
            Document doc = parsear(xml.trim());
            List<String> uuids = new ArrayList<>();
            NodeList folios = doc.getElementsByTagNameNS("*", "Folios");
            for (int i = 0; i < folios.getLength(); i++) {
                for (Node n = folios.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if ("UUID".equals(n.getLocalName()) && !n.getTextContent().trim().isEmpty()) {
                        uuids.add(n.getTextContent().trim());
                    }
                }
            }
            return uuids.isEmpty() ? null : uuids.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /** Namespace-aware DOM; a malformed text throws instead of being printed. */
    private static Document parsear(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler());
        return db.parse(new InputSource(new StringReader(xml)));
    }

    private static Element primero(Document doc, String ns, String nombre) {
        NodeList l = doc.getElementsByTagNameNS(ns, nombre);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static <T> T leer(Node nodo, Class<T> tipo) throws JAXBException {
        return contexto(tipo).createUnmarshaller().unmarshal(nodo, tipo).getValue();
    }

    /** The 4.0 voucher's context also knows its complements, so Complemento.getAny() holds their objects. */
    private static JAXBContext contexto(Class<?> tipo) throws JAXBException {
        JAXBContext ctx = CONTEXTOS.get(tipo);
        if (ctx == null) {
            ctx = tipo == mx.grupocorasa.sat.cfd._40.Comprobante.class
                    ? JAXBContext.newInstance(tipo, Nomina.class, mx.grupocorasa.sat.common.TimbreFiscalDigital11.TimbreFiscalDigital.class)
                    : JAXBContext.newInstance(tipo);
            CONTEXTOS.put(tipo, ctx);
        }
        return ctx;
    }
}
