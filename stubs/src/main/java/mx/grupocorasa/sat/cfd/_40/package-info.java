// Stand-in for the maker's CFDI library: CFDI 4.0 (http://www.sat.gob.mx/cfd/4) mapped with JAXB.
@XmlSchema(namespace = "http://www.sat.gob.mx/cfd/4", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
    @XmlNs(prefix = "cfdi", namespaceURI = "http://www.sat.gob.mx/cfd/4"),
    @XmlNs(prefix = "xsi", namespaceURI = "http://www.w3.org/2001/XMLSchema-instance")})
package mx.grupocorasa.sat.cfd._40;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
