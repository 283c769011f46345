/*
 * Code ranges that classify a mapped code; the bounds are inclusive.
 */
package com.jalvenor.melchemistry.data.melcode

enum class MelCodeType(val min: Int, val max: Int) {
  Unknown(-1, -1), Experiment(501, 800), Reagent(1, 500)
}
