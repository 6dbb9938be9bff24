/*
 * Reads employees from a legacy binary Excel workbook and maps cells to DatosEmpleado fields
 * purely by column position. Each row is sorted into one of three lists: rows whose RFC already
 * exists in the current branch, rows that pass validation, and rows that fail it. importar must
 * run first, since it resets the lists that the getters then return.
 */
package com.valdetra.nominacsd.empleado;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.NPOIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ImportarEmpleados
{
	private final static Logger logger=Logger.getLogger(ImportarEmpleados.class);
	/**
	 * All three lists are null until importar runs, and each call replaces them with fresh lists.
	 */
	private List<DatosEmpleado> lista,err,yaExiste;
	
	public void importar(String ruta) throws Exception
	{
		this.err=new ArrayList<>();
		this.lista=new ArrayList<>();
		this.yaExiste=new ArrayList<>();
		// Existing employees are fetched once, before any row is read, so RFCs are compared only
		// against stored data and not against earlier rows of the same file.
		List<DatosEmpleado> bdEmp=BDN.getInstance().getAllEmpleados(NominaCsd.cs.getId_Sucursal());
		// Closed at the end, whether the import succeeds or a row throws.
		try (final NPOIFSFileSystem fs = new NPOIFSFileSystem(new File(ruta));
			final HSSFWorkbook wb = new HSSFWorkbook(fs.getRoot(), true))
		{
		// Every sheet is read, not only one named "Empleados", and each sheet skips its first row
		// as the header.
		for (int i = 0; i < wb.getNumberOfSheets(); i++) 
		{
		    final Sheet sheet = wb.getSheetAt(i);
		    final int InicioRow=1;
		    for (int rowNum = InicioRow; true /* condition is inside the loop */; rowNum++) 
		    {			        	
	            DatosEmpleado de=new DatosEmpleado();
		        final Row r = sheet.getRow(rowNum);
		        // getRow returns null for a row that was never created, so the first such gap ends
		        // the sheet even if rows follow it.
		        if (r == null) 
		        {
		            // No more data
		            break;
		        }
		            
		    	// getLastCellNum is one past the last cell index. Columns past 33 fall through the
		    	// switch and are ignored.
		    	for (int cn = 0; cn < r.getLastCellNum(); cn++) 
		    	{
					String value = cell2String(r.getCell(cn));
						
		    		if(value==null)
		    			continue;
					value=value.trim();
					// Blank or whitespace-only cells leave the field unset rather than storing an
					// empty string.
					if (value.equals(""))
		    			continue;
	
		    		switch (cn)
		    		{
						case 0:	de.setNombre(value);break;
						case 1:	de.setNumeroDeEmpleado(value);break;
						case 2:	de.setSexo(value);break;
						case 3:	de.setEstadoCivil(value);break;
						case 4: de.setEstado(value);break;
						case 5: de.setDomicilio(value);break;
						case 6: de.setCP(value);break;
						case 7: de.setTelefono(value);break;
						case 8: de.setContactoUno(value);break;
						case 9: de.setContactoTelefonoUno(value);break;
						case 10: de.setContactoDos(value);break;
						case 11: de.setContactoTelefonoDos(value);break;
						case 12: de.setLugarNacimiento(value);break;
						case 13: de.setFechaNacimiento(Util.getCalendar(value));break;
						case 14: de.setUnidadMedicaFamiliar(value);break;
						case 15: de.setRFC(value);break;
						case 16: de.setNSS(value);break;
						case 17: de.setCURP(value);break;
						case 18: de.setBanco(value);break;
						case 19: de.setCuentaBancaria(value);break;
						case 20: de.setClaveAFORE(value);break;
						case 21: de.setCLABE(value);break;
						case 22: de.setFechaInicioLaboral(Util.getCalendar(value));break;
						case 23: if(Util.isNumber(value)) de.setSalarioDiario(new BigDecimal(value));break;
						case 24: if(Util.isNumber(value)) de.setSueldoIntegrado(new BigDecimal(value));break;
						case 25: de.setTipoDeSueldo(value);break;
						case 26: de.setPeriodoDePago(value);break;
						case 27: de.setTipoDeRegimen(value);break;
						case 28: de.setTipoDeContrato(value);break;
						case 29: de.setTipoDeJornada(value);break;
						case 30: de.setSindicalizado(value.equals("Sí"));break;
						case 31: de.setPuesto(value);break;
						case 32: de.setDepartamento(value);break;
						case 33: de.setObservaciones(value);break;
		    		}
		    	}
			       
		    	// An RFC match sends the row to yaExiste without validating it; only new rows
		    	// reach validacionDatos.
		    	DatosEmpleado bd=bdEmp.stream()
  					  .filter(c->c.getRFC().equals(de.getRFC()))
  					  .findAny()
  					  .orElse(null);
		    	
		    	if(bd!=null)
		    		this.yaExiste.add(de);
		    	
		    	else if(de.validacionDatos(false))
		    		this.lista.add(de);
		    	else
		    		this.err.add(de);
	
		    }
		}
		}
	}

	
	public List<DatosEmpleado> getLista()
	{
		return lista;
	}
	
	public List<DatosEmpleado> getErr()
	{
		return this.err;
	}

	public List<DatosEmpleado> getYaExiste()
	{
		return yaExiste;
	}
	
	/**
	 * Returns the cell's text, or an empty string for a null cell or when reading it throws, which
	 * is logged; in both cases the caller skips the column. Date-formatted numeric cells go
	 * through Util.getFecha so they match the text the import later parses with Util.getCalendar.
	 * All other cells use DataFormatter, which gives the value as Excel would display it.
	 */
	private static String cell2String(Cell c)
	{
		String r="";
    	if(c!=null)
    	{
    		try
    		{
    			if (c.getCellTypeEnum().equals(CellType.NUMERIC) && HSSFDateUtil.isCellDateFormatted(c))
				{
    				//Fecha
					r=Util.getFecha(c.getDateCellValue());
				}
    			else
    			{    				
    				//String
    				DataFormatter dataFormatter = new DataFormatter();
    				r=dataFormatter.formatCellValue(c);
    			}
    		}
    		catch(Exception e)
    		{
    			logger.error("Error al leer el valor de una celda.",e);
    		}
    	}
    	return r;
	}
}
