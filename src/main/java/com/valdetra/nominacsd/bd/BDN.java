/*
 * Stores and loads the payroll application's data in a SQL Server database through JDBC. This
 * covers company, sucursal and series configuration, users, employees with their incidencias and
 * fixed movements, and payroll headers with their detail lines, overtime, subcontracting, XML and
 * cancellation receipts. A single lazily created instance runs each query as its own prepared
 * statement on getConnection() inherited from BD. Save methods insert when an object's id is 0 or
 * below and write the generated key back onto that object, so a parent must be saved before the
 * children that copy its id. Year filters are half-open ranges built by inicioAño, and several
 * queries read the session's NominaCsd.ce or NominaCsd.cs.
 */
package com.valdetra.nominacsd.bd;

import com.valdetra.bd.BD;
import com.valdetra.configuracion.Series;
import com.valdetra.core.Crypto;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.tablas.AcuseDatos;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DatosUsuario;
import com.valdetra.nominacsd.bd.tablas.DatosXML;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.HorasExtraDatos;
import com.valdetra.nominacsd.bd.tablas.Incidencias;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDetallesDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;
import com.valdetra.nominacsd.bd.tablas.Subcontratacion;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;
import com.valdetra.nominacsd.configuracion.ConfiguracionSucursalN;
import com.valdetra.nominacsd.ptu.ListadoPTU;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base de datos de nómina: configuración de empresas y sucursales, usuarios, empleados, sus
 * movimientos e incidencias, y las nóminas con sus detalles, XML y acuses.
 * Ids -1 (0 en nóminas y XML) son registros nuevos; al insertar se asigna el id generado al objeto.
 * Estados de nómina: 'PE' pendiente, 'TIM' timbrada, 'CA' cancelada.
 */
public class BDN extends BD {

    /**
     * Used where a failure is logged instead of thrown: the failed connection in getInstance, the
     * caught query error in trabajoConSueldoFijo and unparsable vacation-premium years.
     */
    private static final Logger logger = Logger.getLogger(BDN.class);
    /**
     * Set lazily by getInstance; it stays null after a failed connection, so the next call tries
     * again.
     */
    private static BDN instance;

    /**
     * Column list for every employee SELECT, and the source of the write columns: saveEmpleado
     * drops the first name (id_Empleado) and binds the remaining 39 columns in exactly this order.
     * Adding or moving a column here needs the same change in the setter sequence of saveEmpleado
     * and a matching read in buscarEmpleados.
     */
    private static final String CAMPOS_EMPLEADO = "id_Empleado, id_Sucursal, Nombre, Sexo, NumeroEmpleado, RFC, EstadoCivil, NSS, CURP, "
            + "Domicilio, Estado, Telefono, CP, LugarNacimiento, FechaNacimiento, UnidadMedicaFamiliar, Observaciones, FechaInicioLaboral, "
            + "TipoSueldo, Sindicalizado, SalarioDiario, SueldoIntegrado, Periodicidad, TipoRegimen, TipoContrato, TipoJornada, Departamento, "
            + "Puesto, Banco, CLABE, CuentaBancaria, Correo, ClaveAFORE, ContactoUno, ContactoDos, ContactoTelefonoUno, ContactoTelefonoDos, "
            + "Activo, Inf, Fon";
    /**
     * The n. alias matters because some queries using this list join Empleados or
     * DetalleMovimientos, which also have columns such as id_Empleado, id_Sucursal, Estado or
     * id_Nomina. buscarNominas then reads each value by its bare column label.
     */
    private static final String CAMPOS_NOMINA = "n.id_Nomina, n.id_Empresa, n.id_Sucursal, n.id_Empleado, n.Serie, n.Folio, n.FechaEmision, "
            + "n.Estado, n.Observacion, n.TipoNomina, n.FechaInicial, n.FechaFinal, n.FechaPago, n.TotalPercepciones, n.TotalDeducciones, "
            + "n.TotalOtrosPagos, n.SalarioBase, n.SalarioDiario, n.PAC, n.FechaTimbrado, n.UUID, n.Periodicidad, n.Periodo, n.DiasPagados";
    /**
     * The same 23 header columns, without id_Nomina and without the alias, used for both INSERT
     * and UPDATE. setCabecera binds them in this order and returns 24, the index of the id in the
     * UPDATE's WHERE.
     */
    private static final String COLUMNAS_NOMINA = "id_Empresa, id_Sucursal, id_Empleado, Serie, Folio, FechaEmision, Estado, Observacion, "
            + "TipoNomina, FechaInicial, FechaFinal, FechaPago, TotalPercepciones, TotalDeducciones, TotalOtrosPagos, SalarioBase, "
            + "SalarioDiario, PAC, FechaTimbrado, UUID, Periodicidad, Periodo, DiasPagados";
    /**
     * Shared by getAllUsuarios and busquedaPorUsuario; leerUsuario reads each of these columns by
     * label.
     */
    private static final String CAMPOS_USUARIO = "id_Usuario, id_Sucursal, Usuario, Contrasenia, Nombre, Email, Administrador, Activo";
    /** Dato1 of the catalogue entry of the savings-fund deduction, copied into Dato2 of its lines. */
    private static final String FONDO_AHORRO = "Deduccion de fondo de ahorro";

    /**
     * Private, so getInstance is the only way to create the object. The connection settings go
     * straight to BD, and any exception it throws reaches getInstance, where it is logged.
     */
    private BDN(String servidor, String instancia, String basedatos, String uss, String pass) throws Exception {
        super(servidor, instancia, basedatos, uss, pass);
    }

    /**
     * Obtiene la instancia de la base de datos de nómina.
     *
     * @return la instancia, o null si no se logró la conexión (el siguiente llamado reintenta).
     */
    public static BDN getInstance() {
        if (instance == null) {
            try {
                // Settings come from the ConfiguracionN singleton. An exception while reading them
                // or while constructing leaves instance null, and the method returns null.
                ConfiguracionN c = ConfiguracionN.getInstance();
                instance = new BDN(c.getServidor(), c.getInstancia(), c.getDatabase(), c.getUss(), c.getPass());
            } catch (Exception ex) {
                logger.error("Error al conectar con base de datos.", ex);
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ Configuración

    /**
     * Empresas con sus sucursales y las series de cada sucursal.
     */
    public List<ConfiguracionEmpresaN> getConfiguracionesEmpresas() throws SQLException {
        // LinkedHashMap keeps the order of the rows, which the ORDER BY sets to ascending id, so
        // the returned companies come out in id order.
        Map<Integer, ConfiguracionEmpresaN> empresas = new LinkedHashMap<>();
        // Index of the sucursales already attached to a company, used only to hang each series on
        // its sucursal in the third query.
        Map<Integer, ConfiguracionSucursalN> sucursales = new LinkedHashMap<>();
        try (PreparedStatement st = getConnection().prepareStatement("SELECT id_Empresa, RFC, Nombre, Configuracion FROM Empresas ORDER BY id_Empresa");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                empresas.put(rs.getInt("id_Empresa"), new ConfiguracionEmpresaN(rs.getInt("id_Empresa"), rs.getString("RFC"),
                        rs.getString("Nombre"), rs.getString("Configuracion")));
            }
        }
        try (PreparedStatement st = getConnection().prepareStatement("SELECT id_Sucursal, id_Empresa, Nombre, Configuracion FROM Sucursales ORDER BY id_Sucursal");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                // A sucursal whose id_Empresa matches no loaded company is skipped. Its series are
                // then skipped as well, since series are looked up only in the sucursales map.
                ConfiguracionEmpresaN ce = empresas.get(rs.getInt("id_Empresa"));
                if (ce != null) {
                    ConfiguracionSucursalN cs = new ConfiguracionSucursalN(rs.getInt("id_Sucursal"), rs.getInt("id_Empresa"),
                            rs.getString("Nombre"), rs.getString("Configuracion"));
                    ce.addSucursal(cs);
                    sucursales.put(cs.getId_Sucursal(), cs);
                }
            }
        }
        try (PreparedStatement st = getConnection().prepareStatement("SELECT id_Serie, id_Sucursal, Tipo, Serie, Consecutivo FROM Series ORDER BY id_Serie");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                // A series of an unknown or skipped sucursal is dropped in the same way.
                ConfiguracionSucursalN cs = sucursales.get(rs.getInt("id_Sucursal"));
                if (cs != null) {
                    cs.addSerie(new Series(rs.getInt("id_Serie"), rs.getInt("id_Sucursal"), rs.getString("Tipo"),
                            rs.getString("Serie"), rs.getInt("Consecutivo")));
                }
            }
        }
        return new ArrayList<>(empresas.values());
    }

