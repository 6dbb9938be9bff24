package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_RiesgoPuesto, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_RiesgoPuesto")
@XmlEnum
public enum CRiesgoPuesto {
    @XmlEnumValue("1") C_1, @XmlEnumValue("2") C_2, @XmlEnumValue("3") C_3, @XmlEnumValue("4") C_4,
    @XmlEnumValue("5") C_5, @XmlEnumValue("99") C_99;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CRiesgoPuesto fromValue(String v) {
        return Catalogos.fromValue(CRiesgoPuesto.class, v);
    }
}
