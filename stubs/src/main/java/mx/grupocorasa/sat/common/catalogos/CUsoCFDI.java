package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_UsoCFDI, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_UsoCFDI")
@XmlEnum
public enum CUsoCFDI {
    @XmlEnumValue("G01") G_01, @XmlEnumValue("G02") G_02, @XmlEnumValue("G03") G_03, @XmlEnumValue("I01") I_01,
    @XmlEnumValue("I02") I_02, @XmlEnumValue("I03") I_03, @XmlEnumValue("I04") I_04, @XmlEnumValue("I05") I_05,
    @XmlEnumValue("I06") I_06, @XmlEnumValue("I07") I_07, @XmlEnumValue("I08") I_08, @XmlEnumValue("D01") D_01,
    @XmlEnumValue("D02") D_02, @XmlEnumValue("D03") D_03, @XmlEnumValue("D04") D_04, @XmlEnumValue("D05") D_05,
    @XmlEnumValue("D06") D_06, @XmlEnumValue("D07") D_07, @XmlEnumValue("D08") D_08, @XmlEnumValue("D09") D_09,
    @XmlEnumValue("D10") D_10, @XmlEnumValue("S01") S_01, @XmlEnumValue("CP01") CP_01, @XmlEnumValue("CN01") CN_01;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CUsoCFDI fromValue(String v) {
        return Catalogos.fromValue(CUsoCFDI.class, v);
    }
}
