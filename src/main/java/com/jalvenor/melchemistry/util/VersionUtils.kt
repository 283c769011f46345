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

        // Only the shared leading parts are compared, so "1.2" and "1.2.5" compare equal.
        val maxParts = minOf(versionParts1.size, versionParts2.size)

        for (i in 0 until maxParts) {
            val part1 = versionParts1[i]
            val part2 = versionParts2[i]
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
