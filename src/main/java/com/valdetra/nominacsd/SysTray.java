package com.valdetra.nominacsd;

import com.valdetra.core.Util;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * Notifications in the system tray. The icon is added on the first message. Where the desktop has
 * no tray (or the session is headless) the message is only logged; nothing is thrown.
 */
public final class SysTray {

    private static final Logger logger = Logger.getLogger(SysTray.class);
    private static TrayIcon trayIcon;

    private SysTray() {
    }

    public static synchronized void mostrarMensaje(String titulo, String mensaje, TrayIcon.MessageType tipo) {
        try {
            if (!GraphicsEnvironment.isHeadless() && SystemTray.isSupported()) {
                if (trayIcon == null) {
                    Image logo = Util.getLogoCorasa();
                    trayIcon = new TrayIcon(logo != null ? logo : new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "Sistema de Nóminas");
                    trayIcon.setImageAutoSize(true);
                    SystemTray.getSystemTray().add(trayIcon);
                }
                trayIcon.displayMessage(titulo, mensaje, tipo);
                return;
            }
        } catch (Exception ex) {
            logger.warn("No se pudo mostrar la notificación en la bandeja del sistema.", ex);
        }
        if (tipo == TrayIcon.MessageType.ERROR) {
            logger.error(titulo + ": " + mensaje);
        } else {
            logger.info(titulo + ": " + mensaje);
        }
    }
}
