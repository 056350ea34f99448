// Stand-in for the Qualcomm GAIA client SDK's request manager under its other name.
package com.qualcomm.qti.gaiaclient.core.requests

typealias RequestManager = com.qualcomm.qti.gaiaclient.core.requests.core.RequestManager
