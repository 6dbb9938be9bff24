package com.valdetra.nominacsd.bd.tablas;

/**
 * One row of the company movement catalogue (CatalogoMovimientos). idMovimiento -1 means the row
 * is not stored yet. On a movement of an employee or a payroll (MovimientosDatos) idMovimiento
 * holds the id of the employee's standing movement row, or -1.
 */
public class CatalogoMovimientosDatos {

    private int idMovimiento = -1;
    private int idEmpresa;
    private String Movimiento;
    private String ClaveSat;
    private String ClaveLocal;
    private String Concepto;
    protected String Dato1;
    protected String Dato2;

    public int getIdMovimiento() {
        return idMovimiento;
    }

    public void setIdMovimiento(int idMovimiento) {
        this.idMovimiento = idMovimiento;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getMovimiento() {
        return Movimiento;
    }

    public void setMovimiento(String movimiento) {
        Movimiento = movimiento;
    }

    public String getClaveSat() {
        return ClaveSat;
    }

    public void setClaveSat(String claveSat) {
        ClaveSat = claveSat;
    }

    public String getClaveLocal() {
        return ClaveLocal;
    }

    public void setClaveLocal(String claveLocal) {
        ClaveLocal = claveLocal;
    }

    public String getConcepto() {
        return Concepto;
    }

    public void setConcepto(String concepto) {
        Concepto = concepto;
    }

    public String getDato1() {
        return Dato1;
    }

    public void setDato1(String dato1) {
        Dato1 = dato1;
    }

    public String getDato2() {
        return Dato2;
    }

    public void setDato2(String dato2) {
        Dato2 = dato2;
    }
}
