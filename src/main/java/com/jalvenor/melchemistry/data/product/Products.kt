/*
 * Fixed product instances, and data-class equality makes comparisons against them compare ids.
 */
package com.jalvenor.melchemistry.data.product

object Products {

    val chemistry = Product("chemistry")
    val physics = Product("physics")
    val chemistryLite = Product("chemistry-lite")
    val kids = Product("kids")

}
