/*
 * Branch-level settings for the payroll module, each stored as a named entry through the inherited
 * configuration calls, plus folio handling over the branch's series. The active series is named by
 * the "SeriesNomActiva" entry. getFolioOSeries hands out the next folio of that series after
 * checking BDN for folios already used, and substractFolioOSeries steps the counter back by one.
 * removeSerie deletes a series from BDN and then from the inherited series list.
 */
package com.valdetra.nominacsd.configuracion;

import com.valdetra.configuracion.ConfiguracionSucursal;
import com.valdetra.configuracion.Series;
import com.valdetra.nominacsd.bd.BDN;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ConfiguracionSucursalN extends ConfiguracionSucursal {

    private static final Logger logger = Logger.getLogger(ConfiguracionSucursalN.class);

    public ConfiguracionSucursalN(int idS, int idE, String nombre, String confG) {
        super(idS, idE, nombre, confG);
    }

    /**
     * Works on the first series whose name equals the active series name. It starts at that
     * series' consecutivo, advances while BDN reports the folio as existing, then returns the
     * first free number and stores the one after it: consecutivo 10 with folios 10 and 11 already
     * stored returns 12 and leaves 13. When no series matches the active name, it returns -1 and
     * changes nothing. On SQLException the error is logged and the number reached so far is used.
     */
    public long getFolioOSeries() {
        int n = -1;
        for (Series s : super.getSeries()) {
            if (!s.getSerie().equals(getSerieNomActiva())) {
                continue;
            }
            n = s.getConsecutivo();
            try {
                // skip folios already stored in the database
                while (BDN.getInstance().existeFolio(s.getSerie(), n)) {
                    n++;
                }
            } catch (SQLException ex) {
                logger.error("Error al verificar la existencia de folio en base de datos: ", ex);
            }
            s.setConsecutivo(n + 1);
            break;
        }
        return n;
    }

    /**
     * Lowers the active series' counter by one, e.g. 13 left by getFolioOSeries becomes 12, so the
     * next call offers 12 again unless BDN now holds it. No lower bound is checked, and nothing
     * happens when no series matches.
     */
    public void substractFolioOSeries() {
        int n = -1;
        for (Series s : super.getSeries()) {
            if (s.getSerie().equals(getSerieNomActiva())) {
                n = s.getConsecutivo();
                s.setConsecutivo(--n);
                break;
            }
        }
    }

    public void removeSerie(String s) {
        // Takes the first series with exactly this name, or null if none. The list removal runs
        // only after the BDN delete returns, so on SQLException the error is logged and the series
        // stays in memory.
        Series ser = series.stream().filter(serie -> serie.getSerie().equals(s)).findFirst().orElse(null);
        try {
            BDN.getInstance().deleteSeriesSucursal(ser);
            series.remove(ser);
        } catch (SQLException ex) {
            logger.error("Error al eliminar serie en la base de datos", ex);
        }
    }

    /**
     * Names the series that the folio methods work on; they compare it with equals, so case and
     * spaces must match the series name exactly.
     */
    public String getSerieNomActiva() {
        return super.getConfiguracion("SeriesNomActiva");
    }

    public void setSerieNomActiva(String s) {
        super.agregarConfiguracion("SeriesNomActiva", s);
    }

    public String getPAC() {
        return super.getConfiguracion("PAC");
    }

    public void setPAC(String s) {
        super.agregarConfiguracion("PAC", s);
    }

    public void setSucursalActiva(boolean s) {
        super.agregarConfiguracion("SucursalActiva", s);
    }

    public boolean isSucursalActiva() {
        return super.getConfiguracionB("SucursalActiva");
    }

    public String getCodigoPostal() {
        return super.getConfiguracion("CodigoPostal");
    }

    public void setCodigoPostal(String s) {
        super.agregarConfiguracion("CodigoPostal", s);
    }

    public String getRFCPatronOrigen() {
        return super.getConfiguracion("RFCPatronOrigen");
    }

    public void setRFCPatronOrigen(String s) {
        super.agregarConfiguracion("RFCPatronOrigen", s);
    }

    public void setDCECorreo(String s) {
        super.agregarConfiguracion("DCECorreo", s);
    }

    public String getDCECorreo() {
        return super.getConfiguracion("DCECorreo");
    }

    public void setDCELogo(String s) {
        super.agregarConfiguracion("DCELogo", s);
    }

    public String getDCELogo() {
        return super.getConfiguracion("DCELogo");
    }

    public void setDCEWeb(String s) {
        super.agregarConfiguracion("DCEWeb", s);
    }

    public String getDCEWeb() {
        return super.getConfiguracion("DCEWeb");
    }

    public void setDCEtelefono(String s) {
        super.agregarConfiguracion("DCEtelefono", s);
    }

    public String getDCEtelefono() {
        return super.getConfiguracion("DCEtelefono");
    }

    public void setImpresora(String s) {
        super.agregarConfiguracion("Impresora", s);
    }

    public String getImpresora() {
        return super.getConfiguracion("Impresora");
    }

    /**
     * Stored as an int entry and read back through getConfiguracionI, unlike the string-valued
     * settings around it.
     */
    public void setCantidadImpresiones(int s) {
        super.agregarConfiguracion("CantidadImpresiones", s);
    }

    public int getCantidadImpresiones() {
        return super.getConfiguracionI("CantidadImpresiones");
    }

    public void setXMLRuta(String s) {
        super.agregarConfiguracion("XMLRuta", s);
    }

    public String getXMLRuta() {
        return super.getConfiguracion("XMLRuta");
    }

    public void setXMLPDFRuta(String s) {
        super.agregarConfiguracion("XMLPDFRuta", s);
    }

    public String getXMLPDFRuta() {
        return super.getConfiguracion("XMLPDFRuta");
    }

    public void setPDFRuta(String s) {
        super.agregarConfiguracion("PDFRuta", s);
    }

    public String getPDFRuta() {
        return super.getConfiguracion("PDFRuta");
    }

    public void setPlatillaPDFRuta(String s) {
        super.agregarConfiguracion("PlatillaPDFRuta", s);
    }

    public String getPlatillaPDFRuta() {
        return super.getConfiguracion("PlatillaPDFRuta");
    }

    public void setCifradoCorreo(String s) {
        super.agregarConfiguracion("CifradoCorreo", s);
    }

    public String getCifradoCorreo() {
        return super.getConfiguracion("CifradoCorreo");
    }

    public void setCorreoSalida(String s) {
        super.agregarConfiguracion("CorreoSalida", s);
    }

    public String getCorreoSalida() {
        return super.getConfiguracion("CorreoSalida");
    }

    public void setSMPT(String s) {
        super.agregarConfiguracion("SMPT", s);
    }

    public String getSMPT() {
        return super.getConfiguracion("SMPT");
    }

    public void setPuertoCorreo(String s) {
        super.agregarConfiguracion("PuertoCorreo", s);
    }

    public String getPuertoCorreo() {
        return super.getConfiguracion("PuertoCorreo");
    }

    public void setAsuntoCorreo(String s) {
        super.agregarConfiguracion("AsuntoCorreo", s);
    }

    public String getAsuntoCorreo() {
        return super.getConfiguracion("AsuntoCorreo");
    }

    public void setArchivoCorreo(String s) {
        super.agregarConfiguracion("ArchivoCorreo", s);
    }

    public String getArchivoCorreo() {
        return super.getConfiguracion("ArchivoCorreo");
    }

    public void setMensajeCorreo(String s) {
        super.agregarConfiguracion("MensajeCorreo", s);
    }

    public String getMensajeCorreo() {
        return super.getConfiguracion("MensajeCorreo");
    }

    public void setCopiaCorreo(boolean s) {
        super.agregarConfiguracion("CopiaCorreo", s);
    }

    public boolean isCopiaCorreo() {
        return super.getConfiguracionB("CopiaCorreo");
    }

    public void setConfirmacionCorreo(boolean s) {
        super.agregarConfiguracion("ConfirmacionCorreo", s);
    }

    public boolean isConfirmacionCorreo() {
        return super.getConfiguracionB("ConfirmacionCorreo");
    }

    public void setPasswordCorreo(String s) {
        super.agregarConfiguracion("PasswordCorreo", s);
    }

    public String getPasswordCorreo() {
        return super.getConfiguracion("PasswordCorreo");
    }

    public void setIsrPagadoPatron(boolean s) {
        super.agregarConfiguracion("IsrPagadoPatron", s);
    }

    public boolean isIsrPagadoPatron() {
        return super.getConfiguracionB("IsrPagadoPatron");
    }

    /**
     * Same "RegistroPatronal" key as on the company, but read and written on the branch object
     * rather than the company.
     */
    public void setRegistroPatronal(String s) {
        super.agregarConfiguracion("RegistroPatronal", s);
    }

    public String getRegistroPatronal() {
        return super.getConfiguracion("RegistroPatronal");
    }

    /**
     * Just the branch name, unlike the company's "RFC - name" form.
     */
    @Override
    public String toString() {
        return getNombre();
    }

}
