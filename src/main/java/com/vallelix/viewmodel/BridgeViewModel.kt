package com.vallelix.viewmodel

/**
 * Marks a host activity that talks to its screens through the activity-scoped [FragmentBridgeViewModel].
 */
interface BridgeViewModel
