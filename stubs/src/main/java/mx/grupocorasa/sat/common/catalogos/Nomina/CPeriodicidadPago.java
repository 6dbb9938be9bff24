package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_PeriodicidadPago, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_PeriodicidadPago")
@XmlEnum
public enum CPeriodicidadPago {
    @XmlEnumValue("01") C_01, @XmlEnumValue("02") C_02, @XmlEnumValue("03") C_03, @XmlEnumValue("04") C_04,
    @XmlEnumValue("05") C_05, @XmlEnumValue("06") C_06, @XmlEnumValue("07") C_07, @XmlEnumValue("08") C_08,
    @XmlEnumValue("09") C_09, @XmlEnumValue("10") C_10, @XmlEnumValue("99") C_99;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CPeriodicidadPago fromValue(String v) {
        return Catalogos.fromValue(CPeriodicidadPago.class, v);
    }
}
