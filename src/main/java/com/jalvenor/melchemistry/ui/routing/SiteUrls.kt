/*
 * Builds links to the web site on a fixed https host.
 */
package com.jalvenor.melchemistry.ui.routing

import com.jalvenor.melchemistry.data.product.Product
import okhttp3.HttpUrl

object SiteUrls {

  private fun baseUrlBuilder(): HttpUrl.Builder = HttpUrl.Builder()
      .scheme("https")
      .host("labsite.example")

  /**
   * For open web site and start subscription creation
   */
  fun subscription(product: Product?): String =
      baseUrlBuilder()
          .apply {
            if (product != null) {
              addPathSegment(product.id)
              addPathSegment("registration")
            }
            addQueryParameter("utm_source", "mobupp")
            addQueryParameter("refcode", "2")
          }
          .build()
          .toString()
}
