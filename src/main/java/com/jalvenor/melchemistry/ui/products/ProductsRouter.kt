/*
 * Carries out navigation for the products screen: openProduct starts the product details activity
 * with an intent built for the chosen product, using the inherited context and startActivity.
 */
package com.jalvenor.melchemistry.ui.products

import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.productdetails.ProductDetails

class ProductsRouter(fragment: BaseFragment) :
        FragmentRouter(fragment),
        Products.Router
{

    override fun openProduct(product: Product) {
        startActivity(ProductDetails.newIntent(context, product))
    }

}
