#!/bin/sh
# Sustituto local de los PAC (PADE y FEL): servidor SOAP en localhost que timbra y cancela de verdad con
# su propia llave (com.valdetra.pac.ServidorPAC). No es un PAC ni el SAT.
# Uso: stubs/servidor-pac.sh [puerto=8085]   (SALIDA = carpeta de la compilación, target)
# El programa se apunta a él con -Dpac.pade.url=http://localhost:<puerto>/pade
#                                -Dpac.fel.url=http://localhost:<puerto>/fel
RAIZ=$(cd "$(dirname "$0")/.." && pwd)
SALIDA=${SALIDA:-$RAIZ/target}
exec java -cp "$SALIDA/NominaCsd-4.0.jar" com.valdetra.pac.ServidorPAC "${1:-8085}"
