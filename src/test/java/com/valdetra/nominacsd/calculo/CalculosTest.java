/*
 * Unit tests of the payroll calculators CalculosN, CalculosP, CalculosD and CalculosO, each
 * asserting an exact BigDecimal against a figure worked by hand. A single @BeforeAll call loads
 * the shared catalogue, ISR and SM/UMA rows and a company through DatosCalculo. Every test then
 * builds its own periods, employees or perception lists with the small factories here. Employees
 * are saved through BDN and one test runs a whole CalculosPreNomina, so the tests share that
 * database state. aguinaldoYPtu switches the UMA flag of the shared NominaCsd.ce and leaves it
 * false at the end.
 */
package com.valdetra.nominacsd.calculo;

import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.prenomina.CalculosPreNomina;
import com.valdetra.nominacsd.prenomina.TablaPreNomina;
import com.valdetra.nominacsd.ptu.FactoresPTU;
import com.valdetra.nominacsd.ptu.ListadoPTU;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.calculo.DatosCalculo.fecha;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The rules the payroll rests on, against numbers worked out by hand with the 2025 monthly and
 * fortnightly ISR tables, SM 278.80 and UMA 113.14 of DatosCalculo (and nothing before 1985).
 */
class CalculosTest {

    /**
     * Mid-January 2025 falls inside the 2025 ISR tables and after the SM and UMA start dates, so
     * every calculation dated with it finds its rows in force.
     */
    private static final Calendar ENERO_15 = fecha(2025, 1, 15);
    /**
     * A 1985 date comes before every ISR, SM and UMA row DatosCalculo loads, so it drives the
     * missing-table error paths.
     */
    private static final Calendar SIN_TABLAS = fecha(1985, 1, 15);

    /**
     * Runs once for the class: empresa first calls DatosCalculo.tablas, which loads catalogues,
     * tables and SM/UMA only the first time in the JVM, then creates the company with its
     * catalogue movements.
     */
    @BeforeAll
    static void datos() throws Exception {
        DatosCalculo.empresa("CAL010101AA1");
    }

    /**
     * Bare period holder; an initial date of null is enough where only the number is worked out
     * from the end date, as the first checks below show.
     */
    private static PeriodoNomina periodo(String periodicidad, Calendar inicio, Calendar fin, int numero) {
        PeriodoNomina p = new PeriodoNomina();
        p.setPeriodicidad(periodicidad);
        p.setFechaInicial(inicio);
        p.setFechaFinal(fin);
        p.setPeriodo(numero);
        return p;
    }

    /**
     * Perception with its whole amount taxable and exempt zero; the tests pass 001 for sueldo and
     * 002 for aguinaldo, whose expected ISR follows art. 142.
     */
    private static PercepcionDatos percepcion(String clave, String gravado) {
        PercepcionDatos p = new PercepcionDatos();
        p.setClaveSat(clave);
        p.setImporteExento(BigDecimal.ZERO);
        p.setImporteGravado(new BigDecimal(gravado));
        return p;
    }

