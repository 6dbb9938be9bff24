package org.tempuri;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.datacontract.schemas._2004._07.tes_tfd_v33.RespuestaTFD33;

/**
 * This is the response wrapper named by obtenerPDF's ResponseWrapper. With FIELD access, JAXB
 * binds the field directly, so the getter and setter play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "obtenerPDFResult"
})
@XmlRootElement(name = "ObtenerPDFResponse")
public class ObtenerPDFResponse {

    // A null field means the element was absent from the response.
    @XmlElementRef(name = "ObtenerPDFResult", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<RespuestaTFD33> obtenerPDFResult;

    /**
     * Obtiene el valor de la propiedad obtenerPDFResult.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link RespuestaTFD33 }{@code >}
     *     
     */
    public JAXBElement<RespuestaTFD33> getObtenerPDFResult() {
        return obtenerPDFResult;
    }

    /**
     * Define el valor de la propiedad obtenerPDFResult.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link RespuestaTFD33 }{@code >}
     *     
     */
    public void setObtenerPDFResult(JAXBElement<RespuestaTFD33> value) {
        this.obtenerPDFResult = value;
    }

}
