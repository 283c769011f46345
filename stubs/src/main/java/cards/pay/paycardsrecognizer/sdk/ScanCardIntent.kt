// Stand-in for the PayCards card recognizer SDK (cards.pay.paycardsrecognizer.sdk): builds the Intent for a card scanner activity, which is not installed here.
package cards.pay.paycardsrecognizer.sdk

import android.content.Context
import android.content.Intent

/**
 * The scanner is a camera device feature with no stand-in screen: the Intent names a scanner action in the app's
 * own package that no activity declares, so a result comes back only when the host (or a test) delivers one,
 * RESULT_OK with a [Card] under "RESULT_PAYCARDS_CARD".
 */
class ScanCardIntent private constructor() {

    class Builder(private val context: Context) {
        fun build(): Intent = Intent(ACTION_SCAN_CARD).setPackage(context.packageName)
    }

    private companion object {
        const val ACTION_SCAN_CARD = "cards.pay.paycardsrecognizer.sdk.SCAN_CARD"
    }
}
