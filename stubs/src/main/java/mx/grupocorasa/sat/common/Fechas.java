package mx.grupocorasa.sat.common;

// Stand-in for the maker's CFDI library: the CFDI date formats as JAXB adapters.

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public final class Fechas {

    /** yyyy-MM-dd'T'HH:mm:ss, the format of Fecha and FechaTimbrado. */
    public static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Fechas() {
    }

    public static class FechaHora extends XmlAdapter<String, LocalDateTime> {

        @Override
        public LocalDateTime unmarshal(String v) {
            return v == null ? null : LocalDateTime.parse(v.trim());
        }

        @Override
        public String marshal(LocalDateTime v) {
            return v == null ? null : FECHA_HORA.format(v);
        }
    }

    /** yyyy-MM-dd. */
    public static class Fecha extends XmlAdapter<String, LocalDate> {

        @Override
        public LocalDate unmarshal(String v) {
            return v == null ? null : LocalDate.parse(v.trim());
        }

        @Override
        public String marshal(LocalDate v) {
            return v == null ? null : v.toString();
        }
    }
}
