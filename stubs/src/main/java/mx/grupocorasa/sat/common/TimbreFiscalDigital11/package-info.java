// Stand-in for the maker's CFDI library: TimbreFiscalDigital 1.1 (http://www.sat.gob.mx/TimbreFiscalDigital) mapped with JAXB.
@XmlSchema(namespace = "http://www.sat.gob.mx/TimbreFiscalDigital", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
    @XmlNs(prefix = "tfd", namespaceURI = "http://www.sat.gob.mx/TimbreFiscalDigital")})
package mx.grupocorasa.sat.common.TimbreFiscalDigital11;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
