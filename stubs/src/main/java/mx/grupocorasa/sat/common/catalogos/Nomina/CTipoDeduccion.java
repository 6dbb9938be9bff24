/*
 * Each deduction code from "001" to "107" maps to one constant through its XML enum value. value()
 * and fromValue() hand the conversion to Catalogos, so what a null, blank or unlisted code gives
 * is decided there and not in this enum.
 */
package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoDeduccion, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_TipoDeduccion")
@XmlEnum
public enum CTipoDeduccion {
    @XmlEnumValue("001") C_001, @XmlEnumValue("002") C_002, @XmlEnumValue("003") C_003, @XmlEnumValue("004") C_004,
    @XmlEnumValue("005") C_005, @XmlEnumValue("006") C_006, @XmlEnumValue("007") C_007, @XmlEnumValue("008") C_008,
    @XmlEnumValue("009") C_009, @XmlEnumValue("010") C_010, @XmlEnumValue("011") C_011, @XmlEnumValue("012") C_012,
    @XmlEnumValue("013") C_013, @XmlEnumValue("014") C_014, @XmlEnumValue("015") C_015, @XmlEnumValue("016") C_016,
    @XmlEnumValue("017") C_017, @XmlEnumValue("018") C_018, @XmlEnumValue("019") C_019, @XmlEnumValue("020") C_020,
    @XmlEnumValue("021") C_021, @XmlEnumValue("022") C_022, @XmlEnumValue("023") C_023, @XmlEnumValue("024") C_024,
    @XmlEnumValue("025") C_025, @XmlEnumValue("026") C_026, @XmlEnumValue("027") C_027, @XmlEnumValue("028") C_028,
    @XmlEnumValue("029") C_029, @XmlEnumValue("030") C_030, @XmlEnumValue("031") C_031, @XmlEnumValue("032") C_032,
    @XmlEnumValue("033") C_033, @XmlEnumValue("034") C_034, @XmlEnumValue("035") C_035, @XmlEnumValue("036") C_036,
    @XmlEnumValue("037") C_037, @XmlEnumValue("038") C_038, @XmlEnumValue("039") C_039, @XmlEnumValue("040") C_040,
    @XmlEnumValue("041") C_041, @XmlEnumValue("042") C_042, @XmlEnumValue("043") C_043, @XmlEnumValue("044") C_044,
    @XmlEnumValue("045") C_045, @XmlEnumValue("046") C_046, @XmlEnumValue("047") C_047, @XmlEnumValue("048") C_048,
    @XmlEnumValue("049") C_049, @XmlEnumValue("050") C_050, @XmlEnumValue("051") C_051, @XmlEnumValue("052") C_052,
    @XmlEnumValue("053") C_053, @XmlEnumValue("054") C_054, @XmlEnumValue("055") C_055, @XmlEnumValue("056") C_056,
    @XmlEnumValue("057") C_057, @XmlEnumValue("058") C_058, @XmlEnumValue("059") C_059, @XmlEnumValue("060") C_060,
    @XmlEnumValue("061") C_061, @XmlEnumValue("062") C_062, @XmlEnumValue("063") C_063, @XmlEnumValue("064") C_064,
    @XmlEnumValue("065") C_065, @XmlEnumValue("066") C_066, @XmlEnumValue("067") C_067, @XmlEnumValue("068") C_068,
    @XmlEnumValue("069") C_069, @XmlEnumValue("070") C_070, @XmlEnumValue("071") C_071, @XmlEnumValue("072") C_072,
    @XmlEnumValue("073") C_073, @XmlEnumValue("074") C_074, @XmlEnumValue("075") C_075, @XmlEnumValue("076") C_076,
    @XmlEnumValue("077") C_077, @XmlEnumValue("078") C_078, @XmlEnumValue("079") C_079, @XmlEnumValue("080") C_080,
    @XmlEnumValue("081") C_081, @XmlEnumValue("082") C_082, @XmlEnumValue("083") C_083, @XmlEnumValue("084") C_084,
    @XmlEnumValue("085") C_085, @XmlEnumValue("086") C_086, @XmlEnumValue("087") C_087, @XmlEnumValue("088") C_088,
    @XmlEnumValue("089") C_089, @XmlEnumValue("090") C_090, @XmlEnumValue("091") C_091, @XmlEnumValue("092") C_092,
    @XmlEnumValue("093") C_093, @XmlEnumValue("094") C_094, @XmlEnumValue("095") C_095, @XmlEnumValue("096") C_096,
    @XmlEnumValue("097") C_097, @XmlEnumValue("098") C_098, @XmlEnumValue("099") C_099, @XmlEnumValue("100") C_100,
    @XmlEnumValue("101") C_101, @XmlEnumValue("102") C_102, @XmlEnumValue("103") C_103, @XmlEnumValue("104") C_104,
    @XmlEnumValue("105") C_105, @XmlEnumValue("106") C_106, @XmlEnumValue("107") C_107;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoDeduccion fromValue(String v) {
        return Catalogos.fromValue(CTipoDeduccion.class, v);
    }
}
