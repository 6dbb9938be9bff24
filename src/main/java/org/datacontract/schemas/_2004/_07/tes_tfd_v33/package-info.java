/**
 * Qualifies every element of these beans, including plain ones such as Total and OperacionExitosa,
 * with the TES.TFD.V33 namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package org.datacontract.schemas._2004._07.tes_tfd_v33;
