package com.jalvenor.melchemistry.util

object VersionUtils {

    /**
     * Returns true if currentVersion is not lower than minVersion
     */
    fun isSuitable(minVersion: String, currentVersion: String): Boolean {
        return compareVersions(minVersion, currentVersion) <= 0
    }

    fun compareVersions(version1: String, version2: String): Int {
        val versionParts1 = parseVersion(version1)
        val versionParts2 = parseVersion(version2)

        // A missing part counts as 0, so "1.2" is lower than "1.2.5" and equal to "1.2.0".
        val maxParts = maxOf(versionParts1.size, versionParts2.size)

        for (i in 0 until maxParts) {
            val part1 = versionParts1.getOrElse(i) { 0 }
            val part2 = versionParts2.getOrElse(i) { 0 }
            val comparisonResult = part1.compareTo(part2)
            if (comparisonResult != 0) {
                return comparisonResult
            }
        }

        return 0
    }

    fun parseVersion(version: String): IntArray {
        // Empty parts are dropped, so "1..2" parses as [1, 2]; a non-numeric part throws
        // NumberFormatException.
        val parts = version.split(".").filter { it.isNotEmpty() }
        return parts.map { it.toInt() }.toIntArray()
    }
}
