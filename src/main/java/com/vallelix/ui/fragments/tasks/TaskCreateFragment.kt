/*
 * Collects a task title and, depending on the Kind stored in the fragment arguments, a group and
 * an assignee, then creates the task and closes the host activity. The two pickers return the
 * group and the user through onActivityResult, and the fragment keeps them in groupEid and
 * assigneeEid. The picked user is first loaded with UserService so that its name and avatar can be
 * shown. The create menu item checks that every field the kind needs is set, waits for the active
 * user from UserRepository and sends one CreateTaskRequest through TaskService. All network work
 * runs on the io scheduler, is observed on the main thread and is held in one CompositeDisposable
 * that is cleared with the view.
 */
package com.vallelix.ui.fragments.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.GlideApp
import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.api.request.CreateTaskRequest
import com.vallelix.storage.repository.UserRepository
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.activities.tasks.TaskCreateActivity
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.databinding.FragmentTaskCreateBinding
import javax.inject.Inject

/**
 * The task form: the title, for a group task the group (picked with the recipient picker) and, for a shared group
 * task, the member who does it (picked with the user picker). A personal task goes to the user themselves.
 */
class TaskCreateFragment : Fragment() {

    /**
     * The order matters: newInstance stores the ordinal and the kind getter indexes Kind.values()
     * with it, so reordering the constants changes which form a stored argument opens.
     */
    enum class Kind { PERSONAL, INDIVIDUAL_GROUP, SHARED_GROUP }

    @Inject lateinit var taskService: TaskService
    @Inject lateinit var userService: UserService
    @Inject lateinit var userRepository: UserRepository

    private lateinit var binding: FragmentTaskCreateBinding
    private val disposables = CompositeDisposable()
    /**
     * Read from the arguments on each access, so it throws unless the fragment was built with
     * newInstance.
     */
    private val kind get() = Kind.values()[requireArguments().getInt(KIND)]
    /**
     * Casts the host on each access, so this fragment only works inside TaskCreateActivity.
     */
    private val networkEid get() = (requireActivity() as TaskCreateActivity).networkEid
    /**
     * Null until a group is picked; a picker result with an empty eid sets it back to null.
     */
    private var groupEid: String? = null
    /**
     * Set only after the picked user has loaded, so it stays as it was if that lookup fails.
     */
    private var assigneeEid: String? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the services are set before any later lifecycle
        // call uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentTaskCreateBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.checkBox.isEnabled = false
        // A personal task has no group row; only a shared group task shows the assignee row, and
        // the part of that row showing the chosen user stays hidden until a user has loaded.
        binding.recipientSelectionContainer.visibility = if (kind == Kind.PERSONAL) View.GONE else View.VISIBLE
        binding.assignToGroup.visibility = if (kind == Kind.SHARED_GROUP) View.VISIBLE else View.GONE
        binding.assignToIdGroup.visibility = View.GONE
        binding.recipientSelectionContainer.setOnClickListener {
            startActivityForResult(SelectRecipientActivity.getStartIntent(requireContext(), networkEid, "update",
                title = getString(R.string.TASK_SELECT_GROUP)), SELECT_GROUP)
        }
        binding.assignToTextView.setOnClickListener {
            startActivityForResult(SelectUsersActivity.newIntent(requireContext(), networkEid, emptyList(),
                getString(R.string.TASK_SELECT_ASSIGNEE), ""), SELECT_ASSIGNEE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no data, leaves the current choice unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == SELECT_GROUP) {
            groupEid = data.getStringExtra("RECIPIENT_EID")?.takeIf { it.isNotEmpty() }
            binding.selectGroupTextView.text = data.getStringExtra("RECIPIENT_NAME")
        } else if (requestCode == SELECT_ASSIGNEE) {
            // Only the first picked user counts; a missing or empty list returns here without any
            // change.
            val eid = data.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)?.firstOrNull() ?: return
            // The error consumer is empty, so a failed lookup keeps the earlier assignee and its
            // views.
            disposables.add(userService.getUser(networkEid, eid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    assigneeEid = user.eid
                    binding.assignedToNameTextView.text = user.fullName
                    GlideApp.with(binding.avatarImageView).load(user.avatarThumbnailUrl).circleCrop().into(binding.avatarImageView)
                    binding.assignToIdGroup.visibility = View.VISIBLE
                }, {}))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, CREATE_ID, Menu.NONE, R.string.TASK_CREATE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != CREATE_ID) return super.onOptionsItemSelected(item)
        val title = binding.taskTitleEditText.text.toString().trim()
        val group = groupEid
        // && binds tighter than ||, so this reads: no title, or a group kind without a group, or a
        // shared task without an assignee. For example, SHARED_GROUP with a title and a group but
        // no assignee returns true here: the click is consumed and nothing is sent.
        if (title.isEmpty() || kind != Kind.PERSONAL && group == null || kind == Kind.SHARED_GROUP && assigneeEid == null) return true
        // Off while the request runs, so a second tap cannot post twice; the error path turns it
        // back on.
        item.isEnabled = false
        // filterSome skips empty active-user values and firstOrError takes the first present one
        // as a Single; the create call then becomes the Completable whose end finishes or
        // re-enables.
        disposables.add(userRepository.observeActiveUser().filterSome().firstOrError()
            .flatMapCompletable { me ->
                taskService.createTask(networkEid, when (kind) {
                    // Puts the active user's eid in both places that the shared request fills with
                    // the group and the assignee.
                    Kind.PERSONAL -> CreateTaskRequest(title, me.eid, me.eid)
                    // The check above makes group non-null for both group kinds.
                    Kind.INDIVIDUAL_GROUP -> CreateTaskRequest(title, group!!)
                    Kind.SHARED_GROUP -> CreateTaskRequest(title, group!!, assigneeEid)
                })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ requireActivity().finish() }, { item.isEnabled = true }))
        return true
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable when the view is created again, and
        // it drops callbacks that would write to the binding of a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val KIND = "KIND"
        /**
         * A menu item id, which lives apart from the request codes below, so its equal value does
         * not clash with SELECT_GROUP.
         */
        private const val CREATE_ID = 1
        private const val SELECT_GROUP = 1
        private const val SELECT_ASSIGNEE = 2

        fun newInstance(kind: Kind) = TaskCreateFragment().apply { arguments = Bundle().apply { putInt(KIND, kind.ordinal) } }
    }
}
