// Stand-in for the maker's code reader library (com.jalvenor.codereader): where a processor writes its debug lines.
package com.jalvenor.codereader

interface Logger {
    fun d(tag: String, message: String)
}
