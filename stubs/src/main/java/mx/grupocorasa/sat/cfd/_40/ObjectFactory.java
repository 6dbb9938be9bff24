package mx.grupocorasa.sat.cfd._40;

// Stand-in for the maker's CFDI library: factory of the CFDI 4.0 nodes.

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Comprobante createComprobante() {
        return new Comprobante();
    }

    public Comprobante.Emisor createComprobanteEmisor() {
        return new Comprobante.Emisor();
    }

    public Comprobante.Receptor createComprobanteReceptor() {
        return new Comprobante.Receptor();
    }

    public Comprobante.Conceptos createComprobanteConceptos() {
        return new Comprobante.Conceptos();
    }

    public Comprobante.Conceptos.Concepto createComprobanteConceptosConcepto() {
        return new Comprobante.Conceptos.Concepto();
    }

    public Comprobante.Complemento createComprobanteComplemento() {
        return new Comprobante.Complemento();
    }
}
