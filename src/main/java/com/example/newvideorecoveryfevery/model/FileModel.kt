/*
 * Data class, so equality and hashing compare both path and size.
 */
package com.example.newvideorecoveryfevery.model

data class FileModel(
    val path: String,
    val size: Long,
)
