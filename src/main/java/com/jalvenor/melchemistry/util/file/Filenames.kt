/*
 * Reads or swaps a file extension, looking only at the text after the last '/'.
 */
package com.jalvenor.melchemistry.util.file

object Filenames {

    /**
     * A name with no slash yields null. So photo.jpg gives null, a/b.tar.gz gives gz and a.b/c
     * gives null.
     */
    fun getExtension(filename: String): String? {
        return getLastSegment(filename)?.let {
            val lastDotIndex = it.lastIndexOf(".")
            if (lastDotIndex < 0) {
                null
            } else {
                return it.substring(lastDotIndex + 1)
            }
        }
    }

    private fun getLastSegment(filename: String): String? {
        val lastSlashIndex = filename.lastIndexOf("/")
        if (lastSlashIndex < 0) {
            return null
        }
        return filename.substring(lastSlashIndex + 1)
    }

    fun changeExtension(filename: String, newExtension: String): String {
        val segment = getLastSegment(filename)
        if (segment == null) {
            return "${filename}.${newExtension}"
        } else {
            if (segment.lastIndexOf(".") < 0) {
                return "${filename}.${newExtension}"
            } else {
                // The dot lies in the last segment, so replacing after the last dot changes only
                // it: dir/file.png with jpg gives dir/file.jpg.
                return filename.replaceAfterLast(".", newExtension)
            }
        }
    }

}
