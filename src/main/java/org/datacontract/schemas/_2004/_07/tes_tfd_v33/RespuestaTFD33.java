/*
 * Unmarshalled from the stamping replies, and also, wrapped as ObtenerPDFResult, from the PDF
 * reply declared in the tempuri ObjectFactory. It mirrors RespuestaCancelacion field for field,
 * with XMLResultado in place of XMLAcuse. Each string element is a JAXBElement that stays null
 * when absent, and OperacionExitosa is a nullable Boolean.
 */
package org.datacontract.schemas._2004._07.tes_tfd_v33;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer of the FEL stamping operations. Absent elements stay null: FEL checks each one before
 * reading it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespuestaTFD33", propOrder = {
    "mensajeError",
    "mensajeErrorDetallado",
    "operacionExitosa",
    "xmlResultado"
})
public class RespuestaTFD33 {

    // This resolves to createRespuestaTFD33MensajeError, whose scope is this class.
    @XmlElementRef(name = "MensajeError", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mensajeError;
    @XmlElementRef(name = "MensajeErrorDetallado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mensajeErrorDetallado;
    // This stays null when the reply omits it, so test it against Boolean.TRUE instead of unboxing
    // it.
    @XmlElement(name = "OperacionExitosa")
    protected Boolean operacionExitosa;
    @XmlElementRef(name = "XMLResultado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> xmlResultado;

    public JAXBElement<String> getMensajeError() {
        return mensajeError;
    }

    public JAXBElement<String> getMensajeErrorDetallado() {
        return mensajeErrorDetallado;
    }

    public Boolean isOperacionExitosa() {
        return operacionExitosa;
    }

    // A null wrapper means the reply carried no XMLResultado. Otherwise the result text is
    // getValue().
    public JAXBElement<String> getXMLResultado() {
        return xmlResultado;
    }

    // JAXB does not use these setters, since FIELD access sets the fields directly.
    public void setMensajeError(JAXBElement<String> value) {
        this.mensajeError = value;
    }

    public void setMensajeErrorDetallado(JAXBElement<String> value) {
        this.mensajeErrorDetallado = value;
    }

    public void setOperacionExitosa(Boolean value) {
        this.operacionExitosa = value;
    }

    public void setXMLResultado(JAXBElement<String> value) {
        this.xmlResultado = value;
    }

}
