/*
 * Holds one employee's personal, labor and bank data, plus four lists of incidencias,
 * percepciones, deducciones and otros pagos that stay null until first use. The add methods create
 * each list on demand, and getMovimientos merges three of them into a new list for callers that
 * treat them all as MovimientosDatos. getAntiguedad and getSueldoMensual compute payroll values;
 * their formulas depend on global settings read through NominaCsd.cs and NominaCsd.ce.
 * validacionDatos runs a fixed sequence of checks against BDCat catalogs and ValidacionesRegex. It
 * stops at the first failure and can report each failure in a Swing dialog.
 */
package com.valdetra.nominacsd.bd.tablas;

import com.valdetra.bd.catalogo.c_Banco;
import com.valdetra.bd.catalogo.c_Estado;
import com.valdetra.bd.catalogo.c_PeriodicidadPago;
import com.valdetra.bd.catalogo.c_TipoContrato;
import com.valdetra.bd.catalogo.c_TipoJornada;
import com.valdetra.bd.catalogo.c_TipoRegimen;
import com.valdetra.core.Util;
import com.valdetra.core.ValidacionesRegex;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDCat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class DatosEmpleado {
    private String inf;
    private String fon;
    /**
     * Starts at -1 and keeps that value until setID_empleado assigns one.
     */
    private int ID_empleado = -1;
    private int ID_sucursal;
    private String Nombre;
    private String Sexo;
    private String NumeroDeEmpleado;
    private String RFC;
    private String EstadoCivil;
    /**
     * The result of validating this number also decides which seniority formula getAntiguedad
     * uses, not just whether validacionDatos passes.
     */
    private String NSS;
    private String CURP;
    private String Domicilio;
    /**
     * Must be non-blank and match a c_Estado catalog code for validacionDatos to pass.
     */
    private String Estado;
    private String Telefono;
    private String CP;
    private String LugarNacimiento;
    private Calendar FechaNacimiento;
    private String UnidadMedicaFamiliar;
    private String Observaciones;
    /**
     * getAntiguedad zeroes the hour, minute and second of this Calendar in place, so any other
     * holder of the same reference sees the change.
     */
    private Calendar FechaInicioLaboral;
    private String TipoDeSueldo;
    private boolean Sindicalizado;
    /**
     * Feeds getSueldoMensual; validacionDatos rejects negative values but accepts zero and null.
     */
    private BigDecimal SalarioDiario;
    private BigDecimal SueldoIntegrado;
    private String PeriodoDePago;
    private String TipoDeRegimen;
    private String TipoDeContrato;
    private String TipoDeJornada;
    private String Departamento;
    private String Puesto;
    private String Banco;
    private String CLABE;
    private String CuentaBancaria;
    private String Correo;
    private String ClaveAFORE;
    private String ContactoUno;
    private String ContactoDos;
    private String ContactoTelefonoUno;
    private String ContactoTelefonoDos;
    /**
     * New employees are active by default.
     */
    private boolean Activo = true;
    /**
     * These four lists are null until an add method or a setter fills them, so direct getter
     * callers must handle null.
     */
    private List<Incidencias> incidencias;
    private List<PercepcionDatos> percepcion;
    private List<DeduccionDatos> deduccion;
    private List<OtrosPagosDatos> otrosPagos;

    /**
     * Creates the list on the first call, then appends; duplicates and null elements are appended
     * as given, since nothing filters them.
     */
    public void addOtroPago(final OtrosPagosDatos otr) {
        if (this.getOtrosPagos() == null) {
            this.setOtrosPagos(new ArrayList<>());
        }
        this.getOtrosPagos().add(otr);
    }

    /**
     * Same lazy pattern as addOtroPago, applied to the deductions list.
     */
    public void addDeduccion(final DeduccionDatos d) {
        if (this.getDeduccion() == null) {
            this.setDeduccion(new ArrayList<>());
        }
        this.getDeduccion().add(d);
    }

    /**
     * Same lazy pattern, applied to the incidencias list; getMovimientos does not include these.
     */
    public void addIncidencias(final Incidencias i) {
        if (this.getIncidencias() == null) {
            this.setIncidencias(new ArrayList<>());
        }
        this.getIncidencias().add(i);
    }

    /**
     * Same lazy pattern, applied to the perceptions list, which getMovimientos returns first.
     */
    public void addPercepcion(final PercepcionDatos p) {
        if (this.getPercepcion() == null) {
            this.setPercepcion(new ArrayList<>());
        }
        this.getPercepcion().add(p);
    }

    /**
     * Side effect: this zeroes HOUR_OF_DAY, MINUTE and SECOND on the caller's fechaFinalNom and on this
     * employee's own FechaInicioLaboral. Both objects stay changed after return. fechaInicialNom
     * is read only in the "FEL" branch.
     */
    public String getAntiguedad(final Calendar fechaFinalNom, final Calendar fechaInicialNom) {

        // ponemos ceros los segundos y minutos
        fechaFinalNom.set(Calendar.HOUR_OF_DAY, 0);
        // MILLISECOND is left as it was; only the hour, minute and second are reset.
        fechaFinalNom.set(Calendar.MINUTE, 0);
        fechaFinalNom.set(Calendar.SECOND, 0);

        // ponemos ceros los segundos y minutos
        if (this.FechaInicioLaboral != null) {
            // The null check only skips the reset; a null start date is still passed on to the
            // Util formula below.
            this.FechaInicioLaboral.set(Calendar.HOUR_OF_DAY, 0);
            this.FechaInicioLaboral.set(Calendar.MINUTE, 0);
            this.FechaInicioLaboral.set(Calendar.SECOND, 0);
        }

        // revisamos si tiene seguro para elegir la formula
        if (ValidacionesRegex.validarNumeroSeguroSocial(this.getNSS())) {
            // Whenever the NSS passes the regex, the W formula is used whatever the PAC setting
            // is, and fechaInicialNom is ignored.
            return Util.getAntiguedad_W(this.getFechaInicioLaboral(), fechaFinalNom);
        } else {
            // revisamos el PAC para elegir la formula
            if (NominaCsd.cs.getPAC().equals("FEL")) {
                return Util.getAntiguedad_AMD_FEL(this.FechaInicioLaboral, fechaFinalNom, fechaInicialNom);
            } else {
                // Any PAC other than "FEL" falls back to the same W formula used for insured
                // employees.
                return Util.getAntiguedad_W(this.getFechaInicioLaboral(), fechaFinalNom);
            }
        }
    }

    /**
     * Returns null rather than zero when the daily salary is null, zero or negative, so callers
     * must check for null. A daily salary of 300 gives 300 × 30 = 9000 with day rounding on, or
     * 300 × 30.4 = 9120.0 without it; the second result has scale 1 because BigDecimal.multiply
     * adds the scales of both operands.
     */
    public BigDecimal getSueldoMensual() {
        BigDecimal sueldoMensual = null;
        if (this.getSalarioDiario() != null && this.getSalarioDiario().compareTo(BigDecimal.ZERO) > 0) {
            if (NominaCsd.ce.redondearDias()) {
                sueldoMensual = this.getSalarioDiario().multiply(new BigDecimal("30"));
            } else {
                sueldoMensual = this.getSalarioDiario().multiply(new BigDecimal("30.4"));
            }
        }
        return sueldoMensual;
    }

    /**
     * Each check returns false on the first failure, so only one problem is reported per call, and
     * later checks assume the earlier ones passed. showMsg only controls the dialogs; the return
     * value is the same either way.
     */
    public boolean validacionDatos(final boolean showMsg) {
        try {
            // Blankness is tested on the trimmed value, but the catalog lookup compares the
            // untrimmed string, so surrounding spaces make an otherwise valid code fail the
            // catalog check.
            if (this.getTipoDeContrato() == null || this.getTipoDeContrato().trim().equals("")) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El tipo de contrato es un campo obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else {
                // Each catalog check loads the catalog again from BDCat and casts every entry; a
                // wrong entry type throws and ends in the catch block below.
                final List<String> cts = BDCat.getInstance().getCatalogo("c_TipoContrato").stream().map(l -> (c_TipoContrato) l)
                        .map(c_TipoContrato::getC_TipoContrato).collect(Collectors.toList());

                if (!cts.contains(this.getTipoDeContrato())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El tipo de contrato no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }

            }

            // Jornada is optional: null or blank skips the check, and only a non-blank value must
            // exist in c_TipoJornada.
            if (this.getTipoDeJornada() != null && !this.getTipoDeJornada().trim().equals("")) {
                final List<String> cjs = BDCat.getInstance().getCatalogo("c_TipoJornada").stream()
                        .map(l -> (c_TipoJornada) l).map(c_TipoJornada::getC_TipoJornada).collect(Collectors.toList());
                // cargar catalogo y ver si existe
                if (!cjs.contains(this.getTipoDeJornada())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El tipo de jornada no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }

            // Unlike jornada, the regime is mandatory and must also match a c_TipoRegimen code.
            if (this.getTipoDeRegimen() == null || this.getTipoDeRegimen().trim().equals("")) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El tipo de régimen es un campo obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else {

                final List<String> crs = BDCat.getInstance().getCatalogo("c_TipoRegimen").stream()
                        .map(l -> (c_TipoRegimen) l).map(c_TipoRegimen::getC_TipoRegimen).collect(Collectors.toList());
                if (!crs.contains(this.getTipoDeRegimen())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El tipo de régimen no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }


            // This cross-check only runs when Util.isEntero accepts both codes. Contract "01"
            // parses to 1 and needs a regime from 2 to 4, so "02" passes and "09" fails with
            // NOM177. Contract "09" parses to 9 and needs a regime from 5 to 99.
            if (Util.isEntero(this.getTipoDeContrato()) && Util.isEntero(this.getTipoDeRegimen())) {
                final int TipoContrato = Integer.parseInt(this.getTipoDeContrato());
                final int TipoRegimen = Integer.parseInt(this.getTipoDeRegimen());
                if (TipoContrato >= 1 && TipoContrato <= 8) {
                    if (!(TipoRegimen >= 2 && TipoRegimen <= 4)) {
                        if (showMsg) {
                            JOptionPane.showMessageDialog(null, "Codigo de error NOM177: TipoRegimen no es 02, 03 ó 04.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }

                } else if (TipoContrato >= 9) {
                    if (!(TipoRegimen >= 5 && TipoRegimen <= 99)) {
                        if (showMsg) {
                            JOptionPane.showMessageDialog(null, "Codigo de error NOM178: TipoRegimen no está entre 05 a 99.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }
            }


            // Revisamos que el periodo de pago tenga algo
            if (this.getPeriodoDePago() == null || this.getPeriodoDePago().trim().equals("")) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El periodo de pago es un campo obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else {
                // Compares against the c_Periodicidad field of each c_PeriodicidadPago entry.
                final List<String> crs = BDCat.getInstance().getCatalogo("c_PeriodicidadPago").stream()
                        .map(l -> (c_PeriodicidadPago) l).map(c_PeriodicidadPago::getC_Periodicidad).collect(Collectors.toList());
                if (!crs.contains(this.getPeriodoDePago())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El periodo de pago no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }

            // Only null skips this check; an empty or blank Banco is still looked up in c_Banco.
            if (this.getBanco() != null) {
                final List<String> crs = BDCat.getInstance().getCatalogo("c_Banco").stream().map(l -> (c_Banco) l)
                        .map(c_Banco::getC_Banco).collect(Collectors.toList());
                if (!crs.contains(this.getBanco())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El Banco no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }

            // Accounts go through the regex first, then a length check of 10, 11 or 16 characters;
            // an 18-character value is rejected here and must go in CLABE instead.
            if (this.getCuentaBancaria() != null && !this.getCuentaBancaria().equals("")) {
                if (!ValidacionesRegex.validarCuentaBancaria(this.getCuentaBancaria())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "La CuentaBancaria no es valida.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                } else {
                    if (!(this.getCuentaBancaria().length() == 10 || this.getCuentaBancaria().length() == 11 || this.getCuentaBancaria().length() == 16)) {
                        if (showMsg) {
                            JOptionPane.showMessageDialog(null, "Codigo de error NOM182: El atributo CuentaBancaria no cumple con la longitud de 10, 11 ó 16 posiciones.\n"
                                    + "si tiene 18 posiciones debe colocarlo en CLABE.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                    // The length check above already returned false for any other length, so this
                    // condition only requires a non-empty Banco. The earlier catalog check already
                    // vetted a non-null Banco.
                    if ((this.getCuentaBancaria().length() == 10 || this.getCuentaBancaria().length() == 11 || this.getCuentaBancaria().length() == 16)
                            && (this.getBanco() == null || this.getBanco().equals(""))) {
                        if (showMsg) {
                            JOptionPane.showMessageDialog(null, "Codigo de error NOM185: El atributo Banco debe existir.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }
            }


            // CLABE reuses the account regex and, unlike CuentaBancaria, has no length or bank
            // requirement here.
            if (this.getCLABE() != null && !this.getCLABE().equals("")) {
                if (!ValidacionesRegex.validarCuentaBancaria(this.getCLABE())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "La CLABE no es valida.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }

            // Required, and the value must be a c_Estado code exactly as stored, with no trimming.
            if (this.getEstado() == null || this.getEstado().trim().equals("")) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "La Entidad Federativa es un campo obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else {
                final List<String> crs = BDCat.getInstance().getCatalogo("c_Estado").stream()
                        .map(l -> (c_Estado) l).map(c_Estado::getC_Estado).collect(Collectors.toList());
                if (!crs.contains(this.getEstado())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "La Entidad Federativa no es válido según el catálogo.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }

            // Blankness is tested on the trimmed value, while validarNumEmpleado receives the
            // untrimmed string.
            if (this.getNumeroDeEmpleado() == null || this.getNumeroDeEmpleado().trim().equals("")) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El Número de empeado es un campo obligatorio.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } else {
                if (!ValidacionesRegex.validarNumEmpleado(this.getNumeroDeEmpleado())) {
                    if (showMsg) {
                        JOptionPane.showMessageDialog(null, "El  Número de empeado no es válido según el SAT.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }


            // Department and position are optional only when null; an empty string still goes
            // through the regex.
            if (this.getDepartamento() != null && !ValidacionesRegex.validarDepartamento(this.getDepartamento())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El  Departamento no es válido según el SAT.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            if (this.getPuesto() != null && !ValidacionesRegex.validarPuesto(this.getPuesto())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El  Puesto no es válido según el SAT.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // A non-empty account already passed this regex above, so only an empty string can
            // reach a new outcome here.
            if (this.getCuentaBancaria() != null && !ValidacionesRegex.validarCuentaBancaria(this.getCuentaBancaria())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "La cuenta Bancaria no es válida según el SAT.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // Zero is accepted; only a value below zero fails.
            if (this.getSalarioDiario() != null && this.getSalarioDiario().compareTo(BigDecimal.ZERO) < 0) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El salario diario no puede ser negativo.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            if (this.getSueldoIntegrado() != null && this.getSueldoIntegrado().compareTo(BigDecimal.ZERO) < 0) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El suledo integrado no puede ser negativo.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // RFC has no blank check of its own; the regex alone decides, and the length check
            // that follows calls length() on the same value.
            if (!ValidacionesRegex.validarRFC(this.getRFC())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El RFC no es válido.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            // A 12-character RFC that passes the regex is rejected here; only 13-character values
            // get through.
            if (this.getRFC().length() != 13) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "Codigo de error NOM137: el RFC debe ser de persona física, no de persona moral.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // CURP is passed to the regex with no null or blank guard of its own.
            if (!ValidacionesRegex.validarCurp(this.getCURP())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El CURP no es válido.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // NSS is optional: null or blank skips it, and any other value must pass the same
            // validator that getAntiguedad uses to choose its formula.
            if (this.getNSS() != null && !this.getNSS().trim().equals("") && !ValidacionesRegex.validarNumeroSeguroSocial(this.getNSS())) {
                if (showMsg) {
                    JOptionPane.showMessageDialog(null, "El número de seguro social no es válido.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            // Reached only when every check above has passed.
            return true;
        } catch (final Exception e) {
            // This dialog appears even when showMsg is false, and the method then falls through to
            // return false.
            JOptionPane.showMessageDialog(null, "Error al validar al empleado " + this.getNombre() + ": " + e.getMessage());
        }
        return false;
    }

    /**
     * @return the inf
     */
    public String getInf() {
        return this.inf;
    }

    /**
     * @param inf the inf to set
     */
    public void setInf(final String inf) {
        this.inf = inf;
    }

    /**
     * @return the fon
     */
    public String getFon() {
        return this.fon;
    }

    /**
     * @param fon the fon to set
     */
    public void setFon(final String fon) {
        this.fon = fon;
    }

    /**
     * @return the ID_empleado
     */
    public int getID_empleado() {
        return this.ID_empleado;
    }

    /**
     * @param ID_empelado the ID_empelado to set
     */
    public void setID_empleado(final int ID_empelado) {
        this.ID_empleado = ID_empelado;
    }

    /**
     * @return the ID_sucursal
     */
    public int getID_sucursal() {
        return this.ID_sucursal;
    }

    /**
     * @param ID_sucursal the ID_sucursal to set
     */
    public void setID_sucursal(final int ID_sucursal) {
        this.ID_sucursal = ID_sucursal;
    }

    /**
     * @return the Nombre
     */
    public String getNombre() {
        return this.Nombre;
    }

    /**
     * @param Nombre the Nombre to set
     */
    public void setNombre(final String Nombre) {
        this.Nombre = Nombre;
    }

    /**
     * @return the Sexo
     */
    public String getSexo() {
        return Sexo;
    }

    /**
     * @param Sexo the Sexo to set
     */
    public void setSexo(final String Sexo) {
        this.Sexo = Sexo;
    }

    /**
     * @return the NumeroDeEmpleado
     */
    public String getNumeroDeEmpleado() {
        return NumeroDeEmpleado;
    }

    /**
     * @param NumeroDeEmpleado the NumeroDeEmpleado to set
     */
    public void setNumeroDeEmpleado(final String NumeroDeEmpleado) {
        this.NumeroDeEmpleado = NumeroDeEmpleado;
    }

    /**
     * @return the RFC
     */
    public String getRFC() {
        return RFC;
    }

    /**
     * @param RFC the RFC to set
     */
    public void setRFC(final String RFC) {
        this.RFC = RFC;
    }

    /**
     * @return the EstadoCivil
     */
    public String getEstadoCivil() {
        return EstadoCivil;
    }

    /**
     * @param EstadoCivil the EstadoCivil to set
     */
    public void setEstadoCivil(final String EstadoCivil) {
        this.EstadoCivil = EstadoCivil;
    }

    /**
     * @return the NSS
     */
    public String getNSS() {
        return NSS;
    }

    /**
     * @param NSS the NSS to set
     */
    public void setNSS(final String NSS) {
        this.NSS = NSS;
    }

    /**
     * @return the CURP
     */
    public String getCURP() {
        return CURP;
    }

    /**
     * @param CURP the CURP to set
     */
    public void setCURP(final String CURP) {
        this.CURP = CURP;
    }

    /**
     * @return the Domicilio
     */
    public String getDomicilio() {
        return Domicilio;
    }

    /**
     * @param Domicilio the Domicilio to set
     */
    public void setDomicilio(final String Domicilio) {
        this.Domicilio = Domicilio;
    }

    /**
     * @return the Estado
     */
    public String getEstado() {
        return Estado;
    }

    /**
     * @param Estado the Estado to set
     */
    public void setEstado(final String Estado) {
        this.Estado = Estado;
    }

    /**
     * @return the Telefono
     */
    public String getTelefono() {
        return Telefono;
    }

    /**
     * @param Telefono the Telefono to set
     */
    public void setTelefono(final String Telefono) {
        this.Telefono = Telefono;
    }

    /**
     * @return the CP
     */
    public String getCP() {
        return CP;
    }

    /**
     * @param CP the CP to set
     */
    public void setCP(final String CP) {
        this.CP = CP;
    }

    /**
     * @return the LugarNacimiento
     */
    public String getLugarNacimiento() {
        return LugarNacimiento;
    }

    /**
     * @param LugarNacimiento the LugarNacimiento to set
     */
    public void setLugarNacimiento(final String LugarNacimiento) {
        this.LugarNacimiento = LugarNacimiento;
    }

    /**
     * @return the FechaNacimiento
     */
    public Calendar getFechaNacimiento() {
        return FechaNacimiento;
    }

    /**
     * @param FechaNacimiento the FechaNacimiento to set
     */
    public void setFechaNacimiento(final Calendar FechaNacimiento) {
        this.FechaNacimiento = FechaNacimiento;
    }

    /**
     * @return the UnidadMedicaFamiliar
     */
    public String getUnidadMedicaFamiliar() {
        return UnidadMedicaFamiliar;
    }

    /**
     * @param UnidadMedicaFamiliar the UnidadMedicaFamiliar to set
     */
    public void setUnidadMedicaFamiliar(final String UnidadMedicaFamiliar) {
        this.UnidadMedicaFamiliar = UnidadMedicaFamiliar;
    }

    /**
     * @return the Observaciones
     */
    public String getObservaciones() {
        return Observaciones;
    }

    /**
     * @param Observaciones the Observaciones to set
     */
    public void setObservaciones(final String Observaciones) {
        this.Observaciones = Observaciones;
    }

    /**
     * @return the FechaInicioLaboral
     */
    public Calendar getFechaInicioLaboral() {
        // Returns the stored Calendar itself, so changes made through it, including those made by
        // getAntiguedad, affect this employee.
        return FechaInicioLaboral;
    }

    /**
     * @param FechaInicioLaboral the FechaInicioLaboral to set
     */
    public void setFechaInicioLaboral(final Calendar FechaInicioLaboral) {
        // Keeps the caller's Calendar reference, so getAntiguedad's time reset also changes the
        // caller's object.
        this.FechaInicioLaboral = FechaInicioLaboral;
    }

    /**
     * @return the TipoDeSueldo
     */
    public String getTipoDeSueldo() {
        return TipoDeSueldo;
    }

    /**
     * @param TipoDeSueldo the TipoDeSueldo to set
     */
    public void setTipoDeSueldo(final String TipoDeSueldo) {
        this.TipoDeSueldo = TipoDeSueldo;
    }

    /**
     * @return the Sindicalizado
     */
    public boolean isSindicalizado() {
        return Sindicalizado;
    }

    /**
     * @param Sindicalizado the Sindicalizado to set
     */
    public void setSindicalizado(final boolean Sindicalizado) {
        this.Sindicalizado = Sindicalizado;
    }

    /**
     * @return the SalarioDiario
     */
    public BigDecimal getSalarioDiario() {
        return SalarioDiario;
    }

    /**
     * @param SalarioDiario the SalarioDiario to set
     */
    public void setSalarioDiario(final BigDecimal SalarioDiario) {
        this.SalarioDiario = SalarioDiario;
    }

    /**
     * @return the SueldoIntegrado
     */
    public BigDecimal getSueldoIntegrado() {
        return SueldoIntegrado;
    }

    /**
     * @param SueldoIntegrado the SueldoIntegrado to set
     */
    public void setSueldoIntegrado(final BigDecimal SueldoIntegrado) {
        this.SueldoIntegrado = SueldoIntegrado;
    }

    /**
     * @return the PeriodoDePago
     */
    public String getPeriodoDePago() {
        return PeriodoDePago;
    }

    /**
     * @param PeriodoDePago the PeriodoDePago to set
     */
    public void setPeriodoDePago(final String PeriodoDePago) {
        this.PeriodoDePago = PeriodoDePago;
    }

    /**
     * @return the TipoDeRegimen
     */
    public String getTipoDeRegimen() {
        return TipoDeRegimen;
    }

    /**
     * @param TipoDeRegimen the TipoDeRegimen to set
     */
    public void setTipoDeRegimen(final String TipoDeRegimen) {
        this.TipoDeRegimen = TipoDeRegimen;
    }

    /**
     * @return the TipoDeContrato
     */
    public String getTipoDeContrato() {
        return TipoDeContrato;
    }

    /**
     * @param TipoDeContrato the TipoDeContrato to set
     */
    public void setTipoDeContrato(final String TipoDeContrato) {
        this.TipoDeContrato = TipoDeContrato;
    }

    /**
     * @return the TipoDeJornada
     */
    public String getTipoDeJornada() {
        return TipoDeJornada;
    }

    /**
     * @param TipoDeJornada the TipoDeJornada to set
     */
    public void setTipoDeJornada(final String TipoDeJornada) {
        this.TipoDeJornada = TipoDeJornada;
    }

    /**
     * @return the Departamento
     */
    public String getDepartamento() {
        return Departamento;
    }

    /**
     * @param Departamento the Departamento to set
     */
    public void setDepartamento(final String Departamento) {
        this.Departamento = Departamento;
    }

    /**
     * @return the Puesto
     */
    public String getPuesto() {
        return Puesto;
    }

    /**
     * @param Puesto the Puesto to set
     */
    public void setPuesto(final String Puesto) {
        this.Puesto = Puesto;
    }

    /**
     * @return the Banco
     */
    public String getBanco() {
        return Banco;
    }

    /**
     * @param Banco the Banco to set
     */
    public void setBanco(final String Banco) {
        this.Banco = Banco;
    }

    /**
     * @return the CLABE
     */
    public String getCLABE() {
        return CLABE;
    }

    /**
     * @param CLABE the CLABE to set
     */
    public void setCLABE(final String CLABE) {
        this.CLABE = CLABE;
    }

    /**
     * @return the CuentaBancaria
     */
    public String getCuentaBancaria() {
        return CuentaBancaria;
    }

    /**
     * @param CuentaBancaria the CuentaBancaria to set
     */
    public void setCuentaBancaria(final String CuentaBancaria) {
        this.CuentaBancaria = CuentaBancaria;
    }

    /**
     * @return the Correo
     */
    public String getCorreo() {
        return Correo;
    }

    /**
     * @param Correo the Correo to set
     */
    public void setCorreo(final String Correo) {
        this.Correo = Correo;
    }

    /**
     * @return the ClaveAFORE
     */
    public String getClaveAFORE() {
        return ClaveAFORE;
    }

    /**
     * @param ClaveAFORE the ClaveAFORE to set
     */
    public void setClaveAFORE(final String ClaveAFORE) {
        this.ClaveAFORE = ClaveAFORE;
    }

    /**
     * @return the ContactoUno
     */
    public String getContactoUno() {
        return ContactoUno;
    }

    /**
     * @param ContactoUno the ContactoUno to set
     */
    public void setContactoUno(final String ContactoUno) {
        this.ContactoUno = ContactoUno;
    }

    /**
     * @return the ContactoDos
     */
    public String getContactoDos() {
        return ContactoDos;
    }

    /**
     * @param ContactoDos the ContactoDos to set
     */
    public void setContactoDos(final String ContactoDos) {
        this.ContactoDos = ContactoDos;
    }


    /**
     * @return the ContactoTelefonoUno
     */
    public String getContactoTelefonoUno() {
        return ContactoTelefonoUno;
    }

    /**
     * @param ContactoTelefonoUno the ContactoTelefonoUno to set
     */
    public void setContactoTelefonoUno(final String ContactoTelefonoUno) {
        this.ContactoTelefonoUno = ContactoTelefonoUno;
    }

    /**
     * @return the ContactoTelefonoDos
     */
    public String getContactoTelefonoDos() {
        return ContactoTelefonoDos;
    }

    /**
     * @param ContactoTelefonoDos the ContactoTelefonoDos to set
     */
    public void setContactoTelefonoDos(final String ContactoTelefonoDos) {
        this.ContactoTelefonoDos = ContactoTelefonoDos;
    }

    /**
     * @return the Activo
     */
    public boolean isActivo() {
        return Activo;
    }

    /**
     * @param Activo the Activo to set
     */
    public void setActivo(final boolean Activo) {
        this.Activo = Activo;
    }

    /**
     * @return the incidencias
     */
    public List<Incidencias> getIncidencias() {
        // Returns the live list or null; adding to it directly skips the lazy creation done by
        // addIncidencias.
        return this.incidencias;
    }

    /**
     * @param incidencias the incidencias to set
     */
    public void setIncidencias(final List<Incidencias> incidencias) {
        this.incidencias = incidencias;
    }

    /**
     * @return the percepcion
     */
    public List<PercepcionDatos> getPercepcion() {
        return this.percepcion;
    }

    /**
     * @param percepcion the percepcion to set
     */
    public void setPercepcion(final List<PercepcionDatos> percepcion) {
        this.percepcion = percepcion;
    }

    /**
     * @return the deduccion
     */
    public List<DeduccionDatos> getDeduccion() {
        return this.deduccion;
    }

    /**
     * @param deduccion the deduccion to set
     */
    public void setDeduccion(final List<DeduccionDatos> deduccion) {
        this.deduccion = deduccion;
    }

    /**
     * @return the otrosPagos
     */
    public List<OtrosPagosDatos> getOtrosPagos() {
        return this.otrosPagos;
    }

    /**
     * @param otrosPagos the otrosPagos to set
     */
    public void setOtrosPagos(final List<OtrosPagosDatos> otrosPagos) {
        this.otrosPagos = otrosPagos;
    }

    /**
     * Builds a new list on every call: perceptions first, then deductions, then other payments,
     * each in its own order, with incidencias left out. The elements are the same objects, so
     * changing one changes the employee's data.
     */
    public List<MovimientosDatos> getMovimientos() {
        final List<MovimientosDatos> l = new ArrayList<>();
        if (percepcion != null) {
            percepcion.forEach(p -> l.add(p));
        }
        if (deduccion != null) {
            deduccion.forEach(d -> l.add(d));
        }
        if (otrosPagos != null) {
            otrosPagos.forEach(o -> l.add(o));
        }
        return l;
    }

    @Override
    public String toString() {
        // Unset fields print as "null"; for example, number "15" with no name gives "15 - null".
        return this.NumeroDeEmpleado + " - " + this.Nombre;
    }
}
