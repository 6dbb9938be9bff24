/*
 * Shows stamping progress for aguinaldo payrolls by overriding the Timbrado message hook, so that
 * each message is written into the row of the matching employee in TablaVistaAguinaldo's shared
 * static table.
 */
package com.valdetra.nominacsd.aguinaldo;

import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.timbrado.Timbrado;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class TimbradoAguinaldo extends Timbrado {

    public TimbradoAguinaldo(List<Nomina12Dato> nominas) {
        super(nominas);
    }

    @Override
    public void updateMessage(Nomina12Dato nom, String mensaje) {

        // Busca la fila del empleado (columna 0) y escribe el mensaje en la columna 6
        DefaultTableModel dtm = (DefaultTableModel) TablaVistaAguinaldo.tabla.getModel();
        // Only the first row whose column-0 value equals the employee number is updated. If no row
        // matches, the table stays unchanged.
        for (int r = 0; r < dtm.getRowCount(); r++) {
            String noEmp = dtm.getValueAt(r, 0).toString();
            if (noEmp.equals(nom.getEmpleado().getNumeroDeEmpleado())) {
                dtm.setValueAt(mensaje, r, 6);
                TablaVistaAguinaldo.tabla.setModel(dtm);
                return;
            }
        }
    }

}
