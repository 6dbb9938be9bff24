package mx.dordazo.ws.timbrado;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the PADE stamping port (named in PadeTimbradoService's XmlSeeAlso). The
 * request and response wrappers are built by the JAX-WS runtime, so only the result bean is listed.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ResultDisponibilidadServicio createResultDisponibilidadServicio() {
        return new ResultDisponibilidadServicio();
    }

}
