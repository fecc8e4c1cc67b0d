/*
 * Lets the user pick a message recipient across nested levels, each a new instance of this same
 * activity started for result. A child's intent is a copy of the current one plus
 * RECIPIENT_GROUP_TYPE and, for a business unit, its eid and name. onCreate reads that ordinal and
 * either loads recipient groups through RecipientsHelper first or builds the lists at once. A
 * final choice is packed into a result intent. onActivityResult passes an OK result, or a cancel
 * that carries data, up through every parent, so the whole chain closes. EXCLUDE_GROUP names
 * filter both the stored group types and the top-level entries.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.RecipientAdapter
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.IconStringProvider
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.facilicom.R

class SelectRecipientActivity : AppCompatActivity(),
    RecipientsHelper.OnSuccessListener,
    RecipientsHelper.OnFailureListener {

    companion object {

        var TAG = SelectRecipientActivity::class.java.name

        /**
         * Used for every child launch and checked again in onActivityResult, so only results from
         * child levels are passed upward.
         */
        const val SELECT_RECIPIENT_REQUEST_CODE = 501

        // The optional title replaces the default toolbar title of the picker.
        fun getStartIntent(
            activity: Context,
            networkEid: String,
            messageType: String,
            excludeGroup: List<String> = listOf(),
            title: String? = null
        ): Intent {
            val intent = Intent(activity, SelectRecipientActivity::class.java)
            intent.putExtra("MESSAGE_TYPE", messageType)
            intent.putExtra("NETWORK_EID", networkEid)
            // putStringArrayListExtra needs an ArrayList, so the list is copied into one. The
            // default empty list excludes nothing. RECIPIENT_GROUP_TYPE is not set here, so the
            // first screen reads ordinal 0 in onCreate.
            intent.putStringArrayListExtra("EXCLUDE_GROUP", ArrayList(excludeGroup))
            title?.let {
                intent.putExtra("TITLE", it)
            }
            return intent
        }
    }

    lateinit var networkEid: String
    /**
     * Parsed from the legacy string extra and passed to every RecipientsHelper getter, so each
     * level filters by the same message type.
     */
    lateinit var messageType: MessageModel.Type
    /**
     * Group types left after removing excluded names. Every RecipientViewHolder and every title
     * lookup receives this list.
     */
    lateinit var groupTypes: List<GroupTypeResponse>
    /**
     * Matched against GroupTypeResponse.name when filtering groupTypes, and against
     * Type.recipientType when hiding top-level entries.
     */
    private lateinit var groupsToExclude: List<String>
    @Inject
    lateinit var recipientsHelper: RecipientsHelper
    @Inject
    lateinit var dbHandler: IDBHandler
    @Inject
    lateinit var recipientsStringProvider: RecipientsStringProvider
    @Inject
    lateinit var iconStringProvider: IconStringProvider

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields. This must run before dbHandler and recipientsHelper are read
        // further down in onCreate.
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_select_recipient)

        initToolbar()

        // Throws if the extra is absent, so every launch must carry NETWORK_EID. getStartIntent
        // always sets it, and child intents copy it.
        networkEid = intent.getStringExtra("NETWORK_EID")!!

        val messageTypeExtra = intent.getStringExtra("MESSAGE_TYPE")
        // A missing MESSAGE_TYPE falls back to the UNKNOWN type's legacy string before fromLegacy
        // parses it.
        val messageTypeStr = if (messageTypeExtra != null) messageTypeExtra else MessageModel.Type.UNKNOWN.type
        val recipientType = intent.getIntExtra("RECIPIENT_GROUP_TYPE", 0)
        val title = intent.getStringExtra("TITLE")
        // initToolbar has already set the default title, so a supplied TITLE replaces it only
        // because this runs afterwards.
        if (title != null) {
            val toolbar = findViewById<Toolbar>(R.id.select_recipient_toolbar)
            toolbar.title = title
        }
        messageType = MessageModel.Type.fromLegacy(messageTypeStr)
        // The ordinal indexes the enum values directly. A value outside the range throws instead
        // of falling back.
        val type = RecipientViewHolder.Type.values()[recipientType]
        groupsToExclude = intent.getStringArrayListExtra("EXCLUDE_GROUP") ?: emptyList()
        // A null result from the database finishes the screen, and the return skips the rest of
        // onCreate. An empty list after filtering is kept. Example: stored types named A and B
        // with EXCLUDE_GROUP [A] give groupTypes [B].
        groupTypes = dbHandler.getGroupTypes(networkEid)?.filterNot { groupsToExclude.contains(it.name) }?.toList() ?: run {
            finish()
            return
        }

        NetworkColorUtils.setDefaultProgressBarColor(findViewById(R.id.horizontalProgressBar))
        // The progress bar stays hidden until a load starts through setLoadingInProgress.
        findViewById<ProgressBar>(R.id.horizontalProgressBar).visibility = View.GONE

        // Only the NONE level waits for an asynchronous load, and onSuccess then builds its list.
        // Every other level builds its lists straight from the helper getters.
        if (type == RecipientViewHolder.Type.NONE) {
            recipientsHelper.loadRecipientGroups(networkEid, messageType, this, this)
            setLoadingInProgress(true)
        } else {
            initRecipientsLists(type)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so both exits play the same
            // slide-back animation.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.activity_slide_back_in, R.anim.activity_slide_back_out)
    }

    /**
     * Callback for loadRecipientGroups started in onCreate. It hides the progress bar and builds
     * the top-level list.
     */
    override fun onSuccess() {
        setLoadingInProgress(false)
        initRecipientsLists(RecipientViewHolder.Type.NONE)
    }

    /**
     * Also serves as the failure listener for loadLocalDepartments. Throwable is Serializable, so
     * the error rides in the result. The parent's onActivityResult sees a cancel with data and
     * passes it on up.
     */
    override fun onFailure(error: Throwable) {
        if (isFinishing) {
            return
        }

        val intent = Intent().putExtra("RECIPIENT_ERROR", error)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Decides, from the tapped row's type, whether to open a deeper level of this activity or to
     * return the row as the final choice.
     */
    fun selectRecipient(recipientViewHolder: RecipientViewHolder) {
        // if recipientViewHolder is BUSINESS_UNITS or DEPARTMENTS - don't finish this activity
        // since the user will want to select another department etc.
        val type = recipientViewHolder.type
        if (type == RecipientViewHolder.Type.BUSINESS_UNITS_PARENT ||
            type == RecipientViewHolder.Type.DEPARTMENTS_PARENT ||
            type == RecipientViewHolder.Type.GROUPS_PARENT
        ) {
            // if recipientViewHolder is BUSINESS_UNITS and there is only 1 business unit - auto-select it
            if (recipientViewHolder.type == RecipientViewHolder.Type.BUSINESS_UNITS_PARENT && recipientsHelper.getMyBusinessUnits(messageType).size == 1) {
                // Example: with exactly one business unit, tapping the business-units entry skips
                // the one-row list. The child opens as a BUSINESS_UNIT level for that unit, with
                // its eid and name.
                val businessUnit = recipientsHelper.getMyBusinessUnits(messageType)[0]
                // Copies this screen's own intent, so the child inherits NETWORK_EID,
                // MESSAGE_TYPE, EXCLUDE_GROUP and TITLE, while the extras added here stay off
                // this screen's intent, which a recreation reads again.
                val intent = Intent(intent)
                intent.putExtra("RECIPIENT_EID", businessUnit.eid)
                intent.putExtra("RECIPIENT_GROUP_TYPE", RecipientViewHolder.Type.BUSINESS_UNIT.ordinal)
                intent.putExtra("RECIPIENT_NAME", businessUnit.name)
                startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            } else {
                // The child shows the list for the tapped parent type. initRecipientsLists picks
                // the content from the ordinal.
                val intent = Intent(intent)
                intent.putExtra("RECIPIENT_GROUP_TYPE", recipientViewHolder.type.ordinal)
                startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            }
        } else if (type == RecipientViewHolder.Type.BUSINESS_UNIT) {
            // A business unit tapped in the list opens a level showing that unit and its local
            // departments.
            val intent = Intent(intent)
            intent.putExtra("RECIPIENT_EID", recipientViewHolder.recipientEid)
            intent.putExtra("RECIPIENT_GROUP_TYPE", recipientViewHolder.type.ordinal)
            intent.putExtra("RECIPIENT_NAME", recipientViewHolder.name)
            startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        } else {
            // Every other type is a final choice and goes back to the caller.
            passRecipientToActivity(recipientViewHolder)
        }
    }

    private fun passRecipientToActivity(holder: RecipientViewHolder) {
        // Replaces this screen's intent with an empty one. Its own extras are not needed
        // afterwards because finish follows.
        intent = Intent()
        intent.putExtra("RECIPIENT_EID", holder.recipientEid)
        intent.putExtra("RECIPIENT_GROUP_TYPE", holder.type.ordinal)
        intent.putExtra("RECIPIENT_NAME", holder.name)
        intent.putExtra("RECIPIENT_PARENT_NAME", holder.parentName)

        // putExtra returns the non-null Intent, so the run block executes only when iconUrl is
        // null or blank. The result therefore carries exactly one of the URL and the icon text.
        holder.iconUrl?.takeIf { it.isNotBlank() }?.let {
            intent.putExtra("RECIPIENT_ICON_URL", holder.iconUrl)
        } ?: run {
            intent.putExtra("RECIPIENT_ICON_TEXT", holder.iconText)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Passes results up the chain of nested levels started with SELECT_RECIPIENT_REQUEST_CODE.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_RECIPIENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A choice made several levels deep returns through each parent in turn until it
                // reaches the original caller.
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                // A cancel that carries data is an error sent by a child's onFailure, so this
                // level closes too and passes the error up.
                setResult(Activity.RESULT_CANCELED, data)
                finish()
            } else {
                // A plain back from the child keeps this level open and blanks the eid on this
                // screen's intent.
                intent.putExtra("RECIPIENT_EID", "")
            }
        }
    }

    /**
     * Sets the default picker title and enables the up arrow that onOptionsItemSelected handles,
     * then applies the network colours.
     */
    private fun initToolbar() {
        val toolBar = findViewById<Toolbar>(R.id.select_recipient_toolbar)
        toolBar.setTitle(R.string.COMPOSE_GROUP_PICKER_TITLE)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolBar)
    }

    /**
     * Fills list 1 and, for a single business unit, list 2, according to the level type read in
     * onCreate or reached after onSuccess.
     */
    private fun initRecipientsLists(type: RecipientViewHolder.Type) {
        when (type) {
            // The three parent types share one layout: a titled list 1 whose rows get the child
            // type, and list 2 hidden. The BUSINESS_UNIT rows created here lead to another level
            // when tapped.
            RecipientViewHolder.Type.BUSINESS_UNITS_PARENT -> {
                findViewById<TextView>(R.id.select_recipient_list_title_1).text =
                    recipientsStringProvider.getGroupTypeName(type.groupTypeId, groupTypes)
                val list = findViewById<RecyclerView>(R.id.select_recipient_list_1)
                initList(list)
                addListElements(recipientsHelper.getMyBusinessUnits(messageType), RecipientViewHolder.Type.BUSINESS_UNIT,
                    findViewById(R.id.select_recipient_list_1))
                hideList2()
            }
            RecipientViewHolder.Type.DEPARTMENTS_PARENT -> {
                findViewById<TextView>(R.id.select_recipient_list_title_1).text =
                    recipientsStringProvider.getGroupTypeName(type.groupTypeId, groupTypes)
                val list = findViewById<RecyclerView>(R.id.select_recipient_list_1)
                initList(list)
                addListElements(recipientsHelper.getMyDepartments(messageType), RecipientViewHolder.Type.DEPARTMENT,
                    findViewById(R.id.select_recipient_list_1))
                hideList2()
            }
            RecipientViewHolder.Type.GROUPS_PARENT -> {
                findViewById<TextView>(R.id.select_recipient_list_title_1).text =
                    recipientsStringProvider.getGroupTypeName(type.groupTypeId, groupTypes)
                val list = findViewById<RecyclerView>(R.id.select_recipient_list_1)
                initList(list)
                addListElements(recipientsHelper.getBasicGroups(messageType), RecipientViewHolder.Type.GROUP,
                    findViewById(R.id.select_recipient_list_1))
                hideList2()
            }
            RecipientViewHolder.Type.BUSINESS_UNIT -> {
                // List 1 shows only the selected unit, looked up by the eid in this screen's
                // intent, as a single BUSINESS_UNIT_WITH_CHILDREN row.
                findViewById<TextView>(R.id.select_recipient_list_title_1).text =
                    recipientsStringProvider.getGroupTypeHeader(type.groupTypeId, groupTypes)
                val businessUnitEid = intent.getStringExtra("RECIPIENT_EID")
                val businessUnit = RecipientsHelper.getGroup(recipientsHelper.getMyBusinessUnits(messageType), businessUnitEid)

                val list1 = findViewById<RecyclerView>(R.id.select_recipient_list_1)
                initList(list1)
                addListElements(listOf(businessUnit), RecipientViewHolder.Type.BUSINESS_UNIT_WITH_CHILDREN,
                    findViewById(R.id.select_recipient_list_1))

                // A null or empty eid skips the department load. Only a warning is logged, and
                // list 2 is left as laid out.
                if (!businessUnitEid.isNullOrEmpty()) {
                    val list2 = findViewById<RecyclerView>(R.id.select_recipient_list_2)
                    initList(list2)
                    initLocalDepartmentsListOfBusinessUnit(businessUnitEid, findViewById(R.id.select_recipient_list_2))
                } else {
                    val errorMessage = "Error at initRecipientsLists(): unknown type, businessUnitEid is empty."
                    Logger.reportWarning(TAG, errorMessage)
                }
            }
            // The top level has no list title and shows only the entry rows built by
            // addInitialListElements.
            RecipientViewHolder.Type.NONE -> {
                findViewById<TextView>(R.id.select_recipient_list_title_1).visibility = View.GONE
                val list = findViewById<RecyclerView>(R.id.select_recipient_list_1)
                initList(list)
                addInitialListElements(recipientsHelper, findViewById(R.id.select_recipient_list_1))
                hideList2()
            }
            else -> {
                // Any type not handled above shows no list content and is only reported.
                Logger.reportWarning(TAG, "Error at initRecipientsLists(): unknown type: $type")
            }
        }
    }

    /**
     * Sets up each list to scroll without nested scrolling, using a vertical LinearLayoutManager.
     */
    private fun initList(list: RecyclerView) {
        list.setHasFixedSize(true)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Hides the separator, the second list and its title for levels that use only list 1.
     */
    private fun hideList2() {
        findViewById<View>(R.id.select_recipient_separator).visibility = View.GONE
        findViewById<RecyclerView>(R.id.select_recipient_list_2).visibility = View.GONE
        findViewById<TextView>(R.id.select_recipient_list_title_2).visibility = View.GONE
    }

    /**
     * Builds the top-level entries in a fixed order: network, business units, departments, groups.
     * Each entry needs a permission or non-empty data and a recipientType not listed in
     * groupsToExclude. Example: no post permission and only departments present gives one row,
     * DEPARTMENTS_PARENT.
     */
    private fun addInitialListElements(helper: RecipientsHelper, list: RecyclerView) {
        val items = mutableListOf<RecipientViewHolder>()
        if (helper.hasAppropriatePostToNetworkPermission(messageType)) {
            if (!shouldExcludeRecipient(RecipientViewHolder.Type.NETWORK)) {
                getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.NETWORK).apply {
                    // The network row carries networkEid as its eid, so choosing it returns the
                    // network itself as the recipient.
                    recipientEid = networkEid
                    items.add(this)
                }
            }
        }
        val myBusinessUnits = helper.getMyBusinessUnits(messageType)
        if (myBusinessUnits.isNotEmpty()) {
            if (!shouldExcludeRecipient(RecipientViewHolder.Type.BUSINESS_UNITS_PARENT)) {
                items.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.BUSINESS_UNITS_PARENT))
            }
        }
        val myDepartments = helper.getMyDepartments(messageType)
        if (myDepartments.isNotEmpty()) {
            if (!shouldExcludeRecipient(RecipientViewHolder.Type.DEPARTMENTS_PARENT)) {
                items.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.DEPARTMENTS_PARENT))
            }
        }
        val basicGroups = helper.getBasicGroups(messageType)
        if (basicGroups.isNotEmpty()) {
            if (!shouldExcludeRecipient(RecipientViewHolder.Type.GROUPS_PARENT)) {
                items.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.GROUPS_PARENT))
            }
        }
        list.adapter = RecipientAdapter(this, items)
    }

    /**
     * True when the type's recipientType string appears in the EXCLUDE_GROUP names.
     */
    private fun shouldExcludeRecipient(type: RecipientViewHolder.Type): Boolean {
        return groupsToExclude.contains(type.recipientType)
    }

    /**
     * Creates one row per response, all with the given type, and installs a new adapter on the
     * target list.
     */
    private fun addListElements(list: List<RecipientGroupResponse>, type: RecipientViewHolder.Type, recipientsList: RecyclerView) {
        val items = mutableListOf<RecipientViewHolder>()
        for (item in list) {
            items.add(getRecipientViewHolder(groupTypes, type, item))
        }
        val adapter = RecipientAdapter(this, items)
        recipientsList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initLocalDepartmentsListOfBusinessUnit(businessUnitEid: String, departmentsListOfBusinessUnit: RecyclerView) {
        // The unit's name, from RECIPIENT_NAME, is passed into the title of the departments list.
        val parentName = intent.getStringExtra("RECIPIENT_NAME")
        findViewById<TextView>(R.id.select_recipient_list_title_2).text =
            recipientsStringProvider.getGroupTypeChildGroupsTitle(RecipientViewHolder.Type.DEPARTMENT.groupTypeId, parentName, groupTypes)
        // INVISIBLE hides the subtitle while keeping its space in the layout.
        findViewById<TextView>(R.id.select_recipient_sub_title_2).visibility = View.INVISIBLE

        // On success the progress bar is hidden, and list 2 is filled only when local departments
        // exist. Otherwise it stays without an adapter.
        val dataLoadedListener = RecipientsHelper.OnSuccessListener {
            setLoadingInProgress(false)
            if (recipientsHelper.getLocalDepartments(messageType).size > 0) {
                addListElements(recipientsHelper.getLocalDepartments(messageType),
                    RecipientViewHolder.Type.DEPARTMENT,
                    departmentsListOfBusinessUnit)
            }
        }
        // A failure goes to this activity's onFailure, which closes the level with the error.
        val dataFailedListener = this
        setLoadingInProgress(true)
        recipientsHelper.loadLocalDepartments(networkEid, businessUnitEid, messageType, dataLoadedListener,
            dataFailedListener)
    }

    /**
     * Wraps one entry in a RecipientViewHolder with the screen's message type and providers.
     * inputValue stays null for the top-level entries.
     */
    private fun getRecipientViewHolder(
        groupTypeList: List<GroupTypeResponse>,
        type: RecipientViewHolder.Type,
        inputValue: RecipientGroupResponse? = null,
    ): RecipientViewHolder {
        return RecipientViewHolder(
            type,
            inputValue,
            messageType,
            groupTypeList,
            recipientsStringProvider,
            iconStringProvider)
    }

    /**
     * Shows the bar while an asynchronous load runs. The matching success listeners hide it again.
     */
    private fun setLoadingInProgress(loading: Boolean) {
        val progressBar = findViewById<ProgressBar>(R.id.horizontalProgressBar)
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
