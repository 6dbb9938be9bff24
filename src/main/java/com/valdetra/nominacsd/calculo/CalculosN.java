/*
 * Payroll period arithmetic and per-employee recalculation for payroll receipts. SAT periodicity
 * keys are mapped to day counts, either whole or averaged. Those counts drive stepping a pay
 * period forward or back, numbering it within its year, and working out the days worked once
 * absences from the BDN incidences are taken off. The ISR deduction and employment subsidy are
 * then rebuilt and offset against each other, and the attendance and punctuality bonuses are reset
 * from the company settings held in NominaCsd.ce.
 */
package com.valdetra.nominacsd.calculo;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.IncapacidadDatos;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds no fields; each method is static and works on its arguments, the database singletons,
 * NominaCsd.ce and the other Calculos classes.
 */
public class CalculosN {

    /**
     * Whole-number period length per SAT periodicity key; null for a null or unrecognised key,
     * which calcularDiasLaborados turns into zero days.
     */
    public static BigDecimal diasPeriodicidadRedondeados(String clavePeriodicidad) {
        if(clavePeriodicidad == null){
            return null;
        }
        switch(clavePeriodicidad){
            case "01":
                return new BigDecimal("1"); //Diario
            case "05":
                return new BigDecimal("30"); //Mensual
            case "04":
                return new BigDecimal("15"); //Quincenal
            case "02":
                return new BigDecimal("7"); //Semanal
            case "06":
                return new BigDecimal("60"); //Bimestral
            case "10":
                return new BigDecimal("10"); //Decenal
            case "03":
                return new BigDecimal("14"); //Catorcenal
        }
        return null;
    }

    /**
     * Same keys as diasPeriodicidadRedondeados, but monthly, fortnightly and bimonthly use
     * averaged lengths (30.4, 15.2, 60.8); callers that need whole days take intValue, so 30.4
     * becomes 30.
     */
    public static BigDecimal periodicidadN(String clavePeriodicidad) {
        if(clavePeriodicidad == null){
            return null;
        }

        switch(clavePeriodicidad){
            case "01":
                return new BigDecimal("1"); //Diario
            case "05":
                return new BigDecimal("30.4"); //Mensual
            case "04":
                return new BigDecimal("15.2"); //Quincenal
            case "02":
                return new BigDecimal("7"); //Semanal
            case "06":
                return new BigDecimal("60.8"); //Bimestral
            case "10":
                return new BigDecimal("10"); //Decenal
            case "03":
                return new BigDecimal("14"); //Catorcenal
        }
        return null;
    }

