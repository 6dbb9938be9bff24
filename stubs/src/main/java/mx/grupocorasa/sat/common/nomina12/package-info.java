// Stand-in for the maker's CFDI library: the Nómina 1.2 complement (http://www.sat.gob.mx/nomina12) mapped with JAXB.
@XmlSchema(namespace = "http://www.sat.gob.mx/nomina12", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
    @XmlNs(prefix = "nomina12", namespaceURI = "http://www.sat.gob.mx/nomina12")})
package mx.grupocorasa.sat.common.nomina12;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
