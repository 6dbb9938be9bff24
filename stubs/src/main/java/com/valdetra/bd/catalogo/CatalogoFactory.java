/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.CatalogoFactory (not
 * available): the catalogue object for a table or workbook sheet name.
 */
package com.valdetra.bd.catalogo;

public class CatalogoFactory {

    private static CatalogoFactory instance;

    private CatalogoFactory() {
    }

    public static synchronized CatalogoFactory getInstance() {
        if (instance == null) {
            instance = new CatalogoFactory();
        }
        return instance;
    }

    /**
     * A new c_&lt;name&gt; object; the postal code sheets (c_CodigoPostal_Parte_1, ...) give
     * c_CodigoPostal. Any other name gives an empty CatalogoObj, which importers skip.
     */
    public CatalogoObj createCatalogoObj(String name) {
        if (name == null) {
            return new CatalogoObj();
        }
        if (name.startsWith("c_CodigoPostal")) {
            return new c_CodigoPostal();
        }
        switch (name) {
            case "c_Banco":
                return new c_Banco();
            case "c_Estado":
                return new c_Estado();
            case "c_OrigenRecurso":
                return new c_OrigenRecurso();
            case "c_PeriodicidadPago":
                return new c_PeriodicidadPago();
            case "c_RegimenFiscal":
                return new c_RegimenFiscal();
            case "c_RiesgoPuesto":
                return new c_RiesgoPuesto();
            case "c_TipoContrato":
                return new c_TipoContrato();
            case "c_TipoDeduccion":
                return new c_TipoDeduccion();
            case "c_TipoHoras":
                return new c_TipoHoras();
            case "c_TipoIncapacidad":
                return new c_TipoIncapacidad();
            case "c_TipoJornada":
                return new c_TipoJornada();
            case "c_TipoNomina":
                return new c_TipoNomina();
            case "c_TipoOtroPago":
                return new c_TipoOtroPago();
            case "c_TipoPercepcion":
                return new c_TipoPercepcion();
            case "c_TipoRegimen":
                return new c_TipoRegimen();
            default:
                return new CatalogoObj();
        }
    }
}
