/*
 * Shows a group's featured links and files in a single RecyclerView list. onViewCreated injects
 * dependencies, registers one adapter delegate per row kind, fetches the activity-scoped view
 * models, subscribes to state and then starts loading. Every FeaturedState emission reaches
 * onChanged. It first handles the download-failure, navigation and invalid-URL values, then shows
 * exactly one of four panels: content, loading, error or empty. The screen's title and toolbar
 * settings go to the host through the bridge view model or onUpdateRequired.
 */
package com.vallelix.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.DividerDelegate
import com.vallelix.controller.adapter.delegates.FileDelegate
import com.vallelix.controller.adapter.delegates.LinkDelegate
import com.vallelix.controller.adapter.delegates.Title
import com.vallelix.controller.adapter.delegates.TitleDelegate
import com.vallelix.extensions.setVisible
import com.vallelix.extensions.toUri
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.activities.ActivityConfigurationReceiver
import com.vallelix.ui.activities.SimpleFragmentContainerActionListener
import com.vallelix.ui.models.FileUiModel
import com.vallelix.ui.state.UiStateRender
import com.vallelix.ui.view.FabState
import com.vallelix.util.PermissionUtil
import com.vallelix.util.argumentOrNull
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.featured.FeaturedState
import com.vallelix.viewmodel.featured.FeaturedViewModel
import com.vallelix.viewmodel.featured.LinkUiModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_featured.*
import nl.vallelix.facilicom.R

class FeaturedFragment : Fragment(), UiStateRender<FeaturedState>, Observer<FeaturedState>,
    SimpleFragmentContainerActionListener {

    private val adapter = DelegatableAdapter()

    private var fragmentBridgeViewModel: FragmentBridgeViewModel? = null

    /**
     * Held by the argumentOrNull delegate and set by groupFeatured. The same value goes to
     * initFeatured and to every retry through loadData.
     */
    private var groupEid: String? by argumentOrNull()

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory
    /**
     * Assigned only in initViewModel. The delegate click lambdas and the retry listener read it
     * only when invoked, which happens after that assignment.
     */
    lateinit var viewModel: FeaturedViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_featured, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViewModel, because viewModelsFactory is still unset until injection.
        AndroidSupportInjection.inject(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // Inside apply, this is the host activity, so the delegates receive it as their
        // constructor argument.
        requireActivity().apply {
            adapter.addDelegate(DividerDelegate(this))
            // The download starts only when ensureStoragePermission returns true; otherwise the
            // tap does nothing further.
            adapter.addDelegate(FileDelegate { file ->
                if (PermissionUtil.ensureStoragePermission(requireActivity())) viewModel.downloadFile(file)
            })
            adapter.addDelegate(LinkDelegate(this) { link -> viewModel.openLink(link) })
            adapter.addDelegate(TitleDelegate(this))
        }

        // Must come before the next three lines, since each of them uses viewModel.
        initViewModel()
        retryButton.setOnClickListener { viewModel.loadData(groupEid) }
        // Observing with viewLifecycleOwner limits updates to the view's lifetime, so the views
        // used in onChanged exist when it runs.
        viewModel.observeUiState(viewLifecycleOwner, this)
        viewModel.initFeatured(groupEid)
        // fragmentBridgeViewModel is null when the host is not a BridgeViewModel, and then this
        // call is skipped.
        fragmentBridgeViewModel?.updateActivityConfiguration(R.id.featuredScreen, activityConfiguration)
    }

    override fun onChanged(featuredState: FeaturedState?) {
        featuredState?.let {
            featuredState.fileDownloadFailed.get(featuredState)?.run {
                Snackbar.make(requireNotNull(view), R.string.ERROR_DOWNLOAD_FAILED, Snackbar.LENGTH_SHORT).show()
            }
            (featuredState.navigateToUrl.get(featuredState))?.let(String::toUri)?.also {
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, it))
            }
            (featuredState.nonValidUrl.get(featuredState))?.run {
                Snackbar.make(requireNotNull(view), R.string.GENERAL_ERROR_DESCRIPTION, Snackbar.LENGTH_SHORT).show()
            }
            when {
                !featuredState.isEmpty -> showContent(featuredState.files, featuredState.links)
                featuredState.isLoading -> showLoadingView()
                featuredState.isError -> showErrorView()
                else -> showEmptyView()
            }
        } ?: showEmptyView()
    }

    /**
     * Both models come from a provider scoped to the activity, so they are shared with the
     * activity and any other fragment that uses the same scope.
     */
    private fun initViewModel() {
        ViewModelProvider(requireActivity(), viewModelsFactory).run {
            // Activities that are not a BridgeViewModel never get a bridge model created by this
            // fragment.
            if (activity is BridgeViewModel) fragmentBridgeViewModel = get(FragmentBridgeViewModel::class.java)
            viewModel = get(FeaturedViewModel::class.java)
        }
    }

    /**
     * Builds one flat list: a title and the links, then a divider only when both sections exist,
     * then a title and the files. For example, 2 links and 3 files give Title, link, link,
     * Divider, Title, file, file, file, which is 8 rows. With files only, there is no divider and
     * no links title.
     */
    private fun showContent(files: List<FileUiModel>, links: List<LinkUiModel>) {
        val bundle = mutableListOf<Any>().apply {
            if (links.isNotEmpty()) add(Title(getString(R.string.FEATURED_LINKS_TITLE)))
            addAll(links)
            if (links.isNotEmpty() && files.isNotEmpty()) add(DividerDelegate.Divider)
            if (files.isNotEmpty()) add(Title(getString(R.string.FEATURED_FILES_TITLE)))
            addAll(files)
        }.toList()
        adapter.items = bundle

        recyclerView.setVisible(true)
        errorLayout.setVisible(false)
        loadingLayout.setVisible(false)
        emptyLayout.setVisible(false)
    }

    /**
     * Each show method makes exactly one of the four views visible and hides the other three.
     */
    private fun showErrorView() {
        errorLayout.setVisible(true)
        loadingLayout.setVisible(false)
        recyclerView.setVisible(false)
        emptyLayout.setVisible(false)
    }

    private fun showLoadingView() {
        loadingLayout.setVisible(true)
        errorLayout.setVisible(false)
        recyclerView.setVisible(false)
        emptyLayout.setVisible(false)
    }

    private fun showEmptyView() {
        emptyLayout.setVisible(true)
        errorLayout.setVisible(false)
        loadingLayout.setVisible(false)
        recyclerView.setVisible(false)
    }

    /**
     * Hands the receiver the same configuration that onViewCreated sends through the bridge.
     */
    override fun onUpdateRequired(receiver: ActivityConfigurationReceiver) = receiver.update(activityConfiguration)

    /**
     * A new ActivityConfiguration is built on each read, so the title string is resolved at that
     * moment.
     */
    private val activityConfiguration: ActivityConfiguration
        get() = ActivityConfiguration(
            getString(R.string.FEATURED_SCREEN_TITLE),
            4f,
            FabState.NONE,
            false,
            false
        )

    companion object {
        @JvmField
        val FULL_TAG: String = FeaturedFragment::class.java.name

        // The only shown way to set groupEid, and it does so before the fragment is attached.
        @JvmStatic
        fun groupFeatured(groupEid: String) = FeaturedFragment().apply { this.groupEid = groupEid }
    }
}
