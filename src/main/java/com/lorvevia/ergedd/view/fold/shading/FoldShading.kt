/*
 * Declares two drawing hooks, one called before and one after drawing. Each receives a canvas, a
 * rectangle, a fraction and a side value.
 */
package com.lorvevia.ergedd.view.fold.shading

import android.graphics.Canvas
import android.graphics.Rect

interface FoldShading {
    /**
     * 绘制前
     */
    fun onPreDraw(canvas: Canvas, rect: Rect, fraction: Float, side: Int)

    /**
     * 绘制后
     */
    fun onPostDraw(canvas: Canvas, rect: Rect, fraction: Float, side: Int)
}
