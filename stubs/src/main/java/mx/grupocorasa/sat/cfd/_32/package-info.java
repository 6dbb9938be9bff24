// Stand-in for the maker's CFDI library: CFDI 3.2 (http://www.sat.gob.mx/cfd/3) mapped with JAXB, read only.
@XmlSchema(namespace = "http://www.sat.gob.mx/cfd/3", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.grupocorasa.sat.cfd._32;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
