/*
 * Stores server response objects in SQLite as their Gson JSON, one row per eid, and uses the
 * containers table to give each timeline tag an ordered list of message eids by integer position.
 * Reads run queryJson on the readable database and decode the text with Gson. Every change goes
 * through write, which runs its block in one transaction and only then fires the DBUpdateTrigger
 * indices, so observers re-read committed rows. Timeline order comes from positions: addMessage
 * goes below the tag's current minimum and appendTo goes above its current maximum. A schema
 * upgrade drops every table and rebuilds them empty.
 */
package com.vallelix.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import nl.vallelix.vallelix.BuildConfig

/**
 * [IDBHandler] on SQLite. Each response object is kept as its Gson JSON, keyed by eid; the
 * containers table lists which messages a timeline (tag) shows and in which order.
 */
class DBHandler(
    context: Context,
    private val gson: Gson,
    private val dbUpdateTrigger: DBUpdateTrigger,
) : SQLiteOpenHelper(context, DATABASE_NAME, null, BuildConfig.DATABASE_VERSION), IDBHandler {

    override fun onCreate(db: SQLiteDatabase) {
        // message_type and created are kept as columns beside the JSON so that getEvent can filter
        // on type and getOldestMessage can sort by date without decoding.
        db.execSQL("CREATE TABLE messages (eid TEXT PRIMARY KEY, message_type TEXT, created INTEGER, json TEXT NOT NULL)")
        // The (tag, eid) key lets a message appear at most once per tag, and putInContainer's
        // CONFLICT_IGNORE relies on that key to keep an existing place.
        db.execSQL("CREATE TABLE containers (tag TEXT NOT NULL, eid TEXT NOT NULL, position INTEGER NOT NULL, PRIMARY KEY (tag, eid))")
        // active marks the signed-in user's profile row, which replaceUser sets and
        // getActiveProfileUser reads.
        db.execSQL("CREATE TABLE users (eid TEXT PRIMARY KEY, active INTEGER NOT NULL DEFAULT 0, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE networks (eid TEXT PRIMARY KEY, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE my_groups (eid TEXT PRIMARY KEY, group_type TEXT, json TEXT NOT NULL)")
        // Holds one JSON array per network and kind ("group_types" or "apps"), and putNetworkList
        // replaces it whole.
        db.execSQL("CREATE TABLE network_lists (network_eid TEXT NOT NULL, kind TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (network_eid, kind))")
    }

    /** Everything here is a copy of the server's data, so a new schema starts empty. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // This list must name every table created in onCreate, because a table left out would
        // survive and the plain CREATE TABLE would then fail on it.
        listOf("messages", "containers", "users", "networks", "my_groups", "network_lists")
            .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    // Messages

    override fun getMessage(eid: String): MessageResponse? =
        queryJson("SELECT json FROM messages WHERE eid = ?", eid).firstOrNull()?.let(::message)

    /**
     * Answers null both when nothing is stored and when the stored message's message_type is not
     * "event".
     */
    override fun getEvent(eid: String): MessageResponse? =
        queryJson("SELECT json FROM messages WHERE eid = ? AND message_type = ?", eid, "event").firstOrNull()?.let(::message)

    /**
     * Only messages listed in some container and with a known created time count, and ascending
     * order puts the smallest epoch milliseconds first.
     */
    override fun getOldestMessage(): MessageResponse? = queryJson(
        "SELECT json FROM messages WHERE created IS NOT NULL AND eid IN (SELECT eid FROM containers) ORDER BY created LIMIT 1"
    ).firstOrNull()?.let(::message)

    override fun addMessage(message: MessageResponse?, vararg containerIds: String) {
        message ?: return
        // Only this message's index fires, not Global.
        write(DBUpdateTriggerIndex.Message(message.eid)) { db ->
            putMessage(db, message)
            containerIds.forEach { tag ->
                val top = longFor(db, "SELECT MIN(position) FROM containers WHERE tag = ?", tag) ?: 0
                // If the message is already in the tag, it keeps its old position, but putMessage
                // above has still replaced its JSON.
                putInContainer(db, tag, message.eid, top - 1)
            }
        }
    }

    override fun saveMessages(messages: List<MessageResponse>, tag: String) {
        write(*messageIndices(messages)) { db ->
            db.delete("containers", "tag = ?", arrayOf(tag))
            // After the delete, MAX is NULL, so the messages take positions 0..n-1 in list order.
            appendTo(db, tag, messages)
        }
    }

    override fun addMessages(messages: List<MessageResponse>, tag: String) {
        write(*messageIndices(messages)) { db -> appendTo(db, tag, messages) }
    }

    override fun removeMessage(eid: String) {
        write(DBUpdateTriggerIndex.Message(eid)) { db ->
            db.delete("messages", "eid = ?", arrayOf(eid))
            // Removes the message from every tag that lists it.
            db.delete("containers", "eid = ?", arrayOf(eid))
        }
    }

    /** Sets the read flag of the message's end-user metadata in its stored JSON. */
    override fun updateMessageRead(messageEid: String, read: Boolean) {
        write(DBUpdateTriggerIndex.Message(messageEid)) { db ->
            val json = queryJson(db, "SELECT json FROM messages WHERE eid = ?", messageEid).firstOrNull()
                ?: return@write
            val tree = JsonParser.parseString(json).asJsonObject
            // When the "_user" object is missing, it is created and attached before the flag is
            // set.
            val user = tree.getAsJsonObject(END_USER_METADATA) ?: JsonObject().also { tree.add(END_USER_METADATA, it) }
            user.addProperty("read", read)
            db.update("messages", ContentValues().apply { put("json", tree.toString()) }, "eid = ?", arrayOf(messageEid))
        }
    }

    /** Network, group and user timelines are each their own tag, so [isNetwork] needs no other query. */
    override fun getAllMessagesByContainer(containerEid: String, isNetwork: Boolean): List<MessageResponse> =
        queryJson(
            "SELECT m.json FROM containers c JOIN messages m ON m.eid = c.eid WHERE c.tag = ? ORDER BY c.position",
            containerEid
        ).map(::message)

    // Users

    override fun getActiveProfileUser(): UserResponse? =
        queryJson("SELECT json FROM users WHERE active = 1").firstOrNull()?.let { fromJson(it) }

    override fun getUser(eid: String): UserResponse? =
        queryJson("SELECT json FROM users WHERE eid = ?", eid).firstOrNull()?.let { fromJson(it) }

    override fun replaceUser(user: UserResponse, isActiveProfile: Boolean) {
        write(DBUpdateTriggerIndex.User) { db ->
            if (isActiveProfile) db.update("users", ContentValues().apply { put("active", 0) }, null, null)
            // CONFLICT_REPLACE rewrites the whole row, so without this read a plain refresh of the
            // active user would reset active to 0.
            val wasActive = longFor(db, "SELECT active FROM users WHERE eid = ?", user.eid) == 1L
            db.insertWithOnConflict("users", null, ContentValues().apply {
                put("eid", user.eid)
                put("active", if (isActiveProfile || wasActive) 1 else 0)
                put("json", gson.toJson(user))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    // Networks

    override fun getNetwork(networkEid: String): NetworkResponse? =
        queryJson("SELECT json FROM networks WHERE eid = ?", networkEid).firstOrNull()?.let { fromJson(it) }

    override fun addNetwork(network: NetworkResponse) {
        write(DBUpdateTriggerIndex.Network) { db ->
            db.insertWithOnConflict("networks", null, ContentValues().apply {
                put("eid", network.eid)
                put("json", gson.toJson(network))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    // Groups

    override fun getGroup(eid: String): GroupResponse? =
        queryJson("SELECT json FROM my_groups WHERE eid = ?", eid).firstOrNull()?.let { fromJson(it) }

    override fun getMyGroups(type: String): List<GroupResponse> =
        queryJson("SELECT json FROM my_groups WHERE group_type = ? ORDER BY rowid", type).map { fromJson(it) }

    override fun addGroups(groups: List<GroupResponse>) {
        // Groups are inserted or replaced, but groups missing from the list stay stored until
        // clearGroups runs.
        write(DBUpdateTriggerIndex.Groups) { db ->
            groups.forEach { group ->
                db.insertWithOnConflict("my_groups", null, ContentValues().apply {
                    put("eid", group.eid)
                    put("group_type", group.groupType)
                    put("json", gson.toJson(group))
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    override fun clearGroups() {
        write(DBUpdateTriggerIndex.Groups) { db -> db.delete("my_groups", null, null) }
    }

    override fun getGroupTypes(networkEid: String): List<GroupTypeResponse> =
        queryJson("SELECT json FROM network_lists WHERE network_eid = ? AND kind = ?", networkEid, GROUP_TYPES)
            .firstOrNull()?.let { gson.fromJson(it, object : TypeToken<List<GroupTypeResponse>>() {}.type) }
            ?: emptyList()

    override fun replaceGroupTypes(groupTypes: List<GroupTypeResponse>, networkEid: String) {
        // This write fires Groups, while replaceApps fires Network.
        write(DBUpdateTriggerIndex.Groups) { db -> putNetworkList(db, networkEid, GROUP_TYPES, groupTypes) }
    }

    override fun replaceApps(apps: List<NetworkAggregateResponse.App>, networkEid: String) {
        write(DBUpdateTriggerIndex.Network) { db -> putNetworkList(db, networkEid, "apps", apps) }
    }

    // Helpers

    /**
     * Runs [block] in one transaction, then fires the indices. Writes and triggers are serialised
     * on this handler, so observers see each change once it is committed.
     */
    @Synchronized
    private fun write(vararg indices: DBUpdateTriggerIndex, block: (SQLiteDatabase) -> Unit) {
        // @Synchronized makes concurrent writers take turns here, so one write's block and
        // triggers finish before the next begins.
        val db = writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            // If block throws, endTransaction rolls back, the exception propagates, and no index
            // fires.
            db.endTransaction()
        }
        // Triggers run after the commit, so an observer that reads right away sees the new rows.
        indices.forEach(dbUpdateTrigger::trigger)
    }

    /** A tag's list changes: Global observers (timelines) and each listed message's observers. */
    private fun messageIndices(messages: List<MessageResponse>): Array<DBUpdateTriggerIndex> =
        (listOf(DBUpdateTriggerIndex.Global) + messages.map { DBUpdateTriggerIndex.Message(it.eid) }).toTypedArray()

    private fun appendTo(db: SQLiteDatabase, tag: String, messages: List<MessageResponse>) {
        // With positions 0..9 stored, MAX is 9 and appending starts at 10; for an empty tag, MAX
        // is NULL, giving -1 + 1 = 0.
        var next = (longFor(db, "SELECT MAX(position) FROM containers WHERE tag = ?", tag) ?: -1) + 1
        messages.forEach {
            putMessage(db, it)
            // next only grows for rows actually inserted, so a message already in the tag neither
            // moves nor leaves a gap.
            if (putInContainer(db, tag, it.eid, next)) next++
        }
    }

    private fun putMessage(db: SQLiteDatabase, message: MessageResponse) {
        db.insertWithOnConflict("messages", null, ContentValues().apply {
            put("eid", message.eid)
            put("message_type", message.messageType)
            // A null created date stores NULL, which leaves the message out of getOldestMessage.
            put("created", message.created?.toInstant()?.toEpochMilli())
            put("json", gson.toJson(message))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** False when the message is in the container already: it keeps its place. */
    private fun putInContainer(db: SQLiteDatabase, tag: String, eid: String, position: Long): Boolean =
        db.insertWithOnConflict("containers", null, ContentValues().apply {
            put("tag", tag)
            put("eid", eid)
            put("position", position)
        }, SQLiteDatabase.CONFLICT_IGNORE) != -1L

    private fun putNetworkList(db: SQLiteDatabase, networkEid: String, kind: String, list: List<Any>) {
        db.insertWithOnConflict("network_lists", null, ContentValues().apply {
            put("network_eid", networkEid)
            put("kind", kind)
            put("json", gson.toJson(list))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun queryJson(sql: String, vararg args: String): List<String> = queryJson(readableDatabase, sql, *args)

    private fun queryJson(db: SQLiteDatabase, sql: String, vararg args: String): List<String> =
        db.rawQuery(sql, args).use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getString(0) } }

    private fun longFor(db: SQLiteDatabase, sql: String, vararg args: String): Long? =
        db.rawQuery(sql, args).use { cursor -> if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null }

    private fun message(json: String): MessageResponse = gson.fromJson(json, MessageResponse::class.java)

    private inline fun <reified T> fromJson(json: String): T = gson.fromJson(json, T::class.java)

    companion object {
        private const val DATABASE_NAME = "vallelix.db"
        // This is the key of the end-user metadata object inside a message's JSON, which
        // updateMessageRead edits.
        private const val END_USER_METADATA = "_user"
        private const val GROUP_TYPES = "group_types"
    }
}
