package com.valdetra.nominacsd.bd;

import com.valdetra.bd.BD;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.ISRDatos;
import com.valdetra.nominacsd.bd.tablas.SalariosMinimosDatos;
import com.valdetra.nominacsd.bd.tablas.SubsidioDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;
import com.valdetra.nominacsd.tablascalculo.ConsultaTabla;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base de datos Porpia de Nomina.
 *
 */
public class BDNTab extends BD {

	/**
	 * Variable estatica de la clase.
	 */
	private static BDNTab instance;

	/**
	 * Logging error.
	 */
	private static final Logger logger = Logger.getLogger(BDNTab.class);

	/**
	 * Constructor de la clase
	 *
	 * @param servidor    servidor de coneccion.
	 * @param instancia   instancia de la coneccion.
	 * @param basedatos   base de datos a conectar.
	 * @param uss         uss de conexion.
	 * @param pass        contrase con la que se conecta a base de datos tipo
	 *                    SQLSERVER.
	 * @throws Exception al no lograr una conexion se dispara una excepcion.
	 */
	private BDNTab(String servidor, String instancia, String basedatos, String uss, String pass) throws Exception {
		super(servidor, instancia, basedatos, uss, pass);
	}

	/**
	 * Obtiene la instancia de la base de datos de tablas de calculo de nomina.
	 *
	 * @return la instancia de la base de datos, o null si no se logro la
	 *         conexion.
	 */
	public static BDNTab getInstance() {
		// Built lazily on first use. If the connection fails the error is logged, null is
		// returned, and the next call tries again because instance is still unset.
		if (instance == null) {
			try {
				ConfiguracionN c = ConfiguracionN.getInstance();
				instance = new BDNTab(c.getServidor(), c.getInstancia(), c.getDatabase(), c.getUss(), c.getPass());
			} catch (Exception e) {
				logger.error("Error al conectar con base de datos.", e);
			}
		}
		return instance;
	}

	/**
	 * Obtiene la lista de las tablas de subsidio que hay en la base de datos.
	 *
	 * @return la lista de las tablas de subsidio que hay en la base de datos.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public List<ConsultaTabla> getAllSubsidio() throws Exception {
		List<ConsultaTabla> lista = new ArrayList<ConsultaTabla>();
		// One entry per distinct start date and periodicity pair, newest first. The periodicity
		// code is turned into its description with one catalog lookup per row.
		String query = "SELECT DISTINCT FechaInicio, Periodicidad FROM t_Subsidio ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);
				ResultSet rsSer = stmSer.executeQuery();) {
			while (rsSer.next()) {
				ConsultaTabla c = new ConsultaTabla();
				c.setFecha(rsSer.getString("FechaInicio"));
				c.setPeriodicidad(BDCat.getInstance().getPeriodoPagoDescripcion(rsSer.getString("Periodicidad")));
				lista.add(c);
			}
		}
		return lista;

	}

	/**
	 * Borra la tabla de subsidio por la fecha de inicio y Periodicidad.
	 *
	 * @param clavePeriodicidad String la clave de periodicidad para l borrado de
	 *                          subsidio.
	 * @param fechaInicio       Calendar la fecha de inicio para borrar la tabla de
	 *                          subsidio.
	 * @throws SQLException despista si ocurre error con la base de datos.
	 */
	public void deleteTablaSubsidio(String clavePeriodicidad, Calendar fechaInicio) throws SQLException {
		String query = "DELETE FROM t_Subsidio WHERE Periodicidad = ? AND FechaInicio = ?";
		try (PreparedStatement stm = getConnection().prepareStatement(query);) {
			stm.setString(1, clavePeriodicidad);
			// The date is bound through the same formatter used when tables are saved, so the
			// stored text matches.
			stm.setString(2, Util.getFechaHora(fechaInicio.getTime()));
			stm.executeUpdate();
		}

	}

