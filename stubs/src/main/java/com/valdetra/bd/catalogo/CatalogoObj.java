/*
 * Stand-in for the maker's library class com.valdetra.bd.catalogo.CatalogoObj (not available):
 * a row of a SAT catalogue table. Its fields are the table's columns, named as they are, in the
 * table's order (the key first, Activo last); this class itself has none, so a plain CatalogoObj
 * stands for a sheet that is not a known catalogue.
 */
package com.valdetra.bd.catalogo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CatalogoObj {

    /** Column names, in declaration order of the fields. */
    public List<String> variableNames(CatalogoObj self) {
        List<String> l = new ArrayList<>();
        for (Field f : campos(self)) {
            l.add(f.getName());
        }
        return l;
    }

    /** Column values in the same order: text as it is (null allowed), booleans "true"/"false". */
    public List<String> variableValues(CatalogoObj self) {
        List<String> l = new ArrayList<>();
        try {
            for (Field f : campos(self)) {
                f.setAccessible(true);
                Object v = f.get(self);
                l.add(v == null ? null : v.toString());
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return l;
    }

    private static List<Field> campos(CatalogoObj self) {
        List<Field> l = new ArrayList<>();
        for (Field f : self.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                l.add(f);
            }
        }
        return l;
    }
}
