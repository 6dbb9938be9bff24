package com.valdetra.nominacsd.calculo;

import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class CalculosO {
    
    /**
     * Calcula el Subsidio para el empleo.
     */
    public static BigDecimal calculoSubsidio(Nomina12Dato n, Calendar fecha, String periodicidad) throws SQLException, Exception {
        List<PercepcionDatos> pers = n.getEmpleado().getPercepcion();
        
        //Monto mensual máximo de percepciones para tener derecho a subsidio
        BigDecimal maximoParaSubsidio = new BigDecimal("9081.00");
        
        if (pers == null || pers.isEmpty()) {
            return BigDecimal.ZERO;
        }
        
        // Calculo de las percepciones gravadas en el período:
        BigDecimal percepcionesGravadas = pers.stream()
                .filter(per -> !CalculosD.ISRART142.contains(per.getClaveSat()))
                .map(MovimientosDatos::getImporteGravado)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        BigDecimal diasTrabajados = n.getDiasPagados();

        // Zero or negative days become 1 to avoid dividing by zero.
        if (diasTrabajados.compareTo(BigDecimal.ZERO) <= 0) {
            diasTrabajados = BigDecimal.ONE;
        }
        
        //Se mensualizan las percepciones con la constante 30.4
        BigDecimal percepcionesMensuales = percepcionesGravadas.multiply(new BigDecimal("30.4")).divide(diasTrabajados, 2, RoundingMode.HALF_UP);
        
        if(percepcionesMensuales.compareTo(maximoParaSubsidio) > 0){
            return BigDecimal.ZERO;
        }
        
        //UMA de la fecha por el factor 0.1182 por los días trabajados
        return BDNTab.getInstance().buscarUMAFecha(fecha).multiply(new BigDecimal("0.1182")).multiply(diasTrabajados).setScale(2, RoundingMode.HALF_UP);
    }

}
