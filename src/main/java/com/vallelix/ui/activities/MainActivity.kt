package com.vallelix.ui.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.ui.fragments.PrivacyStatementDialogFragment
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import java.util.TimeZone
import javax.inject.Inject

/** The main screen, reached after sign-in: loads and stores the active network, then shows it. */
class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var networkRepository: NetworkRepository

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.app_name)
        loadNetwork()
    }

    /** Picks the user's first network the first time, then loads and stores the network's aggregate. */
    private fun loadNetwork() {
        val networkEid = sharedStorageUtils.networkEid
        if (networkEid == null) {
            networkRepository.getNetworks({ networks ->
                networks.firstOrNull()?.let {
                    sharedStorageUtils.networkEid = it.eid
                    loadNetwork()
                }
            }, ::onError)
        } else {
            networkRepository.getNetworkAggregate(networkEid, TimeZone.getDefault().id,
                { onNetworkLoaded(networkEid, it.network) }, ::onError)
        }
    }

    private fun onNetworkLoaded(networkEid: String, network: NetworkResponse) {
        if (isFinishing || isDestroyed) return
        findViewById<Toolbar>(R.id.toolbar).title = network.name
        val privacyStatement = network.privacyStatement
        if (privacyStatement != null && supportFragmentManager.findFragmentByTag(PrivacyStatementDialogFragment.TAG) == null) {
            PrivacyStatementDialogFragment.getInstance(networkEid, privacyStatement)
                .show(supportFragmentManager, PrivacyStatementDialogFragment.TAG)
        }
    }

    private fun onError(throwable: Throwable) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(this, R.string.GENERAL_ERROR_DESCRIPTION, Toast.LENGTH_LONG).show()
    }
}
