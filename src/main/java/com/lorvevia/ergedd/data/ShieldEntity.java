/*
 * ORMLite row for a shielded entry: a generated int id, a shieldId string and a type string.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;

/**
 * 短视屏屏蔽
 */
public class ShieldEntity {
    /**
     * The database assigns the id when the row is created; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true, index = true, unique = true)
    private int id;

    @DatabaseField
    private String shieldId;

    @DatabaseField
    private String type;

    /**
     * ORMLite needs this empty constructor to build objects when reading rows.
     */
    public ShieldEntity() {
    }

    public int getId() {
        return id;
    }

    public String getShieldId() {
        return shieldId;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves id at 0 so the database can generate it on insert.
     */
    public ShieldEntity(String shieldId, String type) {
        this.shieldId = shieldId;
        this.type = type;
    }
}
