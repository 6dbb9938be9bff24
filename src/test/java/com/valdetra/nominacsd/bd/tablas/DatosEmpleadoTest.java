/*
 * Checks DatosEmpleado.validacionDatos(true) against one valid employee and against a series of
 * single-field changes, each of which must be rejected with a specific message. Validation runs
 * off the test thread in a CompletableFuture because a rejection shows a message dialog.
 * EntornoPrueba.responder waits for that dialog, closes it with OK and returns its text, which
 * must start with the expected message. @Timeout(60) bounds each test, so a dialog that never
 * shows or a validation that hangs fails instead of stalling the run.
 */
package com.valdetra.nominacsd.bd.tablas;

import com.valdetra.nominacsd.EntornoPrueba;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** validacionDatos(true): acepta un empleado correcto y rechaza cada dato que revisa, con su mensaje. */
@Timeout(60)
class DatosEmpleadoTest {

    @BeforeAll
    static void empresa() throws Exception {
        // One company for the whole class supplies the branch each employee belongs to. The two
        // extra catalogue rows make code 09 a valid catalogue entry for regime and contract, so
        // the NOM177 and NOM178 cases fail on those rules and not on the catalogue check.
        EntornoPrueba.empresa("VAL010101AA1", "Empresa Validación");
        EntornoPrueba.filaSat("c_TipoRegimen", "c_TipoRegimen, Descripcion", "09", "Asimilados Honorarios");
        EntornoPrueba.filaSat("c_TipoContrato", "c_TipoContrato, Descripcion", "09", "Modalidades de contratación donde no existe relación de trabajo");
    }

    private static DatosEmpleado valido() throws Exception {
        // Each call builds a new employee, so one case's change never carries over into another.
        return EntornoPrueba.empleado("V001", "Ana Ruiz Soto", "RUSA850315MN2", "RUSA850315MJCZTN04");
    }

    @Test
    void aceptaUnEmpleadoCorrecto() throws Exception {
        DatosEmpleado e = valido();
        e.setDepartamento("Ventas");
        e.setPuesto("Vendedora");
        // Department, job and CLABE are set only here; the base employee leaves them unset.
        e.setCLABE("002180012345678901");
        // Only true passes; if a dialog were shown, nothing here answers it, and get gives up
        // after 10 s.
        assertTrue(CompletableFuture.supplyAsync(() -> e.validacionDatos(true)).get(10, TimeUnit.SECONDS));
    }

    static Stream<Arguments> datosInvalidos() {
        // Each case starts from the valid employee and changes one field. The message is matched
        // as a prefix, so the NOM182 and NOM137 cases give only the code. Every text must match
        // the shown message character for character, double spaces included.
        return Stream.of(
                caso("El tipo de contrato es un campo obligatorio.", e -> e.setTipoDeContrato(" ")),
                caso("El tipo de contrato no es válido según el catálogo.", e -> e.setTipoDeContrato("77")),
                caso("El tipo de jornada no es válido según el catálogo.", e -> e.setTipoDeJornada("77")),
                caso("El tipo de régimen es un campo obligatorio.", e -> e.setTipoDeRegimen(null)),
                caso("El tipo de régimen no es válido según el catálogo.", e -> e.setTipoDeRegimen("77")),
                caso("Codigo de error NOM177: TipoRegimen no es 02, 03 ó 04.", e -> e.setTipoDeRegimen("09")),
                caso("Codigo de error NOM178: TipoRegimen no está entre 05 a 99.", e -> e.setTipoDeContrato("09")),
                caso("El periodo de pago es un campo obligatorio.", e -> e.setPeriodoDePago(null)),
                caso("El periodo de pago no es válido según el catálogo.", e -> e.setPeriodoDePago("77")),
                caso("El Banco no es válido según el catálogo.", e -> e.setBanco("999")),
                caso("La CuentaBancaria no es valida.", e -> e.setCuentaBancaria("12-34")),
                caso("Codigo de error NOM182", e -> e.setCuentaBancaria("123456789012")),
                caso("Codigo de error NOM185: El atributo Banco debe existir.", e -> e.setBanco(null)),
                caso("La CLABE no es valida.", e -> e.setCLABE("0021-8001")),
                caso("La Entidad Federativa es un campo obligatorio.", e -> e.setEstado(null)),
                caso("La Entidad Federativa no es válido según el catálogo.", e -> e.setEstado("ZZZ")),
                caso("El Número de empeado es un campo obligatorio.", e -> e.setNumeroDeEmpleado("")),
                caso("El  Número de empeado no es válido según el SAT.", e -> e.setNumeroDeEmpleado("1234567890123456")),
                caso("El  Departamento no es válido según el SAT.", e -> e.setDepartamento("")),
                caso("El  Puesto no es válido según el SAT.", e -> e.setPuesto("A|B")),
                caso("El salario diario no puede ser negativo.", e -> e.setSalarioDiario(new BigDecimal("-1"))),
                caso("El suledo integrado no puede ser negativo.", e -> e.setSueldoIntegrado(new BigDecimal("-1"))),
                caso("El RFC no es válido.", e -> e.setRFC("RUSA85")),
                caso("Codigo de error NOM137", e -> e.setRFC("RUS850315MN2")),
                caso("El CURP no es válido.", e -> e.setCURP("RUSA850315")),
                caso("El número de seguro social no es válido.", e -> e.setNSS("1234A")));
    }

    /**
     * Pairs the expected message with the change; the message also names each run through name =
     * {0}.
     */
    private static Arguments caso(String mensaje, Consumer<DatosEmpleado> cambio) {
        return Arguments.of(mensaje, cambio);
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("datosInvalidos")
    void rechazaCadaDatoInvalido(String mensaje, Consumer<DatosEmpleado> cambio) throws Exception {
        DatosEmpleado e = valido();
        cambio.accept(e);
        // Started before responder, so the dialog it shows can be answered from this thread.
        CompletableFuture<Boolean> r = CompletableFuture.supplyAsync(() -> e.validacionDatos(true));
        String mostrado = EntornoPrueba.responder(JOptionPane.OK_OPTION, null);
        // get comes after responder because validation returns false only once its dialog is
        // closed.
        assertFalse(r.get(10, TimeUnit.SECONDS));
        // The shown text is passed as the failure message, so a mismatch prints what validation
        // actually said.
        assertTrue(mostrado.startsWith(mensaje), mostrado);
    }
}
