/*
 * Filled by JAXB when a cancellation answer is unmarshalled, and then read through the getters.
 * Each string element arrives as a JAXBElement that is null when the element is absent, so reading
 * a value needs a null check on the wrapper before getValue(). OperacionExitosa is a Boolean and
 * likewise stays null when the answer omits it.
 */
package org.datacontract.schemas._2004._07.tes_tfd_v33;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer of the FEL cancellation operations; XMLAcuse holds the SAT acuse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespuestaCancelacion", propOrder = {
    "mensajeError",
    "mensajeErrorDetallado",
    "operacionExitosa",
    "xmlAcuse"
})
public class RespuestaCancelacion {

    // This resolves to createRespuestaCancelacionMensajeError, the declaration scoped to this
    // class, and not to the RespuestaTFD33 one.
    @XmlElementRef(name = "MensajeError", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mensajeError;
    @XmlElementRef(name = "MensajeErrorDetallado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mensajeErrorDetallado;
    // Boolean leaves three states: true, false, or null when the element is absent. Unboxing a
    // null value, as in if (r.isOperacionExitosa()), throws NullPointerException.
    @XmlElement(name = "OperacionExitosa")
    protected Boolean operacionExitosa;
    @XmlElementRef(name = "XMLAcuse", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> xmlAcuse;

    public JAXBElement<String> getMensajeError() {
        return mensajeError;
    }

    public JAXBElement<String> getMensajeErrorDetallado() {
        return mensajeErrorDetallado;
    }

    public Boolean isOperacionExitosa() {
        return operacionExitosa;
    }

    // This returns the wrapper, not the text. The acuse string is getValue() of it.
    public JAXBElement<String> getXMLAcuse() {
        return xmlAcuse;
    }

    // Under FIELD access JAXB writes the fields directly and does not call these setters.
    public void setMensajeError(JAXBElement<String> value) {
        this.mensajeError = value;
    }

    public void setMensajeErrorDetallado(JAXBElement<String> value) {
        this.mensajeErrorDetallado = value;
    }

    public void setOperacionExitosa(Boolean value) {
        this.operacionExitosa = value;
    }

    public void setXMLAcuse(JAXBElement<String> value) {
        this.xmlAcuse = value;
    }

}
