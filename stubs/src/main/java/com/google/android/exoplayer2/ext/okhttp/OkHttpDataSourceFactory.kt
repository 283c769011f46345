// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2.ext.okhttp, not served here): HTTP data sources that read through a given OkHttpClient.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException
import com.google.android.exoplayer2.upstream.HttpUtil
import com.google.android.exoplayer2.upstream.TransferListener
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/** Each source sends the user agent, asks for the DataSpec's byte range and reports to the transfer listener. */
class OkHttpDataSourceFactory(
    private val client: OkHttpClient,
    private val userAgent: String,
    private val listener: TransferListener?
) : HttpDataSource.BaseFactory() {

    override fun createDataSourceInternal(defaultRequestProperties: HttpDataSource.RequestProperties): HttpDataSource {
        val source = OkHttpDataSource(client, userAgent, defaultRequestProperties)
        listener?.let(source::addTransferListener)
        return source
    }
}

private class OkHttpDataSource(
    private val client: OkHttpClient,
    private val userAgent: String,
    private val defaultRequestProperties: HttpDataSource.RequestProperties
) : BaseDataSource(true), HttpDataSource {

    private val requestProperties = HttpDataSource.RequestProperties()
    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    private var opened = false
    private var bytesToRead = C.LENGTH_UNSET.toLong()
    private var bytesRead = 0L

    override fun getUri(): Uri? = response?.request()?.url()?.toString()?.let(Uri::parse)

    override fun getResponseCode() = response?.code() ?: -1

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers()?.toMultimap() ?: emptyMap()

    override fun setRequestProperty(name: String, value: String) = requestProperties.set(name, value)

    override fun clearRequestProperty(name: String) = requestProperties.remove(name)

    override fun clearAllRequestProperties() = requestProperties.clear()

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        bytesRead = 0
        bytesToRead = C.LENGTH_UNSET.toLong()
        transferInitializing(dataSpec)

        val response = try {
            client.newCall(buildRequest(dataSpec)).execute()
        } catch (e: IOException) {
            throw HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN)
        }
        this.response = response
        val body = response.body()!!
        stream = body.byteStream()

        val code = response.code()
        if (!response.isSuccessful) {
            val errorBody = try { body.bytes() } catch (e: IOException) { ByteArray(0) }
            closeConnection()
            val exception = HttpDataSource.InvalidResponseCodeException(
                code, response.message(), response.headers().toMultimap(), dataSpec, errorBody)
            // 416: the range starts at or past the end, which callers such as caches check for.
            if (code == 416) {
                exception.initCause(DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE))
            }
            throw exception
        }

        // A server that ignores the Range header answers 200 with the whole resource: skip to the position.
        val bytesToSkip = if (code == 200 && dataSpec.position != 0L) dataSpec.position else 0L
        bytesToRead = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
            dataSpec.length
        } else {
            val contentLength = body.contentLength()
            if (contentLength != -1L) contentLength - bytesToSkip else C.LENGTH_UNSET.toLong()
        }

        opened = true
        transferStarted(dataSpec)
        try {
            skip(bytesToSkip)
        } catch (e: IOException) {
            closeConnection()
            throw HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN)
        }
        return bytesToRead
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) {
            return 0
        }
        var length = readLength
        if (bytesToRead != C.LENGTH_UNSET.toLong()) {
            val remaining = bytesToRead - bytesRead
            if (remaining == 0L) {
                return C.RESULT_END_OF_INPUT
            }
            length = minOf(length.toLong(), remaining).toInt()
        }
        val read = try {
            stream!!.read(buffer, offset, length)
        } catch (e: IOException) {
            throw HttpDataSourceException(e, dataSpec!!, HttpDataSourceException.TYPE_READ)
        }
        if (read == -1) {
            if (bytesToRead != C.LENGTH_UNSET.toLong()) {
                throw HttpDataSourceException(EOFException(), dataSpec!!, HttpDataSourceException.TYPE_READ)
            }
            return C.RESULT_END_OF_INPUT
        }
        bytesRead += read
        bytesTransferred(read)
        return read
    }

    override fun close() {
        if (opened) {
            opened = false
            transferEnded()
        }
        closeConnection()
    }

    private fun buildRequest(dataSpec: DataSpec): Request {
        val url = HttpUrl.parse(dataSpec.uri.toString())
            ?: throw HttpDataSourceException("Malformed URL", dataSpec, HttpDataSourceException.TYPE_OPEN)
        val builder = Request.Builder().url(url)

        val headers = HashMap(defaultRequestProperties.snapshot)
        headers.putAll(requestProperties.snapshot)
        headers.putAll(dataSpec.httpRequestHeaders)
        headers.forEach { (name, value) -> builder.header(name, value) }

        HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length)?.let { builder.header("Range", it) }
        builder.header("User-Agent", userAgent)
        // Without this OkHttp unzips transparently and the content length no longer matches the bytes read.
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            builder.header("Accept-Encoding", "identity")
        }

        val body = dataSpec.httpBody?.let { RequestBody.create(null, it) }
            ?: if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) RequestBody.create(null, ByteArray(0)) else null
        return builder.method(dataSpec.httpMethodString, body).build()
    }

    private fun skip(bytes: Long) {
        val buffer = ByteArray(4096)
        var left = bytes
        // ExoPlayer's OkHttpDataSource throws InterruptedIOException if the thread is interrupted
        // during this skip; this loop ignores interruption.
        while (left > 0) {
            val read = stream!!.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
            if (read == -1) {
                throw EOFException()
            }
            left -= read
            bytesTransferred(read)
        }
    }

    private fun closeConnection() {
        response?.body()?.close()
        response = null
        stream = null
    }
}
