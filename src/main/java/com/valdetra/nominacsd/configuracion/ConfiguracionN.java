/*
 * Holds the application's configuration, loaded from Sistema/config.json by the base class, with
 * one shared instance created on the first getInstance call. It also caches the company
 * configurations, loaded from BDN the first time getEmpresas runs and only when the JSON settings
 * hold entries. The lookups by RFC, id, name and branch all walk that cached list, and removal
 * deletes from BDN before dropping the entry. The remaining getters and setters are plain named
 * entries read and written through the inherited configuration calls.
 */
package com.valdetra.nominacsd.configuracion;

import com.valdetra.configuracion.Configuracion;
import com.valdetra.nominacsd.bd.BDN;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ConfiguracionN extends Configuracion {

    private static final Logger logger = Logger.getLogger(ConfiguracionN.class);

    public static final File location = new File("Sistema" + File.separator + "config.json");

    private static final File keyStore = new File("Sistema" + File.separator + "corasa.jks");
    private static final String keyStorePassword = "KEY_STORE_PASSWORD_PLACEHOLDER";

    /**
     * Static cache shared by every caller; null means not loaded yet.
     */
    private static List<ConfiguracionEmpresaN> empresas;
    private static ConfiguracionN instance = null;

    public static ConfiguracionN getInstance() throws Exception {
        if (instance == null) {
            instance = new ConfiguracionN(location);
        }
        return instance;
    }

    private ConfiguracionN(File json) throws Exception {
        super(json);
    }

    /**
     * The empty list is assigned before the database read, so a failed read leaves an empty,
     * non-null cache and later calls return it without retrying. When the settings hold no
     * entries, the database is never queried.
     */
    public List<ConfiguracionEmpresaN> getEmpresas() {
        if (empresas == null) {
            empresas = new ArrayList();
            if (!isEmpty()) {
                getConfiguracionDatabase();
            }
        }
        return empresas;
    }

    /**
     * Replaces the cache with whatever BDN returns. Errors are not thrown: they are shown in a
     * modal dialog and logged, and the cache keeps its previous value.
     */
    public void getConfiguracionDatabase() {
        try {
            empresas = BDN.getInstance().getConfiguracionesEmpresas();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error al cargar configuración de BD: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            logger.error("Error al cargar configuración de la BD.", ex);
        }
    }

    /**
     * Same read, but the cache is left untouched, no dialog is shown and any exception reaches the
     * caller.
     */
    public List<ConfiguracionEmpresaN> getConfiguracionDatabaseThrowException() throws Exception {
        return BDN.getInstance().getConfiguracionesEmpresas();
    }

    public void addEmpresa(ConfiguracionEmpresaN ce) {
        getEmpresas().add(ce);
    }

    /**
     * The RFC comparison ignores case and surrounding spaces on both sides; getEmpresaNombre below
     * compares names exactly, case included.
     */
    public ConfiguracionEmpresaN getEmpresa(String rfc) {
        for (ConfiguracionEmpresaN ce : getEmpresas()) {
            if (rfc.toUpperCase().trim().equals(ce.getRfc().toUpperCase().trim())) {
                return ce;
            }
        }
        return null;
    }

    public ConfiguracionEmpresaN getEmpresaId(int idEmpresa) {
        for (ConfiguracionEmpresaN ce : getEmpresas()) {
            if (idEmpresa == ce.getId_Empresa()) {
                return ce;
            }
        }
        return null;
    }

    public ConfiguracionEmpresaN getEmpresaNombre(String nombre) {
        for (ConfiguracionEmpresaN ce : getEmpresas()) {
            if (nombre.equals(ce.getNombre())) {
                return ce;
            }
        }
        return null;
    }

    /**
     * Removes every company whose RFC matches, not just the first, deleting each from BDN before
     * dropping it through the iterator, which avoids ConcurrentModificationException. If a delete
     * throws, the loop stops there, and that company and any later ones stay in the list.
     */
    public void removeEmpresa(String rfc) throws Exception {
        for (Iterator<ConfiguracionEmpresaN> it = getEmpresas().iterator(); it.hasNext();) {
            ConfiguracionEmpresaN ce = it.next();
            if (ce.getRfc().toUpperCase().trim().equals(rfc.toUpperCase().trim())) {
                BDN.getInstance().deleteConfiguracionesEmpresa(ce);
                it.remove();
            }
        }
    }

    /**
     * Searches the branches of all companies in list order and returns the first whose trimmed
     * name matches ignoring case, so equal names in two companies resolve to the earlier company.
     */
    public ConfiguracionSucursalN getSucursal(String name) {
        for (ConfiguracionEmpresaN ce : getEmpresas()) {
            for (ConfiguracionSucursalN cs : ce.getSucursales()) {
                if (cs.getNombre().toUpperCase().trim().equals(name.toUpperCase().trim())) {
                    return cs;
                }
            }
        }
        return null;
    }

    public ConfiguracionSucursalN getSucursal(int id) {
        for (ConfiguracionEmpresaN ce : getEmpresas()) {
            for (ConfiguracionSucursalN cs : ce.getSucursales()) {
                if (cs.getId_Sucursal() == id) {
                    return cs;
                }
            }
        }
        return null;
    }

    /**
     * True when the base configuration holds no entries, i.e. getSizeConf() is 0.
     */
    private boolean isEmpty() {
        return getSizeConf() == 0;
    }

    /**
     * Replaces the cache outright; passing null makes the next getEmpresas reload from the
     * database.
     */
    public void setEmpresas(ArrayList<ConfiguracionEmpresaN> aEmpresas) {
        empresas = aEmpresas;
    }

    public static File getKeyStore() {
        return keyStore;
    }

    public static String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getServidor() {
        return super.getConfiguracion("servidor");
    }

    public void setServidor(String servidor) {
        agregarConfiguracion("servidor", servidor);
    }

    public String getInstancia() {
        return super.getConfiguracion("instancia");
    }

    public void setInstancia(String instancia) {
        agregarConfiguracion("instancia", instancia);
    }

    public String getDatabase() {
        return super.getConfiguracion("database");
    }

    public void setDatabase(String database) {
        agregarConfiguracion("database", database);
    }

    public String getUss() {
        return super.getConfiguracion("uss");
    }

    public void setUss(String uss) {
        agregarConfiguracion("uss", uss);
    }

    public String getPass() {
        return super.getConfiguracion("pass");
    }

    public void setPass(String pass) {
        agregarConfiguracion("pass", pass);
    }

    public String getWebServer() {
        return super.getConfiguracion("webServer");
    }

    public void setWebServer(String webServer) {
        agregarConfiguracion("webServer", webServer);
    }

    public String getWebServerPort() {
        return super.getConfiguracion("webServerPort");
    }

    public void setWebServerPort(String webServerPort) {
        agregarConfiguracion("webServerPort", webServerPort);
    }

    public String getPuertoAplicacion() {
        return super.getConfiguracion("PuertoAplicacion");
    }

    public void setPuertoAplicacion(String PuertoAplicacion) {
        agregarConfiguracion("PuertoAplicacion", PuertoAplicacion);
    }
}
