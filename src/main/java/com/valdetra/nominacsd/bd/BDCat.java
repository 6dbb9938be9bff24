/*
 * Reads and writes the payroll catalog tables and a per-company movements table over the
 * connection inherited from BD, reached through one lazily built shared instance. The generic
 * readers take their column list from a factory-made catalog object and turn each row back into a
 * fresh object of the same type through CrearObjQuery, which fills it by runtime type. Writes
 * either sync a whole uploaded catalog in batches or save one entry, using a key lookup to choose
 * between insert and update. In these catalog tables the key column has the same name as its
 * table, and the first name and value of each object are that key. The many lookup helpers convert
 * between a key and its description by reloading the full table on every call.
 */
package com.valdetra.nominacsd.bd;

import com.valdetra.bd.BD;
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
import com.valdetra.nominacsd.bd.tablas.CatalogoMovimientosDatos;
import com.valdetra.nominacsd.configuracion.ConfiguracionN;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class BDCat extends BD{
    
    private static final Logger logger = Logger.getLogger(BDCat.class);
    /**
     * Shared instance created on the first getInstance call; it stays null if that creation fails,
     * so a later call tries again.
     */
    private static BDCat instance;

    
    /**
     * Private so that callers go through getInstance; the connection settings are passed straight
     * to BD.
     */
    private BDCat(String host, String inst, String db, String uss, String pwd) throws Exception{
	super(host, inst, db, uss, pwd);
    }
    
    /**
     * Builds the instance on first use from the server, instance, database, user and password held
     * by ConfiguracionN, and returns the same object after that.
     */
    public static BDCat getInstance(){
	if(instance == null){
	    try {
		ConfiguracionN c = ConfiguracionN.getInstance();
		instance = new BDCat(c.getServidor(), c.getInstancia(), c.getDatabase(), c.getUss(), c.getPass());
	    } catch (Exception ex) {
		// A connection failure is logged and rethrown unchecked, so callers do not need to declare
		// it but still see the cause.
		logger.error("Error al conectar con base de datos.", ex);
		throw new IllegalStateException("Error al conectar con base de datos.", ex);
            }
	}
	
	return instance;
    }
    
    /**
     * Returns only the rows whose Activo flag is true, in the order the database yields them; an
     * empty table gives an empty list.
     */
    public List<CatalogoObj> getCatalogo(String nameTable) throws Exception{
	List<CatalogoObj> l = new ArrayList<>();
        // This first object is used only to obtain the column names for the SELECT.
        CatalogoObj item = CatalogoFactory.getInstance().createCatalogoObj(nameTable);
	// The list of names is concatenated in its text form, e.g. [c_Banco, Descripcion,
	// RazonSocial], and the table name goes in as given.
	String query = "SELECT "+item.variableNames(item)+" FROM "+nameTable+" WHERE Activo = 'true'";
	// Dropping the brackets turns that text into a plain column list such as c_Banco, Descripcion,
	// RazonSocial.
	query = query.replace("[", "").replace("]", "");
	try (PreparedStatement stmSer = getConnection().prepareStatement(query);
		ResultSet rsSer = stmSer.executeQuery()) {
	    while (rsSer.next()) {
                // A new object for every row is needed because CrearObjQuery fills the object in
                // place; reusing one would leave every list entry pointing at the last row.
                item = CatalogoFactory.getInstance().createCatalogoObj(nameTable);
                item = CrearObjQuery(item,rsSer);
                
		l.add(item);
	    }
	}
        
	return l;
    }
    
    /**
     * Same as getCatalogo but without the Activo filter, so inactive rows are returned too; the
     * save and lookup methods below rely on this full view.
     */
    public List<CatalogoObj> getCatalogoCompleto(String nameTable) throws Exception{
	List<CatalogoObj> l = new ArrayList<>();
        CatalogoObj item = CatalogoFactory.getInstance().createCatalogoObj(nameTable);
	String query = "SELECT "+item.variableNames(item)+" FROM "+nameTable;
	query = query.replace("[", "").replace("]", "");
	try (PreparedStatement stmSer = getConnection().prepareStatement(query);
		ResultSet rsSer = stmSer.executeQuery()) {
	    while (rsSer.next()) {
                item = CatalogoFactory.getInstance().createCatalogoObj(nameTable);
                item = CrearObjQuery(item,rsSer);
		l.add(item);
	    }
	}
        
	return l;
    }
    
    /**
     * Copies the named columns of the current row into the object according to its runtime type
     * and returns that same object; a type matched by no branch comes back unfilled. Every column
     * it reads must be in the result set, which holds for the generated column lists and for
     * SELECT *.
     */
    private CatalogoObj CrearObjQuery(CatalogoObj c, ResultSet rsSer) throws SQLException{
        if(c instanceof c_Banco){
            ((c_Banco) c).setC_Banco(rsSer.getString("c_Banco"));
            ((c_Banco) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_Banco) c).setRazonSocial(rsSer.getString("RazonSocial"));
        }else if(c instanceof c_CodigoPostal){
            ((c_CodigoPostal) c).setC_CodigoPostal(rsSer.getString("c_CodigoPostal"));
            ((c_CodigoPostal) c).setC_Estado(rsSer.getString("c_Estado"));
            ((c_CodigoPostal) c).setC_Municipio(rsSer.getString("c_Municipio"));
            ((c_CodigoPostal) c).setC_Localidad(rsSer.getString("c_Localidad"));
        }else if(c instanceof c_Estado){
            ((c_Estado) c).setC_Estado(rsSer.getString("c_Estado"));
            ((c_Estado) c).setC_Pais(rsSer.getString("c_Pais"));
            ((c_Estado) c).setNombreEstado(rsSer.getString("nombreEstado"));
        }else if(c instanceof c_OrigenRecurso){
            ((c_OrigenRecurso) c).setC_OrigenRecurso(rsSer.getString("c_OrigenRecurso"));
            ((c_OrigenRecurso) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_PeriodicidadPago){
            ((c_PeriodicidadPago) c).setC_Periodicidad(rsSer.getString("c_PeriodicidadPago"));
            ((c_PeriodicidadPago) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_PeriodicidadPago) c).setFechaInicial(rsSer.getString("FechaInicial"));
            ((c_PeriodicidadPago) c).setFechaFinal(rsSer.getString("FechaFinal"));
        }else if(c instanceof c_RegimenFiscal){
            ((c_RegimenFiscal) c).setC_RegimenFiscal(rsSer.getString("c_RegimenFiscal"));
            ((c_RegimenFiscal) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_RegimenFiscal) c).setFisica(rsSer.getBoolean("Fisica"));
            ((c_RegimenFiscal) c).setMoral(rsSer.getBoolean("Moral"));
            ((c_RegimenFiscal) c).setFechaInicial(rsSer.getString("FechaInicial"));
            ((c_RegimenFiscal) c).setFechaFinal(rsSer.getString("FechaFinal"));
        }else if(c instanceof c_RiesgoPuesto){
            ((c_RiesgoPuesto) c).setC_RiesgoPuesto(rsSer.getString("c_RiesgoPuesto"));
            ((c_RiesgoPuesto) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoContrato){
            ((c_TipoContrato) c).setC_TipoContrato(rsSer.getString("c_TipoContrato"));
            ((c_TipoContrato) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoDeduccion){
            ((c_TipoDeduccion) c).setC_TipoDeduccion(rsSer.getString("c_TipoDeduccion"));
            ((c_TipoDeduccion) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_TipoDeduccion) c).setFechaInicial(rsSer.getString("FechaInicial"));
            ((c_TipoDeduccion) c).setFechaFinal(rsSer.getString("FechaFinal"));
        }else if(c instanceof c_TipoHoras){
            ((c_TipoHoras) c).setC_TipoHoras(rsSer.getString("c_TipoHoras"));
            ((c_TipoHoras) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoIncapacidad){
            ((c_TipoIncapacidad) c).setC_TipoIncapacidad(rsSer.getString("c_TipoIncapacidad"));
            ((c_TipoIncapacidad) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoJornada){
            ((c_TipoJornada) c).setC_TipoJornada(rsSer.getString("c_TipoJornada"));
            ((c_TipoJornada) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoNomina){
            ((c_TipoNomina) c).setC_TipoNomina(rsSer.getString("c_TipoNomina"));
            ((c_TipoNomina) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoOtroPago){
            ((c_TipoOtroPago) c).setC_TipoOtroPago(rsSer.getString("c_TipoOtroPago"));
            ((c_TipoOtroPago) c).setDescripcion(rsSer.getString("Descripcion"));
        }else if(c instanceof c_TipoPercepcion){
            ((c_TipoPercepcion) c).setC_TipoPercepcion(rsSer.getString("c_TipoPercepcion"));
            ((c_TipoPercepcion) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_TipoPercepcion) c).setFechaInicial(rsSer.getString("FechaInicial"));
            ((c_TipoPercepcion) c).setFechaFinal(rsSer.getString("FechaFinal"));
        }else if(c instanceof c_TipoRegimen){
            ((c_TipoRegimen) c).setC_TipoRegimen(rsSer.getString("c_TipoRegimen"));
            ((c_TipoRegimen) c).setDescripcion(rsSer.getString("Descripcion"));
            ((c_TipoRegimen) c).setFechaInicial(rsSer.getString("FechaInicial"));
            ((c_TipoRegimen) c).setFechaFinal(rsSer.getString("FechaFinal"));
        }
        // The caller's object is returned, so assigning the result back is equivalent to keeping
        // the argument.
        return c;
    }
    
    /**
     * Syncs a whole uploaded catalog into table name: existing rows are first reset, entries whose
     * key already exists are reactivated, and unknown keys are inserted with all their columns. A
     * null or empty list, or a blank name, does nothing.
     */
    public void saveCatalogo(List<CatalogoObj> cat, String name) throws Exception{
        if(cat == null || cat.isEmpty() || name == null || name.trim().equals(""))
            return ;
        
        // The original name is kept because postal codes arrive in several parts whose names begin
        // with c_CodigoPostal, and all parts are written to the single c_CodigoPostal table.
        String aux = name;
        if(aux.startsWith("c_CodigoPostal"))
            name = "c_CodigoPostal";
        
        String queryE="";
	try (Statement stm = getConnection().createStatement()) {
            // Only the part named c_CodigoPostal_Parte_1 empties the postal table, so the later
            // parts add to what the first part loaded instead of wiping it.
            if(aux.equals("c_CodigoPostal_Parte_1")){
                queryE = "DELETE from "+name;
                stm.execute(queryE);
            }            
            // Every other table has all its rows marked inactive; keys present in the upload are
            // set back to active below, so entries missing from the upload stay inactive and stop
            // showing up in getCatalogo.
            if(!name.equals("c_CodigoPostal"))
                queryE = "UPDATE "+name+" SET Activo = 0";  
                    
	    stm.executeUpdate(queryE);
	}
                
        // Keys of every row already in the table, active or not, taken as the first value of each
        // object; this list decides update versus insert for each incoming entry.
        List<String> catActuales = getCatalogoCompleto(name).stream()
                .map(catalogo -> {
                    try {
                        return catalogo.variableValues(catalogo).get(0);
                    } catch (Exception ex) {
                        logger.error("error al obtener catalogo actual", ex);
                        // A row whose values cannot be read contributes an empty key, so it cannot
                        // match any non-empty incoming key.
                        return "";
                    }
                })
                .collect(Collectors.toList());
        
        //Los valores van como parametros: una actualizacion y una insercion por lote
        List<String> nombres = cat.get(0).variableNames(cat.get(0));
        // The first column name is the key column used in the reactivation WHERE clause.
        String clave= nombres.get(0);
        // Builds one placeholder per column; with three names the statement becomes INSERT INTO
        // c_Banco(c_Banco, Descripcion, RazonSocial) VALUES(?,?,?) once the brackets are removed.
        queryE = "INSERT INTO "+name+"("+nombres+") VALUES(";
        for(int i=0;i<nombres.size();i++){
            queryE += (i == 0) ? "?" : ",?";
        }
        queryE += ")";
        queryE =queryE.replace("[", "").replace("]", "");
	// Two batched statements share the loop: one reactivates existing keys, the other inserts new
	// rows.
	try(PreparedStatement stmA = getConnection().prepareStatement("UPDATE "+name+" SET Activo = 1 WHERE "+clave+" = ?");
                PreparedStatement stmE = getConnection().prepareStatement(queryE)){
            int count = 0;
	    for(CatalogoObj c: cat){
                // Both batches are flushed every 500 entries to bound their size; with 1200
                // entries they run before entry 501, before entry 1001, and once more after the
                // loop for the last 200.
                if(count == 500){
                    stmA.executeBatch();
                    stmE.executeBatch();
                    count = 0;
                }
                
                //Checa si existe el registro para actualizarlo, de lo contrario lo insertara como uno nuevo
                if(catActuales.contains(c.variableValues(c).get(0))){
                    // Existing entries only have their Activo flag set; their other columns are
                    // not rewritten from the upload.
                    stmA.setString(1, c.variableValues(c).get(0));
                    stmA.addBatch();
                }else {//INSERTAR NUEVOS
                    // Values are bound in the same order as the column names taken from the first
                    // entry, so every entry is expected to list its values in that order.
                    List<String> l = c.variableValues(c);
                    for(int i=0;i<l.size();i++){
                        if(i == 0){
                            stmE.setString(i+1, l.get(i));
                        }else{
                            // Blank or whitespace-only values after the key are stored as SQL
                            // NULL; the key itself is bound exactly as given.
                            if(l.get(i) == null || l.get(i).trim().equals(""))
                                stmE.setString(i+1, null);
                            else
                                stmE.setString(i+1, l.get(i));
                        }    
                    }   
                    stmE.addBatch();
                        
                }
                count++;
	    }
            
            // Sends whatever remains after the last full block of 500; an empty batch sends
            // nothing.
            stmA.executeBatch();
            stmE.executeBatch();
	}
    }
    
    /**
     * Saves one catalog entry into table name: a key not found by buscarCatalogo is inserted, a
     * known key has every non-key column updated. A null entry or blank name does nothing.
     */
    public void saveCatalogoIndividual(CatalogoObj cat, String name) throws Exception{
        if(cat == null || name == null || name.trim().equals(""))
            return;
        
        // The first value of the object is its key, looked up in the table with the same name.
        boolean nueva = (buscarCatalogo(cat.variableValues(cat).get(0), name) == null);
        
        String queryE;
        List<String> valores = new ArrayList<>();
        if(nueva){//NUEVO
            // Insert path: placeholders and values are built side by side so position i of the
            // value list matches column i.
            queryE = "INSERT INTO "+name+"("+cat.variableNames(cat)+") VALUES(";

            List<String> l = cat.variableValues(cat);
            for(int i=0;i<l.size();i++){
                if(i == 0){
                    queryE += "?";
                    valores.add(l.get(i));
                }else{
                    queryE += ",?";
                    // As in the bulk insert, blank values after the key become NULL while the key
                    // keeps its value.
                    valores.add((l.get(i) == null || l.get(i).trim().equals("")) ? null : l.get(i));
                }    
            }   
            queryE += ")";
            queryE =queryE.replace("[", "").replace("]", "");
        }else{//EDICION
            // Update path: the key column is left out of SET, so an entry's key cannot be changed
            // through this method.
            queryE = "UPDATE "+name+" SET ";

            List<String> n = cat.variableNames(cat);
            List<String> l = cat.variableValues(cat);
            // Starting at 1 skips the key; for c_Banco with values [key, desc, razon] this builds
            // UPDATE c_Banco SET Descripcion = ?, RazonSocial = ? WHERE c_Banco = ? and binds
            // [desc, razon, key].
            for(int i=1;i<l.size();i++){
                if(i == 1){//El 1 porque el 0 es la clave del catalogo la cual no se debe poder cambiar
                    queryE += n.get(i)+" = ?";
                    valores.add(l.get(i));
                }else{
                    queryE += ", "+n.get(i)+" = ?";
                    valores.add((l.get(i) == null || l.get(i).trim().equals("")) ? null : l.get(i));
                }
            }

            // The key column carries the table's own name, which is why name appears twice in the
            // statement.
            queryE += " WHERE "+name+" = ?";
            // The key value is added last to match the final placeholder in the WHERE clause.
            valores.add(l.get(0));
        }
        //Los valores van como parametros
        try(PreparedStatement stmE = getConnection().prepareStatement(queryE)){
            // Every value, including the NULLs chosen above, is bound as a string in placeholder
            // order.
            for(int i=0;i<valores.size();i++){
                stmE.setString(i+1, valores.get(i));
            }
            stmE.executeUpdate();
        }
    }
    
    /**
     * Finds an entry by key in table name, reading all its columns; returns null for a blank key
     * or name or when no row matches.
     */
    public CatalogoObj buscarCatalogo(String clave, String name) throws Exception{
        CatalogoObj n = null;
        if(clave == null || clave.trim().equals("") || name == null || name.trim().equals(""))
            return null;
        
        String query = "SELECT * FROM "+name+" WHERE "+name+" = ?";
	try (PreparedStatement stmSer = getConnection().prepareStatement(query)) {
	    stmSer.setString(1, clave);
	    try (ResultSet rsSer = stmSer.executeQuery()) {
		// Should several rows share the key, the object from the last row is the one returned.
		while (rsSer.next()) {
                    n = CatalogoFactory.getInstance().createCatalogoObj(name);
                    n = CrearObjQuery(n,rsSer);
		}
	    }
	}
        return n;
    }
    
    /**
     * Deletes the row whose key column, named like the table, equals clave; a blank key or name
     * deletes nothing.
     */
    public void borrarCatalogo(String clave, String name) throws SQLException{
        if(clave == null || clave.trim().equals("") || name == null || name.trim().equals(""))
            return;
            
        String query = "DELETE FROM "+name+" WHERE "+name+" = ?";
	try (PreparedStatement stm = getConnection().prepareStatement(query)) {
	    stm.setString(1, clave);
	    stm.executeUpdate();
	}
    }
    
    /**
     * Returns the state key whose name matches nombreEstado ignoring case and surrounding spaces,
     * searching inactive rows too; null when there is no match or the input is null.
     */
    public String getEntidadFederativaClave(String nombreEstado) throws SQLException, Exception{
        if(nombreEstado != null){
            c_Estado aux = getCatalogoCompleto("c_Estado").stream()
                    .map(l -> (c_Estado)l)
                    .filter(e -> e.getNombreEstado() != null && e.getNombreEstado().toUpperCase().trim().equals(nombreEstado.toUpperCase().trim()))
                    .findFirst()
                    .orElse(null);
            
            if(aux != null)
                return aux.getC_Estado();
        }
        
	return null;
    }
    
    /**
     * Reverse of getEntidadFederativaClave: maps a state key, compared ignoring case and spaces,
     * to its name.
     */
    public String getEntidadFederativaNombre(String estado) throws SQLException, Exception{
        if(estado != null){
            c_Estado aux = getCatalogoCompleto("c_Estado").stream()
                    .map(l -> (c_Estado)l)
                    .filter(e -> (e.getC_Estado() != null) && e.getC_Estado().toUpperCase().trim().equals(estado.toUpperCase().trim()))
                    .findFirst()
                    .orElse(null);
            if(aux != null)
                return aux.getNombreEstado();
        }
	return null;
    }
    
    /**
     * Maps a payment-period description to its key; unlike most lookups here the comparison is
     * exact, so case and spaces must match.
     */
    public String getPeriodoPagoClave(String descripPeriodicidad)throws Exception{
        if(descripPeriodicidad != null){
            c_PeriodicidadPago aux = getCatalogoCompleto("c_PeriodicidadPago").stream()
                    .map(l -> (c_PeriodicidadPago)l)
                    .filter(e ->(e.getDescripcion() .equals(descripPeriodicidad)))
                    .findAny()
                    .orElse(null);
            
            if(aux != null)
                return aux.getC_Periodicidad();
        }
	return null;
    }
    
    /**
     * Maps a payment-period key to its description by exact comparison.
     */
    public String getPeriodoPagoDescripcion(String periodoPago)throws Exception{
        if (periodoPago != null){
            // The value Anual is answered directly without reading the table, and comes back
            // unchanged.
            if(periodoPago.equals("Anual")){
                return "Anual";
            }

            c_PeriodicidadPago aux = getCatalogoCompleto("c_PeriodicidadPago").stream()
                    .map(l -> (c_PeriodicidadPago)l)
                    .filter(e ->(e.getC_Periodicidad().equals(periodoPago)))
                    .findAny()
                    .orElse(null);
            if (aux != null)
                return aux.getDescripcion();
        }
        return null;
    }
    
    /**
     * Maps a regime description to its key, ignoring case and surrounding spaces; returns null
     * when nothing matches.
     */
    public String getTipoRegimenClave(String descripRegimen)throws Exception{
        if(descripRegimen != null){
            c_TipoRegimen aux = getCatalogoCompleto("c_TipoRegimen").stream()
                    .map(l -> (c_TipoRegimen)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripRegimen.toUpperCase().trim()))
                    .findAny()
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoRegimen();
        }
	return null;
    }
    
    /**
     * Maps a regime key to its description with the same case-insensitive, trimmed comparison.
     */
    public String getTipoRegimenDescripcion(String tipoDeRegimen)throws Exception{
        if(tipoDeRegimen != null){
            c_TipoRegimen aux = getCatalogoCompleto("c_TipoRegimen").stream()
                    .map(l -> (c_TipoRegimen)l)
                    .filter(tr -> (tr.getC_TipoRegimen() .toUpperCase().trim()).equals(tipoDeRegimen.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;
        
    }
    
    /**
     * Maps a contract-type description to its key; each call reloads the full table, so callers
     * converting many values pay one query per call.
     */
    public String getTipoContratoClave(String descripTipoContrato)throws Exception{
        if(descripTipoContrato != null){
            c_TipoContrato aux = getCatalogoCompleto("c_TipoContrato").stream()
                    .map(l -> (c_TipoContrato)l)
                    .filter(tr -> (tr.getDescripcion() .toUpperCase().trim()).equals(descripTipoContrato.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoContrato();
        }
	return null;  
    }
    
    /**
     * Maps a contract-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoContratoDescripcion(String tipoDeContrato)throws Exception{
        if(tipoDeContrato != null){
            c_TipoContrato aux = getCatalogoCompleto("c_TipoContrato").stream()
                    .map(l -> (c_TipoContrato)l)
                    .filter(tr -> (tr.getC_TipoContrato() .toUpperCase().trim()).equals(tipoDeContrato.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a workday-type description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoJornadaClave(String descripJornada)throws Exception{
        if(descripJornada != null){
            c_TipoJornada aux = getCatalogoCompleto("c_TipoJornada").stream()
                    .map(l -> (c_TipoJornada)l)
                    .filter(tr -> (tr.getDescripcion() .toUpperCase().trim()).equals(descripJornada.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoJornada();
        }
	return null;  
    }
    
    /**
     * Maps a workday-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoJornadaDescripcion(String tipoDeJornada)throws Exception{
        if(tipoDeJornada != null){
            c_TipoJornada aux = getCatalogoCompleto("c_TipoJornada").stream()
                    .map(l -> (c_TipoJornada)l)
                    .filter(tr -> (tr.getC_TipoJornada() .toUpperCase().trim()).equals(tipoDeJornada.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a perception-type description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoPercepcionClave(String descripPercepcion)throws Exception{
        if(descripPercepcion != null){
            c_TipoPercepcion aux = getCatalogoCompleto("c_TipoPercepcion").stream()
                    .map(l -> (c_TipoPercepcion)l)
                    .filter(tr -> (tr.getDescripcion() .toUpperCase().trim()).equals(descripPercepcion.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoPercepcion();
        }
	return null;  
    }
    
    /**
     * Maps a perception-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoPercepcionDescripcion(String tipoDePercepcion)throws Exception{
        if(tipoDePercepcion != null){
            c_TipoPercepcion aux = getCatalogoCompleto("c_TipoPercepcion").stream()
                    .map(l -> (c_TipoPercepcion)l)
                    .filter(tr -> (tr.getC_TipoPercepcion() .toUpperCase().trim()).equals(tipoDePercepcion.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a bank description to its key; rows with no description are skipped before comparing.
     */
    public String getBancoClave(String descripBanco)throws Exception{
        if(descripBanco != null){
            c_Banco aux = getCatalogoCompleto("c_Banco").stream()
                    .map(l -> (c_Banco)l)
                    .filter(tr -> (tr.getDescripcion() != null) && 
                    tr.getDescripcion().toUpperCase().trim().equals(descripBanco.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_Banco();
        }
	return null;  
    }
    
    /**
     * Maps a bank key to its description; rows without a key are skipped, and the first match in
     * row order wins.
     */
    public String getBancoDescripcion(String banco)throws Exception{
        if(banco != null){
            c_Banco aux = getCatalogoCompleto("c_Banco").stream()
                    .map(l -> (c_Banco)l)
                    .filter(tr -> (tr.getC_Banco() != null) && (tr.getC_Banco() .toUpperCase().trim()).equals(banco.toUpperCase().trim()))
                    .findFirst() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a deduction-type description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoDeduccionClave(String descripcionDeduccion)throws Exception{
        if(descripcionDeduccion != null){
            c_TipoDeduccion aux = getCatalogoCompleto("c_TipoDeduccion").stream()
                    .map(l -> (c_TipoDeduccion)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripcionDeduccion.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoDeduccion();
        }
	return null;  
    }
    
    /**
     * Maps a deduction-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoDeduccionDescripcion(String claveDeduccion)throws Exception{
        if(claveDeduccion != null){
            c_TipoDeduccion aux = getCatalogoCompleto("c_TipoDeduccion").stream()
                    .map(l -> (c_TipoDeduccion)l)
                    .filter(tr -> (tr.getC_TipoDeduccion() .toUpperCase().trim()).equals(claveDeduccion.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps an other-payment description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoOtroPagoClave(String descripcionOtroPago)throws Exception{
        if(descripcionOtroPago != null){
            c_TipoOtroPago aux = getCatalogoCompleto("c_TipoOtroPago").stream()
                    .map(l -> (c_TipoOtroPago)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripcionOtroPago.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoOtroPago();
        }
	return null;  
    }
    
    /**
     * Maps an other-payment key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoOtroPagoDescripcion(String claveOtroPago)throws Exception{
        if(claveOtroPago != null){
            c_TipoOtroPago aux = getCatalogoCompleto("c_TipoOtroPago").stream()
                    .map(l -> (c_TipoOtroPago)l)
                    .filter(tr -> (tr.getC_TipoOtroPago() .toUpperCase().trim()).equals(claveOtroPago.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a fiscal-regime key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoRegimenFiscalDescripcion(String tipoDeRegimen)throws Exception{
        if(tipoDeRegimen != null){
            c_RegimenFiscal aux = getCatalogoCompleto("c_RegimenFiscal").stream()
                    .map(l -> (c_RegimenFiscal)l)
                    .filter(tr -> (tr.getC_RegimenFiscal() .toUpperCase().trim()).equals(tipoDeRegimen.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a fiscal-regime description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoRegimenFiscalTipo(String descripcionDeRegimen)throws Exception{
        if(descripcionDeRegimen != null){
            c_RegimenFiscal aux = getCatalogoCompleto("c_RegimenFiscal").stream()
                    .map(l -> (c_RegimenFiscal)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripcionDeRegimen.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_RegimenFiscal();
        }
	return null;  
    }
    
    /**
     * Maps a job-risk key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoRiesgoPuestoDescripcion(String riesgoPuesto)throws Exception{
        if(riesgoPuesto != null){
            c_RiesgoPuesto aux = getCatalogoCompleto("c_RiesgoPuesto").stream()
                    .map(l -> (c_RiesgoPuesto)l)
                    .filter(tr -> (tr.getC_RiesgoPuesto() .toUpperCase().trim()).equals(riesgoPuesto.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps a job-risk description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoRiesgoPuesto(String descripcionRiesgoPuesto)throws Exception{
        if(descripcionRiesgoPuesto != null){
            c_RiesgoPuesto aux = getCatalogoCompleto("c_RiesgoPuesto").stream()
                    .map(l -> (c_RiesgoPuesto)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripcionRiesgoPuesto.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_RiesgoPuesto();
        }
	return null; 
    }
    
    /**
     * Maps a payroll-type description to its key, ignoring case and surrounding spaces.
     */
    public String getTipoNomina(String descripcionNomina)throws Exception{
        if(descripcionNomina != null){
            c_TipoNomina aux = getCatalogoCompleto("c_TipoNomina").stream()
                    .map(l -> (c_TipoNomina)l)
                    .filter(tr -> tr.getDescripcion().toUpperCase().trim().equals(descripcionNomina.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getC_TipoNomina();
        }
	return null; 
    }
    
    /**
     * Maps an incapacity-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoIncapacidadDescripcion(String tipoIncapacidad)throws Exception{
        if(tipoIncapacidad != null){
            c_TipoIncapacidad aux = getCatalogoCompleto("c_TipoIncapacidad").stream()
                    .map(l -> (c_TipoIncapacidad)l)
                    .filter(tr -> (tr.getC_TipoIncapacidad().toUpperCase().trim()).equals(tipoIncapacidad.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Maps an hours-type key to its description, ignoring case and surrounding spaces.
     */
    public String getTipoHoraDescripcion(String tipoHoras)throws Exception{
        if(tipoHoras != null){
            c_TipoHoras aux = getCatalogoCompleto("c_TipoHoras").stream()
                    .map(l -> (c_TipoHoras)l)
                    .filter(tr -> (tr.getC_TipoHoras().toUpperCase().trim()).equals(tipoHoras.toUpperCase().trim()))
                    .findAny() 
                    .orElse(null);
            if(aux != null)
                return aux.getDescripcion();
        }
	return null;  
    }
    
    /**
     * Loads every movement row of one company on each call; the lookups below filter this freshly
     * read list in memory.
     */
    public List<CatalogoMovimientosDatos> getCatalogoMovimientos(int idEmpresa)throws Exception{
	List<CatalogoMovimientosDatos> catalogoMovimientos = new ArrayList<>();
        String queryE = "SELECT id_Movimiento, Movimiento, ClaveSat, ClaveLocal, Concepto, Dato1, Dato2 FROM CatalogoMovimientos WHERE id_Empresa = ?";
	try(PreparedStatement stmE = getConnection().prepareStatement(queryE)) {
            stmE.setInt(1, idEmpresa);
	    try (ResultSet rsE = stmE.executeQuery()) {
		while (rsE.next()) {
		    CatalogoMovimientosDatos p = new CatalogoMovimientosDatos();
		    p.setIdMovimiento(rsE.getInt("id_Movimiento"));
		    // The company id is not selected from the row; it is filled in from the argument,
		    // which the WHERE clause guarantees is the same value.
		    p.setIdEmpresa(idEmpresa);
		    p.setMovimiento(rsE.getString("Movimiento"));
		    p.setClaveSat(rsE.getString("ClaveSat"));
		    p.setClaveLocal(rsE.getString("ClaveLocal"));
		    p.setConcepto(rsE.getString("Concepto"));
		    p.setDato1(rsE.getString("Dato1"));
		    p.setDato2(rsE.getString("Dato2"));
		    catalogoMovimientos.add(p);
		}
	    }
        }
	return catalogoMovimientos;
    }
    
    /**
     * Inserts the movement when its id is -1 and otherwise updates the row with that id; returns
     * the generated id for an insert and the existing id for an update.
     */
    public int saveCatalogoMovimientos(CatalogoMovimientosDatos c) throws SQLException, Exception{
        boolean nueva = (c.getIdMovimiento() == -1);
        
        int id = c.getIdMovimiento();
        String query;
        if(nueva)//Si es nueva, insertamos.
            query ="INSERT INTO CatalogoMovimientos(id_Empresa, Movimiento, ClaveSat, ClaveLocal, Concepto, Dato1, Dato2) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?)";
        else //De lo contrario es una edicion.
            query = "UPDATE CatalogoMovimientos SET id_Empresa = ?, Movimiento = ?, ClaveSat = ?, ClaveLocal = ?, Concepto = ?, Dato1 = ?, Dato2 = ? "
                    + "WHERE id_Movimiento = ?";
        
        // The first seven parameters are in the same order for both statements, so one binding
        // sequence serves insert and update alike.
        try (PreparedStatement stm = getConnection().prepareStatement(query,Statement.RETURN_GENERATED_KEYS)) {
            stm.setInt(1, c.getIdEmpresa());
            stm.setString(2, c.getMovimiento());
            stm.setString(3, c.getClaveSat());
            stm.setString(4, c.getClaveLocal());
            stm.setString(5, c.getConcepto());
            stm.setString(6, c.getDato1());
            stm.setString(7, c.getDato2());
            // Only the UPDATE has an eighth placeholder, the id in its WHERE clause.
            if(!nueva)
                stm.setInt(8, c.getIdMovimiento());
            
            stm.executeUpdate();
            
            //Si se grabo un nuevo movimiento se le asigna el id generado
            if(nueva){
                // The key generated by the insert is written back into the object, so a caller
                // holding it can save again as an update.
                ResultSet rs= stm.getGeneratedKeys();
                while(rs.next()){
                    id = rs.getInt(1);
                    c.setIdMovimiento(rs.getInt(1));
                }
            }
	}
            
	if(!nueva)
	    getCatalogoMovimientos(c.getIdEmpresa()).removeIf(p -> p.getIdMovimiento() == c.getIdMovimiento());
	getCatalogoMovimientos(c.getIdEmpresa()).add(c);
        
        // Holds the generated key after an insert, or the id the object came in with after an
        // update.
        return id;
    }
    
    /**
     * Finds a movement of type t whose concept matches ignoring case and surrounding spaces; the
     * type must match exactly. Returns null if either argument is null or nothing matches.
     */
    public CatalogoMovimientosDatos getCatalogoMovimientoConcepto(String t, String concepto, int idEmpresa) throws Exception{
        if(concepto == null || t == null)
            return null;
        
        return getCatalogoMovimientos(idEmpresa).stream()
                .filter(c -> c.getConcepto().toUpperCase().trim().equals(concepto.toUpperCase().trim()) && (c.getMovimiento().equals(t)))
                .findAny()
                .orElse(null);
    }
    
    /**
     * Like the concept lookup but on Dato1; movements without a Dato1 are skipped before
     * comparing.
     */
    public CatalogoMovimientosDatos getCatalogoMovimientoDato1(String t, String Dato1, int idEmpresa) throws Exception{
        if(Dato1 == null || t == null)
            return null;
        
        return getCatalogoMovimientos(idEmpresa).stream()
                .filter(c -> c.getDato1() != null)
                .filter(c -> c.getDato1().toUpperCase().trim().equals(Dato1.toUpperCase().trim()) && (c.getMovimiento().equals(t)))
                .findAny()
                .orElse(null);
    }
    
    /**
     * Finds a movement of type t by its ClaveSat, ignoring case and surrounding spaces.
     */
    public CatalogoMovimientosDatos getCatalogoMovimientoClaveSat(String t, String claveSat, int idEmpresa) throws Exception{
        if(claveSat == null || t == null)
            return null;
        
        return getCatalogoMovimientos(idEmpresa).stream()
                .filter(c -> c.getClaveSat().toUpperCase().trim().equals(claveSat.toUpperCase().trim()) && (c.getMovimiento().equals(t)))
                .findAny()
                .orElse(null);
    }
    
    /**
     * Finds a movement of the given type by its local key, ignoring case and surrounding spaces.
     */
    public CatalogoMovimientosDatos getCatalogoMovimientoClaveLocal(String tipoMovimiento,String claveLocal, int idEmpresa) throws Exception{
        if(claveLocal == null || tipoMovimiento == null)
            return null;
        
        return getCatalogoMovimientos(idEmpresa).stream()
                .filter(c -> c.getClaveLocal().toUpperCase().trim().equals(claveLocal.toUpperCase().trim()) && (c.getMovimiento().equals(tipoMovimiento)))
                .findAny()
                .orElse(null);
    }
    
    public CatalogoMovimientosDatos getCatalogoMovimientoID(int id, int idEmpresa) throws Exception{
        // Ids of zero or below return null without querying, so the -1 used for unsaved movements
        // never matches.
        if(id <= 0)
            return null;
        
        return getCatalogoMovimientos(idEmpresa).stream()
                .filter(c -> c.getIdMovimiento() == id)
                .findAny()
                .orElse(null);
    }
    
    /**
     * Lists descriptions of catalog entries of the given movement type that the company has not
     * yet mapped in CatalogoMovimientos. P reads perceptions, D deductions and O other payments.
     */
    public List<String> getTipoMovimientoFaltantes(String tipoMovimiento, int idEmpresa) throws SQLException{
        String tabla = (tipoMovimiento.equals("P")) ? "c_TipoPercepcion" : 
                (tipoMovimiento.equals("D")) ? "c_TipoDeduccion" : (tipoMovimiento.equals("O")) ? "c_TipoOtroPago" : null;
        // The code chosen here is left out of the subquery, so its catalog entry is listed as
        // missing even after the company has mapped it.
        String otros = (tipoMovimiento.equals("P")) ? "038" : 
                (tipoMovimiento.equals("D")) ? "004" : (tipoMovimiento.equals("O")) ? "999 " : null;
        List<String> descripciones = new ArrayList<>();
        // The catalog's key column shares the table's name, so the outer WHERE compares each key
        // against the ClaveSat values already used by this company and type.
        String queryE = "SELECT Descripcion FROM "+tabla+" WHERE "+tabla+
                " NOT IN (SELECT ClaveSat FROM CatalogoMovimientos WHERE Movimiento = ? AND id_empresa=? AND ClaveSat <> " +otros+")";
	try(PreparedStatement stmE = getConnection().prepareStatement(queryE)) {
            stmE.setString(1, tipoMovimiento);
            stmE.setInt(2, idEmpresa);
	    try (ResultSet rsE = stmE.executeQuery()) {
		while (rsE.next()) {
		    descripciones.add(rsE.getString("Descripcion"));
		}
	    }
        }
	return descripciones;
    }
}
