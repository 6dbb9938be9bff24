package org.tempuri;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * FEL stamping service (port IWSCFDI33). It is built from the WSDL copy in the resources, so
 * nothing is fetched from the network; the port is sent to the address in the system property
 * pac.fel.url (e.g. the local stand-in server), which has to be set for FEL to be reached.
 */
@WebServiceClient(name = "WSCFDI33", targetNamespace = "http://tempuri.org/")
public class WSCFDI33 extends Service {

    private final static QName WSCFDI33_QNAME = new QName("http://tempuri.org/", "WSCFDI33");
    private final static QName SOAPHTTPENDPOINT_QNAME = new QName("http://tempuri.org/", "soapHttpEndpoint");

    public WSCFDI33() {
        super(WSCFDI33.class.getResource("/wsdl/WSCFDI33.wsdl"), WSCFDI33_QNAME);
    }

    @WebEndpoint(name = "soapHttpEndpoint")
    public IWSCFDI33 getSoapHttpEndpoint() {
        IWSCFDI33 port = super.getPort(SOAPHTTPENDPOINT_QNAME, IWSCFDI33.class);
        String url = System.getProperty("pac.fel.url");
        if (url != null) {
            ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
        }
        return port;
    }

}
