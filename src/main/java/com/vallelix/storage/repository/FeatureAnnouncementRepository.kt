/*
 * Caches feature announcements in memory through two subjects: one holds the most recent
 * announcement set, the other a map from network key to announcement list. The save and add
 * methods change that map in place and re-emit it. Observers read on the injected scheduler, and
 * per-key lists and single announcements are derived from each map emission.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeatureAnnouncementResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class FeatureAnnouncementRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Created with no value, so observeMostRecentAnnouncement emits nothing until the first save.
     */
    private val mostRecentAnnouncementStorage: BehaviorSubject<Optional<Set<FeatureAnnouncementResponse>>> =
        BehaviorSubject.create()

    private val announcementsStorage: BehaviorSubject<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>> =
        BehaviorSubject.createDefault(ConcurrentHashMap())

    fun observeMostRecentAnnouncement(): Observable<Optional<Set<FeatureAnnouncementResponse>>> {
        return mostRecentAnnouncementStorage
            .observeOn(scheduler)
            .distinctUntilChanged()
    }

    fun saveMostRecentAnnouncement(announcement: List<FeatureAnnouncementResponse>?) {
        // A null list becomes None; otherwise it becomes a set, which drops duplicates and order.
        mostRecentAnnouncementStorage.onNext(announcement?.toSet().toOptional())
    }

    fun observeAnnouncements(networkEid: String): Observable<List<FeatureAnnouncementResponse>> {
        return announcementsStorage.observeOn(scheduler)
            .map {
                // A save to any key re-emits the shared map, and the distinctUntilChanged below
                // suppresses emissions whose list for this key equals the previous one.
                it[networkEid].orEmpty()
            }
            .distinctUntilChanged()
    }

    fun saveAnnouncements(networkEid: String, announcements: List<FeatureAnnouncementResponse>) {
        val newValue = announcementsStorage.value!!
        newValue[networkEid] = announcements
        announcementsStorage.onNext(newValue)
    }

    fun addAnnouncements(networkEid: String, announcements: List<FeatureAnnouncementResponse>) {
        val currentValue = announcementsStorage.value!!
        val currentAnnouncements = currentValue[networkEid].orEmpty()
        // Appends without removing duplicates, so an announcement added twice appears twice.
        currentValue[networkEid] = currentAnnouncements + announcements
        announcementsStorage.onNext(currentValue)
    }

    fun observeByEid(networkEid: String, featureEid: String): Observable<FeatureAnnouncementResponse> {
        return announcementsStorage
            .observeOn(scheduler)
            .map {
                // A missing key or unmatched eid gives None, which filterSome drops, so nothing is
                // emitted until a match exists; with no distinctUntilChanged, each later save
                // re-emits the match.
                it[networkEid]
                    ?.find { announcement ->
                        announcement.eid == featureEid
                    }
                    .toOptional()
            }
            .filterSome()
    }
}
