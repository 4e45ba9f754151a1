package com.quaneria.sellside.autoads

/**
 * The reward that a rewarded ad grants: its type and amount, as the ad unit gives them.
 */
data class Reward(val type: String, val amount: Int)
