package com.evvolin.kiosoft2.models

/**
 * One preset top-up: amount in cents; bonus and credits in currency units.
 */
class AddFunds(var amount: String = "0", var bonus: String = "0", var credits: String = "0")