    @Test
    void periodosYDias() throws Exception {
        // Number from the end date: weekly ending 14-Jan-2024 steps to 7-Jan, then 31-Dec → 2;
        // fortnight 31-Jan → 0*2+1+1 = 2, 31-Dec → 11*2+1+1 = 24; bimonthly 31-Mar → ceil(3/2) = 2.
        PeriodoNomina p = periodo("02", null, fecha(2024, 1, 14), 0);
        CalculosN.calculaPeriodo(p);
        assertEquals(2, p.getPeriodo());
        p = periodo("04", null, fecha(2024, 12, 31), 0);
        CalculosN.calculaPeriodo(p);
        assertEquals(24, p.getPeriodo());
        p = periodo("06", null, fecha(2024, 3, 31), 0);
        CalculosN.calculaPeriodo(p);
        assertEquals(2, p.getPeriodo());
        // Without an end date there is nothing to count from, so the call must throw.
        assertThrows(Exception.class, () -> CalculosN.calculaPeriodo(periodo("04", null, null, 0)));

        // Next fortnight from 16–31 Jan: starts 1-Feb, ends 16-Jan + 1 month − 1 day = 15-Feb; the
        // next one 16-Feb to 1-Feb + 1 month − 1 day = 29-Feb-2024; number 2 → 3 → 4.
        PeriodoNomina q = CalculosN.calcularSiguientePeriodo(periodo("04", fecha(2024, 1, 16), fecha(2024, 1, 31), 2));
        // Dates are compared through getTime, as instants, because Calendar.equals also weighs
        // calendar settings such as time zone and lenience.
        assertEquals(fecha(2024, 2, 1).getTime(), q.getFechaInicial().getTime());
        assertEquals(fecha(2024, 2, 15).getTime(), q.getFechaFinal().getTime());
        // Chaining from the returned period checks that each result is valid input for the next
        // call, and that February of a leap year ends on the 29th.
        q = CalculosN.calcularSiguientePeriodo(q);
        assertEquals(fecha(2024, 2, 29).getTime(), q.getFechaFinal().getTime());
        assertEquals(4, q.getPeriodo());
        // Previous weekly period of 8–14 Jan: ends 7-Jan, starts 7 − 6 = 1-Jan, number 2 − 1 = 1.
        q = CalculosN.calcularPeriodoAnterior(periodo("02", fecha(2024, 1, 8), fecha(2024, 1, 14), 2));
        assertEquals(fecha(2024, 1, 1).getTime(), q.getFechaInicial().getTime());
        assertEquals(1, q.getPeriodo());
        // Previous month of 1–31 Mar 2025 is 1–28 Feb; previous bimester of 1 Mar–30 Apr is 1 Jan–28 Feb.
        q = CalculosN.calcularPeriodoAnterior(periodo("05", fecha(2025, 3, 1), fecha(2025, 3, 31), 3));
        assertEquals(fecha(2025, 2, 1).getTime(), q.getFechaInicial().getTime());
        assertEquals(fecha(2025, 2, 28).getTime(), q.getFechaFinal().getTime());
        q = CalculosN.calcularPeriodoAnterior(periodo("06", fecha(2025, 3, 1), fecha(2025, 4, 30), 2));
        assertEquals(fecha(2025, 1, 1).getTime(), q.getFechaInicial().getTime());

        // Days paid, weekly with one absence: 7 − 1 − 1/(7 − 1) = 5.8333 → 5.833.
        DatosEmpleado semanal = DatosCalculo.empleado("C01", "02", "Fijo", "300", "313.50", fecha(2020, 1, 1));
        Incidencias falta = new Incidencias();
        falta.setID_Incidencia(-1);
        falta.setIncidencia("Falta");
        falta.setFechaIncidencia(fecha(2025, 1, 8));
        semanal.setIncidencias(new ArrayList<>(List.of(falta)));
        // Saved again once the absence is attached, so the stored employee carries the incidence
        // as well as the object passed below.
        BDN.getInstance().saveEmpleado(semanal);
        // The result has scale 3, so it is written as 5.833 and not 5.8333 or 5.83:
        // BigDecimal.equals in assertEquals needs value and scale to match, as with 1.000 and
        // 290.00 below.
        assertEquals(new BigDecimal("5.833"), CalculosN.calcularDiasLaborados(semanal, fecha(2025, 1, 6), fecha(2025, 1, 12), false));
        // Daily pay has no rest days to share: 1 day, and sueldo 290 × 1 = 290.00.
        DatosEmpleado diario = DatosCalculo.empleado("C02", "01", "Fijo", "290", "303", fecha(2020, 1, 1));
        assertEquals(new BigDecimal("1.000"), CalculosN.calcularDiasLaborados(diario, fecha(2025, 1, 6), fecha(2025, 1, 6), false));
        assertEquals(new BigDecimal("290.00"), CalculosP.sueldo(diario, fecha(2025, 1, 6), fecha(2025, 1, 6), false));
    }

