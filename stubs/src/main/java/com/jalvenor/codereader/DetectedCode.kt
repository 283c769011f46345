// Stand-in for the maker's code reader library (com.jalvenor.codereader): one code found in a frame.
package com.jalvenor.codereader

class DetectedCode(val value: Int)
