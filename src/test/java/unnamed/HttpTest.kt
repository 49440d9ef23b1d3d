/*
 * Unit tests of the HTTP client internals: buffer line reading and option selection, HTTP/2 stream
 * writing and reading, connection pooling and leak pruning, proxy choice, TLS setup, and the
 * tag-dispatched CertificateSupplier and CancelHandler. Connections write their frames into out,
 * and frames() parses them back.
 */
package unnamed

import java.io.*
import java.net.*
import javax.net.ssl.*
import org.junit.Assert.*
import org.junit.Test

class HttpTest {
    private val out = ByteArrayOutputStream()
    private val address = Address(HttpUrl("http://a/"), null, ProxySelector.getDefault())

    private fun buffer(vararg parts: String) =
        Buffer().apply { for (p in parts) write(Buffer().apply { write(p.toByteArray()) }, p.length.toLong()) }

    private fun frames() = DataInputStream(out.toByteArray().inputStream()).run {
        // The first int shifted by 8 is the 24-bit frame length, and the next byte is the flags;
        // the stream id and payload are then skipped, giving "flags:length".
        generateSequence { if (available() > 0) readInt() shr 8 else null }
            .map { "${readByte()}:$it".also { _ -> skipBytes(4 + it) } }.toList()
    }

    private fun stream(id: Int, n: Int) =
        Http2Stream(id, Connection(out)).also { it.sink.write(buffer("x".repeat(n)), n.toLong()) }

    @Test
    fun bufferUtil() {
        val b = buffer("ab\r\ncd\ne")
        // The number is the index of the \n: 3 takes "ab\r\n" and returns "ab", then 2 takes
        // "cd\n", leaving "e".
        assertEquals(listOf("ab", "cd", 1L), listOf(BufferUtil.readUtf8Line(b, 3), BufferUtil.readUtf8Line(b, 2), b.size))
        // "ab", then 'c' -> 0, 'd' -> 1
        val trie = intArrayOf(-2, -1, 97, 98, -5, 2, -1, 99, 100, 0, 1)
        fun select(vararg parts: String) = BufferUtil.select(buffer(*parts), Options(trie), true)
        // "abd" gives 1, "abx" matches nothing, and "ab" ends mid-match, which with true gives -2.
        assertEquals(listOf(1, -1, -2), listOf(select("a", "bd"), select("abx"), select("a", "b")))
    }

    @Test
    fun streamSink() {
        stream(3, 20000).sink.run { flush(); close() }
        // 20000 bytes go out as frames of 16384 and 3616, then close adds an empty frame with flag
        // 1.
        assertEquals(listOf("0:16384", "0:3616", "1:0"), frames())
        out.reset()
        val s = stream(5, 8)
        // Only 5 bytes may be written, so close sends 5 and blocks; the loop waits until the
        // writer is WAITING.
        s.writeBytesMaximum = 5
        val writer = Thread { s.sink.close() }.apply { start() }
        while (writer.isAlive && writer.state != Thread.State.WAITING) Thread.sleep(1)
        assertEquals(listOf("0:5"), frames())
        // Raising the limit must wake the writer, which sends the last 3 bytes with flag 1.
        s.writeBytesMaximum = 10
        writer.join()
        assertEquals(listOf("0:5", "1:3"), frames())
    }

    @Test
    fun readerRunnable() {
        val bytes = byteArrayOf(0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 3, 7, 7)
        for (end in 19..20) {
            out.reset()
            val s = stream(3, 0)
            val input = BufferedInputStream(bytes.copyOf(end).inputStream())
            // Runs on this thread until the input ends, and must leave the input closed.
            ReaderRunnable(s.connection, Reader(input))()
            assertThrows(IOException::class.java) { input.read() }
            // GOAWAY and stream codes
            assertEquals(listOf(20 - end, if (end == 20) 8 else 1), listOf(out.toByteArray()[16].toInt(), s.errorCode!!.httpCode))
            // Only the cut input leaves the stream in a state where flushing its sink throws
            // EOFException.
            assertEquals(end == 19, runCatching { s.sink.flush() }.exceptionOrNull() is EOFException)
        }
    }