    @Test
    void incapacidadesDelPeriodo() throws Exception {
        // 5 days of "Enfermedad En General" from 10-Jan: 10–14 Jan; the weekly payroll of 6–12 Jan
        // carries 10, 11 and 12 → 3 days, c_TipoIncapacidad 02; that of 20–26 Jan carries none.
        DatosEmpleado e = DatosCalculo.empleado("C03", "02", "Fijo", "300", "313.50", fecha(2020, 1, 1));
        Incidencias inc = new Incidencias();
        inc.setID_Incidencia(-1);
        inc.setIncidencia("Incapacidad");
        inc.setFechaIncidencia(fecha(2025, 1, 10));
        inc.setDatoUno("Enfermedad En General");
        inc.setDatoDos("5");
        e.setIncidencias(new ArrayList<>(List.of(inc)));
        BDN.getInstance().saveEmpleado(e);
        // Static mode shared with the pre-payroll code, set to ORD before the weekly payroll is
        // built; it stays set after this test.
        TablaPreNomina.modalidad = TablaPreNomina.ORD;
        List<com.valdetra.nominacsd.bd.tablas.IncapacidadDatos> l = semana("C03", fecha(2025, 1, 6)).getInc();
        assertEquals(1, l.size());
        assertEquals(3, l.get(0).getDias());
        assertEquals("02", l.get(0).getTipoIncapacidad());
        // A week outside the incapacity window leaves the list null rather than empty, so the
        // check is for null.
        assertEquals(null, semana("C03", fecha(2025, 1, 20)).getInc());
    }

    /** The employee's weekly ordinary payroll of the seven days from inicio, as calculated. */
    private static Nomina12Dato semana(String numero, Calendar inicio) throws Exception {
        // The clone keeps inicio untouched, since add would otherwise shift the caller's date too;
        // 6-Jan plus 6 gives 12-Jan, the seventh day counted inclusively.
        Calendar fin = (Calendar) inicio.clone();
        fin.add(Calendar.DAY_OF_MONTH, 6);
        // The pre-payroll is calculated for every employee of the week and then narrowed to the
        // one number; get() throws NoSuchElementException if no payroll matches.
        return new CalculosPreNomina("O", "02", inicio, fin, 1, fin, "Fijo").getNominas().stream()
                .filter(n -> n.getEmpleado().getNumeroDeEmpleado().equals(numero)).findFirst().get();
    }

    @Test
    void isrTablaSinTablaYArticulo142() throws Exception {
        // Monthly 10000 with the monthly table: (10000 − 6332.06) × 10.88 % + 371.83 = 770.90;
        // fortnight 7600 with the fortnight table: (7600 − 6382.81) × 17.92 % + 583.65 = 801.77.
        assertEquals(new BigDecimal("770.90"), CalculosD.calculoISR(List.of(percepcion("001", "10000")), "05", ENERO_15, new BigDecimal("31"), BigDecimal.ZERO));
        assertEquals(new BigDecimal("801.77"), CalculosD.calculoISR(List.of(percepcion("001", "7600")), "04", ENERO_15, new BigDecimal("15"), BigDecimal.ZERO));
        // Weekly 1750, no weekly table: 1750 × 30.4 / 7 = 7600 monthly → (7600 − 6332.06) ×
        // 10.88 % + 371.83 = 509.78; × 7 / 30.4 = 117.38.
        assertEquals(new BigDecimal("117.38"), CalculosD.calculoISR(List.of(percepcion("001", "1750")), "02", ENERO_15, new BigDecimal("7"), BigDecimal.ZERO));
        // Art. 142, aguinaldo 3000 over sueldo mensual 15200: M = 3000 / 365 × 30.4 = 249.8630;
        // ISR(15449.86) = 1633.39, ISR(15200) = 1588.62; factor = 44.77 / 249.8630 = 0.179178;
        // 3000 × factor = 537.53.
        BigDecimal factor = CalculosD.calculoIsrArticulo142(new BigDecimal("3000"), ENERO_15, new BigDecimal("15200"));
        // Exact equality pins the factor's full scale of 16 digits, not just its rounded value.
        assertEquals(new BigDecimal("0.1791781798245614"), factor);
        // Rounded HALF_UP to two places before comparing, so only the cents of the art. 142 ISR
        // are pinned.
        assertEquals(new BigDecimal("537.53"), CalculosD.calculoISR(List.of(percepcion("002", "3000")), "04", ENERO_15, new BigDecimal("15"), new BigDecimal("15200")).setScale(2, java.math.RoundingMode.HALF_UP));
        // No monthly table in force: the calculation names the missing table.
        Exception e = assertThrows(Exception.class, () -> CalculosD.calculoISR(List.of(percepcion("001", "1750")), "02", SIN_TABLAS, new BigDecimal("7"), BigDecimal.ZERO));
        // Both missing-table paths, ordinary and art. 142, must give this same message.
        assertEquals("Error al calcular ISR, favor de revisar que la tabla exista para la fecha seleccionada.", e.getMessage());
        // Nor for an art. 142 perception: the aguinaldo's ISR is not taken as zero.
        e = assertThrows(Exception.class, () -> CalculosD.calculoISR(List.of(percepcion("002", "3000")), "04", SIN_TABLAS, new BigDecimal("15"), new BigDecimal("15200")));
        assertEquals("Error al calcular ISR, favor de revisar que la tabla exista para la fecha seleccionada.", e.getMessage());
    }

