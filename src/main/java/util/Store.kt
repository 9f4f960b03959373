/*
 * Gives UnitConverter receivers access to Store.getInstance() without using the receiver.
 */
package util

inline fun UnitConverter.storeOf(): Store = Store.getInstance()
