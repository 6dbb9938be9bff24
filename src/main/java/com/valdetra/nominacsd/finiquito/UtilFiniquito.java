/*
 * Builds a severance settlement for one payroll record by appending perception lines to its
 * employee: pending salary days, a proportional year-end bonus with optional provisions, a
 * proportional vacation premium and vacation pay, and, unless the worker resigned, a seniority
 * premium and an indemnity. Each line copies its identifiers, keys and concept from a movement
 * catalog entry, found by SAT key or by its first data field; when none is found, a
 * CatalogMovimientos dialog is shown on a new entry preset with the movement type and key. The
 * user confirms the vacation proportion through an input dialog, and subsidy and ISR are
 * recalculated last over the finished record.
 */
package com.valdetra.nominacsd.finiquito;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.aguinaldo.TablaVistaAguinaldo;
import com.valdetra.nominacsd.bd.BDCat;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.BDNTab;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.CalculosP;
import com.valdetra.nominacsd.catalogoMovimientos.CatalogMovimientos;
import com.valdetra.nominacsd.vacaciones.UtilVacaciones;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class UtilFiniquito {

	/**
	 * Adds perceptions to nom's employee as of the settlement date fecha; renuncia set to true
	 * skips the seniority premium and indemnity, and diasSueldo is the count of unpaid salary
	 * days.
	 */
	public static void calcularFiniquito(Nomina12Dato nom, Calendar fecha,
			boolean renuncia, BigDecimal diasSueldo, boolean ordinaria) throws Exception {
		DatosEmpleado emp = nom.getEmpleado();
		// Null lists are replaced with empty ones so the later additions and the stream over the
		// perception keys have a list to work on.
		if (emp.getPercepcion() == null) {
			emp.setPercepcion(new ArrayList<PercepcionDatos>());
		}
		if (emp.getDeduccion() == null) {
			emp.setDeduccion(new ArrayList<>());
		}
		if (emp.getOtrosPagos() == null) {
			emp.setOtrosPagos(new ArrayList<>());
		}
		BigDecimal valor = null;
		
		// Only a positive day count adds a salary line, fully taxed: a daily salary of 300 for 5
		// days gives 1500.00.
		if (diasSueldo.compareTo(BigDecimal.ZERO) > 0) {
			CatalogoMovimientosDatos cat = BDCat.getInstance()
					.getCatalogoMovimientoClaveSat("P", "001",
							NominaCsd.ce.getId_Empresa());
			if (cat == null) {
				cat = new CatalogoMovimientosDatos();
				cat.setMovimiento("P");
				cat.setClaveSat("001");
				CatalogMovimientos cm = new CatalogMovimientos(null, true, cat);
				cm.setLocationRelativeTo(null);
				cm.setVisible(true);
			}
			PercepcionDatos per = new PercepcionDatos();
			valor = emp.getSalarioDiario().multiply(diasSueldo);
			per.setId_catalogo(cat.getIdMovimiento());
			per.setClaveLocal(cat.getClaveLocal());
			per.setClaveSat(cat.getClaveSat());
			per.setIdEmpresa(cat.getIdEmpresa());
			per.setConcepto(cat.getConcepto());
			per.setImporteExento(BigDecimal.ZERO);
			per.setImporteGravado(valor.setScale(2, RoundingMode.HALF_UP));
			emp.addPercepcion(per);
		}

		// INICIA CALCULO DE AGUINALDO.
		Calendar inicio = Calendar.getInstance();
		// Start of the settlement year, the lower bound for the days that earn the bonus.
		inicio.set(fecha.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
		Calendar inicioLaboral = emp.getFechaInicioLaboral();

		// En caso de que haya fecha final diferente a la fecha de pago, debe de
		// cambiar esto para que salga proporcional
		BigDecimal diasLaborados = new BigDecimal(Util.difDatesDays(
				inicio.getTime(), fecha.getTime()));

		// Someone hired after that start counts from the hire date to the payroll's final date
		// plus two days instead, so 144 days of difference become 146 and a proportion of 146/365
		// = 0.4.
		if (inicioLaboral.after(inicio)) {
			// +2 días de ajuste
			diasLaborados = new BigDecimal(Util.difDatesDays(
					inicioLaboral.getTime(), nom.getFechaFinal().getTime()) + 2);
		}
		// Sixteen decimals keep the proportion exact enough that rounding happens only on the
		// final amounts.
		BigDecimal proporcion = diasLaborados.divide(new BigDecimal("365"), 16,
				RoundingMode.HALF_UP);

		// An employee already listed for this year's bonus gets neither the bonus nor its
		// provisions.
		List<Integer> empleadosYaPagados = BDN.getInstance()
				.getEmpleadosAguinaldo(String.valueOf(fecha.get(Calendar.YEAR)),
						true);
		if (!empleadosYaPagados.contains(emp.getID_empleado())) {
			CatalogoMovimientosDatos cat = BDCat.getInstance()
					.getCatalogoMovimientoClaveSat("P", "002",
							NominaCsd.ce.getId_Empresa());
			if (cat == null) {
				cat = new CatalogoMovimientosDatos();
				cat.setMovimiento("P");
				cat.setClaveSat("002");
				CatalogMovimientos cm = new CatalogMovimientos(null, true, cat);
				cm.setLocationRelativeTo(null);
				cm.setVisible(true);
			}
			PercepcionDatos per = new PercepcionDatos();
			BigDecimal diasAguinaldo = new BigDecimal(
					NominaCsd.ce.getDiasAguinaldo());
			// The full annual bonus is scaled by the proportion; the exempt part comes from
			// aguinaldoExento for the date, and the taxed part is the rest.
			valor = CalculosP.aguinaldoTotal(emp.getFechaInicioLaboral(),
					emp.getSalarioDiario(), fecha.get(Calendar.YEAR), false,
					diasAguinaldo, true).multiply(proporcion);
			per.setId_catalogo(cat.getIdMovimiento());
			per.setClaveLocal(cat.getClaveLocal());
			per.setClaveSat(cat.getClaveSat());
			per.setIdEmpresa(cat.getIdEmpresa());
			per.setConcepto(cat.getConcepto());
			per.setImporteExento(CalculosP.aguinaldoExento(valor, fecha)
					.setScale(2, RoundingMode.HALF_UP));
			// Taxed is computed from the already rounded exempt amount, so the two parts add up to
			// the rounded total.
			per.setImporteGravado(valor.subtract(per.getImporteExento())
					.setScale(2, RoundingMode.HALF_UP));
			emp.addPercepcion(per);

			// Provisions are added only when the company configuration enables them; their catalog
			// entry is found by data field, and the amount uses the same bonus proportion and is
			// fully taxed.
			if (NominaCsd.ce.previsionesAguinaldo()) {
				valor = CalculosP.previsionesAguinaldo(emp.getSalarioDiario(),
						diasAguinaldo);
				CatalogoMovimientosDatos cm = BDCat
						.getInstance()
						.getCatalogoMovimientoDato1(
								"P",
								TablaVistaAguinaldo.PREVISIONES_AGUINALDO,
								NominaCsd.ce.getId_Empresa());
				if (cm == null) {
					cm = new CatalogoMovimientosDatos();
					cm.setMovimiento("P");
					cm.setDato1(TablaVistaAguinaldo.PREVISIONES_AGUINALDO);
					cm.setConcepto(TablaVistaAguinaldo.PREVISIONES_AGUINALDO);
					CatalogMovimientos catalogo = new CatalogMovimientos(null, true, cm);
					catalogo.setLocationRelativeTo(null);
					catalogo.setVisible(true);
				}
				per = new PercepcionDatos();
				per.setId_catalogo(cm.getIdMovimiento());
				per.setImporteGravado(valor.multiply(proporcion).setScale(2,
						RoundingMode.HALF_UP));
				per.setImporteExento(BigDecimal.ZERO);
				per.setIdEmpresa(cm.getIdEmpresa());
				per.setMovimiento("P");
				per.setClaveSat(cm.getClaveSat());
				per.setClaveLocal(cm.getClaveLocal());
				per.setConcepto(cm.getConcepto());
				emp.addPercepcion(per);
			}
		}
		// FIN DE CALCULO DE AGUINALDO

		// INICIA CALCULO DE PRIMA VACACIONAL
		Long antiguedad = Util.difDatesDays(inicioLaboral.getTime(),
				fecha.getTime());
		// The year of service in progress: 800 days of seniority give 2 completed years plus 1, so
		// 3.
		int primaPagar = (int) (antiguedad / 365) + 1;
		proporcion = new BigDecimal(antiguedad).divide(new BigDecimal("365"),
				16, RoundingMode.HALF_UP);
		// The loop keeps only the fraction of the current year: 800/365 ≈ 2.1918 becomes 0.1918,
		// while an exact anniversary such as 730 days stops at 1, not 0.
		while (proporcion.compareTo(BigDecimal.ONE) > 0) {
			proporcion = proporcion.subtract(BigDecimal.ONE);
		}

		// The user can replace the estimate; any answer Util.isNumber rejects leaves the computed
		// proportion in place.
		String input = JOptionPane
				.showInputDialog("La proporcion estimada del último año es "
						+ proporcion.setScale(6, RoundingMode.HALF_UP)
						+ ", está de acuerdo?");
		if (Util.isNumber(input)) {
			proporcion = new BigDecimal(input);
		}

		// Vacation days for the year in progress, which drive both the premium and the vacation
		// pay.
		BigDecimal diasVacaciones = UtilVacaciones.diasAPagar(primaPagar);
		valor = CalculosP
				.primaVacacionalTotal(emp.getSalarioDiario(), diasVacaciones)
				.multiply(proporcion);
		// The exempt share of the premium depends on the settlement date; the taxed share is
		// whatever remains.
		BigDecimal primaExento = CalculosP.primaVacacionalExento(fecha, valor);
		BigDecimal primaGravado = valor.subtract(primaExento);

		CatalogoMovimientosDatos cat = BDCat.getInstance()
				.getCatalogoMovimientoClaveSat("P", "021",
						NominaCsd.ce.getId_Empresa());
		if (cat == null) {
			cat = new CatalogoMovimientosDatos();
			cat.setMovimiento("P");
			cat.setClaveSat("021");
			CatalogMovimientos cm = new CatalogMovimientos(null, true, cat);
			cm.setLocationRelativeTo(null);
			cm.setVisible(true);
		}
		PercepcionDatos per = new PercepcionDatos();
		per.setId_catalogo(cat.getIdMovimiento());
		per.setClaveLocal(cat.getClaveLocal());
		per.setClaveSat(cat.getClaveSat());
		per.setIdEmpresa(cat.getIdEmpresa());
		per.setConcepto(cat.getConcepto());
		per.setImporteGravado(primaGravado.setScale(2, RoundingMode.HALF_UP));
		per.setImporteExento(primaExento.setScale(2, RoundingMode.HALF_UP));
		emp.addPercepcion(per);

		// Vacation pay is the daily salary times the vacation days times the proportion, fully
		// taxed; its catalog entry is found by the data field "Vacaciones", and a new one is
		// preset with SAT key 001.
		cat = BDCat.getInstance().getCatalogoMovimientoDato1("P", "Vacaciones",
				NominaCsd.ce.getId_Empresa());
		valor = emp.getSalarioDiario().multiply(diasVacaciones)
				.multiply(proporcion);

		if (cat == null) {
			cat = new CatalogoMovimientosDatos();
			cat.setMovimiento("P");
			cat.setClaveSat("001");
			cat.setDato1("Vacaciones");
			cat.setConcepto("Vacaciones");
			CatalogMovimientos cm = new CatalogMovimientos(null, true, cat);
			cm.setLocationRelativeTo(null);
			cm.setVisible(true);
		}
		per = new PercepcionDatos();
		per.setId_catalogo(cat.getIdMovimiento());
		per.setClaveLocal(cat.getClaveLocal());
		per.setClaveSat(cat.getClaveSat());
		per.setIdEmpresa(cat.getIdEmpresa());
		per.setConcepto(cat.getConcepto());
		per.setImporteGravado(valor.setScale(2, RoundingMode.HALF_UP));
		per.setImporteExento(BigDecimal.ZERO);
		emp.addPercepcion(per);
		// FIN DE CALCULO DE PRIMA VACACIONAL
		if (!renuncia) {
			// The seniority premium is added only if no 022 line is on the employee yet, so an
			// earlier entry is not doubled; the whole amount is exempt.
			if (!emp.getPercepcion().stream()
					.map(percepcion -> percepcion.getClaveSat())
					.collect(Collectors.toList()).contains("022")) {
				cat = BDCat.getInstance().getCatalogoMovimientoClaveSat("P",
						"022", NominaCsd.ce.getId_Empresa());
				if (cat == null) {
					cat = new CatalogoMovimientosDatos();
					cat.setMovimiento("P");
					cat.setClaveSat("022");
					CatalogMovimientos cm = new CatalogMovimientos(null, true,
							cat);
					cm.setLocationRelativeTo(null);
					cm.setVisible(true);
				}
				valor = CalculosP.primaAntiguedadTotal(emp.getSalarioDiario(),
						emp.getFechaInicioLaboral(), fecha);
				per = new PercepcionDatos();
				per.setId_catalogo(cat.getIdMovimiento());
				per.setClaveLocal(cat.getClaveLocal());
				per.setClaveSat(cat.getClaveSat());
				per.setIdEmpresa(cat.getIdEmpresa());
				per.setConcepto(cat.getConcepto());
				per.setImporteExento(valor);
				per.setImporteGravado(BigDecimal.ZERO);
				emp.addPercepcion(per);
			}
//CALCULO DE INDEMNIZACION CONSTITUCIONAL
			if (!emp.getPercepcion().stream()
					.map(percepcion -> percepcion.getClaveSat())
					.collect(Collectors.toList()).contains("025")) {
				cat = BDCat.getInstance().getCatalogoMovimientoClaveSat("P",
						"025", NominaCsd.ce.getId_Empresa());
				if (cat == null) {
					cat = new CatalogoMovimientosDatos();
					cat.setMovimiento("P");
					cat.setClaveSat("025");
					CatalogMovimientos cm = new CatalogMovimientos(null, true,
							cat);
					cm.setLocationRelativeTo(null);
					cm.setVisible(true);
				}
				valor = CalculosP.indemnizacionTotal(
						emp.getSueldoIntegrado(),
						emp.getFechaInicioLaboral(), fecha);
				per = new PercepcionDatos();
				per.setId_catalogo(cat.getIdMovimiento());
				per.setClaveLocal(cat.getClaveLocal());
				per.setClaveSat(cat.getClaveSat());
				per.setIdEmpresa(cat.getIdEmpresa());
				per.setConcepto(cat.getConcepto());
				BigDecimal salarioMinimo = BDNTab.getInstance().buscarSalariosMinimosFecha(nom.getFechaFinal());
				// Exemption is capped at 90 minimum wages in force at the payroll's final date:
				// with a wage of 200 the cap is 18000, so 25000 splits into 18000 exempt and 7000
				// taxed.
				BigDecimal topeMaximoExento = salarioMinimo.multiply(new BigDecimal(90));
				if(valor.compareTo(topeMaximoExento) > 0) {
					per.setImporteExento(topeMaximoExento);
				} else {
					per.setImporteExento(valor);
				}
				per.setImporteGravado(valor.subtract(per.getImporteExento()));
				emp.addPercepcion(per);
			}
		}

		// Runs after every perception is added so the tax recalculation sees the full settlement.
		CalculosN.recalcularSubsidioISR(nom);
	}
}
