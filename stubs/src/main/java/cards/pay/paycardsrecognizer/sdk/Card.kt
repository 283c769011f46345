// Stand-in for the PayCards card recognizer SDK (cards.pay.paycardsrecognizer.sdk): the scanned card a scanner returns in its result Intent.
package cards.pay.paycardsrecognizer.sdk

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** expirationDate is null when the scanner could not read it. */
@Parcelize
class Card(val cardNumber: String, val expirationDate: String?) : Parcelable
