package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoHoras, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_TipoHoras")
@XmlEnum
public enum CTipoHoras {
    @XmlEnumValue("01") C_01, @XmlEnumValue("02") C_02, @XmlEnumValue("03") C_03;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoHoras fromValue(String v) {
        return Catalogos.fromValue(CTipoHoras.class, v);
    }
}
