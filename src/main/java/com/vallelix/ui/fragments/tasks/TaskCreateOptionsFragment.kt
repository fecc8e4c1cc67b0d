/*
 * Shows one choice per task kind and hands the chosen Kind to the hosting TaskCreateActivity's
 * showForm, which must be the host for the cast to succeed.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vallelix.ui.activities.tasks.TaskCreateActivity
import nl.vallelix.vallelix.databinding.FragmentOptionsTaskCreateBinding

/** The kinds of task one can create; picking one opens its form. */
class TaskCreateOptionsFragment : Fragment() {

    /**
     * The listeners are set while inflating, and each one captures the activity, so no binding
     * field is kept.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOptionsTaskCreateBinding.inflate(inflater, container, false).also { binding ->
            val activity = requireActivity() as TaskCreateActivity
            binding.personalTaskContainer.setOnClickListener { activity.showForm(TaskCreateFragment.Kind.PERSONAL) }
            binding.individualGroupTaskContainer.setOnClickListener { activity.showForm(TaskCreateFragment.Kind.INDIVIDUAL_GROUP) }
            binding.sharedGroupTaskContainer.setOnClickListener { activity.showForm(TaskCreateFragment.Kind.SHARED_GROUP) }
        }.root
}
