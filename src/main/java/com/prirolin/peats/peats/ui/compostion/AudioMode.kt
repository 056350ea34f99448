/*
 * Two listening modes a UI can switch between, MUSIC and MOVIE.
 */
package com.prirolin.peats.peats.ui.compostion

enum class AudioMode {
    MUSIC,
    MOVIE
}
