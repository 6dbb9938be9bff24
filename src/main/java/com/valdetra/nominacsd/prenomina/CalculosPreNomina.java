/*
 * Builds pre-payroll records (Nomina12Dato) for one period as soon as the object is constructed:
 * the constructor stores the period parameters and calls Calcular. Calcular selects the branch's
 * employees with the given periodicity who started by the period end and worked in it. Unless
 * TablaPreNomina.modalidad is EXT, it drops those who already have a payroll for the same period
 * number. It keeps only employees whose salary type matches tipoPago, and passes each remaining
 * one to calcularNominaEmpleado. In ORD modality that method builds each employee's movements in a
 * fixed order, because later steps read the amounts that earlier steps added.
 */
package com.valdetra.nominacsd.prenomina;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDetallesDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosD;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.CalculosO;
import com.valdetra.nominacsd.calculo.CalculosP;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Single-use calculator: all the work happens during construction, and the getters afterwards only
 * expose the inputs and the list of records that was built.
 */
public class CalculosPreNomina {

    private final static Logger logger = Logger.getLogger(CalculosPreNomina.class);

    /**
     * Filled only by Calcular. An employee whose calculation throws is left out of this list
     * instead of stopping the whole run.
     */
    private final List<Nomina12Dato> nominas = new ArrayList<>();

    private final String tipoNomina;
    private final String tipoPago;
    private final String periodicidad;
    private final int periodo;
    /**
     * The period bounds and payment date are kept as passed in. Each record gets its own clones,
     * so later changes to a record's dates do not reach these fields.
     */
    private final Calendar fechaInicial;
    private final Calendar fechaFinal;
    private final Calendar fechaPago;

    /**
     * All fields are assigned before Calcular runs because Calcular and the helpers read them.
     * Exceptions from the general validation or from the employee queries propagate out of the
     * constructor, but errors for a single employee do not.
     */
    public CalculosPreNomina(String tipoNomina, String periodicidad, Calendar fechaInicial, Calendar fechaFinal,
                             int periodo, Calendar fechaPago, String tipoPago) throws Exception {
        this.tipoNomina = tipoNomina;
        this.periodicidad = periodicidad;
        this.fechaInicial = fechaInicial;
        this.fechaFinal = fechaFinal;
        this.periodo = periodo;
        this.fechaPago = fechaPago;
        this.tipoPago = tipoPago;
        Calcular();
    }

    private void Calcular() throws Exception {
        // Runs before any employee is read. If it throws, construction fails and no records are
        // built.
        NominaCsd.validarMovimientosGenerales();
        List<DatosEmpleado> emp = new ArrayList<>();
        // Buscar empleados con esta periodicidad
        Calendar fechaFinalPlusOne = (Calendar) fechaFinal.clone();
        // Works on a clone so the shared fechaFinal stays unchanged. The compareTo <= 0 filter
        // below then accepts any start instant up to one day after fechaFinal.
        fechaFinalPlusOne.add(Calendar.DATE, 1);

        // Employees of the current branch with this periodicity are kept only if they started by
        // the cutoff above and CalculosN.trabajoEnPeriodo reports that they worked between
        // fechaInicial and fechaFinal.
        List<DatosEmpleado> listaEmpleados = BDN.getInstance().getEmpleadosPeriodicidad(NominaCsd.cs.getId_Sucursal(), periodicidad).stream()
                .filter(empleado -> empleado.getFechaInicioLaboral().compareTo(fechaFinalPlusOne) <= 0)
                .filter(empleado -> CalculosN.trabajoEnPeriodo(empleado.getID_empleado(), fechaInicial, fechaFinal))
                .collect(Collectors.toList());

        // Existing payrolls for this periodicity in the calendar year of fechaFinal. They are used
        // only to find employees who already have the same period number.
        List<Nomina12Dato> listaNominas = BDN.getInstance().getNominaPeriodoAño(periodicidad, fechaFinal.get(Calendar.YEAR), true);
        // Excluir empleados que ya tienen nomina en el mismo periodo
        if (TablaPreNomina.modalidad != TablaPreNomina.EXT
                && listaNominas.stream().anyMatch(n -> n.getPeriodo() == periodo)
                && CalculosN.periodicidadN(periodicidad) != null) {
            // Exclusion needs all three conditions: the modality is not EXT, some existing payroll
            // has this period number, and periodicidadN recognises the periodicity. Employees
            // whose id appears among those payrolls are skipped. Otherwise everyone is kept.
            listaEmpleados.stream()
                    .filter(e -> !listaNominas.stream()
                            .filter(n -> n.getPeriodo() == periodo)
                            .map(n -> n.getId_Empleado())
                            .collect(Collectors.toList())
                            .contains(e.getID_empleado()))
                    .forEach(e -> emp.add(e));
        } else {
            listaEmpleados.stream()
                    .forEach(e -> emp.add(e));
        }

        // The salary-type match ignores case and surrounding spaces. For example, an employee with
        // " Fijo" is kept when tipoPago is "fijo".
        emp.removeIf(e -> !e.getTipoDeSueldo().toLowerCase().trim().equals(tipoPago.toLowerCase().trim()));
        // One failing employee does not abort the rest. The error is shown in a modal dialog,
        // which blocks until it is dismissed, and is logged before the loop continues.
        emp.forEach(e -> {
            try {
                nominas.add(calcularNominaEmpleado(e));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Error al calcular la nomina del empleado: " + e + "\nError: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                logger.error("Error al cargar empleado " + e, ex);
            }
        });
    }

