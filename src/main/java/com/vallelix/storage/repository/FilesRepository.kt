package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.extensions.emptyToNull
import com.vallelix.module.data.model.domain.FileModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * A repository to act as a cache of currently loaded files
 */
class FilesRepository(
    @IoScheduler private val scheduler: Scheduler
) {

    private val filesCollections: BehaviorSubject<ConcurrentHashMap<String, List<String>>> =
        BehaviorSubject.createDefault(ConcurrentHashMap())

    /**
     * Models are shared across all keys, so saving a file under one key changes it in every
     * collection listing its eid.
     */
    private val filesByEid: ConcurrentHashMap<String, FileModel> = ConcurrentHashMap()

    /**
     * Observe the file collection
     */
    fun observeFiles(key: String): Observable<List<FileModel>> {
        return filesCollections.observeOn(scheduler)
            .map { collections -> getFiles(collections, key) }
            .distinctUntilChanged()
    }

    /**
     * Save/overwrite files
     */
    fun saveFiles(key: String, files: List<FileModel>) {
        val newValue = filesCollections.value!!
        newValue[key] = files.map { it.eid }
        // Models are stored before onNext so observers resolving eids already find the new files.
        files.forEach { filesByEid[it.eid] = it }
        filesCollections.onNext(newValue)
    }

    /**
     * Add file to collection
     */
    fun addFiles(key: String, files: List<FileModel>) {
        val newValue = filesCollections.value!!
        // Duplicates are kept, and eids with no stored model are skipped when the list is read.
        val mergedFiles = getFiles(newValue, key) + files
        newValue[key] = mergedFiles.map { it.eid }
        files.forEach { filesByEid[it.eid] = it }
        filesCollections.onNext(newValue)
    }

    /**
     * Get the appropriate collection from the cache
     */
    private fun getFiles(collections: ConcurrentHashMap<String, List<String>>, key: String) =
        collections[key]?.mapNotNull { filesByEid[it] }.orEmpty()

    /**
     * Create an appropriate key based on the given scenario.
     *
     * Should be used consistently across all cache operations
     */
    fun createCompoundKey(parentFolderEid: String, searchString: String?): String {
        // For example, "f1" and "abc" give "f1_abc", while a search that emptyToNull turns into
        // null gives "f1" alone.
        return searchString?.emptyToNull()?.let { "${parentFolderEid}_$searchString" } ?: parentFolderEid
    }
}
