package com.talvodor.financial.bean

/**
 * pay_types is a non-null List, and the property name stays snake_case with no SerializedName key.
 */
data class CategoryPayTypeList(val pay_types:List<PayType>)
