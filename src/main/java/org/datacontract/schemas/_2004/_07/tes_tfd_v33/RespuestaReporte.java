package org.datacontract.schemas._2004._07.tes_tfd_v33;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Type of an IWSCFDI33 operation the program never calls; no member is read, so it has no fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespuestaReporte")
public class RespuestaReporte {

}
