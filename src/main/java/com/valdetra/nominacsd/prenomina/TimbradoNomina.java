package com.valdetra.nominacsd.prenomina;

import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.timbrado.Timbrado;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Clase para el timbrado de las nóminas de la prenómina.
 */
public class TimbradoNomina extends Timbrado {

    public TimbradoNomina(List<Nomina12Dato> nominas) {
        super(nominas);
    }

    /**
     * Escribe el estado del timbrado en la columna 7 (Mensaje) de la fila del empleado en la tabla
     * de TablaPreNomina. Todo el trabajo corre dentro de super(nominas), por lo que aquí solo se
     * usa la tabla estática.
     */
    @Override
    public void updateMessage(Nomina12Dato nom, String mensaje) {
        DefaultTableModel dtm = (DefaultTableModel) TablaPreNomina.empleado.getModel();
        for (int r = 0; r < dtm.getRowCount(); r++) {
            String noEmp = dtm.getValueAt(r, 0).toString();
            if (noEmp.equals(nom.getEmpleado().getNumeroDeEmpleado())) {
                dtm.setValueAt(mensaje, r, 7);
                TablaPreNomina.empleado.setModel(dtm);
                return;
            }
        }
    }
}
