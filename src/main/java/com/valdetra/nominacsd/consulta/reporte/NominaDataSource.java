/*
 * Feeds a list of Nomina12Dato records to a JasperReports fill as its row source. The engine calls
 * next() to move a cursor that starts before the first record, then calls getFieldValue once for
 * each named field of the current record, and every value comes back as a String. The list must be
 * set with setNoms before filling. With the list made by the constructor, which is empty, next()
 * returns false on the first call and the report gets no rows.
 */
package com.valdetra.nominacsd.consulta.reporte;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;

import java.util.ArrayList;
import java.util.Calendar;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class NominaDataSource implements JRDataSource{
  private int indiceParticipanteActual = -1;
  private ArrayList<Nomina12Dato> noms;
  
  public NominaDataSource() {
    noms = new ArrayList<>();
  }
  
  @Override
  public boolean next() throws JRException {
    // Pre-increment moves the cursor before the bounds check: with 3 records, calls return true at
    // indices 0, 1 and 2, and false at 3.
    return ++indiceParticipanteActual < this.getNoms().size();
  }

  public ArrayList<Nomina12Dato> getNoms() {
    return noms;
  }

  public void setNoms(ArrayList<Nomina12Dato> noms) {
    this.noms = noms;
  }
  
  @Override
  public Object getFieldValue(JRField jrf) throws JRException {
    String valor = null;
 
    // A field name that matches no case leaves valor null. The names must match the fields
    // declared in the report template.
    switch (jrf.getName()) {
      case "Serie":
        valor = this.noms.get(indiceParticipanteActual).getSerie();
        break;
      case "Folio":
        valor = String.valueOf(this.noms.get(indiceParticipanteActual).getFolio());
        break;
      case "FechaTimbrado":
        Calendar fechaTimbrado = this.noms.get(indiceParticipanteActual).getFechaTimbrado();
        // A nomina without a stamp date gives an empty string instead of a formatted date.
        if(fechaTimbrado != null)
          valor = Util.getFecha(this.noms.get(indiceParticipanteActual).getFechaTimbrado().getTime());
        else
          valor = "";
        break;
      case "Periodo":
        valor = String.valueOf(this.noms.get(indiceParticipanteActual).getPeriodo());
        break;
      case "NoEmpleado":
        valor = this.noms.get(indiceParticipanteActual).getEmpleado().getNumeroDeEmpleado();
        break;
      case "Nombre":
        valor = this.noms.get(indiceParticipanteActual).getEmpleado().getNombre();
        break;
      case "UUID":
        valor = this.noms.get(indiceParticipanteActual).getUUID();
        break;
      case "TotalP":
        valor = this.noms.get(indiceParticipanteActual).getTotalPercepciones().toString();
        break;
      case "TotalD":
        valor = this.noms.get(indiceParticipanteActual).getTotalDeducciones().toString();
        break;
      case "TotalOP":
        valor = this.noms.get(indiceParticipanteActual).getTotalOtrosPagos().toString();
        break;
      case "Total":
        Nomina12Dato nom = this.noms.get(indiceParticipanteActual);
        // The net amount is percepciones plus otros pagos minus deducciones: 1000 + 50 - 200 gives
        // "850".
        valor = nom.getTotalPercepciones().add(nom.getTotalOtrosPagos()).subtract(nom.getTotalDeducciones()).toString();
    }
    
    return valor;
  }
  
}
