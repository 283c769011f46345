/*
 * Resolves Vimeo video URLs into a stream link, a thumbnail link or a title, each as an RxJava
 * Maybe. All three getters run the same chain: a lazily built client, then a per-id video fetch
 * memoized in an LRU cache, then a field pick. A missing id, a failed request or a null or blank
 * field each end as an empty Maybe rather than an error. The prepared client and the video cache
 * are instance state that all getters share.
 */
package com.jalvenor.melchemistry.data.media

import android.content.Context
import android.net.Uri
import androidx.collection.LruCache
import com.vimeo.networking.Configuration
import com.vimeo.networking.GsonDeserializer
import com.vimeo.networking.VimeoClient
import com.vimeo.networking.callbacks.ModelCallback
import com.vimeo.networking.model.Video
import com.vimeo.networking.model.error.VimeoError
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.reactivex.disposables.Disposables
import okhttp3.CacheControl

class VimeoManager(context: Context, private val accessToken: String) {

    private val appContext = context.applicationContext
    /**
     * Holds up to 32 entries keyed by video id, each already wrapped with cache(), so repeated
     * lookups of one id share a single request and its result.
     */
    private val videoCache = LruCache<String, Maybe<Video>>(32)

    /**
     * Emits the link of the widest file, so the first chain step decides whether a network fetch
     * happens at all.
     */
    fun getStreamUrl(videoUrl: String): Maybe<String> {
        return prepareVimeo()
            // Fetch video by the id taken from its URL
            .flatMap { vimeo ->
                val id = extractVideoId(videoUrl)
                fetchVideo(vimeo, id)
            }
            .flatMap { video ->
                val url = selectStreamUrl(video)
                if (url.isNullOrBlank()) Maybe.empty<String>() else Maybe.just(url)
            }
    }

    fun getThumbnailUrl(videoUrl: String): Maybe<String> {
        return prepareVimeo()
            // Fetch video by the id taken from its URL
            .flatMap { vimeo ->
                val id = extractVideoId(videoUrl)
                fetchVideo(vimeo, id)
            }
            .flatMap { video ->
                val url = selectThumbnailUrl(video)
                if (url.isNullOrBlank()) Maybe.empty<String>() else Maybe.just(url)
            }
    }

    fun getTitle(videoUrl: String): Maybe<String> {
        return prepareVimeo()
            // Fetch video by the id taken from its URL
            .flatMap { vimeo ->
                val id = extractVideoId(videoUrl)
                fetchVideo(vimeo, id)
            }
            .flatMap { video ->
                val title = selectTitle(video)
                if (title.isNullOrBlank()) Maybe.empty<String>() else Maybe.just(title)
            }
    }

    private fun extractVideoId(videoUrl: String): String? {
        val uri = Uri.parse(videoUrl)
        return if (uri.pathSegments.size < 1) {
            null
        } else {
            uri.pathSegments[0]
        }
    }

    /**
     * Assigned on the first prepareVimeo call and never cleared, so the same cached client Maybe
     * serves every later request on this manager.
     */
    private var vimeoPreparing: Maybe<VimeoClient>? = null

    private fun prepareVimeo(): Maybe<VimeoClient> {
        if (vimeoPreparing == null) {

            vimeoPreparing =
                Maybe.create<VimeoClient> { emitter ->

                    val configuration = Configuration.Builder(accessToken)
                        .setGsonDeserializer(GsonDeserializer())
                        .build()
                    // Because of cache() below, this runs only on the first subscription; later
                    // subscribers get the replayed client.
                    VimeoClient.initialize(configuration)
                    emitter.onSuccess(VimeoClient.getInstance())
                    emitter.onComplete()
                }
                    .cache()
        }
        return vimeoPreparing!!
    }

    private fun fetchVideo(vimeo: VimeoClient, videoId: String?): Maybe<Video> {
        return if (videoId.isNullOrBlank()) {
            Maybe.empty()
        } else {
            // A hit returns the shared cached Maybe; a miss builds a new one and stores it before
            // anyone subscribes.
            videoCache[videoId] ?: run {
                val maybe = Maybe.create(object : MaybeOnSubscribe<Video> {
                    override fun subscribe(emitter: MaybeEmitter<Video>) {

                        val callback = object : ModelCallback<Video>(Video::class.java) {
                            override fun success(video: Video) {
                                emitter.onSuccess(video)
                                emitter.onComplete()
                            }

                            // Failures complete empty instead of erroring, so callers just see no
                            // value; the id is dropped from the cache so a later lookup tries
                            // again.
                            override fun failure(error: VimeoError) {
                                videoCache.remove(videoId)
                                emitter.onComplete()
                            }
                        }
                        val endpoint = "https://api.vimeo.com/videos/$videoId"
                        // An empty CacheControl builder sends the request with no cache
                        // directives.
                        val call = vimeo.fetchContent(endpoint, CacheControl.Builder().build(), callback)

                        // Disposing the subscriber cancels the in-flight HTTP call when
                        // fetchContent returned one.
                        emitter.setDisposable(Disposables.fromAction {
                            call?.cancel()
                        })
                    }
                })
                // Vimeo's client calls back on its HTTP thread where Retrofit has no Android main-thread executor.
                maybe.cache().observeOn(AndroidSchedulers.mainThread()).also {
                    videoCache.put(videoId, it)
                }
            }
        }
    }

    private fun selectStreamUrl(video: Video): String? {
        // maxByOrNull keeps the first file among equal widths and gives null for an empty list,
        // which the caller maps to empty.
        return video.files?.maxByOrNull { it.width }?.link
    }

    private fun selectThumbnailUrl(video: Video): String? {
        // Same widest-first rule as the stream link, applied to picture sizes.
        return video.pictures?.sizes?.maxByOrNull { it.width }?.link
    }

    private fun selectTitle(video: Video): String? {
        return video.name
    }

}
