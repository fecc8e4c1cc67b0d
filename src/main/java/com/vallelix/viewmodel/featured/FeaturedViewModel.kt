package com.vallelix.viewmodel.featured

import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.LinkModel
import com.vallelix.module.data.model.domain.LinkValue
import com.vallelix.storage.repository.featured.FeaturedRepository
import com.vallelix.ui.models.FileUiModel
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.LoadFeaturedUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The featured links and files of the active network (a null group eid) or of one group: [LoadFeaturedUseCase]
 * stores them in [FeaturedRepository], from which the state is read. Opens links and downloads files.
 */
class FeaturedViewModel(
    private val loadFeaturedUseCase: LoadFeaturedUseCase,
    private val featuredRepository: FeaturedRepository,
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val sharedStorageUtils: SharedStorageUtils,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) : ViewModel() {

    private val uiState = MutableLiveData(FeaturedState())
    private val downloads = CompositeDisposable()
    private var loading: Disposable? = null
    private var initialized = false
    private var groupEid: String? = null

    private val state get() = uiState.value!!

    fun observeUiState(owner: LifecycleOwner, observer: Observer<FeaturedState>) = uiState.observe(owner, observer)

    /** Loads once per network or group; a screen created again for the same one keeps what was loaded. */
    fun initFeatured(groupEid: String?) {
        if (initialized && groupEid == this.groupEid) return
        loadData(groupEid)
    }

    fun loadData(groupEid: String?) {
        initialized = true
        this.groupEid = groupEid
        val networkEid = sharedStorageUtils.networkEid!!
        loading?.dispose()
        uiState.value = FeaturedState(isLoading = true)
        loading = loadFeaturedUseCase.execute(networkEid, groupEid)
            .andThen(featuredRepository.observe(networkEid, groupEid).firstOrError())
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(
                { links -> uiState.value = FeaturedState(links = links.mapNotNull(::toLink), files = links.mapNotNull(::toFile)) },
                { uiState.value = FeaturedState(isError = true) }
            )
    }

    /** Only web addresses are opened; any other value is reported as not valid. */
    fun openLink(link: LinkUiModel) {
        uiState.value = if (URLUtil.isNetworkUrl(link.url)) state.copy(navigateToUrl = OneShot(link.url))
        else state.copy(nonValidUrl = OneShot(link.url))
    }

    /** Hands the file to the system's download manager, which shows the download; a failure is reported. */
    fun downloadFile(file: FileUiModel) {
        val url = file.url ?: return run { uiState.value = state.copy(fileDownloadFailed = OneShot(IllegalStateException("No url"))) }
        downloads.add(downloadFileUseCase.execute(url, file.title.toString(), file.mimeType, sharedStorageUtils.networkEid!!)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({}, { uiState.value = state.copy(fileDownloadFailed = OneShot(it)) }))
    }

    private fun toLink(link: LinkModel): LinkUiModel? =
        (link.value as? LinkValue.UrlModel)?.let { LinkUiModel(title = link.title, url = it.url) }

    /** The file's own name is the description, unless it is the title already. */
    private fun toFile(link: LinkModel): FileUiModel? = (link.value as? LinkValue.FileModel)?.let {
        FileUiModel(it.eid, link.title, it.originalName.takeIf { name -> name != link.title }, it.mimeType, it.url)
    }

    override fun onCleared() {
        loading?.dispose()
        downloads.dispose()
        super.onCleared()
    }
}
