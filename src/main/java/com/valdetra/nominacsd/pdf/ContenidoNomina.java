/*
 * Feeds payroll movement rows to a JasperReports fill one at a time. The engine calls next to move
 * a cursor that starts before the first row, then calls getFieldValue for each field of the
 * current row. The cursor is never reset, so an instance supports a single pass.
 */
package com.valdetra.nominacsd.pdf;

import java.util.ArrayList;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ContenidoNomina implements JRDataSource {

    /**
     * Starts at -1 so that the first next moves to row 0.
     */
    private int indiceParticipanteActual = -1;
    private ArrayList<MovimientoNomina> movs = new ArrayList<>();

    /**
     * An empty list returns false on the first call, and after the last row every call returns
     * false.
     */
    public boolean next() throws JRException {
        indiceParticipanteActual++;
        if (indiceParticipanteActual < getMovs().size()) {
            return true;
        }
        return false;
    }

    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;

        // An unrecognised field name yields null. Reading before next, or after it has returned
        // false, makes movs.get throw.
        switch (jrf.getName()) {
            case "tipo":
                valor = movs.get(indiceParticipanteActual).getTipo();
                break;
            case "claveSAT":
                valor = movs.get(indiceParticipanteActual).getClaveSAT();
                break;
            case "claveLocal":
                valor = movs.get(indiceParticipanteActual).getClaveLocal();
                break;
            case "concepto":
                valor = movs.get(indiceParticipanteActual).getConcepto();
                break;
            case "cantidadPercepcion":
                valor = movs.get(indiceParticipanteActual).getCantidadPercepcion();
                break;
            case "cantidadDeduccion":
                valor = movs.get(indiceParticipanteActual).getCantidadDeduccion();
                break;
        }
        return valor;
    }

    public ArrayList<MovimientoNomina> getMovs() {
        return movs;
    }

    /**
     * Replacing the list does not reset the cursor.
     */
    public void setMovs(ArrayList<MovimientoNomina> movs) {
        this.movs = movs;
    }

}
