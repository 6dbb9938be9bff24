package mx.grupocorasa.sat.common.catalogos;

// Stand-in for the maker's CFDI library: the code lookup shared by the SAT catalogue enums.

import javax.xml.bind.annotation.XmlEnumValue;

public final class Catalogos {

    private Catalogos() {
    }

    /** The catalogue code of a constant: its @XmlEnumValue, or its name when it has none. */
    public static String value(Enum<?> constante) {
        try {
            XmlEnumValue v = constante.getDeclaringClass().getField(constante.name()).getAnnotation(XmlEnumValue.class);
            return v == null ? constante.name() : v.value();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @throws IllegalArgumentException when the code is not in the catalogue */
    public static <E extends Enum<E>> E fromValue(Class<E> tipo, String codigo) {
        for (E e : tipo.getEnumConstants()) {
            if (value(e).equals(codigo)) {
                return e;
            }
        }
        throw new IllegalArgumentException(codigo);
    }
}
