/*
 * Holds a user's account data, read from JSON by Gson through the SerializedName and Expose
 * annotations and passed between Android components as Parcelable. Nested types model contacts,
 * country, subscriptions keyed by a string, owned boxes and experiments, orders split into
 * delivery parcels with SKUs, and uploaded photos. Most nested types use @Parcelize, but Contacts,
 * Subscription and Photo write and read their own parcels, so each write order must match its read
 * order field for field. The helper methods flatten orders into parcels and SKUs, then join
 * monthly-box SKUs to the profile's boxes by id. EMPTY, built with a blank id, is what isEmpty
 * compares against.
 */
package com.jalvenor.melchemistry.data.auth

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class Profile(
	@SerializedName("public_id")
	@Expose
	val publicId: String,
	@SerializedName(value = "contact")
	@Expose
	val contacts: Contacts,
	@SerializedName(value = "country")
	@Expose
	val country: Country,
	@SerializedName(value = "subscriptions")
	@Expose
	val subscriptions: Map<String, Subscription>,
	@SerializedName(value = "boxes")
	@Expose
	val boxes: List<BoxState>,
	@SerializedName(value = "experiments")
	@Expose
	val experiments: List<ExperimentState>,
	@SerializedName(value = "orders")
	@Expose
	val orders: List<Order>,
	@SerializedName(value = "photo_uploads")
	@Expose
	val photoUploads: List<Photo>?
) : Parcelable {

	/**
	 * Every collection starts empty and photoUploads starts null. Because Profile is a data class,
	 * two profiles built here with the same id are equal, and isEmpty depends on that.
	 */
	constructor(publicId: String) : this(
		publicId = publicId,
		contacts = Contacts(),
		country = Country(),
		subscriptions = emptyMap(),
		boxes = emptyList(),
		experiments = emptyList(),
		orders = emptyList(),
		photoUploads = null
	)

	data class Contacts(
		@SerializedName("email")
		@Expose
		val email: String? = null,
		@SerializedName("phone")
		@Expose
		val phone: String? = null,
		@SerializedName("name")
		@Expose
		val name: String? = null
	) : Parcelable {
		// Null, empty and whitespace-only values all count as missing. For example, Contacts(email
		// = " ") is empty.
		val isEmpty: Boolean
			get() {
				return (email.isNullOrBlank() && phone.isNullOrBlank() && name.isNullOrBlank())
			}

		companion object {
			@Suppress("unused")
			@JvmField
			val CREATOR: Parcelable.Creator<Contacts> = object :
				Parcelable.Creator<Contacts> {
				// Reads email, phone and name in the order writeToParcel writes them. Changing
				// either order without the other would swap the fields.
				override fun createFromParcel(source: android.os.Parcel): Contacts {
					return Contacts(
						email = source.readString(),
						phone = source.readString(),
						name = source.readString()
					)
				}

				override fun  newArray(size: Int): Array<Contacts?> {
					return arrayOfNulls<Contacts>(size)
				}
			}
		}

		override fun describeContents(): Int {
			return 0
		}

		override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
			dest.writeString(email)
			dest.writeString(phone)
			dest.writeString(name)
		}
	}


	@Parcelize
	data class Country(
		@SerializedName("iso_code")
		@Expose
		val isoCode: String = "",

		@SerializedName("short_name")
		@Expose
		val shortName: String? = null
	) : Parcelable

	/**
	 * The JSON value "paused" maps to Pause. Undefined has no SerializedName and is the default
	 * status in Subscription.
	 */
	enum class SubscriptionStatus {
		Undefined,
		@SerializedName("active")
		Active,
		@SerializedName("cancelled")
		Cancelled,
		@SerializedName("paused")
		Pause,
		@SerializedName("pending")
		Pending
	}

	enum class Product {
		Undefined,
		@SerializedName("chemistry")
		Chemistry,
		@SerializedName("physics")
		Physics,
		@SerializedName("kids")
		Kids
	}

	data class Subscription(
		@SerializedName(value = "product")
		@Expose
		val product: Product = Product.Undefined,
		@SerializedName(value = "subproduct")
		@Expose
		val subproduct: Experiment.Subproduct = Experiment.Subproduct.default,
		@SerializedName(value = "status")
		@Expose
		val status: SubscriptionStatus = SubscriptionStatus.Undefined
	) : Parcelable {

		override fun describeContents(): Int = 0

		/**
		 * Writes the enum names in the order product, subproduct, status. createFromParcel reads
		 * them back in that order with valueOf, which throws on a name that matches no constant.
		 */
		override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
			parcel.writeString(product.name)
			parcel.writeString(subproduct.name)
			parcel.writeString(status.name)
		}

		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<Subscription> {
				override fun createFromParcel(source: android.os.Parcel): Subscription = Subscription(
					Product.valueOf(source.readString()!!),
					Experiment.Subproduct.valueOf(source.readString()!!),
					SubscriptionStatus.valueOf(source.readString()!!)
				)

				override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)
			}
		}
	}

	@Parcelize
	data class BoxState(
		@SerializedName(value = "id")
		@Expose
		val id: Long
	) : Parcelable

	@Parcelize
	data class ExperimentState(
		@SerializedName(value = "id")
		@Expose
		val id: Long
	) : Parcelable

	@Parcelize
	data class Order(
		@SerializedName(value = "parcels")
		@Expose
		val parcels: List<Parcel>
	) : Parcelable

	/**
	 * This Parcel is a delivery unit, not android.os.Parcel, which is why the parcel code in this
	 * file spells out android.os.Parcel.
	 */
	@Parcelize
	data class Parcel(
		@SerializedName("public_id")
		@Expose
		val publicId: String,
		@SerializedName(value = "delivery_status")
		@Expose
		val deliveryStatus: DeliveryStatus,
		@SerializedName(value = "estimation_delivery")
		@Expose
		val estimationDelivery: EstimationDelivery,
		@SerializedName(value = "skus")
		@Expose
		val skus: List<Sku>
	) : Parcelable

	enum class DeliveryStatus {
		Undefined,
		@SerializedName("waiting")
		Waiting,
		@SerializedName("dispatched")
		Dispatched,
		@SerializedName("onhold")
		OnHold,
		@SerializedName("shipped")
		Shipped,
		@SerializedName("delivered")
		Delivered,
		@SerializedName("returned")
		Returned,
		@SerializedName("lost")
		Lost,
		@SerializedName("cancelled")
		Cancelled,
		@SerializedName("problematic")
		Problematic
	}

	/**
	 * Either bound may be null when the JSON has no date for it.
	 */
	@Parcelize
	data class EstimationDelivery(
		@SerializedName("from_date")
		@Expose
		val fromDate: Date?,
		@SerializedName("to_date")
		@Expose
		val toDate: Date?
	) : Parcelable

	@Parcelize
	data class Sku(
		@SerializedName("kind")
		@Expose
		val kind: Kind,
		@SerializedName("id")
		@Expose
		val id: Long?,
		@SerializedName("title")
		@Expose
		val title: String?,
		@SerializedName("image")
		@Expose
		val image: String?
	) : Parcelable {
		enum class Kind {
			@SuppressWarnings("unused")
			Unknown,
			@SerializedName("monthly_box")
			MonthlyBox, // ≈ BoxState(id)
			@SerializedName("vr")
			Vr,
			@SerializedName("starter_kit")
			StarterKit
		}
	}

	data class Photo(
		@SerializedName("experiment_id")
		@Expose
		val experimentId: Long,
		@SerializedName("uid")
		@Expose
		val id: String,
		@SerializedName("is_sharing_requested")
		@Expose
		val share: Boolean,
		@SerializedName("image")
		@Expose
		val url: String,
		@SerializedName("moderation_state")
		@Expose
		val moderationState: ModerationState,
		@SerializedName("approval_state")
		@Expose
		val approvalState: ApprovalState,
		@SerializedName("updated_at")
		@Expose
		val updated: Date?
	) : Parcelable {
		enum class ModerationState {
			@SerializedName("unknown")
			Unknown,
			@SerializedName("inappropriate")
			Inappropriate,
			@SerializedName("safe")
			Safe,
			@SerializedName("safe_for_sharing")
			SafeForSharing
		}

		enum class ApprovalState {
			@SerializedName("unknown")
			Unknown,
			@SerializedName("approved")
			Approved,
			@SerializedName("failed")
			Failed
		}

		override fun describeContents(): Int {
			return 0
		}

		/**
		 * Writes seven values that createFromParcel must read in the same order. share is stored
		 * as the Int 1 or 0, and updated goes through writeSerializable so that a null date comes
		 * back as null.
		 */
		override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
			dest.writeLong(experimentId)
			dest.writeString(id)
			dest.writeInt((if (share) 1 else 0))
			dest.writeString(url)
			dest.writeString(moderationState.name)
			dest.writeString(approvalState.name)
			dest.writeSerializable(updated)
		}

		companion object {
			val EMPTY = Photo(
				experimentId = -1,
				id = "",
				share = false,
				url = "",
				moderationState = ModerationState.Unknown,
				approvalState = ApprovalState.Unknown,
				updated = null
			)

			@Suppress("unused")
			@JvmField
			val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
				// enumValueOf takes its enum type from the parameter it fills. Like the !! calls,
				// it throws if the parcel does not hold what writeToParcel wrote.
				override fun createFromParcel(source: android.os.Parcel): Photo {
					return Photo(
						experimentId = source.readLong(),
						id = source.readString()!!,
						share = source.readInt() != 0,
						url = source.readString()!!,
						moderationState = enumValueOf(
							source.readString()!!
						),
						approvalState = enumValueOf(
							source.readString()!!
						),
						updated = source.readSerializable() as Date?
					)
				}

				override fun  newArray(size: Int): Array<Photo?> {
					return arrayOfNulls<Photo>(size)
				}
			}
		}
	}

	/**
	 * Keeps the order of orders, then the order of parcels within each order. With no orders the
	 * result is an empty list.
	 */
	fun getParcels(): List<Parcel> {
		val list = ArrayList<Parcel>()
		orders.forEach { order ->
			list.addAll(order.parcels)
		}

		return list
	}

	/**
	 * Rebuilds the parcel list on every call. A SKU appears once for each parcel that lists it.
	 */
	fun getSkus(): List<Sku> {
		val skus = ArrayList<Sku>()
		getParcels().forEach { parcel ->
			skus.addAll(parcel.skus)
		}

		return skus
	}

	/**
	 * Parcel order comes first, then SKU order within each parcel. For example, parcel A with skus
	 * s1 and s2 followed by parcel B with s3 gives (s1,A), (s2,A), (s3,B).
	 */
	fun getSkusWithParcels(): List<SkuAndParcel> {
		val list = ArrayList<SkuAndParcel>()
		getParcels().forEach { parcel ->
			parcel.skus.forEach { sku ->
				list.add(
					SkuAndParcel(
						sku, parcel
					)
				)
			}
		}

		return list
	}

	fun getMonthlyBoxesWithParcels(): List<SkuAndParcel> {
		return getSkusWithParcels().filter {
			it.sku.kind == Sku.Kind.MonthlyBox
		}
	}

	/**
	 * Produces one entry per box, in the order of boxes. findLast takes the last matching
	 * monthly-box SKU, so if box 7 appears in parcels A and then B, the entry uses B. A box with
	 * no match gets a null sku and a null parcel, and a SKU with a null id never matches.
	 */
	fun getBoxesWithParcels(): List<BoxSkuAndParcel> {
		val list = ArrayList<BoxSkuAndParcel>()
		val skus = getMonthlyBoxesWithParcels()
		boxes.forEach { box ->
			val skuAndParcel = skus.findLast { it.sku.id == box.id }
			list.add(
				BoxSkuAndParcel(box, skuAndParcel?.sku, skuAndParcel?.parcel)
			)
		}

		return list
	}

	/**
	 * A plain map lookup that returns null when no subscription is stored under productId.
	 */
	fun subscriptionForProduct(
		productId: String
	): Subscription? {
		return subscriptions[productId]
	}

	/**
	 * Returns a list of zero or one subproduct, empty when subscriptionForProduct finds nothing.
	 */
	fun subproductsForProduct(
		productId: String
	): List<Experiment.Subproduct> {
		return listOfNotNull(subscriptionForProduct(productId)?.subproduct)
	}

	/**
	 * Uses data-class equality with EMPTY. Any differing field makes the profile non-empty, even
	 * one that is only shaped differently, such as photoUploads being an empty list instead of
	 * null.
	 */
	fun isEmpty(): Boolean {
		return this == EMPTY
	}

	data class SkuAndParcel(
		val sku: Sku,
		val parcel: Parcel
	)

	/**
	 * sku and parcel are null together when getBoxesWithParcels finds no monthly-box SKU for the
	 * box.
	 */
	data class BoxSkuAndParcel(
		val box: BoxState,
		val sku: Sku?,
		val parcel: Parcel?
	)

	companion object {
		val EMPTY = Profile("")
	}
}
