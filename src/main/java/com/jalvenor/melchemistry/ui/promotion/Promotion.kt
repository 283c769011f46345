/*
 * Holds a fixed catalog of promotions, each pairing one product with a list of icon and text
 * resource pairs, and decides where a promotion goes in a list. Feature values are built first and
 * reused across models, so chemistry and physics share the same three feature instances.
 * promotions fixes the search order used by promotionForProduct, and promotionToInsertBeforeIndex
 * builds on that lookup to allow a promotion only at the top of a list.
 */
package com.jalvenor.melchemistry.ui.promotion

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.Products

object Promotion {
    val feature8: Feature = Feature(
        R.drawable.ic_retail_guarantee,
        R.string.retail_promotion_feature_8
    )

    val feature2: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_2,
        R.string.retail_promotion_feature_2
    )

    val feature3: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_3,
        R.string.retail_promotion_feature_3
    )

    val feature4: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_4,
        R.string.retail_promotion_feature_4
    )

    val feature5: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_5,
        R.string.retail_promotion_feature_5
    )

    val feature6: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_6,
        R.string.retail_promotion_feature_6
    )

    val feature7: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_7,
        R.string.retail_promotion_feature_7
    )

    val featureKids1: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_kids_1,
        R.string.retail_promotion_feature_kids_1
    )

    val featureKids2: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_kids_2,
        R.string.retail_promotion_feature_kids_2
    )

    val featureKids3: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_kids_3,
        R.string.retail_promotion_feature_kids_3
    )

    val featureLite1: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_lite_1,
        R.string.retail_promotion_feature_lite_1
    )

    val featureLite2: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_lite_2,
        R.string.retail_promotion_feature_lite_2
    )

    val featureLite3: Feature = Feature(
        R.drawable.ic_retail_promotion_feature_lite_3,
        R.string.retail_promotion_feature_lite_3
    )

    /**
     * All four models use number 1; chemistry and physics list the same features in the order 2,
     * 5, 3, so only their product differs.
     */
    val promotionChemistry: Model = Model(
        number = 1,
        features = listOf(
            feature2,
            feature5,
            feature3
        ),
        product = Products.chemistry
    )

    val promotionPhysics: Model = Model(
        number = 1,
        features = listOf(
            feature2,
            feature5,
            feature3
        ),
        product = Products.physics
    )

    val promotionKids: Model = Model(
        number = 1,
        features = listOf(
            featureKids1,
            featureKids2,
            featureKids3
        ),
        product = Products.kids
    )

    val promotionLite: Model = Model(
        number = 1,
        features = listOf(
            featureLite1,
            featureLite2,
            featureLite3
        ),
        product = Products.chemistryLite
    )

    /**
     * promotionForProduct searches this list in this order and returns the first model whose
     * product matches.
     */
    val promotions: List<Model> = listOf(
        promotionChemistry,
        promotionPhysics,
        promotionKids,
        promotionLite
    )

    fun promotionForProduct(product: Product): Model? {
        // Matching uses Product equality through ==, and the result is null when no model carries
        // the given product.
        return promotions.find { promotion -> promotion.product == product }
    }

    fun promotionToInsertBeforeIndex(
        retailItemCount: Int,
        index: Int,
        product: Product
    ): Model? {
        // Only the first position gets a promotion, so at most one appears, above the first item;
        // for example, index 0 with Products.kids yields promotionKids, while index 3 yields null.
        return if (index == 0) {
            promotionForProduct(product)
        } else {
            null
        }
    }

    /**
     * features is an ordered list; PromotionViewHolder shows at most its first three entries and
     * hides a slot for each missing one.
     */
    data class Model(val number: Int, val features: List<Feature>, val product: Product)

    /**
     * Both ids are Android resource ids, a drawable and a string, that
     * PromotionFeatureWidget.update resolves through the context.
     */
    data class Feature(val iconId: Int, val textId: Int)
}
