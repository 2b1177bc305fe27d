/*
 * Plain holder for two string values, is_oversea and area_code, each with a getter and a setter
 * and no checks.
 */
package com.lorvevia.ergedd.data;

public class LocationData {
    private String is_oversea;

    public String getArea_code() {
        return area_code;
    }

    private String area_code;

    public String getIs_oversea() {
        return is_oversea;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setIs_oversea(String is_oversea) {
        this.is_oversea = is_oversea;
    }
}