    @Test
    fun connectionPool() {
        val pool = ConnectionPool(TaskRunner(), java.util.concurrent.TimeUnit.SECONDS)
        val free = RealConnection(Route(address))
        val h2 = RealConnection(Route(address), Connection(out))
        pool.connections += listOf(free, h2)
        val call = RealCall()
        // When multiplexing is required, h2 is picked; otherwise free is taken.
        assertTrue(pool.acquireConnection(address, call, null, true) && call.connection == h2)
        assertTrue(pool.acquireConnection(address, call, null, false) && call.connection == free)
        h2.noNewExchanges = true
        assertFalse(pool.acquireConnection(address, call, null, false))
        var warning = ""
        java.util.logging.Logger.getLogger(Platform::class.java.name).setFilter { warning += it.message; false }
        // Clearing the call reference makes free look leaked by a call that never released it.
        free.calls[0].clear()
        assertEquals(listOf(1, 0), listOf(h2, free).map { pool.pruneAndGetAllocationCount(it, 9) })
        assertTrue("http://a/ was leaked" in warning)
        // Pruning bars new exchanges on free and sets idleAtNs 5 s before the given time 9, yet
        // call.connection still points at it.
        assertTrue(free.noNewExchanges && free.idleAtNs == 9 - 5_000_000_000L && call.connection == free)
    }

    @Test
    fun routeSelector() {
        val p = Proxy(Proxy.Type.HTTP, InetSocketAddress(80))
        val selector = object : ProxySelector() {
            override fun select(uri: URI) = if (uri.host == "p") listOf(p) else listOf()
            override fun connectFailed(u: URI?, a: SocketAddress?, e: IOException?) {}
        }
        val field = RouteSelector::class.java.getDeclaredField("proxies").apply { isAccessible = true }
        // An explicit proxy wins, host p gets p from the selector, and an empty answer or a
        // missing host gives NO_PROXY.
        val proxies = listOf("http://a/" to p, "http://p/" to null, "http://a/" to null, "http:///x" to null).map { (url, proxy) ->
            val routes = RouteSelector(Address(HttpUrl(url), proxy, selector), RouteDatabase(0), RealCall(), EventListener.NONE)
            if (routes.hasNext()) field.get(routes) else null
        }
        assertEquals(listOf(p, p, Proxy.NO_PROXY, Proxy.NO_PROXY).map { listOf(it) }, proxies)
    }

    @Test
    fun tlsAndCancel() {
        val bc = SSLContext.getInstance("TLS", org.bouncycastle.jsse.provider.BouncyCastleJsseProvider())
            .apply { init(null, null, java.security.SecureRandom()) }.socketFactory.createSocket() as SSLSocket
        // All of Protocol.entries goes in, yet ALPN must list only http/1.1 then h2.
        Platform.instance.configureProtocols(bc, null, Protocol.entries)
        assertArrayEquals(arrayOf("http/1.1", "h2"), bc.sslParameters.applicationProtocols)
        assertNull(Platform.instance.selectProtocol(bc))
        val jdk = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket
        assertTrue(BouncyCastleSocketAdapterFactory().run { isSupported(bc) && !isSupported(jdk) })
        val tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE").apply { init(null as java.security.KeyStore?) }
        val certs = (tm.trustManagers[0] as X509TrustManager).acceptedIssuers.take(1)
        // Tag 1 returns the list itself, tag 2 calls the supplier and gives an empty list on
        // SSLPeerUnverifiedException, and tag 3 reads the handshake's certificates.
        assertSame(certs, CertificateSupplier(1, certs)())
        assertEquals(certs, CertificateSupplier(2, { certs })())
        assertEquals(listOf<Any>(), CertificateSupplier(2, { throw SSLPeerUnverifiedException("") })())
        assertEquals(certs, CertificateSupplier(3, RealConnection(Route(address), null, Handshake(certs)))())
        assertTrue(RealCall().also { CancelHandler(2, it)(null) }.canceled)
        assertNotNull(CancelHandler(3, { c: Throwable? -> Exception(c!!.message) })(IOException("x")))
        assertNull(CancelHandler(3, { _: Throwable? -> Exception() })(IOException("x")))
    }
}
