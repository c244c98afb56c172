package com.talvodor.financial.bean

import com.google.gson.annotations.SerializedName as for__2

/**
 * for__2 pairs name with "pay_type" and value with "pay_type_val", so the Kotlin names differ from
 * those keys.
 */
data class PayType(@field:for__2("pay_type") val name:String,@field:for__2("pay_type_val") val value: Int)