    /**
     * Guarda la empresa, sus sucursales y sus series: inserta las nuevas (id menor o igual a 0)
     * y les asigna el id generado; actualiza las demás (el consecutivo de las series incluido).
     */
    public void saveConfiguracionesEmpresa(ConfiguracionEmpresaN ce) throws SQLException {
        // The company is written first because its id, generated here for a new one, is copied
        // onto every sucursal before the sucursales are written. The same order holds between each
        // sucursal and its series.
        if (ce.getId_Empresa() <= 0) {
            try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Empresas(RFC, Nombre, Configuracion) VALUES (?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                st.setString(1, ce.getRfc());
                st.setString(2, ce.getNombre());
                st.setString(3, ce.getConfG());
                st.executeUpdate();
                // idGenerado throws when the driver returns no key, so the method stops with an
                // exception instead of going on with the old id.
                ce.setId_Empresa(idGenerado(st));
            }
        } else {
            try (PreparedStatement st = getConnection().prepareStatement("UPDATE Empresas SET RFC = ?, Nombre = ?, Configuracion = ? WHERE id_Empresa = ?")) {
                st.setString(1, ce.getRfc());
                st.setString(2, ce.getNombre());
                st.setString(3, ce.getConfG());
                st.setInt(4, ce.getId_Empresa());
                st.executeUpdate();
            }
        }
        for (ConfiguracionSucursalN cs : ce.getSucursales()) {
            // The UPDATE below also rewrites id_Empresa, so a sucursal listed under this company
            // is assigned to it in the table even if it belonged to another one.
            cs.setId_Empresa(ce.getId_Empresa());
            if (cs.getId_Sucursal() <= 0) {
                try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Sucursales(id_Empresa, Nombre, Configuracion) VALUES (?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
                    st.setInt(1, ce.getId_Empresa());
                    st.setString(2, cs.getNombre());
                    st.setString(3, cs.getConfG());
                    st.executeUpdate();
                    cs.setId_Sucursal(idGenerado(st));
                }
            } else {
                try (PreparedStatement st = getConnection().prepareStatement("UPDATE Sucursales SET id_Empresa = ?, Nombre = ?, Configuracion = ? WHERE id_Sucursal = ?")) {
                    st.setInt(1, ce.getId_Empresa());
                    st.setString(2, cs.getNombre());
                    st.setString(3, cs.getConfG());
                    st.setInt(4, cs.getId_Sucursal());
                    st.executeUpdate();
                }
            }
            // A sucursal with a null series list is still saved; only its series step is skipped.
            // Nothing here deletes stored series that are missing from the list.
            if (cs.getSeries() == null) {
                continue;
            }
            for (Series s : cs.getSeries()) {
                // Consecutivo is written on both paths, so the stored counter becomes whatever the
                // in-memory Series holds when the configuration is saved.
                if (s.getId() <= 0) {
                    try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Series(id_Sucursal, Tipo, Serie, Consecutivo) VALUES (?, ?, ?, ?)",
                            Statement.RETURN_GENERATED_KEYS)) {
                        st.setInt(1, cs.getId_Sucursal());
                        st.setString(2, s.getTipo());
                        st.setString(3, s.getSerie());
                        st.setInt(4, s.getConsecutivo());
                        st.executeUpdate();
                        s.setId(idGenerado(st));
                    }
                } else {
                    try (PreparedStatement st = getConnection().prepareStatement("UPDATE Series SET id_Sucursal = ?, Tipo = ?, Serie = ?, Consecutivo = ? WHERE id_Serie = ?")) {
                        st.setInt(1, cs.getId_Sucursal());
                        st.setString(2, s.getTipo());
                        st.setString(3, s.getSerie());
                        st.setInt(4, s.getConsecutivo());
                        st.setInt(5, s.getId());
                        st.executeUpdate();
                    }
                }
            }
        }
    }

    /**
     * Borra la empresa con sus sucursales, sus series y sus usuarios. Empleados y nóminas se conservan.
     */
    public void deleteConfiguracionesEmpresa(ConfiguracionEmpresaN ce) throws SQLException {
        // The subquery selects the company's sucursales at the moment each statement runs, so
        // series and users must be deleted while the Sucursales rows still exist. Deleting
        // Sucursales first would leave those rows unreachable through this subquery. Each call
        // binds the company id to the subquery's single placeholder.
        String sucursales = "(SELECT id_Sucursal FROM Sucursales WHERE id_Empresa = ?)";
        ejecutar("DELETE FROM Series WHERE id_Sucursal IN " + sucursales, ce.getId_Empresa());
        ejecutar("DELETE FROM Usuarios WHERE id_Sucursal IN " + sucursales, ce.getId_Empresa());
        ejecutar("DELETE FROM Sucursales WHERE id_Empresa = ?", ce.getId_Empresa());
        ejecutar("DELETE FROM Empresas WHERE id_Empresa = ?", ce.getId_Empresa());
    }

    /**
     * Borra la sucursal con sus series y sus usuarios.
     */
    public void deleteConfiguracionSucursales(ConfiguracionSucursalN cs) throws SQLException {
        // Same order as for a whole company: child rows first, the sucursal row last.
        ejecutar("DELETE FROM Series WHERE id_Sucursal = ?", cs.getId_Sucursal());
        ejecutar("DELETE FROM Usuarios WHERE id_Sucursal = ?", cs.getId_Sucursal());
        ejecutar("DELETE FROM Sucursales WHERE id_Sucursal = ?", cs.getId_Sucursal());
    }

    /**
     * Borra la serie; una serie nula o que aún no se guardó no hace nada.
     */
    public void deleteSeriesSucursal(Series s) throws SQLException {
        // An id of 0 or below marks a series that was never inserted, so it has no row to delete.
        if (s != null && s.getId() > 0) {
            ejecutar("DELETE FROM Series WHERE id_Serie = ?", s.getId());
        }
    }

    /**
     * Indica si ya existe una nómina (de cualquier estado) con esa serie y folio en la empresa de
     * la sesión, o en cualquier empresa si aún no hay sesión.
     */
    public boolean existeFolio(String serie, int folio) throws SQLException {
        String query = "SELECT TOP 1 id_Nomina FROM Nominas WHERE Serie = ? AND Folio = ?";
        // One null check decides whether the extra placeholder is added and another decides
        // whether it is bound. Both must stay in step or the statement has an unbound parameter.
        if (NominaCsd.ce != null) {
            query += " AND id_Empresa = ?";
        }
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setString(1, serie);
            // The int folio is widened to long for setLong.
            st.setLong(2, folio);
            if (NominaCsd.ce != null) {
                st.setInt(3, NominaCsd.ce.getId_Empresa());
            }
            try (ResultSet rs = st.executeQuery()) {
                // The query only tests existence. Any row means the serie and folio are taken,
                // whatever the nómina's state, cancelled ones included.
                return rs.next();
            }
        }
    }

    // ------------------------------------------------------------------ Usuarios

    /**
     * Todos los usuarios de la sucursal, activos e inactivos; lista vacía si no hay.
     */
    public List<DatosUsuario> getAllUsuarios(int idSucursal) throws SQLException {
        List<DatosUsuario> l = new ArrayList<>();
        // ORDER BY Usuario lists users by login name in the database's collation.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT " + CAMPOS_USUARIO + " FROM Usuarios WHERE id_Sucursal = ? ORDER BY Usuario")) {
            st.setInt(1, idSucursal);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    l.add(leerUsuario(rs));
                }
            }
        }
        return l;
    }

    /**
     * El usuario de la sucursal con ese nombre exacto (mayúsculas y minúsculas cuentan), o null.
     */
    public DatosUsuario busquedaPorUsuario(String usuario, int idSucursal) throws SQLException {
        try (PreparedStatement st = getConnection().prepareStatement("SELECT " + CAMPOS_USUARIO + " FROM Usuarios WHERE id_Sucursal = ? AND Usuario = ?")) {
            st.setInt(1, idSucursal);
            st.setString(2, usuario);
            try (ResultSet rs = st.executeQuery()) {
                // The loop keeps reading because the database can return several rows for one
                // name, for example "Ana" and "ANA". Only the row equal character for character is
                // returned.
                while (rs.next()) {
                    // SQL Server compares without case; the name must match exactly.
                    if (rs.getString("Usuario").equals(usuario)) {
                        return leerUsuario(rs);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Inserta el usuario si su id es -1 (y le asigna el generado), si no lo actualiza.
     * La contraseña ya viene cifrada.
     */
    public void saveUsuario(DatosUsuario u, int idSucursal) throws SQLException {
        // Any id of 0 or below counts as new, not only -1.
        boolean nuevo = u.getId_Usuario() <= 0;
        String query = nuevo
                ? "INSERT INTO Usuarios(Usuario, Contrasenia, Nombre, Email, Administrador, Activo, id_Sucursal) VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "UPDATE Usuarios SET Usuario = ?, Contrasenia = ?, Nombre = ?, Email = ?, Administrador = ?, Activo = ?, id_Sucursal = ? WHERE id_Usuario = ?";
        // The object is moved to idSucursal before writing, and the UPDATE also rewrites
        // id_Sucursal. Saving an existing user with another idSucursal therefore moves the user to
        // that sucursal.
        u.setId_Sucursal(idSucursal);
        // Generated keys are requested for both statements but read only after an insert.
        try (PreparedStatement st = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            st.setString(1, u.getUsuario());
            st.setString(2, u.getContraseña());
            st.setString(3, u.getNombre());
            st.setString(4, u.getEmail());
            st.setBoolean(5, u.isAdministrador());
            st.setBoolean(6, u.isActivo());
            st.setInt(7, idSucursal);
            if (!nuevo) {
                st.setInt(8, u.getId_Usuario());
            }
            st.executeUpdate();
            if (nuevo) {
                u.setId_Usuario(idGenerado(st));
            }
        }
    }

    /**
     * true si el usuario existe en la sucursal, está activo y la contraseña (en texto plano)
     * corresponde a la guardada.
     */
    public boolean autenticacion(int idSucursal, String usuario, String contraseña) throws SQLException {
        DatosUsuario u = busquedaPorUsuario(usuario, idSucursal);
        // The checks short-circuit: a missing or inactive user, or a null password, returns false
        // before any hashing. Otherwise the plain password is hashed with Crypto.encriptarSHA and
        // compared by exact string equality with the stored value. Stored passwords must therefore
        // be in the text form that method produces.
        return u != null && u.isActivo() && contraseña != null && Crypto.encriptarSHA(contraseña).equals(u.getContraseña());
    }

    // ------------------------------------------------------------------ Empleados

    public List<DatosEmpleado> getAllEmpleados(int idSucursal) throws SQLException {
        // Includes inactive employees; getAllEmpleadosActivos adds the Activo = 1 filter.
        return buscarEmpleados("WHERE id_Sucursal = ? ORDER BY Nombre", idSucursal);
    }

    /**
     * Same listing as getAllEmpleados, restricted to Activo = 1 and sorted by name.
     */
    public List<DatosEmpleado> getAllEmpleadosActivos(int idSucursal) throws SQLException {
        return buscarEmpleados("WHERE id_Sucursal = ? AND Activo = 1 ORDER BY Nombre", idSucursal);
    }

    /**
     * Un empleado nuevo en cada llamada, sin movimientos cargados; null si no existe.
     */
    public DatosEmpleado getEmpleados(int idEmpleado) throws SQLException {
        // Every call runs a new query and builds new objects, so changes to the returned employee
        // reach other callers only after it is saved.
        return primero(buscarEmpleados("WHERE id_Empleado = ?", idEmpleado));
    }

    /**
     * When several employees of the sucursal share the RFC, the ORDER BY makes the lowest id win.
     * The result is null when none matches.
     */
    public DatosEmpleado getEmpleadoRFC(String rfc, int idSucursal) throws SQLException {
        return primero(buscarEmpleados("WHERE RFC = ? AND id_Sucursal = ? ORDER BY id_Empleado", rfc, idSucursal));
    }

    /**
     * Same tie rule as getEmpleadoRFC: the lowest id among equal employee numbers. The number is
     * compared as text, so "007" and "7" are different.
     */
    public DatosEmpleado getEmpleadoNumero(String numEmpleado, int idSucursal) throws SQLException {
        return primero(buscarEmpleados("WHERE NumeroEmpleado = ? AND id_Sucursal = ? ORDER BY id_Empleado", numEmpleado, idSucursal));
    }

    /**
     * Alias of getEmpleadoNumero, with the same text comparison and tie rule.
     */
    public DatosEmpleado busquedaPorNumeroDeEmpleado(String numEmpleado, int idSucursal) throws SQLException {
        return getEmpleadoNumero(numEmpleado, idSucursal);
    }

    /**
     * Empleados activos de la sucursal con esa periodicidad, con listas de percepciones,
     * deducciones y otros pagos vacías (no nulas) para que el cálculo les agregue movimientos.
     */
    public List<DatosEmpleado> getEmpleadosPeriodicidad(int idSucursal, String periodicidad) throws SQLException {
        // Periodicidad is compared as text with the given key. Inactive employees are left out
        // even when they have that periodicity.
        List<DatosEmpleado> l = buscarEmpleados("WHERE id_Sucursal = ? AND Activo = 1 AND Periodicidad = ? ORDER BY Nombre", idSucursal, periodicidad);
        for (DatosEmpleado e : l) {
            // Each employee gets its own new list instances, so a movement added to one employee
            // never shows up on another.
            e.setPercepcion(new ArrayList<>());
            e.setDeduccion(new ArrayList<>());
            e.setOtrosPagos(new ArrayList<>());
        }
        return l;
    }

    /**
     * Claves de periodicidad distintas de los empleados activos de la sucursal.
     */
    public List<String> getPeriodicidadesEmpleados(int idSucursal) throws SQLException {
        List<String> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement(
                "SELECT DISTINCT Periodicidad FROM Empleados WHERE id_Sucursal = ? AND Activo = 1 AND Periodicidad IS NOT NULL ORDER BY Periodicidad")) {
            st.setInt(1, idSucursal);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    l.add(rs.getString("Periodicidad"));
                }
            }
        }
        return l;
    }

    /**
     * Empleados de la sucursal de la sesión con nóminas timbradas cuyo periodo termina en el año;
     * con activos solo los activos.
     */
    public List<DatosEmpleado> getEmpleadosLaboradoEnAnio(String año, boolean activos) throws SQLException {
        // The year text may carry spaces around it. A non-numeric year throws
        // NumberFormatException before any query runs.
        int a = Integer.parseInt(año.trim());
        // NominaCsd.cs must be set, since it is dereferenced here. The nómina subquery matches on
        // id_Empleado alone. For year Y it takes FechaFinal from the first instant of January 1 of
        // Y up to, but not including, that of Y+1, so any time on December 31 still counts.
        return buscarEmpleados("WHERE id_Sucursal = ?" + (activos ? " AND Activo = 1" : "")
                + " AND id_Empleado IN (SELECT id_Empleado FROM Nominas WHERE Estado = 'TIM' AND FechaFinal >= ? AND FechaFinal < ?) ORDER BY Nombre",
                NominaCsd.cs.getId_Sucursal(), inicioAño(a), inicioAño(a + 1));
    }

    /**
     * true si el empleado cobró sueldo (percepción 001) en alguna nómina timbrada del año.
     */
    public boolean trabajoConSueldoFijo(DatosEmpleado emp, String año) {
        int a = Integer.parseInt(año.trim());
        // The join keeps only nóminas that have a 'P' line with clave '001', and TOP 1 turns the
        // query into an existence test.
        String query = "SELECT TOP 1 n.id_Nomina FROM Nominas n INNER JOIN DetalleMovimientos d ON d.id_Nomina = n.id_Nomina "
                + "WHERE n.id_Empleado = ? AND n.Estado = 'TIM' AND n.FechaFinal >= ? AND n.FechaFinal < ? AND d.TipoMovimiento = 'P' AND d.Clave = '001'";
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setInt(1, emp.getID_empleado());
            st.setTimestamp(2, inicioAño(a));
            st.setTimestamp(3, inicioAño(a + 1));
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException ex) {
            logger.error("Error al consultar el sueldo del empleado " + emp.getID_empleado(), ex);
            return false;
        }
    }

    /**
     * Inserta el empleado si su id es -1 (y le asigna el generado), si no actualiza todos sus
     * datos. Sus incidencias se insertan (id -1) o actualizan; ninguna se borra.
     *
     * @return el id del empleado.
     */
    public int saveEmpleado(DatosEmpleado e) throws SQLException {
        boolean nuevo = e.getID_empleado() <= 0;
        // A new employee without a sucursal takes the session's sucursal when there is one.
        // Otherwise the id is written as it is.
        if (e.getID_sucursal() <= 0 && NominaCsd.cs != null) {
            e.setID_sucursal(NominaCsd.cs.getId_Sucursal());
        }
        // Cutting at the first comma drops id_Empleado, so the generated key column is never
        // written. This leaves "id_Sucursal, Nombre, …, Fon", 39 names.
        String columnas = CAMPOS_EMPLEADO.substring(CAMPOS_EMPLEADO.indexOf(',') + 1).trim();
        // An insert gets 39 "?" placeholders. For an update, replacing each comma with " = ?," and
        // appending " = ?" turns the list into "id_Sucursal = ?, Nombre = ?, … Fon = ?", with the
        // id as parameter 40.
        String query = nuevo
                ? "INSERT INTO Empleados(" + columnas + ") VALUES (" + String.join(", ", Collections.nCopies(columnas.split(",").length, "?")) + ")"
                : "UPDATE Empleados SET " + columnas.replace(",", " = ?,") + " = ? WHERE id_Empleado = ?";
        try (PreparedStatement st = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            // The bind order must follow CAMPOS_EMPLEADO. After the 39 columns, i is 40, the WHERE
            // placeholder of the update.
            int i = 1;
            st.setInt(i++, e.getID_sucursal());
            st.setString(i++, e.getNombre());
            st.setString(i++, e.getSexo());
            st.setString(i++, e.getNumeroDeEmpleado());
            st.setString(i++, e.getRFC());
            st.setString(i++, e.getEstadoCivil());
            st.setString(i++, e.getNSS());
            st.setString(i++, e.getCURP());
            st.setString(i++, e.getDomicilio());
            st.setString(i++, e.getEstado());
            st.setString(i++, e.getTelefono());
            st.setString(i++, e.getCP());
            st.setString(i++, e.getLugarNacimiento());
            // setFecha writes SQL NULL for a missing date instead of failing.
            setFecha(st, i++, e.getFechaNacimiento());
            st.setString(i++, e.getUnidadMedicaFamiliar());
            st.setString(i++, e.getObservaciones());
            setFecha(st, i++, e.getFechaInicioLaboral());
            st.setString(i++, e.getTipoDeSueldo());
            st.setBoolean(i++, e.isSindicalizado());
            // setImporte also writes NULL for a missing amount, unlike agregarDetalle, which
            // writes zero.
            setImporte(st, i++, e.getSalarioDiario());
            setImporte(st, i++, e.getSueldoIntegrado());
            st.setString(i++, e.getPeriodoDePago());
            st.setString(i++, e.getTipoDeRegimen());
            st.setString(i++, e.getTipoDeContrato());
            st.setString(i++, e.getTipoDeJornada());
            st.setString(i++, e.getDepartamento());
            st.setString(i++, e.getPuesto());
            st.setString(i++, e.getBanco());
            st.setString(i++, e.getCLABE());
            st.setString(i++, e.getCuentaBancaria());
            st.setString(i++, e.getCorreo());
            st.setString(i++, e.getClaveAFORE());
            st.setString(i++, e.getContactoUno());
            st.setString(i++, e.getContactoDos());
            st.setString(i++, e.getContactoTelefonoUno());
            st.setString(i++, e.getContactoTelefonoDos());
            st.setBoolean(i++, e.isActivo());
            st.setString(i++, e.getInf());
            st.setString(i++, e.getFon());
            if (!nuevo) {
                // i is not incremented here because the id is the last parameter.
                st.setInt(i, e.getID_empleado());
            }
            st.executeUpdate();
            if (nuevo) {
                e.setID_empleado(idGenerado(st));
            }
        }
        // Incidencias are saved after the employee so that a newly generated employee id is
        // available to them. Incidencias removed from the list keep their rows, because nothing
        // here deletes them.
        if (e.getIncidencias() != null) {
            for (Incidencias inc : e.getIncidencias()) {
                saveIncidencia(inc, e.getID_empleado());
            }
        }
        return e.getID_empleado();
    }

    /**
     * The incidencia is stamped with the employee id before the write, and the UPDATE rewrites
     * id_Empleado, so the given employee always owns the row afterwards.
     */
    private void saveIncidencia(Incidencias inc, int idEmpleado) throws SQLException {
        boolean nueva = inc.getID_Incidencia() <= 0;
        inc.setID_Empleado(idEmpleado);
        String query = nueva
                ? "INSERT INTO Incidencias(id_Empleado, Incidencia, FechaIncidencia, Descripcion, DatoUno, DatoDos, Periodo) VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "UPDATE Incidencias SET id_Empleado = ?, Incidencia = ?, FechaIncidencia = ?, Descripcion = ?, DatoUno = ?, DatoDos = ?, Periodo = ? WHERE id_Incidencia = ?";
        try (PreparedStatement st = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            st.setInt(1, idEmpleado);
            st.setString(2, inc.getIncidencia());
            setFecha(st, 3, inc.getFechaIncidencia());
            st.setString(4, inc.getDescripcionDeIncidencia());
            st.setString(5, inc.getDatoUno());
            st.setString(6, inc.getDatoDos());
            st.setInt(7, inc.getPeriodo());
            if (!nueva) {
                st.setInt(8, inc.getID_Incidencia());
            }
            st.executeUpdate();
            if (nueva) {
                inc.setID_Incidencia(idGenerado(st));
            }
        }
    }

    /**
     * Todas las incidencias del empleado (Falta, Incapacidad, Baja ...), por fecha.
     */
    public List<Incidencias> getIncidenciasEmpleados(int idEmpleado) throws SQLException {
        List<Incidencias> l = new ArrayList<>();
        // Sorted by date and then by id, so incidencias on the same date come out in ascending row
        // id.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT id_Incidencia, id_Empleado, Incidencia, FechaIncidencia, Descripcion, "
                + "DatoUno, DatoDos, Periodo FROM Incidencias WHERE id_Empleado = ? ORDER BY FechaIncidencia, id_Incidencia")) {
            st.setInt(1, idEmpleado);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    Incidencias i = new Incidencias();
                    i.setID_Incidencia(rs.getInt("id_Incidencia"));
                    i.setID_Empleado(rs.getInt("id_Empleado"));
                    i.setIncidencia(rs.getString("Incidencia"));
                    // calendario maps a NULL date to null, not to a default date.
                    i.setFechaIncidencia(calendario(rs.getTimestamp("FechaIncidencia")));
                    i.setDescripcionDeIncidencia(rs.getString("Descripcion"));
                    i.setDatoUno(rs.getString("DatoUno"));
                    i.setDatoDos(rs.getString("DatoDos"));
                    i.setPeriodo(rs.getInt("Periodo"));
                    l.add(i);
                }
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ Movimientos fijos del empleado

    /**
     * Movimientos fijos del empleado del tipo dado ("P", "D" u "O") del catálogo de la empresa.
     * Los elementos son PercepcionDatos, DeduccionDatos u OtrosPagosDatos según el tipo; su
     * idMovimiento es el id del registro del empleado.
     */
    public List<? extends MovimientosDatos> buscarTipoMovimientoYEmpleado(String tipo, int idEmpleado, int idEmpresa) throws SQLException {
        // The list is typed with the base class so one loop can add any of the three subclasses.
        // nuevoMovimiento picks the subclass from tipo, and an unknown tipo yields plain
        // MovimientosDatos objects.
        List<MovimientosDatos> l = new ArrayList<>();
        // The catalogue join supplies Movimiento, the claves and the concepto. The c.id_Empresa
        // filter leaves out an employee's movements that point to another company's catalogue
        // entry.
        String query = "SELECT m.id_MovimientoEmpleado, m.id_Empleado, m.id_Catalogo, m.ImporteGravado, m.ImporteExento, m.Dato1, m.Dato2, m.Modificado, "
                + "c.Movimiento, c.ClaveSat, c.ClaveLocal, c.Concepto, c.id_Empresa FROM MovimientosEmpleado m "
                + "INNER JOIN CatalogoMovimientos c ON c.id_Movimiento = m.id_Catalogo "
                + "WHERE m.id_Empleado = ? AND c.Movimiento = ? AND c.id_Empresa = ? ORDER BY m.id_MovimientoEmpleado";
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setInt(1, idEmpleado);
            st.setString(2, tipo);
            st.setInt(3, idEmpresa);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    MovimientosDatos m = nuevoMovimiento(tipo);
                    m.setIdMovimiento(rs.getInt("id_MovimientoEmpleado"));
                    m.setId_emp(rs.getInt("id_Empleado"));
                    m.setId_catalogo(rs.getInt("id_Catalogo"));
                    m.setIdEmpresa(rs.getInt("id_Empresa"));
                    m.setMovimiento(rs.getString("Movimiento"));
                    m.setClaveSat(rs.getString("ClaveSat"));
                    m.setClaveLocal(rs.getString("ClaveLocal"));
                    m.setConcepto(rs.getString("Concepto"));
                    // importe turns NULL amounts into zero, so callers can add them without null
                    // checks.
                    m.setImporteGravado(importe(rs.getBigDecimal("ImporteGravado")));
                    m.setImporteExento(importe(rs.getBigDecimal("ImporteExento")));
                    m.setDato1(rs.getString("Dato1"));
                    m.setDato2(rs.getString("Dato2"));
                    m.setModificado(rs.getBoolean("Modificado"));
                    l.add(m);
                }
            }
        }
        return l;
    }

    /**
     * Guarda los movimientos fijos (percepciones, deducciones y otros pagos) de cada empleado:
     * inserta los nuevos y actualiza los ya guardados.
     */
    public void saveMovimientos(List<DatosEmpleado> empleados) throws SQLException {
        // Each movement is stamped with its employee's id before saving, which is what links the
        // movements of a just-inserted employee to it. saveEmpleado therefore has to run first for
        // new employees.
        for (DatosEmpleado e : empleados) {
            for (MovimientosDatos m : e.getMovimientos()) {
                m.setId_emp(e.getID_empleado());
                // Passing false lets saveMovimiento decide per item: insert when the id is 0 or
                // below, update otherwise.
                saveMovimiento(m, false);
            }
        }
    }

    /**
     * Borra esos movimientos fijos; los que no se han guardado se ignoran.
     */
    public void deleteMovimientosDatos(List<MovimientosDatos> movimientos) throws SQLException {
        for (MovimientosDatos m : movimientos) {
            if (m.getIdMovimiento() > 0) {
                ejecutar("DELETE FROM MovimientosEmpleado WHERE id_MovimientoEmpleado = ?", m.getIdMovimiento());
            }
        }
    }

    /**
     * Guarda movimientos fijos de empleados (getId_emp); con nuevos se insertan todos como
     * registros nuevos, si no se actualizan los ya guardados.
     */
    public void saveMovimientosEmpleado(List<MovimientosDatos> movimientos, boolean nuevos) throws SQLException {
        // With nuevos true, every item is inserted even if it already has an id, and its
        // idMovimiento is replaced by the new row's id. The rows the objects came from stay as
        // they were.
        for (MovimientosDatos m : movimientos) {
            saveMovimiento(m, nuevos);
        }
    }

    private void saveMovimiento(MovimientosDatos m, boolean nuevo) throws SQLException {
        // The flag can force an insert but never an update: a movement with id 0 or below is
        // inserted either way.
        nuevo = nuevo || m.getIdMovimiento() <= 0;
        String query = nuevo
                ? "INSERT INTO MovimientosEmpleado(id_Empleado, id_Catalogo, ImporteGravado, ImporteExento, Dato1, Dato2, Modificado) VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "UPDATE MovimientosEmpleado SET id_Empleado = ?, id_Catalogo = ?, ImporteGravado = ?, ImporteExento = ?, Dato1 = ?, Dato2 = ?, Modificado = ? "
                + "WHERE id_MovimientoEmpleado = ?";
        // Generated keys are requested for both statements but read only after an insert.
        try (PreparedStatement st = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            st.setInt(1, m.getId_emp());
            st.setInt(2, m.getId_catalogo());
            setImporte(st, 3, m.getImporteGravado());
            setImporte(st, 4, m.getImporteExento());
            st.setString(5, m.getDato1());
            st.setString(6, m.getDato2());
            st.setBoolean(7, m.isModificado());
            if (!nuevo) {
                st.setInt(8, m.getIdMovimiento());
            }
            st.executeUpdate();
            if (nuevo) {
                m.setIdMovimiento(idGenerado(st));
            }
        }
    }

    /**
     * Borra todos los movimientos fijos del empleado.
     */
    public void deleteMovimientosEmpleado(int idEmpleado) throws SQLException {
        // Removes the employee's rows of every type and catalogue, unlike deleteMovimientosDatos,
        // which removes only the listed rows.
        ejecutar("DELETE FROM MovimientosEmpleado WHERE id_Empleado = ?", idEmpleado);
    }

    // ------------------------------------------------------------------ Nóminas

    /**
     * Inserta solo el encabezado de la nómina, asigna el id generado a la nómina y lo regresa.
     * El empleado es el de getEmpleado().
     */
    public int saveNomina12(Nomina12Dato n) throws SQLException {
        // The placeholder count comes from COLUMNAS_NOMINA: 23 names give 23 "?", and setCabecera
        // binds exactly those, so the two must change together. Detail lines, XML and
        // subcontracting are not written here; saveNomina12FULL writes them.
        try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Nominas(" + COLUMNAS_NOMINA + ") VALUES ("
                + String.join(", ", Collections.nCopies(COLUMNAS_NOMINA.split(",").length, "?")) + ")", Statement.RETURN_GENERATED_KEYS)) {
            setCabecera(st, n);
            st.executeUpdate();
            n.setId_Nomina(idGenerado(st));
        }
        return n.getId_Nomina();
    }

    /**
     * Guarda la nómina completa: inserta el encabezado si es nueva (id menor o igual a 0, se le
     * asigna el generado) o lo actualiza; reemplaza sus detalles de movimientos, horas extra y
     * subcontratación; y guarda su XML si lo tiene.
     */
    public void saveNomina12FULL(Nomina12Dato n) throws SQLException {
        // An id of 0 or below means new. A positive id whose row no longer exists also ends as an
        // insert, because executeUpdate then reports 0 updated rows and the nómina gets a new id.
        boolean nueva = n.getId_Nomina() <= 0;
        if (!nueva) {
            try (PreparedStatement st = getConnection().prepareStatement("UPDATE Nominas SET " + COLUMNAS_NOMINA.replace(",", " = ?,")
                    + " = ? WHERE id_Nomina = ?")) {
                // setCabecera returns 24, the placeholder after the 23 SET columns, which is the
                // WHERE id.
                int i = setCabecera(st, n);
                st.setInt(i, n.getId_Nomina());
                nueva = st.executeUpdate() == 0;
            }
        }
        if (nueva) {
            saveNomina12(n);
        }
        // The id is read after the possible insert, so every child row gets the final nómina id.
        int id = n.getId_Nomina();
        // Child rows are replaced, not merged. All existing detail, overtime and subcontracting
        // rows of the nómina are deleted and the in-memory ones inserted, so anything missing from
        // the object disappears from the tables. For a fresh insert the deletes find nothing.
        borrarDetalles(id);

        List<HorasExtraDatos> horas = new ArrayList<>();
        // An identity-based set: an HorasExtraDatos object shared by several 019 percepciones is
        // collected once. Two distinct objects with equal values are both kept, whatever their
        // equals method says.
        Set<HorasExtraDatos> vistas = Collections.newSetFromMap(new IdentityHashMap<>());
        // All detail lines go through one statement. agregarDetalle only binds and adds to the
        // batch, and the single executeBatch at the end sends them.
        try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO DetalleMovimientos(id_Nomina, TipoMovimiento, Clave, ClaveLocal, Concepto, "
                + "ImporteGravado, ImporteExento, Dato1, Dato2, Modificado) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            // Without an employee no detail lines are added, and the batch runs empty.
            DatosEmpleado e = n.getEmpleado();
            if (e != null && e.getPercepcion() != null) {
                for (PercepcionDatos p : e.getPercepcion()) {
                    agregarDetalle(st, id, "P", p, p.getDato1());
                    // Only percepciones with clave SAT "019" contribute overtime; their lists are
                    // flattened into horas in percepción order.
                    if ("019".equals(p.getClaveSat()) && p.getHorasExtras() != null) {
                        p.getHorasExtras().stream().filter(vistas::add).forEach(horas::add);
                    }
                }
            }
            if (e != null && e.getDeduccion() != null) {
                for (DeduccionDatos d : e.getDeduccion()) {
                    agregarDetalle(st, id, "D", d, d.getDato1());
                }
            }
            if (e != null && e.getOtrosPagos() != null) {
                for (OtrosPagosDatos o : e.getOtrosPagos()) {
                    // NominaDAO reads the subsidio causado of otro pago 002 back from Dato1.
                    String dato1 = ("002".equals(o.getClaveSat()) && o.getSubsidioCausado() != null)
                            ? o.getSubsidioCausado().toPlainString() : o.getDato1();
                    // toPlainString keeps the text free of exponent notation. For example, a
                    // subsidio of 407.02 is stored as "407.02", and 4E+2 as "400". Every other
                    // otro pago keeps its own Dato1.
                    agregarDetalle(st, id, "O", o, dato1);
                }
            }
            st.executeBatch();
        }
        // Each row takes the nómina id, not any id the object held. An empty horas list executes
        // an empty batch and inserts nothing.
        try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO HorasExtra(id_Nomina, Dias, TipoHoras, HorasExtra, ImportePagado) VALUES (?, ?, ?, ?, ?)")) {
            for (HorasExtraDatos h : horas) {
                st.setInt(1, id);
                st.setInt(2, h.getDias());
                st.setString(3, h.getTipoHoras());
                st.setInt(4, h.getHorasExtras());
                setImporte(st, 5, h.getImportePago());
                st.addBatch();
            }
            st.executeBatch();
        }
        if (n.getSc() != null) {
            // Rows are inserted one at a time instead of batched, so each insert's generated key
            // can be read back onto its Subcontratacion object.
            try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Subcontratacion(id_Nomina, RfcLabora, PorcentajeTiempo) VALUES (?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                for (Subcontratacion s : n.getSc()) {
                    // The object is stamped with the nómina id so that it matches the row just
                    // written.
                    s.setId_Nomina(id);
                    st.setInt(1, id);
                    st.setString(2, s.getRfcLabora());
                    setImporte(st, 3, s.getPorcentajeTiempo());
                    st.executeUpdate();
                    s.setId_Subcontratacion(idGenerado(st));
                }
            }
        }
        // The XML is saved after the header so that it gets the final nómina id. saveXML inserts a
        // DatosXML whose id is 0 or below and updates any other.
        if (n.getDatosXML() != null) {
            saveXML(n.getDatosXML(), id);
        }
    }

    /**
     * Binds one DetalleMovimientos row and adds it to the caller's batch; nothing runs here. Null
     * amounts become zero rather than NULL. dato1 is passed separately so a caller can replace the
     * object's own Dato1, as the otros pagos 002 do.
     */
    private void agregarDetalle(PreparedStatement st, int idNomina, String tipo, MovimientosDatos m, String dato1) throws SQLException {
        st.setInt(1, idNomina);
        st.setString(2, tipo);
        st.setString(3, m.getClaveSat());
        st.setString(4, m.getClaveLocal());
        st.setString(5, m.getConcepto());
        st.setBigDecimal(6, importe(m.getImporteGravado()));
        st.setBigDecimal(7, importe(m.getImporteExento()));
        st.setString(8, dato1);
        st.setString(9, m.getDato2());
        st.setBoolean(10, m.isModificado());
        st.addBatch();
    }

    /**
     * Clears all three child tables of a nómina. It is shared by the full save, which then
     * rewrites them, and by the deletion of a pending nómina. The XML row is not touched here.
     */
    private void borrarDetalles(int idNomina) throws SQLException {
        ejecutar("DELETE FROM DetalleMovimientos WHERE id_Nomina = ?", idNomina);
        ejecutar("DELETE FROM HorasExtra WHERE id_Nomina = ?", idNomina);
        ejecutar("DELETE FROM Subcontratacion WHERE id_Nomina = ?", idNomina);
    }

    /**
     * Borra una nómina pendiente ('PE') con sus detalles; cualquier otra (o id 0) no se toca.
     */
    public void deleteNominaPendiente(int idNomina) throws SQLException {
        // An id of 0 or below belongs to a nómina that was never inserted, so there are no rows to
        // delete.
        if (idNomina <= 0) {
            return;
        }
        try (PreparedStatement st = getConnection().prepareStatement("SELECT Estado FROM Nominas WHERE id_Nomina = ?")) {
            st.setInt(1, idNomina);
            try (ResultSet rs = st.executeQuery()) {
                // A missing row, or any state other than 'PE' such as 'TIM' or 'CA', returns
                // before anything is deleted.
                if (!rs.next() || !"PE".equals(rs.getString("Estado"))) {
                    return;
                }
            }
        }
        // Children go first, then the XML, then the header. The final DELETE repeats the state
        // condition, so a nómina whose state changed after the check keeps its header row.
        borrarDetalles(idNomina);
        ejecutar("DELETE FROM XML WHERE id_Nominas = ?", idNomina);
        ejecutar("DELETE FROM Nominas WHERE id_Nomina = ? AND Estado = 'PE'", idNomina);
    }

    /**
     * Only the state column changes; detail lines, XML and acuses stay. The update applies
     * whatever the current state is.
     */
    public void cancelarNomina(int idNomina) throws SQLException {
        ejecutar("UPDATE Nominas SET Estado = 'CA' WHERE id_Nomina = ?", idNomina);
    }

    /**
     * La última nómina ordinaria no cancelada de la sucursal de la sesión con esa periodicidad,
     * de empleados con ese tipo de sueldo ("Fijo" o "Variable"); null si no hay.
     */
    public Nomina12Dato getNominaPeriodoTop(String periodicidad, String tipoSueldo) throws SQLException {
        // The join uses the employee's current TipoSueldo, so nóminas are matched by the type the
        // employee has now. Ties on FechaFinal go to the highest id. NominaCsd.cs must be set.
        List<Nomina12Dato> l = buscarNominas("SELECT TOP 1 " + CAMPOS_NOMINA + " FROM Nominas n INNER JOIN Empleados e ON e.id_Empleado = n.id_Empleado "
                + "WHERE n.id_Sucursal = ? AND n.Periodicidad = ? AND e.TipoSueldo = ? AND n.TipoNomina = 'O' AND n.Estado <> 'CA' "
                + "ORDER BY n.FechaFinal DESC, n.id_Nomina DESC", NominaCsd.cs.getId_Sucursal(), periodicidad, tipoSueldo);
        return primero(l);
    }

    /**
     * Nóminas ordinarias timbradas de la sucursal de la sesión con esa periodicidad cuyo periodo
     * termina en el año; con pendientes también las pendientes.
     */
    public List<Nomina12Dato> getNominaPeriodoAño(String periodicidad, int año, boolean pendientes) throws SQLException {
        // estados(pendientes) adds 'PE' to 'TIM' when asked, and cancelled nóminas never appear.
        // Sorting by Periodo and then id keeps the nóminas of one period together.
        return buscarNominas("SELECT " + CAMPOS_NOMINA + " FROM Nominas n WHERE n.id_Sucursal = ? AND n.Periodicidad = ? AND n.TipoNomina = 'O' "
                + "AND n.FechaFinal >= ? AND n.FechaFinal < ? AND " + estados(pendientes) + " ORDER BY n.Periodo, n.id_Nomina",
                NominaCsd.cs.getId_Sucursal(), periodicidad, inicioAño(año), inicioAño(año + 1));
    }

    /**
     * La última nómina ordinaria timbrada del empleado, o null.
     */
    public Nomina12Dato getUltimaNomina(DatosEmpleado emp) throws SQLException {
        // Latest by FechaFinal, with the highest id breaking ties; pending and cancelled nóminas
        // are ignored.
        return primero(buscarNominas("SELECT TOP 1 " + CAMPOS_NOMINA + " FROM Nominas n WHERE n.id_Empleado = ? AND n.Estado = 'TIM' "
                + "AND n.TipoNomina = 'O' ORDER BY n.FechaFinal DESC, n.id_Nomina DESC", emp.getID_empleado()));
    }

    /**
     * Rows come in ascending id order, and the list is empty when there are none. PorcentajeTiempo
     * is read without importe, so a NULL stays null.
     */
    public List<Subcontratacion> getSubcontratacion(int idNomina) throws SQLException {
        List<Subcontratacion> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement("SELECT id_Subcontratacion, id_Nomina, RfcLabora, PorcentajeTiempo FROM Subcontratacion "
                + "WHERE id_Nomina = ? ORDER BY id_Subcontratacion")) {
            st.setInt(1, idNomina);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    Subcontratacion s = new Subcontratacion();
                    s.setId_Subcontratacion(rs.getInt("id_Subcontratacion"));
                    s.setId_Nomina(rs.getInt("id_Nomina"));
                    s.setRfcLabora(rs.getString("RfcLabora"));
                    s.setPorcentajeTiempo(rs.getBigDecimal("PorcentajeTiempo"));
                    l.add(s);
                }
            }
        }
        return l;
    }

    /**
     * The objects carry only the four values, with no row id or nómina id. They come in ascending
     * row id.
     */
    public List<HorasExtraDatos> getHorasExtra(int idNomina) throws SQLException {
        List<HorasExtraDatos> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement("SELECT Dias, TipoHoras, HorasExtra, ImportePagado FROM HorasExtra "
                + "WHERE id_Nomina = ? ORDER BY id_HorasExtra")) {
            st.setInt(1, idNomina);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    HorasExtraDatos h = new HorasExtraDatos();
                    h.setDias(rs.getInt("Dias"));
                    h.setTipoHoras(rs.getString("TipoHoras"));
                    h.setHorasExtras(rs.getInt("HorasExtra"));
                    h.setImportePago(rs.getBigDecimal("ImportePagado"));
                    l.add(h);
                }
            }
        }
        return l;
    }

    /**
     * La última deducción de ahorro (caja 018 o fondo de ahorro) con acumulado en Dato1 de las
     * nóminas timbradas del empleado de la nómina; null si no hay.
     */
    public MovimientosDetallesDatos getUltimaDeduccionAhorro(Nomina12Dato n) throws SQLException {
        // A savings deduction is recognised either by clave '018' or by Dato2 equal to
        // FONDO_AHORRO; lines without Dato1 are skipped. The latest is chosen by nómina
        // FechaFinal, then nómina id, then line id, so within one nómina the highest line id wins.
        String query = "SELECT TOP 1 d.id_Movimiento, d.id_Nomina, d.TipoMovimiento, d.Clave, d.ClaveLocal, d.Concepto, d.ImporteGravado, d.ImporteExento, "
                + "d.Dato1, d.Dato2 FROM DetalleMovimientos d INNER JOIN Nominas n ON n.id_Nomina = d.id_Nomina "
                + "WHERE n.id_Empleado = ? AND n.Estado = 'TIM' AND d.TipoMovimiento = 'D' AND (d.Clave = '018' OR d.Dato2 = ?) AND d.Dato1 IS NOT NULL "
                + "ORDER BY n.FechaFinal DESC, n.id_Nomina DESC, d.id_Movimiento DESC";
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            // idEmpleado takes the id from getEmpleado() when present, else from the header's own
            // field.
            st.setInt(1, idEmpleado(n));
            st.setString(2, FONDO_AHORRO);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    MovimientosDetallesDatos m = new MovimientosDetallesDatos();
                    m.setId_Movimiento(rs.getInt("id_Movimiento"));
                    m.setId_Nomina(rs.getInt("id_Nomina"));
                    m.setTipoMovimiento(rs.getString("TipoMovimiento"));
                    m.setClave(rs.getString("Clave"));
                    m.setClaveLocal(rs.getString("ClaveLocal"));
                    m.setConcepto(rs.getString("Concepto"));
                    // Amounts are kept as read, so NULL stays null here, unlike the movement
                    // readers that use importe.
                    m.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                    m.setImporteExento(rs.getBigDecimal("ImporteExento"));
                    m.setDato1(rs.getString("Dato1"));
                    m.setDato2(rs.getString("Dato2"));
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Aniversarios (Dato1) de las primas vacacionales (percepción 021) de las nóminas timbradas
     * del empleado.
     */
    public List<Integer> getPrimasVacacionalesEmpleado(int idEmpleado) throws SQLException {
        List<Integer> l = new ArrayList<>();
        // Duplicates are kept: two primas for the same anniversary give that number twice.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT d.Dato1 FROM DetalleMovimientos d INNER JOIN Nominas n ON n.id_Nomina = d.id_Nomina "
                + "WHERE n.id_Empleado = ? AND n.Estado = 'TIM' AND d.TipoMovimiento = 'P' AND d.Clave = '021' AND d.Dato1 IS NOT NULL")) {
            st.setInt(1, idEmpleado);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    try {
                        // Spaces around the number are allowed. Any other non-numeric Dato1 is
                        // logged and skipped instead of failing the whole list.
                        l.add(Integer.parseInt(rs.getString("Dato1").trim()));
                    } catch (NumberFormatException ex) {
                        logger.warn("Prima vacacional sin año de aniversario: " + rs.getString("Dato1"));
                    }
                }
            }
        }
        return l;
    }

    /**
     * Ids de los empleados con aguinaldo (percepción 002) en nóminas timbradas cuyo periodo
     * termina en el año; con pendientes también en las pendientes.
     */
    public List<Integer> getEmpleadosAguinaldo(String año, boolean pendientes) throws SQLException {
        int a = Integer.parseInt(año.trim());
        List<Integer> l = new ArrayList<>();
        // The query has no sucursal or empresa filter, so it lists employees of every company;
        // DISTINCT returns each id once. The year is decided by FechaFinal.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT DISTINCT n.id_Empleado FROM Nominas n INNER JOIN DetalleMovimientos d ON d.id_Nomina = n.id_Nomina "
                + "WHERE d.TipoMovimiento = 'P' AND d.Clave = '002' AND n.FechaFinal >= ? AND n.FechaFinal < ? AND " + estados(pendientes))) {
            st.setTimestamp(1, inicioAño(a));
            st.setTimestamp(2, inicioAño(a + 1));
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    l.add(rs.getInt("id_Empleado"));
                }
            }
        }
        return l;
    }

    /**
     * ISR retenido (deducción 002) en las nóminas timbradas del empleado pagadas este año.
     */
    public BigDecimal getImpuestoRetenido(DatosEmpleado emp) throws SQLException {
        return sumaAñoActual(emp, "D", "002");
    }

    /**
     * Total gravado de las percepciones de las nóminas timbradas del empleado pagadas este año.
     */
    public BigDecimal getTotalGravados(DatosEmpleado emp) throws SQLException {
        return sumaAñoActual(emp, "P", null);
    }

    /**
     * The year comes from the system clock, and the range is on FechaPago, not FechaFinal. With a
     * clave the sum is gravado plus exento of the lines with that clave. Without one it is only
     * the gravado of every line of the type.
     */
    private BigDecimal sumaAñoActual(DatosEmpleado emp, String tipo, String clave) throws SQLException {
        int a = Calendar.getInstance().get(Calendar.YEAR);
        String importe = clave == null ? "d.ImporteGravado" : "d.ImporteGravado + d.ImporteExento";
        try (PreparedStatement st = getConnection().prepareStatement("SELECT SUM(" + importe + ") AS Total FROM DetalleMovimientos d "
                + "INNER JOIN Nominas n ON n.id_Nomina = d.id_Nomina WHERE n.id_Empleado = ? AND n.Estado = 'TIM' AND n.FechaPago >= ? AND n.FechaPago < ? "
                + "AND d.TipoMovimiento = ?" + (clave == null ? "" : " AND d.Clave = ?"))) {
            st.setInt(1, emp.getID_empleado());
            st.setTimestamp(2, inicioAño(a));
            st.setTimestamp(3, inicioAño(a + 1));
            st.setString(4, tipo);
            if (clave != null) {
                st.setString(5, clave);
            }
            try (ResultSet rs = st.executeQuery()) {
                // SUM over no matching rows returns one row holding NULL, which importe turns into
                // zero.
                return rs.next() ? importe(rs.getBigDecimal("Total")) : BigDecimal.ZERO;
            }
        }
    }

    /**
     * Último sueldo mensual del año: el salario diario de la última nómina ordinaria timbrada del
     * empleado en el año por 30 (días redondeados) o 30.4; sin nóminas, el sueldo mensual actual.
     */
    public BigDecimal getUltimoSueldoAño(DatosEmpleado emp, String año) throws SQLException {
        int a = Integer.parseInt(año.trim());
        List<Nomina12Dato> l = buscarNominas("SELECT TOP 1 " + CAMPOS_NOMINA + " FROM Nominas n WHERE n.id_Empleado = ? AND n.Estado = 'TIM' "
                + "AND n.TipoNomina = 'O' AND n.FechaFinal >= ? AND n.FechaFinal < ? ORDER BY n.FechaFinal DESC, n.id_Nomina DESC",
                emp.getID_empleado(), inicioAño(a), inicioAño(a + 1));
        // Takes SalarioBase of the latest ordinary stamped nómina of the year. Without one it
        // falls back to the employee's current SalarioDiario, and a null amount yields zero.
        BigDecimal diario = l.isEmpty() ? emp.getSalarioDiario() : l.get(0).getSalarioBase();
        if (diario == null) {
            return BigDecimal.ZERO;
        }
        boolean redondear = NominaCsd.ce != null && NominaCsd.ce.redondearDias();
        // For example, a base of 250.00 gives 7500.00 when days are rounded (×30) and 7600.00
        // otherwise (×30.4), rounded half up to two decimals. Without a session company, 30.4 is
        // used.
        return diario.multiply(new BigDecimal(redondear ? "30" : "30.4")).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * true si la sucursal ya tiene nóminas pendientes o timbradas con PTU (percepción 003) del
     * año: las de PTU guardan el año como periodo; las demás se pagan el año siguiente.
     */
    public boolean sePagoPTU(int idSucursal, int año) throws SQLException {
        // For year Y a row matches either as an extraordinary ('E') nómina with Periodo Y, or as
        // any nómina paid from January 1 of Y+1 up to, but not including, January 1 of Y+2. Both
        // 'PE' and 'TIM' count.
        String query = "SELECT TOP 1 n.id_Nomina FROM Nominas n INNER JOIN DetalleMovimientos d ON d.id_Nomina = n.id_Nomina "
                + "WHERE n.id_Sucursal = ? AND " + estados(true) + " AND d.TipoMovimiento = 'P' AND d.Clave = '003' "
                + "AND ((n.TipoNomina = 'E' AND n.Periodo = ?) OR (n.FechaPago >= ? AND n.FechaPago < ?))";
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setInt(1, idSucursal);
            st.setInt(2, año);
            st.setTimestamp(3, inicioAño(año + 1));
            st.setTimestamp(4, inicioAño(año + 2));
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        }
    }

    /**
     * Ids de las nóminas pendientes o timbradas con PTU (percepción 003) de la sucursal pagadas
     * en el año.
     */
    public List<Integer> getIdNominaPTU(int idSucursal, String año) throws SQLException {
        // Unlike sePagoPTU, the range here is the FechaPago year given, not the following one.
        // DISTINCT returns a nómina with several 003 lines once.
        int a = Integer.parseInt(año.trim());
        List<Integer> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement("SELECT DISTINCT n.id_Nomina FROM Nominas n INNER JOIN DetalleMovimientos d ON d.id_Nomina = n.id_Nomina "
                + "WHERE n.id_Sucursal = ? AND " + estados(true) + " AND d.TipoMovimiento = 'P' AND d.Clave = '003' AND n.FechaPago >= ? AND n.FechaPago < ?")) {
            st.setInt(1, idSucursal);
            st.setTimestamp(2, inicioAño(a));
            st.setTimestamp(3, inicioAño(a + 1));
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    l.add(rs.getInt("id_Nomina"));
                }
            }
        }
        return l;
    }

    /**
     * Una fila por nómina ordinaria timbrada del año (por fin de periodo) de los empleados de la
     * sucursal de la sesión que cobraron sueldo (percepción 001): días pagados y sueldo percibido.
     */
    public List<ListadoPTU> getListadoCalculoPTU(String año, boolean activos) throws SQLException {
        // The filter is appended as fixed SQL text, and no value is bound for it.
        return listadoPTU(año, activos ? " AND e.Activo = 1" : "", null);
    }

    /**
     * Las mismas filas de getListadoCalculoPTU para un empleado por su número.
     */
    public List<ListadoPTU> getListadoCalculoPTU(String año, String numEmpleado) throws SQLException {
        // The employee number is bound as parameter 4. Inactive employees are included because no
        // Activo filter is added.
        return listadoPTU(año, " AND e.NumeroEmpleado = ?", numEmpleado);
    }

    private List<ListadoPTU> listadoPTU(String año, String filtro, String numEmpleado) throws SQLException {
        int a = Integer.parseInt(año.trim());
        List<ListadoPTU> l = new ArrayList<>();
        // The inner join with only the 001 lines drops nóminas without sueldo, and grouping by
        // nómina sums several 001 lines into Sueldo. For example, lines of 1000 gravado with 0
        // exento and 200 gravado with 50 exento give 1250.
        String query = "SELECT n.id_Nomina, e.NumeroEmpleado, n.DiasPagados, SUM(d.ImporteGravado + d.ImporteExento) AS Sueldo "
                + "FROM Nominas n INNER JOIN Empleados e ON e.id_Empleado = n.id_Empleado "
                + "INNER JOIN DetalleMovimientos d ON d.id_Nomina = n.id_Nomina AND d.TipoMovimiento = 'P' AND d.Clave = '001' "
                + "WHERE e.id_Sucursal = ? AND n.Estado = 'TIM' AND n.TipoNomina = 'O' AND n.FechaFinal >= ? AND n.FechaFinal < ?" + filtro
                + " GROUP BY n.id_Nomina, e.NumeroEmpleado, n.DiasPagados ORDER BY n.id_Nomina";
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setInt(1, NominaCsd.cs.getId_Sucursal());
            st.setTimestamp(2, inicioAño(a));
            st.setTimestamp(3, inicioAño(a + 1));
            // Parameter 4 exists only when the filter contains a placeholder. The two callers pass
            // numEmpleado exactly when they append "AND e.NumeroEmpleado = ?".
            if (numEmpleado != null) {
                st.setString(4, numEmpleado);
            }
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    ListadoPTU p = new ListadoPTU();
                    p.setIdNomina(rs.getInt("id_Nomina"));
                    p.setNumEmpleado(rs.getString("NumeroEmpleado"));
                    // Paid days are rounded half up to whole days: 15.5 becomes 16 and 7.2 becomes
                    // 7. A NULL counts as 0.
                    p.setDiasLaborados(importe(rs.getBigDecimal("DiasPagados")).setScale(0, RoundingMode.HALF_UP).intValue());
                    p.setSalarioPercibido(importe(rs.getBigDecimal("Sueldo")));
                    l.add(p);
                }
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ XML y acuses

    /**
     * Guarda el XML de la nómina: lo inserta si su id es menor o igual a 0 (y le asigna el
     * generado), si no lo actualiza.
     */
    public void saveXML(DatosXML x, int idNomina) throws SQLException {
        // An id of 0 or below means insert; any other value updates that row.
        boolean nuevo = x.getId_XML() <= 0;
        // The object is stamped with the nómina id, and the UPDATE also rewrites id_Nominas, so
        // the XML ends up linked to idNomina.
        x.setId_Nominas(idNomina);
        String query = nuevo
                ? "INSERT INTO XML(id_Nominas, UUID, Serie, Folio, XML) VALUES (?, ?, ?, ?, ?)"
                : "UPDATE XML SET id_Nominas = ?, UUID = ?, Serie = ?, Folio = ?, XML = ? WHERE id_XML = ?";
        try (PreparedStatement st = getConnection().prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            st.setInt(1, idNomina);
            st.setString(2, x.getUUID());
            st.setString(3, x.getSerie());
            st.setLong(4, x.getFolio());
            st.setString(5, x.getXML());
            if (!nuevo) {
                st.setInt(6, x.getId_XML());
            }
            st.executeUpdate();
            if (nuevo) {
                x.setId_XML(idGenerado(st));
            }
        }
    }

    /**
     * El XML guardado con ese UUID (sin distinguir mayúsculas), o null.
     */
    public DatosXML buscarUUID(String uuid) throws SQLException {
        // UPPER on both sides makes the match case-insensitive. TOP 1 with id order returns the
        // oldest row when several share the UUID.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT TOP 1 id_XML, id_Nominas, UUID, Serie, Folio, XML FROM XML WHERE UPPER(UUID) = UPPER(?) ORDER BY id_XML")) {
            st.setString(1, uuid);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    DatosXML x = new DatosXML();
                    x.setId_XML(rs.getInt("id_XML"));
                    x.setId_Nominas(rs.getInt("id_Nominas"));
                    x.setUUID(rs.getString("UUID"));
                    x.setSerie(rs.getString("Serie"));
                    x.setFolio(rs.getLong("Folio"));
                    x.setXML(rs.getString("XML"));
                    return x;
                }
            }
        }
        return null;
    }

    /**
     * El acuse de cancelación guardado con ese UUID (sin distinguir mayúsculas), o null.
     */
    public AcuseDatos getAcuse(String uuid) throws SQLException {
        // Same matching rule as buscarUUID: case-insensitive, and the oldest acuse wins when
        // several share the UUID.
        try (PreparedStatement st = getConnection().prepareStatement("SELECT TOP 1 id_Acuse, UUID, XML, id_Nomina FROM Acuses WHERE UPPER(UUID) = UPPER(?) ORDER BY id_Acuse")) {
            st.setString(1, uuid);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    AcuseDatos a = new AcuseDatos();
                    a.setId_Acuse(rs.getInt("id_Acuse"));
                    a.setUUID(rs.getString("UUID"));
                    a.setXML(rs.getString("XML"));
                    a.setId_Nomina(rs.getInt("id_Nomina"));
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Always inserts, even when an acuse with the same UUID exists, and getAcuse then keeps
     * returning the oldest one. The generated id is written back onto the object.
     */
    public void guardarAcuse(AcuseDatos a) throws SQLException {
        try (PreparedStatement st = getConnection().prepareStatement("INSERT INTO Acuses(UUID, XML, id_Nomina) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            st.setString(1, a.getUUID());
            st.setString(2, a.getXML());
            st.setInt(3, a.getId_Nomina());
            st.executeUpdate();
            a.setId_Acuse(idGenerado(st));
        }
    }

    // ------------------------------------------------------------------ Auxiliares

    private DatosUsuario leerUsuario(ResultSet rs) throws SQLException {
        // Reads the columns by label. The stored hash in Contrasenia goes into the object's
        // contraseña field unchanged, which is what autenticacion compares against.
        DatosUsuario u = new DatosUsuario();
        u.setId_Usuario(rs.getInt("id_Usuario"));
        u.setId_Sucursal(rs.getInt("id_Sucursal"));
        u.setUsuario(rs.getString("Usuario"));
        u.setContraseña(rs.getString("Contrasenia"));
        u.setNombre(rs.getString("Nombre"));
        u.setEmail(rs.getString("Email"));
        u.setAdministrador(rs.getBoolean("Administrador"));
        u.setActivo(rs.getBoolean("Activo"));
        return u;
    }

    /**
     * Empleados de la consulta "SELECT campos FROM Empleados " + condicion, con los parámetros
     * dados en orden.
     */
    private List<DatosEmpleado> buscarEmpleados(String condicion, Object... parametros) throws SQLException {
        // condicion is appended as SQL text. Callers here pass only fixed fragments and put every
        // value in parametros, which setParametros binds in order.
        List<DatosEmpleado> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement("SELECT " + CAMPOS_EMPLEADO + " FROM Empleados " + condicion)) {
            setParametros(st, parametros);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    DatosEmpleado e = new DatosEmpleado();
                    e.setID_empleado(rs.getInt("id_Empleado"));
                    e.setID_sucursal(rs.getInt("id_Sucursal"));
                    e.setNombre(rs.getString("Nombre"));
                    e.setSexo(rs.getString("Sexo"));
                    e.setNumeroDeEmpleado(rs.getString("NumeroEmpleado"));
                    e.setRFC(rs.getString("RFC"));
                    e.setEstadoCivil(rs.getString("EstadoCivil"));
                    e.setNSS(rs.getString("NSS"));
                    e.setCURP(rs.getString("CURP"));
                    e.setDomicilio(rs.getString("Domicilio"));
                    e.setEstado(rs.getString("Estado"));
                    e.setTelefono(rs.getString("Telefono"));
                    e.setCP(rs.getString("CP"));
                    e.setLugarNacimiento(rs.getString("LugarNacimiento"));
                    e.setFechaNacimiento(calendario(rs.getTimestamp("FechaNacimiento")));
                    e.setUnidadMedicaFamiliar(rs.getString("UnidadMedicaFamiliar"));
                    e.setObservaciones(rs.getString("Observaciones"));
                    e.setFechaInicioLaboral(calendario(rs.getTimestamp("FechaInicioLaboral")));
                    e.setTipoDeSueldo(rs.getString("TipoSueldo"));
                    e.setSindicalizado(rs.getBoolean("Sindicalizado"));
                    // Read without importe, so a NULL salary stays null; getUltimoSueldoAño checks
                    // for that.
                    e.setSalarioDiario(rs.getBigDecimal("SalarioDiario"));
                    e.setSueldoIntegrado(rs.getBigDecimal("SueldoIntegrado"));
                    e.setPeriodoDePago(rs.getString("Periodicidad"));
                    e.setTipoDeRegimen(rs.getString("TipoRegimen"));
                    e.setTipoDeContrato(rs.getString("TipoContrato"));
                    e.setTipoDeJornada(rs.getString("TipoJornada"));
                    e.setDepartamento(rs.getString("Departamento"));
                    e.setPuesto(rs.getString("Puesto"));
                    e.setBanco(rs.getString("Banco"));
                    e.setCLABE(rs.getString("CLABE"));
                    e.setCuentaBancaria(rs.getString("CuentaBancaria"));
                    e.setCorreo(rs.getString("Correo"));
                    e.setClaveAFORE(rs.getString("ClaveAFORE"));
                    e.setContactoUno(rs.getString("ContactoUno"));
                    e.setContactoDos(rs.getString("ContactoDos"));
                    e.setContactoTelefonoUno(rs.getString("ContactoTelefonoUno"));
                    e.setContactoTelefonoDos(rs.getString("ContactoTelefonoDos"));
                    e.setActivo(rs.getBoolean("Activo"));
                    e.setInf(rs.getString("Inf"));
                    e.setFon(rs.getString("Fon"));
                    l.add(e);
                }
            }
        }
        return l;
    }

    /**
     * Encabezados de nómina (sin empleado ni detalles) de una consulta sobre CAMPOS_NOMINA.
     */
    private List<Nomina12Dato> buscarNominas(String query, Object... parametros) throws SQLException {
        // Used by queries that select CAMPOS_NOMINA. Every column is read by label, so the query
        // must return all of them. The employee, detail lines and XML are not loaded.
        List<Nomina12Dato> l = new ArrayList<>();
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            setParametros(st, parametros);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    Nomina12Dato n = new Nomina12Dato();
                    n.setId_Nomina(rs.getInt("id_Nomina"));
                    n.setId_Empresa(rs.getInt("id_Empresa"));
                    n.setId_Sucursal(rs.getInt("id_Sucursal"));
                    n.setId_Empleado(rs.getInt("id_Empleado"));
                    n.setSerie(rs.getString("Serie"));
                    n.setFolio(rs.getLong("Folio"));
                    n.setFechaEmisión(calendario(rs.getTimestamp("FechaEmision")));
                    n.setEstado(rs.getString("Estado"));
                    n.setObservacion(rs.getString("Observacion"));
                    n.setTipoNomina(rs.getString("TipoNomina"));
                    n.setFechaInicial(calendario(rs.getTimestamp("FechaInicial")));
                    n.setFechaFinal(calendario(rs.getTimestamp("FechaFinal")));
                    n.setFechaPago(calendario(rs.getTimestamp("FechaPago")));
                    n.setTotalPercepciones(rs.getBigDecimal("TotalPercepciones"));
                    n.setTotalDeducciones(rs.getBigDecimal("TotalDeducciones"));
                    n.setTotalOtrosPagos(rs.getBigDecimal("TotalOtrosPagos"));
                    n.setSalarioBase(rs.getBigDecimal("SalarioBase"));
                    n.setSalarioDiario(rs.getBigDecimal("SalarioDiario"));
                    n.setPAC(rs.getString("PAC"));
                    n.setFechaTimbrado(calendario(rs.getTimestamp("FechaTimbrado")));
                    n.setUUID(rs.getString("UUID"));
                    n.setPeriodicidad(rs.getString("Periodicidad"));
                    n.setPeriodo(rs.getInt("Periodo"));
                    n.setDiasPagados(rs.getBigDecimal("DiasPagados"));
                    l.add(n);
                }
            }
        }
        return l;
    }

    /**
     * Asigna los parámetros del encabezado en el orden de COLUMNAS_NOMINA.
     *
     * @return el índice del siguiente parámetro.
     */
    private int setCabecera(PreparedStatement st, Nomina12Dato n) throws SQLException {
        int i = 1;
        // Before binding, the header's id_Empleado is set from getEmpleado() when there is one, so
        // the employee object decides which employee the row belongs to.
        n.setId_Empleado(idEmpleado(n));
        st.setInt(i++, n.getId_Empresa());
        st.setInt(i++, n.getId_Sucursal());
        st.setInt(i++, n.getId_Empleado());
        st.setString(i++, n.getSerie());
        st.setLong(i++, n.getFolio());
        setFecha(st, i++, n.getFechaEmisión());
        st.setString(i++, n.getEstado());
        st.setString(i++, n.getObservacion());
        st.setString(i++, n.getTipoNomina());
        setFecha(st, i++, n.getFechaInicial());
        setFecha(st, i++, n.getFechaFinal());
        setFecha(st, i++, n.getFechaPago());
        setImporte(st, i++, n.getTotalPercepciones());
        setImporte(st, i++, n.getTotalDeducciones());
        setImporte(st, i++, n.getTotalOtrosPagos());
        setImporte(st, i++, n.getSalarioBase());
        setImporte(st, i++, n.getSalarioDiario());
        st.setString(i++, n.getPAC());
        setFecha(st, i++, n.getFechaTimbrado());
        st.setString(i++, n.getUUID());
        st.setString(i++, n.getPeriodicidad());
        st.setInt(i++, n.getPeriodo());
        setImporte(st, i++, n.getDiasPagados());
        // 24 after the 23 header columns, which is the WHERE position in saveNomina12FULL's
        // update.
        return i;
    }

    /** The payroll's employee id: that of getEmpleado() (new payrolls never set id_Empleado). */
    private static int idEmpleado(Nomina12Dato n) {
        // Headers loaded by buscarNominas have no employee object, so for them the stored header
        // id is used.
        return n.getEmpleado() != null ? n.getEmpleado().getID_empleado() : n.getId_Empleado();
    }

    private static String estados(boolean pendientes) {
        // Fixed SQL text placed inside a WHERE that must alias Nominas as n.
        return pendientes ? "n.Estado IN ('TIM', 'PE')" : "n.Estado = 'TIM'";
    }

    private static MovimientosDatos nuevoMovimiento(String tipo) {
        // A null tipo makes the switch throw NullPointerException.
        switch (tipo) {
            case "P":
                return new PercepcionDatos();
            case "D":
                return new DeduccionDatos();
            case "O":
                return new OtrosPagosDatos();
            default:
                return new MovimientosDatos();
        }
    }

    /**
     * Runs a statement with exactly one int placeholder; used for the deletes and the cancel
     * update. The affected row count is ignored.
     */
    private void ejecutar(String query, int id) throws SQLException {
        try (PreparedStatement st = getConnection().prepareStatement(query)) {
            st.setInt(1, id);
            st.executeUpdate();
        }
    }

    private static int idGenerado(PreparedStatement st) throws SQLException {
        // Reads the first column of the first generated-key row. The statement must have been
        // prepared with RETURN_GENERATED_KEYS, as every caller here does.
        try (ResultSet rs = st.getGeneratedKeys()) {
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        throw new SQLException("La base de datos no regresó el id generado.");
    }

    /**
     * Positional: element 0 binds to placeholder 1. Integers and Timestamps get typed setters and
     * everything else is cast to String, so a Long or BigDecimal throws ClassCastException. A null
     * element goes through setString as SQL NULL.
     */
    private static void setParametros(PreparedStatement st, Object... parametros) throws SQLException {
        for (int i = 0; i < parametros.length; i++) {
            if (parametros[i] instanceof Integer) {
                st.setInt(i + 1, (Integer) parametros[i]);
            } else if (parametros[i] instanceof Timestamp) {
                st.setTimestamp(i + 1, (Timestamp) parametros[i]);
            } else {
                st.setString(i + 1, (String) parametros[i]);
            }
        }
    }

    /**
     * Converts through epoch milliseconds, so only the instant the Calendar represents matters,
     * not its zone fields.
     */
    private static void setFecha(PreparedStatement st, int i, Calendar c) throws SQLException {
        if (c == null) {
            st.setNull(i, Types.TIMESTAMP);
        } else {
            st.setTimestamp(i, new Timestamp(c.getTimeInMillis()));
        }
    }

    /**
     * The NULL is typed as DECIMAL to match the amount columns.
     */
    private static void setImporte(PreparedStatement st, int i, BigDecimal b) throws SQLException {
        if (b == null) {
            st.setNull(i, Types.DECIMAL);
        } else {
            st.setBigDecimal(i, b);
        }
    }

    /**
     * Null becomes zero, so sums and comparisons need no null checks.
     */
    private static BigDecimal importe(BigDecimal b) {
        return b == null ? BigDecimal.ZERO : b;
    }

    /**
     * Each value gets a new Calendar in the JVM's default zone and locale, and a NULL column stays
     * null.
     */
    private static Calendar calendario(Timestamp t) {
        if (t == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t.getTime());
        return c;
    }

    /** Midnight of the first of January of the year. */
    private static Timestamp inicioAño(int año) {
        // Uses the JVM default time zone. Queries pair inicioAño(Y) with inicioAño(Y+1) as a
        // half-open range, so any time on December 31 still falls in Y.
        return new Timestamp(new GregorianCalendar(año, Calendar.JANUARY, 1).getTimeInMillis());
    }

    /**
     * Returns null for an empty list, which the single-row lookups pass on to their callers.
     */
    private static <T> T primero(List<T> l) {
        return l.isEmpty() ? null : l.get(0);
    }
}
