/*
 * Declares an empty marker annotation with no members or targets.
 */
package com.prirolin.peats.peats.ui.screen

annotation class LangPreview
