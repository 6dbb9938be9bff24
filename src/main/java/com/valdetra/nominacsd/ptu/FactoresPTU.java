package com.valdetra.nominacsd.ptu;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Splits the PTU amount into two equal halves. One half is shared out per day worked and the other
 * per unit of salary received.
 */
public class FactoresPTU {

    private final BigDecimal sueldosTotales;
    private final BigDecimal factorSueldo;
    private final BigDecimal diasTotales;
    private final BigDecimal factorDias;

    //Método constructor
    public FactoresPTU(List<ListadoPTU> listado, BigDecimal monto) {
        //Procedemos a sumar todos los días trabajados para calcular el factor de días
        diasTotales = new BigDecimal(String.valueOf(listado.stream().mapToInt(l -> l.getDiasLaborados()).sum()));
        //Procedemos a sumar todos los sueldos percibidos para calcular el factor de sueldo. 
        sueldosTotales = listado.stream().map(l -> l.getSalarioPercibido()).reduce(BigDecimal.ZERO, BigDecimal::add);
        //Procenemos a calcular los factores
        factorDias = (monto.divide(new BigDecimal("2"), 16, RoundingMode.HALF_UP)).divide(diasTotales, 16, RoundingMode.HALF_UP);
        // Both factors keep 16 decimals with HALF_UP. Example: monto 1000, 400 total days and
        // 20000 total salary give factorDias 1.25 and factorSueldo 0.025. An empty list or a zero
        // total throws ArithmeticException.
        factorSueldo = (monto.divide(new BigDecimal("2"), 16, RoundingMode.HALF_UP)).divide(sueldosTotales, 16, RoundingMode.HALF_UP);
    }

    public BigDecimal getSueldosTotales() {
        return sueldosTotales;
    }

    public BigDecimal getFactorSueldo() {
        return factorSueldo;
    }

    public BigDecimal getDiasTotales() {
        return diasTotales;
    }

    public BigDecimal getFactorDias() {
        return factorDias;
    }

}
