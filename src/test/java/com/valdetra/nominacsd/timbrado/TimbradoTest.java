/*
 * Three tests drive stamping against test companies that DatosTimbrado sets up. The first seals a
 * payroll with XMLT and checks the certificate, certificate number, seal and amounts, then shows
 * that an altered Total no longer verifies. The second blanks the company password so the PAC
 * rejects the call, and reads the Nominas and Series tables through valor to check what the
 * failure leaves behind. The third stamps through PADE, writes the XML under salida/<RFC>/, builds
 * the receipt PDF and reads its text back with PDFBox.
 */
package com.valdetra.nominacsd.timbrado;

import com.valdetra.core.Crypto;
import com.valdetra.core.Respuesta;
import com.valdetra.nominacsd.NominaCsd;
import com.valdetra.nominacsd.bd.BDN;
import com.valdetra.nominacsd.bd.tablas.Nomina12Dato;
import com.valdetra.nominacsd.configuracion.ConfiguracionEmpresaN;
import com.valdetra.nominacsd.pacs.PADE;
import com.valdetra.nominacsd.pdf.NominaPDF;
import com.valdetra.xml.XML;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import mx.grupocorasa.sat.cfd._40.Comprobante;
import mx.grupocorasa.sat.cfdi.v4.CFDv40;
import mx.grupocorasa.sat.common.nomina12.Nomina;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import static com.valdetra.nominacsd.timbrado.DatosTimbrado.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules stamping rests on: the seal, the PAC error path, the receipt PDF. */
class TimbradoTest {

    /** 7,500.00 salary less ISR 812.34 and IMSS 187.66: the sealed CFDI verifies and carries these amounts. */
    @Test
    void selloVerificaConElCertificadoYCubreLosImportes() throws Exception {
        // The RFC here is also the alias passed to Crypto.getCertificado below, so the certificate
        // the CFDI carries must come from that key store entry.
        DatosTimbrado.empresa("TSE010101AA1", "PADE", false);
        Nomina12Dato n = DatosTimbrado.nomina("S01", "O", "001");
        n.setFolio(7);
        XMLT xmlt = new XMLT();
        // selladoCompleto runs before getCFDi, which then signs with the key store and its
        // password.
        xmlt.selladoCompleto(n);
        Respuesta r = xmlt.getCFDi(ConfiguracionEmpresaN.FILE_KEY_STORE, ConfiguracionEmpresaN.KEY_STORE_PASSWORD);
        // The supplier builds the error text only when the assertion fails.
        assertTrue(r.isExito(), r.getDetallesError()::toString);

        XML xml = new XML(r.getResult());
        Comprobante c = xml.getC40();
        X509Certificate cert = (X509Certificate) Crypto.getCertificado(ConfiguracionEmpresaN.FILE_KEY_STORE,
                ConfiguracionEmpresaN.KEY_STORE_PASSWORD, "TSE010101AA1");
        // Certificado must be the Base64 of the certificate's DER encoding.
        assertEquals(Base64.getEncoder().encodeToString(cert.getEncoded()), c.getCertificado());
        assertEquals(CFDv40.noCertificado(cert), c.getNoCertificado());
        // The original string is rebuilt from the parsed Comprobante, so this checks what was
        // written to the XML, not what XMLT held in memory.
        assertTrue(CFDv40.verificarSello(CFDv40.cadenaOriginal(c), c.getSello(), cert));
        // BigDecimal.equals compares scale as well, so 6500.00 must come back with two decimals,
        // not as 6500.
        assertEquals(new BigDecimal("6500.00"), c.getTotal());
        Nomina nom = xml.getN12();
        assertEquals(new BigDecimal("7500.00"), nom.getTotalPercepciones());
        assertEquals(new BigDecimal("1000.00"), nom.getTotalDeducciones());
        // Deductions must keep this order: ISR 812.34 first, IMSS 187.66 second, which sum to the
        // 1000.00 above.
        assertEquals(new BigDecimal("812.34"), nom.getDeducciones().getDeduccion().get(0).getImporte());
        assertEquals(new BigDecimal("187.66"), nom.getDeducciones().getDeduccion().get(1).getImporte());

        // Raising Total by 100.00 changes the original string, so the stored seal must fail
        // against it.
        c.setTotal(new BigDecimal("6600.00"));
        assertFalse(CFDv40.verificarSello(CFDv40.cadenaOriginal(c), c.getSello(), cert));
    }

