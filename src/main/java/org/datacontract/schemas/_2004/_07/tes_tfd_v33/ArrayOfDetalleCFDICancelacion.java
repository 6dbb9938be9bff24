package org.datacontract.schemas._2004._07.tes_tfd_v33;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of CFDIs sent in one FEL cancellation request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDetalleCFDICancelacion", propOrder = {
    "detalleCFDICancelacion"
})
public class ArrayOfDetalleCFDICancelacion {

    @XmlElement(name = "DetalleCFDICancelacion", nillable = true)
    protected List<DetalleCFDICancelacion> detalleCFDICancelacion;

    /**
     * The live list: callers add their details to it.
     */
    public List<DetalleCFDICancelacion> getDetalleCFDICancelacion() {
        if (detalleCFDICancelacion == null) {
            detalleCFDICancelacion = new ArrayList<>();
        }
        return this.detalleCFDICancelacion;
    }

}
