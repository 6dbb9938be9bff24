package com.valdetra.nominacsd.ptu;

import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.timbrado.Timbrado;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Clase para el timbrado de las nóminas de PTU.
 *
 */
public class TimbradoPTU extends Timbrado {

    /**
     * Constructor
     *
     * @param nominas
     */
    public TimbradoPTU(List<Nomina12Dato> nominas) {
        super(nominas);
    }

    /**
     * Actualiza el status del timbrado a la tabla.
     *
     * @param nom
     * @param mensaje
     */
    @Override
    public void updateMessage(Nomina12Dato nom, String mensaje) {
        // Looks for the row whose column 0 matches the employee number and writes the status into
        // column 8. Only the first match is updated. With no match nothing changes, and a null
        // cell in column 0 throws.
        DefaultTableModel dtm = (DefaultTableModel) PTUTabla.tabla.getModel();

        for (int r = 0; r < dtm.getRowCount(); r++) {
            String noEmp = dtm.getValueAt(r, 0).toString();
            if (noEmp.equals(nom.getEmpleado().getNumeroDeEmpleado())) {
                //Cargamos el mensaje en la celda correspondiente
                dtm.setValueAt(mensaje, r, 8);
                //Cargamos el nuevo modelo generado
                PTUTabla.tabla.setModel(dtm);
                //Detenemos el bucle.
                break;
            }
        }
    }
}
