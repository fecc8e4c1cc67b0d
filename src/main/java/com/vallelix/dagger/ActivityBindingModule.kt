package com.vallelix.dagger

import com.vallelix.ui.activities.ForgotPasswordActivity
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.fragments.PrivacyStatementDialogFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Every activity and fragment that injects itself gets its injector here. */
@Module
abstract class ActivityBindingModule {
    @ContributesAndroidInjector
    abstract fun loginActivity(): LoginActivity

    @ContributesAndroidInjector
    abstract fun forgotPasswordActivity(): ForgotPasswordActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun privacyStatementDialogFragment(): PrivacyStatementDialogFragment

    @ContributesAndroidInjector
    abstract fun composeCommentFragment(): ComposeCommentFragment
}
