// Stand-in for the maker's code reader library (com.jalvenor.codereader): the frame format and size a processor is made for.
package com.jalvenor.codereader

class Options(val dataFormat: DataFormat, val size: Size)
