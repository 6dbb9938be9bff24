// Stand-in for a printer: a print service that writes each job as a PostScript file in a folder.
package com.valdetra.impresora;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for a printer (stubs/), registered in META-INF/services: only when the system property
 * impresora.dir is set, every lookup offers one print service, the JDK's own PostScript stream
 * service, whose job is written as a new file impresion-*.ps in that folder. Without the property
 * it offers nothing, so real printers are untouched.
 */
public class ImpresoraArchivo extends PrintServiceLookup {

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        String dir = System.getProperty("impresora.dir");
        if (dir == null) {
            return new PrintService[0];
        }
        PrintService s = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
                .getPrintService(new Archivo(new File(dir)));
        return flavor == null || s.isDocFlavorSupported(flavor) ? new PrintService[]{s} : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return null;
    }

    /** Opens its file at the first byte written, so a lookup with no job leaves no file. */
    private static final class Archivo extends OutputStream {

        private final File dir;
        private OutputStream salida;

        Archivo(File dir) {
            this.dir = dir;
        }

        private OutputStream abrir() throws IOException {
            if (salida == null) {
                dir.mkdirs();
                salida = new FileOutputStream(File.createTempFile("impresion-", ".ps", dir));
            }
            return salida;
        }

        @Override
        public void write(int b) throws IOException {
            abrir().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            abrir().write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            if (salida != null) {
                salida.close();
            }
        }
    }
}
