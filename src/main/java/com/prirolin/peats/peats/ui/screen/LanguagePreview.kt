/*
 * Declares another empty marker annotation, separate from LangPreview, without members.
 */
package com.prirolin.peats.peats.ui.screen

annotation class LanguagePreview
