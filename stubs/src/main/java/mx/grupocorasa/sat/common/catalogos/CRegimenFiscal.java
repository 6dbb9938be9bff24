package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_RegimenFiscal, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_RegimenFiscal")
@XmlEnum
public enum CRegimenFiscal {
    @XmlEnumValue("601") C_601, @XmlEnumValue("603") C_603, @XmlEnumValue("605") C_605, @XmlEnumValue("606") C_606,
    @XmlEnumValue("607") C_607, @XmlEnumValue("608") C_608, @XmlEnumValue("609") C_609, @XmlEnumValue("610") C_610,
    @XmlEnumValue("611") C_611, @XmlEnumValue("612") C_612, @XmlEnumValue("614") C_614, @XmlEnumValue("615") C_615,
    @XmlEnumValue("616") C_616, @XmlEnumValue("620") C_620, @XmlEnumValue("621") C_621, @XmlEnumValue("622") C_622,
    @XmlEnumValue("623") C_623, @XmlEnumValue("624") C_624, @XmlEnumValue("625") C_625, @XmlEnumValue("626") C_626,
    @XmlEnumValue("628") C_628, @XmlEnumValue("629") C_629, @XmlEnumValue("630") C_630;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CRegimenFiscal fromValue(String v) {
        return Catalogos.fromValue(CRegimenFiscal.class, v);
    }
}
