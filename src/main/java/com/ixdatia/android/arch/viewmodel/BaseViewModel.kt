package com.ixdatia.android.arch.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models, so they can be fetched with ViewModelProvider.
 */
abstract class BaseViewModel : ViewModel()
