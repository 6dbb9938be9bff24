package com.valdetra.nominacsd.calculo;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.HorasExtraDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

public class CalculosP { //P de PARCIALES

    /**
     * Calculo de sueldo parcial por los días laborados en el periodo
     * @param emp
     * @param fechaInicial
     * @param fechaFinal
     * @param redondearDias
     * @return El sueldo, o null si el empleado no tiene salario diario o periodo de pago
     * @throws SQLException
     * @throws Exception 
     */
    public static BigDecimal sueldo(DatosEmpleado emp, Calendar fechaInicial, Calendar fechaFinal, boolean redondearDias) throws SQLException, Exception {
        // Returns null instead of zero when either value is missing, so callers can tell "not
        // computable" from a zero salary.
        if (emp.getSalarioDiario() == null || emp.getPeriodoDePago() == null) {
            return null;
        }
        BigDecimal dias = CalculosN.calcularDiasLaborados(emp, fechaInicial, fechaFinal, redondearDias);
        // The salary is rounded half up to cents after multiplying by possibly fractional days.
        return emp.getSalarioDiario().multiply(dias).setScale(2, RoundingMode.HALF_UP);
    }//sueldo

    /**
     * Without finiquito, the aguinaldo is prorated only when the start date plus one year falls
     * after Dec 31 of year, meaning the employee has not completed a year by then. With finiquito,
     * the full salarioDiario times diasAguinaldo is returned.
     */
    public static BigDecimal aguinaldoTotal(Calendar fechaInicioLaboral, BigDecimal salarioDiario, int year, boolean porMeses, BigDecimal diasAguinaldo, boolean finiquito) {
        BigDecimal aguinaldo = salarioDiario.multiply(diasAguinaldo);
        if (!finiquito) {
            Calendar ff = Calendar.getInstance();
            ff.set(Calendar.MONTH, Calendar.DECEMBER);
            ff.set(Calendar.DAY_OF_MONTH, 31);
            ff.set(Calendar.YEAR, year);
            Calendar fi = (Calendar) fechaInicioLaboral.clone();
            fi.add(Calendar.YEAR, 1);
            if (fi.after(ff)) {
                fi.add(Calendar.YEAR, -1);
                if (porMeses) {
                    // Counts months from the start month through December, both included. A start
                    // in October gives 13 - 10 = 3, so 4500 becomes 4500 * 3 / 12 = 1125.00.
                    int mesesDif = 13 - (fi.get(Calendar.MONTH) + 1);
                    aguinaldo = aguinaldo.multiply(new BigDecimal(mesesDif)).divide(new BigDecimal("12"), 2, RoundingMode.HALF_UP);
                } else {
                    // Days from the start date to Dec 31, plus one, are taken as a share of 365.
                    // The result keeps 2 decimals, while the unprorated branches keep the scale of
                    // the product.
                    long diasDif = Util.difDatesDays(fi.getTime(), ff.getTime()) + 1;
                    aguinaldo = aguinaldo.multiply(new BigDecimal(diasDif)).divide(new BigDecimal("365"), 2, RoundingMode.HALF_UP);
                }
            }
        }
        return aguinaldo;
    }

