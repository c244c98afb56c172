package com.talvodor.financial.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName pairs name with "pay_type" and value with "pay_type_val", so the Kotlin names differ from
 * those keys.
 */
data class PayType(@field:SerializedName("pay_type") val name:String,@field:SerializedName("pay_type_val") val value: Int)