    @Test
    void imssYCesantia() throws Exception {
        // SDI 500, 15 days: 500 × (0.25 + 0.375 + 0.625) % × 15 = 93.75; over 3 UMA (339.42):
        // (500 − 339.42) × 0.4 % × 15 = 9.6348 → 103.38. Over 3 SM (836.40) nothing: 93.75.
        assertEquals(new BigDecimal("103.38"), CalculosD.calculoIMSS(new BigDecimal("500"), ENERO_15, new BigDecimal("15"), true));
        assertEquals(new BigDecimal("93.75"), CalculosD.calculoIMSS(new BigDecimal("500"), ENERO_15, new BigDecimal("15"), false));
        // With a 1985 date the IMSS calculation throws instead of returning an amount.
        assertThrows(Exception.class, () -> CalculosD.calculoIMSS(new BigDecimal("500"), SIN_TABLAS, new BigDecimal("15"), true));
        // CEAV: 522.50 × 1.125 % × 15 = 88.171875 → 88.17.
        assertEquals(new BigDecimal("88.17"), CalculosD.retiroCesantiaYVejez(new BigDecimal("522.50"), new BigDecimal("15")));
    }

    /**
     * Replaces the employee's lists on each call, so reusing one employee object starts from empty
     * deductions and other payments; recalcularSubsidioISR then adds the ISR and the subsidy as
     * the first entry of each, which the test reads with get(0).
     */
    private static Nomina12Dato nomina(DatosEmpleado e, PercepcionDatos... pers) {
        e.setPercepcion(new ArrayList<>(List.of(pers)));
        e.setDeduccion(new ArrayList<>());
        e.setOtrosPagos(new ArrayList<>());
        Nomina12Dato n = new Nomina12Dato();
        n.setEmpleado(e);
        // The company id comes from the shared NominaCsd.ce.
        n.setId_Empresa(NominaCsd.ce.getId_Empresa());
        n.setFechaInicial(fecha(2025, 1, 1));
        n.setFechaFinal(ENERO_15);
        n.setDiasPagados(new BigDecimal("15"));
        return n;
    }

    @Test
    void subsidioYCruceConIsr() throws Exception {
        DatosEmpleado e = DatosCalculo.empleado("C03", "04", "Fijo", "200", "210", fecha(2020, 1, 1));
        // 5000 × 30.4 / 15 = 10133.33 > 9081.00: no subsidy.
        assertEquals(BigDecimal.ZERO, CalculosO.calculoSubsidio(nomina(e, percepcion("001", "5000")), ENERO_15, "04"));

        // Fortnight 3000 + 1000 (two lines, so not "solo mínimo"): ISR (4000 − 3124.36) × 10.88 % +
        // 183.45 = 278.72; subsidy (4000 × 30.4 / 15 = 8106.67 ≤ 9081) 113.14 × 11.82 % × 15 =
        // 200.60; ISR paid 278.72 − 200.60 = 78.12.
        Nomina12Dato n = nomina(e, percepcion("001", "3000"), percepcion("038", "1000"));
        CalculosN.recalcularSubsidioISR(n);
        OtrosPagosDatos sub = n.getEmpleado().getOtrosPagos().get(0);
        assertEquals(new BigDecimal("78.12"), n.getEmpleado().getDeduccion().get(0).getImporteExento());
        // Compared with new BigDecimal("0"), so the paid subsidy must come back with scale 0.
        assertEquals(new BigDecimal("0"), sub.getImporteExento());
        assertEquals(new BigDecimal("200.60"), sub.getSubsidioCausado());
        // Dato1 holds the subsidio causado as text as well.
        assertEquals("200.60", sub.getDato1());

        // 1500 + 500 = 2000: ISR (2000 − 368.11) × 6.40 % + 7.05 = 111.49 < subsidy 200.60: ISR 0,
        // subsidy paid 0, subsidio causado = the ISR, 111.49.
        n = nomina(e, percepcion("001", "1500"), percepcion("038", "500"));
        CalculosN.recalcularSubsidioISR(n);
        sub = n.getEmpleado().getOtrosPagos().get(0);
        assertEquals(BigDecimal.ZERO, n.getEmpleado().getDeduccion().get(0).getImporteExento());
        assertEquals(new BigDecimal("111.49"), sub.getSubsidioCausado());
    }

