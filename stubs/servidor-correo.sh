#!/usr/bin/env bash
# Stand-in SMTP server for runs and tests: receives mail on localhost and keeps each message as
# a .eml file. Usage: stubs/servidor-correo.sh [puerto=2525] [carpeta=stubs/correo]
# Point the program at it with -Dcorreo.servidor=localhost -Dcorreo.puerto=<puerto>.
cd "$(dirname "$0")/.."
exec java stubs/src/main/java/com/valdetra/email/ServidorCorreo.java "${1:-2525}" "${2:-stubs/correo}"
