/*
 * Maps one row of the PREDBINFO table through ORMLite, keyed by an int id with a single string
 * detail column.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PREDBINFO")
public class PreDbInfo implements Serializable {

    private static final long serialVersionUID = 7465842988693239830L;
    /**
     * id = true makes this the primary key, and unique also rejects a second row with the same id.
     */
    @DatabaseField(index = true, unique = true, id = true)
    private int id;
    @DatabaseField
    private String preDetail;

    public int getId() {
        return id;
    }

    public String getPreDetail() {
        return preDetail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPreDetail(String preDetail) {
        this.preDetail = preDetail;
    }
}
