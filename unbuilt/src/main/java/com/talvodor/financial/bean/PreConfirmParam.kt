/*
 * Carries the invoice fields of a bill as one mutable object: buyer and seller details, the goods
 * list, integer totals and timestamps.
 */
package com.talvodor.financial.bean

/**
 * The class is open, so it can be subclassed; every constructor parameter is required and
 * non-null, though PreConfirmBill holds an instance as a nullable, reassignable invoice.
 */
open class PreConfirmParam(
    // 发票参数
    var name: String,
    var history_id: String,
    // 开户银行、账号
    var buyer_bank: String,
    var buyer_message: String,
    // 购买方（客户）全称
    var buyer_name: String,
    // 买家纳税人识别号
    var buyer_taxpayer_number: String,
    var captcha: String,
    var create_invoice_time: Long,
    // 商品项集合
    var goods_list: MutableList<Goods>,
    var invoice_code: String,
    var invoice_number: String,
    var machine_no: String,
    // 备注
    var remark: String,
    // 销售方信息-开户银行账号。
    var seller_bank: String,
    // 销售方信息
    var seller_message: String,
    // 销售方信息 - 销售方全称
    var seller_name: String,
    var seller_taxpayer_number: String,
    var title: String,
    // 总不含税价
    var total_money: Int,
    // 总税率
    var total_rate: Int,
    // 总税额
    var total_tax_price: Int,
    var url: String,
    var type_id: Int,
    var type: Int,
    var company_operators: String,
    var create_time: Long,
    var invoice_source: Int,
)
