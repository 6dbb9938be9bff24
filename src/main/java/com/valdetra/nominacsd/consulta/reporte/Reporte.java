/*
 * Turns a list of Nomina12Dato records into report files, each written to the File given at
 * construction. There is a flat .xls with one row per nomina, a three-sheet .xls with movement
 * totals per employee, a PDF filled through JasperReports with NominaDataSource as its rows, and a
 * stacked pre-nomina .xls with one block per nomina. The generators share only the list and the
 * target file. They can be called in any order, and each call overwrites the file. Each returns
 * the file on success or null when writing or filling fails.
 */
package com.valdetra.nominacsd.consulta.reporte;

import com.valdetra.core.Util;
import com.valdetra.nominacsd.bd.tablas.DatosEmpleado;
import com.valdetra.nominacsd.bd.tablas.DeduccionDatos;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.bd.tablas.OtrosPagosDatos;
import com.valdetra.nominacsd.bd.tablas.PercepcionDatos;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSaver;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class Reporte {
  /**
   * Read by every generator. generarReporteBasicoPDF casts it to ArrayList, so it must be one for
   * that report.
   */
  private List<Nomina12Dato> noms;
  private File file;
  private static final Logger logger = Logger.getLogger(Reporte.class);

  public Reporte(List<Nomina12Dato> noms, File file) {
    this.noms = noms;
    this.file = file;
  }
  
  /**
   * Header row 0 comes from generarEncabezadoBasico, and nominas follow from row 1 in list order
   * across 16 columns. On a write error the stack trace is printed and null is returned.
   */
  public File generarReporteBasico(){
    Workbook workbook = new HSSFWorkbook();
    Sheet sheet = workbook.createSheet("Nominas");
    
    this.generarEncabezadoBasico(sheet);
    int r = 1;
    for(Nomina12Dato nom : noms) {
      Row row;
      
      int c = 0;
      row = sheet.createRow(r++);
      row.createCell(c++).setCellValue(nom.getSerie());
      row.createCell(c++).setCellValue(nom.getFolio());
      row.createCell(c++).setCellValue(nom.getPeriodo());
      // The period and payment dates are dereferenced without a null check, so every nomina must
      // carry them.
      row.createCell(c++).setCellValue(Util.getFecha(nom.getFechaInicial().getTime()));
      row.createCell(c++).setCellValue(Util.getFecha(nom.getFechaFinal().getTime()));
      row.createCell(c++).setCellValue(Util.getFecha(nom.getFechaPago().getTime()));
      // Emission and stamp dates carry the time, while the period and payment dates are written as
      // dates only. A pending nomina may have neither; its cells stay empty.
      row.createCell(c++).setCellValue(nom.getFechaEmisión() == null ? "" : Util.getFechaHora(nom.getFechaEmisión().getTime()));
      row.createCell(c++).setCellValue(nom.getFechaTimbrado() == null ? "" : Util.getFechaHora(nom.getFechaTimbrado().getTime()));
      row.createCell(c++).setCellValue(nom.getEstado());
      row.createCell(c++).setCellValue(nom.getTipoNomina());
      row.createCell(c++).setCellValue(nom.getEmpleado().getNumeroDeEmpleado());
      row.createCell(c++).setCellValue(nom.getEmpleado().getNombre());
      // Amounts are stored as numeric cells through doubleValue, so spreadsheet sums work but
      // BigDecimal precision becomes double.
      row.createCell(c++, CellType.NUMERIC).setCellValue(nom.getTotalPercepciones().doubleValue());
      row.createCell(c++, CellType.NUMERIC).setCellValue(nom.getTotalDeducciones().doubleValue());
      row.createCell(c++, CellType.NUMERIC).setCellValue(nom.getTotalOtrosPagos().doubleValue());
      // Same net as elsewhere: 50 otros pagos + 1000 percepciones - 200 deducciones = 850.
      row.createCell(c++, CellType.NUMERIC).setCellValue(nom.getTotalOtrosPagos().add(nom.getTotalPercepciones()).subtract(nom.getTotalDeducciones()).doubleValue());
    }
    
    // try-with-resources closes the stream even when write fails. An existing file is truncated
    // first.
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      workbook.write(out);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return file;
  }
  
  /**
   * Column order must match the data loop in generarReporteBasico. A column added in one place and
   * not the other shifts every later header.
   */
  private void generarEncabezadoBasico(Sheet sheet){
    Row row;
    row = sheet.createRow(0);
    int i = 0;
    row.createCell(i++).setCellValue("Serie");
    row.createCell(i++).setCellValue("Folio");
    row.createCell(i++).setCellValue("Periodo");
    row.createCell(i++).setCellValue("Fecha Inicial");
    row.createCell(i++).setCellValue("Fecha Final");
    row.createCell(i++).setCellValue("Fecha de Pago");
    row.createCell(i++).setCellValue("Fecha de Emision");
    row.createCell(i++).setCellValue("Fecha de Timbrado");
    row.createCell(i++).setCellValue("Estado");
    row.createCell(i++).setCellValue("Tipo");
    row.createCell(i++).setCellValue("# de Empleado");
    row.createCell(i++).setCellValue("Nombre");
    row.createCell(i++).setCellValue("Total Percepciones");
    row.createCell(i++).setCellValue("Total Deducciones");
    row.createCell(i++).setCellValue("Total Otros Pagos");
    row.createCell(i++).setCellValue("Neto Pagado");
  }

  /**
   * Builds three sheets with the same layout. Row 0 holds clave local headers and row 1 holds
   * concepto headers. From row 2 there is one row per employee: name, RFC, NSS, summed días
   * pagados, then one total per movement column. Column positions come from the concept lists
   * built first, so headers and data stay aligned only because both walk those lists in the same
   * order.
   */
  public File generarReporteMovimientos() {
    // Creamos una lista con los empleados ordenados en la lista de nominas
    List<DatosEmpleado> emps = noms
            .stream()
            .map(nom -> nom.getEmpleado())
            .filter(Util.distinctByKey(emp1 -> emp1.getNumeroDeEmpleado()))
            .collect(Collectors.toList());
    
    Workbook workbook = new HSSFWorkbook();
    Sheet sheetPercepciones = workbook.createSheet("Percepciones");
    Sheet sheetDeducciones = workbook.createSheet("Deducciones");
    Sheet sheetOtrosPagos = workbook.createSheet("OtrosPagos");
    
    // Creando listas de nombres de columnas de cada uno de los movimientos.
    
    List<PercepcionDatos> pers = new ArrayList<>();
    List<DeduccionDatos> deds = new ArrayList<>();
    List<OtrosPagosDatos> ops = new ArrayList<>();
    
    // Aqui solo agregamos los obtenidos en la lista de nominas
    noms.forEach(nom -> {
      if(nom.getEmpleado().getPercepcion()!= null)
        nom.getEmpleado().getPercepcion().forEach(per -> {
          // A concept is kept once, by concepto, and the first movement seen wins. Totals later
          // match by claveLocal, so the clave of that first movement decides which amounts fill
          // the column.
          if(!pers.stream().anyMatch(p -> p.getConcepto().equals(per.getConcepto())))
            pers.add(per);
        });

      if(nom.getEmpleado().getDeduccion()!= null)
        nom.getEmpleado().getDeduccion().forEach(ded -> {
          if(!deds.stream().anyMatch(d -> d.getConcepto().equals(ded.getConcepto())))
            deds.add(ded);
        });

      if(nom.getEmpleado().getOtrosPagos()!= null)
        nom.getEmpleado().getOtrosPagos().forEach(op -> {
          if(!ops.stream().anyMatch(o -> o.getConcepto().equals(op.getConcepto())))
            ops.add(op);
        });
    });
    
    // Encabezados de las columnas de movimientos
    int c = 0;
    int c2 = 0;
    Row row = sheetPercepciones.createRow(0);
    Row row2 = sheetPercepciones.createRow(1);
    row.createCell(c++).setCellValue("Clave local: ");
    // The label sits in column 0 and the skip moves c to 4. Clave headers then line up with the
    // concept columns, which follow the four fixed columns in row 1 and in the data rows.
    c += 3;
    row2.createCell(c2++).setCellValue("Concepto: ");
    row2.createCell(c2++).setCellValue("RFC: ");
    row2.createCell(c2++).setCellValue("NSS: ");
    row2.createCell(c2++).setCellValue("Días Pagados: ");
    // Each percepción takes two columns, gravado then exento. With two percepciones, the columns
    // are 4 to 7.
    for(PercepcionDatos per : pers){
      row.createCell(c++).setCellValue(per.getClaveLocal()+"/G");
      row.createCell(c++).setCellValue(per.getClaveLocal()+"/E");
      row2.createCell(c2++).setCellValue(per.getConcepto()+"/G");
      row2.createCell(c2++).setCellValue(per.getConcepto() + "/E");
    }
    
    c = 0;
    c2 = 0;
    row = sheetDeducciones.createRow(0);
    row2 = sheetDeducciones.createRow(1);
    row.createCell(c++).setCellValue("Clave local: ");
    c += 3;
    row2.createCell(c2++).setCellValue("Concepto: ");
    row2.createCell(c2++).setCellValue("RFC: ");
    row2.createCell(c2++).setCellValue("NSS: ");
    row2.createCell(c2++).setCellValue("Días Pagados: ");
    // Deducciones, like otros pagos below, take one column each.
    for(DeduccionDatos ded : deds){
      row.createCell(c++).setCellValue(ded.getClaveLocal());
      row2.createCell(c2++).setCellValue(ded.getConcepto());
    }
    
    c = 0;
    c2 = 0;
    row = sheetOtrosPagos.createRow(0);
    row2 = sheetOtrosPagos.createRow(1);
    row.createCell(c++).setCellValue("Clave local: ");
    c += 3;
    row2.createCell(c2++).setCellValue("Concepto: ");
    row2.createCell(c2++).setCellValue("RFC: ");
    row2.createCell(c2++).setCellValue("NSS: ");
    row2.createCell(c2++).setCellValue("Días Pagados: ");
    for(OtrosPagosDatos op : ops){
      row.createCell(c++).setCellValue(op.getClaveLocal());
      row2.createCell(c2++).setCellValue(op.getConcepto());
    }
    
    // Guardando la información 
    int r = 2;
    // Each employee gets row r on all three sheets. r advances only when the otros pagos row is
    // created, which keeps the sheets in step.
    for (DatosEmpleado emp : emps) {
      List<Nomina12Dato> nomsEmpleado = noms
              .stream()
              .filter(nom -> nom.getEmpleado().getNumeroDeEmpleado().equals(emp.getNumeroDeEmpleado()))
              .collect(Collectors.toList());
      
      c = 0;
      row = sheetPercepciones.createRow(r);
      row.createCell(c++).setCellValue(emp.toString());
      row.createCell(c++).setCellValue(emp.getRFC());
      row.createCell(c++).setCellValue(emp.getNSS());
      // Días pagados from all of the employee's nominas are summed, rounded half-up to 2 places
      // and written as text: 7.125 + 0 gives "7.13", and 7.5 + 7.5 gives "15.00".
      row.createCell(c++).setCellValue(
              nomsEmpleado
                      .stream()
                      .map(nom -> nom.getDiasPagados())
                      .reduce(BigDecimal.ZERO, BigDecimal::add)
                      .setScale(2, RoundingMode.HALF_UP)
                      .toString()
      );
      // Column order follows the header loop over pers, so the gravado and exento pair lines up
      // with its /G and /E headers. Nominas with no percepciones are skipped, as in the header loop.
      for(PercepcionDatos per : pers){
        // Adds the gravado amounts of every percepción with this claveLocal across the employee's
        // nominas. An employee who never had it gets 0.
        BigDecimal total = nomsEmpleado
                .stream()
                .filter(nom -> nom.getEmpleado().getPercepcion() != null)
                .map(nom -> nom.getEmpleado().getPercepcion()
                        .stream()
                        .filter(p -> p.getClaveLocal().equals(per.getClaveLocal()))
                        .map(p -> p.getImporteGravado())
                        .reduce(BigDecimal.ZERO, BigDecimal::add))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // The column is sized before this row's cell is written, so its width reflects only the
        // rows already filled.
        sheetPercepciones.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(total.doubleValue());
        
        total = nomsEmpleado
                .stream()
                .filter(nom -> nom.getEmpleado().getPercepcion() != null)
                .map(nom -> nom.getEmpleado().getPercepcion()
                        .stream()
                        .filter(p -> p.getClaveLocal().equals(per.getClaveLocal()))
                        .map(p -> p.getImporteExento())
                        .reduce(BigDecimal.ZERO, BigDecimal::add))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        sheetPercepciones.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(total.doubleValue());
      }
      
      c = 0;
      row = sheetDeducciones.createRow(r);
      row.createCell(c++).setCellValue(emp.toString());
      row.createCell(c++).setCellValue(emp.getRFC());
      row.createCell(c++).setCellValue(emp.getNSS());
      row.createCell(c++).setCellValue(
              nomsEmpleado
                      .stream()
                      .map(nom -> nom.getDiasPagados())
                      .reduce(BigDecimal.ZERO, BigDecimal::add)
                      .setScale(2, RoundingMode.HALF_UP)
                      .toString()
      );
      
      for(DeduccionDatos ded : deds){
        // Deducciones totals take the exento amount of each matching movement, and the otros pagos
        // totals below do the same. These sheets have no gravado column.
        BigDecimal total = nomsEmpleado
                .stream()
                .filter(nom -> nom.getEmpleado().getDeduccion() != null)
                .map(nom -> nom.getEmpleado().getDeduccion()
                        .stream()
                        .filter(mov -> mov.getClaveLocal().equals(ded.getClaveLocal()))
                        .map(mov -> mov.getImporteExento())
                        .reduce(BigDecimal.ZERO, BigDecimal::add))
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        sheetDeducciones.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(total.doubleValue());
      }
      
      c = 0;
      // The post-increment here is the only place r moves per employee.
      row = sheetOtrosPagos.createRow(r++);
      row.createCell(c++).setCellValue(emp.toString());
      row.createCell(c++).setCellValue(emp.getRFC());
      row.createCell(c++).setCellValue(emp.getNSS());
      row.createCell(c++).setCellValue(
              nomsEmpleado
                      .stream()
                      .map(nom -> nom.getDiasPagados())
                      .reduce(BigDecimal.ZERO, BigDecimal::add)
                      .setScale(2, RoundingMode.HALF_UP)
                      .toString()
      );
      
      for(OtrosPagosDatos op : ops){
        BigDecimal total = nomsEmpleado
                .stream()
                .filter(nom -> nom.getEmpleado().getOtrosPagos() != null)
                .map(nom -> nom.getEmpleado().getOtrosPagos()
                        .stream()
                        .filter(mov -> mov.getClaveLocal().equals(op.getClaveLocal()))
                        .map(mov -> mov.getImporteExento())
                        .reduce(BigDecimal.ZERO, BigDecimal::add))
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        sheetOtrosPagos.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(total.doubleValue());
      }
      
    }
    
    // Unlike the flat report, a failure is logged and a modal dialog is shown before null is
    // returned.
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      workbook.write(out);
    } catch (Exception e) {
    logger.error("Error al generar archivo xls", e);
    JOptionPane.showMessageDialog(null, "Error al generar archivo xls", "Error", JOptionPane.ERROR_MESSAGE);
    return null;
    }
    
    return file;
  }

  /**
   * Grand totals over all nominas are passed as string parameters Titulo, TotalPercepciones,
   * TotalDeducciones, TotalOtrosPagos and TTotal. TTotal is sum P + sum OP - sum D, so 2000 + 100
   * - 300 gives "1800". Per-row fields come from NominaDataSource.
   */
  public File generarReporteBasicoPDF(String titulo) {
    NominaDataSource dataSource = new NominaDataSource();
    HashMap data = new HashMap();
    data.put("Titulo", titulo);
    
    BigDecimal totalPercepciones = noms.stream().map(nom -> nom.getTotalPercepciones()).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal totalDeducciones = noms.stream().map(nom -> nom.getTotalDeducciones()).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal totalOtrosPagos = noms.stream().map(nom -> nom.getTotalOtrosPagos()).reduce(BigDecimal.ZERO, BigDecimal::add);
    
    data.put("TotalPercepciones", totalPercepciones.toString());
    data.put("TotalDeducciones", totalDeducciones.toString());
    data.put("TotalOtrosPagos", totalOtrosPagos.toString());
    BigDecimal total = totalPercepciones.add(totalOtrosPagos).subtract(totalDeducciones);
    data.put("TTotal", total.toString());
    
    // The raw cast hands the same list to the data source, without a copy. A non-ArrayList list
    // throws ClassCastException here, outside the try.
    dataSource.setNoms((ArrayList)this.noms);
    
    try {
      // The template path is relative to the working directory. Only JRException is caught and
      // turned into a dialog and a null return. When it is missing there, it is compiled from the
      // plantillas/ReporteNomina.jrxml that ships with the program.
      if (!new File("ReporteNomina.jasper").exists()) {
        // The compiled template is cached in the working directory. Later calls load the cached
        // file, so edits to the jrxml take effect only after ReporteNomina.jasper is deleted.
        JRSaver.saveObject(JasperCompileManager.compileReport(Reporte.class.getResourceAsStream("/plantillas/ReporteNomina.jrxml")), new File("ReporteNomina.jasper"));
      }
      JasperReport plantilla =  (JasperReport) JRLoader.loadObject(new File("ReporteNomina.jasper"));
      JasperPrint jprint = JasperFillManager.fillReport(plantilla, data, dataSource);
      // The PDF goes to the absolute path of the target file.
      JasperExportManager.exportReportToPdfFile(jprint, file.getAbsolutePath());
    } catch (JRException ex) {
      logger.error("Ocurrio un error al generar pdf", ex);
      JOptionPane.showMessageDialog(null, "Ocurrio un error al generar pdf: "+ex, "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    return file;
  }

  /**
   * Stacks one block per nomina on a single sheet: a blank row, then an employee row, then
   * sections that step rightward. Percepciones use columns 0 to 4, deducciones 3 to 6, otros pagos
   * 5 to 8, and the total 9 to 10. Each section starts on a new row below the previous one. The
   * shifted columns let the layout read diagonally while sharing rows with nothing.
   */
  public File generarReportePreNomina() {
    HSSFWorkbook book = new HSSFWorkbook();
    // No settings are made on this style. It is applied to the employee row and its three cells.
    CellStyle styleEmpleado = book.createCellStyle();
    // One style for every block: an .xls workbook holds at most 4000 cell styles.
    CellStyle alignRight = book.createCellStyle();
    alignRight.setAlignment(HorizontalAlignment.RIGHT);
    
    Sheet sheet = book.createSheet();
    int r = 0;
    for(Nomina12Dato nom : noms){
      
      int c = 0;
      Row row;
      
      // r starts at 0, so the first block's empty line is row 0 and its employee row is row 1.
      ++r;  // Linea vacia
      row = sheet.createRow(r++);
      row.setRowStyle(styleEmpleado);
      // Sizing before each write, here and below, measures only what earlier rows already hold in
      // that column.
      sheet.autoSizeColumn(c);
      Cell cell = row.createCell(c++);
      cell.setCellStyle(styleEmpleado);
      cell.setCellValue(nom.getEmpleado().getNumeroDeEmpleado());
      sheet.autoSizeColumn(c);
      cell = row.createCell(c++);
      cell.setCellStyle(styleEmpleado);
      cell.setCellValue(nom.getEmpleado().getNombre());
      sheet.autoSizeColumn(c);
      cell = row.createCell(c++);
      cell.setCellStyle(styleEmpleado);
      cell.setCellValue(nom.getEmpleado().getNSS());
      
      c = 0;
      row = sheet.createRow(r++);
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Percepciones");
      sheet.autoSizeColumn(c);
      cell = row.createCell(c++);
      cell.setCellStyle(alignRight);
      cell.setCellValue("Gravado");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Exento");
      sheet.autoSizeColumn(c);
      // The section total shares the header row: label in column 3, amount in column 4.
      row.createCell(c++).setCellValue("Total Percepciones: ");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue(nom.getTotalPercepciones().doubleValue());
      // Percepciones, deducciones and otros pagos may be null for an employee without them; their
      // loops are skipped then.
      if(nom.getEmpleado().getPercepcion() != null)
      for(PercepcionDatos per : nom.getEmpleado().getPercepcion()){
        c = 0;
        row = sheet.createRow(r++);
        sheet.autoSizeColumn(c);
        row.createCell(c++).setCellValue(per.getClaveLocal()+ " - " + per.getConcepto());
        sheet.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(per.getImporteGravado().doubleValue());
        sheet.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(per.getImporteExento().doubleValue());
      }
      
      // Deducciones start at column 3, one column right of the exento amounts, on their own header
      // row.
      c = 3;
      row = sheet.createRow(r++);
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Deducciones");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Importe");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Total Deducciones: ");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue(nom.getTotalDeducciones().doubleValue());
      if(nom.getEmpleado().getDeduccion() != null)
      for(DeduccionDatos ded : nom.getEmpleado().getDeduccion()){
        c = 3;
        row = sheet.createRow(r++);
        sheet.autoSizeColumn(c);
        row.createCell(c++).setCellValue(ded.getClaveLocal()+ " - " + ded.getConcepto());
        sheet.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(ded.getImporteExento().doubleValue());
      }
      
      // Otros pagos start at column 5, with the header row laid out like the deducciones section.
      c = 5;
      row = sheet.createRow(r++);
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Otros Pagos");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Importe");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Total Otros Pagos: ");
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue(nom.getTotalOtrosPagos().doubleValue());
      if(nom.getEmpleado().getOtrosPagos() != null)
      for(OtrosPagosDatos op : nom.getEmpleado().getOtrosPagos()){
        c = 5;
        row = sheet.createRow(r++);
        sheet.autoSizeColumn(c);
        row.createCell(c++).setCellValue(op.getClaveLocal()+ " - " + op.getConcepto());
        sheet.autoSizeColumn(c);
        row.createCell(c++, CellType.NUMERIC).setCellValue(op.getImporteExento().doubleValue());
      }
      
      c = 9;
      row = sheet.createRow(r++);
      sheet.autoSizeColumn(c);
      row.createCell(c++).setCellValue("Total: ");
      sheet.autoSizeColumn(c);
      // The final amount is read from getTotalAPagar instead of being computed from the three
      // totals, unlike the other reports.
      row.createCell(c++).setCellValue(nom.getTotalAPagar().doubleValue());
      
    }
    
    // As in generarReporteBasico, a write error prints the stack trace and returns null without a
    // dialog.
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      book.write(out);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    
    return file;
  }
}
