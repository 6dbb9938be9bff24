package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: SAT catalogue c_Estado, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_Estado")
@XmlEnum
public enum CEstado {
    AGU, BCN, BCS, CAM, CHP, CHH, CMX, COA, COL, DIF, DUR, GUA, GRO, HID, JAL, MEX, MIC, MOR, NAY, NLE, OAX, PUE, QUE,
    ROO, SLP, SIN, SON, TAB, TAM, TLA, VER, YUC, ZAC, AL, AK, AZ, AR, CA, NC, SC, CO, CT, ND, SD, DE, FL, GA, HI, ID,
    IL, IN, IA, KS, KY, LA, ME, MD, MA, MI, MN, MS, MO, MT, NE, NV, NJ, NY, NH, NM, OH, OK, OR, PA, RI, TN, TX, UT,
    VT, VA, WV, WA, WI, WY, ON, QC, NS, NB, MB, BC, PE, SK, AB, NL, NT, YT, UN;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CEstado fromValue(String v) {
        return Catalogos.fromValue(CEstado.class, v);
    }
}
