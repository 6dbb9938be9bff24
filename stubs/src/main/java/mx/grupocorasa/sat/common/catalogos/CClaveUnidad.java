package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_ClaveUnidad, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_ClaveUnidad")
@XmlEnum
public enum CClaveUnidad {
    ACT;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CClaveUnidad fromValue(String v) {
        return Catalogos.fromValue(CClaveUnidad.class, v);
    }
}
