/*
 * Factory that builds FevVidDuplicateFilesViewModel with the given type and Application, which a
 * no-argument ViewModel constructor could not receive.
 */
package com.example.newvideorecoveryfevery.utils

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.newvideorecoveryfevery.model.FevVidDuplicateFilesViewModel

class FevVidDuplicateViewModelFactory(private val type: Int, private val app: Application) :
    ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds the same view model, so the cast holds only when that
     * class is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FevVidDuplicateFilesViewModel(type, app) as T
    }
}
