/*
 * Holds one user's row as eight private fields, each with a getter and a setter that only return
 * or assign the value, with no checks, conversion or copying.
 */
package com.valdetra.nominacsd.bd.tablas;

/**
 * One user of a branch (Usuarios). contraseña holds the Crypto.encriptarSHA hash, never the plain
 * text. A new user has id -1 and starts active.
 */
public class DatosUsuario {

    private int id_Usuario = -1;
    /**
     * Links the user to a branch; it stays 0 until set.
     */
    private int id_Sucursal;
    private String usuario;
    private String contraseña;
    private String nombre;
    private String email;
    /**
     * False by default, so a new user has no administrator rights until this is set.
     */
    private boolean administrador;
    private boolean activo = true;

    public int getId_Usuario() {
        return id_Usuario;
    }

    public void setId_Usuario(int id_Usuario) {
        this.id_Usuario = id_Usuario;
    }

    public int getId_Sucursal() {
        return id_Sucursal;
    }

    public void setId_Sucursal(int id_Sucursal) {
        this.id_Sucursal = id_Sucursal;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getContraseña() {
        return contraseña;
    }

    /**
     * Stores the text exactly as given and does no hashing, so callers must pass the hash.
     */
    public void setContraseña(String contraseña) {
        this.contraseña = contraseña;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAdministrador() {
        return administrador;
    }

    public void setAdministrador(boolean administrador) {
        this.administrador = administrador;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
