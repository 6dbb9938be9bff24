package com.microsoft.schemas._2003._10.serialization.arrays;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * List of strings, parameter type of IWSCFDI33.cancelacionAsincrona (not called by the program).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfstring", propOrder = {
    "string"
})
public class ArrayOfstring {

    protected List<String> string;

    public List<String> getString() {
        if (string == null) {
            string = new ArrayList<>();
        }
        return this.string;
    }

}
