/*
 * Pairs a folder type with a separately stored count and path list; Serializable.
 */
package com.example.newvideorecoveryfevery.model

import java.io.Serializable

class FevVidFoldersModelClass(var folderType: String="", var itemCount: Int=0, var itemsList: ArrayList<String> = arrayListOf()): Serializable