    /**
     * Builds the period after the given one with the same periodicity; throws for an unrecognised
     * key, and numbers the result either by adding one to the current number or, if there is none,
     * from its end date.
     */
    public static PeriodoNomina calcularSiguientePeriodo(PeriodoNomina periodo) throws Exception {
        PeriodoNomina per = new PeriodoNomina();
        per.setPeriodicidad(periodo.getPeriodicidad());

        Calendar fi = Calendar.getInstance();
        fi.setTime(periodo.getFechaFinal().getTime());
        fi.add(Calendar.DATE, 1); //El nuevo período inicia al día siguiente del final del actual
        Calendar ff = Calendar.getInstance();
        ff.setTime(fi.getTime());
        
        switch(periodo.getPeriodicidad()){
            case "01": //Diario
            case "02": //Semanal 
            case "03": //Catorcenal
            case "10": //Decenal
                // Only integral lengths reach here, so intValue is exact; a weekly period starting
                // on the 8th ends on the 14th.
                int diasPeriodicidad = CalculosN.periodicidadN(periodo.getPeriodicidad()).intValue();
                ff.add(Calendar.DATE, diasPeriodicidad - 1);
                break;
            case "04": //Quincenal
                // The end is taken from the current period's start, not the new one: current
                // 1st–15th gives a new start of the 16th and end of 1st + 1 month - 1 = last day
                // of the month; current 16th–last gives start on next 1st and end on the next
                // month's 15th.
                ff.setTime(periodo.getFechaInicial().getTime()); //Partimos de la fecha inicial del período actual
                ff.add(Calendar.MONTH, 1); //Nos movemos al mes siguiente
                ff.add(Calendar.DAY_OF_MONTH, -1); //Restamos 1 día
                break;
            case "05": //Mensual
                // Starting on February 1st in a non-leap year: March 1st minus one day gives
                // February 28th.
                ff.add(Calendar.MONTH, 1); //Nos movemos al mes siguiente
                ff.add(Calendar.DAY_OF_MONTH, -1); //Restamos 1 día para volver al último día del mes
                break;
            case "06": //Bimestral
                // Starting on March 1st: May 1st minus one day gives April 30th.
                ff.add(Calendar.MONTH, 2); //Nos movemos dos meses adelante
                ff.add(Calendar.DAY_OF_MONTH, -1); //Restamos 1 día para volver al último día del mes
                break;
            default:
                throw new Exception("No se puede calcular el periodo con las fechas indicadas.");
        }
        per.setFechaInicial(fi);
        per.setFechaFinal(ff);
        // A positive number is carried forward by one; zero or less falls back to deriving it from
        // the new end date.
        if(Util.isNumber(String.valueOf(periodo.getPeriodo())) && periodo.getPeriodo() > 0){
            per.setPeriodo(periodo.getPeriodo() + 1);
        }else{
            calculaPeriodo(per);
        }
        return per;
    }

    /**
     * Mirror of calcularSiguientePeriodo; there is no default branch, so an unrecognised key
     * leaves a one-day period on the day before the current start.
     */
    public static PeriodoNomina calcularPeriodoAnterior(PeriodoNomina periodo) throws Exception {
        PeriodoNomina per = new PeriodoNomina();
        per.setPeriodicidad(periodo.getPeriodicidad());

        Calendar ff = Calendar.getInstance();
        ff.setTime(periodo.getFechaInicial().getTime());
        ff.add(Calendar.DATE, -1); //El período anterior termina el día previo al inicio del actual
        Calendar fi = Calendar.getInstance();
        fi.setTime(ff.getTime());
        
        switch(periodo.getPeriodicidad()){
            case "01": //Diario
            case "02": //Semanal 
            case "03": //Catorcenal
            case "10":
                int diasPeriodicidad = CalculosN.periodicidadN(periodo.getPeriodicidad()).intValue();
                // A weekly period starting on the 15th gives a previous end on the 14th and start
                // on the 8th.
                fi.add(Calendar.DATE, -(diasPeriodicidad - 1)); //Retrocedemos los días de la periodicidad
                break;
            case "04": //Quincenal
                // Current 16th–last: day after the end is next month's 1st, back one month gives
                // this month's 1st, so the previous period is 1st–15th; current 1st–15th gives the
                // previous month's 16th.
                fi.setTime(periodo.getFechaFinal().getTime()); //Partimos de la fecha final del período actual
                fi.add(Calendar.DATE, 1); //Sumamos 1 día
                fi.add(Calendar.MONTH, -1); //Nos movemos al mes anterior
                break;
            case "05": //Mensual
                // Adding the day back lands on the current start, so a current start of March 1st
                // gives a previous period of February 1st to February 28th or 29th.
                fi.add(Calendar.DAY_OF_MONTH, 1); //Sumamos 1 día para volver al inicio del período actual
                fi.add(Calendar.MONTH, -1); //Nos movemos al mes anterior
                break;
            case "06": //Bimestral
                fi.add(Calendar.DAY_OF_MONTH, 1); //Sumamos 1 día para volver al inicio del período actual
                fi.add(Calendar.MONTH, -2); //Nos movemos dos meses atrás
                break;
        }
        per.setFechaInicial(fi);
        per.setFechaFinal(ff);
        // A current number of 1 produces 0, so a further step back from that result is numbered
        // from its dates instead.
        if(Util.isNumber(String.valueOf(periodo.getPeriodo())) && periodo.getPeriodo() > 0){
            per.setPeriodo(periodo.getPeriodo() - 1);
        }else{
            calculaPeriodo(per);
        }
        return per;
    }
    
