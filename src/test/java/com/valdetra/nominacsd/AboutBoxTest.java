/*
 * Builds a temporary jar whose manifest gives Implementation-Version 4.0, holding the AboutBox
 * classes and the logo. It loads AboutBox from that jar through a fresh class loader, so the
 * package version comes from this manifest. On the event thread it opens the dialog, reads the
 * version label by reflection, clicks close and checks that the dialog was disposed.
 */
package com.valdetra.nominacsd;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXLabel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Acerca de: opens, shows the version of the jar manifest, closes. The class is loaded from a
 * jar made here, since the tests run on the classes folder, which has no manifest.
 */
class AboutBoxTest {

    @Test
    void muestraLaVersionDelManifiesto() throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The assertion below expects exactly this value.
        mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "4.0");
        File jar = File.createTempFile("nomina", ".jar");
        jar.deleteOnExit();
        // This is the classes folder that holds AboutBox.class, used as the source of the entries
        // copied into the jar.
        File clases = new File(AboutBox.class.getResource("AboutBox.class").toURI()).getParentFile();
        try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar), mf)) {
            // The prefix filter also picks nested and anonymous classes such as AboutBox$1.class,
            // which the dialog needs once it is loaded from the jar alone.
            for (File f : clases.listFiles((d, n) -> n.startsWith("AboutBox"))) {
                j.putNextEntry(new JarEntry("com/valdetra/nominacsd/" + f.getName()));
                j.write(Files.readAllBytes(f.toPath()));
            }
            // The logo is copied in because resource lookups from the jar-loaded class go through
            // this loader, which does not see the classes folder.
            j.putNextEntry(new JarEntry("logos/Corasa.png"));
            j.write(AboutBox.class.getResourceAsStream("/logos/Corasa.png").readAllBytes());
        }
        // This is the swingx jar's location. It is added so the dialog's swingx types resolve,
        // since the platform loader does not see application libraries.
        URL swingx = JXLabel.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the platform loader and not the application loader. With the application
        // loader as parent, delegation would return the AboutBox from the classes folder, which
        // has no manifest.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{jar.toURI().toURL(), swingx}, ClassLoader.getPlatformClassLoader())) {
            Class<?> c = cl.loadClass(AboutBox.class.getName());
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // The owner is null and modal is false, so setVisible returns at once instead
                    // of blocking the event thread.
                    JDialog about = (JDialog) c.getConstructor(Frame.class, boolean.class).newInstance(null, false);
                    about.setVisible(true);
                    // getText() must equal the version written into the manifest above.
                    assertEquals("4.0", ((JLabel) campo(about, "jXLabel9")).getText());
                    ((AbstractButton) campo(about, "btn_cerrar")).doClick();
                    // isDisplayable() is false only after dispose, so merely hiding the dialog
                    // would fail this check.
                    assertFalse(about.isDisplayable());
                } catch (ReflectiveOperationException e) {
                    // The Runnable cannot throw checked exceptions, so reflective failures are
                    // wrapped here. invokeAndWait rethrows both these and assertion errors, which
                    // makes the test fail.
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * getDeclaredField looks only at the class itself, so the named fields must be declared in
     * AboutBox and not in a superclass.
     */
    private static Object campo(Object o, String nombre) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }
}
