/*
 * Stand-in for the maker's library class com.valdetra.bd.BD (not available): the database
 * connection of the data access classes, pointed at the H2 1.4.200 stand-in server in SQL Server
 * mode (jdbc:h2:tcp://<host[:port]>/<database>;MODE=MSSQLServer). The SQL Server instance name
 * has no meaning for H2 and is ignored.
 */
package com.valdetra.bd;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class BD {

    private static final int PUERTO_POR_DEFECTO = 9092;

    private final String url;
    private final String uss;
    private final String pwd;
    private Connection connection;

    /** Connects at once: a server that cannot be reached throws here. */
    public BD(String host, String instancia, String database, String uss, String pwd) throws Exception {
        if (host == null || host.trim().isEmpty() || database == null || database.trim().isEmpty()) {
            throw new SQLException("No está configurado el servidor o la base de datos.");
        }
        String servidor = host.trim().contains(":") ? host.trim() : host.trim() + ":" + PUERTO_POR_DEFECTO;
        this.url = "jdbc:h2:tcp://" + servidor + "/" + database.trim() + ";MODE=MSSQLServer";
        this.uss = uss;
        this.pwd = pwd;
        getConnection();
    }

    /** The one shared connection (auto-commit), opened again when it was closed. */
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url, uss, pwd);
        }
        return connection;
    }
}
