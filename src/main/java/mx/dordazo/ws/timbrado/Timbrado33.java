/*
 * Builds the JAX-WS Service that hands out PadeTimbradoService proxies. The default WSDL URL is
 * parsed once in a static block. Each constructor either uses that URL or takes a location, and
 * optionally a service name, from the caller. A parse failure is stored instead of being thrown
 * during class loading, and it comes back only when a constructor without a URL argument runs.
 */
package mx.dordazo.ws.timbrado;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Timbrado3.3", targetNamespace = "timbrado.ws.dordazo.mx", wsdlLocation = "http://timbrado.dordazo.mx/servicio/Timbrado3.3?wsdl")
public class Timbrado33
    extends Service
{

    private final static URL TIMBRADO33_WSDL_LOCATION;
    private final static WebServiceException TIMBRADO33_EXCEPTION;
    private final static QName TIMBRADO33_QNAME = new QName("timbrado.ws.dordazo.mx", "Timbrado3.3");

    static {
        // A malformed URL is wrapped and stored instead of thrown, so class initialization still
        // succeeds and constructors given their own URL keep working.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://timbrado.dordazo.mx/servicio/Timbrado3.3?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        TIMBRADO33_WSDL_LOCATION = url;
        TIMBRADO33_EXCEPTION = e;
    }

    public Timbrado33() {
        super(__getWsdlLocation(), TIMBRADO33_QNAME);
    }

    public Timbrado33(WebServiceFeature... features) {
        super(__getWsdlLocation(), TIMBRADO33_QNAME, features);
    }

    public Timbrado33(URL wsdlLocation) {
        super(wsdlLocation, TIMBRADO33_QNAME);
    }

    public Timbrado33(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, TIMBRADO33_QNAME, features);
    }

    public Timbrado33(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Timbrado33(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns PadeTimbradoService
     */
    @WebEndpoint(name = "PadeTimbradoServicePort")
    public PadeTimbradoService getPadeTimbradoServicePort() {
        // Each call creates a new port QName and asks Service for a proxy, so the local name must
        // match a port in the loaded WSDL.
        return super.getPort(new QName("timbrado.ws.dordazo.mx", "PadeTimbradoServicePort"), PadeTimbradoService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PadeTimbradoService
     */
    @WebEndpoint(name = "PadeTimbradoServicePort")
    public PadeTimbradoService getPadeTimbradoServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("timbrado.ws.dordazo.mx", "PadeTimbradoServicePort"), PadeTimbradoService.class, features);
    }

    /**
     * Throws the stored exception if the default URL failed to parse. Otherwise it returns the
     * parsed URL, which the default constructors pass to Service.
     */
    private static URL __getWsdlLocation() {
        if (TIMBRADO33_EXCEPTION!= null) {
            throw TIMBRADO33_EXCEPTION;
        }
        return TIMBRADO33_WSDL_LOCATION;
    }

}
