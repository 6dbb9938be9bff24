/*
 * Loads payroll records from the database into Nomina12Dato objects. getNominasFiltro runs one
 * query over Nominas joined with Empleados and appends the caller's text to it. For each row it
 * maps the columns, then fetches the employee, the subcontracting data and, through
 * getDetallesMovimientoFijos, every detail movement of that payroll. getDetallesMovimientoFijos
 * turns DetalleMovimientos rows into percepción, deducción or otro pago objects, links each one to
 * its catalog entry for the current company, and adds it to the payroll's employee, so the
 * employee must be set first. Both methods get their connection from the BDN singleton.
 */
package com.valdetra.nominacsd.bd;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.MovimientosDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NominaDAO {

    /**
     * Obtiene las nóminas; condiciones se agrega tal cual al final de la consulta.
     */
    public static List<Nomina12Dato> getNominasFiltro(String condiciones) throws SQLException, Exception {
        List<Nomina12Dato> listaNomina = new ArrayList<>();
        List<Integer> idsNomina = new ArrayList<>();
        // The conditions follow the join with no separator, so they must start with a space, e.g.
        // " WHERE e.id_Empleado = 5".
        String querySer = "SELECT id_Nomina, n.id_Empleado, n.Serie, n.Folio, n.FechaEmision, n.Estado, n.Observacion, n.TipoNomina, n.FechaInicial, n.FechaFinal, n.FechaPago, n.TotalPercepciones, n.TotalDeducciones, n.TotalOtrosPagos, n.SalarioBase, n.SalarioDiario, n.PAC, n.FechaTimbrado, n.UUID, n.Periodicidad, n.Periodo, n.DiasPagados, n.id_Empresa, n.id_Sucursal FROM Nominas n INNER JOIN Empleados e ON n.id_Empleado = e.id_Empleado"
                + condiciones;
        // Try-with-resources closes the statement and result set but not the connection, which
        // belongs to BDN.
        try (PreparedStatement stmSer = BDN.getInstance().getConnection().prepareStatement(querySer);
                ResultSet rsSer = stmSer.executeQuery()) {
            Nomina12Dato n;
            while (rsSer.next()) {
                n = new Nomina12Dato();
                n.setId_Nomina(rsSer.getInt("id_Nomina"));
                n.setId_Empresa(rsSer.getInt("id_Empresa"));
                n.setId_Sucursal(rsSer.getInt("id_Sucursal"));
                n.setId_Empleado(rsSer.getInt("id_Empleado"));
                n.setSerie(rsSer.getString("Serie"));
                n.setFolio(rsSer.getInt("Folio"));
                n.setFechaEmisión(Util.getCalendar(rsSer.getString("FechaEmision")));
                n.setEstado(rsSer.getString("Estado"));
                n.setObservacion(rsSer.getString("Observacion"));
                n.setTipoNomina(rsSer.getString("TipoNomina"));
                n.setFechaInicial(Util.getCalendar(rsSer.getString("FechaInicial")));
                n.setFechaFinal(Util.getCalendar(rsSer.getString("FechaFinal")));
                n.setFechaPago(Util.getCalendar(rsSer.getString("FechaPago")));
                // A null total becomes zero, so callers never receive a null amount. Otherwise the
                // text is parsed exactly, e.g. "1500.50" gives 1500.50 with scale 2.
                if (rsSer.getString("TotalPercepciones") != null) {
                    n.setTotalPercepciones(new BigDecimal(rsSer.getString("TotalPercepciones")));
                } else {
                    n.setTotalPercepciones(BigDecimal.ZERO);
                }
                if (rsSer.getString("TotalDeducciones") != null) {
                    n.setTotalDeducciones(new BigDecimal(rsSer.getString("TotalDeducciones")));
                } else {
                    n.setTotalDeducciones(BigDecimal.ZERO);
                }
                if (rsSer.getString("TotalOtrosPagos") != null) {
                    n.setTotalOtrosPagos(new BigDecimal(rsSer.getString("TotalOtrosPagos")));
                } else {
                    n.setTotalOtrosPagos(BigDecimal.ZERO);
                }
                n.setPeriodo(rsSer.getInt("Periodo"));
                if (rsSer.getString("SalarioBase") != null) {
                    n.setSalarioBase(new BigDecimal(rsSer.getString("SalarioBase")));
                } else {
                    // The "0.0" default has scale 1, unlike BigDecimal.ZERO, so it compares equal
                    // to zero with compareTo but not with equals.
                    n.setSalarioBase(new BigDecimal("0.0"));
                }
                if (rsSer.getString("SalarioDiario") != null) {
                    n.setSalarioDiario(new BigDecimal(rsSer.getString("SalarioDiario")));
                } else {
                    n.setSalarioDiario(new BigDecimal("0.0"));
                }
                n.setPAC(rsSer.getString("PAC"));
                n.setFechaTimbrado(Util.getCalendar(rsSer.getString("FechaTimbrado")));
                n.setUUID(rsSer.getString("UUID"));
                n.setPeriodicidad(rsSer.getString("Periodicidad"));
                // The float is converted exactly and then rounded to three decimals, which removes
                // binary noise. For example, 7.1f is 7.0999999046... and becomes 7.100, while a
                // null column reads as 0 and gives 0.000.
                n.setDiasPagados(new BigDecimal(rsSer.getFloat("DiasPagados")).setScale(3, RoundingMode.HALF_UP));
                // The employee is loaded before the movements because getDetallesMovimientoFijos
                // adds each movement to nom.getEmpleado().
                n.setEmpleado(BDN.getInstance().getEmpleados(n.getId_Empleado()));
                n.setSc(BDN.getInstance().getSubcontratacion(n.getId_Nomina()));
                // Runs one extra query per payroll, and inside it one catalog lookup per movement.
                getDetallesMovimientoFijos(n);
                listaNomina.add(n);
            }
        }

        return listaNomina;
    }

    /**
     * Reads every movement of the payroll by id_Nomina, builds the subclass that matches its type,
     * fills the common fields, adds type-specific data and attaches the movement to the employee's
     * list for its type.
     */
    public static void getDetallesMovimientoFijos(Nomina12Dato nom) throws SQLException, Exception {
        String querySer = "SELECT  TipoMovimiento, Clave, ClaveLocal, Concepto, ImporteGravado, ImporteExento, Dato1, Dato2, Modificado FROM DetalleMovimientos WHERE id_Nomina = ?";
        try (PreparedStatement stmSer = BDN.getInstance().getConnection().prepareStatement(querySer)) {
            stmSer.setInt(1, nom.getId_Nomina());
            try (ResultSet rsSer = stmSer.executeQuery()) {
                MovimientosDatos mov;
                while (rsSer.next()) {
                    // This plain instance is kept only when the type is not P, D or O. Such rows
                    // are then skipped by the final switch.
                    mov = new MovimientosDatos();
                    String tipoMovimiento = rsSer.getString("TipoMovimiento");
                    // P = percepción, D = deducción, O = otro pago
                    switch (tipoMovimiento) {
                        case "P":
                            mov = new PercepcionDatos();
                            break;
                        case "D":
                            mov = new DeduccionDatos();
                            break;
                        case "O":
                            mov = new OtrosPagosDatos();
                            break;
                    }
                    mov.setMovimiento(tipoMovimiento);
                    mov.setClaveSat(rsSer.getString("Clave"));
                    mov.setClaveLocal(rsSer.getString("ClaveLocal"));
                    mov.setConcepto(rsSer.getString("Concepto"));
                    // Unlike the payroll totals, these amounts have no null default, so a null
                    // column makes the BigDecimal constructor throw.
                    mov.setImporteGravado(new BigDecimal(rsSer.getString("ImporteGravado")));
                    mov.setImporteExento(new BigDecimal(rsSer.getString("ImporteExento")));
                    mov.setDato1(rsSer.getString("Dato1"));
                    mov.setDato2(rsSer.getString("Dato2"));
                    mov.setModificado(rsSer.getBoolean("Modificado"));

                    // The lookup uses the movement type, the local key and the company currently
                    // selected in NominaCsd.ce. When nothing is found, id_catalogo keeps its
                    // previous value.
                    CatalogoMovimientosDatos cmd = BDCat.getInstance().getCatalogoMovimientoClaveLocal(mov.getMovimiento(), mov.getClaveLocal(), NominaCsd.ce.getId_Empresa());
                    if (cmd != null) {
                        mov.setId_catalogo(cmd.getIdMovimiento());
                    }

                    // Overtime detail is loaded only for percepción key 019. The cast holds
                    // because type P created a PercepcionDatos above.
                    if (mov.getClaveSat().equals("019") && mov.getMovimiento().equals("P")) {
                        ((PercepcionDatos) mov).setHorasExtras(BDN.getInstance().getHorasExtra(nom.getId_Nomina()));
                    }
                    // For otro pago key 002, Dato1 carries the subsidy caused and is parsed as a
                    // decimal only when present.
                    if (mov.getClaveSat().equals("002") && mov.getMovimiento().equals("O")) {
                        if (mov.getDato1() != null) {
                            ((OtrosPagosDatos) mov).setSubsidioCausado(new BigDecimal(mov.getDato1()));
                        }
                    }
                    // Routes the movement by type into the employee's percepción, deducción or
                    // otro pago list, so the same employee accumulates the movements of this
                    // payroll.
                    switch (mov.getMovimiento()) {
                        case "P":
                            nom.getEmpleado().addPercepcion((PercepcionDatos) mov);
                            break;
                        case "D":
                            nom.getEmpleado().addDeduccion((DeduccionDatos) mov);
                            break;
                        case "O":
                            nom.getEmpleado().addOtroPago((OtrosPagosDatos) mov);
                            break;
                    }

                }
            }
        }
    }

}
