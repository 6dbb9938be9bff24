-- Base de datos de nómina. Dialecto SQL Server; también corre en el sustituto local
-- (H2 1.4.200 con MODE=MSSQLServer, ver stubs/servidor-bd.sh). Sin triggers.
-- Todo campo Activo / booleano es BIT, importes DECIMAL, fechas DATETIME.

-- Catálogos del SAT (BDCat). Columnas en el orden de variableNames de cada c_*, la clave primero;
-- la columna clave lleva el nombre de la tabla. Sin llave primaria: se importan tal cual.
CREATE TABLE c_Banco (c_Banco VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), RazonSocial VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_CodigoPostal (c_CodigoPostal VARCHAR(10) NOT NULL, c_Estado VARCHAR(10), c_Municipio VARCHAR(10), c_Localidad VARCHAR(10), Activo BIT DEFAULT 1);
CREATE TABLE c_Estado (c_Estado VARCHAR(10) NOT NULL, c_Pais VARCHAR(10), nombreEstado VARCHAR(200), Activo BIT DEFAULT 1);
CREATE TABLE c_OrigenRecurso (c_OrigenRecurso VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_PeriodicidadPago (c_PeriodicidadPago VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), FechaInicial VARCHAR(30), FechaFinal VARCHAR(30), Activo BIT DEFAULT 1);
CREATE TABLE c_RegimenFiscal (c_RegimenFiscal VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Fisica BIT, Moral BIT, FechaInicial VARCHAR(30), FechaFinal VARCHAR(30), Activo BIT DEFAULT 1);
CREATE TABLE c_RiesgoPuesto (c_RiesgoPuesto VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoContrato (c_TipoContrato VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoDeduccion (c_TipoDeduccion VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), FechaInicial VARCHAR(30), FechaFinal VARCHAR(30), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoHoras (c_TipoHoras VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoIncapacidad (c_TipoIncapacidad VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoJornada (c_TipoJornada VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoNomina (c_TipoNomina VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoOtroPago (c_TipoOtroPago VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoPercepcion (c_TipoPercepcion VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), FechaInicial VARCHAR(30), FechaFinal VARCHAR(30), Activo BIT DEFAULT 1);
CREATE TABLE c_TipoRegimen (c_TipoRegimen VARCHAR(10) NOT NULL, Descripcion VARCHAR(500), FechaInicial VARCHAR(30), FechaFinal VARCHAR(30), Activo BIT DEFAULT 1);
CREATE INDEX ix_c_CodigoPostal ON c_CodigoPostal(c_CodigoPostal);

-- Catálogo de movimientos de cada empresa (BDCat). Movimiento 'P' percepción, 'D' deducción, 'O' otro pago.
CREATE TABLE CatalogoMovimientos (id_Movimiento INT IDENTITY(1,1) PRIMARY KEY, id_Empresa INT NOT NULL, Movimiento CHAR(1) NOT NULL,
  ClaveSat VARCHAR(3), ClaveLocal VARCHAR(15), Concepto VARCHAR(100), Dato1 VARCHAR(255), Dato2 VARCHAR(255));

-- Tablas de cálculo (BDNTab). Periodicidad: clave de c_PeriodicidadPago o 'Anual'. Tipo: 'SM' o 'UMA'.
CREATE TABLE t_ISR (id_ISR INT IDENTITY(1,1) PRIMARY KEY, LimiteInf DECIMAL(18,4) NOT NULL, LimiteSup DECIMAL(18,4) NOT NULL,
  CuotaFija DECIMAL(18,4) NOT NULL, Porcentaje DECIMAL(18,4) NOT NULL, Periodicidad VARCHAR(10) NOT NULL, FechaInicio DATETIME NOT NULL);
CREATE TABLE t_Subsidio (id_Subsidio INT IDENTITY(1,1) PRIMARY KEY, LimiteInf DECIMAL(18,4), LimiteSup DECIMAL(18,4), ImporteSubsidio DECIMAL(18,4),
  Periodicidad VARCHAR(10) NOT NULL, FechaInicio DATETIME NOT NULL);
CREATE TABLE t_SalariosMinimos (id_SalarioMinimo INT IDENTITY(1,1) PRIMARY KEY, Salario DECIMAL(18,2) NOT NULL, FechaInicio DATETIME NOT NULL, Tipo VARCHAR(3) NOT NULL);

-- Configuración (BDN). Configuracion guarda los valores de ConfiguracionEmpresa / ConfiguracionSucursal serializados.
CREATE TABLE Empresas (id_Empresa INT IDENTITY(1,1) PRIMARY KEY, RFC VARCHAR(13) NOT NULL, Nombre NVARCHAR(300), Configuracion NVARCHAR(MAX));
CREATE TABLE Sucursales (id_Sucursal INT IDENTITY(1,1) PRIMARY KEY, id_Empresa INT NOT NULL, Nombre NVARCHAR(300), Configuracion NVARCHAR(MAX));
CREATE TABLE Series (id_Serie INT IDENTITY(1,1) PRIMARY KEY, id_Sucursal INT NOT NULL, Tipo VARCHAR(10), Serie VARCHAR(25), Consecutivo INT);
-- Contrasenia guarda Crypto.encriptarSHA(texto plano).
CREATE TABLE Usuarios (id_Usuario INT IDENTITY(1,1) PRIMARY KEY, id_Sucursal INT NOT NULL, Usuario VARCHAR(50) NOT NULL, Contrasenia VARCHAR(256),
  Nombre NVARCHAR(200), Email VARCHAR(200), Administrador BIT DEFAULT 0, Activo BIT DEFAULT 1);

-- Empleados (DatosEmpleado). TipoSueldo 'Fijo' o 'Variable'; Inf / Fon: fecha final de los créditos INFONAVIT / FONACOT.
CREATE TABLE Empleados (id_Empleado INT IDENTITY(1,1) PRIMARY KEY, id_Sucursal INT NOT NULL,
  Nombre NVARCHAR(300), Sexo VARCHAR(20), NumeroEmpleado VARCHAR(15), RFC VARCHAR(13), EstadoCivil VARCHAR(30), NSS VARCHAR(15), CURP VARCHAR(18),
  Domicilio NVARCHAR(500), Estado VARCHAR(3), Telefono VARCHAR(30), CP VARCHAR(5), LugarNacimiento NVARCHAR(200), FechaNacimiento DATETIME,
  UnidadMedicaFamiliar VARCHAR(100), Observaciones NVARCHAR(1000), FechaInicioLaboral DATETIME, TipoSueldo VARCHAR(10), Sindicalizado BIT DEFAULT 0,
  SalarioDiario DECIMAL(18,2), SueldoIntegrado DECIMAL(18,2), Periodicidad VARCHAR(10), TipoRegimen VARCHAR(2), TipoContrato VARCHAR(2), TipoJornada VARCHAR(2),
  Departamento NVARCHAR(100), Puesto NVARCHAR(100), Banco VARCHAR(3), CLABE VARCHAR(18), CuentaBancaria VARCHAR(50), Correo VARCHAR(500), ClaveAFORE VARCHAR(30),
  ContactoUno NVARCHAR(200), ContactoDos NVARCHAR(200), ContactoTelefonoUno VARCHAR(30), ContactoTelefonoDos VARCHAR(30), Activo BIT DEFAULT 1,
  Inf VARCHAR(25), Fon VARCHAR(25));
-- Incidencia: 'Falta', 'Incapacidad', 'Baja', 'Vacaciones', 'Reingreso' ...; DatoDos = días.
CREATE TABLE Incidencias (id_Incidencia INT IDENTITY(1,1) PRIMARY KEY, id_Empleado INT NOT NULL, Incidencia VARCHAR(50), FechaIncidencia DATETIME,
  Descripcion NVARCHAR(1000), DatoUno VARCHAR(255), DatoDos VARCHAR(255), Periodo INT);
-- Movimientos fijos de cada empleado; id_Catalogo = CatalogoMovimientos.id_Movimiento.
CREATE TABLE MovimientosEmpleado (id_MovimientoEmpleado INT IDENTITY(1,1) PRIMARY KEY, id_Empleado INT NOT NULL, id_Catalogo INT NOT NULL,
  ImporteGravado DECIMAL(18,2), ImporteExento DECIMAL(18,2), Dato1 VARCHAR(255), Dato2 VARCHAR(255), Modificado BIT DEFAULT 0);

-- Nóminas (NominaDAO, BDNCargador, BDN). Estado: 'PE' pendiente, 'TIM' timbrada, 'CA' cancelada. TipoNomina 'O' / 'E'.
CREATE TABLE Nominas (id_Nomina INT IDENTITY(1,1) PRIMARY KEY, id_Empresa INT, id_Sucursal INT, id_Empleado INT NOT NULL,
  Serie VARCHAR(25), Folio BIGINT, FechaEmision DATETIME, Estado VARCHAR(3), Observacion NVARCHAR(1000), TipoNomina VARCHAR(1),
  FechaInicial DATETIME, FechaFinal DATETIME, FechaPago DATETIME, TotalPercepciones DECIMAL(18,2), TotalDeducciones DECIMAL(18,2), TotalOtrosPagos DECIMAL(18,2),
  SalarioBase DECIMAL(18,2), SalarioDiario DECIMAL(18,2), PAC VARCHAR(50), FechaTimbrado DATETIME, UUID VARCHAR(36), Periodicidad VARCHAR(10), Periodo INT,
  DiasPagados DECIMAL(18,3));
-- TipoMovimiento 'P' / 'D' / 'O'; Clave = clave SAT. En el otro pago 002 Dato1 guarda el subsidio causado.
CREATE TABLE DetalleMovimientos (id_Movimiento INT IDENTITY(1,1) PRIMARY KEY, id_Nomina INT NOT NULL, TipoMovimiento CHAR(1) NOT NULL, Clave VARCHAR(3),
  ClaveLocal VARCHAR(15), Concepto VARCHAR(100), ImporteGravado DECIMAL(18,2) DEFAULT 0 NOT NULL, ImporteExento DECIMAL(18,2) DEFAULT 0 NOT NULL,
  Dato1 VARCHAR(255), Dato2 VARCHAR(255), Modificado BIT DEFAULT 0);
CREATE TABLE HorasExtra (id_HorasExtra INT IDENTITY(1,1) PRIMARY KEY, id_Nomina INT NOT NULL, Dias INT, TipoHoras VARCHAR(2), HorasExtra INT, ImportePagado DECIMAL(18,2));
CREATE TABLE Subcontratacion (id_Subcontratacion INT IDENTITY(1,1) PRIMARY KEY, id_Nomina INT NOT NULL, RfcLabora VARCHAR(13), PorcentajeTiempo DECIMAL(9,3));
-- CFDI timbrado de cada nómina y acuses de cancelación.
CREATE TABLE XML (id_XML INT IDENTITY(1,1) PRIMARY KEY, id_Nominas INT NOT NULL, UUID VARCHAR(36), Serie VARCHAR(25), Folio BIGINT, XML NVARCHAR(MAX));
CREATE TABLE Acuses (id_Acuse INT IDENTITY(1,1) PRIMARY KEY, UUID VARCHAR(36) NOT NULL, XML NVARCHAR(MAX), id_Nomina INT);
CREATE INDEX ix_Nominas_Empleado ON Nominas(id_Empleado);
CREATE INDEX ix_Detalle_Nomina ON DetalleMovimientos(id_Nomina);
CREATE INDEX ix_XML_UUID ON XML(UUID);
