package mx.grupocorasa.sat.common.nomina12;

// Stand-in for the maker's CFDI library: factory of the Nómina 1.2 nodes.

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Nomina createNomina() {
        return new Nomina();
    }

    public Nomina.Emisor createNominaEmisor() {
        return new Nomina.Emisor();
    }

    public Nomina.Receptor createNominaReceptor() {
        return new Nomina.Receptor();
    }

    public Nomina.Receptor.SubContratacion createNominaReceptorSubContratacion() {
        return new Nomina.Receptor.SubContratacion();
    }

    public Nomina.Percepciones createNominaPercepciones() {
        return new Nomina.Percepciones();
    }

    public Nomina.Percepciones.Percepcion createNominaPercepcionesPercepcion() {
        return new Nomina.Percepciones.Percepcion();
    }

    public Nomina.Percepciones.Percepcion.HorasExtra createNominaPercepcionesPercepcionHorasExtra() {
        return new Nomina.Percepciones.Percepcion.HorasExtra();
    }

    public Nomina.Percepciones.SeparacionIndemnizacion createNominaPercepcionesSeparacionIndemnizacion() {
        return new Nomina.Percepciones.SeparacionIndemnizacion();
    }

    public Nomina.Deducciones createNominaDeducciones() {
        return new Nomina.Deducciones();
    }

    public Nomina.Deducciones.Deduccion createNominaDeduccionesDeduccion() {
        return new Nomina.Deducciones.Deduccion();
    }

    public Nomina.OtrosPagos createNominaOtrosPagos() {
        return new Nomina.OtrosPagos();
    }

    public Nomina.OtrosPagos.OtroPago createNominaOtrosPagosOtroPago() {
        return new Nomina.OtrosPagos.OtroPago();
    }

    public Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo createNominaOtrosPagosOtroPagoSubsidioAlEmpleo() {
        return new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
    }

    public Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor createNominaOtrosPagosOtroPagoCompensacionSaldosAFavor() {
        return new Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor();
    }

    public Nomina.Incapacidades createNominaIncapacidades() {
        return new Nomina.Incapacidades();
    }

    public Nomina.Incapacidades.Incapacidad createNominaIncapacidadesIncapacidad() {
        return new Nomina.Incapacidades.Incapacidad();
    }
}