	/**
	 * Obtiene la tabla de subsidio con la periodicidad y la fecha de inicio
	 * indicadas.
	 *
	 * @param periodicidad  String la periodicidad de la tabla de subsidio.
	 * @param fechaInicial  Calendar la fecha de inicio de la tabla.
	 * @return la lista de renglones de la tabla de subsidio, vacía si no existe.
	 * @throws Exception si ocurre algun error con la base de datos.
	 */
	public List<SubsidioDatos> getTablaSubsidioEspecifica(String periodicidad, Calendar fechaInicial) throws Exception {
		List<SubsidioDatos> l = new ArrayList<SubsidioDatos>();
		String query = "SELECT LimiteInf, LimiteSup, ImporteSubsidio FROM t_Subsidio WHERE Periodicidad = ? and FechaInicio = ? ORDER BY LimiteInf";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periodicidad);
			stmSer.setString(2, Util.getFechaHora(fechaInicial.getTime()));
			try (ResultSet rsSer = stmSer.executeQuery();) {
				while (rsSer.next()) {
					SubsidioDatos s = new SubsidioDatos();
					s.setLimiteInf(new BigDecimal(rsSer.getString("LimiteInf")));
					s.setLimiteSup(new BigDecimal(rsSer.getString("LimiteSup")));
					s.setImporteSubsidio(new BigDecimal(rsSer.getString("ImporteSubsidio")));
					s.setFechaInicio(fechaInicial);
					s.setPeriodicidad(periodicidad);
					l.add(s);
				}
			}
		}
		return l;
	}

	/**
	 * Guarda la tabla de subsidio que se recibe por parametro, reemplazando la
	 * que tenga la misma periodicidad y fecha de inicio.
	 *
	 * @param tablaSubsidio lista de la tabla de subsidio a guardar.
	 * @throws Exception si ocurre algun error con la base de datos.
	 */
	public void saveTablaSubsidio(List<SubsidioDatos> tablaSubsidio) throws Exception {
		if (tablaSubsidio != null && !tablaSubsidio.isEmpty()) {
			this.deleteTablaSubsidio(tablaSubsidio.get(0).getPeriodicidad(), tablaSubsidio.get(0).getFechaInicio());
			String query = "INSERT INTO t_Subsidio(LimiteInf, LimiteSup, ImporteSubsidio, Periodicidad, FechaInicio) VALUES (?, ?, ?, ?, ?)";
			try (PreparedStatement stm = getConnection().prepareStatement(query);) {
				for (SubsidioDatos s : tablaSubsidio) {
					stm.setString(1, s.getLimiteInf().toString());
					stm.setString(2, s.getLimiteSup().toString());
					stm.setString(3, s.getImporteSubsidio().toString());
					stm.setString(4, s.getPeriodicidad());
					stm.setString(5, Util.getFechaHora(s.getFechaInicio().getTime()));
					stm.addBatch();
				}
				stm.executeBatch();
			}
		}
	}

	/**
	 * Obtiene la fecha de inicio para una tabla subsidio con determinada la
	 * periodicidad.
	 *
	 * @param  fecha        fecha Calendar para la obtenci n de la fecha de inicio
	 *                      para la tabla de subsidio.
	 * @param  periocididad la periocididad para obtener la fecha de la tabla de
	 *                      subsidio.
	 * @return la fecha de inicio para abla de subsidio con determinada la
	 *         periodicidad.
	 * @throws SQLException despista si ocurre error con la base de datos.
	 */
	public Calendar getFechaSubsidio(Calendar fecha, String periocididad) throws SQLException {

		String query = "SELECT DISTINCT FechaInicio FROM t_Subsidio WHERE Periodicidad = ? ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periocididad);
			try (ResultSet rsSer = stmSer.executeQuery();) {
				while (rsSer.next()) {
					Calendar c = Util.getCalendar(rsSer.getString("FechaInicio"));
					// Dates come newest first, so the first one on or before fecha, compared to
					// the millisecond, is the table in force. For starts of the first of January
					// and the first of July, a mid-March date gets January.
					if (c.compareTo(fecha) <= 0) {
						return Util.getCalendar(rsSer.getString("FechaInicio"));
					}
				}
			}
		}
		// Reached when fecha precedes every stored start date or the periodicity has no rows.
		return null;
	}

	/**
	 * Obtiene la ultima fecha disponible de la tabla de subsidio.
	 *
	 * @param periodicidad String la periocididad para la obtención de la fecha de
	 *                     inicio de la tabla.
	 * @return la fecha de la ultima tabla de subsidio, o null si no hay algo.
	 * @throws SQLException despista si ocurre error con la base de datos.
	 */
	public String getLastFechaSubsidio(String periodicidad) throws SQLException {
		// TOP 1 yields at most one row, so the loop leaves that date or null.
		String query = "SELECT TOP 1 FechaInicio FROM t_Subsidio WHERE Periodicidad = ? ORDER BY FechaInicio DESC";
		String date = null;
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periodicidad);
			try (ResultSet rsI = stmSer.executeQuery();) {
				while (rsI.next()) {
					date = rsI.getString("FechaInicio");
				}
			}
		}
		return date;
	}

	/**
	 * Obtiene la lista de los salarios minimos de la base de datos.
	 *
	 * @return La lista de los salarios minimos de la base de datos.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public List<SalariosMinimosDatos> getTablaSalarioMinimo() throws Exception {
		List<SalariosMinimosDatos> l = new ArrayList<SalariosMinimosDatos>();
		String query = "SELECT Salario, FechaInicio, Tipo FROM t_SalariosMinimos";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);
				ResultSet rsSer = stmSer.executeQuery();) {
			while (rsSer.next()) {
				SalariosMinimosDatos s = new SalariosMinimosDatos();
				s.setFechaInicio(Util.getCalendar(rsSer.getString("FechaInicio")));
				s.setSalario(new BigDecimal(rsSer.getString("Salario")));
				s.setTipo(rsSer.getString("Tipo"));
				l.add(s);
			}
		}

		return l;
	}

	/**
	 * Guarda nuevos salario minimos o los edita.
	 *
	 * @param salarioMinimo Objeto de salario minimo para guardar o editar.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public void saveSalariosMinimos(SalariosMinimosDatos salarioMinimo) throws Exception {
		// Insert or update is chosen by whether any row already has this start date; the salary
		// value and Tipo play no part in that choice.
		boolean nueva = !existeSalario(salarioMinimo.getFechaInicio());

		String query;
		if (nueva) {
			query = "INSERT INTO t_SalariosMinimos(Salario, Tipo, FechaInicio) VALUES (?, ?, ?)";
		} else {
			// The UPDATE matches on FechaInicio alone, so it rewrites every row with that start
			// date, whatever its Tipo. Both queries list Salario, Tipo and FechaInicio in the same
			// parameter order, so the bindings below serve either one.
			query = "UPDATE t_SalariosMinimos SET Salario = ?, Tipo = ? WHERE FechaInicio = ?";
		}

		try (PreparedStatement stm = getConnection().prepareStatement(query);) {
			stm.setString(1, salarioMinimo.getSalario().toString());
			stm.setString(2, salarioMinimo.getTipo());
			stm.setString(3, Util.getFechaHora(salarioMinimo.getFechaInicio().getTime()));
			stm.executeUpdate();
		}

	}

	/**
	 * Busca si existe un salario con la fecha especificada para saber si va a ser
	 * una nueva o una edicion al salario minimo.
	 *
	 * @param fecha fecha a buscar si hay un salario inicial con esa fecha.
	 * @return true si hay un salario en esa fecha inicial, false en caso contrario.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	private boolean existeSalario(Calendar fecha) throws Exception {
		String query = "SELECT Salario, FechaInicio, Tipo FROM t_SalariosMinimos WHERE FechaInicio = ?";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			// Only the text before "T" in the formatted date is bound, so the lookup compares the
			// date without its time portion.
			stmSer.setString(1, Util.getFechaHora(fecha.getTime()).split("T")[0]);
			try (ResultSet rsSer = stmSer.executeQuery();) {
				if (rsSer.next()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Borra un salario minimo de la tabla de salario minimo.
	 *
	 * @param salario cantidad de dinero que se quiere borrar.
	 * @param fecha   fecha en la que inicia ese salario.
	 * @param tipo    SM o UMA
	 * @throws SQLException despista si ocurre error con la base de datos.
	 */
	public void deleteSalarioMinimo(String salario, Calendar fecha, String tipo) throws SQLException {
		// All three values must match the stored text exactly, so the salary string has to be
		// written the same way it was saved.
		String query = "DELETE FROM t_SalariosMinimos WHERE Salario = ? and FechaInicio = ? and Tipo = ?";
		try (PreparedStatement stm = getConnection().prepareStatement(query);) {
			stm.setString(1, salario);
			stm.setString(2, Util.getFechaHora(fecha.getTime()));
			stm.setString(3, tipo);
			stm.executeUpdate();
		}
	}

	/**
	 * Obtiene el salario minimo hasta una determinada fecha
	 *
	 * @param fecha para la busqueda del salario minimo.
	 * @return devuelve el salario minimo si hay uno, null si no.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public BigDecimal buscarSalariosMinimosFecha(Calendar fecha) throws Exception {
		BigDecimal s = null;
		String query = "SELECT Salario, FechaInicio, Tipo FROM t_SalariosMinimos WHERE Tipo = 'SM' ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);
				ResultSet rsSer = stmSer.executeQuery();) {
			while (rsSer.next()) {
				Calendar c = Util.getCalendar(rsSer.getString("FechaInicio"));
				// Rows come newest first, so the first SM start date on or before fecha gives the
				// salary in force; null when every start date is later.
				if (c.compareTo(fecha) <= 0) {
					s = new BigDecimal(rsSer.getString("Salario"));
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Returns the UMA value in force on fecha: the newest UMA row whose start date is on or before
	 * it, or null when every start date is later.
	 */
	public BigDecimal buscarUMAFecha(Calendar fecha) throws Exception {
		BigDecimal s = null;
		String query = "SELECT Salario, FechaInicio, Tipo FROM t_SalariosMinimos WHERE Tipo = 'UMA' ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);
				ResultSet rsSer = stmSer.executeQuery();) {
			while (rsSer.next()) {
				Calendar c = Util.getCalendar(rsSer.getString("FechaInicio"));
				if (c.compareTo(fecha) <= 0) {
					s = new BigDecimal(rsSer.getString("Salario"));
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Obtiene todas las tablas de ISR que se encuentran en la base de datos.
	 *
	 * @return la lista de los ISR que se encuentran en la base de datos.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public List<ConsultaTabla> getAllISR() throws Exception {
		List<ConsultaTabla> lista = new ArrayList<ConsultaTabla>();
		// One entry per distinct start date and periodicity pair, newest first, with one catalog
		// lookup per row for the periodicity description.
		String query = "SELECT DISTINCT FechaInicio, Periodicidad FROM t_ISR ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);
				ResultSet rsSer = stmSer.executeQuery();) {
			while (rsSer.next()) {
				ConsultaTabla c = new ConsultaTabla();
				c.setFecha(rsSer.getString("FechaInicio"));
				c.setPeriodicidad(BDCat.getInstance().getPeriodoPagoDescripcion(rsSer.getString("Periodicidad")));
				lista.add(c);
			}
		}

		return lista;
	}

	/**
	 * Obtiene la tabla de isr con determinada periodicidad
	 *
	 * @param periodicidad periodicidad para la busqueda de la tabla de isr.
	 * @return la lista de los coeficientes de ISR con determinada periodicidad.
	 * @throws Exception si ocurre error durante consulta de la base de datos.
	 */
	public List<ISRDatos> getTablaISR(String periodicidad, Calendar fechaInicial) throws Exception {
		List<ISRDatos> l = new ArrayList<ISRDatos>();
		String query = "SELECT LimiteInf, LimiteSup, CuotaFija, Porcentaje FROM t_ISR WHERE Periodicidad = ? and FechaInicio = ? ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			// The effective table date is resolved from fechaInicial, but the rows built below
			// carry fechaInicial itself, not the resolved date. For tables starting on the first
			// of January and the first of July, a request for mid-March loads the January rows
			// stamped with the mid-March date.
			Calendar cal = getFechaISR(fechaInicial, periodicidad);
			if (cal == null) {
				return l; // no table in force: empty, so callers can name the table to add
			}
			stmSer.setString(1, periodicidad);
			stmSer.setString(2, Util.getFechaHora(cal.getTime()));
			try (ResultSet rsSer = stmSer.executeQuery();) {
				while (rsSer.next()) {
					ISRDatos s = new ISRDatos();
					s.setCuotaFija(new BigDecimal(rsSer.getString("CuotaFija")));
					s.setLimiteInf(new BigDecimal(rsSer.getString("LimiteInf")));
					s.setLimiteSup(new BigDecimal(rsSer.getString("LimiteSup")));
					s.setPorcentaje(new BigDecimal(rsSer.getString("Porcentaje")));
					s.setFechaInicio(fechaInicial);
					s.setPeriodicidad(periodicidad);
					l.add(s);
				}
			}
		}

		return l;
	}

	/**
	 * Obtiene la tabla del ISR que se le especifico anteriormente.
	 *
	 * @param periodicidad  String la periodicidad para buscar la tabla del ISR.
	 * @param fechaInicial  Calendar la fecha de inicio que se necesita para buscar
	 *                      la tabla del ISR.
	 * @return la lista de ISR que se encontraron por la periodicidad y la fecha de
	 *         inicial.
	 * @throws Exception si ocurre algun error con la base de datos.
	 */
	public List<ISRDatos> getTablaISRespecifica(String periodicidad, Calendar fechaInicial) throws Exception {
		List<ISRDatos> l = new ArrayList<ISRDatos>();
		String query = "SELECT LimiteInf, LimiteSup, CuotaFija, Porcentaje FROM t_ISR WHERE Periodicidad = ? and FechaInicio = ? ";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periodicidad);
			// Exact match on the given start date with no resolution to an earlier table; an
			// unknown date yields an empty list.
			stmSer.setString(2, Util.getFechaHora(fechaInicial.getTime()));
			try (ResultSet rsSer = stmSer.executeQuery();) {
				while (rsSer.next()) {
					ISRDatos s = new ISRDatos();
					s.setCuotaFija(new BigDecimal(rsSer.getString("CuotaFija")));
					s.setLimiteInf(new BigDecimal(rsSer.getString("LimiteInf")));
					s.setLimiteSup(new BigDecimal(rsSer.getString("LimiteSup")));
					s.setPorcentaje(new BigDecimal(rsSer.getString("Porcentaje")));
					s.setFechaInicio(fechaInicial);
					s.setPeriodicidad(periodicidad);
					l.add(s);
				}
			}

		}

		return l;
	}

	/**
	 * Guarda la tabla de ISR que se recibe por parametro.
	 *
	 * @param tablaISR lista de la tabla de ISR a guardar.
	 * @throws Exception si ocurre algun error con la base de datos.
	 */
	public void saveTablaISR(List<ISRDatos> tablaISR) throws Exception {
		// A null or empty list does nothing, and nothing is deleted.
		if (tablaISR != null && !tablaISR.isEmpty()) {
			// Replaces a whole table: the rows keyed by the first element's periodicity and start
			// date are deleted before the batch insert. Every element is expected to share that
			// key, since rows with another key are inserted without their old rows being removed.
			this.deleteTablaISR(tablaISR.get(0).getPeriodicidad(), tablaISR.get(0).getFechaInicio());
			String query = "INSERT INTO t_ISR(LimiteInf, LimiteSup, CuotaFija, Porcentaje, Periodicidad, FechaInicio) VALUES (?, ?, ?, ?, ?, ?)";
			try (PreparedStatement stm = getConnection().prepareStatement(query);) {
				for (ISRDatos s : tablaISR) {
					stm.setString(1, s.getLimiteInf().toString());
					stm.setString(2, s.getLimiteSup().toString());
					stm.setString(3, s.getCuotaFija().toString());
					stm.setString(4, s.getPorcentaje().toString());
					stm.setString(5, s.getPeriodicidad());
					stm.setString(6, Util.getFechaHora(s.getFechaInicio().getTime()));
					stm.addBatch();
				}
				stm.executeBatch();
			}

		}

	}

	/**
	 * Borra la tabla de ISR de acuerdo a la fecha de inicio que se le proporciona y
	 * al tipo de periodicidad de la tabla.
	 *
	 * @param periodicidad String el tipo de periodicidad de la tabla de ISR.
	 * @param fechaInicial Calendar la fecha inicial de la tabla.
	 * @throws SQLException si ocurre algun error con la base de datos.
	 */
	public void deleteTablaISR(String periodicidad, Calendar fechaInicial) throws SQLException {
		String query = "DELETE FROM t_ISR WHERE Periodicidad = ? and FechaInicio = ?";
		try (PreparedStatement stm = this.getConnection().prepareStatement(query);) {
			stm.setString(1, periodicidad);
			// Bound with the same formatter that saveTablaISR uses, so a save followed by this
			// delete targets the same rows.
			stm.setString(2, Util.getFechaHora(fechaInicial.getTime()));
			stm.executeUpdate();
		}

	}

	/**
	 * Obtiene la ultima tabla del ISR que haya para la periodicidad que se le
	 * especifique.
	 *
	 * @param periodicidad String el tipo de periodicidad de la tabla de isr que se
	 *                     quiere obtener.
	 * @return la ultima tabla de ISR con el tipo de periodicidad que se le
	 *         especifico. Si no encuentra ninguna tabla de isr regresa una lista
	 *         vacia
	 * @throws SQLException despista si hay algun error con la base de datos.
	 */
	public List<ISRDatos> getTablaISR(String periodicidad) throws SQLException {
		List<ISRDatos> l = new ArrayList<ISRDatos>();
		String query = "SELECT LimiteInf, LimiteSup, CuotaFija, Porcentaje FROM t_ISR WHERE Periodicidad = ? AND FechaInicio = ? ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {

			// The latest start date for the periodicity picks the table. When there is none, null
			// is bound, no row can match "= NULL" in SQL, and the result is an empty list.
			String fechaInicio = getLastFechaISR(periodicidad);
			stmSer.setString(1, periodicidad);
			stmSer.setString(2, getLastFechaISR(periodicidad));
			try (ResultSet rsI = stmSer.executeQuery();) {
				while (rsI.next()) {
					ISRDatos isr = new ISRDatos();
					isr.setLimiteInf(new BigDecimal(rsI.getString("LimiteInf")));
					isr.setLimiteSup(new BigDecimal(rsI.getString("LimiteSup")));
					isr.setCuotaFija(new BigDecimal(rsI.getString("CuotaFija")));
					isr.setPorcentaje(new BigDecimal(rsI.getString("Porcentaje")));
					isr.setPeriodicidad(periodicidad);
					// Every row gets the start date returned by getLastFechaISR.
					isr.setFechaInicio(Util.getCalendar(fechaInicio));
					l.add(isr);
				}
			}
		}
		return l;
	}

	/**
	 * Obtiene la ultima fecha del ISR que hay.
	 * 
	 * @param periodicidad String para obtener la fecha de inicio de la ultima tabla
	 *                     del ISR.
	 * @return la ultima fecha del ISR que hay.
	 * @throws SQLException despista si hay algun error con la base de datos.
	 */
	public String getLastFechaISR(String periodicidad) throws SQLException {
		// TOP 1 yields at most one row; null when the periodicity has no ISR table.
		String query = "SELECT TOP 1 FechaInicio FROM t_ISR WHERE Periodicidad = ? ORDER BY FechaInicio DESC";
		String date = null;
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periodicidad);
			try (ResultSet rsI = stmSer.executeQuery();) {
				while (rsI.next()) {
					date = rsI.getString("FechaInicio");
				}
			}
		}

		return date;
	}

	/**
	 * Obtiene el objeto ISRDatos de acuerdo a la fecha, percepciones gravadas y la
	 * periodicidad.
	 *
	 * @param percepcionesGravadas BigDecimal percepciones gravadas para obtener el
	 *                             ISR.
	 * @param fecha                Calendar la fecha del ISR.
	 * @param periodicidad         String el tipo de periodicidad del reporte.
	 * @return el objeto ISRDatos para la re emplazo La tabla que se regresa en este
	 *         metodo es importantre que no se modifique para el calculo en
	 *         tablasCalculo.
	 * @throws SQLException despista si hay algun error con la base de datos.
	 */
	public ISRDatos buscarISRperiodicidad(BigDecimal percepcionesGravadas, Calendar fecha, String periodicidad)
			throws SQLException {
		ISRDatos s = null;
		// The table in force on fecha is resolved first; with no table on or before that date the
		// method returns null without querying brackets.
		Calendar fechaISR = getFechaISR(fecha, periodicidad);
		if (fechaISR != null) {
			// Rows come highest LimiteInf first, so the first row whose lower limit is at or below
			// the income is its bracket. With limits 0, 500 and 1000 and income 750, the 1000 row
			// is skipped and the 500 row is returned.
			String query = "SELECT LimiteInf, LimiteSup, CuotaFija, Porcentaje FROM t_ISR WHERE Periodicidad = ? and FechaInicio = ? ORDER BY LimiteInf DESC";
			try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
				stmSer.setString(1, periodicidad);
				stmSer.setString(2, Util.getFechaHora(fechaISR.getTime()));
				try (ResultSet rsSer = stmSer.executeQuery();) {
					while (rsSer.next()) {
						BigDecimal limInf = new BigDecimal(rsSer.getString("LimiteInf"));

						if (limInf.compareTo(percepcionesGravadas) <= 0) {
							s = new ISRDatos();
							s.setLimiteInf(new BigDecimal(rsSer.getString("LimiteInf")));
							s.setLimiteSup(new BigDecimal(rsSer.getString("LimiteSup")));
							s.setCuotaFija(new BigDecimal(rsSer.getString("CuotaFija")));
							s.setPorcentaje(new BigDecimal(rsSer.getString("Porcentaje")));
							// The returned object holds its own copy of the resolved date.
							s.setFechaInicio((Calendar) fechaISR.clone());
							s.setPeriodicidad(periodicidad);
							break;
						}
					}

				}
			}
		}

		// Also null when the income is below every lower limit of the table.
		return s;
	}

	/**
	 * Obtiene la fecha del ISR para la periodicidad indicada.
	 * 
	 * @param fecha        para la obtencion de la fecha del ISR.
	 * @param periocididad para la obtencion de la fecha del ISR.
	 * @return la fecha del ISR para la periodicidad indicada.
	 * @throws SQLException despista si hay algun error en la base de datos.
	 */
	public Calendar getFechaISR(Calendar fecha, String periocididad) throws SQLException {
		String query = "SELECT DISTINCT FechaInicio FROM t_ISR WHERE Periodicidad = ? ORDER BY FechaInicio DESC";
		try (PreparedStatement stmSer = getConnection().prepareStatement(query);) {
			stmSer.setString(1, periocididad);
			try (ResultSet rsSer = stmSer.executeQuery();) {
				while (rsSer.next()) {
					Calendar c = Util.getCalendar(rsSer.getString("FechaInicio"));
					// Same rule as for subsidy: newest first, the first start date on or before
					// fecha wins, and null when none qualifies.
					if (c.compareTo(fecha) <= 0) {
						return Util.getCalendar(rsSer.getString("FechaInicio"));
					}
				}
			}
		}

		return null;
	}

}
