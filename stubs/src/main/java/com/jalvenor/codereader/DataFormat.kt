// Stand-in for the maker's code reader library (com.jalvenor.codereader): the pixel format of the camera frames.
package com.jalvenor.codereader

enum class DataFormat {
    UNKNOWN,
    JPEG,
    GRAY8
}
