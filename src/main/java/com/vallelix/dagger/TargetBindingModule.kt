package com.vallelix.dagger

import com.vallelix.ui.activities.EventDetailActivity
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.NewsDetailActivity
import com.vallelix.ui.activities.polls.PollDetailActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.fragments.MessageRecipientsListFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Injectors of the navigation targets that host fragments not built yet (TimelineFragment, CommentsListFragment),
 * and of MessageRecipientsListFragment, which opens them;
 * list this module in AppComponent when they come off the not-yet-built list.
 */
@Module
abstract class TargetBindingModule {
    @ContributesAndroidInjector
    abstract fun userActivity(): UserActivity

    @ContributesAndroidInjector
    abstract fun groupActivity(): GroupActivity

    @ContributesAndroidInjector
    abstract fun eventDetailActivity(): EventDetailActivity

    @ContributesAndroidInjector
    abstract fun newsDetailActivity(): NewsDetailActivity

    @ContributesAndroidInjector
    abstract fun pollDetailActivity(): PollDetailActivity

    @ContributesAndroidInjector
    abstract fun messageRecipientsListFragment(): MessageRecipientsListFragment
}
