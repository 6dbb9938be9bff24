/*
 * Company-level settings for the payroll module, layered on the base company configuration. Nearly
 * every getter and setter reads or writes one named entry through the inherited getConfiguracion,
 * getConfiguracionB and agregarConfiguracion calls, so the key string is what ties a setter to its
 * getter. The class also owns a list of branch configurations, created lazily and searched by
 * branch name or by series name. Removing a branch goes through BDN first and only then drops it
 * from memory, while adding a branch only touches the in-memory list. Two static constants give a
 * key store file path and its password.
 */
package com.valdetra.nominacsd.configuracion;

import com.valdetra.configuracion.ConfiguracionEmpresa;
import com.valdetra.configuracion.ConfiguracionSucursal;
import com.valdetra.nominacsd.bd.BDN;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfiguracionEmpresaN extends ConfiguracionEmpresa {

    /**
     * Branch configurations of this company; null until first read through getSucursales, which is
     * why every method here goes through that getter instead of the field.
     */
    protected List<ConfiguracionSucursalN> sucursales;
    public static final File FILE_KEY_STORE;
    public static final String KEY_STORE_PASSWORD;

    static {
        // Relative path, so it resolves against the process working directory. ConfiguracionN
        // builds the same path separately in its own constant.
        FILE_KEY_STORE = new File("Sistema" + File.separator + "corasa.jks");
        KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";
    }

    public ConfiguracionEmpresaN(int id, String rfc, String nombre, String confG) {
        super(id, rfc, nombre, confG);
    }

    /**
     * True as soon as any branch owns a series whose name equals serie exactly; this match is
     * case-sensitive and untrimmed, unlike the branch-name lookups below, and an empty branch list
     * gives false.
     */
    public boolean existeSerie(String serie) {
        for (ConfiguracionSucursal cs : getSucursales()) {
            if (cs.getSeries().stream().anyMatch(ser -> ser.getSerie().equals(serie))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name match ignores case and surrounding spaces, and only the first matching branch is
     * removed. The BDN delete runs before the list removal, so if it throws, the branch stays in
     * memory and the exception reaches the caller; no match does nothing. A null nombre throws
     * NullPointerException once there is at least one branch to compare.
     */
    public void removeSucursales(String nombre) throws Exception {
        ConfiguracionSucursalN cs = getSucursales().stream().
                filter(css -> css.getNombre().toUpperCase().trim().equals(nombre.toUpperCase().trim())).
                findFirst().
                orElse(null);
        if (cs != null) {
            BDN.getInstance().deleteConfiguracionSucursales(cs);
            getSucursales().remove(cs);
        }
    }

    /**
     * Only appends to the in-memory list; nothing is written to BDN here. A second branch with an
     * existing name is added anyway, and getSucursal then finds only the earlier one.
     */
    public void addSucursal(ConfiguracionSucursalN cs) {
        getSucursales().add(cs);
    }

    /**
     * Same case-insensitive, trimmed comparison as removeSucursales, e.g. " matriz " finds a
     * branch named "MATRIZ"; returns null when nothing matches.
     */
    public ConfiguracionSucursalN getSucursal(String name) {
        return getSucursales().stream().
                filter(css -> css.getNombre().toUpperCase().trim().equals(name.toUpperCase().trim())).
                findFirst().
                orElse(null);
    }

    /**
     * Returns the first branch, in list order, that owns a series with exactly this name, or null;
     * existeSerie is the boolean form of the same search.
     */
    public ConfiguracionSucursalN getSucursalPorSerie(String serie) {
        for (ConfiguracionSucursalN cs : getSucursales()) {
            if (cs.getSeries().stream().anyMatch(ser -> ser.getSerie().equals(serie))) {
                return cs;
            }
        }
        return null;
    }

    /**
     * Keeps the caller's list object itself, so later changes through either reference are shared;
     * passing null makes the next getSucursales start a new empty list.
     */
    public void setSucursales(List<ConfiguracionSucursalN> sucs) {
        sucursales = sucs;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove through it change this
     * company directly.
     */
    public List<ConfiguracionSucursalN> getSucursales() {
        if (sucursales == null) {
            sucursales = new ArrayList();
        }
        return sucursales;
    }

    public String getUsuario() {
        return super.getConfiguracion("Usuario");
    }

    public void setUsuario(String s) {
        super.agregarConfiguracion("Usuario", s);
    }

    public String getCuenta() {
        return super.getConfiguracion("Cuenta");
    }

    public void setCuenta(String s) {
        super.agregarConfiguracion("Cuenta", s);
    }

    public String getContrasenia() {
        return super.getConfiguracion("Contrasenia");
    }

    public void setContrasenia(String s) {
        super.agregarConfiguracion("Contrasenia", s);
    }

    public void setEmpresaPrueba(boolean s) {
        super.agregarConfiguracion("EmpresaPrueba", s);
    }

    public boolean isEmpresaPrueba() {
        return super.getConfiguracionB("EmpresaPrueba");
    }

    public boolean getCalculoActivado() {
        return super.getConfiguracionB("CalculoActivado");
    }

    public void setCalculoActivado(boolean s) {
        super.agregarConfiguracion("CalculoActivado", s);
    }

    public String getRiesgoPuesto() {
        return super.getConfiguracion("RiesgoPuesto");
    }

    public void setRiesgoPuesto(String s) {
        super.agregarConfiguracion("RiesgoPuesto", s);
    }

    public void setEmpresaActiva(boolean s) {
        super.agregarConfiguracion("EmpresaActiva", s);
    }

    public boolean isEmpresaActiva() {
        return super.getConfiguracionB("EmpresaActiva");
    }

    public String getRegimenFiscal() {
        return super.getConfiguracion("RegimenFiscal");
    }

    public void setRegimenFiscal(String s) {
        super.agregarConfiguracion("RegimenFiscal", s);
    }

    public String getCURP() {
        return super.getConfiguracion("CURPEmpresa");
    }

    public void setCURP(String s) {
        super.agregarConfiguracion("CURPEmpresa", s);
    }

    public String getRegistroPatronal() {
        return super.getConfiguracion("RegistroPatronal");
    }

    public void setRegistroPatronal(String s) {
        super.agregarConfiguracion("RegistroPatronal", s);
    }

    public void setContraseñaSello(String s) {
        super.agregarConfiguracion("ContraseñaSello", s);
    }

    public String getContraseñaSello() {
        return super.getConfiguracion("ContraseñaSello");
    }

    public void setPFX(String s) {
        super.agregarConfiguracion("PFX", s);
    }

    public String getPFX() {
        return super.getConfiguracion("PFX");
    }

    /**
     * "AccesToken" is spelled this way in both the key and the getter; renaming only one side
     * would make the getter miss the stored value.
     */
    public void setAccesToken(String AccesToken) {
        super.agregarConfiguracion("AccesToken", AccesToken);
    }

    public String getAccesToken() {
        return super.getConfiguracion("AccesToken");
    }

    public void setGlobosInformativos(boolean s) {
        super.agregarConfiguracion("GlobosInformativos", s);
    }

    public boolean isGlobosInformativos() {
        return super.getConfiguracionB("GlobosInformativos");
    }

    /**
     * Written as the letter "S" or "N" through the String overload, but read back through
     * getConfiguracionB, so both sides must keep the key "distribuidorCarpetas".
     */
    public boolean isDistribuidor() {
        return getConfiguracionB("distribuidorCarpetas");
    }

    public void setDistribuidor(boolean distribuidor) {
        agregarConfiguracion("distribuidorCarpetas", distribuidor ? "S" : "N");
    }

    public String getDistribucion() {
        return getConfiguracion("distribucionCarpetas");
    }

    public void setDistribucion(String distribucion) {
        agregarConfiguracion("distribucionCarpetas", distribucion);
    }

    /**
     * Day counts, percentages and amounts from here on are kept as raw strings; nothing in this
     * class parses or range-checks them.
     */
    public void setDiasAguinaldo(String dias) {
        agregarConfiguracion("diasAguinaldo", dias);
    }

    public String getDiasAguinaldo() {
        return getConfiguracion("diasAguinaldo");
    }

    public void setPrimaVacacional(String PrimaVacacional) {
        agregarConfiguracion("PrimaVacacional", PrimaVacacional);
    }

    public String getPrimaVacacional() {
        return getConfiguracion("PrimaVacacional");
    }

    public void setCuotaComo(String CuotaComo) {
        agregarConfiguracion("CuotaComo", CuotaComo);
    }

    public String getCuotaComo() {
        return getConfiguracion("CuotaComo");
    }

    public void setCuotaCuanto(String CuotaCuanto) {
        agregarConfiguracion("CuotaCuanto", CuotaCuanto);
    }

    public String getCuotaCuanto() {
        return getConfiguracion("CuotaCuanto");
    }

    public void setAhorroCual(String AhorroCual) {
        agregarConfiguracion("AhorroCual", AhorroCual);
    }

    public String getAhorroCual() {
        return getConfiguracion("AhorroCual");
    }

    public void setAhorroCuanto(String AhorroCuanto) {
        agregarConfiguracion("AhorroCuanto", AhorroCuanto);
    }

    public String getAhorroCuanto() {
        return getConfiguracion("AhorroCuanto");
    }

    public void setValesComo(String ValesComo) {
        agregarConfiguracion("ValesComo", ValesComo);
    }

    public String getValesComo() {
        return getConfiguracion("ValesComo");
    }

    public void setValesCuanto(String ValesCuanto) {
        agregarConfiguracion("ValesCuanto", ValesCuanto);
    }

    public String getValesCuanto() {
        return getConfiguracion("ValesCuanto");
    }

    public void setSindicato(boolean s) {
        super.agregarConfiguracion("Sindicato", s);
    }

    public boolean isSindicato() {
        return super.getConfiguracionB("Sindicato");
    }

    public void setAhorro(boolean s) {
        super.agregarConfiguracion("Ahorro", s);
    }

    public boolean isAhorro() {
        return super.getConfiguracionB("Ahorro");
    }

    public void setVales(boolean s) {
        super.agregarConfiguracion("Vales", s);
    }

    public boolean isVales() {
        return super.getConfiguracionB("Vales");
    }

    public void setImssPagadoPatron(boolean s) {
        super.agregarConfiguracion("ImssPagadoPatron", s);
    }

    public boolean isImssPagadoPatron() {
        return super.getConfiguracionB("ImssPagadoPatron");
    }

    public void setSindicatoPagadoPatron(boolean s) {
        super.agregarConfiguracion("SindicatoPagadoPatron", s);
    }

    public boolean isSindicatoPagadoPatron() {
        return super.getConfiguracionB("SindicatoPagadoPatron");
    }

    public boolean isDespensaExento() {
        return super.getConfiguracionB("despensaExento");
    }

    public void setDespensaExento(boolean s) {
        super.agregarConfiguracion("despensaExento", s);
    }

    /**
     * Yields the RFC and the name joined by " - ", e.g. RFC R and name N print as "R - N".
     */
    @Override
    public String toString() {
        return getRfc() + " - " + getNombre();
    }

    public String getPremiosAsistenciaComo() {
        return super.getConfiguracion("premiosAsistenciaComo");
    }

    /**
     * The flag's key carries an "is" prefix, "isPremiosAsistencia", while the text settings use
     * "premiosAsistencia..." keys; getter and setter must keep that exact spelling to see each
     * other's value.
     */
    public boolean isPremiosAsistencia() {
        return super.getConfiguracionB("isPremiosAsistencia");
    }

    public String getPremiosAsistenciaCuanto() {
        return super.getConfiguracion("premiosAsistenciaCuanto");
    }

    public void setPremiosAsistenciaComo(String s) {
        super.agregarConfiguracion("premiosAsistenciaComo", s);
    }

    public void setPremiosAsistencia(boolean s) {
        super.agregarConfiguracion("isPremiosAsistencia", s);
    }

    public void setPremiosAsistenciaCuanto(String s) {
        super.agregarConfiguracion("premiosAsistenciaCuanto", s);
    }

    public String getPremiosPuntualidadComo() {
        return super.getConfiguracion("premiosPuntualidadComo");
    }

    /**
     * Same "is"-prefixed key scheme as the attendance flag above.
     */
    public boolean isPremiosPuntualidad() {
        return super.getConfiguracionB("isPremiosPuntualidad");
    }

    public String getPremiosPuntualidadCuanto() {
        return super.getConfiguracion("premiosPuntualidadCuanto");
    }

    public void setPremiosPuntualidadComo(String s) {
        super.agregarConfiguracion("premiosPuntualidadComo", s);
    }

    public void setPremiosPuntualidad(boolean s) {
        super.agregarConfiguracion("isPremiosPuntualidad", s);
    }

    public void setPremiosPuntualidadCuanto(String s) {
        super.agregarConfiguracion("premiosPuntualidadCuanto", s);
    }

    /**
     * This getter and the two that follow drop the is/get prefix but still read boolean entries
     * keyed "usarUMA", "redondearDias" and "previsionesAguinaldo".
     */
    public boolean usarUMA() {
        return super.getConfiguracionB("usarUMA");
    }

    public void setUsarUMA(boolean s) {
        super.agregarConfiguracion("usarUMA", s);
    }

    public void setRedondearDias(boolean s) {
        super.agregarConfiguracion("redondearDias", s);
    }

    public boolean redondearDias() {
        return super.getConfiguracionB("redondearDias");
    }

    public boolean previsionesAguinaldo() {
        return super.getConfiguracionB("previsionesAguinaldo");
    }

    public void setPrevisionesAguinaldo(boolean s) {
        super.agregarConfiguracion("previsionesAguinaldo", s);
    }
}
