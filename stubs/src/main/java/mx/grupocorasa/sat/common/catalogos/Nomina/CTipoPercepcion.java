/*
 * Perception codes run from "001" to "053" with gaps in the numbering. Conversion both ways goes
 * through Catalogos, as in the other catalogue enums.
 */
package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoPercepcion, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_TipoPercepcion")
@XmlEnum
public enum CTipoPercepcion {
    @XmlEnumValue("001") C_001, @XmlEnumValue("002") C_002, @XmlEnumValue("003") C_003, @XmlEnumValue("004") C_004,
    @XmlEnumValue("005") C_005, @XmlEnumValue("006") C_006, @XmlEnumValue("009") C_009, @XmlEnumValue("010") C_010,
    @XmlEnumValue("011") C_011, @XmlEnumValue("012") C_012, @XmlEnumValue("013") C_013, @XmlEnumValue("014") C_014,
    @XmlEnumValue("015") C_015, @XmlEnumValue("019") C_019, @XmlEnumValue("020") C_020, @XmlEnumValue("021") C_021,
    @XmlEnumValue("022") C_022, @XmlEnumValue("023") C_023, @XmlEnumValue("024") C_024, @XmlEnumValue("025") C_025,
    @XmlEnumValue("026") C_026, @XmlEnumValue("027") C_027, @XmlEnumValue("028") C_028, @XmlEnumValue("029") C_029,
    @XmlEnumValue("030") C_030, @XmlEnumValue("031") C_031, @XmlEnumValue("032") C_032, @XmlEnumValue("033") C_033,
    @XmlEnumValue("034") C_034, @XmlEnumValue("035") C_035, @XmlEnumValue("036") C_036, @XmlEnumValue("037") C_037,
    @XmlEnumValue("038") C_038, @XmlEnumValue("039") C_039, @XmlEnumValue("044") C_044, @XmlEnumValue("045") C_045,
    @XmlEnumValue("046") C_046, @XmlEnumValue("047") C_047, @XmlEnumValue("048") C_048, @XmlEnumValue("049") C_049,
    @XmlEnumValue("050") C_050, @XmlEnumValue("051") C_051, @XmlEnumValue("052") C_052, @XmlEnumValue("053") C_053;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoPercepcion fromValue(String v) {
        return Catalogos.fromValue(CTipoPercepcion.class, v);
    }
}
