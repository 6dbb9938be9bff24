#!/bin/sh
# Sustituto local del servidor SQL Server de la nómina: un servidor H2 1.4.200 (TCP, solo
# localhost) en modo MSSQLServer. No es SQL Server; sirve para correr y probar el programa.
# La primera vez crea la base con src/main/resources/schema.sql.
#   BD_PUERTO  puerto TCP          (9092)
#   BD_DIR     carpeta de datos    (stubs/datos)
#   BD_NOMBRE  nombre de la base   (nomina)
#   BD_PASS    contraseña de "sa"  (sa)
# Corre en primer plano; quien lo llama lo deja en segundo plano.
# URL de los clientes: jdbc:h2:tcp://localhost:<puerto>/<nombre>;MODE=MSSQLServer
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
RAIZ=$(dirname "$STUBS")
PUERTO=${BD_PUERTO:-9092}
DIR=${BD_DIR:-$STUBS/datos}
NOMBRE=${BD_NOMBRE:-nomina}
PASS=${BD_PASS:-sa}

JAR="$RAIZ/target/lib/h2-1.4.200.jar"
if [ ! -f "$JAR" ]; then
    JAR="$HOME/.m2/repository/com/h2database/h2/1.4.200/h2-1.4.200.jar"
fi
if [ ! -f "$JAR" ]; then
    echo "No se encontró h2-1.4.200.jar (compile el proyecto primero)." >&2
    exit 1
fi

mkdir -p "$DIR"
DIR=$(cd "$DIR" && pwd)
if [ ! -f "$DIR/$NOMBRE.mv.db" ]; then
    echo "Creando la base $NOMBRE en $DIR"
    java -cp "$JAR" org.h2.tools.RunScript -url "jdbc:h2:file:$DIR/$NOMBRE;MODE=MSSQLServer" \
        -user sa -password "$PASS" -script "$RAIZ/src/main/resources/schema.sql"
fi
exec java -cp "$JAR" org.h2.tools.Server -tcp -tcpPort "$PUERTO" -baseDir "$DIR"
