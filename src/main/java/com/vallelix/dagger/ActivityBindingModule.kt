package com.vallelix.dagger

import com.vallelix.ui.activities.LoginActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Every activity and fragment that injects itself gets its injector here. */
@Module
abstract class ActivityBindingModule {
    @ContributesAndroidInjector
    abstract fun loginActivity(): LoginActivity
}
