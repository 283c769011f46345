/*
 * Logs timing checkpoints for each stage of an OkHttp call. The factory creates one listener per
 * call, and each listener owns its own PerformanceLogger tagged "Http". Events arrive in OkHttp's
 * call order, and callStart resets the logger so the later entries are measured from the start of
 * that call.
 */
package com.jalvenor.melchemistry.data.remote

import com.jalvenor.melchemistry.util.PerformanceLogger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class OkHttpEventListener : EventListener() {

    /**
     * Reset must come first. Every later checkpoint for this call is logged relative to it.
     */
    override fun callStart(call: Call) {
        logger.reset()
        logger.log("Call start")
    }

    override fun dnsStart(call: Call, domainName: String) {
        logger.log("Dns start")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logger.log("Dns end")
    }

    /**
     * DNS and connect events occur only when a new connection is opened. A call on a reused pooled
     * connection goes straight to request headers.
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        logger.log("Connect start")
    }

    /**
     * This fires only for TLS connections, between connectStart and connectEnd.
     */
    override fun secureConnectStart(call: Call) {
        logger.log("Secure connect start")
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        logger.log("Secure connect end")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        logger.log("Connect end")
    }

    override fun requestHeadersStart(call: Call) {
        logger.log("Request headers start")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        logger.log("Request headers end")
    }

    override fun requestBodyStart(call: Call) {
        logger.log("Request body start")
    }

    /**
     * The byte count is the size of the request body sent, and is reported only for calls with a
     * body.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        logger.log("Request body end. Byte count = $byteCount")
    }

    override fun responseHeadersStart(call: Call) {
        logger.log("Response headers start")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        logger.log("Response header end")
    }

    override fun responseBodyStart(call: Call) {
        logger.log("Response body start")
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        logger.log("Response body end. Byte count = $byteCount")
    }

    override fun callEnd(call: Call) {
        logger.log("Call end")
    }

    /**
     * This field is declared after the callbacks but is initialized at construction, before OkHttp
     * delivers any event.
     */
    private val logger = PerformanceLogger("Http")

    /**
     * A new listener for every call keeps one call's log separate from concurrent calls, since the
     * logger state is per instance.
     */
    class Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = OkHttpEventListener()
    }
}
