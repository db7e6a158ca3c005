/*
 * Pairs a file path with a mutable selection flag, defaulting to unselected.
 */
package com.example.newvideorecoveryfevery.model

class FevVidFilesModelClass(var path: String = "",var isSelected: Boolean = false)
