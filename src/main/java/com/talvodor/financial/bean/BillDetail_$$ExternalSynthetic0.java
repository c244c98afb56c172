/*
 * An empty public class with no fields or methods.
 */
package com.talvodor.financial.bean;

public class  BillDetail_$$ExternalSynthetic0 {
}
