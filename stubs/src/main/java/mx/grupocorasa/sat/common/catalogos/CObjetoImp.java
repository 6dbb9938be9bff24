package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_ObjetoImp, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_ObjetoImp")
@XmlEnum
public enum CObjetoImp {
    @XmlEnumValue("01") C_01, @XmlEnumValue("02") C_02, @XmlEnumValue("03") C_03, @XmlEnumValue("04") C_04;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CObjetoImp fromValue(String v) {
        return Catalogos.fromValue(CObjetoImp.class, v);
    }
}
