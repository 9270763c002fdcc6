/*
 * Two-level int-keyed map: the outer SparseArray holds SparseArrays of Gift.
 */
package pl.fenrira.core.models;

import android.util.SparseArray;

public class SparseGiftArray extends SparseArray<SparseArray<Gift>> {
    public SparseGiftArray() {
    }
}
