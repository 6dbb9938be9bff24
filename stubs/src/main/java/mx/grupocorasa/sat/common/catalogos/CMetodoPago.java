package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_MetodoPago, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_MetodoPago")
@XmlEnum
public enum CMetodoPago {
    PUE, PPD;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CMetodoPago fromValue(String v) {
        return Catalogos.fromValue(CMetodoPago.class, v);
    }
}
