/*
 * Mutable age-group record with an id, a nullable name and desc, and an index; equality, hashing
 * and text form all use these four fields.
 */
package com.lorvevia.ergedd.data

data class AgeGroupModel(
    var id: Int,
    var name: String?,
    var desc: String?,
    var index: Int,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeGroupModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (desc != other.desc) return false
        if (index != other.index) return false
        return true
    }

    /**
     * Starts from id and folds in each later field as 31 * result + hash, with a null name or desc
     * adding 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (index.hashCode())
        return result
    }

    override fun toString(): String {
        return "AgeGroupModel(id=$id, name=$name, desc=$desc, index=$index)"
    }


}
