/*
 * Declares IBtScan, an empty interface with no members to implement.
 */
package com.prirolin.peats.peats.data.bluetooth.service

interface IBtScan
