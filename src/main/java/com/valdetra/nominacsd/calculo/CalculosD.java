package com.valdetra.nominacsd.calculo;

import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CalculosD {

    /**
     * Lista de claves de percepción para aplicar el art 142
     */
    public static final List<String> ISRART142 = Stream.of("002", "021", "003", "020").collect(Collectors.toList());

    /**
     * Calculo de cuotas asistencia y enfermedades
     *
     * @param sdi
     * @param fecha
     * @param diasLaborados
     * @param usarUMA
     * @return
     * @throws Exception
     */
    public static BigDecimal calculoIMSS(BigDecimal sdi, Calendar fecha, BigDecimal diasLaborados, boolean usarUMA) throws Exception {
        // Both values are looked up even though only one is used, so a missing value of either
        // kind for the date throws.
        BigDecimal SM = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha);
        BigDecimal UMA = BDNTab.getInstance().buscarUMAFecha(fecha);
        if (SM == null) {
            throw new Exception("No se encontro salario minimo para la fecha");
        }
        if (UMA == null) {
            throw new Exception("No se encontro UMA para la fecha");
        }
        BigDecimal SMx3 = SM.multiply(new BigDecimal("3"));
        BigDecimal UMAx3 = UMA.multiply(new BigDecimal("3"));
        BigDecimal total = BigDecimal.ZERO;
        if (usarUMA) {
            // Only the part of the SDI above three UMA, or above three minimum wages when usarUMA
            // is false, pays the extra 0.4%.
            if (sdi.compareTo(UMAx3) > 0) {
                //la parte excedente se multiplica por .004
                total = total.add(sdi.subtract(UMAx3)
                        .multiply(new BigDecimal(".004")).multiply(diasLaborados));
            }
        } else {
            if (sdi.compareTo(SMx3) > 0) {
                total = total.add(sdi.subtract(SMx3)
                        .multiply(new BigDecimal(".004")).multiply(diasLaborados));
            }
        }
        // The three flat rates add up to 1.25% of the SDI per day. With an SDI of 500 and 15 days
        // they give 93.75; with a UMA of 100, the excess of 200 above 300 adds 200 x 0.004 x 15 =
        // 12.00, for a total of 105.75.
        total = total.add(sdi.multiply(new BigDecimal(".0025")).multiply(diasLaborados));
        total = total.add(sdi.multiply(new BigDecimal(".00375")).multiply(diasLaborados));
        total = total.add(sdi.multiply(new BigDecimal("0.00625")).multiply(diasLaborados));

        // Rounding happens once, on the sum, not on each component.
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Calcula el ISR de las percepciones normales y de las del art 142
     *
     * @param pers lista de las percepciones
     * @param periodoPago periodicidad de pago
     * @param fecha
     * @param diasLaborados
     * @param sueldoMensual
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public static BigDecimal calculoISR(List<PercepcionDatos> pers, String periodoPago, Calendar fecha, BigDecimal diasLaborados, BigDecimal sueldoMensual) throws SQLException, Exception {
        if (pers == null || pers.isEmpty()) {
            return BigDecimal.ZERO;
        }

        // Perceptions are split by SAT key: the art 142 keys use the factor method and every other
        // key goes into the normal sum. pers is then reassigned to hold only the normal part.
        List<PercepcionDatos> persISR142 = pers.stream()
                .filter(per -> ISRART142.contains(per.getClaveSat()))
                .collect(Collectors.toList());

        pers = pers.stream()
                .filter(per -> !ISRART142.contains(per.getClaveSat()))
                .collect(Collectors.toList());

        //si el perioro de pago es extraordinario: 07, 08, 09, 99
        //seleciono la tabla de ISR mensual a aplicar de acuerdo a los días laborados
        if (periodoPago.equals("07") || 
                periodoPago.equals("08") || 
                periodoPago.equals("09") || 
                periodoPago.equals("99")) {
            periodoPago = CalculosN.calcularPeriodoPago(diasLaborados, periodoPago);
        }

        //se calcula el ISR para todas las percepciones normales
        BigDecimal isrNormal = pers.stream()
                .map(p -> p.getImporteGravado())
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        ISRDatos datosISR = BDNTab.getInstance().buscarISRperiodicidad(isrNormal, fecha, periodoPago);
        // With a gravado sum of zero or less, no table is applied and that sum is returned as the
        // normal ISR.
        if (isrNormal.compareTo(BigDecimal.ZERO) > 0) {
            if (datosISR == null) {
                isrNormal = sinTabla(isrNormal, periodoPago, fecha, diasLaborados);
            } else {
                isrNormal = conTabla(isrNormal, datosISR);
            }
        }

        //se calcula el ISR para las percepciones art 142
        BigDecimal isrEspecial = persISR142.stream()
                .filter(per -> per.getImporteGravado().compareTo(BigDecimal.ZERO) > 0)
                .map(per -> {
                    try {
                        BigDecimal factor = calculoIsrArticulo142(per.getImporteGravado(), fecha, sueldoMensual);
                        return per.getImporteGravado().multiply(factor);
                    } catch (Exception ex) {
                        // A factor that fails stops the calculation with its message, rather
                        // than counting as zero ISR for that perception.
                        throw new IllegalStateException(ex.getMessage(), ex);
                    }
                }).reduce(BigDecimal.ZERO, BigDecimal::add);

        //se suman los valores de ambos calculos-tipos
        return isrNormal.add(isrEspecial);
    }

    /**
     * Annual ISR uses only the "Anual" table, with no conversion from the monthly table as in
     * sinTabla.
     */
    public static BigDecimal calculoISRAnual(BigDecimal totalGravado, Calendar fecha) throws SQLException, Exception {
        ISRDatos datosISR = BDNTab.getInstance().buscarISRperiodicidad(totalGravado, fecha, "Anual");
        if (datosISR == null) {
            throw new Exception("No cuenta con tabla anual");
        }
        return conTabla(totalGravado, datosISR);
    }

    /**
     * Método que regresa el ISR de un pago único por separación
     *
     * @param empleado
     * @param fecha
     * @param claveMovimiento
     * @param sueldoMensual
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public static BigDecimal calculoIsrArticulo96(DatosEmpleado empleado,
            Calendar fecha,
            String claveMovimiento,
            BigDecimal sueldoMensual) throws SQLException, Exception {

        // Only the first perception with the movement's key is used.
        PercepcionDatos movPer = empleado.getPercepcion().stream()
                .filter(p -> p.getClaveSat().equals(claveMovimiento))
                .findFirst().orElse(null);

        BigDecimal isr = BigDecimal.ZERO;

        if (movPer != null && movPer.getImporteGravado().compareTo(BigDecimal.ZERO) > 0) {
            // The whole separation payment is added to one monthly salary and taxed with the
            // monthly table (05).
            BigDecimal aCalcular = movPer.getImporteGravado().add(sueldoMensual);
            ISRDatos datosISR = BDNTab.getInstance().buscarISRperiodicidad(aCalcular, fecha, "05");
            isr = conTabla(aCalcular, datosISR);
        }

        return isr;
    }

    /**
     * CALCULO ISR Art. 142. Regresa el factor a aplicar sobre el importe
     * gravado.
     *
     * @param importeGravado
     * @param fecha
     * @param sueldoMensual
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public static BigDecimal calculoIsrArticulo142(BigDecimal importeGravado,
            Calendar fecha,
            BigDecimal sueldoMensual) throws SQLException, Exception {

        BigDecimal factor = BigDecimal.ZERO;

        // A zero or negative amount returns a factor of zero, which also avoids dividing by a zero
        // monthly amount.
        if (importeGravado.compareTo(BigDecimal.ZERO) > 0) {

            // The gravado is spread over a year and turned into a monthly amount: 3650 / 365 = 10,
            // and 10 x 30.4 = 304.
            BigDecimal importeMensual = importeGravado
                    .divide(new BigDecimal("365"), 16, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal("30.4"));

            BigDecimal aCalcular = importeMensual.add(sueldoMensual);
            ISRDatos datosISR = BDNTab.getInstance().buscarISRperiodicidad(aCalcular, fecha, "05");
            BigDecimal isrMovimiento = conTabla(aCalcular, datosISR);

            datosISR = BDNTab.getInstance().buscarISRperiodicidad(sueldoMensual, fecha, "05");
            BigDecimal isrSueldo = conTabla(sueldoMensual, datosISR);

            // The factor is the extra monthly ISR per peso of the monthly amount, and calculoISR
            // multiplies it by the full gravado. For example, 30.40 of extra ISR over 304 gives
            // 0.1, and 3650 x 0.1 = 365.
            factor = isrMovimiento.subtract(isrSueldo)
                    .divide(importeMensual, 16, RoundingMode.HALF_UP);
        }

        return factor;
    }

    /**
     * Aplica cuando no hay una tabla para la periodicidad de pago. La tabla
     * mensual (05) se convierte a los días laborados
     *
     * @param percepcionesGravadas
     * @param periodoPago
     * @param fecha
     * @param diasLaborados
     * @return
     * @throws Exception
     */
    private static BigDecimal sinTabla(BigDecimal percepcionesGravadas, String periodoPago, Calendar fecha, BigDecimal diasLaborados) throws Exception {
        BigDecimal diasPeriodicidad = CalculosN.periodicidadN(periodoPago);
        if (diasPeriodicidad == null) {
            //En caso de ser un pago de liquidación integración y demás por periodo único
            diasPeriodicidad = diasLaborados;
        }
        //Se obtienen los importes mensualizados
        percepcionesGravadas = percepcionesGravadas
                .multiply(new BigDecimal("30.4").divide(diasPeriodicidad, 16, RoundingMode.HALF_UP));
        ISRDatos datosISR = BDNTab.getInstance().buscarISRperiodicidad(percepcionesGravadas, fecha, "05");

        if (datosISR == null) {
            throw new Exception("Error al calcular ISR, favor de revisar que la tabla exista para la fecha seleccionada.");
        }

        BigDecimal ISRArt113 = conTabla(percepcionesGravadas, datosISR);
        // The monthly ISR is scaled back to the period. For 7 days, 1000 becomes 1000 x 30.4 / 7 ≈
        // 4342.86 for the lookup, and the ISR found is multiplied by 7 / 30.4.
        ISRArt113 = ISRArt113.multiply(diasPeriodicidad).divide(new BigDecimal("30.4"), 16, RoundingMode.HALF_UP);
        return ISRArt113.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal conTabla(BigDecimal percepcionesGravadas, ISRDatos datosISR) throws Exception {
        if (datosISR == null) {
            throw new Exception("Error al calcular ISR, favor de revisar que la tabla exista para la fecha seleccionada.");
        }
        BigDecimal ISRArt113;
        ISRArt113 = percepcionesGravadas.subtract(datosISR.getLimiteInf());
        // Porcentaje is stored as a percent, and dividing by 100 always terminates, so the exact
        // divide does not throw. For example, 10000 over a limit of 8000 at 10 with a cuota of 500
        // gives 2000 x 0.10 + 500 = 700.00.
        ISRArt113 = ISRArt113.multiply(datosISR.getPorcentaje().divide(new BigDecimal("100")));
        ISRArt113 = ISRArt113.add(datosISR.getCuotaFija());
        return ISRArt113.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * This is a flat 1.125% of the SDI per day worked. For example, 500 x 0.01125 x 15 = 84.375,
     * which rounds half up to 84.38.
     */
    public static BigDecimal retiroCesantiaYVejez(BigDecimal sdi, BigDecimal diasLaborados) {
        return sdi.multiply(new BigDecimal(".01125"))
                .multiply(diasLaborados)
                .setScale(2, RoundingMode.HALF_UP);
    }
}
