/*
 * Turns deep links into screens for a BaseActivity. openLink takes a URL or a parsed DeepLink and
 * sends web links to an external tab. Code-unlock and auth-confirmation links run flows that start
 * activities directly. Every other link goes through newIntents, whose intents are started
 * together. newIntents looks up experiments and boxes in the repositories when a link carries only
 * an id, so its Maybe completes empty when nothing is found. Every subscription is handed to the
 * activity through addDisposable, and a confirmed sign-in calls back into openLink with the nested
 * link.
 */
package com.jalvenor.melchemistry.ui.routing

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.code.CodeManager
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.auth.login.confirmation.AuthConfirmation
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.code.enter.EnterCode
import com.jalvenor.melchemistry.ui.code.unlocked.CodeUnlocked
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.ui.retail.unlocked.RetailUnlocked
import com.jalvenor.melchemistry.util.Crashes
import com.jalvenor.melchemistry.util.kotlin.pairOf

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables

/**
 * context builds every intent here, while codes, auth, experiments and boxes are used only by the
 * lookups and flows below.
 */
class DeepLinksManager(
        val context: Context,
        val codes: CodeManager,
        val auth: AuthManager,
        val experiments: ExperimentRepository,
        val boxes: BoxRepository,
        val externalRouting: ExternalRouting
) {

    /**
     * Throws IllegalArgumentException when DeepLinks.parseUri gives null, so callers must pass a
     * URL that parses as a deep link.
     */
    fun openLink(activity: BaseActivity, url: String) {
        val uri = Uri.parse(url)
        val link = DeepLinks.parseUri(uri)
                ?: throw IllegalArgumentException()
        openLink(activity, link)
    }

    fun openLink(activity: BaseActivity, link: DeepLink) {
        // Web links are handled before the when, so they never reach newIntents, which would give
        // an empty Maybe for them.
        if (link is DeepLink.Web) {
            externalRouting.openUrlInTab(activity, link.uri.toString())
        } else when (link) {
            is DeepLink.CodeUnlock -> unlockCode(activity, link.code)
            is DeepLink.ConfirmAuthAndShowBox -> confirmAuthAndShowBox(activity, link.authCode, link.boxId)
            is DeepLink.ConfirmAuthAndOpenLink -> confirmAuthAndOpenLink(activity, link.authCode, link.link)
            else -> activity.addDisposable(newIntents(link)
                    .subscribe(Consumer { val intentsList = it
                        // An empty list means the link has nothing to show. Several intents are
                        // started as one stack with the last on top, so the assistant opens over
                        // experiment details.
                        if (intentsList.isNotEmpty()) {
                            activity.startActivities(intentsList.toTypedArray())
                        }
                    }, Consumer {
                        // A failed lookup (e.g. no network) is logged and opens nothing.
                        Crashes.log(it)
                    }))
        }
    }

    /**
     * The intents of the link to open once a sign-in completes: none without a link, or when the link leads nowhere,
     * and the router then shows the signed-in screen.
     */
    fun newCompletionIntents(link: DeepLink?): Single<List<Intent>> =
        if (link != null) newIntents(link).toSingle(emptyList()) else Single.just(emptyList())

    /**
     * Same rule as openLink(url): a URL that does not parse throws instead of giving an empty
     * Maybe.
     */
    fun newIntents(url: String): Maybe<List<Intent>> {
        val uri = Uri.parse(url)
        val link = DeepLinks.parseUri(uri)
                ?: throw IllegalArgumentException()
        return newIntents(link)
    }

    /**
     * Link types with no builder here give an empty Maybe and open nothing. This includes the
     * kinds that openLink handles itself.
     */
    fun newIntents(link: DeepLink): Maybe<List<Intent>> {
        return when (link) {
            is DeepLink.AuthConfirmation -> newAuthConfirmationIntents(link.code)
            is DeepLink.Login -> newLoginIntents()
            is DeepLink.ExperimentDetails -> newExperimentDetailsIntents(link.experimentOrId, link.nextDeepLink)
            is DeepLink.Assistant -> newAssistantIntents(link.experimentOrId, link.openStepId, link.nextDeepLink)
            is DeepLink.BoxDetails -> newBoxDetailsIntents(link.boxOrId)
            else -> Maybe.empty()
        }
    }

    /**
     * ExperimentUnlocked shows the retail unlocked screen, SignedIn the signed-in screen and
     * FeatureUnlocked the code-unlocked screen. Any error opens code entry with this code passed
     * in its options.
     */
    private fun unlockCode(activity: BaseActivity, code: String) {
        // The result arrives on the main thread because all outcomes start activities.
        activity.addDisposable(codes.unlockCode(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when (it) {
                        is Code.UnlockResult.ExperimentUnlocked -> showUnlocked(activity, it.experiment)
                        is Code.UnlockResult.SignedIn -> showSignedIn(activity)
                        is Code.UnlockResult.FeatureUnlocked -> activity.startActivity(CodeUnlocked.newIntent(context))
                    }
                }, Consumer {
                    // As the code scanner does, a code that cannot be used goes to the code entry.
                    activity.startActivity(EnterCode.newIntent(context, EnterCode.Options(false, code)))
                }))
    }

    private fun showUnlocked(activity: BaseActivity, experiment: Experiment) {
        activity.startActivity(RetailUnlocked.newIntent(context, experiment))
    }

    private fun showSignedIn(activity: BaseActivity) {
        activity.startActivity(AuthSignedIn.newIntent(context))
    }

    private fun newAuthConfirmationIntents(code: String): Maybe<List<Intent>> {
        return Maybe.just(listOf(AuthConfirmation.newIntentForCode(context, code)))
    }

    private fun newLoginIntents(): Maybe<List<Intent>> {
        return Maybe.just(listOf(AuthLoginEmail.newIntent(context)))
    }

    /**
     * The link's next deep link is passed on as showPhoto for the details screen. An experiment
     * that cannot be found leaves the Maybe empty.
     */
    private fun newExperimentDetailsIntents(experimentOrId: DeepLink.ExperimentOrId,
                                            showPhoto: DeepLink.ShowPhoto?): Maybe<List<Intent>> {

        return getExperiment(experimentOrId).map { experiment ->
            listOf(ExperimentDetails.newIntent(context, experiment, showPhoto))
        }
    }

    private fun newAssistantIntents(experimentOrId: DeepLink.ExperimentOrId, stepId: Int?,
                                    showPhoto: DeepLink.ShowPhoto?): Maybe<List<Intent>> {
        // Details comes first in the list so the assistant is opened on top of it and back leads
        // to the details. A null stepId is passed through unchanged.
        return getExperiment(experimentOrId).map { experiment ->
            listOf(
                    ExperimentDetails.newIntent(context, experiment),
                    AssistantModule.newIntent(context, experiment, stepId, showPhoto)
            )
        }
    }

    /**
     * An embedded experiment is used as it is, with no lookup. An id goes to the repository's
     * cache-or-server lookup, whose Maybe decides whether anything opens.
     */
    private fun getExperiment(experimentOrId: DeepLink.ExperimentOrId): Maybe<Experiment> {
        return when (experimentOrId) {
            is DeepLink.ExperimentOrId.Experiment -> Maybe.just(experimentOrId.experiment)
            is DeepLink.ExperimentOrId.Id -> experiments.getExperimentCacheOrServerById(experimentOrId.id)
        }
    }

    /**
     * The parcel in the pair may be null, and BoxDetails receives it as it is.
     */
    private fun newBoxDetailsIntents(boxOrId: DeepLink.BoxOrId): Maybe<List<Intent>> {
        return getBoxAndParcel(boxOrId).map { (box, parcel) ->
            listOf(BoxDetails.newIntent(context, box, parcel))
        }
    }

    // Looks the box up by id and pairs it with the profile's parcel for it, if there is one
    private fun getBoxAndParcel(boxOrId: DeepLink.BoxOrId): Maybe<Pair<Box, Profile.Parcel?>> {
        // combineLatest emits only after both the profile and the box list have emitted once, then
        // again on each new emission of either. flatMapMaybe drops pairs where the id is missing,
        // and firstElement keeps the first match. So a box that appears only in the server list is
        // still found after the cached list lacked it.
        return when (boxOrId) {
            is DeepLink.BoxOrId.Box -> Maybe.just(pairOf(boxOrId.box, boxOrId.parcel))
            is DeepLink.BoxOrId.Id -> Flowables.combineLatest(
                    auth.loadProfile(),
                    boxes.getBoxes(Repository.CacheLevel.CacheAndServer)
            ).flatMapMaybe { (profile, boxes) ->
                val box = boxes.find { it.id == boxOrId.id }
                // The parcel is the one whose sku id equals the box id. It is null when no monthly
                // box of the profile has that sku.
                val parcel = profile.getMonthlyBoxesWithParcels().find { it.sku.id == boxOrId.id }?.parcel
                if (box == null) Maybe.empty() else Maybe.just(pairOf(box, parcel))
            }.firstElement()
        }
    }

    private fun confirmAuthAndShowBox(activity: BaseActivity, authCode: String, boxId: Long) {
        // Wrapping the id in a BoxDetails link sends it down the same post-sign-in path as any
        // other link.
        confirmAuthAndOpenLink(activity, authCode, DeepLink.BoxDetails(boxId))
    }

    private fun confirmAuthAndOpenLink(activity: BaseActivity, authCode: String, link: DeepLink?) {
        // ignoreElement keeps only whether login succeeded. On failure the error is printed and
        // logged, and no link opens.
        activity.addDisposable(auth.login(Auth.LoginMethod.ConfirmationCode(authCode))
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // A null link leaves sign-in as the only effect. Otherwise the link opens on
                    // the main thread through openLink.
                    if (link != null) {
                        openLink(activity, link)
                    }
                }, Consumer {
                    it.printStackTrace()
                    Crashes.log(it)
                }))
    }
}
