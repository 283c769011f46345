// Stand-in for the PayCards card recognizer SDK (cards.pay.paycardsrecognizer.sdk): builds the Intent for its scanner screen (the stand-in ScanCardActivity).
package cards.pay.paycardsrecognizer.sdk

import android.content.Context
import android.content.Intent

/**
 * The scanner is a camera device feature: the Intent names the scanner action in the app's own package, which the
 * stand-in [ScanCardActivity] answers with "cancelled"; a test may deliver RESULT_OK with a [Card] under
 * "RESULT_PAYCARDS_CARD".
 */
class ScanCardIntent private constructor() {

    class Builder(private val context: Context) {
        fun build(): Intent = Intent(ACTION_SCAN_CARD).setPackage(context.packageName)
    }

    private companion object {
        const val ACTION_SCAN_CARD = "cards.pay.paycardsrecognizer.sdk.SCAN_CARD"
    }
}
