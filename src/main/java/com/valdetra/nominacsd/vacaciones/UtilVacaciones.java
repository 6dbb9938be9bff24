/*
 * Works out which yearly vacation premiums an employee is owed and how many vacation days each
 * pays, and checks that the data needed to calculate them exists. Both premium methods count
 * completed 365-day years of service from the start date and keep only the last two year numbers.
 * calcularPrimasPendientes also drops years the database already records as stamped for the
 * employee. listoParaCalculo runs its checks in a fixed order and stops at the first failure.
 * Along the way it stores catalog entries in the static fields perPrimaVac and dedISR, which other
 * code reads after it returns true.
 */
package com.valdetra.nominacsd.vacaciones;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;
import com.valdetra.nominacsd.tablascalculo.TablasCalculo;

import java.awt.HeadlessException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UtilVacaciones {

    private final static Logger logger = Logger.getLogger(UtilVacaciones.class);
    /**
     * Filled by listoParaCalculo from the company's movement catalog: the perception with SAT key
     * 021 and the deduction with key 002. They stay null until it runs and may hold null after it
     * returns false.
     */
    public static CatalogoMovimientosDatos perPrimaVac, dedISR;

    /**
     * Returns the year numbers, starting at 1 for the first year, that are not yet stamped.
     * Example: 7 years gives [6, 7]; if year 6 is already stamped, the result is [7].
     */
    public static List<Integer> calcularPrimasPendientes(DatosEmpleado emp, Date fechaActual) {
        List<Integer> primasPendientes = new ArrayList<>();
        // Service days are divided by 365 and only completed years count, so 547 and 548 days
        // both give 1 year and 730 days gives 2. Leap days are not adjusted for.
        int years = new BigDecimal(Util.difDatesDays(emp.getFechaInicioLaboral().getTime(), fechaActual)).divide(
                new BigDecimal("365"), 0, RoundingMode.DOWN).intValue();
        for (int i = 1; i <= years; i++) {
            primasPendientes.add(i);
        }
        //Conservar solo las dos últimas primas
        int eliminar = primasPendientes.size() - 2;
        for (int i = 1; i <= eliminar; i++) {
            // Removing index 0 repeatedly drops the oldest years, keeping the two newest in
            // ascending order.
            primasPendientes.remove(0);
        }
        try {
            List<Integer> primasTimbradas = BDN.getInstance().getPrimasVacacionalesEmpleado(emp.getID_empleado());
            primasPendientes.removeIf(e -> primasTimbradas.contains(e));
        } catch (Exception ex) {
            // If the stamped lookup fails, the error is only logged and the unfiltered list is
            // returned, so already-stamped years can appear in the result.
            logger.error("Error al calcular primas timbradas", ex);
        }
        return primasPendientes;
    }

    /**
     * Builds the same year list as calcularPrimasPendientes without the database filter, so it
     * returns the last two completed years, or fewer when service is shorter.
     */
    public static List<Integer> calcularPrimas(DatosEmpleado emp, Date fechaActual) {
        List<Integer> primasPendientes = new ArrayList<>();
        int years = new BigDecimal(Util.difDatesDays(emp.getFechaInicioLaboral().getTime(), fechaActual)).divide(
                new BigDecimal("365"), 0, RoundingMode.DOWN).intValue();
        for (int i = 1; i <= years; i++) {
            primasPendientes.add(i);
        }
        //Conservar solo las dos últimas primas
        int eliminar = primasPendientes.size() - 2;
        for (int i = 1; i <= eliminar; i++) {
            primasPendientes.remove(0);
        }
        return primasPendientes;
    }

    //Días de vacaciones a pagar según los años de servicio
    public static BigDecimal diasAPagar(int prima) {
        // Below five years, days grow by two per year: 1 gives 6 and 4 gives 12. From five on,
        // integer division adds two days per full five-year block: 5 to 9 give 14 and 10 gives 16.
        if (prima < 5) {
            return new BigDecimal((prima * 2) + 4);
        }
        return new BigDecimal(12 + ((prima / 5) * 2));
    }

    /**
     * Returns true only when every check passes. Each failure shows an error dialog and returns
     * false, and some also open a window to add the missing data, so the caller must call it again
     * afterwards.
     */
    public static boolean listoParaCalculo(Date fecha) {

        //Verificar que exista un salario mínimo para la fecha.
        try {
            if (fecha == null) {
                JOptionPane.showMessageDialog(null, "Se debe seleccionar una fecha para calcular las vacaciones",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(fecha);
            BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(cal);
            if (salarioMinimo == null) {
                JOptionPane.showMessageDialog(null, "No se encontro un salario minimo en base a fecha", "Error",
                        JOptionPane.ERROR_MESSAGE);
                TablasCalculo tc = new TablasCalculo(null, true);
                tc.setLocationRelativeTo(null);
                tc.setVisible(true);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar el salario minimo", ex);
            JOptionPane.showMessageDialog(null, "Error al buscar salario minimo en base de datos" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Verificar que exista una percepción de prima vacacional en el catálogo de movimientos
        try {
            // Assigned before the null test, so the field is overwritten with null when the
            // perception is missing.
            perPrimaVac = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "021",
                    NominaCsd.ce.getId_Empresa());
            if (perPrimaVac == null) {
                JOptionPane.showMessageDialog(null,
                        "Para poder calcular la prima vacacional primero se debe agregar la percepción en el catálogo de movimientos.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                // The new entry is preset to perception type P and key 021, so the catalog window
                // opens ready to add the missing perception.
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("P");
                mov.setClaveSat("021");
                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar percepción de prima vacacional.", ex);
            JOptionPane.showMessageDialog(null,
                    "Error al buscar en percepción de prima vacacional: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Verificar que exista una deducción de ISR en el catálogo de movimientos
        try {
            dedISR = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", NominaCsd.ce.getId_Empresa());
            if (dedISR == null) {
                JOptionPane.showMessageDialog(null,
                        "Para poder calcular la prima vacacional primero se debe agregar la deducción de ISR en el catálogo de movimientos.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                // Preset to deduction type D and key 002, the same way as the perception case
                // above.
                CatalogoMovimientosDatos mov = new CatalogoMovimientosDatos();
                mov.setMovimiento("D");
                mov.setClaveSat("002");
                CatalogMovimientos cm = new CatalogMovimientos(null, true, mov);
                cm.setLocationRelativeTo(null);
                cm.setVisible(true);
                return false;
            }
        } catch (Exception ex) {
            logger.error("Error al buscar deducción de ISR.", ex);
            JOptionPane.showMessageDialog(null, "Error al buscar en deducción de ISR: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Validar que exista una tabla de ISR mensual para la fecha.
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(fecha);
            Calendar fechaISR = BDNTab.getInstance().getFechaISR(c, "05");
            if (fechaISR == null) {
                JOptionPane.showMessageDialog(null,
                        "Para poder timbrar el reparto de utilidades es necesario dar de alta una tabla de ISR mensual.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                TablasCalculo tc = new TablasCalculo(null, true);
                tc.setLocationRelativeTo(null);
                tc.setVisible(true);
                return false;
            }
        } catch (HeadlessException | SQLException ex) {
            // Only HeadlessException and SQLException are caught here; any other exception from
            // the ISR lookup propagates to the caller.
            logger.error("Error al buscar tablas de ISR.", ex);
            JOptionPane.showMessageDialog(null, "Error al buscar en tablas de ISR: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Checked last, so when the active series is missing, perPrimaVac and dedISR are already
        // set even though the result is false.
        if (NominaCsd.cs.getSerieNomActiva() == null) {
            JOptionPane.showMessageDialog(null, "Debe seleccionar la serie activa en configuración.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
}
