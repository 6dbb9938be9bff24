// Stand-in for the maker's CFDI library: TimbreFiscalDigital 1.0 (http://www.sat.gob.mx/TimbreFiscalDigital), read only.
@XmlSchema(namespace = "http://www.sat.gob.mx/TimbreFiscalDigital", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.grupocorasa.sat.common.TimbreFiscalDigital10;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
