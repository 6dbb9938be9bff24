/*
 * Base contract for stamping services. The constructor calls the abstract initializer, so a
 * subclass's port exists before the subclass constructor body runs.
 */
package com.valdetra.nominacsd.pacs;

import com.valdetra.core.Respuesta;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;

public abstract class PAC {

    public PAC() {
        inicializarServicio();
    }

    public abstract void inicializarServicio();

    public abstract Respuesta timbradoXML(String xml, String folio, boolean prueba);

    public abstract Respuesta cancelacionXML(Nomina12Dato nomina, CancelacionHolder cancelacionHolder) throws Exception;

}
