/*
 * Wraps a String-to-String HashMap in a Serializable holder so it can travel as one Intent extra;
 * the map is stored as given and is null until setMap is called.
 */
package com.belredor.taxiuser.app;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries the invoice form fields between screens as an Intent extra.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> map;

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }
}
