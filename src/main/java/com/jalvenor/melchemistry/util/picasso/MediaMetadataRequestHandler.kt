/*
 * Lets Picasso load a still frame from a video. makeUriForFrame wraps a content video URI inside a
 * "media-metadata-frame" URI, and load unwraps it and extracts a frame with
 * MediaMetadataRetriever.
 */
package com.jalvenor.melchemistry.util.picasso

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

class MediaMetadataRequestHandler(val context: Context): RequestHandler() {
    override fun canHandleRequest(data: Request): Boolean {
        val uri = data.uri
        return uri.scheme == "media-metadata-frame"
    }

    override fun load(request: Request, networkPolicy: Int): Result {
        val retriever = MediaMetadataRetriever()
        try {
            // The video URI is carried in the fragment of the frame URI
            val frameUri = Uri.parse(request.uri.fragment ?: throw IllegalArgumentException())
            retriever.setDataSource(context, frameUri)
            val frame = retriever.frameAtTime
            return Result(frame, Picasso.LoadedFrom.DISK)
        } finally {
            // Runs whether setDataSource or the frame grab succeeds or throws, so the retriever's
            // resources are always freed.
            retriever.release()
        }
    }

    companion object {
        fun makeUriForFrame(videoUri: Uri?): Uri? {
            videoUri ?: return null
            // A null input returns null. Any scheme other than "content" throws.
            if (videoUri.scheme != "content") throw IllegalArgumentException()
            // The whole video URI goes into the fragment, which load decodes back into the same
            // URI.
            return Uri.fromParts("media-metadata-frame", "", videoUri.toString())
        }
    }
}
