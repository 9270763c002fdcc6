/*
 * An object that can turn itself into an Android Intent.
 */
package pl.fenrira.core.models.node;

import android.content.Intent;

public interface Payload {
    Intent asIntent();
}
