/*
 * Stand-in for the maker's library class com.valdetra.core.Conversion (not available): amount in
 * Spanish words as printed on Mexican invoices.
 */
package com.valdetra.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Conversion {

    private static final String[] UNIDADES = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE",
        "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISÉIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE",
        "VEINTE", "VEINTIÚN", "VEINTIDÓS", "VEINTITRÉS", "VEINTICUATRO", "VEINTICINCO", "VEINTISÉIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS",
        "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    private Conversion() {
    }

    /**
     * E.g. ("1234.56", "MXN") gives "MIL DOSCIENTOS TREINTA Y CUATRO PESOS 56/100 M.N.". Another
     * currency is named by its code: "... 56/100 USD".
     */
    public static String importeConLetra(String importe, String moneda) {
        BigDecimal valor = new BigDecimal(importe.trim()).setScale(2, RoundingMode.HALF_UP);
        String signo = valor.signum() < 0 ? "MENOS " : "";
        valor = valor.abs();
        long entero = valor.longValue();
        String centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).toPlainString();
        if (centavos.length() < 2) {
            centavos = "0" + centavos;
        }
        String letras = signo + numero(entero);
        boolean pesos = moneda == null || moneda.trim().isEmpty() || moneda.trim().equalsIgnoreCase("MXN") || moneda.toUpperCase().contains("PESO");
        if (!pesos) {
            return letras + " " + centavos + "/100 " + moneda.trim().toUpperCase();
        }
        String de = entero > 0 && entero % 1_000_000 == 0 ? " DE" : "";
        return letras + de + (entero == 1 ? " PESO " : " PESOS ") + centavos + "/100 M.N.";
    }

    /** Whole number in words, with "UN" (not "UNO") as it comes before the currency name. */
    private static String numero(long n) {
        if (n == 0) {
            return "CERO";
        }
        StringBuilder sb = new StringBuilder();
        long millones = n / 1_000_000;
        long resto = n % 1_000_000;
        if (millones == 1) {
            sb.append("UN MILLÓN");
        } else if (millones > 1) {
            sb.append(miles(millones)).append(" MILLONES");
        }
        if (resto > 0) {
            sb.append(sb.length() > 0 ? " " : "").append(miles(resto));
        }
        return sb.toString();
    }

    /** 1 to 999,999. */
    private static String miles(long n) {
        long miles = n / 1000;
        long resto = n % 1000;
        String s = miles == 0 ? "" : miles == 1 ? "MIL" : cientos((int) miles) + " MIL";
        if (resto > 0) {
            s += (s.isEmpty() ? "" : " ") + cientos((int) resto);
        }
        return s;
    }

    /** 1 to 999. */
    private static String cientos(int n) {
        if (n == 100) {
            return "CIEN";
        }
        String s = CENTENAS[n / 100];
        int d = n % 100;
        String dec = d < 30 ? UNIDADES[d] : DECENAS[d / 10] + (d % 10 == 0 ? "" : " Y " + UNIDADES[d % 10]);
        return (s + (s.isEmpty() || dec.isEmpty() ? "" : " ") + dec).trim();
    }
}
