/*
 * Wraps a list of ShieldAlbum entries behind a getter and setter.
 */
package com.lorvevia.ergedd.data.shield;

import java.util.List;

public class ShieldModel {

    private List<ShieldAlbum> list;

    public List<ShieldAlbum> getList() {
        return list;
    }

    public void setList(List<ShieldAlbum> list) {
        this.list = list;
    }

}
