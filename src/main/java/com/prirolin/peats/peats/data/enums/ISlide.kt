/*
 * Declares an empty marker interface with no members for slide-type types to implement.
 */
package com.prirolin.peats.peats.data.enums

interface ISlide
