package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_Banco, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_Banco")
@XmlEnum
public enum CBanco {
    @XmlEnumValue("002") C_002, @XmlEnumValue("006") C_006, @XmlEnumValue("009") C_009, @XmlEnumValue("012") C_012,
    @XmlEnumValue("014") C_014, @XmlEnumValue("019") C_019, @XmlEnumValue("021") C_021, @XmlEnumValue("030") C_030,
    @XmlEnumValue("032") C_032, @XmlEnumValue("036") C_036, @XmlEnumValue("037") C_037, @XmlEnumValue("042") C_042,
    @XmlEnumValue("044") C_044, @XmlEnumValue("058") C_058, @XmlEnumValue("059") C_059, @XmlEnumValue("060") C_060,
    @XmlEnumValue("062") C_062, @XmlEnumValue("072") C_072, @XmlEnumValue("102") C_102, @XmlEnumValue("103") C_103,
    @XmlEnumValue("106") C_106, @XmlEnumValue("108") C_108, @XmlEnumValue("110") C_110, @XmlEnumValue("112") C_112,
    @XmlEnumValue("113") C_113, @XmlEnumValue("116") C_116, @XmlEnumValue("124") C_124, @XmlEnumValue("126") C_126,
    @XmlEnumValue("127") C_127, @XmlEnumValue("128") C_128, @XmlEnumValue("129") C_129, @XmlEnumValue("130") C_130,
    @XmlEnumValue("131") C_131, @XmlEnumValue("132") C_132, @XmlEnumValue("133") C_133, @XmlEnumValue("134") C_134,
    @XmlEnumValue("135") C_135, @XmlEnumValue("136") C_136, @XmlEnumValue("137") C_137, @XmlEnumValue("138") C_138,
    @XmlEnumValue("139") C_139, @XmlEnumValue("140") C_140, @XmlEnumValue("141") C_141, @XmlEnumValue("143") C_143,
    @XmlEnumValue("145") C_145, @XmlEnumValue("147") C_147, @XmlEnumValue("148") C_148, @XmlEnumValue("149") C_149,
    @XmlEnumValue("150") C_150, @XmlEnumValue("151") C_151, @XmlEnumValue("152") C_152, @XmlEnumValue("153") C_153,
    @XmlEnumValue("154") C_154, @XmlEnumValue("155") C_155, @XmlEnumValue("156") C_156, @XmlEnumValue("157") C_157,
    @XmlEnumValue("158") C_158, @XmlEnumValue("159") C_159, @XmlEnumValue("160") C_160, @XmlEnumValue("166") C_166,
    @XmlEnumValue("168") C_168, @XmlEnumValue("600") C_600, @XmlEnumValue("601") C_601, @XmlEnumValue("602") C_602,
    @XmlEnumValue("605") C_605, @XmlEnumValue("606") C_606, @XmlEnumValue("607") C_607, @XmlEnumValue("608") C_608,
    @XmlEnumValue("610") C_610, @XmlEnumValue("614") C_614, @XmlEnumValue("615") C_615, @XmlEnumValue("616") C_616,
    @XmlEnumValue("617") C_617, @XmlEnumValue("618") C_618, @XmlEnumValue("619") C_619, @XmlEnumValue("620") C_620,
    @XmlEnumValue("621") C_621, @XmlEnumValue("622") C_622, @XmlEnumValue("623") C_623, @XmlEnumValue("626") C_626,
    @XmlEnumValue("627") C_627, @XmlEnumValue("628") C_628, @XmlEnumValue("629") C_629, @XmlEnumValue("630") C_630,
    @XmlEnumValue("631") C_631, @XmlEnumValue("632") C_632, @XmlEnumValue("633") C_633, @XmlEnumValue("634") C_634,
    @XmlEnumValue("636") C_636, @XmlEnumValue("637") C_637, @XmlEnumValue("638") C_638, @XmlEnumValue("640") C_640,
    @XmlEnumValue("642") C_642, @XmlEnumValue("646") C_646, @XmlEnumValue("647") C_647, @XmlEnumValue("648") C_648,
    @XmlEnumValue("649") C_649, @XmlEnumValue("651") C_651, @XmlEnumValue("652") C_652, @XmlEnumValue("653") C_653,
    @XmlEnumValue("655") C_655, @XmlEnumValue("656") C_656, @XmlEnumValue("659") C_659, @XmlEnumValue("670") C_670,
    @XmlEnumValue("901") C_901, @XmlEnumValue("902") C_902;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CBanco fromValue(String v) {
        return Catalogos.fromValue(CBanco.class, v);
    }
}
