/*
 * Stored audio book record whose zip_md5 names its local folder and archive file under the
 * "Audio_Books" storage directory. check reports whether both download fields are present, and
 * getDirPath and getZipPath return null until zip_md5 is set.
 */
package com.lorvevia.ergedd.data

import com.blankj.utilcode.util.FileUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.util.StorageUtils
import java.io.File
import java.io.Serializable

/**
 * Stored in the AudioBook table keyed by id; is_vip has no DatabaseField, so it is not persisted.
 */
@DatabaseTable(tableName = "AudioBook")
data class AudioBookModel(

        @DatabaseField(id = true, index = true, unique = true)
        val id: Int = 0,
        @DatabaseField
        val title: String? = null,
        @DatabaseField
        val thumb: String? = null,
        @DatabaseField
        val zip: String? = null,
        @DatabaseField
        val zip_md5: String? = null,
        val is_vip: Int
) : Serializable {
        fun check() = !zip.isNullOrEmpty() && !zip_md5.isNullOrEmpty()

        /**
         * Compares only id, zip and zip_md5, so records that differ in title, thumb or is_vip
         * still count as equal; hashCode uses the same three fields.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                val that = other as AudioBookModel?

                if (id != that!!.id) return false
                if (zip != that.zip) return false
                if (zip_md5 != that.zip_md5) return false

                return true
        }

        override fun hashCode(): Int {
                var result = id
                result = 31 * result + (zip?.hashCode() ?: 0)
                result = 31 * result + (zip_md5?.hashCode() ?: 0)
                return result
        }

        fun getDirPath(): String? {
                return if (zip_md5 == null) {
                        null
                } else StorageUtils.getFileDirectory(AppContext.getApplication(), "Audio_Books") + File.separator + zip_md5
        }

        /**
         * Uses the same folder base as getDirPath, then adds zip_md5 and zip's extension; for
         * example, zip_md5 "abc" with extension "zip" gives .../abc.zip.
         */
        fun getZipPath(): String? {
                return if (zip_md5 == null) {
                        null
                } else StorageUtils.getFileDirectory(
                    AppContext.getApplication(),
                    "Audio_Books"
                ) + File.separator + zip_md5 + getFileExtension()
        }

        fun getFileExtension(): String {
                // A dot is added only when FileUtils.getFileExtension returns a non-empty result.
                val extension = FileUtils.getFileExtension(zip)

                return if (extension.isEmpty()) {
                        ""
                } else "." + extension
        }
}
