/*
 * Groups a bill's optional, reassignable invoice with its integer flags, history id and nullable
 * document links.
 */
package com.talvodor.financial.bean

data class PreConfirmBill(
    var invoice: PreConfirmParam?,
    val is_manual: Int,
    val type: Int,
    val history_id: String,
    val cash_payment: Int,
    val pdf_url: String?,
    val url: String?,
    val need_user_pic: Int
)
