/*
 * Plain holder for one integer width and height pair.
 */
package pl.fenrira.core.models;

public class BackgroundSizes
{
    public int width;
    public int height;
}