    /**
     * Numbers the period within the year of its end date; needs both end date and periodicity,
     * otherwise throws; daily uses the day of year and unrecognised keys get 0.
     */
    public static void calculaPeriodo(PeriodoNomina periodo) throws Exception{
        if(periodo.getFechaFinal() == null || periodo.getPeriodicidad() == null){
            throw new Exception("Información insuficiente para calcular Período.");
        }

        switch(periodo.getPeriodicidad()){
            case "01": //Diario
                periodo.setPeriodo(periodo.getFechaFinal().get(Calendar.DAY_OF_YEAR));
                break;
            case "02": //Semanal 
            case "03": //Catorcenal
            case "10": //Decenal
                calculoPorDias(periodo);
                break;
            case "04":
                calculoPorQuincena(periodo);
                break;
            case "05":
            case "06":
                calculoPorMeses(periodo);
                break;
            default:
                periodo.setPeriodo(0);
                break;
        }
    }

    /**
     * Counts how many steps of the period length, starting at the end date, begin inside its year;
     * weekly ending on the 14th of January steps to the 7th (1) and then to December 31st (2),
     * giving period 2.
     */
    private static void calculoPorDias(PeriodoNomina periodo) {
        int diasT = CalculosN.periodicidadN(periodo.getPeriodicidad()).intValue();
        Calendar n = (Calendar) periodo.getFechaFinal().clone();
        int contador = 0;
        while (n.get(Calendar.YEAR) == periodo.getFechaFinal().get(Calendar.YEAR)) {
            n.add(Calendar.DAY_OF_MONTH, -diasT);
            contador++;
        }
        periodo.setPeriodo(contador);
    }
    
    //Calcula por quincena. La primer quincena del año es la 1 y la segunda la 2, y así etc.
    private static void calculoPorQuincena(PeriodoNomina periodo) {
        // Calendar.MONTH is zero-based, so an end date of March 31st gives 2*2+1 = 5, then 6
        // because the day is after the 15th; December's halves are 23 and 24.
        int p = (periodo.getFechaFinal().get(Calendar.MONTH) * 2) + 1;
        
        if(periodo.getFechaFinal().get(Calendar.DAY_OF_MONTH) > 15){
            p++;
        }
        
        periodo.setPeriodo(p);
    }

    private static void calculoPorMeses(PeriodoNomina periodo) {
        // Only "05" and "06" reach here; the period is the month number divided by the span,
        // rounded up, so bimonthly April (4) is 2 and May (5) is 3.
        int meses = periodo.getPeriodicidad().equals("05") ? 1 : 2;
        int m = periodo.getFechaFinal().get(Calendar.MONTH) + 1;
        int p = m / meses;
        if(m % meses > 0){
            p++;
        }
        periodo.setPeriodo(p);
    }

    /**
     * Counts incidences labelled exactly "Falta" whose date falls within the inclusive range;
     * Calendar.compareTo compares full instants, so a time of day matters at the range ends.
     */
    public static long getFaltasPeriodo(DatosEmpleado emp, Calendar fechaInicial, Calendar fechaFinal) throws SQLException {
        return BDN.getInstance().getIncidenciasEmpleados(emp.getID_empleado())
                .stream()
                .filter((inc) -> inc.getIncidencia().equals("Falta"))
                .filter((falta) -> {
                    return falta.getFechaIncidencia().compareTo(fechaInicial) >= 0
                             && falta.getFechaIncidencia().compareTo(fechaFinal) <= 0;
                })
                .count();
    }
    
