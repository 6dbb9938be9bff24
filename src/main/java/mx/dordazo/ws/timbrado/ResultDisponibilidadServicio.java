package mx.dordazo.ws.timbrado;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result type of consultarDisponibilidadServicio. The program never calls that operation, so the
 * bean carries no fields; unknown elements in an answer are skipped by JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resultDisponibilidadServicio", namespace = "timbrado.ws.dordazo.mx")
public class ResultDisponibilidadServicio {

}
