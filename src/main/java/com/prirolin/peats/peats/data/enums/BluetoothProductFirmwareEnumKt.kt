/*
 * Compares dotted version strings part by part, returning 1, -1 or 0.
 */
package com.prirolin.peats.peats.data.enums

/**
 * Strips a leading v or V and counts non-numeric or missing parts as 0. So "1.2" equals "1.2.0",
 * and "v1.10" beats "1.9" because 10 > 9.
 */
fun versionNumberComparison(new: String, old: String): Int {
    val oldVersion = old.trimStart('v', 'V').split(".").map { it.toIntOrNull() ?: 0 }
    val curVersion = new.trimStart('v', 'V').split(".").map { it.toIntOrNull() ?: 0 }

    val maxLength = maxOf(oldVersion.size, curVersion.size)

    for (i in 0 until maxLength) {
        val oldPart = oldVersion.getOrElse(i) { 0 }
        val curPart = curVersion.getOrElse(i) { 0 }

        if (curPart != oldPart) {
            return if (curPart > oldPart) 1 else -1
        }
    }

    return 0
}
/**
 * Returns 1 when version1 is higher.
 */
fun compareVersion(version1: String, version2: String): Int {
return versionNumberComparison(version1,version2)
}
