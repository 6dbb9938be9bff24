/*
 * Declares the scoped string elements that the JAXBElement fields of DetalleCFDICancelacion,
 * RespuestaTFD33 and RespuestaCancelacion refer to. Each method pairs an XmlElementDecl with one
 * field's XmlElementRef by local name, namespace NS and scope class. It returns a new JAXBElement
 * holding that QName, the String type, the scope and the given value. Callers use the four
 * DetalleCFDICancelacion methods to build request values. JAXB uses the response declarations when
 * it unmarshals the answers.
 */
package org.datacontract.schemas._2004._07.tes_tfd_v33;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the FEL data types. Every JAXBElement field of the beans needs its scoped
 * element declaration here, or the JAXB context of the IWSCFDI33 port cannot be built.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This must be the same namespace that the XmlElementRef annotations and package-info use, or
     * the references find no declaration.
     */
    private static final String NS = "http://schemas.datacontract.org/2004/07/TES.TFD.V33";

    public ObjectFactory() {
    }

    /**
     * This is used only for the substituting UUID. When no substitution is needed, the field stays
     * null and the element is not sent.
     */
    @XmlElementDecl(namespace = NS, name = "FolioSustitucion", scope = DetalleCFDICancelacion.class)
    public JAXBElement<String> createDetalleCFDICancelacionFolioSustitucion(String value) {
        return new JAXBElement<>(new QName(NS, "FolioSustitucion"), String.class, DetalleCFDICancelacion.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "Motivo", scope = DetalleCFDICancelacion.class)
    public JAXBElement<String> createDetalleCFDICancelacionMotivo(String value) {
        return new JAXBElement<>(new QName(NS, "Motivo"), String.class, DetalleCFDICancelacion.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "RFCReceptor", scope = DetalleCFDICancelacion.class)
    public JAXBElement<String> createDetalleCFDICancelacionRFCReceptor(String value) {
        return new JAXBElement<>(new QName(NS, "RFCReceptor"), String.class, DetalleCFDICancelacion.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "UUID", scope = DetalleCFDICancelacion.class)
    public JAXBElement<String> createDetalleCFDICancelacionUUID(String value) {
        return new JAXBElement<>(new QName(NS, "UUID"), String.class, DetalleCFDICancelacion.class, value);
    }

    /**
     * MensajeError is declared twice, here and for RespuestaCancelacion. The scope class lets JAXB
     * pick the declaration by the enclosing type, so the duplicate name does not clash.
     */
    @XmlElementDecl(namespace = NS, name = "MensajeError", scope = RespuestaTFD33.class)
    public JAXBElement<String> createRespuestaTFD33MensajeError(String value) {
        return new JAXBElement<>(new QName(NS, "MensajeError"), String.class, RespuestaTFD33.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "MensajeErrorDetallado", scope = RespuestaTFD33.class)
    public JAXBElement<String> createRespuestaTFD33MensajeErrorDetallado(String value) {
        return new JAXBElement<>(new QName(NS, "MensajeErrorDetallado"), String.class, RespuestaTFD33.class, value);
    }

    /**
     * The value is typed String, so an XML document inside XMLResultado is read as escaped text
     * and not as parsed nodes.
     */
    @XmlElementDecl(namespace = NS, name = "XMLResultado", scope = RespuestaTFD33.class)
    public JAXBElement<String> createRespuestaTFD33XMLResultado(String value) {
        return new JAXBElement<>(new QName(NS, "XMLResultado"), String.class, RespuestaTFD33.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "MensajeError", scope = RespuestaCancelacion.class)
    public JAXBElement<String> createRespuestaCancelacionMensajeError(String value) {
        return new JAXBElement<>(new QName(NS, "MensajeError"), String.class, RespuestaCancelacion.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "MensajeErrorDetallado", scope = RespuestaCancelacion.class)
    public JAXBElement<String> createRespuestaCancelacionMensajeErrorDetallado(String value) {
        return new JAXBElement<>(new QName(NS, "MensajeErrorDetallado"), String.class, RespuestaCancelacion.class, value);
    }

    /**
     * XMLAcuse is also a String, so the acuse document comes back as one text value that still has
     * to be parsed.
     */
    @XmlElementDecl(namespace = NS, name = "XMLAcuse", scope = RespuestaCancelacion.class)
    public JAXBElement<String> createRespuestaCancelacionXMLAcuse(String value) {
        return new JAXBElement<>(new QName(NS, "XMLAcuse"), String.class, RespuestaCancelacion.class, value);
    }

}
