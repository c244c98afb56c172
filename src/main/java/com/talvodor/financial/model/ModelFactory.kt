/*
 * Calls the class's no-argument constructor through reflection. Any reflection or constructor
 * exception goes straight to the caller.
 */
package com.talvodor.financial.model

/** Creates the app's models and services from their class (each has a no-argument constructor). */
object ModelFactory {

    fun <T> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
