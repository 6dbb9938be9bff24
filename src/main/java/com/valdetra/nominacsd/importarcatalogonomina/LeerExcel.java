/*
 * Reads every sheet of a binary spreadsheet into catalog records and saves them one sheet at a
 * time. For each sheet, rows from a fixed start row up to the first missing row are flattened into
 * strings, with cell texts joined by SEPARADOR, and all-blank rows are dropped. Each string is
 * then split again, CatalogoFactory makes the object named by the sheet, and the setters fill it
 * by column position. Records whose non-boolean values are all blank are discarded, and the rest
 * go to BDCat under the sheet's name. cell2String, prepararLinea and prepararLineaNumerica turn
 * cells into cleaned text.
 */
package com.valdetra.nominacsd.importarcatalogonomina;

import com.valdetra.bd.catalogo.CatalogoFactory;
import com.valdetra.bd.catalogo.CatalogoObj;
import com.valdetra.bd.catalogo.c_Banco;
import com.valdetra.bd.catalogo.c_CodigoPostal;
import com.valdetra.bd.catalogo.c_Estado;
import com.valdetra.bd.catalogo.c_OrigenRecurso;
import com.valdetra.bd.catalogo.c_PeriodicidadPago;
import com.valdetra.bd.catalogo.c_RegimenFiscal;
import com.valdetra.bd.catalogo.c_RiesgoPuesto;
import com.valdetra.bd.catalogo.c_TipoContrato;
import com.valdetra.bd.catalogo.c_TipoDeduccion;
import com.valdetra.bd.catalogo.c_TipoHoras;
import com.valdetra.bd.catalogo.c_TipoIncapacidad;
import com.valdetra.bd.catalogo.c_TipoJornada;
import com.valdetra.bd.catalogo.c_TipoNomina;
import com.valdetra.bd.catalogo.c_TipoOtroPago;
import com.valdetra.bd.catalogo.c_TipoPercepcion;
import com.valdetra.bd.catalogo.c_TipoRegimen;
import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.BDCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.NPOIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class LeerExcel
{
	private static final Logger logger = Logger.getLogger(LeerExcel.class);
	
	/**
	 * This one character goes between cell values and is also handed to replaceAll and split as a
	 * regex, so it must not be a regex metacharacter; a cell containing it would shift every later
	 * column.
	 */
	private static final String SEPARADOR = "\u043F";
	
	/**
	 * Each sheet is saved before the next is read. An exception on a later sheet therefore leaves
	 * the earlier sheets already saved, and it propagates to the caller.
	 */
	public static void leer(String ruta) throws Exception
	{
		// Only the binary .xls container is accepted; another format throws here, before anything
		// is saved.
		// Closed at the end, whether the import succeeds or fails partway.
		try (NPOIFSFileSystem sistemaArchivos = new NPOIFSFileSystem(new File(ruta));
			HSSFWorkbook libro = new HSSFWorkbook(sistemaArchivos.getRoot(), true))
		{
		for (int i = 0; i < libro.getNumberOfSheets(); i++)
		{
			List<CatalogoObj> lista=new ArrayList<>();
			List<String> Acrear=new ArrayList<>();
			Sheet sheet = libro.getSheetAt(i);
			// Row indexes are zero-based: 5 skips the first five rows and 6 skips the first six,
			// which hold headings rather than data.
			int InicioRow = (sheet.getSheetName().equals("c_RegimenFiscal") || sheet.getSheetName().equals("c_RiesgoPuesto"))?6:5;
			// The scan ends at the first row that does not exist in the sheet, so data after such
			// a gap is never read; rows that exist but are blank do not stop it.
			for (int rowNum = InicioRow; sheet.getRow(rowNum) != null; rowNum++)
            {	
				//lectura de la fila
                Row r = sheet.getRow(rowNum);
                if (r != null)
                {
                	String crear="";
                    // getLastCellNum is one past the last cell index, or -1 for a row with no
                    // cells, which the max turns into zero iterations.
                    int lastColumn = Math.max(r.getLastCellNum(), 0);
                    for (int cn = 0; cn < lastColumn; cn++)
                    {
                        // Missing and blank cells come back as null and become empty strings, so
                        // each value keeps its column position.
                        Cell c = r.getCell(cn, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                        crear += cell2String(c) + SEPARADOR;
                    }
                    // split drops trailing empty strings, so this non-empty last field keeps empty
                    // trailing cells. For cells "A" and "", the text A,empty,space splits into
                    // three parts; without the pad it would split into just ["A"].
                    crear +=" "+SEPARADOR;
                    // A row made only of empty cells reduces to spaces and is skipped.
                    if(!crear.replaceAll(SEPARADOR, " ").trim().equals(""))
                       	Acrear.add(crear);
                }
            }
			//logica de agregar al objeto de catalogo.
			String sheet_name=sheet.getSheetName();
			for(String linea:Acrear)
			{
				// Every sheet whose name begins with c_CodigoPostal maps to one catalog type, but
				// the save below still uses each sheet's own name.
				if(sheet_name.startsWith("c_CodigoPostal"))
					sheet_name="c_CodigoPostal";
				CatalogoObj c=CatalogoFactory.getInstance().createCatalogoObj(sheet_name);
				String[] line=linea.split(SEPARADOR);
				// Each branch reads fixed column positions; a row with fewer columns than its
				// branch reads throws ArrayIndexOutOfBoundsException, which ends the whole import.
				if(c instanceof c_Banco)
				{
					((c_Banco)c).setC_Banco(prepararLinea(line[0]));
					((c_Banco)c).setDescripcion(prepararLinea(line[1]));
					((c_Banco)c).setRazonSocial(prepararLinea(line[2]));
					((c_Banco)c).setActivo(true);
				}
				else if(c instanceof c_CodigoPostal)
				{
					// commons-lang treats an empty string as numeric-space, so only non-digit
					// codes and "00000" are skipped here.
					if(!StringUtils.isNumericSpace(prepararLinea(line[0])) || prepararLinea(line[0]).equals("00000"))
						continue;
					((c_CodigoPostal)c).setC_CodigoPostal(prepararLinea(line[0]));
					((c_CodigoPostal)c).setC_Estado(prepararLinea(line[1]));
					if(StringUtils.isBlank(prepararLinea(line[1])))
						System.out.println("AQUI");
					((c_CodigoPostal)c).setC_Municipio(prepararLinea(line[2]));
					((c_CodigoPostal)c).setC_Localidad(prepararLinea(line[3]));
					((c_CodigoPostal)c).setActivo(true);
				}
				else if(c instanceof c_Estado)
				{
					((c_Estado)c).setC_Estado(prepararLinea(line[0]));
					((c_Estado)c).setC_Pais(prepararLinea(line[1]));
					((c_Estado)c).setNombreEstado(prepararLinea(line[2]));
					((c_Estado)c).setActivo(true);
				}
				else if(c instanceof c_OrigenRecurso)
				{
					((c_OrigenRecurso)c).setC_OrigenRecurso(prepararLinea(line[0]));
					((c_OrigenRecurso)c).setDescripcion(prepararLinea(line[1]));
					((c_OrigenRecurso)c).setActivo(true);
				}
				else if(c instanceof c_PeriodicidadPago)
				{
					((c_PeriodicidadPago)c).setC_Periodicidad(prepararLinea(line[0]));
					((c_PeriodicidadPago)c).setDescripcion(prepararLinea(line[1]));
					((c_PeriodicidadPago)c).setFechaInicial(prepararLinea(line[2]));
					((c_PeriodicidadPago)c).setFechaFinal(prepararLinea(line[3]));
					((c_PeriodicidadPago)c).setActivo(true);
				}
				else if(c instanceof c_RegimenFiscal)
				{
					((c_RegimenFiscal)c).setC_RegimenFiscal(prepararLinea(line[0]));
					((c_RegimenFiscal)c).setDescripcion(prepararLinea(line[1]));
					// Only an exact match of this literal after cleaning sets the flag; another
					// spelling, another case or an empty cell gives false.
					if(prepararLinea(line[2]).equals("S\u00ED"))
						((c_RegimenFiscal)c).setFisica(true);
					else ((c_RegimenFiscal)c).setFisica(false);
					if(prepararLinea(line[3]).equals("S\u00ED"))
						((c_RegimenFiscal)c).setMoral(true);
					else ((c_RegimenFiscal)c).setMoral(false);
					((c_RegimenFiscal)c).setFechaInicial(prepararLinea(line[4]));
					((c_RegimenFiscal)c).setFechaFinal(prepararLinea(line[5]));
					((c_RegimenFiscal)c).setActivo(true);
				}
				else if(c instanceof c_RiesgoPuesto)
				{
					((c_RiesgoPuesto)c).setC_RiesgoPuesto(prepararLinea(line[0]));
					((c_RiesgoPuesto)c).setDescripcion(prepararLinea(line[1]));
					((c_RiesgoPuesto)c).setActivo(true);
				}
				else if(c instanceof c_TipoContrato)
				{
					((c_TipoContrato)c).setC_TipoContrato(prepararLinea(line[0]));
					((c_TipoContrato)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoContrato)c).setActivo(true);
				}
				else if(c instanceof c_TipoDeduccion)
				{
					((c_TipoDeduccion)c).setC_TipoDeduccion(prepararLinea(line[0]));
					((c_TipoDeduccion)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoDeduccion)c).setFechaInicial(prepararLinea(line[2]));
					((c_TipoDeduccion)c).setFechaFinal(prepararLinea(line[3]));
					((c_TipoDeduccion)c).setActivo(true);
				}
				else if(c instanceof c_TipoHoras)
				{
					((c_TipoHoras)c).setC_TipoHoras(prepararLinea(line[0]));
					((c_TipoHoras)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoHoras)c).setActivo(true);
				}
				else if(c instanceof c_TipoIncapacidad)
				{
					((c_TipoIncapacidad)c).setC_TipoIncapacidad(prepararLinea(line[0]));
					((c_TipoIncapacidad)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoIncapacidad)c).setActivo(true);
				}
				else if(c instanceof c_TipoJornada)
				{
					((c_TipoJornada)c).setC_TipoJornada(prepararLinea(line[0]));
					((c_TipoJornada)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoJornada)c).setActivo(true);
				}
				else if(c instanceof c_TipoNomina)
				{
					((c_TipoNomina)c).setC_TipoNomina(prepararLinea(line[0]));
					((c_TipoNomina)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoNomina)c).setActivo(true);
				}
				else if(c instanceof c_TipoOtroPago)
				{
					((c_TipoOtroPago)c).setC_TipoOtroPago(prepararLinea(line[0]));
					((c_TipoOtroPago)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoOtroPago)c).setActivo(true);
				}
				else if(c instanceof c_TipoPercepcion)
				{
					((c_TipoPercepcion)c).setC_TipoPercepcion(prepararLineaNumerica(line[0]));
					((c_TipoPercepcion)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoPercepcion)c).setFechaInicial(prepararLinea(line[2]));
					((c_TipoPercepcion)c).setFechaFinal(prepararLinea(line[3]));
					((c_TipoPercepcion)c).setActivo(true);
				}
				else if(c instanceof c_TipoRegimen)
				{
					((c_TipoRegimen)c).setC_TipoRegimen(prepararLinea(line[0]));
					((c_TipoRegimen)c).setDescripcion(prepararLinea(line[1]));
					((c_TipoRegimen)c).setFechaInicial(prepararLinea(line[2]));
					((c_TipoRegimen)c).setFechaFinal(prepararLinea(line[3]));
					((c_TipoRegimen)c).setActivo(true);
				}
				// Values of exactly "true" or "false" are ignored here, so the activo flag alone
				// does not keep a record; the record is kept only if some other value is
				// non-blank.
				if(!c.variableValues(c).stream().filter(val->!val.equalsIgnoreCase("true"))
                		.filter(val->!val.equalsIgnoreCase("false"))
                		.allMatch(StringUtils::isBlank))
                	lista.add(c);
			}
			// Called once per sheet even when the list is empty, with the sheet's original name.
			BDCat.getInstance().saveCatalogo(lista, sheet.getSheetName());
		}		
		}
	}	

	/**
	 * Removes every non-breaking space (U+00A0), then trims.
	 */
	private static String prepararLinea(String line)
	{
		// String.trim only strips characters up to U+0020, so a U+00A0 would survive without the
		// replace; for example, " 01" followed by U+00A0 becomes "01".
		return line.replace("\u00A0", "").trim();
	}
	
	private static String prepararLineaNumerica(String line)
	{		
		// Keeps only ASCII digits and their leading zeros: "022a" gives "022", and a cell with no
		// digits gives an empty string.
		return line.replaceAll("[^0-9]", "");
	}
	
	private static String cell2String(Cell c)
	{
		String r = "";
		if (c != null)
		{
			try
			{
				// Numeric cells with a date format go through Util.getFecha; every other cell gets
				// the text that DataFormatter produces from its format.
				if (c.getCellTypeEnum() == CellType.NUMERIC && HSSFDateUtil.isCellDateFormatted(c))
					r = Util.getFecha(c.getDateCellValue());
				else 
				{
					DataFormatter df = new DataFormatter();
					r = df.formatCellValue(c);
				}
			}
			catch (Exception e)
			{
				// A cell that fails to convert is logged and read as an empty string, so the row
				// and the import continue.
				logger.error("Error al leer el valor de una celda.", e);
			}
		}
		return r;
	}	
}
