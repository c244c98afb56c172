/*
 * Wraps a CategoryPayTypeList, the non-null pay type list, in the data property of a DataBean
 * subclass.
 */
package com.talvodor.financial.bean

data class CategoryPayTypeListBean(val data: CategoryPayTypeList):DataBean()
