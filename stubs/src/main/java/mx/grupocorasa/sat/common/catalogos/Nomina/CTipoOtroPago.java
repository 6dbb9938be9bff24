package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoOtroPago, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_TipoOtroPago")
@XmlEnum
public enum CTipoOtroPago {
    @XmlEnumValue("001") C_001, @XmlEnumValue("002") C_002, @XmlEnumValue("003") C_003, @XmlEnumValue("004") C_004,
    @XmlEnumValue("005") C_005, @XmlEnumValue("006") C_006, @XmlEnumValue("007") C_007, @XmlEnumValue("008") C_008,
    @XmlEnumValue("009") C_009, @XmlEnumValue("999") C_999;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoOtroPago fromValue(String v) {
        return Catalogos.fromValue(CTipoOtroPago.class, v);
    }
}
