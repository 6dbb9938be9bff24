/*
 * Mutable record of one incidence tied to an employee id: its kind, date, description, two free
 * text data slots and a period number, all read and written through get/set pairs with no logic.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.util.Calendar;

public class Incidencias {
    /**
     * Starts at -1 rather than the int default of 0, so a new object reports -1 from
     * getID_Incidencia until setID_Incidencia is called.
     */
    private int ID_Incidencia = -1;
    private int ID_Empleado;
    private String incidencia;
    private Calendar fechaIncidencia;
    private String descripcionDeIncidencia;
    /**
     * datoUno and datoDos are untyped strings; nothing here parses or checks them, so callers
     * decide their format.
     */
    private String datoUno;
    private String datoDos;
    /**
     * periodo and ID_Empleado default to 0 when never set.
     */
    private int periodo;

    public int getID_Incidencia() {
        return ID_Incidencia;
    }

    public void setID_Incidencia(int ID_Incidencia) {
        this.ID_Incidencia = ID_Incidencia;
    }

    public int getID_Empleado() {
        return ID_Empleado;
    }

    public void setID_Empleado(int ID_Empleado) {
        this.ID_Empleado = ID_Empleado;
    }

    public String getIncidencia() {
        return incidencia;
    }

    public void setIncidencia(String incidencia) {
        this.incidencia = incidencia;
    }

    public Calendar getFechaIncidencia() {
        return fechaIncidencia;
    }

    public void setFechaIncidencia(Calendar fechaIncidencia) {
        this.fechaIncidencia = fechaIncidencia;
    }

    public String getDescripcionDeIncidencia() {
        return descripcionDeIncidencia;
    }

    public void setDescripcionDeIncidencia(String descripcionDeIncidencia) {
        this.descripcionDeIncidencia = descripcionDeIncidencia;
    }

    public String getDatoUno() {
        return datoUno;
    }

    public void setDatoUno(String datoUno) {
        this.datoUno = datoUno;
    }

    public String getDatoDos() {
        return datoDos;
    }

    public void setDatoDos(String datoDos) {
        this.datoDos = datoDos;
    }

    public int getPeriodo() {
        return periodo;
    }

    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }
}
