/*
 * Gson model; the snake_case property names must match the reply's keys exactly as spelled.
 */
package com.evvolin.kiosoft2.models

/**
 * Gson model of the add-funds list reply: presets, fee (cents), auto-refill limits and state.
 */
data class AddFundsListsInfo(
    val status: Int,
    val add_funds_list: List<AddFunds>,
    val credit_fee: String?,
    val refill_account_maxumum: String?,
    val refill_account_minumum: String?,
    val hide_input_amount: String?,
    val auto_refill: AutoRefill?
) {
    /**
     * Whether the auto-refill option is shown, plus the user's current auto-refill status, amount
     * and threshold.
     */
    data class AutoRefill(val show_auto_refill: String?, val auto_refill: AutoRefillState?)

    data class AutoRefillState(val auto_status: String?, val auto_amount: String?, val auto_threshold: String?)
}
