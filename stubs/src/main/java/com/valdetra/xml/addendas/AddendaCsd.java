package com.valdetra.xml.addendas;

// Stand-in for the maker's XML library: the custom labels written as an addenda in the "P" copy of a CFDI
// (<EtiquetasPersonalizadas><Etiqueta nombre=".." valor=".."/></EtiquetasPersonalizadas>).

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

public class AddendaCsd {

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Etiquetas {

        @XmlAttribute
        public String nombre;
        @XmlAttribute
        public String valor;
    }

    @XmlRootElement(name = "EtiquetasPersonalizadas")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class EtiquetasPersonalizadas {

        @XmlElement(name = "Etiqueta")
        public List<Etiquetas> etiquetas;
    }
}
