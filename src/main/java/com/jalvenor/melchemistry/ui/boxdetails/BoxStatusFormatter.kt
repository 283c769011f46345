/*
 * Turns a delivery status into the header title and description strings. Most statuses map to a
 * fixed string resource and None to an empty string; only InTransit reads the parcel's estimated
 * delivery window and formats it as a date range inside a resource template.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.Context
import android.text.format.DateUtils
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import java.text.SimpleDateFormat

object BoxStatusFormatter {

    enum class Button {
        None,
        Confirm,
        Support
    }

    /**
     * Shared formatters using the default locale; LLLL gives the standalone full month name and d
     * the day number without padding.
     */
    private val monthFormat = SimpleDateFormat("LLLL")
    private val dayFormat = SimpleDateFormat("d")

    fun formatTitle(context: Context, deliveryStatus: Delivery.Status, parcel: Profile.Parcel?): String {
        return when (deliveryStatus) {
            Delivery.Status.None -> ""
            Delivery.Status.ComingSoon -> context.getString(R.string.box_status_coming_soon)
            Delivery.Status.Sent -> context.getString(R.string.box_status_sent)
            Delivery.Status.InTransit -> context.getString(R.string.box_status_in_transit)
            Delivery.Status.Delivered -> context.getString(R.string.box_status_delivered)
            Delivery.Status.Wrong -> context.getString(R.string.box_status_wrong)
        }
    }

    fun formatDescription(
        context: Context,
        deliveryStatus: Delivery.Status,
        parcel: Profile.Parcel?
    ): String {
        return when (deliveryStatus) {
            Delivery.Status.None -> ""
            Delivery.Status.ComingSoon -> context.getString(R.string.box_status_description_coming_soon)
            Delivery.Status.Sent -> context.getString(R.string.box_status_description_sent)
            // The generic in-transit text is used unless both dates are present; a null parcel,
            // estimationDelivery or either date falls to that branch.
            Delivery.Status.InTransit -> {
                val fromDate = parcel?.estimationDelivery?.fromDate
                val toDate = parcel?.estimationDelivery?.toDate
                if (fromDate == null || toDate == null) {
                    context.getString(R.string.box_status_description_in_transit_1)
                } else {
                    val fromDay = dayFormat.format(fromDate)
                    val fromMonth = monthFormat.format(fromDate)
                    val toDay = dayFormat.format(toDate)
                    val toMonth = monthFormat.format(toDate)

                    // In an English locale, March 3 to March 7 gives "March 3–7" through
                    // positional arguments, where the month is argument 2 and the unused fourth
                    // argument is ignored; different months fall back to DateUtils dates without
                    // year, e.g. "March 30 – April 2".
                    val interval =
                        if (fromMonth == toMonth) {
                            // Same month: "<month> <fromDay>–<toDay>"
                            "%2\$s %1\$s–%3\$s".format(
                                fromDay,
                                fromMonth,
                                toDay,
                                toMonth
                            )
                        } else {
                            "%1\$s – %2\$s".format(
                                DateUtils.formatDateTime(context, fromDate.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR),
                                DateUtils.formatDateTime(context, toDate.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
                            )
                        }
                    // The interval fills the resource's format argument, and the surrounding
                    // wording comes from the string resource.
                    context.getString(R.string.box_status_description_in_transit_2, interval)
                }
            }
            Delivery.Status.Delivered -> context.getString(R.string.box_status_description_delivered)
            Delivery.Status.Wrong -> context.getString(R.string.box_status_description_wrong)
        }
    }
}
