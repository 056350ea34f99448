// Stand-in for the QCY SDK's data classes (com.renmeza.qcylibrary.dataBean, beyond the tree's files).
package com.renmeza.qcylibrary.dataBean

/** One EQ band: centre frequency (Hz), gain (dB) and Q. */
data class EQParamBean(val freq: Int, val gain: Float, val q: Float)

/** EQ data of the older preset protocol. */
class EQDataBean

/** Pair-name reply. */
class PairnameDataBean

/** A QCY earbud found by a scan: its classic MAC and that of its other earbud. */
class QCYDeviceBean(val mac: String, val otherMac: String?)
