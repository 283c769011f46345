/*
 * Implements the product details router by handing the code scanner request to a CodeRouter.
 */
package com.jalvenor.melchemistry.ui.productdetails

import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.code.CodeRouter

class ProductDetailsRouter(
    activity: BaseActivity,
    val codeRouter: CodeRouter
) : ActivityRouter(activity),
    ProductDetails.Router {

    override fun openCodeScanner() {
        // The flag passed here is always true.
        codeRouter.showCodeScanner(true)
    }

}
