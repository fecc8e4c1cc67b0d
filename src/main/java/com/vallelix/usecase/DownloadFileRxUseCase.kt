package com.vallelix.usecase

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.core.Completable

/**
 * Hands a file to the system's download manager, signed with the user's access token, into the public
 * Downloads folder. Completes once the download is queued.
 */
class DownloadFileRxUseCase(
    private val context: Context,
    private val sharedStorageUtils: SharedStorageUtils
) {
    @Suppress("UNUSED_PARAMETER")
    fun execute(fileUrl: String, fileName: String, mimeType: String, networkEid: String): Completable =
        Completable.fromAction {
            val request = DownloadManager.Request(Uri.parse(fileUrl))
                .setTitle(fileName)
                .setMimeType(mimeType)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            sharedStorageUtils.accessToken?.let { request.addRequestHeader("Authorization", "Bearer $it") }
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }
}
