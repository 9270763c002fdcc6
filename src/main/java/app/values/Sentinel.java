/*
 * Empty class with no state; its instances differ only by identity.
 */
package app.values;

public class Sentinel {
}
