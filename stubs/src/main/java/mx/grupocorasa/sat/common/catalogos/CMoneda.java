package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_Moneda, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_Moneda")
@XmlEnum
public enum CMoneda {
    MXN;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CMoneda fromValue(String v) {
        return Catalogos.fromValue(CMoneda.class, v);
    }
}
