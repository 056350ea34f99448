/*
 * An empty deprecated object whose deprecation message points to EarbudFitRepo instead.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

@Deprecated(message = "use EarbudFitRepo")
object QualcommEarbudFitMode {
}
