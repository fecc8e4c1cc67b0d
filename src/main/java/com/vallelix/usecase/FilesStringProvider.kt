/*
 * Builds display text for the file viewer: a breadcrumb for a folder path and a readable file
 * size. formatPath first reduces the path to at most three items, naming an unnamed root with the
 * network title. formatNormalisedPath then joins the names with spaced arrow images.
 */
package com.vallelix.usecase

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.ui.view.customView.CenteredImageSpan
import nl.vallelix.facilicom.R

class FilesStringProvider(private val context: Context) {
    fun formatPath(path: List<FileModel.PathItem>): CharSequence {
        if (path.isEmpty()) return ""

        val transformed = mutableListOf<FileModel.PathItem>()
        if (path[0].name.isEmpty()) transformed.add(
            FileModel.PathItem(
                path[0].eid,
                context.getString(R.string.FILE_VIEWER_NETWORK_TITLE)
            )
        )
        else transformed.add(path[0])
        // Example: [root, A, B, C] becomes [root, "...", C], and [root, A, B] stays whole. A
        // one-item path adds the empty subList(1, 1).
        if (path.size > 3) {
            // This placeholder has an empty eid and only stands for the skipped middle folders.
            transformed.add(FileModel.PathItem("", "..."))
            transformed.add(path.last())
        } else {
            transformed.addAll(path.subList(1, path.size))
        }
        return formatNormalisedPath(transformed)
    }

    private fun formatNormalisedPath(path: List<FileModel.PathItem>): SpannableStringBuilder {
        val fileExplorerPath = SpannableStringBuilder()
        for (i in path.indices) {
            fileExplorerPath.append(path[i].name)
            if (i != path.size - 1) {
                fileExplorerPath.append("     ")
                val arrow = context.getDrawableCompat(R.drawable.arrow_right)
                arrow?.setTintCompat(context.getColorCompat(R.color.silver_chalice))
                // After the five spaces, the range length-3 to length-2 covers the middle space.
                // Example: "Docs" plus five spaces has length 9, so the span is [6, 7), with two
                // spaces on each side of the arrow.
                fileExplorerPath.setSpan(
                    CenteredImageSpan(context, R.drawable.arrow_right),
                    fileExplorerPath.length - 2 - 1,
                    fileExplorerPath.length - 2,
                    0
                )
            }
        }
        return fileExplorerPath
    }

    /**
     * Uses the platform formatter, so the unit and number style follow the context's locale.
     */
    fun getFileSize(sizeInBytes: Long): String = Formatter.formatFileSize(context, sizeInBytes)
}