    /**
     * The cap is 30 times the daily minimum wage, or 30 UMA when usarUMA is set. The minimum-wage
     * lookup runs in both cases. An amount equal to the cap returns the cap.
     */
    public static BigDecimal aguinaldoExento(BigDecimal aguinaldoTotal, Calendar fecha) throws Exception {
        BigDecimal maximoExento = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha).multiply(new BigDecimal("30"));
        if (NominaCsd.ce.usarUMA()) {
            maximoExento = BDNTab.getInstance().buscarUMAFecha(fecha).multiply(new BigDecimal("30"));
        }
        if (aguinaldoTotal.compareTo(maximoExento) >= 0) {
            return maximoExento;
        } else {
            return aguinaldoTotal;
        }
    }

    /**
     * Devuelve la suma de los premios de asistencia, puntualidad y vales
     * configurados por porcentaje, calculados sobre el aguinaldo
     * (salarioDiario por diasAguinaldo).
     * @param salarioDiario
     * @param diasAguinaldo
     * @return
     * @throws Exception 
     */
    public static BigDecimal previsionesAguinaldo(BigDecimal salarioDiario, BigDecimal diasAguinaldo) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        // Each bonus only counts when configured as exactly "Por Porcentaje". Its amount is a
        // percentage of salarioDiario times diasAguinaldo, so 10% with 300 and 15 days adds 450.
        if (NominaCsd.ce.isPremiosAsistencia() && NominaCsd.ce.getPremiosAsistenciaComo().equals("Por Porcentaje")) {
            total = total.add(new BigDecimal(NominaCsd.ce.getPremiosAsistenciaCuanto()).multiply(salarioDiario).multiply(diasAguinaldo).divide(new BigDecimal("100")));
        }
        if (NominaCsd.ce.isPremiosPuntualidad() && NominaCsd.ce.getPremiosPuntualidadComo().equals("Por Porcentaje")) {
            total = total.add(new BigDecimal(NominaCsd.ce.getPremiosPuntualidadCuanto()).multiply(salarioDiario).multiply(diasAguinaldo).divide(new BigDecimal("100")));
        }
        if (NominaCsd.ce.isVales() && NominaCsd.ce.getValesComo().equals("Por Porcentaje")) {
            total = total.add(new BigDecimal(NominaCsd.ce.getValesCuanto()).multiply(salarioDiario).multiply(diasAguinaldo).divide(new BigDecimal("100")));
        }
        return total;
    }

    /**
     * Calcula el total gravado o exento de PTU dependiendo del 3er parametro factor dias
     * @param diasLaborados BigDeimal Numero de días laborado por el empleado
     * @param factorDias    BigDecimal El factor por el que se multiplican lo días uno normalmente en las gravadas y cero en las exentas, este parámetro sirve para calcular el exento el gravado se puede calcular con el total restando el exento
     * @param sueldoTotal   BigDecimal Sueldo total de los recibos
     * @param factorSueldo  BigDecimal El factor por el que se multiplica el sueldo total
     * @return
     */
    public static BigDecimal ptuTotal(BigDecimal diasLaborados, BigDecimal factorDias, BigDecimal sueldoTotal, BigDecimal factorSueldo) {
        // Computes diasLaborados * factorDias + sueldoTotal * factorSueldo, rounded to 2 decimals:
        // 200 * 1 + 50000 * 0.02 = 1200.00.
        BigDecimal mulpUno = diasLaborados.multiply(factorDias);
        BigDecimal mulpDos = sueldoTotal.multiply(factorSueldo);
        return mulpUno.add(mulpDos).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Regresa el PTU exento.
     * @param ptuTotal
     * @param fecha
     * @return
     * @throws Exception 
     */
    public static BigDecimal ptuExento(BigDecimal ptuTotal, Calendar fecha) throws Exception {
        // The cap is 15 UMA or 15 minimum wages, depending on usarUMA. Amounts under the cap are
        // returned unrounded.
        if (NominaCsd.ce.usarUMA()) {
            BigDecimal uma = BDNTab.getInstance().buscarUMAFecha(fecha);
            BigDecimal maximoExento = uma.multiply(new BigDecimal("15"));
            if (ptuTotal.compareTo(maximoExento) >= 0) {
                return maximoExento;
            } else {
                return ptuTotal;
            }
        } else {
            BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha);
            BigDecimal maximoExento = salarioMinimo.multiply(new BigDecimal("15"));
            if (ptuTotal.compareTo(maximoExento) >= 0) {
                return maximoExento;
            } else {
                return ptuTotal;
            }
        }
    }

    /**
     * Regresa el total exento de reembolso de los gastos medicos; todo el
     * reembolso es exento.
     *
     * @param reembolsoTotal
     * @return
     */
    public static BigDecimal reembolsoGastosMedicosExento(BigDecimal reembolsoTotal) {
        return reembolsoTotal;
    }

    /**
     * Retorna el monto total del fondo de ahorro, el porcentaje configurado
     * aplicado al sueldo
     *
     * @param sueldo
     * @return
     * @throws Exception
     */
    public static BigDecimal AhorroTotal(BigDecimal sueldo) throws Exception {
        // A non-numeric configured percentage leaves the fund at zero. A configured 5 on a sueldo
        // of 1000 gives 50.00.
        BigDecimal fondoTotal = BigDecimal.ZERO;
        String aux = NominaCsd.ce.getAhorroCuanto();
        if (Util.isNumber(aux)) {
            BigDecimal fondoAhorro = new BigDecimal(aux).divide(new BigDecimal("100"), 10, RoundingMode.HALF_UP);
            fondoTotal = sueldo.multiply(fondoAhorro);
        }
        return fondoTotal.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Regresa el total exento del fondo de ahorro: todo el total si el
     * porcentaje configurado es menor a 13, cero en otro caso
     *
     * @param total
     * @return
     */
    public static BigDecimal AhorroExento(BigDecimal total) {
        // Unlike AhorroTotal, this parses the percentage directly, so a non-numeric value throws
        // NumberFormatException.
        if (Double.parseDouble(NominaCsd.ce.getAhorroCuanto()) < 13) {//Si el porcentaje es 13 o mayor no hay exento
            return total;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Any existing "009" percepcion is removed before the new one is added, so repeated calls
     * leave exactly one. It carries the exempt amount of the first "002" deduction found, or zero
     * if there is none. The catalog entry is used without a null check, so the company's catalog
     * must contain "009".
     */
    public static void isrPagadoPorPatron(DatosEmpleado emp) throws Exception {
        if (NominaCsd.cs.isIsrPagadoPatron()) {
            DeduccionDatos isr = emp.getDeduccion().stream().filter(d -> d.getClaveSat().equals("002")).findAny().orElse(null);
            CatalogoMovimientosDatos pagadoPatron = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "009", NominaCsd.ce.getId_Empresa());
            emp.getPercepcion().removeIf(percepcion -> percepcion.getClaveSat().equals("009"));
            PercepcionDatos p = new PercepcionDatos();
            p.setId_catalogo(pagadoPatron.getIdMovimiento());
            p.setClaveLocal(pagadoPatron.getClaveLocal());
            p.setClaveSat(pagadoPatron.getClaveSat());
            p.setIdEmpresa(pagadoPatron.getIdEmpresa());
            p.setConcepto(pagadoPatron.getConcepto());
            p.setImporteExento(isr != null ? isr.getImporteExento() : BigDecimal.ZERO);
            p.setImporteGravado(BigDecimal.ZERO);
            emp.addPercepcion(p);
        }
    }

    /**
     * Same replacement pattern as isrPagadoPorPatron: "013" is rebuilt from the "019" deduction's
     * exempt amount. The catalog must contain "013".
     */
    public static void sindicatoPagadoPorPatron(DatosEmpleado emp) throws Exception {
        if (NominaCsd.ce.isSindicatoPagadoPatron()) {
            DeduccionDatos sindicato = emp.getDeduccion().stream().filter(d -> d.getClaveSat().equals("019")).findAny().orElse(null);
            CatalogoMovimientosDatos pagadoPatron = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "013", NominaCsd.ce.getId_Empresa());
            emp.getPercepcion().removeIf(percepcion -> percepcion.getClaveSat().equals("013"));
            PercepcionDatos p = new PercepcionDatos();
            p.setId_catalogo(pagadoPatron.getIdMovimiento());
            p.setClaveLocal(pagadoPatron.getClaveLocal());
            p.setClaveSat(pagadoPatron.getClaveSat());
            p.setIdEmpresa(pagadoPatron.getIdEmpresa());
            p.setConcepto(pagadoPatron.getConcepto());
            p.setImporteExento(sindicato != null ? sindicato.getImporteExento() : BigDecimal.ZERO);
            p.setImporteGravado(BigDecimal.ZERO);
            emp.addPercepcion(p);
        }
    }

    /**
     * Regresa el monto exento de las horas extra dobles
     *
     * @param lista
     * List HorasExtraDatos Horas extra registradas
     * @param fecha
     * Fecha para buscar el salario mínimo
     * @param salarioDiario
     * BigDecimal Salario diario del empleado
     * @param periodicidad
     * @return
     * @throws Exception
     */
    public static BigDecimal horasExtraExentas(List<HorasExtraDatos> lista, Calendar fecha, BigDecimal salarioDiario, String periodicidad) throws Exception {
        // Only type "01" hours (dobles) are considered. The total and the exempt part both ignore
        // the other types.
        BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha);
        BigDecimal exento = BigDecimal.ZERO;
        lista = lista.stream().filter(hora -> hora.getTipoHoras().equals("01")).collect(Collectors.toList());
        BigDecimal total = lista.stream().map(HorasExtraDatos::getImportePago).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        // compareTo ignores scale, so 300.00 and 300 count as equal. A salary of exactly the
        // minimum makes the whole filtered total exempt, returned without rescaling.
        if (salarioDiario.compareTo(salarioMinimo) == 0) {//si el empleado gana solo el minimo diario entonces todas las horas extra dobles son exentas
            return total;
        }
        // Half of each import is exempt. The division keeps the import's scale, so 100.01 / 2
        // rounds half up to 50.01.
        exento = lista.stream()
                .map(hora -> hora.getImportePago().divide(new BigDecimal(2), RoundingMode.HALF_UP))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // The cap is 5 minimum wages per week, scaled by the periodicity factor over 7. A factor
        // of 14 gives a cap of 10 minimum wages.
        BigDecimal maximo = new BigDecimal("5").multiply(salarioMinimo).multiply(CalculosN.periodicidadN(periodicidad).divide(new BigDecimal("7"), 6, RoundingMode.HALF_UP));
        if (exento.compareTo(maximo) > 0) {
            return maximo.setScale(2, RoundingMode.HALF_UP);
        } else {
            return exento.setScale(2, RoundingMode.HALF_UP);
        }
    }

    /**
     * Regresa el monto total de las horas extra.
     *
     * @param lista
     * List HorasExtraDatos Datos de las horas extra registradas actualmente
     * @return El total, o null si la lista está vacía
     */
    public static BigDecimal horasExtraTotal(List<HorasExtraDatos> lista) {
        return lista.stream().map(HorasExtraDatos::getImportePago).reduce(BigDecimal::add).orElse(null);
    }

    /**
     * Retorna el total de la percepcion prima dominical.
     *
     * @param salarioDiario BigDecimal El salario diario del empleado
     * @param diasDomingo int El número de días domingos laborados
     * @return
     */
    public static BigDecimal primaDominicalTotal(BigDecimal salarioDiario, int diasDomingo) {
        // Each Sunday adds 25% of the daily salary: 300 for 2 Sundays gives 150.00. The result is
        // not rescaled.
        return salarioDiario
                .multiply(new BigDecimal(String.valueOf(diasDomingo)))
                .multiply(new BigDecimal("0.25"));
    }

    /**
     * The cap is one minimum wage per Sunday worked. A total equal to the cap returns the total.
     */
    public static BigDecimal primaDominicalExento(Calendar fecha, int numDomingos, BigDecimal total) throws Exception {
        BigDecimal SMxNumDomingos = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha).multiply(new BigDecimal(numDomingos));
        if (SMxNumDomingos.compareTo(total) >= 0) {
            return total;
        } else {
            return SMxNumDomingos;
        }
    }

    /**
     * Retorna el total de la prima vacacional de acuerdo al salarioDiario, la
     * primaVacacional (porcentaje) y los días de vacaciones
     *
     * @param salarioDiario
     * @param diasVacaciones
     * @return
     * @throws Exception
     */
    public static BigDecimal primaVacacionalTotal(BigDecimal salarioDiario, BigDecimal diasVacaciones) throws Exception {
        // getPrimaVacacional is read as a percentage: 300 * 25 * 6 / 100 = 450.00.
        return salarioDiario
                .multiply(new BigDecimal(NominaCsd.ce.getPrimaVacacional()))
                .multiply(diasVacaciones)
                .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)
                .setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The cap is 15 minimum wages, or 15 UMA when usarUMA is set. Only the capped value is rounded
     * to 2 decimals.
     */
    public static BigDecimal primaVacacionalExento(Calendar fecha, BigDecimal totalPrima) throws Exception {
        BigDecimal minExento = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha).multiply(new BigDecimal("15"));
        if (NominaCsd.ce.usarUMA()) {
            minExento = BDNTab.getInstance().buscarUMAFecha(fecha).multiply(new BigDecimal("15"));
        }
        if (minExento.compareTo(totalPrima) >= 0) {
            return totalPrima;
        } else {
            return minExento.setScale(2, RoundingMode.HALF_UP);
        }
    }//PrimaVacacionalExento

    /**
     * Retorna la prima de antigüedad: 12 días por año laborado, con el
     * salario topado a dos salarios mínimos
     *
     * @param salario
     * @param fechaInicioLaboral
     * @param fechaActual
     * @return
     * @throws Exception
     */
    public static BigDecimal primaAntiguedadTotal(BigDecimal salario, Calendar fechaInicioLaboral, Calendar fechaActual) throws Exception {
        // The salary is capped at twice the minimum wage. Years are rounded half up to a whole
        // number, so 548 days (548 / 365 = 1.50) counts as 2 years.
        BigDecimal salarioMinimox2 = BDNTab.getInstance().buscarSalariosMinimosFecha(fechaActual).multiply(new BigDecimal("2"));
        BigDecimal prima = salario;
        if (salario.compareTo(salarioMinimox2) > 0) {
            prima = salarioMinimox2;
        }
        // The years are rounded to zero decimals before multiplying by 12 days.
        BigDecimal aniosLaborados = new BigDecimal(Util.difDatesDays(fechaInicioLaboral.getTime(), fechaActual.getTime())).divide(new BigDecimal("365"), 0, RoundingMode.HALF_UP);
        return aniosLaborados.multiply(new BigDecimal("12")).multiply(prima).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The exempt amount is 90 UMA per year of seniority.
     */
    public static BigDecimal primaAntiguedadExenta(Calendar fecha, BigDecimal añosAntiguedad) throws Exception {
        return BDNTab.getInstance().buscarUMAFecha(fecha).multiply(new BigDecimal("90")).multiply(añosAntiguedad);
    }

    /**
     * Retorna el exento de la percepcion pagos por separacion
     *
     * @return Siempre null
     */
    public static BigDecimal pagosPorSeparacionExento() {
        return null;
    }

    /**
     * Retorna la indemnizacion total de acuerdo al salarioDiario y a los años
     * de antiguedad
     *
     * @param salarioDiario
     * @param fechaInicioLaboral
     * @param fechaActual
     * @return
     */
    public static BigDecimal indemnizacionTotal(BigDecimal salarioDiario, Calendar fechaInicioLaboral, Calendar fechaActual) {
        // The base is three months of 30.4 days: a salary of 300 gives 300 * 30.4 * 3 = 27360.
        // Twenty days per year of seniority are added, with years kept fractional to 10 decimals.
        BigDecimal total = salarioDiario.multiply(new BigDecimal("30.4")).multiply(new BigDecimal("3"));
        BigDecimal aniosLaborados = new BigDecimal(Util.difDatesDays(fechaActual.getTime(), fechaInicioLaboral.getTime())).divide(new BigDecimal("365"), 10, RoundingMode.HALF_UP);
        total = total.add(aniosLaborados.multiply(salarioDiario).multiply(new BigDecimal(20)));
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Retorna la indemnizacion de acuerdo a las UMAs
     *
     * @param fecha
     * @param añosAntiguedad
     * @return
     * @throws Exception
     */
    public static BigDecimal indemnizacionExento(Calendar fecha, BigDecimal añosAntiguedad) throws Exception {
        return BDNTab.getInstance().buscarUMAFecha(fecha).multiply(new BigDecimal("90")).multiply(añosAntiguedad);
    }

    /**
     * Same replacement pattern for "027". Its exempt amount is the sum of the "001" and "003"
     * deductions' exempt amounts, each skipped when absent.
     */
    public static void imssPagadoPorPatron(DatosEmpleado emp) throws Exception {
        if (NominaCsd.ce.isImssPagadoPatron()) {
            DeduccionDatos imss = emp.getDeduccion().stream().filter(d -> d.getClaveSat().equals("001")).findAny().orElse(null);
            DeduccionDatos rcv = emp.getDeduccion().stream().filter(d -> d.getClaveSat().equals("003")).findAny().orElse(null);
            CatalogoMovimientosDatos pagadoPatron = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "027", NominaCsd.ce.getId_Empresa());
            emp.getPercepcion().removeIf(percepcion -> percepcion.getClaveSat().equals("027"));
            PercepcionDatos p = new PercepcionDatos();
            p.setId_catalogo(pagadoPatron.getIdMovimiento());
            p.setClaveLocal(pagadoPatron.getClaveLocal());
            p.setClaveSat(pagadoPatron.getClaveSat());
            p.setIdEmpresa(pagadoPatron.getIdEmpresa());
            p.setConcepto(pagadoPatron.getConcepto());
            BigDecimal valor = BigDecimal.ZERO;
            if (imss != null) {
                valor = valor.add(imss.getImporteExento());
            }
            if (rcv != null) {
                valor = valor.add(rcv.getImporteExento());
            }
            p.setImporteExento(valor);
            p.setImporteGravado(BigDecimal.ZERO);
            emp.addPercepcion(p);
        }
    }

    /**
     * Retorna la cantidad e vales de despensa exentos
     *
     * @param total
     * @param periodicidad
     * @param fecha
     * @return
     * @throws Exception
     */
    public static BigDecimal valesDespensaExento(BigDecimal total, String periodicidad, Calendar fecha) throws Exception {
        // The cap is 0.4 minimum wages times the periodicity factor: a factor of 15 allows 6
        // minimum wages.
        BigDecimal factorPeriodicidad = CalculosN.periodicidadN(periodicidad);
        BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(fecha);
        BigDecimal maximoExento = salarioMinimo.multiply(factorPeriodicidad).multiply(new BigDecimal(".4"));
        if (total.compareTo(maximoExento) > 0) {
            return maximoExento;
        } else {
            return total;
        }
    }

    public static BigDecimal gastosFuneralExento(BigDecimal total) {
        return total;
    }

    public static BigDecimal viaticosExento(BigDecimal total) {
        return total;
    }

    /**
     * ISR and IMSS are always attempted, each still gated by its own flag. The union percepcion is
     * only considered for sindicalizado employees.
     */
    public static void cuotasPagadasPorPatron(DatosEmpleado emp) throws Exception {
        CalculosP.isrPagadoPorPatron(emp);
        CalculosP.imssPagadoPorPatron(emp);
        if (emp.isSindicalizado()) {
            CalculosP.sindicatoPagadoPorPatron(emp);
        }
    }

    /**
     * Computes factorEs * d / factorQuiero to 4 decimals: factors 15 and 30 turn 1000 into
     * 500.0000.
     */
    public static BigDecimal conversionPeriodicidad(String es, BigDecimal d, String quiero) {
        BigDecimal factorEs = CalculosN.periodicidadN(es);
        BigDecimal factorQuiero = CalculosN.periodicidadN(quiero);
        return factorEs.multiply(d).divide(factorQuiero, 4, RoundingMode.HALF_UP);
    }

    public static BigDecimal pagoDiasVacaciones(BigDecimal salarioDiario, BigDecimal diasAPagar) {
        return salarioDiario.multiply(diasAPagar).setScale(2, RoundingMode.HALF_UP);
    }
}
