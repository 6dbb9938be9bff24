/*
 * Holds the four string arguments of the TimbrarCFDI operation as the JAXB request wrapper named
 * in IWSCFDI33. propOrder fixes the XML child order to match the interface's parameter order. Each
 * value is a JAXBElement, so a field left null means the element is omitted. Getters and setters
 * only store and return references, without checks or copies.
 */
package org.tempuri;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "usuario",
    "password",
    "cadenaXML",
    "referencia"
})
@XmlRootElement(name = "TimbrarCFDI")
public class TimbrarCFDI {

    // Each new value needs a JAXBElement whose name and namespace match a declaration in
    // ObjectFactory.
    @XmlElementRef(name = "usuario", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> usuario;
    @XmlElementRef(name = "password", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> password;
    @XmlElementRef(name = "cadenaXML", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> cadenaXML;
    @XmlElementRef(name = "referencia", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> referencia;

    
    public JAXBElement<String> getUsuario() {
        return usuario;
    }

    public void setUsuario(JAXBElement<String> value) {
        this.usuario = value;
    }

    public JAXBElement<String> getPassword() {
        return password;
    }

    
    public void setPassword(JAXBElement<String> value) {
        this.password = value;
    }

  
    public JAXBElement<String> getCadenaXML() {
        return cadenaXML;
    }

    
    public void setCadenaXML(JAXBElement<String> value) {
        this.cadenaXML = value;
    }

    
    public JAXBElement<String> getReferencia() {
        return referencia;
    }

    
    public void setReferencia(JAXBElement<String> value) {
        this.referencia = value;
    }

}
