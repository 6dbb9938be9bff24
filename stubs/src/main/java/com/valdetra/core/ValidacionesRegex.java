/*
 * Stand-in for the maker's library class com.valdetra.core.ValidacionesRegex (not available):
 * field checks with the patterns of the SAT CFDI / Nómina 1.2 schemas. Null is never valid.
 */
package com.valdetra.core;

import java.util.regex.Pattern;

public class ValidacionesRegex {

    private static final Pattern CORREO = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");
    private static final Pattern CUENTA_BANCARIA = Pattern.compile("[0-9]{10,11}|[0-9]{15,16}|[0-9]{18}|[A-Z0-9_]{10,50}");
    private static final Pattern NSS = Pattern.compile("[0-9]{1,15}");
    private static final String FECHA_RFC = "[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])[A-Z0-9]{2}[0-9A]";
    private static final Pattern RFC_MORAL = Pattern.compile("[A-Z&Ñ]{3}" + FECHA_RFC);
    private static final Pattern RFC = Pattern.compile("[A-Z&Ñ]{3,4}" + FECHA_RFC);
    private static final Pattern CURP = Pattern.compile("[A-Z][AEIOUX][A-Z]{2}[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])[MH][A-Z]{2}[BCDFGHJKLMNPQRSTVWXYZ]{3}[0-9A-Z][0-9]");
    private static final Pattern TEXTO_15 = Pattern.compile("[^|]{1,15}");
    private static final Pattern TEXTO_100 = Pattern.compile("[^|]{1,100}");
    private static final Pattern CLAVE = Pattern.compile("[^|]{3,15}");

    private ValidacionesRegex() {
    }

    private static boolean valida(Pattern p, String texto) {
        return texto != null && p.matcher(texto).matches();
    }

    public static boolean validarCorreo(String s) {
        return valida(CORREO, s);
    }

    public static boolean validarCuentaBancaria(String s) {
        return valida(CUENTA_BANCARIA, s);
    }

    public static boolean validarNumeroSeguroSocial(String s) {
        return valida(NSS, s);
    }

    public static boolean validarRfcPersonaMoral(String s) {
        return valida(RFC_MORAL, s);
    }

    public static boolean validarRFC(String s) {
        return valida(RFC, s);
    }

    public static boolean validarCurp(String s) {
        return valida(CURP, s);
    }

    public static boolean validarNumEmpleado(String s) {
        return valida(TEXTO_15, s);
    }

    public static boolean validarDepartamento(String s) {
        return valida(TEXTO_100, s);
    }

    public static boolean validarPuesto(String s) {
        return valida(TEXTO_100, s);
    }

    public static boolean validarClaveDePercepcion(String s) {
        return valida(CLAVE, s);
    }

    public static boolean validarConceptoDePercepcion(String s) {
        return valida(TEXTO_100, s);
    }
}
