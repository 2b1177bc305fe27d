/*
 * Enum of two positions, with VLOG first and UPLOAD second in ordinal order.
 */
package com.lorvevia.ergedd.data

enum class DynamicPosition {
    VLOG,
    UPLOAD,
}
