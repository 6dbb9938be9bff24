/*
 * Adds an employee id, a catalogue id, a taxed/exempt amount split and a modified flag to the
 * inherited catalogue movement fields, and re-exposes the inherited Dato1 and Dato2 through
 * overriding accessors.
 */
package com.valdetra.nominacsd.bd.tablas;

import java.math.BigDecimal;

public class MovimientosDatos extends CatalogoMovimientosDatos {
    private int Id_Empleado;
    private int Id_Catalogo;
    /**
     * Both amounts stay null until set; Nomina12Dato.calcularTotales skips a null half when
     * summing.
     */
    private BigDecimal importeGravado;
    private BigDecimal importeExento;
    private boolean Modificado=false;

    public boolean isModificado() {
        return Modificado;
    }

    public void setModificado(boolean modificado) {
        Modificado = modificado;
    }

    /**
     * Reads and writes the inherited Dato1 field directly, so parent and subclass share one value.
     */
    @Override
    public String getDato1() {
        return Dato1;
    }

    @Override
    public void setDato1(String dato1) {
        Dato1 = dato1;
    }

    @Override
    public String getDato2() {
        return Dato2;
    }

    @Override
    public void setDato2(String dato2) {
        Dato2 = dato2;
    }

    /**
     * Accessor names differ from the fields (getId_catalogo for Id_Catalogo, getId_emp for
     * Id_Empleado); property-name mapping must use these.
     */
    public int getId_catalogo() {
        return Id_Catalogo;
    }

    public void setId_catalogo(int id_catalogo) {
        this.Id_Catalogo = id_catalogo;
    }

    public int getId_emp() {
        return Id_Empleado;
    }

    public void setId_emp(int id_emp) {
        this.Id_Empleado = id_emp;
    }

    public BigDecimal getImporteGravado() {
        return importeGravado;
    }

    public void setImporteGravado(BigDecimal importeGravado) {
        this.importeGravado = importeGravado;
    }

    public BigDecimal getImporteExento() {
        return importeExento;
    }

    public void setImporteExento(BigDecimal importeExento) {
        this.importeExento = importeExento;
    }
}
