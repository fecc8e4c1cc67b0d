/*
 * Declares a Dagger subcomponent for each listed activity and fragment, and that subcomponent's
 * injector fills the class's @Inject members. At compile time, each @ContributesAndroidInjector
 * method becomes a subcomponent plus an injector factory. The factory goes into a multibound map
 * keyed by the returned class. AppComponent includes this module, so every subcomponent is a child
 * of it and sees all its bindings. At runtime a screen calling AndroidInjection or
 * AndroidSupportInjection looks up its class in that map. A class left out here fails at that
 * runtime lookup, not at compile time.
 */
package com.vallelix.dagger

import com.vallelix.ui.activities.EditHistoryActivity
import com.vallelix.ui.activities.EventDetailActivity
import com.vallelix.ui.activities.ForgotPasswordActivity
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.settings.notification.NotificationSettingsActivity
import com.vallelix.ui.activities.NewsDetailActivity
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.ui.activities.UpdateDetailActivity
import com.vallelix.ui.activities.compose.ComposeNewsActivity
import com.vallelix.ui.activities.compose.ComposePollActivity
import com.vallelix.ui.activities.polls.PollDetailActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.activities.users.UserListActivity
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.fragments.FeaturedFragment
import com.vallelix.ui.fragments.MessageRecipientsListFragment
import com.vallelix.ui.fragments.GroupsListFragment
import com.vallelix.ui.fragments.PrivacyStatementDialogFragment
import com.vallelix.ui.fragments.TimelineFragment
import com.vallelix.ui.fragments.more.MoreFragment
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.fragments.settings.eventreminders.DefaultEventReminderSettingsActivity
import com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings.EventReminderSettingsDialogFragment
import com.vallelix.ui.view.ComposeMessageActivity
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

    /**
     * Fragment injection searches parent fragments, then the activity, then the application for
     * the first HasAndroidInjector. This entry lives in the application-level map, so it is only
     * found if nothing nearer in that chain implements HasAndroidInjector.
     */
    @ContributesAndroidInjector
    abstract fun privacyStatementDialogFragment(): PrivacyStatementDialogFragment

    @ContributesAndroidInjector
    abstract fun userListActivity(): UserListActivity

    @ContributesAndroidInjector
    abstract fun composeMessageActivity(): ComposeMessageActivity

    @ContributesAndroidInjector
    abstract fun composeNewsActivity(): ComposeNewsActivity

    @ContributesAndroidInjector
    abstract fun composePollActivity(): ComposePollActivity

    @ContributesAndroidInjector
    abstract fun editHistoryActivity(): EditHistoryActivity

    @ContributesAndroidInjector
    abstract fun selectRecipientActivity(): SelectRecipientActivity

    @ContributesAndroidInjector
    abstract fun messageOptionsFragment(): MessageOptionsFragment

    /**
     * Same rule as the other fragments: this entry is reached through the first HasAndroidInjector
     * above the dialog, which must be the one holding this map.
     */
    @ContributesAndroidInjector
    abstract fun eventReminderSettingsDialogFragment(): EventReminderSettingsDialogFragment

    @ContributesAndroidInjector
    abstract fun defaultEventReminderSettingsActivity(): DefaultEventReminderSettingsActivity

    @ContributesAndroidInjector
    abstract fun composeCommentFragment(): ComposeCommentFragment

    @ContributesAndroidInjector
    abstract fun inboxActivity(): InboxActivity

    @ContributesAndroidInjector
    abstract fun updateDetailActivity(): UpdateDetailActivity

    @ContributesAndroidInjector
    abstract fun commentsListFragment(): CommentsListFragment

    @ContributesAndroidInjector
    abstract fun timelineFragment(): TimelineFragment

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

    @ContributesAndroidInjector
    abstract fun featuredFragment(): FeaturedFragment

    @ContributesAndroidInjector
    abstract fun groupsListFragment(): GroupsListFragment

    /**
     * The full package is written in place of an import. The map key is still this class, so
     * moving the class only needs this line changed.
     */
    @ContributesAndroidInjector
    abstract fun chatSettingsActivity(): com.vallelix.ui.activities.ChatSettingsActivity

    @ContributesAndroidInjector
    abstract fun selectUsersActivity(): com.vallelix.ui.activities.SelectUsersActivity

    @ContributesAndroidInjector
    abstract fun moreFragment(): MoreFragment

    @ContributesAndroidInjector
    abstract fun notificationSettingsActivity(): NotificationSettingsActivity

    /**
     * Like the other entries, this takes no module of its own. Task-specific bindings it injects
     * must come from AppComponent's modules, such as LiveUpdatesModule.
     */
    @ContributesAndroidInjector
    abstract fun tasksActivity(): com.vallelix.ui.activities.tasks.TasksActivity

    /**
     * A fragment entry like the others, so the HasAndroidInjector lookup rule applies here too.
     */
    @ContributesAndroidInjector
    abstract fun taskCreateFragment(): com.vallelix.ui.fragments.tasks.TaskCreateFragment
}
