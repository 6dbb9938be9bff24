// Stand-in for the maker's cloud backup library: the account is a local folder.
package com.valdetra.clouding;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the maker's cloud backup (stubs/): the company's account is a local folder,
 * DropBox/&lt;rfc&gt;/ under the working directory, or &lt;dropbox.dir&gt;/&lt;rfc&gt;/ when that
 * system property is set. Uploading copies the file there.
 */
public class DropBox {

    private final File cuenta;

    public DropBox(String rfc) {
        cuenta = new File(System.getProperty("dropbox.dir", "DropBox"), rfc);
    }

    public void uploadXMLemitido(File xml) throws Exception {
        Files.createDirectories(cuenta.toPath());
        Files.copy(xml.toPath(), new File(cuenta, xml.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
