/*
 * Writes payroll movement detail rows to the database through one shared BDNCargador, built on
 * first use from the ConfiguracionN settings. getInstance creates that object lazily.
 * saveDetallesMovimientosCargador then inserts every item of a list under one payroll id in a
 * single JDBC batch.
 */
package com.valdetra.nominacsd.cargadornominas;

import com.valdetra.bd.BD;
import com.valdetra.nominacsd.bd.tablas.MovimientosDetallesDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BDNCargador extends BD {

    private final static Logger logger = Logger.getLogger(BDNCargador.class);

    /**
     * Set on the first successful construction and reused afterwards; stays null while
     * construction keeps failing.
     */
    private static BDNCargador instance;

    private BDNCargador(String host, String instancia, String basedatos, String usuario, String password) throws Exception {
        super(host, instancia, basedatos, usuario, password);

    }

    /**
     * Obtiene la unica instancia de BDNCargador.
     *
     * @return BDNCargador
     */
    public static BDNCargador getInstance() {
        // If the constructor throws, the error is only logged and null is returned, so the caller
        // gets null and the next call tries to connect again.
        if (instance == null) {
            try {
                ConfiguracionN configuracion = ConfiguracionN.getInstance();
                instance = new BDNCargador(configuracion.getServidor(), configuracion.getInstancia(), configuracion.getDatabase(), configuracion.getUss(), configuracion.getPass());

            } catch (Exception ex) {
                logger.error("Error al conectar con base de datos.", ex);
            }

        }
        return instance;
    }

    /**
     * Each list item becomes one row tied to idNom, and all rows are sent together by one
     * executeBatch call; an empty list adds nothing to the batch.
     */
    public void saveDetallesMovimientosCargador(List<MovimientosDetallesDatos> lista, int idNom) throws SQLException {
        String insert = "INSERT INTO DetalleMovimientos"
                + "(id_Nomina, "
                + " TipoMovimiento, "
                + " Clave, "
                + " ClaveLocal, "
                + " Concepto, "
                + " ImporteGravado, "
                + " ImporteExento, "
                + " Dato1, "
                + " Dato2) "
                + "VALUES (?, ?, ? ,? ,? ,?, ?, ? ,?)";
        // Only the prepared statement is closed at the end of this block; the connection returned
        // by getConnection is left open.
        try (PreparedStatement st = getConnection().prepareStatement(insert)) {
            for (MovimientosDetallesDatos m : lista) {
                st.setInt(1, idNom);
                st.setString(2, m.getTipoMovimiento());
                st.setString(3, m.getClave());
                st.setString(4, m.getClaveLocal());
                st.setString(5, m.getConcepto());
                // Amounts are bound as text from their toString form, and a null amount is stored
                // as "0.0" rather than NULL; the exempt amount below follows the same rule.
                if (m.getImporteGravado() != null) {
                    st.setString(6, m.getImporteGravado().toString());
                } else {
                    st.setString(6, "0.0");
                }
                if (m.getImporteExento() != null) {
                    st.setString(7, m.getImporteExento().toString());
                } else {
                    st.setString(7, "0.0");
                }
                st.setString(8, m.getDato1());
                st.setString(9, m.getDato2());
                // All nine parameters are set again for every item before addBatch, so no value
                // from the previous row carries over.
                st.addBatch();
            }

            st.executeBatch();
        }

    }
}
