// Stand-in for the JieLi-scheme earbuds' side of a firmware upgrade, which can't be had here: they take it on
// the SPP service that also carries the app's commands, in the blocks of the JieLi OTA SDK's stand-in
// (stubs/main/com/jieli), told apart from command frames by their first byte.
package earbud

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Takes one firmware block into [StandInEarbud.ota], its 8-byte [head] read: 'J' 'L', the block's offset in the
 * image and its length; the block follows on [sink]. Offset 0 starts a new image; a block out of order drops the link.
 */
internal fun StandInEarbud.takeJieLiBlock(head: ByteArray, sink: InputStream) {
    val h = ByteBuffer.wrap(head)
    if (h.short != 0x4A4C.toShort()) throw IOException("neither a command nor a firmware block: ${head.toList()}")
    val offset = h.int
    val block = sink.readNBytes(h.short.toInt() and 0xFFFF)
    if (offset == 0) ota.reset()
    if (offset != ota.size()) throw IOException("firmware block at $offset, ${ota.size()} bytes taken")
    ota.write(block)
}
