// Stand-in for RxDownload4 (zlc.season.rxdownload4, not served by any registry): downloads a URL to a file
// with OkHttp and reports progress as an RxJava 2 Flowable. The file is <app files dir>/download/<last path
// segment of the URL>.
package zlc.season.rxdownload4

import com.blankj.utilcode.util.Utils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Bytes downloaded of [totalSize] (-1 when the server sends no length, as with a chunked body). */
class Progress(val downloadSize: Long, val totalSize: Long, val isChunked: Boolean)

private val client by lazy { OkHttpClient() }

fun String.file(): File =
    File(Utils.getApp().filesDir, "download/" + substringBefore('?').substringAfterLast('/').ifEmpty { hashCode().toString() })

fun String.delete() {
    file().delete()
}

/** Downloads to [file] (through a .tmp file), emitting progress after each block read. */
fun String.download(): Flowable<Progress> = Flowable.create<Progress>({ emitter ->
    val call = client.newCall(Request.Builder().url(this).build())
    emitter.setCancellable(call::cancel)
    try {
        // One request reads the whole body from the start, and a stopped download begins again;
        // RxDownload4 itself splits a download into ranges over several connections and resumes
        // where it stopped.
        call.execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $this")
            val body = response.body!!
            val total = body.contentLength()
            val target = file().apply { parentFile?.mkdirs() }
            val tmp = File(target.path + ".tmp")
            var done = 0L
            body.byteStream().use { input ->
                tmp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        emitter.onNext(Progress(done, total, total < 0))
                    }
                }
            }
            if (!tmp.renameTo(target)) throw IOException("cannot write $target")
        }
        emitter.onComplete()
    } catch (e: IOException) {
        emitter.tryOnError(e) // not delivered once cancelled
    }
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
