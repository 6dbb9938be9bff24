/*
 * Declares the four request elements of TimbrarCFDI and the ObtenerPDFResult reply element. Each
 * is scoped to its class, so JAXB can resolve the XmlElementRef fields there. The request strings
 * are wrapped through these methods before they are set on TimbrarCFDI.
 */
package org.tempuri;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33;

/**
 * JAXB registry of the FEL port's namespace: the scoped element declarations that the
 * XmlElementRef fields of TimbrarCFDI and ObtenerPDFResponse point to.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This must match the namespace in this package's package-info, or the references cannot
     * resolve.
     */
    private static final String NS = "http://tempuri.org/";

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = NS, name = "usuario", scope = TimbrarCFDI.class)
    public JAXBElement<String> createTimbrarCFDIUsuario(String value) {
        return new JAXBElement<>(new QName(NS, "usuario"), String.class, TimbrarCFDI.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "password", scope = TimbrarCFDI.class)
    public JAXBElement<String> createTimbrarCFDIPassword(String value) {
        return new JAXBElement<>(new QName(NS, "password"), String.class, TimbrarCFDI.class, value);
    }

    /**
     * The whole CFDI document travels as this one string, so it is escaped as text when
     * marshalled.
     */
    @XmlElementDecl(namespace = NS, name = "cadenaXML", scope = TimbrarCFDI.class)
    public JAXBElement<String> createTimbrarCFDICadenaXML(String value) {
        return new JAXBElement<>(new QName(NS, "cadenaXML"), String.class, TimbrarCFDI.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "referencia", scope = TimbrarCFDI.class)
    public JAXBElement<String> createTimbrarCFDIReferencia(String value) {
        return new JAXBElement<>(new QName(NS, "referencia"), String.class, TimbrarCFDI.class, value);
    }

    /**
     * Only the wrapper name lies in this namespace. The RespuestaTFD33 content inside it is
     * qualified with TES.TFD.V33 by that package's XmlSchema.
     */
    @XmlElementDecl(namespace = NS, name = "ObtenerPDFResult", scope = ObtenerPDFResponse.class)
    public JAXBElement<RespuestaTFD33> createObtenerPDFResponseObtenerPDFResult(RespuestaTFD33 value) {
        return new JAXBElement<>(new QName(NS, "ObtenerPDFResult"), RespuestaTFD33.class, ObtenerPDFResponse.class, value);
    }

}
