/*
 * Carries one payroll record: its ids, series and folio, issue, period and payment dates,
 * periodicity, salaries, stamping data, the linked DatosEmpleado and DatosXML, subcontracting and
 * incapacity lists, addenda labels and a Respuesta. calcularTotales walks the employee's
 * deduction, perception and other-payment lists and stores three totals, each the sum of exempt
 * plus taxed amounts; getTotalAPagar then combines those stored totals, so it must run after
 * calcularTotales or after all three total setters. getCalculoPeriodo builds a PeriodoNomina from
 * the period dates and periodicity and hands it to CalculosN.calculaPeriodo.
 */
package com.valdetra.nominacsd.bd.tablas;

import com.valdetra.core.Respuesta;
import com.valdetra.nominacsd.calculo.CalculosN;
import com.valdetra.nominacsd.calculo.PeriodoNomina;
import com.valdetra.xml.addendas.AddendaCsd;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Nomina12Dato {
    private int id_Nomina;
    private int id_Empresa;
    private int id_Sucursal;
    private int id_Empleado;
    private String Serie;
    private long Folio;
    /**
     * The identifier contains an accented letter, and getFechaEmisión and setFechaEmisión keep it,
     * so callers must spell it the same way.
     */
    private Calendar FechaEmisión;
    private String Estado;
    private String Observacion;
    private String TipoNomina;
    private Calendar FechaInicial;
    private Calendar FechaFinal;
    private Calendar FechaPago;
    private BigDecimal DiasPagados;

    /**
     * The three totals are null until calcularTotales or their setters run; getTotalAPagar throws
     * a NullPointerException on any null one.
     */
    private BigDecimal TotalPercepciones;
    private BigDecimal TotalDeducciones;
    private BigDecimal TotalOtrosPagos;

    private String Periodicidad;
    private BigDecimal SalarioBase;
    private BigDecimal SalarioDiario;
    private String PAC;
    private Calendar fechaTimbrado;
    private String UUID;
    private int periodo;

    private DatosEmpleado empleado;
    private DatosXML datosXML;

    /**
     * sc is created lazily by addSc, while inc is only ever replaced whole through setInc and
     * stays null otherwise.
     */
    private List<Subcontratacion> sc;
    private List<IncapacidadDatos> inc;

    private AddendaCsd.EtiquetasPersonalizadas etiquetas;
    /**
     * Stored and read only through setResp and getResp; nothing else in the class uses it.
     */
    private Respuesta respuestaLocal;

    public List<IncapacidadDatos> getInc() {
        return inc;
    }

    public void setInc(List<IncapacidadDatos> inc) {
        this.inc = inc;
    }

    public List<Subcontratacion> getSc() {
        return sc;
    }

    public void setSc(List<Subcontratacion> sc) {
        this.sc = sc;
    }

    /**
     * Creates an ArrayList on the first call when sc is null; if setSc supplied a list, the
     * element is appended to that same list object, and duplicates are kept.
     */
    public void addSc(Subcontratacion sc) {
        if (this.sc == null)
            this.sc = new ArrayList<>();
        this.sc.add(sc);
    }

    public DatosEmpleado getEmpleado() {
        return empleado;
    }

    public void setEmpleado(DatosEmpleado empleado) {
        this.empleado = empleado;
    }

    public DatosXML getDatosXML() {
        return datosXML;
    }

    public void setDatosXML(DatosXML datosXML) {
        this.datosXML = datosXML;
    }

    public int getPeriodo() {
        return periodo;
    }

    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }

    public Calendar getFechaTimbrado() {
        return fechaTimbrado;

    }

    public void setFechaTimbrado(Calendar fechaTimbrado) {
        this.fechaTimbrado = fechaTimbrado;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getId_Nomina() {
        return id_Nomina;
    }

    public void setId_Nomina(int id_Nomina) {
        this.id_Nomina = id_Nomina;
    }

    public int getId_Empresa() {
        return id_Empresa;
    }

    public void setId_Empresa(int id_Empresa) {
        this.id_Empresa = id_Empresa;
    }

    public int getId_Sucursal() {
        return id_Sucursal;
    }

    public void setId_Sucursal(int id_Sucursal) {
        this.id_Sucursal = id_Sucursal;
    }

    public int getId_Empleado() {
        return id_Empleado;
    }

    public void setId_Empleado(int id_Empleado) {
        this.id_Empleado = id_Empleado;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public long getFolio() {
        return Folio;
    }

    public void setFolio(long folio) {
        Folio = folio;
    }

    public Calendar getFechaEmisión() {
        return FechaEmisión;
    }

    public void setFechaEmisión(Calendar fechaEmisión) {
        FechaEmisión = fechaEmisión;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getObservacion() {
        return Observacion;
    }

    public void setObservacion(String observacion) {
        Observacion = observacion;
    }

    public String getTipoNomina() {
        return TipoNomina;
    }

    public void setTipoNomina(String tipoNomina) {
        TipoNomina = tipoNomina;
    }

    public Calendar getFechaInicial() {
        return FechaInicial;
    }

    public void setFechaInicial(Calendar fechaInicial) {
        FechaInicial = fechaInicial;
    }

    public Calendar getFechaFinal() {
        return FechaFinal;
    }

    public void setFechaFinal(Calendar fechaFinal) {
        FechaFinal = fechaFinal;
    }

    public Calendar getFechaPago() {
        return FechaPago;
    }

    public void setFechaPago(Calendar fechaPago) {
        FechaPago = fechaPago;
    }

    public BigDecimal getDiasPagados() {
        return DiasPagados;
    }

    public void setDiasPagados(BigDecimal diasPagados) {
        DiasPagados = diasPagados;
    }

    public BigDecimal getTotalPercepciones() {
        return TotalPercepciones;
    }

    public void setTotalPercepciones(BigDecimal totalPercepciones) {
        TotalPercepciones = totalPercepciones;
    }

    public BigDecimal getTotalDeducciones() {
        return TotalDeducciones;
    }

    public void setTotalDeducciones(BigDecimal totalDeducciones) {
        TotalDeducciones = totalDeducciones;
    }

    public BigDecimal getTotalOtrosPagos() {
        return TotalOtrosPagos;
    }

    public void setTotalOtrosPagos(BigDecimal totalOtrosPagos) {
        TotalOtrosPagos = totalOtrosPagos;
    }

    public String getPeriodicidad() {
        return Periodicidad;
    }

    public void setPeriodicidad(String periodicidad) {
        Periodicidad = periodicidad;
    }

    public BigDecimal getSalarioBase() {
        return SalarioBase;
    }

    public void setSalarioBase(BigDecimal salarioBase) {
        SalarioBase = salarioBase;
    }

    public BigDecimal getSalarioDiario() {
        return SalarioDiario;
    }

    public void setSalarioDiario(BigDecimal salarioDiario) {
        SalarioDiario = salarioDiario;
    }

    public String getPAC() {
        return PAC;
    }

    public void setPAC(String PAC) {
        this.PAC = PAC;
    }

    /**
     * Recomputes all three totals from scratch on every call, overwriting earlier values, so it
     * must be rerun after the employee's lists change. empleado must be set, since getEmpleado()
     * is dereferenced before any null check; a null list or a null amount half is skipped. Sums
     * start from 0.0 (scale 1), so an empty list yields 0.0 rather than null.
     */
    public void calcularTotales() {
        BigDecimal PerE = new BigDecimal("0.0"), PerG = new BigDecimal("0.0"), DedE = new BigDecimal("0.0"), DedG = new BigDecimal("0.0"), OtroE = new BigDecimal("0.0"), OtroG = new BigDecimal("0.0");

        if (getEmpleado().getDeduccion() != null)
            for (DeduccionDatos p : getEmpleado().getDeduccion()) {
                if (p.getImporteExento() != null)
                    DedE = DedE.add(p.getImporteExento());
                if (p.getImporteGravado() != null)
                    DedG = DedG.add(p.getImporteGravado());
            }
        // Example: perceptions of 1000.00 taxed with 200.00 exempt and 500.00 taxed with a null
        // exempt give PerG 1500.00 and PerE 200.00; BigDecimal.add keeps the larger scale, so 0.0
        // plus 1000.00 is 1000.00.
        if (getEmpleado().getPercepcion() != null)
            for (PercepcionDatos p : getEmpleado().getPercepcion()) {
                if (p.getImporteExento() != null)
                    PerE = PerE.add(p.getImporteExento());
                if (p.getImporteGravado() != null)
                    PerG = PerG.add(p.getImporteGravado());
            }
        if (getEmpleado().getOtrosPagos() != null)
            for (OtrosPagosDatos m : getEmpleado().getOtrosPagos()) {
                if (m.getImporteExento() != null)
                    OtroE = OtroE.add(m.getImporteExento());
                if (m.getImporteGravado() != null)
                    OtroG = OtroG.add(m.getImporteGravado());
            }

        // Only the combined sum is stored, 1700.00 in the example; the exempt/taxed split is not
        // kept on this object.
        this.setTotalPercepciones(PerE.add(PerG));
        this.setTotalDeducciones(DedE.add(DedG));
        this.setTotalOtrosPagos(OtroE.add(OtroG));
    }

    /**
     * Total perceptions plus total other payments minus total deductions, e.g. 1700.00 + 0.0 -
     * 300.00 = 1400.00; the result is negative when deductions exceed the rest, and nothing rounds
     * it.
     */
    public BigDecimal getTotalAPagar() {
        return getTotalPercepciones().add(getTotalOtrosPagos()).subtract(getTotalDeducciones());
    }

    /**
     * Builds a fresh PeriodoNomina on each call, setting only the initial and final dates and the
     * periodicity from this record; any exception from CalculosN.calculaPeriodo propagates to the
     * caller.
     */
    public PeriodoNomina getCalculoPeriodo() throws Exception {
        PeriodoNomina pn = new PeriodoNomina();
        pn.setFechaInicial(FechaInicial);
        pn.setFechaFinal(FechaFinal);
        pn.setPeriodicidad(Periodicidad);
        CalculosN.calculaPeriodo(pn);
        return pn;
    }

    public Respuesta getResp() {
        return respuestaLocal;
    }

    public void setResp(Respuesta resp) {
        this.respuestaLocal = resp;
    }

    public AddendaCsd.EtiquetasPersonalizadas getEtiquetas() {
        return etiquetas;
    }

    /**
     * Creates the EtiquetasPersonalizadas container and then its inner list only when missing, so
     * it also works after setEtiquetas supplied a container whose list is null; labels are
     * appended in call order and duplicates are kept.
     */
    public void addEtiqueta(AddendaCsd.Etiquetas e) {
        if (this.etiquetas == null)
            this.etiquetas = new AddendaCsd.EtiquetasPersonalizadas();
        if (this.etiquetas.etiquetas == null)
            this.etiquetas.etiquetas = new ArrayList<>();
        this.etiquetas.etiquetas.add(e);
    }

    /**
     * Replaces the whole container; a later addEtiqueta appends to the list inside the one given
     * here.
     */
    public void setEtiquetas(AddendaCsd.EtiquetasPersonalizadas etiquetas) {
        this.etiquetas = etiquetas;
    }
}
