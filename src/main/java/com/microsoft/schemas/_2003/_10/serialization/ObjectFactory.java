package com.microsoft.schemas._2003._10.serialization;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Empty JAXB registry of the serialization namespace, named in IWSCFDI33's XmlSeeAlso; no type of
 * it is used by the program.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