    @Test
    void aguinaldoYPtu() throws Exception {
        BigDecimal sd = new BigDecimal("300");
        BigDecimal quince = new BigDecimal("15");
        // Hired 15-Oct-2024, SD 300, 15 days = 4500: by months 4500 × (13 − 10) / 12 = 1125.00; by
        // days 4500 × 78 / 365 = 961.64 (15-Oct..31-Dec = 78 days); hired 2020: all 4500.
        assertEquals(new BigDecimal("1125.00"), CalculosP.aguinaldoTotal(fecha(2024, 10, 15), sd, 2024, true, quince, false));
        assertEquals(new BigDecimal("961.64"), CalculosP.aguinaldoTotal(fecha(2024, 10, 15), sd, 2024, false, quince, false));
        // A full year of service returns 4500 with scale 0, unrounded, unlike the two prorated
        // results with two decimals.
        assertEquals(new BigDecimal("4500"), CalculosP.aguinaldoTotal(fecha(2020, 1, 1), sd, 2024, false, quince, false));
        // Exempt: 30 SM = 8364.00 ≥ 4500 → 4500; 30 UMA = 3394.20.
        NominaCsd.ce.setUsarUMA(false);
        assertEquals(new BigDecimal("4500"), CalculosP.aguinaldoExento(new BigDecimal("4500"), ENERO_15));
        NominaCsd.ce.setUsarUMA(true);
        // setScale(2) without a rounding mode throws if digits past the cents are nonzero, so this
        // also checks that the exempt amount is exact to the cent.
        assertEquals(new BigDecimal("3394.20"), CalculosP.aguinaldoExento(new BigDecimal("4500"), ENERO_15).setScale(2));

        // PTU 1000 over 400 days and 20000 of salary: factors 500 / 400 = 1.25 and 500 / 20000 =
        // 0.025; 200 days and 10000 → 250 + 250 = 500.00; exempt 15 UMA = 1697.10 caps 2000.
        List<ListadoPTU> l = new ArrayList<>();
        // Two identical workers of 200 days and 10000: totals 400 days and 20000 of salary, with
        // 500 of the 1000 shared by days and 500 by salary.
        for (int i = 0; i < 2; i++) {
            ListadoPTU p = new ListadoPTU();
            p.setDiasLaborados(200);
            p.setSalarioPercibido(new BigDecimal("10000"));
            l.add(p);
        }
        FactoresPTU f = new FactoresPTU(l, new BigDecimal("1000"));
        // compareTo ignores scale, so the factor may carry any number of decimals.
        assertEquals(0, f.getFactorDias().compareTo(new BigDecimal("1.25")));
        assertEquals(0, f.getFactorSueldo().compareTo(new BigDecimal("0.025")));
        assertEquals(new BigDecimal("500.00"), CalculosP.ptuTotal(new BigDecimal("200"), f.getFactorDias(), new BigDecimal("10000"), f.getFactorSueldo()));
        assertEquals(new BigDecimal("1697.10"), CalculosP.ptuExento(new BigDecimal("2000"), ENERO_15).setScale(2));
        // Restores the SM base, so later tests using the shared company see the exempt amount by
        // SM again.
        NominaCsd.ce.setUsarUMA(false);
    }
}
