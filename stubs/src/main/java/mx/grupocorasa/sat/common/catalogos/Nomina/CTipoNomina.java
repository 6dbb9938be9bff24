package mx.grupocorasa.sat.common.catalogos.Nomina;

// Stand-in for the maker's CFDI library: SAT catalogue c_TipoNomina, its codes as JAXB enum values.

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;
import mx.grupocorasa.sat.common.catalogos.Catalogos;

@XmlType(name = "c_TipoNomina")
@XmlEnum
public enum CTipoNomina {
    O, E;

    public String value() {
        return Catalogos.value(this);
    }

    /** @throws IllegalArgumentException for a code outside the catalogue */
    public static CTipoNomina fromValue(String v) {
        return Catalogos.fromValue(CTipoNomina.class, v);
    }
}
