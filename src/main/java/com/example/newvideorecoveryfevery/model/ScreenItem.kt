/*
 * Holds a title, a description and the Int screenImg for one screen item.
 */
package com.example.newvideorecoveryfevery.model

class ScreenItem(val title: String, val description: String, val screenImg: Int)
