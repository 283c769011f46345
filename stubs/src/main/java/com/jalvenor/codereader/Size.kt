// Stand-in for the maker's code reader library (com.jalvenor.codereader): the size of the camera frames.
package com.jalvenor.codereader

class Size(val width: Int, val height: Int)
