package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoDeComprobante, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoDeComprobante")
@XmlEnum
public enum CTipoDeComprobante {
    I, E, T, N, P;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoDeComprobante fromValue(String v) {
        return Catalogos.fromValue(CTipoDeComprobante.class, v);
    }
}
