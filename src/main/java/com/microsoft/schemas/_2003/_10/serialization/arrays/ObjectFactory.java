package com.microsoft.schemas._2003._10.serialization.arrays;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the arrays namespace, named in IWSCFDI33's XmlSeeAlso.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
