/*
 * Returns true at the first enabled element; an empty array gives false.
 */
package pl.fenrira.core.extensions

import options.Enableable

fun Array<Enableable>.hasEnabled(): Boolean {
	for(entity in this) {
		if(entity.isEnabled) return true
	}
	return false
}
