package com.example.newvideorecoveryfevery.utils

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FevVidDuplicateViewModelFactory(private val type: Int, private val app: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return super.create(modelClass)
    }
}
