/*
 * Writes employee data to legacy binary Excel workbooks (HSSF) with a single sheet named
 * "Empleados". It produces either an empty template holding only the header row, or a full export
 * with one row per employee. Both paths share one header builder, and the export fills each row in
 * the same 34-column order, 0 to 33, that ImportarEmpleados reads back by column index. Text,
 * dates and amounts are all stored as string cells, so a file produced here can be re-imported
 * without depending on numeric cell formats.
 */
package com.valdetra.nominacsd.empleado;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportarEmpleados 
{
	
	/**
	 * Produces a blank import template with the same sheet and header row as exportar but no data
	 * rows, and writes it to ruta, replacing any file already there.
	 */
	public static void plantilla(File ruta) throws Exception
	{
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("Empleados");
		
		crearEncabezados(sheet);
		
		// The workbook is built fully in memory and only serialised here; try-with-resources
		// closes the stream even if write throws.
		try (FileOutputStream fileOut = new FileOutputStream(ruta))
		{
			wb.write(fileOut);
		}

	}
	
	/**
	 * Fills row 0 with one label per column. The import never reads these labels and maps fields
	 * purely by position. Reordering or inserting a header here must therefore be mirrored in
	 * exportar's column sequence and in the import switch, or every later column shifts.
	 */
	private static void crearEncabezados(Sheet sheet)
	{
		final Row row=sheet.createRow(0);
		row.createCell(0).setCellValue("Nombre");
		row.createCell(1).setCellValue("NumeroEmpleado");
		row.createCell(2).setCellValue("Sexo");
		row.createCell(3).setCellValue("EstadoCivil");
		row.createCell(4).setCellValue("Estado");
		row.createCell(5).setCellValue("Domicilo");
		row.createCell(6).setCellValue("CodigoPostal");
		row.createCell(7).setCellValue("Telefono");
		row.createCell(8).setCellValue("Contacto1");
		row.createCell(9).setCellValue("Telefono1");
		row.createCell(10).setCellValue("Contacto2");
		row.createCell(11).setCellValue("Telefono2");
		row.createCell(12).setCellValue("LugarNacimiento");
		row.createCell(13).setCellValue("FechaNacimiento");
		row.createCell(14).setCellValue("UnidadMediaFamiliar");
		row.createCell(15).setCellValue("Rfc");
		row.createCell(16).setCellValue("NumeroSeguroSocial");
		row.createCell(17).setCellValue("CURP");
		row.createCell(18).setCellValue("Banco");
		row.createCell(19).setCellValue("CuentaBancaria");
		row.createCell(20).setCellValue("ClaveAFORE");
		row.createCell(21).setCellValue("CLABE");
		row.createCell(22).setCellValue("FechaInicioLaboral");
		row.createCell(23).setCellValue("SalarioDiario");
		row.createCell(24).setCellValue("SuledoIntegrado");
		row.createCell(25).setCellValue("TipoSueldo");
		row.createCell(26).setCellValue("Periodicidad");
		row.createCell(27).setCellValue("TipoRegimen");
		row.createCell(28).setCellValue("TipoContacto");
		row.createCell(29).setCellValue("TipoJornada");
		row.createCell(30).setCellValue("Sindicalizado");
		row.createCell(31).setCellValue("Puesto");
		row.createCell(32).setCellValue("Departamento");
		row.createCell(33).setCellValue("Observaciones");
	}
	
	/**
	 * Writes one row per element of lista, in list order, below the header. An empty list yields a
	 * file with only the header, the same as plantilla.
	 */
	public static void exportar(File file,List<DatosEmpleado> lista) throws Exception
	{
		final Workbook wb = new HSSFWorkbook();
		final Sheet sheet = wb.createSheet("Empleados");
		// Data starts at row 1 because row 0 holds the headers, which is also the row where the
		// import begins reading.
		int r=1;
		crearEncabezados(sheet);
		for(DatosEmpleado de : lista)
		{
			// c is the column cursor for this row. It advances after every field whether or not a
			// value was written, so a null field leaves a gap instead of shifting later values
			// left. For example, with a null CURP, column 17 gets no cell and Banco still lands in
			// column 18.
			int c=0;
			Row row=sheet.createRow(r++);
			// Null fields get no cell at all. On import a missing cell reads as an empty string
			// and is skipped, so the field comes back null.
			if (de.getNombre()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getNombre());
			}
			c++;
			if (de.getNumeroDeEmpleado()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getNumeroDeEmpleado());
			}
			
			c++;
			if (de.getSexo()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getSexo());
			}
			
			c++;			
			if (de.getEstadoCivil()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getEstadoCivil());
			}
			
			c++;
			if (de.getEstado()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getEstado());
			}
			
			c++;
			if (de.getDomicilio()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getDomicilio());
			}
			
			c++;
			if (de.getCP()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getCP());
			}
			
			c++;
			if (de.getTelefono()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getTelefono());
			}
			
			c++;
			if (de.getContactoUno()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getContactoUno());
			}
			
			c++;
			if (de.getContactoTelefonoUno()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getContactoTelefonoUno());
			}
			
			c++;
			if (de.getContactoDos()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getContactoDos());
			}
			
			c++;
			if (de.getContactoTelefonoDos()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getContactoTelefonoDos());
			}
			
			c++;
			if (de.getLugarNacimiento()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getLugarNacimiento());
			}
			
			c++;
			// Dates are written as text via Util.getFecha, and the import turns that text back
			// into a date with Util.getCalendar, so the two must use matching formats.
			if (de.getFechaNacimiento()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(Util.getFecha(de.getFechaNacimiento().getTime()));
			}
			
			c++;
			if (de.getUnidadMedicaFamiliar()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getUnidadMedicaFamiliar());
			}
			
			c++;
			if (de.getRFC()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getRFC());
			}
			
			c++;
			if (de.getNSS()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getNSS());
			}
			
			c++;
			if (de.getCURP()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getCURP());
			}
			
			c++;
			if (de.getBanco()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getBanco());
			}
			
			c++;
			if (de.getCuentaBancaria()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getCuentaBancaria());
			}
			
			c++;
			if (de.getClaveAFORE()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getClaveAFORE());
			}
			
			c++;
			if (de.getCLABE()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getCLABE());
			}
			
			c++;
			if (de.getFechaInicioLaboral()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(Util.getFecha(de.getFechaInicioLaboral().getTime()));
			}
			
			c++;
			row.createCell(c).setCellType(CellType.STRING);
			// Amounts are stored as their decimal string. The import only rebuilds a BigDecimal if
			// Util.isNumber accepts the text; otherwise the field stays unset.
			if (de.getSalarioDiario()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getSalarioDiario().toString());
			}
			
			c++;
			if (de.getSueldoIntegrado()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getSueldoIntegrado().toString());
			}
			
			c++;
			if (de.getTipoDeSueldo()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getTipoDeSueldo());
			}
			
			c++;
			if (de.getPeriodoDePago()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getPeriodoDePago());
			}
			
			c++;
			if(de.getTipoDeRegimen()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getTipoDeRegimen());
			}
			
			c++;
			if(de.getTipoDeContrato()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getTipoDeContrato());
			}
			
			c++;
			if(de.getTipoDeJornada()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getTipoDeJornada());
			}
			
			// This cell is always written, as "Sí" or "No". The import sets the flag true only for
			// exactly "Sí" after trimming, so any other non-empty text reads back as false.
			c++;
			row.createCell(c).setCellType(CellType.STRING);
			row.getCell(c).setCellValue(de.isSindicalizado()?"Sí":"No");
			
			c++;
			if (de.getPuesto()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getPuesto());
			}
			
			c++;
			if (de.getDepartamento()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getDepartamento());
			}
			
			c++;
			if (de.getObservaciones()!=null)
			{
				row.createCell(c).setCellType(CellType.STRING);
				row.getCell(c).setCellValue(de.getObservaciones());
			}
			c++;
		}

		// Nothing touches the disk until every row is in memory, so a failure while building rows
		// leaves any existing file at this path untouched.
		try (FileOutputStream fileOut = new FileOutputStream(file))
		{
			wb.write(fileOut);
		}
	}
}
