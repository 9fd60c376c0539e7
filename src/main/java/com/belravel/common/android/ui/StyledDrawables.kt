package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable

/**
 * The drawable as a circle filled with bgColor and ringed with borderColor, borderWidth dp wide.
 */
fun getStyledCircleDrawable(drawable: GradientDrawable, bgColor: Int, borderColor: Int, borderWidth: Int): GradientDrawable =
    drawable.apply {
        shape = GradientDrawable.OVAL
        setColor(bgColor)
        setStroke(UiUtils.dpToPixels(borderWidth), borderColor)
    }

/**
 * The drawable as a rectangle filled with bgColor, with a strokeWidth dp border in borderColor and
 * corners of radius dp.
 */
fun getStyledRectangleDrawable(drawable: GradientDrawable, bgColor: Int, borderColor: Int, strokeWidth: Int, radius: Int): GradientDrawable =
    drawable.apply {
        shape = GradientDrawable.RECTANGLE
        setColor(bgColor)
        setStroke(UiUtils.dpToPixels(strokeWidth), borderColor)
        cornerRadius = UiUtils.dpToPixels(radius).toFloat()
    }

@JvmName("styledRectangleDrawable")
fun GradientDrawable.getStyledRectangleDrawable(bgColor: Int, borderColor: Int, strokeWidth: Int, radius: Int): GradientDrawable =
    getStyledRectangleDrawable(this, bgColor, borderColor, strokeWidth, radius)
