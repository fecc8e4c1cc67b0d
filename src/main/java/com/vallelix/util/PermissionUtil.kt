package com.vallelix.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permissions. The ensure… functions return true when the permission is held; otherwise
 * they ask for it and return false, and the answer arrives in onRequestPermissionsResult.
 */
object PermissionUtil {
    const val REQUEST_CAMERA = 201
    const val REQUEST_STORAGE = 202
    private const val TAG = "PermissionUtil"

    @JvmStatic
    fun hasCameraPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun ensureCameraPermission(activity: Activity): Boolean {
        if (hasCameraPermission(activity)) return true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        return false
    }

    /** As above, asked through the fragment, so that its own onRequestPermissionsResult gets the answer. */
    @JvmStatic
    fun ensureCameraPermission(fragment: Fragment): Boolean {
        if (hasCameraPermission(fragment.requireActivity())) return true
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        return false
    }

    /**
     * Downloads need the storage permission only before Android 10; a null activity cannot ask
     * and gets false.
     */
    @JvmStatic
    fun ensureStoragePermission(activity: Activity?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        activity ?: return false
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_STORAGE)
        return false
    }

    @JvmStatic
    fun showMessagePermissionGranted() {
        Logger.debug(TAG, "permission granted")
    }

    @JvmStatic
    fun showMessagePermissionDenied() {
        Logger.debug(TAG, "permission denied")
    }
}
