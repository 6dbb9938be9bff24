package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_Exportacion, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_Exportacion")
@XmlEnum
public enum CExportacion {
    @XmlEnumValue("01") C_01, @XmlEnumValue("02") C_02, @XmlEnumValue("03") C_03, @XmlEnumValue("04") C_04;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CExportacion fromValue(String v) {
        return Catalogos.fromValue(CExportacion.class, v);
    }
}
