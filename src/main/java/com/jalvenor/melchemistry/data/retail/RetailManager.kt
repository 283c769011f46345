/*
 * Runs retail mode: it unlocks experiments by matching codes against a config read lazily from a
 * raw resource, stores the unlocked experiments locally, and signs up a subscription through the
 * API followed by a login. Preferences hold the unlocked and subscribed flags. Each successful
 * unlock or subscription pushes a Unit into a replaying processor, so observers of changed can
 * refresh on the main thread. subscribe sends the codes of the experiments that unlockExperiment
 * saved.
 */
package com.jalvenor.melchemistry.data.retail

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.ApiAuth
import com.jalvenor.melchemistry.data.remote.api.ApiRetail
import com.jalvenor.melchemistry.data.remote.api.signup
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor

class RetailManager(
    private val api: Api,
    private val preferences: PreferencesRepository,
    localRepository: LocalRepository,
    private val repository: ExperimentRepository,
    private val auth: AuthManager,
    private val resources: ResourceManager,
) {
    companion object {
        private const val AUTH_TAG = "retail"
    }

    /**
     * Entries are keyed by the experiment id as a string (see the save in unlockExperiment).
     */
    private val experimentsRepository: LocalRepository.Repository<Retail.Experiment>

    init {
        @Suppress("UNCHECKED_CAST")
        experimentsRepository = localRepository.of(
            path = "retail_experiments_v2",
            type = Retail.Experiment::class.java,
        )
    }

    /**
     * Parsed on first access and reused afterwards; unlocking, price, and country lookups all
     * trigger it.
     */
    val config by lazy {
        resources.loadConfig(R.raw.retail, RetailConfig::class.java)
    }

    /**
     * The processor is unbounded, so it keeps every past Unit and replays all of them to each new
     * subscriber.
     */
    private val changedProcessor = ReplayProcessor.create<Unit>()
    val changed: Flowable<Unit> = changedProcessor.observeOn(AndroidSchedulers.mainThread())

    val experiments: List<Retail.Experiment>
        get() = experimentsRepository.getAll()

    val isRetailMode: Boolean
        get() = preferences.isRetailUnlocked

    val isSubscribed: Boolean
        get() = preferences.isRetailSubscribed

    /**
     * True only when retail is unlocked but not subscribed, e.g. unlocked=true, subscribed=false
     * gives true.
     */
    val needRetailSubscription: Boolean
        get() = isRetailMode && isSubscribed.not()

    val formattedPrice: String
        get() = config.formattedPrice
    
    val contacts: Retail.SubscribeContact
        get() = preferences.retailContacts

    fun unlockExperiment(code: String): Single<Retail.UnlockResult> {
        return Single.create<Retail.UnlockResult> { emitter ->
            val cleanedCode = Code.clean(code)
            // The cleaned input must equal a configured code exactly; the first match wins.
            val configCode = config.codes.find { it.code == cleanedCode }
            if (configCode != null) {
                val experiment = Retail.Experiment(
                    code = configCode.code,
                    id = configCode.experimentId,
                )
                emitter.onSuccess(
                    Retail.UnlockResult(
                        experiment = experiment,
                    )
                )
            } else {
                // On this error doOnSuccess is skipped, so no flag, storage, or notification
                // changes happen.
                emitter.onError(Retail.Error.CodeNotFound())
            }
        }.doOnSuccess {
            preferences.isRetailUnlocked = true
            experimentsRepository.save(it.experiment.id.toString(), it.experiment)
            changedProcessor.onNext(Unit)
        }
    }

    /**
     * Unlocks, then watches the experiment repository for a list containing the unlocked id and
     * returns the first match; if the stream ends without one, firstOrError signals
     * NoSuchElementException.
     */
    fun unlockExperimentAndLoadFromRepository(code: String): Single<Experiment> {
        return unlockExperiment(code).toFlowable()
            .flatMap {
                val id = it.experiment.id

                // Each emitted list is cut down to the unlocked id; empty results are dropped by
                // the filter below.
                repository.getExperiments(Repository.CacheLevel.CacheAndServer).map {
                    it.filter {
                        it.id == id
                    }
                }
            }
            .filter {
                it.isNotEmpty()
            }.firstOrError().map {
                it.first()
            }
    }

    fun loadExperiments(): Flowable<List<Retail.Experiment>> {
        // This is a one-time snapshot taken at call time; it does not update, so callers reload
        // after changed fires.
        return Flowable.just(experiments)
    }

    fun loadSubscriptionCountries(): Flowable<List<Retail.Country>> {
        return Flowable.just(config.countries)
    }
    
    fun defaultCountry(): Retail.Country {
        return config.defaultCountry
    }

    fun subscribe(params: Retail.SubscribeParams): Completable {
        // The codes are sorted and comma-joined, e.g. ["B2","A1"] gives "A1,B2"; with nothing
        // unlocked the result is an empty string.
        val codes = experiments.map { it.code }.sorted().joinToString(",")
        
        val data = params.run {
            ApiRetail.SignupData(
                firstName = contact.name,
                email = contact.email,
                phone = contact.phone,
                deliveryFirstName = shipping.firstName,
                deliveryLastName = shipping.secondName,
                address = shipping.address,
                city = shipping.city,
                country = shipping.country.code,
                state = shipping.state,
                postcode = shipping.postCode,
                qrCode = codes,
            )
        }

        // Order matters: the two specific email codes are checked before the generic BadEmail, and
        // email before phone. An error flagged on both email and phone is therefore reported as an
        // email error. Other errors pass through unchanged.
        return api.provideRetail().signup(data).onErrorResumeNext {
            Single.error(
                when (it) {
                    is ApiAuth.Error -> {
                        // Map field errors from the API to retail errors
                        @Suppress("IfThenToElvis")
                        when {
                            it.byFields["email"]?.any {
                                it.code == "user_is_a_customer"
                            } == true -> Retail.Error.UserIsCustomer()
                            it.byFields["email"]?.any {
                                it.code == "user_has_retail_signup"
                            } == true -> Retail.Error.UserHasRetailSignup()
                            it.byFields["email"] != null -> Retail.Error.BadEmail()
                            it.byFields["phone"] != null -> Retail.Error.BadPhone()
                            else -> it
                        }
                    }
                    else -> it
                }
            )
        }.flatMapCompletable {
            // Missing ids fall back to empty strings; the tag marks this login as coming from
            // retail.
            val loginData = Auth.LoginMethod.Data(
                token = it.token,
                userId = it.userId ?: "",
                publicId = it.publicId ?: "",
                localeUrlPrefix = it.localeUrlPrefix ?: "",
                tag = AUTH_TAG,
            )

            // The login result is discarded; the Completable finishes when login succeeds.
            auth.login(loginData).ignoreElement()
        }.observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            preferences.isRetailSubscribed = true
            changedProcessor.onNext(Unit)
        }
    }
}