    /**
     * Appends the salary perception first and then the optional savings, food voucher, attendance
     * and punctuality perceptions. Every check here compares the salary type with "Fijo" exactly,
     * so for any other spelling sueldo stays zero and only a zero salary line is added.
     */
    private void agregarPercepcionesFijas(Nomina12Dato n) throws Exception {
        CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "001", n.getId_Empresa());
        // Agregar sueldo
        BigDecimal sueldo = BigDecimal.ZERO;
        // Salary uses the record's own dates, whose start may be the hire date, together with the
        // day-rounding setting.
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            sueldo = CalculosP.sueldo(n.getEmpleado(), n.getFechaInicial(), n.getFechaFinal(), NominaCsd.ce.redondearDias());
        }
        PercepcionDatos p = new PercepcionDatos();
        p.setId_catalogo(catalogo.getIdMovimiento());
        p.setClaveLocal(catalogo.getClaveLocal());
        p.setClaveSat(catalogo.getClaveSat());
        p.setIdEmpresa(catalogo.getIdEmpresa());
        p.setConcepto(catalogo.getConcepto());
        p.setImporteExento(BigDecimal.ZERO);
        // The whole salary goes to the taxable side, with zero exempt.
        p.setImporteGravado(sueldo);
        n.getEmpleado().addPercepcion(p);

        // agregar puestas de fondo ahorro o caja de ahorro
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            // The savings amount is derived from this period's salary. The SAT key is "005" or
            // "006" depending on getAhorroCual, and a perception is added only when the amount is
            // positive.
            BigDecimal fondoAhorro = CalculosP.AhorroTotal(sueldo);
            if (fondoAhorro.compareTo(BigDecimal.ZERO) > 0) {
                if (NominaCsd.ce.getAhorroCual().equals("Fondo Ahorro")) {
                    catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "005", n.getId_Empresa());
                } else if (NominaCsd.ce.getAhorroCual().equals("Caja Ahorro")) {
                    catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "006", n.getId_Empresa());
                }
                p = new PercepcionDatos();
                p.setId_catalogo(catalogo.getIdMovimiento());
                p.setClaveLocal(catalogo.getClaveLocal());
                p.setClaveSat(catalogo.getClaveSat());
                p.setIdEmpresa(catalogo.getIdEmpresa());
                p.setConcepto(catalogo.getConcepto());
                // Exempt part comes from CalculosP.AhorroExento and the rest is taxable. For
                // example, 500.00 with 300.00 exempt leaves 200.00 taxable.
                p.setImporteExento(CalculosP.AhorroExento(fondoAhorro));
                p.setImporteGravado(fondoAhorro.subtract(p.getImporteExento()));
                n.getEmpleado().addPercepcion(p);
            }
        }
        // Despensa
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isVales()) {
            String aux = NominaCsd.ce.getValesCuanto();
            // The configured amount must be numeric and above 0.01, so a blank or "0" adds no
            // voucher line.
            if (Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                BigDecimal cuota = new BigDecimal(aux);
                switch (NominaCsd.ce.getValesComo()) {
                    case "Por Porcentaje":
                        // Percentage mode applies the value to the salary. For example, "10" with
                        // a salary of 3000.00 gives 10 × 3000 / 100 = 300.00, rounded half-up to
                        // two decimals. In amount mode the value is used as is.
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                        break;
                    default: // Si es Por Importe, no hacemos nada.
                        break;
                }
                catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "029", n.getId_Empresa());
                p = new PercepcionDatos();
                p.setId_catalogo(catalogo.getIdMovimiento());
                p.setClaveLocal(catalogo.getClaveLocal());
                p.setClaveSat(catalogo.getClaveSat());
                p.setIdEmpresa(catalogo.getIdEmpresa());
                p.setConcepto(catalogo.getConcepto());
                // A configuration flag decides whether the voucher is counted entirely as exempt
                // or entirely as taxable.
                if (NominaCsd.ce.isDespensaExento()) {
                    p.setImporteExento(cuota);
                    p.setImporteGravado(BigDecimal.ZERO);
                } else {
                    p.setImporteGravado(cuota);
                    p.setImporteExento(BigDecimal.ZERO);
                }
                n.getEmpleado().addPercepcion(p);
            }
        }
        // Premios de asistencia
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isPremiosAsistencia()) {
            String aux = NominaCsd.ce.getPremiosAsistenciaCuanto();
            // Same numeric and above-0.01 guard as the vouchers. The attendance bonus, key "049",
            // is always counted as fully taxable.
            if (Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                BigDecimal cuota = new BigDecimal(aux);
                switch (NominaCsd.ce.getPremiosAsistenciaComo()) {
                    case "Por Porcentaje":
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                        break;
                    default: // Si es Por Importe, no hacemos nada.
                        break;
                }
                catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "049", n.getId_Empresa());
                p = new PercepcionDatos();
                p.setId_catalogo(catalogo.getIdMovimiento());
                p.setClaveLocal(catalogo.getClaveLocal());
                p.setClaveSat(catalogo.getClaveSat());
                p.setIdEmpresa(catalogo.getIdEmpresa());
                p.setConcepto(catalogo.getConcepto());
                p.setImporteExento(BigDecimal.ZERO);
                p.setImporteGravado(cuota);
                n.getEmpleado().addPercepcion(p);
            }
        }
        // Premios de puntualidad
        if (n.getEmpleado().getTipoDeSueldo().equals("Fijo") && NominaCsd.ce.isPremiosPuntualidad()) {
            String aux = NominaCsd.ce.getPremiosPuntualidadCuanto();
            // Punctuality bonus, key "010", follows the same percentage-or-amount rule and is
            // fully taxable.
            if (Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                BigDecimal cuota = new BigDecimal(aux);
                switch (NominaCsd.ce.getPremiosPuntualidadComo()) {
                    case "Por Porcentaje":
                        cuota = cuota.multiply(sueldo).divide(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                        break;
                    default: // Si es Por Importe, no hacemos nada.
                        break;
                }
                catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "010", n.getId_Empresa());
                p = new PercepcionDatos();
                p.setId_catalogo(catalogo.getIdMovimiento());
                p.setClaveLocal(catalogo.getClaveLocal());
                p.setClaveSat(catalogo.getClaveSat());
                p.setIdEmpresa(catalogo.getIdEmpresa());
                p.setConcepto(catalogo.getConcepto());
                p.setImporteExento(BigDecimal.ZERO);
                p.setImporteGravado(cuota);
                n.getEmpleado().addPercepcion(p);
            }
        }
    }

    /**
     * Must run after the perceptions are in place: the shortcut test, the savings deductions and
     * the union fee all read the employee's perception list. It also needs diasPagados to be set
     * on the record already.
     */
    private void agregarDeduccionesFijas(Nomina12Dato n) throws Exception {
        // ISR
        BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
        Boolean soloMinimo = false;
        BigDecimal diasPagados = n.getDiasPagados();
        // Shortcut applies only when the single perception is salary "001". For example, with 15
        // days paid and a minimum wage of 200, the limit is 3000. A taxable salary of 2900 gives
        // soloMinimo true, so no ISR, IMSS or retirement deduction is added. Any stored perception
        // added by the caller makes the list longer than one and disables the shortcut.
        if (n.getEmpleado().getPercepcion().size() == 1
                && n.getEmpleado().getPercepcion().get(0).getClaveSat().equals("001")) {
            BigDecimal gravado = n.getEmpleado().getPercepcion().get(0).getImporteGravado();
            BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(n.getFechaFinal());
            soloMinimo = gravado.compareTo(diasPagados.multiply(salarioMinimo)) <= 0;
        }
        if (!soloMinimo) {
            CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
            DeduccionDatos d = new DeduccionDatos();
            d.setId_catalogo(catalogo.getIdMovimiento());
            d.setClaveLocal(catalogo.getClaveLocal());
            d.setClaveSat(catalogo.getClaveSat());
            d.setIdEmpresa(catalogo.getIdEmpresa());
            d.setConcepto(catalogo.getConcepto());
            // The ISR amount is stored on the exempt side with zero taxable. It uses the period's
            // fechaFinal and the inclusive day count.
            d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
            d.setImporteGravado(BigDecimal.ZERO);
            n.getEmpleado().addDeduccion(d);

            // IMSS
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "001", n.getId_Empresa());
                d = new DeduccionDatos();
                d.setId_catalogo(catalogo.getIdMovimiento());
                d.setClaveLocal(catalogo.getClaveLocal());
                d.setClaveSat(catalogo.getClaveSat());
                d.setIdEmpresa(catalogo.getIdEmpresa());
                d.setConcepto(catalogo.getConcepto());
                // The IMSS quota is computed from the integrated salary, the numeric periodicity
                // and the UMA setting, for fixed-salary employees only.
                d.setImporteExento(CalculosD.calculoIMSS(n.getEmpleado().getSueldoIntegrado(), fechaFinal, CalculosN.periodicidadN(n.getEmpleado().getPeriodoDePago()), NominaCsd.ce.usarUMA()));
                d.setImporteGravado(BigDecimal.ZERO);
                n.getEmpleado().addDeduccion(d);
            }

            // IMSS - Retiro cesantias y vejez
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "003", n.getId_Empresa());
                d = new DeduccionDatos();
                d.setId_catalogo(catalogo.getIdMovimiento());
                d.setClaveLocal(catalogo.getClaveLocal());
                d.setClaveSat(catalogo.getClaveSat());
                d.setIdEmpresa(catalogo.getIdEmpresa());
                d.setConcepto(catalogo.getConcepto());
                // Retirement quota is based on the integrated salary and the same inclusive day
                // count, computed again here.
                d.setImporteExento(CalculosD.retiroCesantiaYVejez(n.getEmpleado().getSueldoIntegrado(),
                        new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1)));
                d.setImporteGravado(BigDecimal.ZERO);
                n.getEmpleado().addDeduccion(d);
            }
        }
        // Caja de ahorro
        if (NominaCsd.ce.isAhorro()) {
            if (n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                // The "006" amounts are summed as doubles, so the BigDecimal may carry binary
                // digits until the setScale(2) below.
                BigDecimal cajaAhorro = new BigDecimal(n.getEmpleado().getPercepcion().stream()
                        .filter(p -> p.getClaveSat().equals("006"))
                        .mapToDouble(p -> p.getImporteExento().doubleValue() + p.getImporteGravado().doubleValue())
                        .sum());
                if (cajaAhorro.compareTo(BigDecimal.ZERO) > 0) {
                    // The deduction is twice the perception. For example, 250.00 becomes 500.00.
                    cajaAhorro = cajaAhorro.multiply(new BigDecimal("2")).setScale(2, RoundingMode.HALF_UP);

                    CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "018", n.getId_Empresa());
                    DeduccionDatos d = new DeduccionDatos();
                    d.setId_catalogo(catalogo.getIdMovimiento());
                    d.setClaveLocal(catalogo.getClaveLocal());
                    d.setClaveSat(catalogo.getClaveSat());
                    d.setIdEmpresa(catalogo.getIdEmpresa());
                    d.setConcepto(catalogo.getConcepto());
                    d.setImporteExento(cajaAhorro);
                    d.setImporteGravado(BigDecimal.ZERO);
                    // dato1 holds a running total: the previous savings deduction's dato1 plus
                    // this amount. For example, "1500.00" + 500.00 gives "2000.00". With no
                    // previous deduction the total is this amount alone.
                    MovimientosDetallesDatos lastMovimiento = BDN.getInstance().getUltimaDeduccionAhorro(n);
                    BigDecimal acumulado = cajaAhorro;
                    if (lastMovimiento != null) {
                        acumulado = new BigDecimal(lastMovimiento.getDato1()).add(cajaAhorro);
                    }
                    d.setDato1(acumulado.toString());
                    n.getEmpleado().addDeduccion(d);
                }
            }

            // Fondo de Ahorro
            if (NominaCsd.ce.isAhorro() && n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
                BigDecimal fondoAhorro = new BigDecimal(n.getEmpleado().getPercepcion().stream()
                        .filter(p -> p.getClaveSat().equals("005"))
                        .mapToDouble(p -> p.getImporteExento().doubleValue() + p.getImporteGravado().doubleValue())
                        .sum());

                if (fondoAhorro.compareTo(BigDecimal.ZERO) > 0) {
                    fondoAhorro = fondoAhorro.multiply(new BigDecimal("2")).setScale(2, RoundingMode.HALF_UP);

                    // This catalog entry is found by its descriptive text under the company id
                    // from NominaCsd.ce, not by SAT key. The entry's dato1 is copied into dato2.
                    CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoDato1("D", "Deduccion de fondo de ahorro", NominaCsd.ce.getId_Empresa());
                    DeduccionDatos d = new DeduccionDatos();
                    d.setId_catalogo(catalogo.getIdMovimiento());
                    d.setClaveLocal(catalogo.getClaveLocal());
                    d.setClaveSat(catalogo.getClaveSat());
                    d.setIdEmpresa(catalogo.getIdEmpresa());
                    d.setConcepto(catalogo.getConcepto());
                    d.setDato2(catalogo.getDato1());
                    d.setImporteExento(fondoAhorro);
                    d.setImporteGravado(BigDecimal.ZERO);
                    // Uses the same previous-deduction lookup as the "006" block, so the running
                    // total continues from whichever savings deduction that query returns.
                    MovimientosDetallesDatos lastMovimiento = BDN.getInstance().getUltimaDeduccionAhorro(n);
                    BigDecimal acumulado = fondoAhorro;
                    if (lastMovimiento != null) {
                        acumulado = new BigDecimal(lastMovimiento.getDato1()).add(fondoAhorro);
                    }
                    d.setDato1(acumulado.toString());
                    n.getEmpleado().addDeduccion(d);
                }
            }
        }
        // Sindicato
        if (NominaCsd.ce.isSindicato() && n.getEmpleado().getTipoDeSueldo().equals("Fijo")) {
            String aux = NominaCsd.ce.getCuotaCuanto();
            // The union fee applies only to union members when the configured value is numeric and
            // above 0.01.
            if (n.getEmpleado().isSindicalizado() && Util.isNumber(aux) && Double.parseDouble(aux) > 0.01) {
                BigDecimal cuota = new BigDecimal(aux);
                switch (NominaCsd.ce.getCuotaComo()) {
                    case "Por Porcentaje":
                        // The percentage base is the salary perception "001", exempt plus taxable,
                        // or zero when there is none. For example, "2" on 3000.00 gives 0.02 ×
                        // 3000 = 60.00.
                        BigDecimal sueldo = n.getEmpleado().getPercepcion().stream()
                                .filter(p -> p.getClaveSat().equals("001"))
                                .findAny()
                                .map(p -> p.getImporteExento().add(p.getImporteGravado()))
                                .orElse(BigDecimal.ZERO);
                        cuota = cuota.divide(new BigDecimal("100")).multiply(sueldo).setScale(2, RoundingMode.HALF_UP);
                        break;
                    default: // Si es Por Importe, no hacemos nada.
                        break;
                }
                CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "019", n.getId_Empresa());
                DeduccionDatos d = new DeduccionDatos();
                d.setId_catalogo(catalogo.getIdMovimiento());
                d.setClaveLocal(catalogo.getClaveLocal());
                d.setClaveSat(catalogo.getClaveSat());
                d.setIdEmpresa(catalogo.getIdEmpresa());
                d.setConcepto(catalogo.getConcepto());
                d.setImporteExento(cuota);
                d.setImporteGravado(BigDecimal.ZERO);
                n.getEmpleado().addDeduccion(d);
            }
        }
    }

    /**
     * The subsidy is computed from the whole record, so it must run after perceptions and
     * deductions are attached. It is added under key O "002" as fully exempt.
     */
    private void agregarOtrosPagosFijos(Nomina12Dato n) throws Exception {
        CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("O", "002", n.getId_Empresa());
        BigDecimal subsidio = CalculosO.calculoSubsidio(n, fechaFinal, periodicidad);
        OtrosPagosDatos op = new OtrosPagosDatos();
        op.setId_catalogo(catalogo.getIdMovimiento());
        op.setClaveLocal(catalogo.getClaveLocal());
        op.setClaveSat(catalogo.getClaveSat());
        op.setIdEmpresa(catalogo.getIdEmpresa());
        op.setConcepto(catalogo.getConcepto());
        op.setImporteExento(subsidio);
        op.setImporteGravado(BigDecimal.ZERO);
        n.getEmpleado().addOtroPago(op);
    }

    /**
     * Returns the same list instance that construction filled, so changes made by callers are
     * visible through this object.
     */
    public List<Nomina12Dato> getNominas() {
        return nominas;
    }

    public String getTipoNomina() {
        return tipoNomina;
    }

    public String getPeriodicidad() {
        return periodicidad;
    }

    public Calendar getFechaInicial() {
        return fechaInicial;
    }

    public Calendar getFechaFinal() {
        return fechaFinal;
    }

    public int getPeriodo() {
        return periodo;
    }

    public Calendar getFechaPago() {
        return fechaPago;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    /**
     * Builds one record without adding it to nominas, so it can be called for a single employee
     * later. It attaches movements to the DatosEmpleado that is passed in, so calling it twice
     * with the same object adds the movements again.
     */
    public Nomina12Dato calcularNominaEmpleado(DatosEmpleado e) throws SQLException, Exception {
        Nomina12Dato n = new Nomina12Dato();
        n.setTipoNomina(tipoNomina);
        n.setPeriodicidad(periodicidad);
        // The record starts at the later of the hire date and the period start. For a period from
        // day 1 to 15 and a hire on day 8, the record covers 8 to 15.
        if (e.getFechaInicioLaboral().compareTo(fechaInicial) > 0) {
            n.setFechaInicial((Calendar) e.getFechaInicioLaboral().clone());
        } else {
            n.setFechaInicial((Calendar) fechaInicial.clone());
        }
        n.setFechaFinal((Calendar) fechaFinal.clone());
        // The emission date is the current moment. The state is set to "PE", and XML, stamping
        // date and UUID are cleared.
        n.setFechaEmisión(Calendar.getInstance());
        n.setPeriodo(periodo);
        n.setFechaPago((Calendar) fechaPago.clone());
        n.setEmpleado(e);
        n.setId_Sucursal(NominaCsd.cs.getId_Sucursal());
        n.setId_Empresa(NominaCsd.cs.getId_Empresa());
        // salarioBase takes the daily salary and salarioDiario takes the integrated salary.
        n.setSalarioBase(e.getSalarioDiario());
        n.setSalarioDiario(e.getSueldoIntegrado());
        n.setPAC(NominaCsd.cs.getPAC());
        n.setEstado("PE");
        n.setObservacion("");
        n.setSerie(NominaCsd.cs.getSerieNomActiva());
        n.setTipoNomina(tipoNomina);
        n.setDatosXML(null);
        n.setFechaTimbrado(null);
        n.setUUID(null);

        // Days are counted from the period's fechaInicial, not the record's, with the employee
        // passed in and the rounding setting.
        BigDecimal dias = CalculosN.calcularDiasLaborados(e, fechaInicial, fechaFinal, NominaCsd.ce.redondearDias());

        // En modalidad 5 se guarda un solo dia pagado
        if (TablaPreNomina.modalidad == TablaPreNomina.EXT) {
            n.setDiasPagados(BigDecimal.ONE);
        } else {
            n.setDiasPagados(dias.setScale(3, RoundingMode.HALF_UP));
            n.setInc(CalculosN.getIncapacidadesPeriodo(e, fechaInicial, fechaFinal));
        }

        // Obtener percepciones, deducciones y otros pagos para efectuar todos los calculos
        if (TablaPreNomina.modalidad == TablaPreNomina.ORD) {
            if (tipoPago.toLowerCase().equals("fijo")) {
                // A regime whose description contains "asimilado" takes the special branch below.
                // All other fixed-salary employees follow the full sequence: stored perceptions,
                // fixed perceptions, stored deductions, fixed deductions, other payments, employer
                // quotas and the ISR and subsidy recalculation.
                if (!BDCat.getInstance().getTipoRegimenDescripcion(e.getTipoDeRegimen()).toLowerCase().contains("asimilado")) { //Normal para cualquiera
                    BDN.getInstance().buscarTipoMovimientoYEmpleado("P", e.getID_empleado(), NominaCsd.ce.getId_Empresa()).stream()
                            .map(m -> (PercepcionDatos) m)
                            .forEach(p -> e.addPercepcion(p));

                    //Percepciones
                    agregarPercepcionesFijas(n);

                    // Deducciones registradas del empleado (INFONAVIT y FONACOT solo hasta su fecha final)
                    BDN.getInstance().buscarTipoMovimientoYEmpleado("D", e.getID_empleado(), NominaCsd.ce.getId_Empresa()).stream()
                            .map(m -> (DeduccionDatos) m)
                            .forEach(d -> {
                                // Stored deductions "010" and "011" are kept only when no end date
                                // is set or the period ends strictly before it. With an end date
                                // on day 20, a period ending on day 15 keeps the deduction, and
                                // one ending on day 20 drops it. Every other key is always kept.
                                switch (d.getClaveSat()) {
                                    case "010":
                                        if (e.getInf() != null && !e.getInf().equals("")) {
                                            Calendar fechaFinalInf = Util.getCalendar(e.getInf());
                                            if (fechaFinal.before(fechaFinalInf)) {
                                                e.addDeduccion(d);
                                            }
                                        } else {
                                            e.addDeduccion(d);
                                        }
                                        break;
                                    case "011":
                                        if (e.getFon() != null && !e.getFon().equals("")) {
                                            Calendar fechaFinalFon = Util.getCalendar(e.getFon());
                                            if (fechaFinal.before(fechaFinalFon)) {
                                                e.addDeduccion(d);
                                            }
                                        } else {
                                            e.addDeduccion(d);
                                        }
                                        break;
                                    default:
                                        e.addDeduccion(d);
                                        break;
                                }
                            });

                    // Deducciones fijas
                    agregarDeduccionesFijas(n);

                    // Otros pagos
                    BDN.getInstance().buscarTipoMovimientoYEmpleado("O", e.getID_empleado(), NominaCsd.ce.getId_Empresa()).stream()
                            .map(m -> (OtrosPagosDatos) m)
                            .forEach(o -> e.addOtroPago(o));
                    // The subsidy is added after the stored other payments so that the calculation
                    // sees every deduction and payment already attached.
                    agregarOtrosPagosFijos(n);

                    // Cuotas pagadas por el patron
                    CalculosP.cuotasPagadasPorPatron(e);

                    // Recalcular ISR y Subsidio
                    CalculosN.recalcularSubsidioISR(n);

                } else {
                    //Caso especial.
                    //Cuando es asimilado
                    BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
                    // Asimilado branch: only the first stored "046" perception is copied, with its
                    // taxable amount and zero exempt. Then a single ISR deduction is computed on
                    // it, and no other fixed deductions or subsidy are added.
                    MovimientosDatos cp = BDN.getInstance().buscarTipoMovimientoYEmpleado("P", e.getID_empleado(), NominaCsd.ce.getId_Empresa()).stream()
                            .filter(cat -> cat.getClaveSat().equals("046"))
                            .findFirst()
                            .orElse(null);
                    if (cp != null) {
                        PercepcionDatos p = new PercepcionDatos();
                        p.setId_catalogo(cp.getId_catalogo());
                        p.setClaveLocal(cp.getClaveLocal());
                        p.setClaveSat(cp.getClaveSat());
                        p.setIdEmpresa(cp.getIdEmpresa());
                        p.setConcepto(cp.getConcepto());
                        p.setImporteExento(BigDecimal.ZERO);
                        p.setImporteGravado(cp.getImporteGravado());
                        n.getEmpleado().addPercepcion(p);
                    }

                    CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
                    DeduccionDatos d = new DeduccionDatos();
                    d.setId_catalogo(catalogo.getIdMovimiento());
                    d.setClaveLocal(catalogo.getClaveLocal());
                    d.setClaveSat(catalogo.getClaveSat());
                    d.setIdEmpresa(catalogo.getIdEmpresa());
                    d.setConcepto(catalogo.getConcepto());
                    d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
                    d.setImporteGravado(BigDecimal.ZERO);
                    n.getEmpleado().addDeduccion(d);
                }
            } else { // Sueldo variable
                // Variable salary: a "046" perception with zero amounts is added from the catalog
                // when the entry exists, so the amounts can be entered later.
                CatalogoMovimientosDatos cp = BDCat.getInstance().getCatalogoMovimientoClaveSat("P", "046", NominaCsd.ce.getId_Empresa());
                if (cp != null) {
                    PercepcionDatos p = new PercepcionDatos();
                    p.setId_catalogo(cp.getIdMovimiento());
                    p.setClaveLocal(cp.getClaveLocal());
                    p.setClaveSat(cp.getClaveSat());
                    p.setIdEmpresa(cp.getIdEmpresa());
                    p.setConcepto(cp.getConcepto());
                    p.setImporteExento(BigDecimal.ZERO);
                    p.setImporteGravado(BigDecimal.ZERO);
                    n.getEmpleado().addPercepcion(p);
                }

                // Deducion de ISR
                BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(n.getFechaInicial().getTime(), n.getFechaFinal().getTime()) + 1);
                CatalogoMovimientosDatos catalogo = BDCat.getInstance().getCatalogoMovimientoClaveSat("D", "002", n.getId_Empresa());
                DeduccionDatos d = new DeduccionDatos();
                d.setId_catalogo(catalogo.getIdMovimiento());
                d.setClaveLocal(catalogo.getClaveLocal());
                d.setClaveSat(catalogo.getClaveSat());
                d.setIdEmpresa(catalogo.getIdEmpresa());
                d.setConcepto(catalogo.getConcepto());
                d.setImporteExento(CalculosD.calculoISR(n.getEmpleado().getPercepcion(), n.getEmpleado().getPeriodoDePago(), fechaFinal, diasLaborados, n.getEmpleado().getSueldoMensual()));
                d.setImporteGravado(BigDecimal.ZERO);
                n.getEmpleado().addDeduccion(d);
            }
        }
        return n;
    }
}
