package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallelix.viewmodel.FragmentBridgeViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/** The view model factory that screens get injected, and the view models it creates. */
@Module
abstract class ViewModelModule {
    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(FragmentBridgeViewModel::class)
    abstract fun fragmentBridgeViewModel(viewModel: FragmentBridgeViewModel): ViewModel
}