    /**
     * The part of each recorded incapacity that falls in the period, for the XML's Incapacidades
     * node. The Incapacidad dialog stores the ramo as its combo text, in c_TipoIncapacidad order
     * (01 riesgo de trabajo, 02 enfermedad general, 03 maternidad). Null when there is none.
     */
    public static List<IncapacidadDatos> getIncapacidadesPeriodo(DatosEmpleado emp, Calendar fechaInicial, Calendar fechaFinal) throws SQLException {
        // Labels must match the stored combo text exactly; position plus one with a leading zero
        // gives the key, so "Maternidad" becomes "03" and an unknown label becomes an empty
        // string.
        List<String> ramos = Arrays.asList("Riesgo de Trabajo", "Enfermedad En General", "Maternidad");
        List<IncapacidadDatos> lista = new ArrayList<>();
        for (Incidencias inc : BDN.getInstance().getIncidenciasEmpleados(emp.getID_empleado())) {
            // datoDos holds the incapacity length in days; records without a whole number there
            // are skipped.
            if (!inc.getIncidencia().equals("Incapacidad") || !Util.isEntero(inc.getDatoDos())) {
                continue;
            }
            Calendar fin = (Calendar) inc.getFechaIncidencia().clone();
            // The last covered day is start + length - 1, so three days from the 10th cover the
            // 10th to the 12th.
            fin.add(Calendar.DATE, Integer.parseInt(inc.getDatoDos()) - 1);
            // The incapacity is clipped to the period: 10th–12th against a period of 11th–25th
            // gives 11th–12th and, with the inclusive +1, two days.
            Calendar desde = inc.getFechaIncidencia().after(fechaInicial) ? inc.getFechaIncidencia() : fechaInicial;
            Calendar hasta = fin.before(fechaFinal) ? fin : fechaFinal;
            // No overlap leaves desde after hasta and the incapacity is skipped.
            if (!desde.after(hasta)) {
                IncapacidadDatos i = new IncapacidadDatos();
                i.setDias((int) Util.difDatesDays(desde.getTime(), hasta.getTime()) + 1);
                int ramo = ramos.indexOf(inc.getDatoUno());
                i.setTipoIncapacidad(ramo < 0 ? "" : "0" + (ramo + 1));
                lista.add(i);
            }
        }
        // Returns null rather than an empty list when nothing overlaps.
        return lista.isEmpty() ? null : lista;
    }

    /**
     * Rebuilds the ISR deduction and employment-subsidy payment (both SAT key 002) for one
     * receipt, creating them from the company catalog when absent. Entries flagged as modified
     * keep their amounts. Amounts are held in importeExento.
     */
    public static void recalcularSubsidioISR(Nomina12Dato nom) throws Exception{
        DatosEmpleado emp = nom.getEmpleado();
        Calendar fecha = nom.getFechaFinal();
        
        if(emp.getDeduccion() == null){
            emp.setDeduccion(new ArrayList<>());
        }
        DeduccionDatos isr = emp.getDeduccion().stream().filter(ded -> ded.getClaveSat().equals("002")).findAny().orElse(null);
        if(emp.getOtrosPagos() == null){
            emp.setOtrosPagos(new ArrayList<>());
        }
        OtrosPagosDatos subsidio = emp.getOtrosPagos().stream().filter(op -> op.getClaveSat().equals("002")).findAny().orElse(null);

        Boolean soloMinimo = false;
        BigDecimal dL = nom.getDiasPagados();
        
        // Only a lone salary percepción (001) is checked; a gravado of 2900 for 15 paid days at a
        // minimum wage of 200 is under 3000, so no ISR is computed.
        if(nom.getEmpleado().getPercepcion().size() == 1 && nom.getEmpleado().getPercepcion().get(0).getClaveSat().equals("001")){
            BigDecimal gravado = nom.getEmpleado().getPercepcion().get(0).getImporteGravado();
            BigDecimal SM = BDNTab.getInstance().buscarSalariosMinimosFecha(nom.getFechaFinal());
            soloMinimo = gravado.compareTo(dL.multiply(SM)) <= 0;
        }

        // Si el empleado tiene solo la percepcion del salario mínimo no se calcula ISR
        if(!soloMinimo) {
            if (isr == null) {
                // New entries come from the company's catalog row for type D key 002 and start at
                // zero before being added to the employee.
                CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", nom.getId_Empresa()); //002 = ISR
                isr = new DeduccionDatos();
                isr.setId_catalogo(s.getIdMovimiento());
                isr.setClaveLocal(s.getClaveLocal());
                isr.setClaveSat(s.getClaveSat());
                isr.setIdEmpresa(s.getIdEmpresa());
                isr.setConcepto(s.getConcepto());
                isr.setImporteExento(BigDecimal.ZERO);
                isr.setImporteGravado(BigDecimal.ZERO);
                emp.addDeduccion(isr);
            }
            // ISR uses the calendar span of the period inclusive of both ends, not
            // nom.getDiasPagados, which the minimum-wage check and subsidy use.
            if (!isr.isModificado()) {
                //Calculo de ISR causado
                BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(nom.getFechaInicial().getTime(), nom.getFechaFinal().getTime()) + 1L);
                isr.setImporteExento(CalculosD.calculoISR(emp.getPercepcion(), emp.getPeriodoDePago(), fecha, diasLaborados, emp.getSueldoMensual()));
            }
        }
        
