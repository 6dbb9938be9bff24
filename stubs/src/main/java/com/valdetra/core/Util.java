/*
 * Stand-in for the maker's library class com.valdetra.core.Util (not available): the static
 * helpers the project calls, written from their callers.
 */
package com.valdetra.core;

import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Util {

    private static final String MAIN_POR_DEFECTO = "com.valdetra.nominacsd.NominaCsd";

    private Util() {
    }

    /**
     * Logo of the classpath (/logos/Corasa.png) for window icons; null when it cannot be read.
     */
    public static Image getLogoCorasa() {
        URL url = Util.class.getResource("/logos/Corasa.png");
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Starts the application again with the same java, classpath and working directory, then ends
     * this process. The class only locates the code base: when it comes from a jar, the jar's
     * Main-Class is run.
     */
    public static void restarApplication(Class<?> clase) throws Exception {
        String main = MAIN_POR_DEFECTO;
        File codigo = new File(clase.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (codigo.isFile()) {
            try (JarFile jar = new JarFile(codigo)) {
                if (jar.getManifest() != null && jar.getManifest().getMainAttributes().getValue("Main-Class") != null) {
                    main = jar.getManifest().getMainAttributes().getValue("Main-Class");
                }
            }
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> comando = new ArrayList<>();
        comando.add(java);
        comando.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        comando.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main));
        new ProcessBuilder(comando)
                .directory(new File(System.getProperty("user.dir")))
                .inheritIO()
                .start();
        System.exit(0);
    }

    /** yyyy-MM-dd; null for null. */
    public static String getFecha(Date fecha) {
        return fecha == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    }

    /** yyyy-MM-dd'T'HH:mm:ss; null for null. */
    public static String getFechaHora(Date fecha) {
        return fecha == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(fecha);
    }

    /**
     * Reads yyyy-MM-dd, yyyy-MM-dd'T'HH:mm:ss and the database text yyyy-MM-dd HH:mm:ss[.fff].
     * Null, blank or unreadable text gives null.
     */
    public static Calendar getCalendar(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        String t = texto.trim().replace(' ', 'T');
        LocalDateTime f;
        try {
            f = t.length() == 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t);
        } catch (DateTimeParseException ex) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(f.getYear(), f.getMonthValue() - 1, f.getDayOfMonth(), f.getHour(), f.getMinute(), f.getSecond());
        c.set(Calendar.MILLISECOND, f.getNano() / 1_000_000);
        return c;
    }

    /** True when the text is a number BigDecimal accepts; null gives false. */
    public static boolean isNumber(String texto) {
        if (texto == null) {
            return false;
        }
        try {
            new BigDecimal(texto);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /** True when Integer.parseInt accepts the text; null gives false. */
    public static boolean isEntero(String texto) {
        if (texto == null) {
            return false;
        }
        try {
            Integer.parseInt(texto);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /** Whole calendar days between both dates, whatever their order (always positive or 0). */
    public static long difDatesDays(Date uno, Date dos) {
        return Math.abs(ChronoUnit.DAYS.between(toLocalDate(uno), toLocalDate(dos)));
    }

    private static LocalDate toLocalDate(Date fecha) {
        return fecha.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate toLocalDate(Calendar fecha) {
        return toLocalDate(fecha.getTime());
    }

    /** Currency text ($1,234.56) of a number; other text comes back unchanged. */
    public static String tryCurrency(String importe) {
        if (!isNumber(importe)) {
            return importe;
        }
        return NumberFormat.getCurrencyInstance(new Locale("es", "MX")).format(new BigDecimal(importe));
    }

    /**
     * Takes the number typed in a currency field (with or without "$" and thousands commas) as
     * its value, so the field shows it in its currency format and getValue() holds it.
     */
    public static void currencyText(JFormattedTextField campo) {
        String texto = campo.getText() == null ? "" : campo.getText().replace("$", "").replace(",", "").trim();
        if (isNumber(texto)) {
            campo.setValue(new BigDecimal(texto));
        }
    }

    /** Whole file as UTF-8 text. */
    public static String readFile(File archivo) throws IOException {
        return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Nómina 1.2 Antigüedad in weeks, P{n}W: complete weeks of the days from inicio to fin, both
     * included. Null when a date is missing.
     */
    public static String getAntiguedad_W(Calendar inicio, Calendar fin) {
        if (inicio == null || fin == null) {
            return null;
        }
        long dias = ChronoUnit.DAYS.between(toLocalDate(inicio), toLocalDate(fin)) + 1;
        return "P" + Math.max(0, dias / 7) + "W";
    }

    /**
     * Nómina 1.2 Antigüedad as years, months and days, P{y}Y{m}M{d}D (zero years or months left
     * out, as the SAT pattern asks), from inicio to fin. The period start is not needed for it.
     */
    public static String getAntiguedad_AMD_FEL(Calendar inicio, Calendar fin, Calendar inicial) {
        if (inicio == null || fin == null) {
            return null;
        }
        Period p = Period.between(toLocalDate(inicio), toLocalDate(fin));
        if (p.isNegative()) {
            p = Period.ZERO;
        }
        return "P" + (p.getYears() > 0 ? p.getYears() + "Y" : "") + (p.getMonths() > 0 ? p.getMonths() + "M" : "") + p.getDays() + "D";
    }

    /** Open dialog filtered by extension; the chosen path, or rutaActual when cancelled. */
    public static String fileChooser(String rutaActual, String extension) {
        JFileChooser fc = chooser(rutaActual);
        fc.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase(), extension));
        return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : rutaActual;
    }

    /** Folder dialog; the chosen path, or rutaActual when cancelled. */
    public static String dirChooser(String rutaActual) {
        JFileChooser fc = chooser(rutaActual);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : rutaActual;
    }

    private static JFileChooser chooser(String rutaActual) {
        JFileChooser fc = new JFileChooser();
        if (rutaActual != null && !rutaActual.trim().isEmpty()) {
            File f = new File(rutaActual.trim());
            fc.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
            if (f.isFile()) {
                fc.setSelectedFile(f);
            }
        }
        return fc;
    }

    /** Save dialog; the chosen file with the extension added when missing, null when cancelled. */
    public static File createFile(String extension) {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase(), extension));
        if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = fc.getSelectedFile();
        return f.getName().toLowerCase().endsWith("." + extension.toLowerCase()) ? f : new File(f.getPath() + "." + extension);
    }

    /** Opens the address in the desktop browser. */
    public static void irUrl(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }

    /** Filter that lets through only the first element of each key. */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> clave) {
        Set<Object> vistos = Collections.synchronizedSet(new HashSet<>());
        return t -> vistos.add(clave.apply(t));
    }

    /** Base64 (line breaks allowed) to UTF-8 text. */
    public static String b64ToString(String b64) {
        return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }
}
