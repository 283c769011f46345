/*
 * Holds one experiment record: Gson fills the annotated fields from JSON, and the rest are only
 * set in code. Parcelable support writes every field in a fixed order in writeToParcel, and the
 * companion CREATOR reads them back in that same order. Nullable Int and Boolean fields use a
 * presence flag, and each list is written as a count followed by its elements, which go through
 * their own writeToParcel and CREATOR. The Subproduct enum sorts each experiment into a
 * SubproductType, which the isLite, isPro and isRetail checks read. prepareForSearchOnce caches
 * search-ready copies of the title and short description.
 */
package com.jalvenor.melchemistry.data.model.experiment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.util.StringUtil

data class Experiment(
    var orderId: Int = 0,
    @SerializedName("id") @Expose var id: Long = 0,
    @SerializedName("is_released") @Expose var isReleased: Boolean? = null,
    @SerializedName("title") @Expose var title: String = "",
    var titlePreparedForSearch: String? = null,
    @SerializedName("order") @Expose var order: Int? = null,
    @SerializedName("order_within_box") @Expose var orderWithinBox: Int? = null,
    @SerializedName("product_id") @Expose var productId: String = "",
    @SerializedName("subproduct_group_id") @Expose var subproductGroupId: String? = null,
    @SerializedName("subproduct_id") @Expose var subproduct: Subproduct =
        Subproduct.default,
    @SerializedName("url") @Expose var url: String? = null,
    @SerializedName("mel_code") @Expose var melCode: Int = 0,
    @SerializedName("box_ids") @Expose var boxIds: List<Long> = emptyList(),
    @SerializedName("image") @Expose var images: List<Image> = emptyList(),
    @SerializedName("short_description") @Expose var shortDescription: String? = null,
    var shortDescriptionPreparedForSearch: String? = null,
    @SerializedName("teaser_video") @Expose var teaserVideo: String? = null,
    @SerializedName("video") @Expose var youtubeVideo: String? = null,
    @SerializedName("vimeo_video") @Expose var vimeoVideo: String? = null,
    @SerializedName("vimeo_explanation_teaser_video") @Expose var vimeoExplanationTeaserVideo: String? = null,
    @SerializedName("vimeo_explanation_video") @Expose var vimeoExplanationVideo: String? = null,
    @SerializedName("safety") @Expose var safetyWarnings: String? = null,
    @SerializedName("disposal") @Expose var disposal: String? = null,
    @SerializedName("scientific_description") @Expose var scientificDescription: String? = null,
    @SerializedName("it_is_interesting") @Expose var itIsInteresting: String? = null,
    @SerializedName("faq") @Expose var faq: String? = null,
    @SerializedName("follow_up") @Expose var followUp: String? = null,
    @SerializedName("difficulty") @Expose var difficulty: Int = 0,
    @SerializedName("danger") @Expose var danger: Int = 0,
    @SerializedName("duration") @Expose var duration: String? = null,
    @SerializedName("expected_result") @Expose var expectedResult: String? = null,
    @SerializedName("reagents_used") @Expose var reagents: List<Component> = emptyList(),
    @SerializedName("steps") @Expose var steps: List<Step> = emptyList(),
    @SerializedName("components") @Expose var components: List<Component> = emptyList(),
    @SerializedName("default_selfie_image") @Expose var defaultSelfieImage: List<Image> = emptyList(),
    @SerializedName("lessons") @Expose var vrLessons: List<VrLesson> = emptyList()
  ) : Parcelable {

  // titlePreparedForSearch being null is the only "not yet done" signal, and both cached fields
  // are set together. Later edits to title or shortDescription are not re-prepared. Because both
  // cached values survive a parcel round trip, calling this again on an unparcelled copy does
  // nothing.
  fun prepareForSearchOnce() {
    if (titlePreparedForSearch == null) {
      titlePreparedForSearch = StringUtil.prepareForSearch(title)
      shortDescriptionPreparedForSearch = StringUtil.prepareForSearch(shortDescription)
    }
  }

  // Subproduct.None appears in the pros list, so an experiment with the default subproduct reports
  // isPro true and isLite false.
  val isLite: Boolean get() = subproduct.type == SubproductType.Lite
  val isPro: Boolean get() = subproduct.type == SubproductType.Pro
  val isRetail: Boolean get() = subproduct.type == SubproductType.Retail

  // Each access builds a new Product from productId; the result is not cached.
  val product: Product get() = Product(productId)

  override fun describeContents(): Int = 0

  // The write order here must match the argument order in CREATOR.createFromParcel field for
  // field. Adding, removing or reordering a field on one side only shifts every later read.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(orderId)
    dest.writeLong(id)
    // Nullable values are written as a presence flag followed by the value
    val released = isReleased
    if (released != null) {
      dest.writeInt(1)
      // Example: isReleased = false writes 1 then 0, while null writes a single 0. The reader
      // takes the second int only when the flag is nonzero.
      dest.writeInt(if (released) 1 else 0)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(title)
    dest.writeString(titlePreparedForSearch)
    val orderValue = order
    if (orderValue != null) {
      dest.writeInt(1)
      dest.writeInt(orderValue)
    } else {
      dest.writeInt(0)
    }
    val orderWithinBoxValue = orderWithinBox
    if (orderWithinBoxValue != null) {
      dest.writeInt(1)
      dest.writeInt(orderWithinBoxValue)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(productId)
    dest.writeString(subproductGroupId)
    // The constant's name (e.g. "ChemistryPro") is written, not its id string, and CREATOR turns
    // it back with Subproduct.valueOf. Renaming a constant therefore breaks reading of parcels
    // written before the rename.
    dest.writeString(subproduct.name)
    dest.writeString(url)
    dest.writeInt(melCode)
    // Example: boxIds = [5, 9] writes 2, then 5 and 9. An empty list writes only 0.
    dest.writeInt(boxIds.size)
    boxIds.forEach(dest::writeLong)
    dest.writeInt(images.size)
    // Nested objects are written inline with flags 0 and read back by their own CREATORs at the
    // same position.
    images.forEach { it.writeToParcel(dest, 0) }
    dest.writeString(shortDescription)
    dest.writeString(shortDescriptionPreparedForSearch)
    dest.writeString(teaserVideo)
    dest.writeString(youtubeVideo)
    dest.writeString(vimeoVideo)
    dest.writeString(vimeoExplanationTeaserVideo)
    dest.writeString(vimeoExplanationVideo)
    dest.writeString(safetyWarnings)
    dest.writeString(disposal)
    dest.writeString(scientificDescription)
    dest.writeString(itIsInteresting)
    dest.writeString(faq)
    dest.writeString(followUp)
    dest.writeInt(difficulty)
    dest.writeInt(danger)
    dest.writeString(duration)
    dest.writeString(expectedResult)
    dest.writeInt(reagents.size)
    reagents.forEach { it.writeToParcel(dest, 0) }
    dest.writeInt(steps.size)
    steps.forEach { it.writeToParcel(dest, 0) }
    dest.writeInt(components.size)
    components.forEach { it.writeToParcel(dest, 0) }
    dest.writeInt(defaultSelfieImage.size)
    defaultSelfieImage.forEach { it.writeToParcel(dest, 0) }
    dest.writeInt(vrLessons.size)
    vrLessons.forEach { it.writeToParcel(dest, 0) }
  }

  enum class SubproductType {
    Lite,
    Pro,
    Retail
  }

  // id holds the JSON string that matches each @SerializedName. None has no annotation.
  enum class Subproduct(val id: String) : Parcelable {
    None("none"),
    @SerializedName("chemistry_lite")
    ChemistryLite("chemistry_lite"),
    @SerializedName("chemistry")
    ChemistryPro("chemistry"),
    @SerializedName("chemistry_retail")
    ChemistryRetail("chemistry_retail");

    override fun describeContents(): Int = 0

    /**
     * Only the constant name is written, matching the valueOf lookup in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(this.name)
    }

    /**
     * The type is found by membership in the companion lists. Each current constant sits in
     * exactly one list, so the else branch only throws for a constant added later without being
     * listed.
     */
    val type: SubproductType
      get() {
        return when(this) {
          in lites -> SubproductType.Lite
          in pros -> SubproductType.Pro
          in retails -> SubproductType.Retail
          else -> throw IllegalArgumentException()
        }
      }

    companion object {
      val default = None
      val lites = listOf(ChemistryLite)
      val pros = listOf(None, ChemistryPro)
      val retails = listOf(ChemistryRetail)
      @JvmField
      val CREATOR = object : Parcelable.Creator<Subproduct> {
        // A null string fails at !!, and a name that matches no constant makes valueOf throw.
        override fun createFromParcel(p: Parcel): Subproduct = valueOf(p.readString()!!)
        override fun newArray(size: Int): Array<Subproduct?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Dataclass containing information about VR lesson
   */
  data class VrLesson(@SerializedName("deep_link") @Expose var link: String = "",
                      @SerializedName("image") @Expose var imageUrl: String = "",
                      @SerializedName("title") @Expose var title: String = "",
                      @SerializedName("description") @Expose var description: String = "") : Parcelable {

    /**
     * Only title and link count: title "Intro" with link "  " is empty, whatever imageUrl and
     * description hold.
     */
    val isEmpty: Boolean
      get() = title.isBlank() || link.isBlank()
    val isNonEmpty: Boolean
      get() = isEmpty.not()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(link)
      dest.writeString(imageUrl)
      dest.writeString(title)
      dest.writeString(description)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<VrLesson> {
        // Strings are read in the order link, imageUrl, title, description, as writeToParcel wrote
        // them. Those fields are non-null, so the !! assertions hold for parcels made by
        // writeToParcel.
        override fun createFromParcel(source: Parcel): VrLesson = VrLesson(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!)
        override fun newArray(size: Int): Array<VrLesson?> = arrayOfNulls(size)
      }
    }
  }

  companion object {
    const val KEY = "com.jalvenor.EXPERIMENT"
    @JvmField
    val CREATOR: Parcelable.Creator<Experiment> = object : Parcelable.Creator<Experiment> {
      // Kotlin evaluates named arguments in the order they are written at the call site, so this
      // argument list is the read sequence. It must stay in the same order as writeToParcel.
      override fun createFromParcel(p: Parcel) = Experiment(
          orderId = p.readInt(),
          id = p.readLong(),
          isReleased = if (p.readInt() != 0) p.readInt() != 0 else null,
          title = p.readString()!!,
          titlePreparedForSearch = p.readString(),
          order = if (p.readInt() != 0) p.readInt() else null,
          orderWithinBox = if (p.readInt() != 0) p.readInt() else null,
          productId = p.readString()!!,
          subproductGroupId = p.readString(),
          subproduct = Subproduct.valueOf(p.readString()!!),
          url = p.readString(),
          melCode = p.readInt(),
          boxIds = mutableListOf<Long>().apply {
            // The count written before the elements drives repeat; a count of 0 leaves the list
            // empty.
            repeat(p.readInt()) {
              add(p.readLong())
            }
          },
          images = mutableListOf<Image>().apply {
            repeat(p.readInt()) {
              add(Image.CREATOR.createFromParcel(p))
            }
          },
          shortDescription = p.readString(),
          shortDescriptionPreparedForSearch = p.readString(),
          teaserVideo = p.readString(),
          youtubeVideo = p.readString(),
          vimeoVideo = p.readString(),
          vimeoExplanationTeaserVideo = p.readString(),
          vimeoExplanationVideo = p.readString(),
          safetyWarnings = p.readString(),
          disposal = p.readString(),
          scientificDescription = p.readString(),
          itIsInteresting = p.readString(),
          faq = p.readString(),
          followUp = p.readString(),
          difficulty = p.readInt(),
          danger = p.readInt(),
          duration = p.readString(),
          expectedResult = p.readString(),
          reagents = mutableListOf<Component>().apply {
            // reagents and components share the Component type. Only their position between the
            // other lists tells them apart, so swapping them on either side mixes them up
            // silently.
            repeat(p.readInt()) {
              add(Component.CREATOR.createFromParcel(p))
            }
          },
          steps = mutableListOf<Step>().apply {
            repeat(p.readInt()) {
              add(Step.CREATOR.createFromParcel(p))
            }
          },
          components = mutableListOf<Component>().apply {
            repeat(p.readInt()) {
              add(Component.CREATOR.createFromParcel(p))
            }
          },
          defaultSelfieImage = mutableListOf<Image>().apply {
            repeat(p.readInt()) {
              add(Image.CREATOR.createFromParcel(p))
            }
          },
          vrLessons = mutableListOf<VrLesson>().apply {
            repeat(p.readInt()) {
              add(VrLesson.CREATOR.createFromParcel(p))
            }
          })

      // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
      override fun newArray(size: Int): Array<Experiment?> = arrayOfNulls(size)
    }
  }
}