        // Calculo del subsidio para el empleo:
        if (BDCat.getInstance().getTipoRegimenDescripcion(emp.getTipoDeRegimen()).toLowerCase().contains("asimilado")) {
            return; //Los asimilados no reciben subsidio, salimos del método
        }
        
        //En este punto sí hay que calcular el subsidio
        if(subsidio == null) {
            CatalogoMovimientosDatos s = BDCat.getInstance().getCatalogoMovimientoClaveSat("O", "002", nom.getId_Empresa()); //002 = Subsidio al Empleo
            subsidio = new OtrosPagosDatos();
            subsidio.setId_catalogo(s.getIdMovimiento());
            subsidio.setClaveLocal(s.getClaveLocal());
            subsidio.setClaveSat(s.getClaveSat());
            subsidio.setIdEmpresa(s.getIdEmpresa());
            subsidio.setConcepto(s.getConcepto());
            subsidio.setImporteExento(BigDecimal.ZERO);
            subsidio.setImporteGravado(BigDecimal.ZERO);
            emp.addOtroPago(subsidio);
        }

        //Calculo del subsidio causado
        BigDecimal importeOriginalSubsidio = CalculosO.calculoSubsidio(nom, fecha, emp.getPeriodoDePago()).setScale(2, RoundingMode.HALF_UP);
        subsidio.setSubsidioCausado(importeOriginalSubsidio);

        if(!subsidio.isModificado()) {
            subsidio.setImporteExento(CalculosO.calculoSubsidio(nom, fecha, emp.getPeriodoDePago()).setScale(2, RoundingMode.HALF_UP));
        }
        
