/*
 * Holds one cancellation entry that callers fill through the setters and JAXB then marshals in
 * propOrder order: FolioSustitucion, Motivo, RFCReceptor, Total, UUID. The four string elements
 * are JAXBElement references, whose wrappers come from the TES.TFD.V33 ObjectFactory. Total is a
 * plain BigDecimal element. Only the folio, motive and UUID can be read back through getters.
 */
package org.datacontract.schemas._2004._07.tes_tfd_v33;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * One CFDI to cancel at FEL: receiver RFC, UUID, total, SAT reason and, for reason 01, the
 * substituting UUID. Null elements are left out of the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetalleCFDICancelacion", propOrder = {
    "folioSustitucion",
    "motivo",
    "rfcReceptor",
    "total",
    "uuid"
})
public class DetalleCFDICancelacion {

    // Set this with createDetalleCFDICancelacionFolioSustitucion, whose declaration has the name,
    // namespace and scope that this reference resolves to.
    @XmlElementRef(name = "FolioSustitucion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> folioSustitucion;
    @XmlElementRef(name = "Motivo", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> motivo;
    @XmlElementRef(name = "RFCReceptor", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> rfcReceptor;
    // BigDecimal keeps the scale it was given, so a total built as 150.50 is written with two
    // decimals and one built as 150.5 with one.
    @XmlElement(name = "Total")
    protected BigDecimal total;
    @XmlElementRef(name = "UUID", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uuid;

    // Each setter stores the wrapper it is given, so later changes to that JAXBElement show up in
    // the request.
    public void setFolioSustitucion(JAXBElement<String> value) {
        this.folioSustitucion = value;
    }

    public void setMotivo(JAXBElement<String> value) {
        this.motivo = value;
    }

    public void setRFCReceptor(JAXBElement<String> value) {
        this.rfcReceptor = value;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    public void setUUID(JAXBElement<String> value) {
        this.uuid = value;
    }

    public JAXBElement<String> getFolioSustitucion() {
        return folioSustitucion;
    }

    public JAXBElement<String> getMotivo() {
        return motivo;
    }

    public JAXBElement<String> getUUID() {
        return uuid;
    }

}