    /** The PAC rejects the request (no password): the payroll stays pending with folio 0, the folio goes back to the series. */
    @Test
    void errorDelPacDejaLaNominaPendienteYDevuelveElFolio() throws Exception {
        ConfiguracionEmpresaN ce = DatosTimbrado.empresa("TER010101AA1", "PADE", false);
        // An empty password is what makes the PAC answer with the 401 error checked below.
        ce.setContrasenia("");
        Nomina12Dato n = DatosTimbrado.nomina("E01", "O", "001");
        // The counter read here is the value Series.Consecutivo must hold again once the failed
        // run has taken a folio and handed it back.
        long folio = NominaCsd.cs.getFolioOSeries();
        NominaCsd.cs.substractFolioOSeries();
        List<String> mensajes = new ArrayList<>();

        // Construction does the stamping, since nothing else is called before the assertions; the
        // override collects each status text.
        new Timbrado(new ArrayList<>(List.of(n))) {
            @Override
            public void updateMessage(Nomina12Dato nom, String texto) {
                mensajes.add(texto);
            }
        };

        // Exactly one message is expected, with nothing before or after it.
        assertEquals(List.of("Error fatal."), mensajes);
        assertTrue(n.getResp().getDetallesError().contains("Error código: 401"), n.getResp().getDetallesError()::toString);
        assertEquals("PE", valor("SELECT Estado FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        // A failed stamp must not keep a folio: the row returns to pending (PE) with Folio 0.
        assertEquals(0L, valor("SELECT Folio FROM Nominas WHERE id_Nomina = ?", n.getId_Nomina()));
        // The cast is needed because getFolioOSeries returns a long, while Consecutivo is compared
        // as an Integer.
        assertEquals((int) folio, valor("SELECT Consecutivo FROM Series WHERE id_Sucursal = ?", NominaCsd.cs.getId_Sucursal()));
    }

    /**
     * The receipt PDF of a stamped XML shows its UUID and the totals (7,500.00 − 1,000.00 = 6,500.00);
     * one whose Receptor leaves out the optional TipoJornada is made as well.
     */
    @Test
    void pdfMuestraElUUIDYLosTotales() throws Exception {
        ConfiguracionEmpresaN ce = DatosTimbrado.empresa("TPD010101AA1", "PADE", false);
        Nomina12Dato n = DatosTimbrado.nomina("D01", "O", "001");
        n.setFolio(9);
        XMLT xmlt = new XMLT();
        xmlt.selladoCompleto(n);
        // The third argument, "NOM9", matches the file names written below.
        Respuesta r = PADE.getInstance().timbradoXML(xmlt.getCFDi(ConfiguracionEmpresaN.FILE_KEY_STORE,
                ConfiguracionEmpresaN.KEY_STORE_PASSWORD).getResult(), "NOM9", false);
        File xml = new File("salida/TPD010101AA1/NOM9.xml");
        // mkdirs creates salida/TPD010101AA1 before the write, which would fail without it.
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), r.getResult().getBytes(StandardCharsets.UTF_8));
        File pdf = new File("salida/TPD010101AA1/NOM9.pdf");

        NominaPDF.generar(xml, pdf.getPath(), ce.getId_Empresa());

        String texto;
        try (PDDocument d = PDDocument.load(pdf)) {
            texto = new PDFTextStripper().getText(d);
        }
        assertTrue(texto.contains(new XML(xml).getTfd11().getUUID()), texto);
        // Amounts are expected with a dollar sign and a comma as the thousands separator.
        assertTrue(texto.contains("TOTAL DE PERCEPCIONES") && texto.contains("$7,500.00"), texto);
        assertTrue(texto.contains("TOTAL DE DEDUCCIONES") && texto.contains("$1,000.00"), texto);
        assertTrue(texto.contains("NETO A PAGAR") && texto.contains("$6,500.00"), texto);
        // The net of 6,500.00 must also appear in words.
        assertTrue(texto.contains("SEIS MIL QUINIENTOS PESOS"), texto);

        File sinJornada = new File("salida/TPD010101AA1/NOM9SJ.xml");
        // The attribute is cut from the stamped text itself, so this file differs from NOM9.xml
        // only in TipoJornada.
        Files.write(sinJornada.toPath(), r.getResult().replace(" TipoJornada=\"01\"", "").getBytes(StandardCharsets.UTF_8));
        assertFalse(Files.readString(sinJornada.toPath()).contains("TipoJornada"));
        // This second PDF overwrites the first at the same path; the test only needs generar to
        // finish without throwing.
        NominaPDF.generar(sinJornada, pdf.getPath(), ce.getId_Empresa());
    }
}