        // Offset only when both entries exist and neither is modified; isr is still null here when
        // the minimum-wage rule skipped it and none existed. dato1 keeps the pre-offset subsidy.
        if(isr != null && !subsidio.isModificado() && !isr.isModificado()){
            //Realizamos el cruzamiento entre el subsidio y el ISR causado para escribir finalmente los importes.
            BigDecimal importeISR = isr.getImporteExento();
            BigDecimal importeSubsidio = subsidio.getImporteExento();
            subsidio.setDato1(importeSubsidio.toString());
            subsidio.setConcepto("Subsidio para el empleo (efectivamente entregado al trabajador)");

            // Subsidy 300 against ISR 100 zeroes both and records 100 as causado; ISR 500 against
            // subsidy 300 leaves ISR 200, subsidy 0, causado 300.
            if(importeSubsidio.compareTo(importeISR) > 0){
                isr.setImporteExento(BigDecimal.ZERO);
                subsidio.setImporteExento(BigDecimal.ZERO);
                subsidio.setSubsidioCausado(importeISR);
            }else{ //isr >= subsidio
                isr.setImporteExento(importeISR.subtract(importeSubsidio).setScale(2, RoundingMode.HALF_UP));
                subsidio.setImporteExento(BigDecimal.ZERO);                
                //Subsidio efectivamente entregado
                subsidio.setSubsidioCausado(importeSubsidio);
            }
        }
        // Runs after ISR and subsidy amounts are final.
        CalculosP.isrPagadoPorPatron(emp);
    }

    /**
     * True unless some incapacity spans the whole period; a database error is treated as having
     * worked.
     */
    public static boolean trabajoEnPeriodo(int id_empleado, Calendar fechaInicial, Calendar fechaFinal) {
        try {
            List<Incidencias> incapacidades = BDN.getInstance().getIncidenciasEmpleados(id_empleado)
                    .stream()
                    .filter((inc) -> inc.getIncidencia().equals("Incapacidad"))
                    .collect(Collectors.toList());
            
            if (incapacidades == null || incapacidades.isEmpty()) {
                return true;
            }
            
            incapacidades = incapacidades.stream().filter((incapacidad) -> {
                Calendar fechaFinalIncapacidad = (Calendar) incapacidad.getFechaIncidencia().clone();
                fechaFinalIncapacidad.add(Calendar.DATE, Integer.parseInt(incapacidad.getDatoDos()) - 1);
                
                //Si la incapacidad cubre todo el período, no se trabaja.
                return (incapacidad.getFechaIncidencia().compareTo(fechaInicial) <= 0)
                        && (fechaFinalIncapacidad.compareTo(fechaFinal) >= 0);
            }).collect(Collectors.toList());
            
            return incapacidades.isEmpty();
        } catch (SQLException ex){
            return true;
        }
    }

    /**
     * Infers the periodicity from days worked: 30–31 monthly, 15 or 16 fortnightly, 10 decenal, 7
     * weekly; any other count, such as 14, returns periodoPago unchanged. compareTo ignores scale,
     * so 15.000 matches 15.
     */
    static String calcularPeriodoPago(BigDecimal diasLaborados, String periodoPago) {
        if(diasLaborados.compareTo(new BigDecimal("31")) <= 0 && diasLaborados.compareTo(new BigDecimal("30")) >= 0){
            return "05"; //Mensual
        }else if(diasLaborados.compareTo(new BigDecimal("15")) == 0 || diasLaborados.compareTo(new BigDecimal("16")) == 0){
            return "04"; //Quincenal
        }else if(diasLaborados.compareTo(new BigDecimal("10")) == 0){
            return "10"; //Decenal
        }else if(diasLaborados.compareTo(new BigDecimal("7")) == 0){
            return "02"; //Semanal
        }
        return periodoPago;
    }
    
    /**
     * The base salary is the gravado of the first 001 percepción, and an employee without one
     * makes get() throw; for the two RFCs listed, all 001 percepciones are summed instead.
     */
    public static void recalcularBonos(Nomina12Dato nom) {
        DatosEmpleado emp = nom.getEmpleado();

        BigDecimal sueldo = emp.getPercepcion().stream().filter(per -> per.getClaveSat().equals("001")).findFirst().get().getImporteGravado();

        if (NominaCsd.ce.getRfc().equals("AAA010101AA1") || NominaCsd.ce.getRfc().equals("BBBB010101AA2")) {
            sueldo = emp.getPercepcion().stream()
                    .filter(per -> per.getClaveSat().equals("001"))
                    .map(MovimientosDatos::getImporteGravado)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        if (sueldo != null) {
            PercepcionDatos bonoAsistencia = emp.getPercepcion().stream().filter(per -> per.getClaveSat().equals("049")).findAny().orElse(null); //049 = Premio por asistencia
            String aux = NominaCsd.ce.getPremiosAsistenciaCuanto();
            // Only an existing 049 percepción is updated, and only when the configured amount is
            // numeric and above 0.01; unlike puntualidad, no on/off setting is checked.
            if (bonoAsistencia != null && Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                BigDecimal cuota = new BigDecimal(aux);
                switch (NominaCsd.ce.getPremiosAsistenciaComo()) {
                    case "Por Porcentaje":
                        // A 10 percent setting on a salary of 3000 gives 300.00; "Por Importe" or
                        // any other mode uses the amount as is.
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                        break;
                    case "Por Importe":
                    default:
                        break;
                }
                bonoAsistencia.setImporteGravado(cuota);
            }

            PercepcionDatos bonoPuntualidad = emp.getPercepcion().stream().filter(per -> per.getClaveSat().equals("010")).findAny().orElse(null); //010 = Premio por puntualidad
            // Puntualidad also needs its setting switched on before its amount is read.
            if (bonoPuntualidad != null && NominaCsd.ce.isPremiosPuntualidad()) {
                aux = NominaCsd.ce.getPremiosPuntualidadCuanto();
                if (Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                    BigDecimal cuota = new BigDecimal(aux);
                    switch (NominaCsd.ce.getPremiosPuntualidadComo()) {
                        case "Por Porcentaje":
                            cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                            break;
                        case "Por Importe":
                        default:
                            break;
                    }
                    bonoPuntualidad.setImporteGravado(cuota);
                }
            }
        }
    }

    /**
     * Period length minus absences, where days before the hire date count as absences, minus a
     * proportional share of rest days for non-daily pay. Weekly with two absences gives 7 - 2 -
     * 2/6 = 4.667.
     */
    public static BigDecimal calcularDiasLaborados(DatosEmpleado emp, Calendar fechaInicial, Calendar fechaFinal, boolean redondearDias) throws Exception {
        BigDecimal Dias;
        if(!redondearDias){
            Dias = CalculosN.periodicidadN(emp.getPeriodoDePago());
        }else{
            Dias = CalculosN.diasPeriodicidadRedondeados(emp.getPeriodoDePago());            
        }

        // An unknown or null periodicity yields zero days rather than an exception.
        if (Dias == null) {
            return BigDecimal.ZERO;
        }

        long faltas = 0;

        /**
         * Si la fecha de inicio laboral del empleado está después de la fecha inicial del período,
         * los días previos a su ingreso se cuentan como faltas.
         */
        Calendar fechaInicioLaboral = emp.getFechaInicioLaboral();
        // Hiring after the period start adds the day count between the two dates, such as 4 for a
        // hire on the 5th in a period starting on the 1st.
        if (fechaInicioLaboral.compareTo(fechaInicial) > 0) {
            faltas += Util.difDatesDays(fechaInicioLaboral.getTime(), fechaInicial.getTime());
        }

        faltas += CalculosN.getFaltasPeriodo(emp, fechaInicial, fechaFinal);

        BigDecimal faltasd = new BigDecimal(faltas);
        Dias = Dias.subtract(faltasd);

        //Además de las faltas se descuenta su parte proporcional de descanso; el pago diario no tiene descanso
        if("01".equals(emp.getPeriodoDePago())) {
            return Dias.setScale(3, RoundingMode.HALF_UP);
        }
        // Averaged fortnight with one absence: 15.2 - 1 - 1/14.2 = 14.1296, returned as 14.130.
        if(!redondearDias) {
            // The divisor is the period length minus one: 6 for weekly, 14.2 for an averaged
            // fortnight.
            Dias = Dias.subtract(faltasd.divide(CalculosN.periodicidadN(emp.getPeriodoDePago()).subtract(BigDecimal.ONE), 16, RoundingMode.HALF_UP));            
        }else{
            Dias = Dias.subtract(faltasd.divide(CalculosN.diasPeriodicidadRedondeados(emp.getPeriodoDePago()).subtract(BigDecimal.ONE), 16, RoundingMode.HALF_UP));
        }
        
        return Dias.setScale(3, RoundingMode.HALF_UP);
    }

}
