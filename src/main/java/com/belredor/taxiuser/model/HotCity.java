/*
 * City with pinyin fixed to 热门城市, so getSection returns that whole label instead of a letter.
 */
package com.belredor.taxiuser.model;

public class HotCity extends City {

    public HotCity() {
        super();
    }

    public HotCity(String name, String province, String cityId) {
        super(name, province, "热门城市", cityId);
    }
}
